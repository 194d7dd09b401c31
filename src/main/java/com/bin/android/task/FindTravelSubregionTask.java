/*
 * Loads subregions off the UI thread and reports them to a FindTravelSubregionListener. With
 * exactly one parms object it fetches the single subregion with that id; with none or several it
 * fetches every subregion. The TravelGuideDao is obtained once before the branch because both
 * paths use it. Afterwards onPostExecute or onCancelled releases the listener and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bin.android.domain.TravelSubregion;
import com.bin.android.persistence.TravelGuideDao;
import com.bin.android.shared.ObjectFactory;

import java.util.List;

public class FindTravelSubregionTask extends AsyncTask<FindTravelSubregionTaskParms, Void, FindTravelSubregionResult>
{
	private FindTravelSubregionListener listener;
	private Context context;
	
	// Constructor
	
	public FindTravelSubregionTask(FindTravelSubregionListener listener, Context context)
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

	private FindTravelSubregionListener getListener()
	{
		return listener;
	}

	private void setListener(FindTravelSubregionListener listener)
	{
		this.listener = listener;
	}

	// AsyncTask Methods
	
	@Override
	protected FindTravelSubregionResult doInBackground(FindTravelSubregionTaskParms... parms)
	{
		FindTravelSubregionResult result = new FindTravelSubregionResult();
		result.setSuccess(false);
		TravelGuideDao dao = (TravelGuideDao)ObjectFactory.getBean(TravelGuideDao.BEAN_NAME, TravelGuideDao.class, getContext());
		
		// For example, execute() with no arguments passes an empty parms array, which takes the
		// else branch and loads all subregions.
		if (parms != null && parms.length == 1)
		{
			FindTravelSubregionTaskParms taskParms = parms[0];
			String subregionId = taskParms.getSubregionId();
			
			TravelSubregion subregion = dao.findTravelSubregion(subregionId);
			result.setSubregion(subregion);
			// Whatever the DAO returned, null included, is reported with success true.
			result.setSuccess(true);
		}
		else
		{
			List<TravelSubregion> subregions = dao.findTravelSubregions();
			result.setSubregions(subregions);
			result.setSuccess(true);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(FindTravelSubregionResult result)
	{
		if (getListener() != null)
		{
			getListener().travelSubregionSearchComplete(result);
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
