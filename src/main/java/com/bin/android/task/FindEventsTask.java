/*
 * Looks up events off the UI thread through TravelGuideDao and hands the outcome to a
 * FindEventsListener. The caller builds the task with a listener and Context, then executes it
 * with exactly one FindEventsTaskParms. doInBackground picks a lookup by id or by search criteria,
 * and onPostExecute delivers the result on the UI thread. Whether the task finishes or is
 * cancelled, cleanup drops both references, so the finished task no longer holds the caller's
 * Context or listener.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindEvents Task which looks up either an event by id or events based on
 * search criteria.
 * 
 */
public class FindEventsTask extends AsyncTask<FindEventsTaskParms, Void, FindEventsResult> {

    private FindEventsListener  listener;
    private Context             context;

    public FindEventsTask(FindEventsListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindEventsListener getListener() {
        return listener;
    }

    private void setListener(FindEventsListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindEventsResult doInBackground(FindEventsTaskParms... params) {
        FindEventsResult result = new FindEventsResult();
        result.setSuccess(false);
        // Any argument count other than one skips the lookup, so the listener still gets a result
        // with success false and no request id.
        if (params != null && params.length == 1) {
            FindEventsTaskParms parms = params[0];
            // Copied before the lookup so the listener can match the result to the request that
            // made it.
            result.setRequestId(parms.getRequestId());
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // An event id takes precedence: when it is set, the search criteria are ignored and
            // only the single event is filled in; otherwise only the events list is filled.
            if (parms.getEventId() != null) {
                result.setEvent(service.findEntityEvent(parms.getEventId()));
                result.setSuccess(true);
            } else {
                result.setEvents(service.findEntityEvents(parms.getSearchCriteria()));
                result.setSuccess(true);
            }
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindEventsResult result) {
        if (getListener() != null) {
            getListener().eventsSearchComplete(result);
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}
