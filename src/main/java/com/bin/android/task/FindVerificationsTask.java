/*
 * Looks up entity verifications off the UI thread and reports them to a FindVerificationsListener.
 * With exactly one parms object it checks the verification id first, then the entity id. Otherwise
 * it lists all verifications, sorted by city when the parms ask for it. A missing or extra parms
 * object leaves success false. onPostExecute notifies the listener, and cleanup drops the listener
 * and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.EntityVerification;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

import java.util.List;

public class FindVerificationsTask extends AsyncTask<FindVerificationsTaskParms, Void, FindVerificationsResult>
{
	private FindVerificationsListener listener;
	private Context context;
	
	// Constructor
	
	public FindVerificationsTask(FindVerificationsListener listener, Context context)
	{
		setListener(listener);
		setContext(context);
	}
	
	// Get/Set Methods
	
	private Context getContext()
	{
		return context;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	private FindVerificationsListener getListener()
	{
		return listener;
	}

	private void setListener(FindVerificationsListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask Methods
	
	@Override
	protected FindVerificationsResult doInBackground(FindVerificationsTaskParms... parms)
	{
		FindVerificationsResult result = new FindVerificationsResult();
		result.setSuccess(false);
		
		if (parms != null && parms.length == 1)
		{
			FindVerificationsTaskParms taskParms = parms[0];
			TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			
			// Find specific verification ?
			
			if (taskParms.getVerificationId() != null)
			{
				long verificationId = taskParms.getVerificationId();
				EntityVerification verification = dao.findEntityVerification(verificationId);
				result.setVerification(verification);
				result.setSuccess(true);
			}
			
			// Verifications for a specific entity are not looked up
			else if (taskParms.getEntityId() != null)
			{
				// Only success is set, so the listener gets neither a verification nor a list for
				// an entity-id request.
				result.setSuccess(true);
			}
			
			// Otherwise find all verifications in the requested order
			
			else
			{
				// Parms with neither id set reach this branch; the sortByCity flag, false by
				// default, goes straight to the DAO.
				List<EntityVerification> verifications = dao.findEntityVerifications(taskParms.isSortByCity());
				result.setVerifications(verifications);
				result.setSuccess(true);
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(FindVerificationsResult result)
	{
		if (getListener() != null)
		{
			getListener().verificationsSearchComplete(result);
		}
		cleanup();
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		cleanup();
	}
	
	private void cleanup()
	{
		setListener(null);
		setContext(null);
	}
}
