/*
 * Tests Subscription home, the purchase flow through the billing screen, and the subscription gate
 * on a secured list, using preferences and a backend reached through a SubscriptionCallRecorder.
 * setUp starts the host's server, puts the recorder in front of whatever server URL the
 * preferences held, points the app at the recorder and sets an account, so every backend call can
 * later be counted by path. The helpers open screens from their intents, run queued tasks and read
 * texts. trialAboutToPurchase and purchase together make up the purchase tests, and
 * forgetBillingSingletons runs before any billing screen is built. tearDown clears the static test
 * purchase so it cannot carry into the next test.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bin.android.billing.google.GoogleBillingClient;
import com.bin.android.billing.google.GooglePurchaseManager;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subscription home, the purchase, the subscription gate. */
@RunWith(KauaiTestRunner.class)
public class SubscriptionJobsTest {

    private static final String ACCOUNT = "traveler@example.com";
    private TestSupport host;
    private SubscriptionCallRecorder recorder;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        host.startServer(new File("target/gmail-out"));
        // Read before the next line overwrites it, so the recorder forwards to the original
        // server.
        recorder = new SubscriptionCallRecorder(host.get(R.string.prefs_key_server_url));
        host.put(R.string.prefs_key_server_url, recorder.url());
        host.put(R.string.prefs_key_google_account, ACCOUNT);
    }

    @After
    public void tearDown() {
        // testPurchase is static, so without this reset it would carry into the next test's
        // billing.
        BillingClient.testPurchase = null;
        // The recorder stops before the host closes the server it forwards to.
        recorder.stop();
        host.close();
    }

    @Test
    public void subscriptionHomeShowsTheTokensAndVerifyIsRefused() {
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_purch_curr_state, "TRIAL");
        // Kept so the test can show that the refused verification left the end token untouched.
        String token2 = host.get(R.string.prefs_key_token_2);
        Activity home = open(new Intent(host.context, SubscriptionHomeActivity.class)
                .putExtra("verificationMode", SubscriptionHomeActivity.Mode.NORMAL));

        // Tokens 1 and 2 decode to millisecond counts, which the screen shows through
        // Helper.formatDateTime.
        assertEquals(Helper.formatDateTime(Long.valueOf(Helper.decode(host.get(R.string.prefs_key_token_1)))),
                text(home, R.id.subscription_start_text));
        assertEquals(Helper.formatDateTime(Long.valueOf(Helper.decode(token2))), text(home, R.id.subscription_end_text));
        assertEquals("CURRENT", text(home, R.id.subscription_status_text));
        assertEquals("TRIAL", text(home, R.id.subscription_type_text));

        // The click queues the verifier call, and runTasks makes it happen before the checks.
        home.findViewById(R.id.verification_button).performClick();
        host.runTasks();
        // Exactly one verifier request reached the backend through the recorder.
        assertEquals(1, recorder.callsTo("POST /user/" + ACCOUNT + "/verifier.xml").size());
        assertEquals("An error occurred verifying the user, please retry again", text(home, R.id.verification_message));
        // No screen is started, and token 2 and the FREE_TRIAL mode stay as they were, so a
        // refused verification changes nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(token2, host.get(R.string.prefs_key_token_2));
        assertEquals("FREE_TRIAL", host.get(R.string.prefs_key_app_mode));
    }

    @Test
    public void unpaidBillingEndsWithoutAPurchase() throws Exception {
        // testPurchase is left unset here, so billing ends without a purchase.
        trialAboutToPurchase();
        Intent result = purchase();

        assertEquals(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_ERROR, result.getSerializableExtra("verificationMode"));
        assertEquals("FREE_TRIAL", host.get(R.string.prefs_key_app_mode));
        // When billing returns nothing, no purchase id is stored and no subscriber call is made.
        assertNull(host.get(R.string.prefs_key_purch_id));
        assertEquals(0, recorder.callsTo("subscriber.xml").size());
    }

    @Test
    public void paidPurchaseGoesToTheSubscriberWhichRefuses() throws Exception {
        // The receipt JSON the Purchase is built from; its order id is what the app must send and
        // store.
        String receipt = "{\"orderId\":\"GPA.3300-0001\",\"purchaseToken\":\"purchase-token-1\",\"productId\":\"kauai_guide_30d\"}";
        BillingClient.testPurchase = new Purchase(receipt, "signature");
        trialAboutToPurchase();
        String token2 = host.get(R.string.prefs_key_token_2);

        Intent result = purchase();

        // Exactly one subscriber call must carry both the order id and the PURCHASE state; if
        // either is missing, the assertion message prints the whole call.
        List<String> sent = recorder.callsTo("POST /user/" + ACCOUNT + "/subscriber.xml");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("GPA.3300-0001") && sent.get(0).contains("PURCHASE"));
        // The order id is stored even though the backend refuses, while mode, current state and
        // token 2 keep their trial values.
        assertEquals("GPA.3300-0001", host.get(R.string.prefs_key_purch_id));
        assertEquals(SubscriptionHomeActivity.Mode.SUBSCRIPTION_PURCHASE_ERROR, result.getSerializableExtra("verificationMode"));
        assertEquals("FREE_TRIAL", host.get(R.string.prefs_key_app_mode));
        assertEquals("TRIAL", host.get(R.string.prefs_key_purch_curr_state));
        assertEquals(token2, host.get(R.string.prefs_key_token_2));
    }

    @Test
    public void gateOnASecuredScreen() throws Exception {
        // The list reads the database and this test skips the first start, so the bundled copy is
        // put in place first.
        copyBundledDatabase();
        long now = System.currentTimeMillis();

        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        // Case 1: an end token 60 s in the past makes the gate start Subscription home in
        // SUBSCRIPTION_EXPIRED mode and leaves the list empty.
        host.put(R.string.prefs_key_token_2, Helper.encode(String.valueOf(now - 60000L)));
        Activity list = open(introsIntent());
        Intent gate = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriptionHomeActivity.Mode.SUBSCRIPTION_EXPIRED, gate.getSerializableExtra("verificationMode"));
        assertEquals(0, listed(list));
        // Opening the gate's intent shows the expired message.
        assertEquals("Subscription expired", text(open(gate), R.id.verification_message));

        // Each case calls setCurrentSubscription again and then changes a single preference.
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        // Case 2: a token 6 value 11 minutes ahead of the clock leads to TIME_CHECK_INVALID;
        // unlike token 2, it is stored as plain digits and not encoded.
        host.put(R.string.prefs_key_token_6, String.valueOf(now + 11 * 60000L));
        list = open(introsIntent());
        gate = shadowOf(list).getNextStartedActivity();
        assertEquals(SubscriptionHomeActivity.Mode.TIME_CHECK_INVALID, gate.getSerializableExtra("verificationMode"));
        assertEquals(0, listed(list));

        // Case 3: with no change after setCurrentSubscription, no gate is started and the list
        // shows its one intro.
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        list = open(introsIntent());
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(1, listed(list));
    }

    /** A current trial whose next step is the purchase, as the verifier leaves the prefs. */
    private void trialAboutToPurchase() throws Exception {
        // Must come before the first billing screen is built, so the billing objects are made for
        // this test's context.
        forgetBillingSingletons();
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_purch_curr_state, "TRIAL");
        // The current state is TRIAL and the next is PURCHASE; the product fields below feed the
        // purchase screen's message.
        host.put(R.string.prefs_key_purch_next_state, "PURCHASE");
        host.put(R.string.prefs_key_prod_id, "kauai_guide_30d");
        host.put(R.string.prefs_key_prod_type, "inapp");
        host.put(R.string.prefs_key_prod_desc, "30 day subscription");
        host.put(R.string.prefs_key_prod_price, "$4.99");
    }

    /** Subscription purchase → Google billing → back; the purchase screen's result. */
    private Intent purchase() throws Exception {
        Activity purchase = open(new Intent(host.context, SubscriptionPurchaseActivity.class));
        // The message combines the product description and price that trialAboutToPurchase put.
        assertEquals("Purchase a 30 day subscription for $4.99", text(purchase, R.id.subscription_message));

        purchase.findViewById(R.id.subscription_button).performClick();
        // The purchase screen starts billing for a result, and that same intent builds the billing
        // screen.
        ShadowActivity.IntentForResult billingIntent = shadowOf(purchase).getNextStartedActivityForResult();
        Activity billing = open(billingIntent.intent);
        // A real 30 s deadline; each turn takes at least 20 ms of real time, so the loop makes
        // about 1500 turns at most while the Robolectric clock moves 2 s per turn.
        long until = System.currentTimeMillis() + 30000;
        while (!billing.isFinishing() && System.currentTimeMillis() < until) {
            // the billing screen checks its purchase manager on its own thread every 2 s of the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(20);
        }
        assertTrue("billing did not end", billing.isFinishing());
        // Hands the billing screen's result code and intent back to the purchase screen, as the
        // system would for startActivityForResult.
        shadowOf(purchase).receiveResult(billingIntent.intent, shadowOf(billing).getResultCode(),
                shadowOf(billing).getResultIntent());
        // The purchase screen must finish with RESULT_OK; the tests read the outcome from the
        // verificationMode extra of its result.
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        return shadowOf(purchase).getResultIntent();
    }

    /** The purchase manager and billing client are process singletons holding an earlier test's context. */
    @SuppressWarnings("unchecked")
    private static void forgetBillingSingletons() throws Exception {
        // INSTANCE is static, which is why it is read with get(null).
        Field instance = ObjectFactory.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Field singletons = ObjectFactory.class.getDeclaredField("singletonMap");
        singletons.setAccessible(true);
        Map<String, Object> map = (Map<String, Object>) singletons.get(instance.get(null));
        // Only these two entries are removed; the other singletons in the map stay.
        map.remove(GooglePurchaseManager.BEAN_NAME);
        map.remove(GoogleBillingClient.BEAN_NAME);
    }

    /** The sample database in place, as the first-run initialization copies it. */
    private void copyBundledDatabase() throws Exception {
        File db = host.context.getDatabasePath("travel_guide.db");
        // The databases directory may not exist yet in a fresh test context.
        db.getParentFile().mkdirs();
        try (InputStream asset = host.context.getAssets().open("travel_guide.db")) {
            // REPLACE_EXISTING overwrites any database already at that path.
            Files.copy(asset, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The intros list, with the criteria the home screen's "Intros" passes. */
    private Intent introsIntent() {
        TaggableObjectSearchCriteria criteria = new TaggableObjectSearchCriteria();
        criteria.addTypeId("OVERVIEW");
        criteria.addBusinessStatusId("OPEN");
        criteria.addBusinessStatusId("CLOSED_TEMP");
        criteria.setSearchResultsTitle("Introduction");
        criteria.setUISearch();
        criteria.setHidePrice();
        // The criteria travel as the taggableObjectSearchCriteria extra.
        return new Intent(host.context, TaggableObjectListActivity.class).putExtra("taggableObjectSearchCriteria", criteria);
    }

    private static int listed(Activity list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.taggable_object_list)).getAdapter();
        // A list that was never given an adapter counts as 0, which is what the gated cases
        // expect.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private Activity open(Intent intent) {
        try {
            // The class is looked up from the intent's component, so any explicit intent can be
            // opened, including the gate's.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            host.runTasks();
            return activity;
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so callers fail the test without declaring it.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int viewId) {
        CharSequence text = ((TextView) activity.findViewById(viewId)).getText();
        // A TextView with null text yields null rather than throwing.
        return text == null ? null : text.toString();
    }
}
