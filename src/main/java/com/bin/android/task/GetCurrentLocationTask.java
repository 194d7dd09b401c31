/*
 * Fetches the device location off the UI thread through a LocationRetriever from ObjectFactory and
 * reports the status and location to a listener. doInBackground stores the single parms object and
 * runs the private execute(), which builds the request, runs the command and keeps its location
 * and status in fields. onPostExecute reads those fields on the UI thread, and cancelling the task
 * also cancels the running command.
 */
package com.bin.android.task;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.bin.android.command.LocationRetrieveRequest;
import com.bin.android.command.LocationRetrieveResponse;
import com.bin.android.command.LocationRetriever;
import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.shared.ObjectFactory;

public class GetCurrentLocationTask extends AsyncTask<GetCurrentLocationTaskParms, Void, Void>
{
	private GetCurrentLocationListener listener;
	private LocationRetrieveStatus status;
	private GetCurrentLocationTaskParms parms;
	private Location location;
	private Context context;
	private LocationRetriever command;

	// Constructor
	
	public GetCurrentLocationTask(GetCurrentLocationListener listener, Context context)
	{
		this.listener = listener;
		this.context = context;
	}
	
	// Get/Set Methods
	
	private GetCurrentLocationListener getListener()
	{
		return listener;
	}

	private void setListener(GetCurrentLocationListener listener)
	{
		this.listener = listener;
	}

	private void setContext(Context context)
	{
		this.context = context;
	}

	// AsyncTask Methods
	
	@Override
	protected Void doInBackground(GetCurrentLocationTaskParms... parms)
	{
		// Any other number of arguments marks failure and leaves location null, which is what the
		// listener receives.
		if (parms != null && parms.length == 1)
		{
			this.parms = parms[0];
			execute();
		}
		else
		{
			status = LocationRetrieveStatus.FAILURE;
		}
		
		return null;
	}

	private void execute()
	{
		
		LocationRetrieveRequest request = new LocationRetrieveRequest();
		request.setContext(context);
		request.setGpsUseAuthorized(parms.isGpsUseAuthorized());
		
		// Kept in a field so that onCancelled can reach the command while it is still running.
		command = (LocationRetriever)ObjectFactory.getBean(LocationRetriever.BEAN_NAME, LocationRetriever.class);
		LocationRetrieveResponse response = command.execute(request);
		
		this.location = response.getLocation();
		this.status = response.getStatus();
	}

	@Override
	protected void onPostExecute(Void _void)
	{
		if (getListener() != null)
		{
			getListener().getCurrentLocationComplete(status, location);
		}
		
		cleanup();
	}
	
	@Override
	protected void onCancelled() 
	{
		super.onCancelled();
		
		// Copied to a local because the field is assigned on the background thread; it is still
		// null if cancellation comes before execute() has fetched the command.
		LocationRetriever command = this.command;
		if (command != null)
		{
			command.cancel();
		}
		
		cleanup();
	}
	
	private void cleanup()
	{
		setListener(null);
		setContext(null);
	}
}
