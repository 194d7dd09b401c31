/*
 * Runs a referral download request off the main thread and hands the response to a listener.
 * doInBackground builds a ReferralDownloaderRequest from the single parameter object and the held
 * context, then runs it through the ReferralDownloader bean taken from ObjectFactory.
 * onPostExecute delivers the response on the main thread.
 */
package com.bin.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.bin.android.command.ReferralDownloader;
import com.bin.android.command.ReferralDownloaderRequest;
import com.bin.android.command.ReferralDownloaderResponse;
import com.bin.android.shared.ObjectFactory;

@SuppressLint("LongLogTag")
public class ReferralDownloaderTask extends AsyncTask<ReferralDownloaderTaskParms, Integer, ReferralDownloaderResponse> {

	private static final String LOG_TAG = "ReferralDownloaderTask"; 
	private Context context;   
	private ReferralDownloaderListener listener = null;
	
	public ReferralDownloaderTask(ReferralDownloaderListener listener, 
			Context context) { 
		super(); 
		this.setListener(listener);
		this.setContext(context);
	} 
	
	private Context getContext() {
		return context;
	}
	private void setContext(Context context) {
		this.context = context;
	}
	private ReferralDownloaderListener getListener() {
		return listener;
	}
	/**
	 * Public so a caller can replace or clear the listener before the result arrives. A null
	 * listener means onPostExecute delivers nothing.
	 */
	public void setListener(ReferralDownloaderListener listener) {
		this.listener = listener;
	}

	@Override 
	protected ReferralDownloaderResponse doInBackground(
			ReferralDownloaderTaskParms... commandParms) { 
		
		Log.d(LOG_TAG, "starting referral downloader process");

		ReferralDownloaderResponse response = new ReferralDownloaderResponse();

		// Only exactly one parameter object is processed. With null, none or several, no request
		// is made and the listener receives a freshly built, empty ReferralDownloaderResponse
		// rather than null.
		if (commandParms != null && commandParms.length == 1) {
			ReferralDownloaderTaskParms commandParm = commandParms[0];
			ReferralDownloader userSubscriber = 
					ObjectFactory.getBean(ReferralDownloader.BEAN_NAME, ReferralDownloader.class);
			ReferralDownloaderRequest request = new ReferralDownloaderRequest();
			request.setServerUrl(commandParm.getServerUrl());
			request.setUser(commandParm.getUser());
			request.setTravelDestinationId(commandParm.getTravelDestinationId());
			request.setContext(this.getContext());
			response = userSubscriber.execute(request);
		}
		
		Log.d(LOG_TAG, "finished referral downloader process");

		return response;
	} 
	
	/**
	 * Not called if the task is cancelled, so the listener then receives nothing.
	 */
	@Override
	protected void onPostExecute(ReferralDownloaderResponse response) {
		
		if (this.getListener() != null) {
			this.getListener().referralDownloaderFinished(response);
		}

	}

}
