/*
 * Sends a user subscription request on a background thread. When the server reports success, it
 * stores the new subscription window and advances the purchase state in shared preferences.
 * doInBackground copies the single parameter object into a UserSubscriberRequest and executes it
 * with the UserSubscriber bean. On success it calls updatePreferences and then broadcasts an
 * update intent. onPostExecute passes the result to the listener on the main thread, and both
 * completion and cancellation clear the held listener and context.
 */
package com.bin.android.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.bin.android.command.UserSubscriber;
import com.bin.android.command.UserSubscriberRequest;
import com.bin.android.command.UserSubscriberResponse;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.ResourceHelper;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.xml.ResponseStatus;

@SuppressWarnings("WeakerAccess")
public class UserSubscriptionTask extends AsyncTask<UserSubscriptionTaskParms, Integer, UserSubscriptionResult>
{

	private static final String LOG_TAG = UserSubscriptionTask.class.getName();

	private Context context;
	private UserSubscriptionListener listener = null;

	public UserSubscriptionTask(UserSubscriptionListener listener, Context context) {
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

	private UserSubscriptionListener getListener() {
		return listener;
	}

	public void setListener(UserSubscriptionListener listener) {
		this.listener = listener;
	}

	@Override
	protected UserSubscriptionResult doInBackground(
			UserSubscriptionTaskParms... userSubscriptionParms) {

		Log.d(LOG_TAG, "starting user subscription process");

		UserSubscriptionResult result = new UserSubscriptionResult();

		// With null, zero or several parameters, no request is sent and the listener gets an empty
		// UserSubscriptionResult.
		if (userSubscriptionParms != null && userSubscriptionParms.length == 1) {

			UserSubscriptionTaskParms userSubscriptionParm = userSubscriptionParms[0];

			UserSubscriber userSubscriber =
					ObjectFactory.getBean(UserSubscriber.BEAN_NAME, UserSubscriber.class);

			UserSubscriberRequest request = new UserSubscriberRequest();
			request.setServerUrl(userSubscriptionParm.getServerUrl());
			request.setUser(userSubscriptionParm.getUser());
			request.setTravelDestinationId(userSubscriptionParm.getTravelDestinationId());
			request.setContext(this.getContext());
			request.setPreferences(userSubscriptionParm.getPreferences());
			request.setPurchaseState(userSubscriptionParm.getPurchaseState());
			request.setSubscriptionPurchaseActivationCode(userSubscriptionParm
					.getSubscriptionPurchaseActivationCode());
			request.setPurchaseId(userSubscriptionParm.getPurchaseId());
			request.setPurchaseReceipt(userSubscriptionParm.getPurchaseReceipt());
			// The device clock is sent as milliseconds since the epoch, written as decimal text.
			request.setDeviceTimestamp(String.valueOf(System.currentTimeMillis()));

			UserSubscriberResponse response = userSubscriber.execute(request);
			// The result is replaced by the one inside the response, which may be null; in that
			// case the listener receives null.
			result = response.getSubscriptionResult();

			// Preferences change and the broadcast is sent only when both the transport status and
			// the result's own response status are SUCCESS. On any other outcome the result is
			// returned as received.
			if (UserSubscriberResponse.Status.SUCCESS.equals(response.getStatus())
					&& result != null
					&& ResponseStatus.SUCCESS.equals(result.getResponseStatus())) {
				this.updatePreferences(userSubscriptionParm, result);
				this.getContext().sendBroadcast(
						new Intent("com.bin.android.tg_kauai.SUB_DATA_UPDATED"));
			}

		}

		Log.d(LOG_TAG, "finished user subscription process");

		return result;
	}

	/**
	 * Writes into the caller's SharedPreferences rather than the default ones, with keys resolved
	 * from resource ids through the ResourceHelper bean. It runs on the background thread and
	 * needs the context still set.
	 */
	private void updatePreferences(UserSubscriptionTaskParms userSubscriptionParms,
			UserSubscriptionResult subscriptionResult) {

		SharedPreferences.Editor editor = userSubscriptionParms.getPreferences().edit();

		ResourceHelper resourceHelper = ObjectFactory.getBean("ResourceHelper", ResourceHelper.class);

		// Start and end times are stored only as a pair. If either is missing, both previous
		// values stay.
		if (subscriptionResult.getSubscriptionStartTime() != null
				&& subscriptionResult.getSubscriptionEndTime() != null) {
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken1()),
					subscriptionResult.getSubscriptionStartTime());
			editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken2()),
					subscriptionResult.getSubscriptionEndTime());
		}

		// Putting a null string through SharedPreferences.Editor removes the key, so the Token3 to
		// Token5 entries are cleared on each successful subscription.
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken3()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken4()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyToken5()), null);

		// Reads the next state from the preferences themselves, not from the editor, so it sees
		// the stored value. For example, a stored next state "X" becomes the current state "X",
		// and then the next state and the activation code are removed.
		String nextState = userSubscriptionParms.getPreferences().getString(
				this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseNextState()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseCurrentState()), nextState);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseActivationCode()), null);
		editor.putString(this.getContext().getString(resourceHelper.getResourceIdPrefsKeyPurchaseNextState()), null);

		// commit writes synchronously, so the broadcast sent after updatePreferences returns is
		// issued only once the values are stored.
		editor.commit();
	}

	@Override
	protected void onPostExecute(UserSubscriptionResult result) {

		if (this.getListener() != null) {
			this.getListener().userSubscriptionFinished(result);
		}
		this.cleanup();
	}

	/**
	 * onPostExecute does not run for a cancelled task, so the listener is dropped without being
	 * called.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.cleanup();

	}

	private void cleanup() {

		this.setListener(null);
		this.setContext(null);
	}

}
