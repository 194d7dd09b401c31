/*
 * Retrieves the referrals from TravelGuideDao on a background thread and passes them to a
 * FindReferralListener on the UI thread. The task takes no parameters and ignores any execute
 * arguments. Whether it completes or is cancelled, cleanup clears the listener and Context so
 * neither outlives the task.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

/**
 * FindReferral task. It retrieves all referrals.
 * 
 */
public class FindReferralTask extends AsyncTask<Void, Void, FindReferralResult> {

    private FindReferralListener  listener;
    private Context               context;

    public FindReferralTask(FindReferralListener listener, Context context) {
        setListener(listener);
        setContext(context);
    }

    private Context getContext() {
        return context;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private FindReferralListener getListener() {
        return listener;
    }

    private void setListener(FindReferralListener listener) {
        this.listener = listener;
    }

    @Override
    protected FindReferralResult doInBackground(Void... params) {
        FindReferralResult result = new FindReferralResult();
        result.setSuccess(false);
        TravelGuideDao service = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME,
                TravelGuideDao.class, new Object[]{getContext()});
		// The DAO is obtained with the task's Context, so this must run before cleanup clears it,
		// which the AsyncTask ordering of doInBackground before onPostExecute provides.
		result.setReferrals(service.findReferrals());
        result.setSuccess(true);
        return result;
    }

    @Override
    protected void onPostExecute(FindReferralResult result) {
        // A listener passed as null at construction simply skips the callback, but cleanup still
        // runs.
        if (getListener() != null) {
            getListener().referralSearchComplete(result);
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
