/*
 * Resolves a FactsParser for a fact type id on a background thread via TravelGuideDao and reports
 * it to a FindFactsParserListener. It is built with a listener and Context and executed with one
 * FindFactsParserTaskParms. doInBackground does the lookup, and onPostExecute passes the result to
 * the listener on the UI thread. On completion or cancellation, cleanup nulls both references so
 * the task stops holding the Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;
import com.nordelor.util.tg.facts.FactsParser;

/**
 * FindFactsParser Task which looks up the {@link FactsParser} for a fact type.
 * 
 */
public class FindFactsParserTask
                                extends
                                AsyncTask<FindFactsParserTaskParms, Void, FindFactsParserResult> {

    private FindFactsParserListener listener;
    private Context                 context;

    public FindFactsParserTask(FindFactsParserListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindFactsParserListener getListener() {
        return listener;
    }

    private void setListener(FindFactsParserListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindFactsParserResult doInBackground(FindFactsParserTaskParms... params) {
        FindFactsParserResult result = new FindFactsParserResult();
        result.setSuccess(false);
        // With no parms, or more than one, no lookup happens and the result reports success false
        // with no parser.
        if (params != null && params.length == 1) {
            FindFactsParserTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            FactsParser factsParser = service.findFactsParser(parms.getFactTypeId());
            result.setFactsParser(factsParser);
            // Unlike the other lookups in this package, success here reflects the outcome: a null
            // parser from the DAO gives success false even though the query ran. Listeners should
            // therefore check isSuccess before using the parser.
            result.setSuccess(factsParser != null ? true : false);
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindFactsParserResult result) {
        if (getListener() != null) {
            getListener().factsParserSearchComplete(result);
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}
