/*
 * Looks up verification details off the UI thread and reports them to a
 * FindVerificationDetailsListener. Given exactly one parms object, a detail id fetches that single
 * detail; failing that, a verification id fetches all details of that verification. With neither
 * id the result is successful but empty. Any other number of parms objects leaves the result
 * unsuccessful. onPostExecute notifies the listener, and it or onCancelled then calls cleanup.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

import java.util.List;

public class FindVerificationDetailsTask extends AsyncTask<FindVerificationDetailsTaskParms, Void, FindVerificationDetailsResult>
{
	private FindVerificationDetailsListener listener;
	private Context context;
	
	// Constructor
	
	public FindVerificationDetailsTask(FindVerificationDetailsListener listener, Context context)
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

	private FindVerificationDetailsListener getListener()
	{
		return listener;
	}

	private void setListener(FindVerificationDetailsListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask Methods
	
	@Override
	protected FindVerificationDetailsResult doInBackground(FindVerificationDetailsTaskParms... parms)
	{
		FindVerificationDetailsResult result = new FindVerificationDetailsResult();
		result.setSuccess(false);
		
		if (parms != null && parms.length == 1)
		{
			FindVerificationDetailsTaskParms taskParms = parms[0];
			TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());

			// Find specific detail ?
			
			if (taskParms.getVerificationDetailId() != null)
			{
				// Unboxing to long happens only after the null check, because unboxing a null Long
				// would throw NullPointerException.
				long verificationDetailId = taskParms.getVerificationDetailId();
				EntityVerificationDetail detail = dao.findEntityVerificationDetail(verificationDetailId);
				result.setDetail(detail);
				result.setSuccess(true);
			}
			
			// Find details for specific verification?
			
			else if (taskParms.getVerificationId() != null)
			{
				long verificationId = taskParms.getVerificationId();
				List<EntityVerificationDetail> details = dao.findEntityVerificationDetailByVerification(verificationId);
				result.setVerificationDetails(details);
				result.setSuccess(true);				
			}
			else
			{
				// Neither id was given, so success is true with detail and details both null;
				// listeners must check for null rather than rely on success alone.
				result.setSuccess(true);
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(FindVerificationDetailsResult result)
	{
		if (getListener() != null)
		{
			getListener().verificationDetailsSearchComplete(result);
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
