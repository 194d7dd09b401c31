/*
 * Result of a task that supplies a FactsParser, plus a success flag that defaults to false.
 */
package com.bin.android.task;

import com.nordelor.util.tg.facts.FactsParser;

public class FindFactsParserResult {
    private boolean success;
    private FactsParser factsParser;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public FactsParser getFactsParser() {
        return factsParser;
    }

    public void setFactsParser(FactsParser factsParser) {
        this.factsParser = factsParser;
    }
}
