/*
 * Looks up searchable tags for an EntitySearchableTagSearchCriteria on a background thread and
 * reports them to a FindSearchableTagsListener. The task is built with a listener and Context and
 * executed with one FindSearchableTagsTaskParms, and it passes the criteria straight to
 * TravelGuideDao.findSearchableTags. The listener is called on the UI thread in onPostExecute, and
 * both onPostExecute and onCancelled clear the references.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindSearchableTags Task which looks up tags for an entity based on an
 * {@link EntitySearchableTagSearchCriteria}.
 *
 */
public class FindSearchableTagsTask
                                    extends
                                    AsyncTask<FindSearchableTagsTaskParms, Void, FindSearchableTagsResult> {

    private FindSearchableTagsListener listener;
    private Context                    context;

    public FindSearchableTagsTask(FindSearchableTagsListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindSearchableTagsListener getListener() {
        return listener;
    }

    private void setListener(FindSearchableTagsListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindSearchableTagsResult doInBackground(FindSearchableTagsTaskParms... params) {
        FindSearchableTagsResult result = new FindSearchableTagsResult();
        result.setSuccess(false);
        // Any argument count other than one leaves the result at success false with no tags.
        if (params != null && params.length == 1) {
            FindSearchableTagsTaskParms parms = params[0];
            TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                    TravelGuideDao.class, new Object[]{getContext()});
            // The criteria are forwarded without checks, so null criteria reach the DAO, and the
            // result counts as success once the call returns.
            result.setTags(service.findSearchableTags(parms.getSearchCriteria()));
            result.setSuccess(true);
        }
        return result;
    }

    @Override
    protected void onPostExecute(FindSearchableTagsResult result) {
        if (getListener() != null) {
            getListener().entitySearchableTagsFound(result);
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
