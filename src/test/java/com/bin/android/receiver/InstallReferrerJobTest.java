/*
 * Checks that an install-referrer broadcast reaches InstallReferrerService and that the service
 * saves the referrer to preferences. A second broadcast sent in developer mode must leave the
 * first value unchanged.
 */
package com.bin.android.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bin.android.R;
import com.bin.android.service.InstallReferrerService;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The install-referrer broadcast reaches InstallReferrerService, which keeps the referrer unless in developer mode. */
@RunWith(KauaiTestRunner.class)
public class InstallReferrerJobTest {

    private TestSupport host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void referrerBroadcastIsSavedOutsideDeveloperMode() throws Exception {
        receive("utm_source=hotel");
        // Outside developer mode, the referrer from the broadcast is stored as it is.
        assertEquals("utm_source=hotel", host.get(R.string.prefs_key_install_referrer));

        // commit writes synchronously, so the flag is set before the next broadcast is handled.
        host.prefs.edit().putBoolean(app.getString(R.string.prefs_key_developer_mode), true).commit();
        receive("utm_source=web");
        // Still the first value, because the developer-mode run does not overwrite it.
        assertEquals("utm_source=hotel", host.get(R.string.prefs_key_install_referrer));
    }

    /** Sends the Play Store broadcast, then runs the service the receiver started until its worker is done. */
    private void receive(String referrer) throws InterruptedException {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper delivers the broadcast, so the receiver has started the service
        // before the next line looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InstallReferrerService.class.getName(), started.getComponent().getClassName());
        // The test builds the service with the intent the receiver started and calls
        // onStartCommand directly. It then polls for stopSelf for up to 10 s, because the work
        // runs off the test thread.
        InstallReferrerService service = Robolectric.buildService(InstallReferrerService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("referrer service did not end");
            }
            Thread.sleep(20);
        }
    }
}
