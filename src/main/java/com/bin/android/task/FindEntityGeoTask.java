/*
 * Loads the geo data of one entity, filtered by geo type, from local storage on a background
 * thread and passes it to a listener on the UI thread. doInBackground gets a TravelGuideDao
 * through ObjectFactory using the stored Context and fills a FindEntityGeoResult. onPostExecute
 * notifies the listener, then it and onCancelled clear the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindEntityGeoTask extends AsyncTask<FindEntityGeoTaskParms, Void, FindEntityGeoResult>
{
    private FindEntityGeoListener listener;
    private Context                   context;

    public FindEntityGeoTask(FindEntityGeoListener listener, Context context)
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

    private FindEntityGeoListener getListener()
    {
        return listener;
    }

    private void setListener(FindEntityGeoListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntityGeoResult doInBackground(FindEntityGeoTaskParms... parmsAr)
    {
        FindEntityGeoResult result = new FindEntityGeoResult();

        // Stays false when the argument array does not hold exactly one element or when the entity
        // id is null.
        result.setSuccess(false);
        if (parmsAr != null && parmsAr.length == 1)
        {
            FindEntityGeoTaskParms parms = parmsAr[0];

            TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                    TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class,
                    getContext());

            if (parms.getEntityId() != null)
            {
                result.setGeo(travelGuideDao.findEntityGeoByEntity(
                        parms.getEntityId(),
                        parms.getGeoType()));
                // Set whenever the query runs, whatever it returned.
                result.setSuccess(true);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(FindEntityGeoResult result)
    {
        if (getListener() != null)
        {
            getListener().entityGeoSearchComplete(result);
        }
        cleanup();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        // A cancelled task never calls the listener; it only clears its references.
        cleanup();
    }

    private void cleanup()
    {
        setListener(null);
        setContext(null);
    }
}
