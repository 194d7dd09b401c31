/*
 * Runs a Google Play purchase as a state machine driven by messages handled on a background
 * HandlerThread. When the activity resumes in INITIAL mode, it shows a spinner, creates the
 * purchase manager, registers the handler with the manager and the billing client, and schedules
 * delayed initialization checks. Once initialization finishes, billing support is checked and the
 * purchase flow starts. Later callback messages move the Mode through receipt update, consume and
 * server update, each step calling the next purchase manager operation. Success, cancel, error and
 * timeout messages end through cleanupAndExit, which releases the manager and returns a
 * SubscriptionHomeActivity.Mode to the caller.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bin.android.billing.google.GoogleBillingClient;
import com.bin.android.billing.google.GoogleBillingResponseBillingSupported;
import com.bin.android.billing.google.GoogleBillingResponseRequestPurchase;
import com.bin.android.billing.google.GooglePurchaseManager;
import com.bin.android.billing.google.GoogleResponseCode;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GoogleBillingActivity  extends BaseUnsecuredActivity {

    // **** Fields ****
    private static final String TAG = GoogleBillingActivity.class.getName();

    /**
     * Milliseconds between initialization checks. Checks run at about 2, 4, 6, 8, 10 and 12
     * seconds; the sixth failed check gives up, so initialization gets roughly 12 seconds.
     */
    private final static long INITIALIZATION_DELAY = 2000;

    // ## UI fields ##
    private ProgressDialog progressDialog;

    // ## Internal processing fields ##
    // * internal mode *
    private Mode mode = Mode.INITIAL;

    // * purchase manager *
    private GooglePurchaseManager purchaseManager;

    // ## Messaging fields ##

    // handler/thread - asynchronous messages
    private HandlerThread handlerThread = new HandlerThread("billing");
    /**
     * Created in onCreate on the billing thread's looper and set to null in onDestroy. Every
     * message is handled off the UI thread, which is why UI work is posted with runOnUiThread.
     */
    private GoogleBillingActivity.MyHandler handler = null;

    // initialization flags
    private int initializationCheckCount;

    // **** Methods & constructors ****

    private Mode getMode() {
        return mode;
    }

    private void setMode(Mode aNewValue) {
        mode = aNewValue;
    }

    private GooglePurchaseManager getPurchaseManager() {
        return purchaseManager;
    }
    private void setPurchaseManager(GooglePurchaseManager aNewValue) {
        purchaseManager = aNewValue;
    }

    /**
     * Called from the handler thread. The mode is set to END and the manager is released first, so
     * no further manager calls are made. The result Intent carries the enum, which is
     * Serializable, under "verificationMode". Dismissal and finish are posted to the UI thread.
     */
    private void cleanupAndExit(final SubscriptionHomeActivity.Mode aVerificationMode) {

        // cleanup routines
        setMode(Mode.END);
        releasePurchaseManager();

        // set the result and verification mode to return to previously called activity
        Intent intentResult = new Intent();
        intentResult.putExtra("verificationMode", aVerificationMode);
        setResult(Activity.RESULT_OK, intentResult);

        // have to execute this activity "exit" on the UI thread
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dismiss any progress dialog
                dismissProgressDialogIfShowing();

                // now finish
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setup screen
        setContentView(R.layout.billing_google);
        initToolbarWithoutNavigation();

        // always start in initial mode
        setMode(Mode.INITIAL);

        // Created once and reused. PURCHASE_RECEIPT_UPDATED later changes its text and shows it
        // again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Initializing Purchase...");
        progressDialog.setCancelable(true);

        // Start background looper thread for processing messages from the billing callbacks.
        handlerThread.start();

        // Create processing Handler, which runs in looper thread
        handler = new GoogleBillingActivity.MyHandler(handlerThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // reset toolbar title
        if (toolbar != null) {
            toolbar.setTitle("Google Play Purchase");
        }

        // init
        if (Mode.INITIAL.equals(getMode())) {
            // The flow starts whenever the activity resumes in INITIAL mode. Mode leaves INITIAL
            // only when an initialization check succeeds.
            progressDialog.show();

            // create and init PurchaseManager
            initPurchaseManager();

            // wait for x seconds and then start checking
            sendCheckInitializationMessage(INITIALIZATION_DELAY);
        }

        // returning to this screen while the server is being updated
        else if (Mode.UPDATE_SERVER.equals(getMode())) {
            // Only records the state. handleMessage routes on the action string alone and never
            // reads the mode.
            setMode(Mode.END);
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed on pause. It is shown again only by onResume in INITIAL mode or
        // by PURCHASE_RECEIPT_UPDATED.
        super.onPause();

        // dismiss any progress dialog
        dismissProgressDialogIfShowing();
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages that are already due run, and drops delayed ones such as
        // pending initialization checks.
        super.onDestroy();

        // thread cleanup (remove refs)
        handlerThread.quitSafely();
        handler = null;
        handlerThread = null;
    }

    // *** MESSAGES/THREADING ***

    /**
     * The MyHandler class receives messages from the Google Billing callbacks
     */

    private class MyHandler extends Handler {


        /**
         * Constructor
         */
        public MyHandler(Looper looper) {
            // Binding to the given looper makes handleMessage run on the billing thread, not the
            // UI thread.
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.getData() == null) {
                return;
            }

            // The action string picks the step. A string that matches no case is ignored.
            String action = msg.getData().getString("MESSAGE_ACTION");

            switch (action) {

                case "REQUEST_PURCHASE_COMPLETED":
                    // Only SUCCESS status together with RESULT_OK forwards the order id, receipt,
                    // token and purchase response code. The chain then continues with
                    // PURCHASE_RECEIPT_UPDATED.
                    GoogleBillingResponseRequestPurchase resp = (GoogleBillingResponseRequestPurchase) msg.getData().getSerializable("DATA_REQUEST_PURCHASE_RESPONSE");

                    if (GooglePurchaseManager.GoogleStatusRequestPurchase.SUCCESS.equals(resp.getStatus())) {

                        // Pass the purchase data on to the purchase manager for receipt update.
                        if (GoogleResponseCode.RESULT_OK.equals(resp.getResponseCode())) {
                            setMode(Mode.PURCHASE_IN_PROGRESS);
                            getPurchaseManager().processPurchaseReceiptUpdate(resp.getPurchaseOrderId(), resp.getPurchaseReceipt(), resp.getPurchaseToken(), resp.getPurchaseResponseCode());
                        }

                        else {
                            String errMsg = "Problems completing the purchase, Google Billing response code = " + resp.getResponseCode().getCode();
                            Log.e(TAG, errMsg);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(errMsg));
                            // Queued on this same handler, so it runs after the current message
                            // and exits with SUBSCRIPTION_PURCHASE_ERROR.
                            sendPurchaseErrorMessage();
                        }
                    }

                    else {
                        // A user cancel here logs an analytics event instead of a crash report. It
                        // still sends PURCHASE_ERROR, so the caller receives
                        // SUBSCRIPTION_PURCHASE_ERROR, not CANCELED_BY_USER.
                        if (GoogleResponseCode.RESULT_USER_CANCELED.equals(resp.getResponseCode())) {
                            reportAnalyticsUserCancelledPurchase();
                        } else {
                            String errMsg = "Problems completing the purchase, Google Billing response code = " + resp.getResponseCode().getCode();
                            Log.e(TAG, errMsg);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(errMsg));
                        }
                        sendPurchaseErrorMessage();
                    }
                    break;

                case "PURCHASE_RECEIPT_UPDATED":
                    // The dialog is shown through the UI thread because views cannot be touched
                    // from the handler thread. Consuming the purchase then runs here.
                    setMode(Mode.UPDATE_RECEIPT);

                    GoogleBillingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("Finalizing Purchase...");
                            progressDialog.show();
                        }
                    });

                    getPurchaseManager().processConsumePurchase();
                    break;

                case "PURCHASE_CONSUMED":
                    // After consumption the manager is asked to update the server. UPDATE_SERVER
                    // and then PURCHASE_SUCCESS are the expected next actions.
                    setMode(Mode.CONSUME_PURCHASE);
                    getPurchaseManager().processUpdateServer();
                    break;

                case "UPDATE_SERVER":
                    setMode(Mode.UPDATE_SERVER);
                    break;

                case "PURCHASE_SUCCESS":
                    // cleanupAndExit only posts finish, so the app mode update and the broadcast
                    // below still run even though they come after it.
                    reportAnalytics();

                    // finish process
                    cleanupAndExit(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_SUCCESS);

                    // update member state
                    updateParmAppMode(AppMode.PURCHASE_SUBSCRIPTION);

                    // broadcast completion of purchase, subscription info
                    Intent returnIntent = new Intent("com.bin.android.tg_kauai.SUB_DATA_UPDATED");
                    sendBroadcast(returnIntent);
                    break;

                case "CHECK_INITIALIZATION":
                    // Worked trace: at count 1 to 5 with init unfinished, another check is
                    // scheduled; at count 6, the branch below exits with an error.
                    initializationCheckCount += 1;
                    if (getPurchaseManager() != null && getPurchaseManager().isInitFinished()) {
                        setMode(Mode.BILLING_SUPPORTED);
                        // Billing support is checked only after the manager reports initialization
                        // finished.
                        processBillingSupported();
                    }
                    else if (initializationCheckCount <= 5) {
                        // wait for x more seconds and then process an initialization check again
                        sendCheckInitializationMessage(INITIALIZATION_DELAY);
                    } else {
                        // Gives up after six checks, about 12 seconds, with
                        // SUBSCRIPTION_PURCHASE_ERROR.
                        cleanupAndExit(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_ERROR);
                    }
                    break;

                case "PURCHASE_CANCELED_BY_USER":
                    cleanupAndExit(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_CANCELED_BY_USER);
                    break;

                case "PURCHASE_CANCELED_BY_ORDER_PROCESS":
                    cleanupAndExit(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_CANCELED_BY_ORDER_PROCESS);
                    break;

                case "PURCHASE_ERROR":
                    cleanupAndExit(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_ERROR);
                    break;
            }}
    }

    /**
     * sendCheckInitializationMessage - fires a message that will initiate a check to verify that the
     * PurchaseManager has finished initialization.
     */
    private boolean sendCheckInitializationMessage(long aDelayMills) {
        // The action travels in the Message data bundle under "MESSAGE_ACTION", the key that
        // handleMessage reads. The result is false if the looper has already quit.
        Message msg = new Message();
        msg.getData().putString("MESSAGE_ACTION", "CHECK_INITIALIZATION");

        return handler.sendMessageDelayed(msg, aDelayMills);
    }

    private boolean sendPurchaseErrorMessage() {
        Message msg = new Message();
        msg.getData().putString("MESSAGE_ACTION", "PURCHASE_ERROR");

        return handler.sendMessage(msg);
    }

    // **** UI METHODS ****

    /**
     * Dismiss the progress dialog, if it is currently shown.
     */
    private void dismissProgressDialogIfShowing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // **** INTERNAL PROCESSING ****

    // *** Basics ***

    private void initPurchaseManager() {
        // Looked up by bean name, with the application context passed as the constructor argument.
        setPurchaseManager(ObjectFactory
                .getBean(GooglePurchaseManager.BEAN_NAME,
                        GooglePurchaseManager.class,
                        new Object[]{this.getApplicationContext()}));

        // The manager and the billing client both post their callbacks to this one handler.
        getPurchaseManager().registerUiListener(handler);

        // register with billing client
        GoogleBillingClient billingClient = ObjectFactory
                .getBean(GoogleBillingClient.BEAN_NAME,
                        GoogleBillingClient.class,
                        new Object[]{this.getApplicationContext()});
        billingClient.registerUiListener(handler);

        // Completion is detected by polling isInitFinished through CHECK_INITIALIZATION messages,
        // not by a callback.
        getPurchaseManager().init();
    }

    private void releasePurchaseManager() {
        // The null guard makes repeat calls do nothing, and the field is cleared after release.
        if (getPurchaseManager() != null) {
            getPurchaseManager().unregisterUiListener();
            getPurchaseManager().release();
            setPurchaseManager(null);
        }
    }


    // *** Initial checks and start purchase ***

    /**
     * processBillingSupported - this method will ensure that billing on the device is supported
     */
    private void processBillingSupported() {
        // A synchronous check. If billing is unsupported, it is only logged and reported to
        // Crashlytics; no message is sent from here.
        GoogleBillingResponseBillingSupported response = getPurchaseManager().processBillingSupported();
        if (GooglePurchaseManager.GoogleStatusBillingSupported.SUPPORTED.equals(response.getStatus())) {
            setMode(Mode.START_PURCHASE);
            processStartPurchase();
        }
        else {
            String errMsg = "Problems checking the availability of the Google Billing service";
            Log.e(TAG, errMsg);
            FirebaseCrashlytics.getInstance().recordException(new Exception(errMsg));
        }
    }

    private void processStartPurchase() {
        // Consume prior purchases (developer mode only)
        if (Helper.getParmDeveloperMode(this) && getParmConsumePriorPurchases()) {
            // Prior purchases are consumed only when both developer mode and the consume
            // preference are on.
            getPurchaseManager().processConsumePriorPurchases();
        }

        // process start purchase
        getPurchaseManager().startPurchaseFlow(getParmProductId(), getParmProductType());

        // start purchase
        getPurchaseManager().processRequestPurchase(this);
    }

    private String getParmProductId() {
        // Product id and type come from preferences and are null when not stored. They are passed
        // to startPurchaseFlow as they are.
        return  getPrefs().getString( getString(R.string.prefs_key_prod_id ), null );
    }

    private String getParmProductType() {
        return  getPrefs().getString( getString(R.string.prefs_key_prod_type ), null );
    }

    private boolean getParmConsumePriorPurchases() {
        // Defaults to false when the preference is absent.
        return  getPrefs().getBoolean( getString(R.string.prefs_key_purch_consume_prior_purchases ), false);
    }

    // *** reporting ***

    private void reportAnalytics() {
        // Analytics run only outside developer mode. The referrer parameter is added only when an
        // install referrer was stored.
        if (!Helper.getParmDeveloperMode(this)) {
            // retrieve install-referrer
            String installReferrer = PreferenceManager.getDefaultSharedPreferences(this).getString(
                    getString(R.string.prefs_key_install_referrer), null);

            Bundle eventParmBundle = new Bundle();

            // add referrer, only if exists
            if (installReferrer != null) {
                eventParmBundle.putString("referrer", installReferrer);
            }
            ((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("app_mode_purchase_subscription", eventParmBundle);
        }
    }


    private void reportAnalyticsUserCancelledPurchase() {
        // Logs the cancel event with an empty parameter bundle, and only outside developer mode.
        if (!Helper.getParmDeveloperMode(this)) {
            Bundle eventParmBundle = new Bundle();

            ((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("purchase_cancelled_by_user", eventParmBundle);
        }
    }


    // **** ENUMS ****


    private enum Mode {
        /**
         * The usual success path runs INITIAL, BILLING_SUPPORTED, START_PURCHASE,
         * PURCHASE_IN_PROGRESS, UPDATE_RECEIPT, CONSUME_PURCHASE, UPDATE_SERVER, then END when
         * cleanupAndExit runs.
         */
        INITIAL, BILLING_SUPPORTED, START_PURCHASE, PURCHASE_IN_PROGRESS, UPDATE_RECEIPT, CONSUME_PURCHASE, UPDATE_SERVER, END
    }
}
