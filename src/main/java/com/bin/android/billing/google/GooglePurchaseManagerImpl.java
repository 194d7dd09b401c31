package com.bin.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.R;
import com.bin.android.command.UserSubscriber;
import com.bin.android.command.UserSubscriberRequest;
import com.bin.android.command.UserSubscriberResponse;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.shared.UserSubscriptionResult;
import com.bin.android.xml.ResponseStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Implementation class for GooglePurchaseManager
 *
 */
public class GooglePurchaseManagerImpl implements GooglePurchaseManager {

	private static final String TAG = GooglePurchaseManagerImpl.class.getName();

	private Context context;

	private GoogleBillingClient billingClient;
	private Handler uiListener;
	private SharedPreferences prefs;

	/**
	 * This constructor is required by the bean factory. 
	 * 
	 * @param args	A variable number of arguments
	 */
	public GooglePurchaseManagerImpl(Object[] args) {
		// args[0] must be a Context. An empty array or another type fails here.
		this((Context) args[0]);
	}			

	/**
	 * Constructor takes the Context as an argument.
	 * 
	 * @param context	Context
	 */
	public GooglePurchaseManagerImpl(Context context) {
		setContext(context);
	}	

	/**
	 * Get the UI listener of this class
	 * 
	 */
	private Handler getUiListener() {
		return uiListener;
	}

	/**
	 * Set the UI listener of this class
	 * 
	 * @param handler Handler
	 */
	private void setUiListener(Handler handler) {
		this.uiListener = handler;
	}

	/**
	 * Get the billing client of this class
	 * 
	 */
	public GoogleBillingClient getBillingClient() {
		return this.billingClient;
	}

	/**
	 * Set the billing client of this class
	 * 
	 * @param billingClient GoogleBillingClient
	 */
	public void setBillingClient(GoogleBillingClient billingClient) {
		this.billingClient = billingClient;
	}

	/**
	 * Is init finished?
	 * 
	 */
	@Override
	public boolean isInitFinished() {
		boolean initialized = false;
		// Without a client this reports false.
		if (getBillingClient() != null) {
			initialized = getBillingClient().isReady();
		}
		return initialized;
	}

	/**
	 * Main init method is called by another component.<br />
	 * Init method in GoogleBillingClient.class is delegated to.
	 * 
	 */
	@Override
	public void init() {

		// The client is created lazily on the first init and reused afterwards. A listener
		// registered before that first init stays in this class but is not passed to the new
		// client.
		if (getBillingClient() == null) {
			final GoogleBillingClient billingClient = ObjectFactory.getBean(GoogleBillingClient.BEAN_NAME, GoogleBillingClient.class, new Object[] {getContext()});
			setBillingClient(billingClient);
			billingClient.init();
		}
		else {
			getBillingClient().init();
		}
	}

	/**
	 * Main release method is called by another component.<br />
	 * Release method in GoogleBillingClient.class is delegated to.<br/>
	 * 
	 */
	@Override
	public void release() {
		if (getBillingClient() != null) {
			getBillingClient().release();
		}
	}

	/**
	 * Register a listener to be notified on UI changes
	 * 
	 */
	@Override
	public void registerUiListener(Handler handler) {
		setUiListener(handler);
		// With no client yet, the handler is only kept here.
		if (getBillingClient() != null) {
			getBillingClient().registerUiListener(handler);
		}
	}

	/**
	 * Unregister the listener associated with the UI changes
	 * 
	 */
	@Override
	public void unregisterUiListener() {
		setUiListener(null);
		if (getBillingClient() != null) {
			getBillingClient().unregisterUiListener();
		}
	}

	/**
	 * Get the shared preferences
	 * 
	 */
	private SharedPreferences getPrefs() {
		// Loaded on first use, so the context must be set before any preference access.
		if (this.prefs == null) {
			setPrefs(PreferenceManager.getDefaultSharedPreferences(getContext()));
		}
		return prefs;
	}

	/**
	 * Set shared preferences
	 * 
	 * @param prefs SharedPreferences
	 */
	private void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * Get the current context
	 * 
	 */
	private Context getContext() {
		return context;
	}

	/**
	 * Set the current context
	 * 
	 * @param context Context
	 */
	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Start the Purchase Flow by storing the product in the shared preferences
	 * 
	 * @param prodId The product Id to purchase
	 * @param prodType The product type being purchased
	 */
	@Override
	public void startPurchaseFlow(String prodId, String prodType) {
		updatePurchaseInfoAfterStartPurchaseFlow(prodId, prodType);
	}

