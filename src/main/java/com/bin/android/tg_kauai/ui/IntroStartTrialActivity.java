/*
 * Intro step that lets the user start a free trial, or sends them on when the locally stored
 * subscription state is already current or expired. Each resume reads that state and, for each of
 * the three handled statuses, shows one of the next, start-trial or purchase buttons. Starting a
 * trial shows a spinner and runs a verification task; its callback re-reads the local status and,
 * only when it is still not initialized, chains a subscription task whose parameters come from
 * shared preferences. The subscription callback closes the spinner and, on a current result,
 * records the screen, updates the view, logs analytics and sets the free-trial app mode.
 */
package com.bin.android.tg_kauai.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.shared.AppMode;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.LocalSubscriptionStatus;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.shared.UserSubscriptionStatus;
import com.bin.android.shared.UserVerificationResult;
import com.bin.android.task.UserSubscriptionListener;
import com.bin.android.task.UserSubscriptionTask;
import com.bin.android.task.UserSubscriptionTaskParms;
import com.bin.android.task.UserVerificationListener;
import com.bin.android.task.UserVerificationTask;
import com.bin.android.task.UserVerificationTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;
import com.bin.android.xml.ResponseStatus;

public class IntroStartTrialActivity extends BaseUnsecuredActivity implements UserVerificationListener,
										UserSubscriptionListener {

	private TextView trialTextView;
	private Button startTrialButton;
	private Button nextButton;
	private Button purchaseButton;
	/**
	 * Spinner shown from startFreeTrial until one of the two task callbacks, or onDestroy,
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_start_trial);
		
		initToolbarWithoutNavigation();

		trialTextView = (TextView)findViewById(R.id.intro_trial_text_view);
		
		startTrialButton = (Button)findViewById(R.id.intro_start_trial_button);
		startTrialButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		startFreeTrial();
			}
		});
		
		nextButton = (Button)findViewById(R.id.intro_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		navigateToReferral();
			}
		});
		
		purchaseButton = (Button)findViewById(R.id.intro_purchase_button);
		purchaseButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		navigateToSubscriptionHome(SubscriptionHomeActivity.Mode.SUBSCRIPTION_EXPIRED);
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Starting Trial...");
		// Cancelable, so the user can close the spinner; later dismiss calls still work because
		// dismissProgressDialogIfShowing checks isShowing first.
		progressDialog.setCancelable(true);
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		if (toolbar != null) {
			toolbar.setTitle( "Start Free Trial (Step 3 of 8)" );
		}

		// Re-evaluated on every resume so the buttons match the stored status each time the screen
		// returns to the front.
		checkSubscriptionStatus();
		
	}
	
	@Override
	public void onBackPressed() {
		
		// super is never called, so back never finishes this activity; the user can only move
		// forward through the buttons.
		Toast.makeText(this, "Back button disabled, please continue forward to the next step.", Toast.LENGTH_LONG).show();
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Closes a spinner still showing when the activity is destroyed while a task is running,
		// so the dialog does not outlive its window.
		dismissProgressDialogIfShowing();
	}

	/**
	 * Maps the locally derived status to text and button visibility; a status other than the three
	 * handled leaves the views as they are.
	 */
	private void checkSubscriptionStatus() {
		
		LocalSubscriptionStatus status = Helper.determineSubscriptionStatus(getPrefs(), this);
		
		if (LocalSubscriptionStatus.CURRENT.equals(status)) {
			
			trialTextView.setText("You have already started the free trial or have a valid subscription");
			
			nextButton.setVisibility(View.VISIBLE);
			startTrialButton.setVisibility(View.GONE);
			purchaseButton.setVisibility(View.GONE);

		} else if (LocalSubscriptionStatus.NOT_INITIALIZED.equals(status)) {
			
			trialTextView.setText("Start 24 hour Free Trial?  You need to be connected before starting the trial.");
			
			nextButton.setVisibility(View.GONE);
			startTrialButton.setVisibility(View.VISIBLE);
			purchaseButton.setVisibility(View.GONE);
			
		} else if (LocalSubscriptionStatus.EXPIRED.equals(status)) {
			
			trialTextView.setText("You have an expired subscription, please purchase another subscription.");
			
			nextButton.setVisibility(View.GONE);
			startTrialButton.setVisibility(View.GONE);
			purchaseButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void startFreeTrial() {
	
		// Without a connection no task starts and the spinner is not shown; only the not-connected
		// dialog appears.
		if (Helper.isConnected(getApplicationContext())) {
	
			progressDialog.show();
			
			startTaskUserVerification();
			
			
		} else {
			
			Helper.showNotConnectedDialog(this);
			
		}
	}

	private void navigateToReferral() {
		
		Intent myIntent = new Intent().setClass(this, IntroReferralActivity.class);
		
		startActivity(myIntent);
		
	}
	
	private void navigateToSubscriptionHome(SubscriptionHomeActivity.Mode mode) {
		
		Intent myIntent = new Intent().setClass(this, SubscriptionHomeActivity.class);
		
		// The enum travels as a Serializable extra under the key "verificationMode".
		myIntent.putExtra("verificationMode", mode);
		
		startActivity(myIntent);
		
	}

	private void dismissProgressDialogIfShowing() {
		
		// Does nothing once the dialog is closed, so the callbacks and onDestroy can all call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			
			progressDialog.dismiss();
		}
	}
	
	/**
	 * First of two chained tasks: this activity is the listener, so the result arrives in
	 * userVerificationFinished. Each parameter is read from preferences and is null when its key
	 * was never stored.
	 */
	private void startTaskUserVerification() {

		UserVerificationTask t = new UserVerificationTask(this, this.getApplicationContext());
		UserVerificationTaskParms p = new UserVerificationTaskParms();

		p.setServerUrl(getParmServerUrl());
		p.setUser(getParmGoogleAccount());
		p.setTravelDestinationId(getParmTravelDestinationId());
		p.setStoreId(getParmStoreId());
		p.setPreferences(getPrefs());

		t.execute(p);
	}
	
	/**
	 * Second task, started only from userVerificationFinished while the status is still not
	 * initialized; its result arrives in userSubscriptionFinished.
	 */
	private void startTaskUserSubscription() {
		
		UserSubscriptionTask t = new UserSubscriptionTask(this, getApplicationContext());
		UserSubscriptionTaskParms parms = new UserSubscriptionTaskParms();

		parms.setUser(getParmGoogleAccount());
		parms.setServerUrl(getParmServerUrl());
		parms.setTravelDestinationId(getParmTravelDestinationId());
		parms.setPreferences(getPrefs());
		parms.setSubscriptionPurchaseActivationCode(getParmPurchaseActivationCode());
		parms.setPurchaseState(getNextPurchaseState());

		t.execute(parms);
	}

	private String getParmServerUrl() {
		return getPrefs().getString(getString(R.string.prefs_key_server_url), null);
	}
	
	private String getParmStoreId() {
		return getPrefs().getString(getString(R.string.prefs_key_purch_store_id), null);
	}

	private String getParmPurchaseActivationCode() {
		return getPrefs().getString(getString(R.string.prefs_key_purch_activation_code), null);
	}

	private String getParmGoogleAccount() {
		return getPrefs().getString(getString(R.string.prefs_key_google_account), null);
	}

	private UserSubscriptionPurchaseState getNextPurchaseState() {
		// Turns the stored next-state name into the enum value sent with the subscription request.
		return EnumHelper.lookup(UserSubscriptionPurchaseState.class, getParmPurchaseNextState());
	}

	private String getParmPurchaseNextState() {
		return getPrefs().getString(getString(R.string.prefs_key_purch_next_state), null);
	}

	/**
	 * On success the local status is re-read after the verification task, which was given the
	 * preferences, optionally switching to test-subscription mode first. Only the not-initialized
	 * branch keeps the spinner up, because the subscription task follows; a null or failed result
	 * restores the start-trial button so the user can retry.
	 */
	@Override
	public void userVerificationFinished(UserVerificationResult result) {
		
		/**
		 * Response from server.
		 */
		if (result != null && ResponseStatus.SUCCESS.equals(result.getResponseStatus())) {

			/**
			 * Check for overridden test security mode. 
			 */
			if (Helper.checkForTestSubscription(getPrefs(), this)) {
				
				Helper.updateParmAppMode(this, AppMode.TEST_SUBSCRIPTION);
			}

			/**
			 * Either New subscription, valid Subscription, or expired subscription.
			 */
			LocalSubscriptionStatus status = Helper.determineSubscriptionStatus(getPrefs(), this);
			
			if (LocalSubscriptionStatus.CURRENT.equals(status)) {

				// valid subscription.

				dismissProgressDialogIfShowing();

				trialTextView.setText("You have already started the free trial or have a valid subscription");
				
				nextButton.setVisibility(View.VISIBLE);
				purchaseButton.setVisibility(View.GONE);
				startTrialButton.setVisibility(View.GONE);

			} else if (LocalSubscriptionStatus.NOT_INITIALIZED.equals(status)) {

				// new subscription process
				
				startTaskUserSubscription();

			} else if (LocalSubscriptionStatus.EXPIRED.equals(status)) {

				// expired subscription.
				
				dismissProgressDialogIfShowing();

				trialTextView.setText("You have an expired subscription, please purchase another subscription");
				
				nextButton.setVisibility(View.GONE);
				startTrialButton.setVisibility(View.GONE);
				purchaseButton.setVisibility(View.VISIBLE);

			}
			

		} else {

			dismissProgressDialogIfShowing();

			trialTextView.setText("There was a problem trying to contact the server, please try again.");
			
			nextButton.setVisibility(View.GONE);
			startTrialButton.setVisibility(View.VISIBLE);
			purchaseButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Leaves the purchase button alone: the start-trial button that leads here is only visible in
	 * branches that hide it.
	 */
	private void refreshView() {
		
		trialTextView.setText("Trial started successfully.");
		
		nextButton.setVisibility(View.VISIBLE);
		startTrialButton.setVisibility(View.GONE);
		
	}

	private void reportAnalytics() {
		
		// Skipped in developer mode; otherwise two events are logged, one for the trial start and
		// one for this intro step.
		if ( ! Helper.getParmDeveloperMode(IntroStartTrialActivity.this)) {
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			String referrer = preferences.getString(getString(R.string.prefs_key_install_referrer), null);

			{
				Bundle params = new Bundle();

				// The referrer key is left out when none was stored, so the event is then logged
				// with an empty bundle.
				if (referrer != null) {
					params.putString("referrer", referrer);
				}

				TravelGuideApplication application = (TravelGuideApplication)getApplication();

				application.getFirebaseInstance().logEvent("app_mode_start_trial", params);
			}

			{
				Bundle params = new Bundle();
				params.putLong("current_time", System.currentTimeMillis());
				TravelGuideApplication application = (TravelGuideApplication)getApplication();
				
				application.getFirebaseInstance().logEvent("intro_start_trial", params);
			}
		}
	}

	@Override
	public void userSubscriptionFinished(UserSubscriptionResult result) {

		// The spinner closes on any outcome; a null or non-current result changes nothing else, so
		// the start-trial button stays visible for another try.
		dismissProgressDialogIfShowing();

		if (result != null && UserSubscriptionStatus.CURRENT.equals(result.getSubscriptionStatus())) {
			
			// Stores this screen as the last intro screen reached.
			Helper.updateParmLastIntroScreen(this, getString(R.string.intro_screen_subscription));
			
			refreshView();

			reportAnalytics();
			
			updateParmAppMode(AppMode.FREE_TRIAL);

		}

	}
}
