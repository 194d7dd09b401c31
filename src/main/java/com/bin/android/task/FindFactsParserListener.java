package com.bin.android.task;

/**
 * Interface called on completion of FindFactsParser.
 *
 */
public interface FindFactsParserListener {

    /**
     * Called from onPostExecute on the UI thread. It is not called after cancellation.
     */
    void factsParserSearchComplete(FindFactsParserResult result);
}
