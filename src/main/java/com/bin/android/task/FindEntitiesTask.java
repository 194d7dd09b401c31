/*
 * Looks up entities on a background thread and passes the outcome to a listener on the UI thread.
 * doInBackground gets a TravelGuideDao from ObjectFactory using the stored Context. It then loads
 * one entity by id or a list by search criteria, and fills a FindEntitiesResult with it.
 * onPostExecute hands that result to the listener. Both onPostExecute and onCancelled then clear
 * the listener and Context, so the task holds neither once it ends.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.Entity;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindEntitiesTask extends AsyncTask<FindEntitiesTaskParms, Void, FindEntitiesResult>
{
    /**
     * Set to null by cleanup, so it is null once the task has finished or been cancelled.
     */
    private FindEntitiesListener listener;
    private Context              context;

    public FindEntitiesTask(FindEntitiesListener listener, Context context)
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

    private FindEntitiesListener getListener()
    {
        return listener;
    }

    private void setListener(FindEntitiesListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntitiesResult doInBackground(FindEntitiesTaskParms... taskParms)
    {
        FindEntitiesResult result = new FindEntitiesResult();
        
        // Starts as a failure, so an argument array that is null or does not hold exactly one
        // element returns an unsuccessful result with no request id.
        result.setSuccess(false);
        if (taskParms != null && taskParms.length == 1)
        {
            FindEntitiesTaskParms parms = taskParms[0];
            // The request id is copied back so the listener can match this result to the call that
            // started it.
            result.setRequestId(parms.getRequestId());

            TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                    TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class,
                    getContext());

            // An entity id takes precedence, and the search criteria are used only when no id is
            // given.
            if (parms.getEntityId() != null)
            {
                result.setEntityId(parms.getEntityId());
                // search places with the id
                Entity entity = travelGuideDao.findEntity(parms.getEntityId());
                result.setEntity(entity);
                // Success here means the id matched an entity; a null lookup reports failure.
                result.setSuccess(entity != null ? true : false);
            }
            else
            {
                //search places with the criteria
                result.setEntities(travelGuideDao.findEntities(parms.getSearchCriteria()));
                // The criteria search reports success whatever the list it returns contains,
                // including an empty list.
                result.setSuccess(true);
            }
        }
        return result;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindEntitiesResult result)
    {
        if (getListener() != null)
        {
            getListener().entitiesSearchComplete(result);
        }
        cleanup();
    }

    private void cleanup()
    {
        setListener(null);
        setContext(null);
    }
}
