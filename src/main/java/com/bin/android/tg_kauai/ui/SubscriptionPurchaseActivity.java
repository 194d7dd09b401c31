/*
 * Offers the next subscription step (free trial, purchase or extension), chosen from the current
 * and next purchase states stored in preferences, and reports the outcome to
 * SubscriptionHomeActivity as one of its Mode values under "verificationMode". onResume first
 * checks time sync, then init maps the stored states to a local Mode, and refreshView sets the
 * text and button for it. A trial runs a UserSubscriptionTask whose callback decides the reply. A
 * purchase or extension opens GoogleBillingActivity, and the mode it returns is relayed. Exits go
 * through navigateBackToCaller or the relay in onActivityResult, both of which set RESULT_OK with
 * that extra.
 */
package com.bin.android.tg_kauai.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.shared.UserSubscriptionStatus;
import com.bin.android.task.UserSubscriptionListener;
import com.bin.android.task.UserSubscriptionTask;
import com.bin.android.task.UserSubscriptionTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;

public class SubscriptionPurchaseActivity extends BaseUnsecuredActivity
		implements UserSubscriptionListener {

	/**
	 * Matched only in this activity's onActivityResult to pick out the billing screen's result.
	 */
	private static final int REQUEST_CODE_GOOGLE_PURCHASE = 1;

	/**
	 * Local screen state set by init; ERROR has no case in the click handler or in refreshView, so
	 * in that state the button does nothing and the text is left unchanged.
	 */
	private enum Mode {
		TRIAL, PURCHASE, EXTEND, END, ERROR
	}

	private TextView subscriptionMessageTextView;
	private Button subscriptionButton;
	private Mode mode;
	private ProgressDialog progressDialog;

	private Mode getMode() {
		return mode;
	}

	private void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription);
		initToolbar(R.drawable.ic_arrow_back_black);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Starting Trial...");
		progressDialog.setCancelable(true);
		subscriptionMessageTextView = findViewById(R.id.subscription_message);
		subscriptionButton = findViewById(R.id.subscription_button);
		subscriptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mode is set by init in onResume before the user can tap; TRIAL runs the server
				// task, while PURCHASE and EXTEND hand off to billing.
				switch (getMode()) {
				case TRIAL:
					if (Helper.isConnected(getApplicationContext())) {
						progressDialog.show();
						// navigate - subscription in progress...
						startTaskUserSubscription();
					} else {
						Helper.showNotConnectedDialog(SubscriptionPurchaseActivity.this);
					}
					break;
				case PURCHASE:
				case EXTEND:
					if (Helper.isConnected(getApplicationContext())) {
						navigateToGoogleBilling();
					} else {
						Helper.showNotConnectedDialog(SubscriptionPurchaseActivity.this);
					}
					break;
				case END:
					navigateBackToCaller(SubscriptionHomeActivity.Mode.SUBSCRIPTION_EXPIRED);
					break;
				}
			}
		});
		Button button = findViewById(R.id.cancel_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cancel button, the back key and the toolbar home item all report
				// SUBSCRIPTION_PURCHASE_CANCELED_BY_USER.
				navigateBackToCaller(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_CANCELED_BY_USER);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pre-check - make sure server-client times are in sync
		if (!Helper.validateTime(getPrefs(), this)) {
			navigateBackToCaller(SubscriptionHomeActivity.Mode.TIME_CHECK_INVALID);
			return;
		}
		// init rereads preferences on each resume, so values stored while another screen was in
		// front are picked up.
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose extras contain verificationMode is relayed; otherwise this
		// screen stays open and onResume runs init again.
		if (REQUEST_CODE_GOOGLE_PURCHASE == requestCode
				&& RESULT_OK == resultCode && data != null
				&& data.getExtras() != null) {
			// process subscription purchase
			if (data.hasExtra("verificationMode")) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("verificationMode",
						(SubscriptionHomeActivity.Mode) data.getSerializableExtra("verificationMode"));
				// resultCode is RESULT_OK here, because of the check above.
				setResult(resultCode, returnIntent);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; navigateBackToCaller sets the result and finishes instead of the
		// default back handling.
		dismissProgressDialogIfShowing();
		// Cancel this flow - return control to SubscriptionHomeActivity
		navigateBackToCaller(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_CANCELED_BY_USER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialogIfShowing();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Cancel this flow - return control to the caller
			navigateBackToCaller(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_CANCELED_BY_USER);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void dismissProgressDialogIfShowing() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Allowed steps are INITIAL to TRIAL, TRIAL to PURCHASE, PURCHASE to EXTEND and EXTEND to
	 * EXTEND; any other next state gives ERROR, so current TRIAL with next EXTEND shows ERROR. A
	 * current state with no case leaves the mode unchanged.
	 */
	private void init() {
		switch (getCurrentPurchaseState()) {
		case INITIAL:
			if (UserSubscriptionPurchaseState.TRIAL
					.equals(getNextPurchaseState())) {
				setMode(Mode.TRIAL);
			} else {
				setMode(Mode.ERROR);
			}
			break;
		case TRIAL:
			if (UserSubscriptionPurchaseState.PURCHASE
					.equals(getNextPurchaseState())) {
				setMode(Mode.PURCHASE);
			} else {
				setMode(Mode.ERROR);
			}
			break;
		case PURCHASE:
			if (UserSubscriptionPurchaseState.EXTEND
					.equals(getNextPurchaseState())) {
				setMode(Mode.EXTEND);
			} else {
				setMode(Mode.ERROR);
			}
			break;
		case EXTEND:
			if (UserSubscriptionPurchaseState.EXTEND
					.equals(getNextPurchaseState())) {
				setMode(Mode.EXTEND);
			} else {
				setMode(Mode.ERROR);
			}
			break;

		}
		refreshView();
	}

	private void navigateToGoogleBilling() {
		Intent googleBillingIntent = new Intent(getBaseContext(),
				GoogleBillingActivity.class);
		startActivityForResult(googleBillingIntent,
				REQUEST_CODE_GOOGLE_PURCHASE);
	}

	/**
	 * The caller reads this extra in its onActivityResult to pick its message.
	 */
	private void navigateBackToCaller(SubscriptionHomeActivity.Mode mode) {
		Intent intent = new Intent();
		intent.putExtra("verificationMode", mode);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Unlike the home screen, a missing stored state is not defaulted to INITIAL here.
	 */
	private UserSubscriptionPurchaseState getCurrentPurchaseState() {
		return EnumHelper.lookup(UserSubscriptionPurchaseState.class,
				getParmPurchaseCurrentState());

	}

	private UserSubscriptionPurchaseState getNextPurchaseState() {
		return EnumHelper.lookup(UserSubscriptionPurchaseState.class,
				getParmPurchaseNextState());
	}

	private String getParmPurchaseNextState() {
		return getPrefs().getString(
				getString(R.string.prefs_key_purch_next_state), null);
	}

	private String getParmProductDescription() {
		return getPrefs().getString(
				getString(R.string.prefs_key_prod_desc), null);
	}

	private String getParmProductPrice() {
		return getPrefs().getString(getString(R.string.prefs_key_prod_price),
				null);
	}

	private String getParmPurchaseCurrentState() {
		return getPrefs().getString(
				getString(R.string.prefs_key_purch_curr_state), null);
	}

	private String getParmPurchaseActivationCode() {
		return getPrefs().getString(
				getString(R.string.prefs_key_purch_activation_code), null);
	}

	private String getParmServerUrl() {
		SharedPreferences prefs = getPrefs();
		return prefs.getString(getString(R.string.prefs_key_server_url), null);
	}

	/**
	 * PURCHASE and EXTEND show the same text, such as "Purchase a <description> for <price>";
	 * string concatenation turns a missing preference into the word "null".
	 */
	private void refreshView() {
		if (toolbar != null) {
			toolbar.setTitle("Purchase");
		}
		switch (getMode()) {
		case TRIAL:
			subscriptionMessageTextView
					.setText("Start a 1 day free trial subscription");
			subscriptionButton.setText("Start");
			break;
		case PURCHASE:
			subscriptionMessageTextView.setText("Purchase a "
					+ getParmProductDescription() + " for "
					+ getParmProductPrice());
			subscriptionButton.setText("Purchase");
			break;
		case EXTEND:
			subscriptionMessageTextView.setText("Purchase a "
					+ getParmProductDescription() + " for "
					+ getParmProductPrice());
			subscriptionButton.setText("Purchase");
			break;
		}
	}

	/**
	 * The next purchase state and the activation code go to the server; the progress dialog shown
	 * by the click handler is dismissed in userSubscriptionFinished.
	 */
	private void startTaskUserSubscription() {
		UserSubscriptionTask userSubscriptionTask = new UserSubscriptionTask(
				this, getApplicationContext());
		UserSubscriptionTaskParms userSubscriptionTaskParms = new UserSubscriptionTaskParms();
		userSubscriptionTaskParms
				.setUser(Helper.getParmGoogleAccount(SubscriptionPurchaseActivity.this));
		userSubscriptionTaskParms.setServerUrl(getParmServerUrl());
		userSubscriptionTaskParms
				.setTravelDestinationId(getParmTravelDestinationId());
		userSubscriptionTaskParms.setPreferences(getPrefs());
		userSubscriptionTaskParms
				.setSubscriptionPurchaseActivationCode(getParmPurchaseActivationCode());
		userSubscriptionTaskParms.setPurchaseState(getNextPurchaseState());
		userSubscriptionTask.execute(userSubscriptionTaskParms);
	}

	@Override
	public void userSubscriptionFinished(
			UserSubscriptionResult userSubscriptionResult) {

		dismissProgressDialogIfShowing();
		// A null result keeps the user on this screen in ERROR mode instead of returning.
		if (userSubscriptionResult == null) {
			setMode(Mode.ERROR);
			refreshView();
			return;
		}
		// The task is started only from TRIAL mode, so a CURRENT status is reported to the caller
		// as a successfully started trial.
		if (UserSubscriptionStatus.CURRENT.equals(userSubscriptionResult
				.getSubscriptionStatus())) {
			navigateBackToCaller(SubscriptionHomeActivity.Mode.SUBSCRIPTION_TRIAL_STARTED_SUCCESSFULLY);
			return;
		}
		setMode(Mode.ERROR);
		refreshView();
	}

}
