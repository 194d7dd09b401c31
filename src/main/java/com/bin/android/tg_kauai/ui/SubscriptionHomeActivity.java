/*
 * Shows the locally stored subscription details and a status message chosen by a Mode, and starts
 * a server check of the user that can hand off to the purchase screen. The Mode comes from saved
 * state or the launching intent, from the verification callback, or from the purchase screen's
 * result under the "verificationMode" extra. refreshView then renders that Mode together with
 * values read from preferences. While the activity is resumed, a receiver bound to a background
 * HandlerThread listens for the "SUB_DATA_UPDATED" broadcast and redraws the view; it is
 * registered in onResume and unregistered in onPause.
 */
package com.bin.android.tg_kauai.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocalSubscriptionStatus;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserVerificationResult;
import com.bin.android.task.UserVerificationListener;
import com.bin.android.task.UserVerificationTask;
import com.bin.android.task.UserVerificationTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;
import com.bin.android.xml.ResponseStatus;

public class SubscriptionHomeActivity extends BaseUnsecuredActivity
		implements UserVerificationListener {

	private static final String TAG = SubscriptionHomeActivity.class.getName();

	/**
	 * Matched in onActivityResult to recognise the result coming back from
	 * SubscriptionPurchaseActivity.
	 */
	private static final int REQUEST_CODE_SUBSCR_PURCHASE = 1;

	/**
	 * SubscriptionPurchaseActivity returns these values to this activity, and refreshView picks
	 * its message from them, so renaming or removing a constant affects both screens.
	 */
	public enum Mode {
		TIME_CHECK_INVALID, SUBSCRIPTION_EXPIRED, SUBSCRIPTION_NOT_INITIALIZED,
		SUBSCRIPTION_CURRENT, SUBSCRIPTION_PURCHASE_SUCCESS,
		SUBSCRIPTION_TRIAL_STARTED_SUCCESSFULLY, SUBSCRIPTION_PURCHASE_ERROR,
		SUBSCRIPTION_PURCHASE_CANCELED_BY_USER,
		SUBSCRIPTION_PURCHASE_CANCELED_BY_ORDER_PROCESS, SUBSCRIPTION_NO_ADDITIONAL_OPTIONS, VERIFY_USER_ERROR, NORMAL
	}

	private TextView messageTextView;
	private TextView subscriptionStatusTextView;
	private TextView subscriptionTypeTextView;
	private TextView subscriptionStartTextView;
	private TextView subscriptionEndTextView;
	private Button navToFeedbackButton;
	private Button navToMainButton;
	/**
	 * Set by restoreState, userVerificationFinished or onActivityResult; refreshView switches on
	 * it, so it has to be non-null by the time onResume runs.
	 */
	private Mode mode;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity but started only in onCreate; its looper backs handler.
	 */
	private HandlerThread handlerThread = new HandlerThread(
			"subscription_receiver");
	/**
	 * Built in onCreate from the thread's looper and cleared in onDestroy; it is passed to
	 * registerReceiver so that onReceive runs on that thread instead of the main thread.
	 */
	private Handler handler = null;

	private Mode getMode() {
		return mode;
	}

	private void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		initToolbar(R.drawable.ic_arrow_back_black, true);
		restoreState(savedInstanceState);
		navToMainButton = findViewById(R.id.nav_to_main_button);
		navToMainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}

		});
		// move to Feedback Activity
		// with default topic when there are no additional subscription options
		navToFeedbackButton = findViewById(R.id.nav_to_feedback_button);
		navToFeedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				takeScreenshot();
				// The screenshot is taken while this screen is still showing, before the feedback
				// screen opens with a fixed topic.
				navigateToFeedback("Request Subscription Extension");
			}
		});
		messageTextView = findViewById(R.id.verification_message);
		subscriptionStatusTextView = findViewById(R.id.subscription_status_text);
		subscriptionTypeTextView = findViewById(R.id.subscription_type_text);
		subscriptionStartTextView = findViewById(R.id.subscription_start_text);
		subscriptionEndTextView = findViewById(R.id.subscription_end_text);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Verifying...");
		progressDialog.setCancelable(true);
		Button button = findViewById(R.id.verification_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Helper.isConnected(getApplicationContext())) {
					// The spinner stays up until userVerificationFinished, onBackPressed or
					// onDestroy dismisses it.
					progressDialog.show();
					// navigate - verifying
					startTaskUserVerification();
				} else {
					Helper.showNotConnectedDialog(SubscriptionHomeActivity.this);
				}
			}
		});
		// HandlerThread.getLooper returns null on an unstarted thread, so start has to come before
		// the Handler is built.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When mode is null, no key is written, and restoreState later reads null back.
		if (getMode() != null) {
			outState.putSerializable("verificationMode", getMode());
		}
	}

	private BroadcastReceiver subscriptionDataUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() - subscription data updated");
			refreshView();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
		// The receiver is not exported, so other apps cannot send it this action, and its
		// callbacks arrive on handler's thread.
		ContextCompat.registerReceiver(this, subscriptionDataUpdatedReceiver, new IntentFilter(
				"com.bin.android.tg_kauai.SUB_DATA_UPDATED"), null,
				handler, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(subscriptionDataUpdatedReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying extras replaces the mode; in every case the view is redrawn
		// with whatever mode is now set.
		if (REQUEST_CODE_SUBSCR_PURCHASE == requestCode
				&& RESULT_OK == resultCode && data != null
				&& data.getExtras() != null) {
			// determine mode based upon response from initial subscription
			// purchase
			setMode((Mode) data.getSerializableExtra("verificationMode"));
		}
		refreshView();
	}

	@Override
	public void onBackPressed() {
		dismissProgressDialogIfShowing();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialogIfShowing();
		// quitSafely lets already queued messages run before the looper stops; the receiver was
		// already removed in onPause.
		handlerThread.quitSafely();
		handler = null;
		handlerThread = null;
	}

	/**
	 * Saved state takes precedence over the launching intent's extras; if neither is present, mode
	 * stays as it was.
	 */
	private void restoreState(Bundle savedInstanceState) {
		Bundle extras = null;
		if (savedInstanceState != null) {
			extras = savedInstanceState;
			setMode((Mode) extras.getSerializable("verificationMode"));
		} else {
			extras = getIntent().getExtras();
			if (extras != null) {
				setMode((Mode) extras.getSerializable("verificationMode"));
			}
		}
	}

	private void dismissProgressDialogIfShowing() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void navigateToSubscriptionPurchase() {
		Intent subscriptionPurchaseIntent = new Intent(getBaseContext(),
				SubscriptionPurchaseActivity.class);
		startActivityForResult(subscriptionPurchaseIntent,
				REQUEST_CODE_SUBSCR_PURCHASE);
	}

	/**
	 * All parameters are read from preferences; the task reports back through
	 * userVerificationFinished because this activity is passed as its listener.
	 */
	private void startTaskUserVerification() {
		UserVerificationTask userVerificationTask = new UserVerificationTask(
				this, getApplicationContext());
		UserVerificationTaskParms userVerificationTaskParms = new UserVerificationTaskParms();
		userVerificationTaskParms.setServerUrl(getParmServerUrl());
		userVerificationTaskParms
				.setUser(Helper.getParmGoogleAccount(SubscriptionHomeActivity.this));
		userVerificationTaskParms
				.setTravelDestinationId(getParmTravelDestinationId());
		userVerificationTaskParms.setStoreId(getParmStoreId());
		userVerificationTaskParms.setPreferences(getPrefs());
		userVerificationTask.execute(userVerificationTaskParms);
	}

	private String getParmServerUrl() {
		SharedPreferences prefs = getPrefs();
		return prefs.getString(getString(R.string.prefs_key_server_url), null);
	}

	private String getParmPurchaseCurrentState() {
		return getPrefs().getString(
				getString(R.string.prefs_key_purch_curr_state), null);
	}

	private String getParmPurchaseNextState() {
		return getPrefs().getString(
				getString(R.string.prefs_key_purch_next_state), null);
	}

	private String getParmStoreId() {
		return getPrefs().getString(getString(R.string.prefs_key_purch_store_id),
				null);
	}

	/**
	 * A missing stored current state defaults to INITIAL, whereas getNextPurchaseState passes a
	 * missing value straight to lookup.
	 */
	private UserSubscriptionPurchaseState getCurrentPurchaseState() {
		String purchaseCurrentState = getParmPurchaseCurrentState();
		return purchaseCurrentState != null ? EnumHelper.lookup(
				UserSubscriptionPurchaseState.class, purchaseCurrentState)
				: UserSubscriptionPurchaseState.INITIAL;
	}

	private UserSubscriptionPurchaseState getNextPurchaseState() {
		return EnumHelper.lookup(UserSubscriptionPurchaseState.class,
				getParmPurchaseNextState());
	}

	@Override
	public void userVerificationFinished(
			UserVerificationResult userVerificationResult) {

		dismissProgressDialogIfShowing();
		// A null result and any status other than SUCCESS are treated alike, as a verification
		// error.
		if (userVerificationResult == null
				|| !ResponseStatus.SUCCESS.equals(userVerificationResult
						.getResponseStatus())) {
			setMode(Mode.VERIFY_USER_ERROR);
			refreshView();
			return;
		}

		// pre-check - make sure server-client times are in sync
		if (Helper.validateTime(getPrefs(), this)) {
			// A next state of END means there is nothing left to buy, so the screen stays here and
			// shows the feedback button.
			if (UserSubscriptionPurchaseState.END
					.equals(getNextPurchaseState())) {
				setMode(Mode.SUBSCRIPTION_NO_ADDITIONAL_OPTIONS);
				refreshView();
				return;
			}
			// NORMAL has no case in refreshView, so if the purchase screen returns without a mode,
			// the message area is left empty.
			setMode(Mode.NORMAL);
			// navigate to SubscriptionPurchase
			navigateToSubscriptionPurchase();
		} else {
			setMode(Mode.TIME_CHECK_INVALID);
			refreshView();
			return;
		}
	}

	private void refreshView() {
		Log.d(TAG, "refreshView()");
		if (toolbar != null) {
			toolbar.setTitle("Subscription");
		}
		// The feedback button is hidden on every refresh and is shown again only in the
		// no-additional-options case below.
		navToFeedbackButton.setVisibility(View.GONE);
		String message = null;
		// Modes without a case, SUBSCRIPTION_CURRENT and NORMAL, leave message null, which clears
		// the text view.
		switch (getMode()) {
		case SUBSCRIPTION_TRIAL_STARTED_SUCCESSFULLY:
			message = "Trial started successfully";
			break;
		case SUBSCRIPTION_NOT_INITIALIZED:
			message = "Subscription not initialized";
			break;
		case SUBSCRIPTION_EXPIRED:
			message = "Subscription expired";
			break;
		case TIME_CHECK_INVALID:
			message = "Time check invalid";
			break;
		case SUBSCRIPTION_PURCHASE_SUCCESS:
			message = "Subscription purchased successfully";
			break;
		case SUBSCRIPTION_PURCHASE_ERROR:
			message = "Subscription purchase failed";
			break;
		case SUBSCRIPTION_NO_ADDITIONAL_OPTIONS:
			navToFeedbackButton.setVisibility(View.VISIBLE);
			message = "There are no additional subscription options";
			break;
		case SUBSCRIPTION_PURCHASE_CANCELED_BY_USER:
			message = "Purchase canceled by user";
			break;
		case SUBSCRIPTION_PURCHASE_CANCELED_BY_ORDER_PROCESS:
			message = "Purchase canceled by the order process";
			break;
		case VERIFY_USER_ERROR:
			message = "An error occurred verifying the user, please retry again";
			break;
		}
		messageTextView.setText(message);
		LocalSubscriptionStatus localSubscriptionStatus = Helper
				.determineSubscriptionStatus(getPrefs(), this);
		// Shows the current purchase state's name, for example INITIAL when none is stored.
		subscriptionTypeTextView.setText(getCurrentPurchaseState().toString());
		subscriptionStatusTextView.setText(localSubscriptionStatus.toString());
		subscriptionStartTextView.setText(Helper.formatSubscriptionStart(
				getPrefs(), this));
		subscriptionEndTextView.setText(Helper.formatSubscriptionEnd(getPrefs(),
				this));
		// The button back to the main screen appears only when the locally determined status is
		// CURRENT.
		navToMainButton
				.setVisibility(LocalSubscriptionStatus.CURRENT
						.equals(localSubscriptionStatus) ? View.VISIBLE
						: View.GONE);
	}

}
