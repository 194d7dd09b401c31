/*
 * Loads event details from local storage on a background thread and passes them to a listener on
 * the UI thread. doInBackground gets a TravelGuideDao through ObjectFactory using the stored
 * Context. It then fetches one detail by its id, or lists an event's details of a given type.
 * onPostExecute notifies the listener, then it and onCancelled clear the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindEventDetailsTask extends AsyncTask<FindEventDetailsTaskParms, Void, FindEventDetailsResult>
{
    private FindEventDetailsListener listener;
    private Context                   context;

    public FindEventDetailsTask(FindEventDetailsListener listener, Context context)
    {
        setListener(listener);
        setContext(context);
    }

    private Context getContext()
    {
        return context;
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    private FindEventDetailsListener getListener()
    {
        return listener;
    }

    private void setListener(FindEventDetailsListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEventDetailsResult doInBackground(FindEventDetailsTaskParms... taskParms)
    {
        FindEventDetailsResult result = new FindEventDetailsResult();

        // Stays false only when the argument array does not hold exactly one element; both lookups
        // below set success.
        result.setSuccess(false);
        if (taskParms != null && taskParms.length == 1)
        {
            FindEventDetailsTaskParms parms = taskParms[0];
            // Copied back on both paths so the listener can match the result to the detail type it
            // asked for.
            result.setDetailTypeId(parms.getEventDetailTypeId());

            TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                    TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class,
                    getContext());

            // A detail id takes precedence; the event id and content flag are then not used.
            if(parms.getEventDetailId() != null)
            {
                result.setDetail(travelGuideDao.findEntityEventDetail(parms.getEventDetailId()));
                // Success depends only on the query having run, not on whether a detail was found.
                result.setSuccess(true);
            }
            else
            {
                // fetch the event details
                result.setDetails(travelGuideDao.findEntityEventDetailsByEntityEvent(
                        parms.getEventId(),
                        parms.getEventDetailTypeId(),
                        parms.isFindDetailsWithContent()));
                result.setSuccess(true);
            }
        }

        return result;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // A cancelled task never calls the listener; it only clears its references.
        cleanup();
    }

    @Override
    protected void onPostExecute(FindEventDetailsResult result)
    {
        if (getListener() != null)
        {
            getListener().eventDetailsFound(result);
        }
        cleanup();
    }

    private void cleanup()
    {
        setListener(null);
        setContext(null);
    }
}
