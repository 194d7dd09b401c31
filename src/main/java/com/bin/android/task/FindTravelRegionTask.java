/*
 * Loads the travel regions of one destination off the UI thread and reports them to a
 * FindTravelRegionListener. doInBackground starts with an unsuccessful result, reads the
 * destination id from its single parms object, asks the TravelGuideDao for the regions and then
 * marks success. onPostExecute delivers the result, and cleanup releases the listener and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

public class FindTravelRegionTask extends AsyncTask<FindTravelRegionTaskParms, Void, FindTravelRegionResult>
{
	private FindTravelRegionListener listener;
	private Context context;
	
	// Constructor
	
	public FindTravelRegionTask(FindTravelRegionListener listener, Context context)
	{
		setListener(listener);
		setContext(context);
	}
	
	// Get/Set
	
	private Context getContext()
	{
		return context;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	private FindTravelRegionListener getListener()
	{
		return listener;
	}

	private void setListener(FindTravelRegionListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask Methods
	
	@Override
	protected FindTravelRegionResult doInBackground(FindTravelRegionTaskParms... parms)
	{
		FindTravelRegionResult result = new FindTravelRegionResult();
		// Stays false when the argument is missing or is not exactly one object, so the listener
		// still gets a result, with no regions.
		result.setSuccess(false);
		
		if (parms != null && parms.length == 1)
		{
			FindTravelRegionTaskParms taskParms = parms[0];
			String destinationId = taskParms.getTravelDestinationId();
			
			TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
			result.setRegions(dao.findTravelRegions(destinationId));
			result.setSuccess(true);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(FindTravelRegionResult result)
	{
		if (getListener() != null)
		{
			getListener().travelRegionSearchComplete(result);
		}
		cleanup();
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		cleanup();
	}
	
	/**
	 * Called from both onPostExecute and onCancelled, because only one of them runs for a given
	 * task.
	 */
	private void cleanup()
	{
		setListener(null);
		setContext(null);
	}
}
