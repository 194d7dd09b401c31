/*
 * Verifies the user with the server on a background thread and, on success, stores subscription,
 * purchase and product details in the caller's shared preferences. doInBackground fills a
 * UserVerifierRequest from the single parameter object plus the platform name, device information
 * and the device clock. It runs the request through the UserVerifier bean and calls
 * updatePreferences only when both statuses are SUCCESS. onPostExecute hands the result, possibly
 * null, to the listener on the main thread.
 */
package com.bin.android.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.bin.android.command.UserVerifier;
import com.bin.android.command.UserVerifierRequest;
import com.bin.android.command.UserVerifierResponse;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.UserVerificationResult;
import com.bin.android.xml.ResponseStatus;

@SuppressLint("LongLogTag")
public class UserVerificationTask extends AsyncTask<UserVerificationTaskParms, Integer, UserVerificationResult> {

	private static final String LOG_TAG = "UserVerificationTask"; 
	private Context context;  
	private UserVerificationListener listener = null;
	
	public UserVerificationTask(UserVerificationListener listener, 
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
	private UserVerificationListener getListener() {
		return listener;
	}
	public void setListener(UserVerificationListener listener) {
		this.listener = listener;
	}

	@Override 
	protected UserVerificationResult doInBackground(
			UserVerificationTaskParms... userVerificationParms) { 
		
		Log.d(LOG_TAG, "starting user verification process");

		UserVerificationResult result = new UserVerificationResult();

		// Anything other than exactly one parameter skips the request, and the listener receives
		// an empty UserVerificationResult.
		if (userVerificationParms != null && userVerificationParms.length == 1) {
			UserVerificationTaskParms userVerificationParm = userVerificationParms[0];
			UserVerifier userVerifier = 
					ObjectFactory.getBean(UserVerifier.BEAN_NAME, UserVerifier.class);
			UserVerifierRequest request = new UserVerifierRequest();
			request.setServerUrl(userVerificationParm.getServerUrl());
			request.setUser(userVerificationParm.getUser());
			request.setTravelDestinationId(userVerificationParm.getTravelDestinationId());
			request.setStoreId(userVerificationParm.getStoreId());
			request.setPlatformId("ANDROID");
			// Device information is read through the context, so the context must still be set.
			// The platform id is always the fixed text ANDROID.
			request.setDeviceInfo(Helper.getDeviceInfo(this.getContext()));
			request.setContext(this.getContext());
			request.setPreferences(userVerificationParm.getPreferences());
			request.setDeviceTimestamp(String.valueOf(System.currentTimeMillis()));
			
			UserVerifierResponse response = userVerifier.execute(request);
			result = response.getVerificationResult();
			
			// Preferences are written only when the transport status and the result's response
			// status are both SUCCESS. Otherwise the result is returned as received, possibly
			// null.
			if (UserVerifierResponse.Status.SUCCESS.equals(response.getStatus()) && 
					result != null && 
					ResponseStatus.SUCCESS.equals(result.getResponseStatus())) {
				this.updatePreferences(userVerificationParm, result);
			}
		}
		
		Log.d(LOG_TAG, "finished user verification process");

		return result;
	} 

	/**
	 * Unlike the subscription task, this stores the activation code and purchase states sent by
	 * the server, and it also records product and install-space details.
	 */
	private void updatePreferences(
			UserVerificationTaskParms userVerificationParm,
			UserVerificationResult verificationResult) {
		
		SharedPreferences.Editor editor = userVerificationParm.getPreferences().edit();

		ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);

		// Start and end times are stored only as a pair. If either is missing, both previous
		// values stay.
		if (verificationResult.getSubscriptionStartTime() != null &&
				verificationResult.getSubscriptionEndTime() != null) {
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken1()), 
					verificationResult.getSubscriptionStartTime());
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken2()), 
					verificationResult.getSubscriptionEndTime());
		}
		
		// A null putString removes the key, so the Token3 to Token5 entries are cleared on each
		// successful verification.
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken3()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken4()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken5()), null);

		// The activation code is written even when null, which removes it. The current and next
		// states are written only when present, so a missing state keeps its old value.
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseActivationCode()), 
				verificationResult.getSubscriptionActivationCode());
		if (verificationResult.getCurrentSubscriptionPurchaseState() != null) {
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseCurrentState()), 
					verificationResult.getCurrentSubscriptionPurchaseState().toString());
		}
		if (verificationResult.getNextSubscriptionPurchaseState() != null) {
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseNextState()), 
					verificationResult.getNextSubscriptionPurchaseState().toString());
		}

		// The product strings are copied as given, and a null one removes its key. The consumable
		// flag is stored through putBoolean.
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyProductId()), 
				verificationResult.getProductId());
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyProductType()), 
				verificationResult.getProductType());
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyProductDescription()), 
				verificationResult.getProductDescription());
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyProductPrice()), 
				verificationResult.getProductPrice());
		editor.putBoolean(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyProductConsumable()), 
				verificationResult.getProductConsumable());

		// Install space is kept as the string the server returned, without parsing.
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyInstallSpace()), 
				verificationResult.getInstallSpaceMBNeeded());
		
		// Only a time check source equal to INITIAL clears the Token6 key and sets Token7 to
		// INITIAL. Any other source, including null, leaves both keys as they were.
		if ("INITIAL".equals(verificationResult.getTimeCheckSource())) {
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken6()), null);
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken7()), "INITIAL");
		}
		
		// commit writes synchronously on the background thread, so the values are stored before
		// onPostExecute reports the result.
		editor.commit();
	}
	
	/**
	 * Not called if the task is cancelled, so the listener then receives nothing.
	 */
	@Override
	protected void onPostExecute(UserVerificationResult result) {
		
		if (this.getListener() != null) {
			this.getListener().userVerificationFinished(result);
		}

	}

}