	/**
	 * Main notification method that indicates UI thread activity result
	 * 
	 * @param action String
	 */
	private void notifyListener(String action) {

		// With no listener registered, the action is dropped rather than queued.
		if (getUiListener() != null) {
			Message message = new Message();
			// Receivers read the action from the Bundle under this key.
			message.getData().putString("MESSAGE_ACTION", action);
			getUiListener().sendMessage(message);
		}
	}

	/**
	 * Finish Purchase Flow with the specified action
	 * 
	 * @param action String
	 */
	private void finishPurchaseFlow(String action) {
		// The stored state is cleared before listeners hear the result.
		updatePurchaseInfoAfterFinishFlow();
		notifyListener(action);
	}

	/**
	 * Delegates to the BillingClient in order to process a new billing support check
	 * 
	 */
	@Override
	public GoogleBillingResponseBillingSupported processBillingSupported() {

		GoogleBillingResponseBillingSupported response = new GoogleBillingResponseBillingSupported();
		response.setStatus(GoogleStatusBillingSupported.UNKNOWN);

		// Without a client, or before it is ready, the answer is NOT_SUPPORTED. The UNKNOWN set
		// above is always overwritten.
		if (getBillingClient() != null) {
			if (getBillingClient().isReady()) {
				response.setStatus(this.billingClient.processBillingSupported().getStatus());
			}
			else {
				response.setStatus(GoogleStatusBillingSupported.NOT_SUPPORTED);
			}
		}
		else {
			response.setStatus(GoogleStatusBillingSupported.NOT_SUPPORTED);
		}

		return response;
	}

	/**
	 * Process Consume Purchase
	 * 
	 */
	@Override
	public GoogleBillingSyncResponse processConsumePurchase() {

		GoogleBillingSyncResponse response = new GoogleBillingSyncResponse();

		// If the client is missing or not ready, an empty response is returned and nothing is
		// sent.
		if (getBillingClient() != null) {
			if (getBillingClient().isReady()) {
				response = getBillingClient().processConsumePurchase();
				// Sent whatever the client returned.
				notifyListener("PURCHASE_CONSUMED");
			}
		}

		return response;
	}

	/**
	 * Process Consume Prior Purchases
	 * 
	 */
	@Override
	public GoogleBillingSyncResponse processConsumePriorPurchases() {
		return getBillingClient().processConsumePriorPurchases();
	}

	/**
	 * Process Request Purchase
	 * 
	 */
	@Override
	public GoogleBillingResponseRequestPurchase processRequestPurchase(Activity activity) {
		// Buys the product id saved by startPurchaseFlow, so that call must come first. Without it
		// the id is null.
		return getBillingClient().processRequestPurchase(getParmPurchaseProdId(), activity);
	}

	/**
	 * Update the server with information about the purchase
	 * 
	 */
	@Override
	public void processUpdateServer() {

		String methodName = "processUpdateServer()";
		Log.d(TAG, methodName + " - start");

		// Sent before the blocking server call so the UI can show progress. The same listener
		// later gets PURCHASE_SUCCESS or PURCHASE_ERROR.
		notifyListener("UPDATE_SERVER");
		UserSubscriberResponse response = processUpdateServerPurchaseInfo();
		// Success needs all three: a SUCCESS call status, a non-null result, and a SUCCESS
		// response status inside it. Anything else, including a null result, ends the flow with
		// PURCHASE_ERROR.
		if (UserSubscriberResponse.Status.SUCCESS.equals(response.getStatus()) && response.getSubscriptionResult() != null && ResponseStatus.SUCCESS.equals(response.getSubscriptionResult().getResponseStatus())) {
			// Must run before finishPurchaseFlow, because it reads the next state that
			// finishPurchaseFlow then clears; in the other order, null would be copied into the
			// current state.
			updatePurchaseInfoAfterPurchaseSuccess();
			finishPurchaseFlow("PURCHASE_SUCCESS");
		}
		else {
			finishPurchaseFlow("PURCHASE_ERROR");
		}

		Log.d(TAG, methodName + " - end");
	}

