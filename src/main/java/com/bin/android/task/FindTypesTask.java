/*
 * Runs a type-summary search off the UI thread and reports it to a FindTypesListener.
 * doInBackground returns an unsuccessful result unless it gets exactly one parms object. In that
 * case it stores the TravelGuideDao's type summaries for the criteria and sets success.
 * onPostExecute notifies the listener, onCancelled skips the listener, and both then call cleanup.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindTypesTask extends AsyncTask<FindTypesTaskParms, Void, FindTypesResult>
{
	private FindTypesListener listener;
	private Context context;
	
	// Constructor
	
	public FindTypesTask(FindTypesListener listener, Context context)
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

	private FindTypesListener getListener()
	{
		return listener;
	}

	private void setListener(FindTypesListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask Methods
	
	@Override
	protected FindTypesResult doInBackground(FindTypesTaskParms... parms)
	{
		FindTypesResult result = new FindTypesResult();
		result.setSuccess(false);
		
		if (parms != null && parms.length == 1)
		{
			FindTypesTaskParms taskParms = parms[0];
			TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			result.setTypes(dao.findTypeSummaries(taskParms.getSearchCriteria()));
			// Reached only after setTypes, so success true means the DAO's answer was stored.
			result.setSuccess(true);
		}
		
		return result;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		cleanup();
	}

	@Override
	protected void onPostExecute(FindTypesResult result)
	{
		if (getListener() != null)
		{
			getListener().typesSearchComplete(result);
		}
		cleanup();
	}
	
	private void cleanup()
	{
		setListener(null);
		setContext(null);	
	}
}
