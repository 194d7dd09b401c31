/*
 * Refreshes the stored entity deals from a server on a background thread, then returns those that
 * match a search. doInBackground downloads deals through EntityDealDownloader. On success, and
 * only if the task was not cancelled meanwhile, processResults replaces every stored deal in
 * TravelGuideDao with the downloaded ones and queries them with the same criteria. onPostExecute
 * passes the summaries to the listener, then cleanup clears the listener and Context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.command.EntityDealDownloader;
import com.bin.android.command.EntityDealDownloaderRequest;
import com.bin.android.command.EntityDealDownloaderResponse;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealSummary;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.shared.ObjectFactory;

import java.util.List;

public class FindEntityDealsTask extends AsyncTask<FindEntityDealsTaskParms, Void, FindEntityDealsResult>
{
    private FindEntityDealsListener listener;
    private Context                 context;

    public FindEntityDealsTask(FindEntityDealsListener listener, Context context)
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

    private FindEntityDealsListener getListener()
    {
        return listener;
    }

    /**
     * Public, unlike the other accessors, so a caller can replace or detach the listener before
     * the task finishes; onPostExecute skips the callback when it is null.
     */
    public void setListener(FindEntityDealsListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected FindEntityDealsResult doInBackground(FindEntityDealsTaskParms... taskParms)
    {
        FindEntityDealsResult result = new FindEntityDealsResult();

        // Stays false when the arguments are not a single object, the download fails, or the task
        // is cancelled first.
        result.setSuccess(false);
        if (taskParms != null && taskParms.length == 1)
        {
            FindEntityDealsTaskParms parmsv = taskParms[0];

            EntityDealDownloader entityDealDownloader = ObjectFactory.getBean(
                    EntityDealDownloader.BEAN_NAME,
                    EntityDealDownloader.class);

            EntityDealDownloaderRequest request = new EntityDealDownloaderRequest();
            request.setServerUrl(parmsv.getServerUrl());
            // The same criteria go to the server here and to the local query in processResults.
            request.setSearchCriteria(parmsv.getSearchCriteria());
            // The cancellation check after this call keeps a cancelled task from rewriting the
            // stored deals.
            EntityDealDownloaderResponse downloadResponse = entityDealDownloader.execute(request);

            // process the deals
            if (EntityDealDownloaderResponse.DownloadStatus.SUCCESS.equals(downloadResponse.getStatus()) && !isCancelled())
            {
                processResults(downloadResponse.getDeals(), parmsv.getSearchCriteria(), result);
            }
        }
        return result;
    }

    /**
     * Deletes every stored deal before inserting the downloaded list, so the store holds only the
     * latest download. The result is then read back as EntityDealSummary objects through
     * findEntityDeals, not taken straight from the download.
     */
    private void processResults(List<EntityDeal> entityDeals,
            EntityDealSearchCriteria entityDealSearchCriteria,
            FindEntityDealsResult result)
    {

        TravelGuideDao travelGuideDao = ObjectFactory.getBean(
                TravelGuideDao.BEAN_NAME,
                TravelGuideDao.class,
                getContext());

        travelGuideDao.deleteAllEntityDeals();
        // An empty download list leaves no stored deals after the delete above.
        for (EntityDeal model : entityDeals)
        {
            travelGuideDao.createEntityDeal(model);
        }
        List<EntityDealSummary> list = travelGuideDao.findEntityDeals(entityDealSearchCriteria);
        result.setDeals(list);
        // Set only after every insert and the query have completed without throwing.
        result.setSuccess(true);
    }

    @Override
    protected void onPostExecute(FindEntityDealsResult result)
    {
        if (getListener() != null)
        {
            getListener().entityDealsSearchComplete(result);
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
