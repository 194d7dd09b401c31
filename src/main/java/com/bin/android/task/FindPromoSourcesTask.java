/*
 * Loads the promotional sources from TravelGuideDao in the background and gives the list to a
 * FindPromoSourcesListener on the UI thread. The task takes no parameters, so it is executed with
 * no arguments, and any arguments passed are ignored. Completion and cancellation both clear the
 * listener and Context references.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindPromoSources Task which looks up all promotional sources.
 * 
 */
public class FindPromoSourcesTask extends AsyncTask<Void, Void, FindPromoSourcesResult> {

    private FindPromoSourcesListener  listener;
    private Context                   context;

    public FindPromoSourcesTask(FindPromoSourcesListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindPromoSourcesListener getListener() {
        return listener;
    }

    private void setListener(FindPromoSourcesListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindPromoSourcesResult doInBackground(Void... params) {
        FindPromoSourcesResult result = new FindPromoSourcesResult();
        TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                TravelGuideDao.class, new Object[]{getContext()});
        result.setPromoSources(service.findPromoSources());
        // There is no input to validate, so success is set as soon as the DAO call returns,
        // whatever the list holds.
        result.setSuccess(true);
        return result;
    }

    @Override
    protected void onPostExecute(FindPromoSourcesResult result) {
        if (getListener() != null) {
            getListener().promoSourcesSearchComplete(result);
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
