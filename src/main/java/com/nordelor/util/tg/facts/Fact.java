/*
 * Pairs a FactDefinition with an optional string value, takes its name from that definition and
 * orders itself by the definition's sequence number.
 */
package com.nordelor.util.tg.facts;

public class Fact implements Comparable<Object> {

    private FactDefinition definition;
    private String value;

    public Fact(FactDefinition definition, String value) {
        setDefinition(definition);
        setValue(value);
    }

    public String getName() {
        return getDefinition().getName();
    }

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public FactDefinition getDefinition() {
        return definition;
    }

    private void setDefinition(FactDefinition definition) {
        this.definition = definition;
    }

    @Override
    public String toString() {
        // A fact without a value prints as its bare name. With name wifi and value 2 it prints
        // wifi = 2.
        return getValue() == null ? getName() : getName() + " = " + getValue();
    }

    @Override
    public int compareTo(Object o) {
        // Only another Fact is ordered, and anything else compares as 0. Two facts whose
        // definitions share a sequence also compare as 0, which a TreeSet treats as the same
        // element.
        int result = 0;
        if (Fact.class.isInstance(o)) {
            Fact f = (Fact) o;
            FactDefinition def = f.getDefinition();
            result = getDefinition().getSequence().compareTo(def.getSequence());
        }
        return result;
    }
}
