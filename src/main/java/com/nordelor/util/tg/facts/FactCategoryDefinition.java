/*
 * Holds a fact category's id, name and sequence, set once in the constructor with no setters;
 * sequence is a boxed Integer and may be null.
 */
package com.nordelor.util.tg.facts;

public class FactCategoryDefinition {

    private String id;
    private String name;
    private Integer sequence;

    public FactCategoryDefinition(String id, String name, Integer sequence) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getSequence() {
        return sequence;
    }
}
