/*
 * Fetches opening hours for an entity or an event in the background and reports them to a
 * FindHoursListener. One FindHoursTaskParms is passed to execute. Both of its ids are copied into
 * the result and passed together to TravelGuideDao.findHours, with no choice made here between
 * them. onPostExecute notifies the listener on the UI thread, and both it and onCancelled release
 * the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * Task for executing either FindEntityHours or FindEventHours.
 */
public class FindHoursTask extends AsyncTask<FindHoursTaskParms, Void, FindHoursResult> {

    private FindHoursListener   listener;
    private Context             context;

    public FindHoursTask(FindHoursListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindHoursListener getListener() {
        return listener;
    }

    private void setListener(FindHoursListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindHoursResult doInBackground(FindHoursTaskParms... params) {
        FindHoursResult result = new FindHoursResult();
        result.setSuccess(false);
        // Without exactly one parms object, the result goes back with success false and with null
        // ids and hours.
        if (params != null && params.length == 1) {
            FindHoursTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // The ids are echoed into the result so a listener serving several requests can tell
            // which entity or event the hours belong to.
            result.setEntityId(parms.getEntityId());
            result.setEventId(parms.getEventId());
            result.setHours(service.findHours(parms.getEntityId(), parms.getEventId()));
            result.setSuccess(true);
        }
        return result;
    }

    @Override
    protected void onPostExecute(FindHoursResult result) {
        if (getListener() != null) {
            getListener().hoursSearchComplete(result);
        }
        cleanup();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}
