/*
 * Looks up entities matching a RelatedEntitySearchCriteria on a background thread and hands them
 * to a FindRelatedEntitiesListener. The task is constructed with the listener and Context and
 * executed with one FindRelatedEntitiesTaskParms. Its criteria go unchanged to
 * TravelGuideDao.findRelatedEntities. onPostExecute notifies the listener on the UI thread, and it
 * and onCancelled both release the held references.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindRelatedEntities Task which looks up related entities using a
 * {@link RelatedEntitySearchCriteria}.<br/>
 * 
 */
public class FindRelatedEntitiesTask
                                    extends
                                    AsyncTask<FindRelatedEntitiesTaskParms, Void, FindRelatedEntitiesResult> {

    private FindRelatedEntitiesListener listener;
    private Context                     context;

    public FindRelatedEntitiesTask(FindRelatedEntitiesListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindRelatedEntitiesListener getListener() {
        return listener;
    }

    private void setListener(FindRelatedEntitiesListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindRelatedEntitiesResult doInBackground(FindRelatedEntitiesTaskParms... params) {
        FindRelatedEntitiesResult result = new FindRelatedEntitiesResult();
        result.setSuccess(false);
        // Only a single parms object triggers the query; an empty or longer argument list yields
        // success false and no entities.
        if (params != null && params.length == 1) {
            FindRelatedEntitiesTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // The criteria are not checked here, so parms with null criteria still reach the DAO,
            // and whatever it returns is reported as success.
            result.setEntities(service.findRelatedEntities(parms.getSearchCriteria()));
            result.setSuccess(true);
        }
        return result;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cleanup();
    }

    @Override
    protected void onPostExecute(FindRelatedEntitiesResult result) {
        if (getListener() != null) {
            getListener().relatedEntitiesSearchComplete(result);
        }
        cleanup();
    }

    private void cleanup() {
        setListener(null);
        setContext(null);
    }
}
