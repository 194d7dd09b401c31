/*
 * Loads one entity deal by id from local storage on a background thread and passes it to a
 * listener on the UI thread. doInBackground gets a TravelGuideDao using the stored Context and
 * records the deal and whether it was found. onPostExecute notifies the listener, then cleanup
 * clears the listener and Context, as onCancelled also does.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.EntityDeal;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindEntityDealTask extends AsyncTask<FindEntityDealTaskParms, Void, FindEntityDealResult>
{

    private FindEntityDealListener listener;
    private Context context;

    public FindEntityDealTask(FindEntityDealListener listener, Context context)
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

    private FindEntityDealListener getListener()
    {
        return listener;
    }

    private void setListener(FindEntityDealListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntityDealResult doInBackground(FindEntityDealTaskParms... taskParms)
    {
        FindEntityDealResult result = new FindEntityDealResult();

        // Stays false when the argument array does not hold exactly one element.
        result.setSuccess(false);
        if (taskParms != null && taskParms.length == 1)
        {
            FindEntityDealTaskParms parms = taskParms[0];

            TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                    TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class,
                    getContext());

            // find the deal with the id
            EntityDeal entityDeal = travelGuideDao.findEntityDeal(parms.getEntityDealId());
            result.setEntityDeal(entityDeal);
            // Success shows whether the DAO returned a deal for the id.
            result.setSuccess(entityDeal != null ? true : false); 
        }
        return result;
    }

    @Override
    protected void onPostExecute(FindEntityDealResult result)
    {
        if (getListener() != null)
        {
            // Runs on the UI thread with the result built in doInBackground.
            getListener().entityDealSearchComplete(result);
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
