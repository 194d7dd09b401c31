/*
 * Registry of FactsDefinition objects keyed by id that parses a fact string against the definition
 * named by the fact type. Failures surface as a ParseException with error offset -1: a null or
 * empty string, a null type, an unknown type, or any exception thrown while parsing.
 */
package com.nordelor.util.tg.facts;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class FactsParser {

    private Map<String, FactsDefinition> factsDefinitions;

    public FactsParser() {
        setFactsDefinitions(new HashMap<String, FactsDefinition>());
    }

    public Facts parseFacts(String factType, String factString) throws ParseException {

        // The string is checked before the type, so when both are missing the message reports the
        // zero length string.
        if (factString == null || factString.length() == 0) {
            throw new ParseException("Problems parsing the facts, zero length string", -1);
        }

        if (factType == null) {
            throw new ParseException("Problems parsing the facts, fact type is null", -1);
        }

        // get the facts definition
        FactsDefinition factsDef = findFactsDefinition(factType);
        if (factsDef == null) {
            throw new ParseException("Problems parsing the facts, fact definition not found", -1);
        }

        try {
            // The string is known to be non-empty here, so the result is never null. A string
            // whose ids all lack definitions yields a Facts with no categories.
            return factsDef.parseFacts(factString);
        }
        catch (Exception ex) {
            throw new ParseException("Problems parsing the facts: " + ex.toString(), -1);
        }
    }

    private Map<String, FactsDefinition> getFactsDefinitions() {
        return factsDefinitions;
    }

    private void setFactsDefinitions(Map<String, FactsDefinition> factsDefinitions) {
        this.factsDefinitions = factsDefinitions;
    }

    public void addFactsDefinition(FactsDefinition factsDef) {
        getFactsDefinitions().put(factsDef.getId(), factsDef);
    }

    public FactsDefinition findFactsDefinition(String id) {
        return getFactsDefinitions().get(id);
    }
}