	/**
	 * Store the purchase data locally, or finish the flow with an error if it is missing
	 * 
	 */
	@Override
	public void processPurchaseReceiptUpdate(String orderId, String purchaseReceipt, String purchaseToken, int purchaseResponseCode) {

		String methodName = "processPurchaseReceiptUpdate()";
		Log.d(TAG, methodName + " - orderId = " + orderId + ", purchaseResponseCode = " + purchaseResponseCode);

		// All three values must be non-null to be stored. If any is null, the flow ends with an
		// error, which also clears the activation code and next state.
		if (orderId != null && purchaseReceipt != null && purchaseToken != null) {
			// Stored before the listener is told, so a handler that reads the preferences sees the
			// new receipt.
			updatePurchaseReceiptLocally(orderId, purchaseReceipt, purchaseToken, purchaseResponseCode);
			notifyListener("PURCHASE_RECEIPT_UPDATED");
		}
		else {
			Log.e(TAG, "Problems with the purchase data, it is missing");
			FirebaseCrashlytics.getInstance().recordException(new Exception("Problems with the purchase data, it is missing"));
			finishPurchaseFlow("PURCHASE_ERROR");
		}
	}

	/**
	 * Update the server with information about the purchase
	 * 
	 */
	@Override
	public UserSubscriberResponse processUpdateServerPurchaseInfo() {

		UserSubscriber userSubscriber = ObjectFactory.getBean(UserSubscriber.BEAN_NAME, UserSubscriber.class);

		UserSubscriberRequest request = new UserSubscriberRequest();
		request.setServerUrl(getParmServerUrl());
		request.setUser(Helper.getParmGoogleAccount(getContext()));
		request.setTravelDestinationId(getParmTravelDestinationId());
		request.setContext(getContext());
		request.setPreferences(getPrefs());
		// The server receives the next state stored in preferences, not the current one.
		request.setPurchaseState(EnumHelper.lookup(UserSubscriptionPurchaseState.class, getParmPurchaseNextState()));
		request.setSubscriptionPurchaseActivationCode(getParmPurchaseActivationCode());

		request.setPurchaseId(getParmPurchaseId());
		request.setPurchaseStoreId(getParmPurchaseStoreId());
		request.setPurchaseReceipt(getParmPurchaseReceipt());
		// Epoch milliseconds as a decimal string, taken at the moment the request is built.
		request.setDeviceTimestamp(String.valueOf(System.currentTimeMillis()));

		// Runs synchronously on the calling thread and returns the server's answer.
		UserSubscriberResponse response = userSubscriber.execute(request);

		final UserSubscriptionResult subscriptionResult = response.getSubscriptionResult();
		// Same three-part success test as processUpdateServer. Stored subscription data changes
		// only on full success.
		if (UserSubscriberResponse.Status.SUCCESS.equals(response.getStatus()) && subscriptionResult != null && ResponseStatus.SUCCESS.equals(subscriptionResult.getResponseStatus())) {
			updatePurchaseInfoAfterServerUpdate(subscriptionResult);
		}

		return response;
	}

	/**
	 * Store the purchase receipt data in the shared preferences, so they can be uploaded to the server
	 * 
	 */
	private void updatePurchaseReceiptLocally(String orderId, String purchaseReceipt, String purchaseSignature, int purchaseResponseCode) {

		final SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(getContext().getString(R.string.prefs_key_purch_id), orderId);
		editor.putString(getContext().getString(R.string.prefs_key_purch_token), purchaseSignature);
		editor.putString(getContext().getString(R.string.prefs_key_purch_receipt), purchaseReceipt);
		editor.putInt(getContext().getString(R.string.prefs_key_purch_response_code), purchaseResponseCode);

		// commit writes synchronously, so the values are on disk before the listener is notified.
		editor.commit();
	}

	/**
	 * Reset the stored purchase values in preparation for starting a purchase
	 * 
	 */
	private void updatePurchaseInfoAfterStartPurchaseFlow(String purchProdId, String purchProdType) {

		final SharedPreferences.Editor editor = getPrefs().edit();

		// The reset nulls product id and type too. The puts below come after it in the same
		// editor, so the new values win and one commit writes them together.
		updatePurchaseInfoResetAfterStartFlow(editor);

		editor.putString(getContext().getString(R.string.prefs_key_purch_prod_id), purchProdId);
		editor.putString(getContext().getString(R.string.prefs_key_purch_prod_type), purchProdType);

		editor.commit();
	}

	/**
	 * Update the stored purchase values after a successful purchase
	 * 
	 */
	private void updatePurchaseInfoAfterPurchaseSuccess() {
		String currentState = getPrefs().getString(getContext().getString(R.string.prefs_key_purch_next_state), null);
		final SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(getContext().getString(R.string.prefs_key_purch_curr_state), currentState);
		editor.commit();
	}

