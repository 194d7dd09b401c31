/*
 * Defines one fact category: an identifier, a name, a sequence and the list of fact definitions it
 * contains, all in the types namespace. The definitions are written inline as definitionTypeModel
 * elements. The constructor starts the list empty so addFact can append at once.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

public class FactCategoryDefModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String factCategoryDefId;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * The sequence is kept as text; nothing here parses it or orders categories by it.
     */
    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String sequence;

    /**
     * Each fact definition is a definitionTypeModel element placed directly inside this category's
     * element, with no wrapper element around the list.
     */
    @ElementList(entry="definitionTypeModel",inline=true, required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private List<FactDefModel> facts;

    public FactCategoryDefModel()
    {
        this.setFacts(new ArrayList<FactDefModel>());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFactCategoryDefId() {
        return factCategoryDefId;
    }

    public void setFactCategoryDefId(String factCategoryDefId) {
        this.factCategoryDefId = factCategoryDefId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public List<FactDefModel> getFacts() {
        return facts;
    }

    public void setFacts(List<FactDefModel> facts) {
        this.facts = facts;
    }

    public void addFact(FactDefModel fact)
    {
        this.getFacts().add(fact);
    }
}
