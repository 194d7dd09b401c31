/*
 * Holds the fact definitions for one facts type, keyed by fact id, and turns a comma-separated
 * string into a Facts object using them. addFactDefinition replaces any earlier definition that
 * has the same id.
 */
package com.nordelor.util.tg.facts;

import java.util.HashMap;
import java.util.Map;

public class FactsDefinition {

    private String id;
    private Map<String, FactDefinition> factDefinitions;

    public FactsDefinition(String id) {
        setId(id);
        setFactDefinitions(new HashMap<String, FactDefinition>());
    }

    public Facts parseFacts(String factsString) {

        Facts facts = null;

        // A null or empty string returns null, not an empty Facts.
        if (factsString != null && factsString.length() > 0) {

            facts = new Facts(this);

            String[] parts = factsString.split(",");
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                part = part.trim();

                // An = after the first character splits the part into id and value: " wifi=2 "
                // gives id wifi and value 2. For a=1=2 only 1 is kept. A part like a= splits into
                // a single element, so reading keyValue[1] throws ArrayIndexOutOfBoundsException.
                // A part with no = or a leading = is looked up whole as an id with no value.
                if (part.indexOf("=") > 0) {
                    String[] keyValue = part.split("=");

                    String factId = keyValue[0].trim();
                    String factValue = keyValue[1].trim();

                    FactDefinition factDef = findFactDefinition(factId);
                    // Ids with no registered definition are skipped without error.
                    if (factDef != null) {
                        facts.addFact(new Fact(factDef, factValue));
                    }
                }
                else {
                    FactDefinition factDef = findFactDefinition(part);
                    if (factDef != null) {
                        facts.addFact(new Fact(factDef, null));
                    }
                }
            }

        }

        return facts;
    }

    protected String getId() {
        return id;
    }

    private void setId(String id) {
        this.id = id;
    }

    public Map<String, FactDefinition> getFactDefinitions() {
        return factDefinitions;
    }

    private void setFactDefinitions(Map<String, FactDefinition> factDefinitions) {
        this.factDefinitions = factDefinitions;
    }

    public void addFactDefinition(FactDefinition factDefinition) {
        getFactDefinitions().put(factDefinition.getId(), factDefinition);
    }

    public FactDefinition findFactDefinition(String id) {
        return getFactDefinitions().get(id);
    }

    @Override
    public String toString() {
        return getId();
    }
}
