/*
 * Groups facts under one FactCategoryDefinition and keeps them in a TreeSet, so they iterate in
 * ascending fact sequence. Categories are ordered against each other by their own definition's
 * sequence.
 */
package com.nordelor.util.tg.facts;

import java.util.Set;
import java.util.TreeSet;

public class FactCategory implements Comparable<Object> {

    private FactCategoryDefinition categoryDefinition;
    private Set<Fact> facts;

    public FactCategory(FactCategoryDefinition categoryDefinition) {
        setCategoryDefinition(categoryDefinition);
        // The TreeSet orders by Fact.compareTo. As a result, addFact drops a fact whose definition
        // has the same sequence as one already held, and the first one added is kept.
        setFacts(new TreeSet<Fact>());
    }

    public FactCategoryDefinition getCategoryDefinition() {
        return categoryDefinition;
    }

    private void setCategoryDefinition(FactCategoryDefinition categoryDefinition) {
        this.categoryDefinition = categoryDefinition;
    }

    public Set<Fact> getFacts() {
        return facts;
    }

    private void setFacts(Set<Fact> facts) {
        this.facts = facts;
    }

    public void addFact(Fact fact) {
        getFacts().add(fact);
    }

    @Override
    public int compareTo(Object o) {
        int result = 0;
        // As in Fact, an argument that is not a FactCategory compares as 0.
        if (FactCategory.class.isInstance(o)) {
            FactCategory f = (FactCategory) o;
            FactCategoryDefinition def = f.getCategoryDefinition();
            result = getCategoryDefinition().getSequence().compareTo(def.getSequence());
        }

        return result;
    }

    @Override
    public String toString() {
        return getCategoryDefinition().getName();
    }
}
