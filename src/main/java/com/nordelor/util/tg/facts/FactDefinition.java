/*
 * Describes one kind of fact through four values: the id matched against parsed text, the display
 * name, the sequence that orders facts inside a category, and the category definition that Facts
 * uses to group it. All four are set once in the constructor, and the setters are private, so a
 * definition does not change afterwards.
 */
package com.nordelor.util.tg.facts;

public class FactDefinition {

    private String id;
    private String name;
    private Integer sequence;
    private FactCategoryDefinition categoryDefinition;

    public FactDefinition(String id, String name, Integer sequence, FactCategoryDefinition categoryDefinition) {
        setId(id);
        setName(name);
        setSequence(sequence);
        setCategoryDefinition(categoryDefinition);
    }

    public String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public Integer getSequence() {
        return sequence;
    }

    private void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public FactCategoryDefinition getCategoryDefinition() {
        return categoryDefinition;
    }

    private void setCategoryDefinition(FactCategoryDefinition categoryDefinition) {
        this.categoryDefinition = categoryDefinition;
    }

    @Override
    public String toString() {
        return getName();
    }
}
