/*
 * Loads the content records of one entity, filtered by content type, on a background thread and
 * passes them to a listener on the UI thread. doInBackground gets a TravelGuideDao through
 * ObjectFactory using the stored Context and fills a FindEntityContentResult. onPostExecute
 * notifies the listener, then it and onCancelled clear the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindEntityContentTask extends AsyncTask<FindEntityContentTaskParms, Void, FindEntityContentResult>
{
    private FindEntityContentListener listener;
    private Context                   context;

    public FindEntityContentTask(FindEntityContentListener listener, Context context)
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

    private FindEntityContentListener getListener()
    {
        return listener;
    }

    private void setListener(FindEntityContentListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntityContentResult doInBackground(FindEntityContentTaskParms... parmsAr)
    {
        FindEntityContentResult result = new FindEntityContentResult();

        // Stays false when the argument array does not hold exactly one element or when the entity
        // id is null.
        result.setSuccess(false);
        if (parmsAr != null && parmsAr.length == 1)
        {
            FindEntityContentTaskParms parms = parmsAr[0];
            // Copied back so the caller can tell which request this result answers, even when no
            // lookup runs.
            result.setRequestId(parms.getRequestId());

            TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                    TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class,
                    getContext());

            if (parms.getEntityId() != null)
            {
                result.setContent(travelGuideDao.findEntityContentByEntity(
                        parms.getEntityId(),
                        parms.getContentType()));
                // Success depends only on the query having run, not on what it returned.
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
    protected void onPostExecute(FindEntityContentResult result)
    {
        if (getListener() != null)
        {
            getListener().entityContentFound(result);
        }
        cleanup();
    }

    private void cleanup()
    {
        setListener(null);
        setContext(null);
    }
}
