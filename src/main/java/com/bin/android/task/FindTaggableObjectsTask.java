/*
 * Runs a taggable-object search on a background thread and hands the result to a listener on the
 * UI thread. doInBackground gets the TravelGuideDao from ObjectFactory using the stored context
 * and passes it the criteria from the single parms object. onPostExecute then notifies the
 * listener, and both it and onCancelled call cleanup.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.TaggableObjectSearchResult;

public class FindTaggableObjectsTask extends AsyncTask<FindTaggableObjectsTaskParms, Void, TaggableObjectSearchResult>
{
	private FindTaggableObjectsListener listener;
	private Context context;
	
	// Constructor
	
	public FindTaggableObjectsTask(FindTaggableObjectsListener listener, Context context)
	{
		setListener(listener);
		setContext(context);
	}
	
	// Get/Set methods
	
	private Context getContext()
	{
		return context;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	private FindTaggableObjectsListener getListener()
	{
		return listener;
	}

	private void setListener(FindTaggableObjectsListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask methods
	
	@Override
	protected TaggableObjectSearchResult doInBackground(FindTaggableObjectsTaskParms... parms)
	{
		TaggableObjectSearchResult result = null;
		
		// Exactly one parms object is required; zero or several arguments give a result marked
		// unsuccessful and no DAO call is made.
		if (parms != null && parms.length == 1)
		{
			FindTaggableObjectsTaskParms taskParms = parms[0];
			TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			result = dao.findTaggableObjects(taskParms.getSearchCriteria());
		}
		else
		{
			result = new TaggableObjectSearchResult();
			result.setSuccess(false);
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
	protected void onPostExecute(TaggableObjectSearchResult result)
	{
		// The listener is null if none was passed to the constructor.
		if (getListener() != null)
		{
			getListener().taggableObjectsSearchComplete(result);
		}
		cleanup();
	}
	
	/**
	 * Drops the listener and context references once the task ends, so the finished task no longer
	 * keeps them reachable.
	 */
	private void cleanup()
	{
		setListener(null);
		setContext(null);
	}
}