	/**
	 * Update the stored purchase values after updating the server with purchase information
	 * 
	 */
	private void updatePurchaseInfoAfterServerUpdate(UserSubscriptionResult subscriptionResult) {

		final SharedPreferences.Editor editor = getPrefs().edit();

		// Tokens 1 and 2 are written only when both times are present. Otherwise their earlier
		// values stay, while tokens 3 to 5 are always cleared.
		if (subscriptionResult.getSubscriptionStartTime() != null && subscriptionResult.getSubscriptionEndTime() != null) {
			editor.putString(getContext().getString(R.string.prefs_key_token_1), subscriptionResult.getSubscriptionStartTime());
			editor.putString(getContext().getString(R.string.prefs_key_token_2), subscriptionResult.getSubscriptionEndTime());
		}

		// clear the remaining token values
		editor.putString(getContext().getString(R.string.prefs_key_token_3), null);
		editor.putString(getContext().getString(R.string.prefs_key_token_4), null);
		editor.putString(getContext().getString(R.string.prefs_key_token_5), null);

		editor.commit();
	}

	/**
	 * Reset some of the stored purchase values after a purchase is finished
	 * 
	 */
	private void updatePurchaseInfoAfterFinishFlow() {

		final SharedPreferences.Editor editor = getPrefs().edit();
		// The purchase id and receipt stay stored until the next startPurchaseFlow resets them.
		editor.putString(getContext().getString(R.string.prefs_key_purch_activation_code), null);
		editor.putString(getContext().getString(R.string.prefs_key_purch_next_state), null);
		editor.commit();
	}

	/**
	 * Reset the purchase id, product id, product type and receipt
	 * 
	 */
	private void updatePurchaseInfoResetAfterStartFlow(SharedPreferences.Editor editor) {

		// In an Editor, putting null for a String removes that key.
		editor.putString(getContext().getString(R.string.prefs_key_purch_id), null);
		editor.putString(getContext().getString(R.string.prefs_key_purch_prod_id), null);
		editor.putString(getContext().getString(R.string.prefs_key_purch_prod_type), null);
		editor.putString(getContext().getString(R.string.prefs_key_purch_receipt), null);
	}

	// 1. Main parameters
	// =========================

	/**
	 * Parameter Server URL - main server URL from shared preferences
	 * 
	 */
	private String getParmServerUrl() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_server_url), null);
	}

	/**
	 * Parameter Travel Destination Id - main travel destination Id  from shared preferences
	 * 
	 */
	private String getParmTravelDestinationId() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_trav_dest_id), null);
	}

	// 2. Main purchasing parameters
	// =========================

	/**
	 * Parameter Purchase Receipt
	 * 
	 */
	private String getParmPurchaseReceipt() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_receipt), null);
	}

	// 3. Additional purchasing parameters
	// =========================	

	/**
	 * Parameter Product Consumable
	 * 
	 */
	private Boolean getParmProductConsumable() {
		return getPrefs().getBoolean(getContext().getString(R.string.prefs_key_prod_consumable), false);
	}

	// 4. Other purchasing parameters
	// =========================

	/**
	 * Parameter Purchase Order Id
	 * 
	 */
	private String getParmPurchaseId() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_id), null);
	}

	/**
	 * Parameter Purchase Product Id (i.e. Product)
	 * 
	 */
	private String getParmPurchaseProdId() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_prod_id), null);
	}

	/**
	 * Parameter Purchase Product Type
	 * 
	 */
	private String getParmPurchaseProdType() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_prod_type), null);
	}

	/**
	 * Parameter Purchase Store Id
	 * 
	 */
	private String getParmPurchaseStoreId() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_store_id), null);
	}

	/**
	 * Parameter Purchase Activation Code
	 * 
	 */
	private String getParmPurchaseActivationCode() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_activation_code), null);
	}

	/**
	 * Parameter Purchase Next State (i.e. this is the state that we will send to the server)
	 * 
	 */
	private String getParmPurchaseNextState() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_purch_next_state), null);
	}

	// 5. Security parameters
	// ===============================

	/**
	 * Parameter Security 1
	 * 
	 */
	private String getParmSecurity1() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_security_1), null);
	}

	/**
	 * Parameter Security 2
	 * 
	 */
	private String getParmSecurity2() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_security_2), null);
	}	

	/**
	 * Parameter Security 3
	 * 
	 */
	private String getParmSecurity3() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_security_3), null);
	}	

	/**
	 * Parameter Security 4
	 * 
	 */
	private String getParmSecurity4() {
		return getPrefs().getString(getContext().getString(R.string.prefs_key_security_4), null);
	}
	
}
