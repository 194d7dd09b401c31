/*
 * Runs one create, retrieve, update or delete of an entity verification through TravelGuideDao off
 * the UI thread. It then reports an EntityVerificationCRUDResult to the listener. It needs exactly
 * one parms object; otherwise success stays false. Completion and cancel both clear the listener
 * and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.EntityVerification;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.ObjectFactory;

public class EntityVerificationCRUDTask extends AsyncTask<EntityVerificationCRUDTaskParms, Void, EntityVerificationCRUDResult> {
	
	private EntityVerificationCRUDListener listener;
	private Context context;
	
	public EntityVerificationCRUDTask(EntityVerificationCRUDListener listener, Context context) {
		setListener(listener);
		setContext(context);
	}
	
	private Context getContext() {
		return context;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private EntityVerificationCRUDListener getListener() {
		return listener;
	}

	private void setListener(EntityVerificationCRUDListener listener) {
		this.listener = listener;
	}

	@Override
	protected EntityVerificationCRUDResult doInBackground(EntityVerificationCRUDTaskParms... params) {
		
		EntityVerificationCRUDResult result = new EntityVerificationCRUDResult();
		result.setSuccess(false);
		
		if ((params != null) && (params.length == 1)) {
			EntityVerificationCRUDTaskParms parms = params[0];
			// Recorded before the switch, so the result names the action even when a branch fails.
			result.setAction(parms.getAction());
			
			TravelGuideDao dao = ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			
			// The action must be set, because switching on a null enum throws
			// NullPointerException.
			switch (parms.getAction()) {
			case CREATE:
				Long verificationId = dao.createEntityVerification(parms.getVerification());
				// A new id of null or -1 counts as a failed insert. For example, id 42 gives
				// success and -1 gives failure.
				result.setSuccess((verificationId != null) && (verificationId != -1L));
				result.setAction(CRUDTaskAction.CREATE);
				break;
			case RETRIEVE:
				// A non-null id is looked up directly; otherwise the lookup uses the entity id and
				// status pair from the parms.
				EntityVerification verification = (parms.getId() != null) ?
				                                   dao.findEntityVerification(parms.getId()) : 
				                                   dao.findEntityVerification(parms.getSearchEntityId(), parms.getSearchStatusId());
				result.setVerification(verification);
				// Success is set whatever the lookup returned, so the listener must judge the
				// outcome from getVerification().
				result.setSuccess(true);
				result.setAction(CRUDTaskAction.RETRIEVE);
				break;
			case UPDATE:
				boolean success = dao.updateEntityVerification(parms.getVerification());
				result.setSuccess(success);
				result.setAction(CRUDTaskAction.UPDATE);
				break;
			case DELETE:
				// Reuses the success variable declared in the UPDATE case, since cases share the
				// switch scope. Delete reads only the id.
				success = dao.deleteEntityVerification(parms.getId());
				result.setSuccess(success);
				result.setAction(CRUDTaskAction.DELETE);
				break;		
			}			
		}		
		return result;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		cleanup();
	}
	
	@Override
	protected void onPostExecute(EntityVerificationCRUDResult result) {
		// The listener may be null; cleanup runs either way.
		if (getListener() != null) {
			getListener().verificationCRUDActionCompleted(result);
		} 
		cleanup();	
	}
	
	private void cleanup() {
		setListener(null);
		setContext(null);
	}

	
}
