/*
 * Saves changes to one entity verification detail through TravelGuideDao off the UI thread and
 * reports the outcome to the listener. UPDATE is the only action it carries out. Every other
 * action returns success false, with the action copied onto the result. The listener and context
 * are cleared after completion or cancel.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.ObjectFactory;

public class EntityVerificationDetailCRUDTask extends AsyncTask<EntityVerificationDetailCRUDTaskParms, Void, EntityVerificationDetailCRUDResult> {
	
	private EntityVerificationDetailCRUDListener listener;
	private Context context;
	
	public EntityVerificationDetailCRUDTask(EntityVerificationDetailCRUDListener listener, Context context) {
		setListener(listener);
		setContext(context);
	}
	
	private Context getContext() {
		return context;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private EntityVerificationDetailCRUDListener getListener() {
		return listener;
	}

	private void setListener(EntityVerificationDetailCRUDListener listener) {
		this.listener = listener;
	}

	@Override
	protected EntityVerificationDetailCRUDResult doInBackground(EntityVerificationDetailCRUDTaskParms... params) {
		
		EntityVerificationDetailCRUDResult result = new EntityVerificationDetailCRUDResult();
		result.setSuccess(false);
		
		if ((params != null) && (params.length == 1)) {
			EntityVerificationDetailCRUDTaskParms parms = params[0];
			// Copied first, so non-update actions still report what was asked.
			result.setAction(parms.getAction());
			
			TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			
			// The action must be set, because switching on a null enum throws
			// NullPointerException.
			switch (parms.getAction()) {
			case UPDATE:
				// The DAO's boolean becomes the result's success flag.
				boolean success = dao.updateEntityVerificationDetail(parms.getDetail());
				result.setSuccess(success);
				result.setAction(CRUDTaskAction.UPDATE);
				break;
			default:
				break;
			}
		}		
		return result;
	}
	
	@Override
	protected void onPostExecute(EntityVerificationDetailCRUDResult result) {
		// The listener may be null; cleanup runs either way.
		if (getListener() != null) {
			getListener().verificationDetailCRUDActionCompleted(result);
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
