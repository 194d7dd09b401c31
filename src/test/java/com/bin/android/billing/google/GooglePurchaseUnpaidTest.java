/*
 * Drives one purchase attempt under the project's test runner and judges it by recording every
 * message the billing code posts to a main-looper handler. setUp drops cached billing beans so
 * this test builds them on its own context. The test seeds purchase preferences and snapshots
 * them, then runs init, the support check, the purchase flow and the request in that order, and
 * idles the looper so queued messages are delivered before anything is asserted.
 */
package com.bin.android.billing.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bin.android.R;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.ObjectFactory;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GooglePurchaseManagerImpl, driven as the billing screen drives it, against the unpaid billing
 * stand-in: the flow ends without a purchase and the subscription state in the preferences stays as it was
 * (only the product being asked for is noted).
 */
@RunWith(KauaiTestRunner.class)
public class GooglePurchaseUnpaidTest {

    private TestSupport host;
    /**
     * Action names in delivery order; only the last is asserted, so earlier progress messages may
     * vary.
     */
    private final List<String> actions = new ArrayList<>();
    /**
     * Last purchase response carried by any message; stays null if none carried one, and the
     * status assertion would then throw NullPointerException.
     */
    private GoogleBillingResponseRequestPurchase purchaseResponse;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // The billing beans are singletons of the process: drop the ones an earlier test built on its own context.
        Field instanceField = ObjectFactory.class.getDeclaredField("INSTANCE");
        instanceField.setAccessible(true);
        Field mapField = ObjectFactory.class.getDeclaredField("singletonMap");
        mapField.setAccessible(true);
        // INSTANCE is static, so get(null) reads it; the map's types are not known here, hence the
        // wildcards.
        Map<?, ?> singletons = (Map<?, ?>) mapField.get(instanceField.get(null));
        singletons.remove(GooglePurchaseManager.BEAN_NAME);
        singletons.remove(GoogleBillingClient.BEAN_NAME);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so the host is always closed.
        host.close();
    }

    @Test
    public void unpaidPurchaseEndsWithoutPurchaseAndKeepsSubscriptionState() {
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_purch_curr_state, "TRIAL");
        host.put(R.string.prefs_key_purch_next_state, "PURCHASE");
        host.put(R.string.prefs_key_purch_activation_code, "ACT-1");
        host.put(R.string.prefs_key_purch_store_id, "google");
        host.put(R.string.prefs_key_prod_id, "kauai_guide_1y");
        host.put(R.string.prefs_key_prod_type, "inapp");
        // Copied into a new map so later preference writes cannot alter the snapshot compared at
        // the end.
        Map<String, Object> before = new HashMap<>(host.prefs.getAll());
        Context appContext = host.context.getApplicationContext();
        // Robolectric builds the activity without creating it; it only serves as the screen the
        // purchase request is launched from.
        Activity screen = Robolectric.buildActivity(Activity.class).get();

        // Bound to the main looper, so posted messages wait in its queue until the looper is idled
        // below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                actions.add(msg.getData().getString(GoogleBillingConstants.MESSAGE_ACTION));
                // Only messages with a purchase response payload overwrite purchaseResponse;
                // others just add their action.
                if (msg.getData().containsKey(GoogleBillingConstants.MESSAGE_DATA_REQUEST_PURCHASE_RESPONSE)) {
                    purchaseResponse = (GoogleBillingResponseRequestPurchase) msg.getData()
                            .getSerializable(GoogleBillingConstants.MESSAGE_DATA_REQUEST_PURCHASE_RESPONSE);
                }
            }
        };
        GooglePurchaseManager manager = ObjectFactory.getBean(GooglePurchaseManager.BEAN_NAME,
                GooglePurchaseManager.class, new Object[] {appContext});
        manager.registerUiListener(handler);
        // The client gets the same handler, so its messages land in the same actions list.
        ObjectFactory.getBean(GoogleBillingClient.BEAN_NAME, GoogleBillingClient.class, new Object[] {appContext})
                .registerUiListener(handler);
        manager.init();
        // Checked right after init returns, so init must have finished synchronously for the test
        // to pass.
        assertTrue(manager.isInitFinished());
        assertEquals(GooglePurchaseManager.GoogleStatusBillingSupported.SUPPORTED,
                manager.processBillingSupported().getStatus());
        manager.startPurchaseFlow("kauai_guide_1y", "inapp");
        manager.processRequestPurchase(screen);
        // Delivers every queued message; without it the handler never runs and actions stays
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        manager.unregisterUiListener();
        manager.release();

        // Only the final action is checked, so extra messages before completion do not fail the
        // test.
        assertEquals(GoogleBillingConstants.MESSAGE_REQUEST_PURCHASE_COMPLETED, actions.get(actions.size() - 1));
        assertEquals(GooglePurchaseManager.GoogleStatusRequestPurchase.FAILURE, purchaseResponse.getStatus());
        assertEquals(GoogleResponseCode.RESULT_USER_CANCELED, purchaseResponse.getResponseCode());
        Map<String, Object> after = new HashMap<>(host.prefs.getAll());
        // remove returns the value and drops the key, so after both removals the equality below
        // compares every remaining preference with the snapshot.
        assertEquals("kauai_guide_1y", after.remove(host.context.getString(R.string.prefs_key_purch_prod_id)));
        assertEquals("inapp", after.remove(host.context.getString(R.string.prefs_key_purch_prod_type)));
        assertEquals(before, after);
    }
}
