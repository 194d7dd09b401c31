package com.bin.android.task;

/**
 * Parameters class used to hold the fact type when looking up a facts parser.
 * 
 */
public class FindFactsParserTaskParms {

    /**
     * Passed to the DAO as is, with no check here.
     */
    private String factTypeId;

    public String getFactTypeId() {
        return factTypeId;
    }

    public void setFactTypeId(String factTypeId) {
        this.factTypeId = factTypeId;
    }
}
