/*
 * Runs DataSyncService against the stub backend as the app starts it, then checks preferences,
 * database rows, content files and broadcasts. A clean sync must add the sample's rows and files,
 * remove stale content, record status and timing, and then start the local-data updater. Other
 * tests cover the attempt counter across runs, and refusal without a subscription or a network.
 * runService drives each run to its end by polling the service's stop flag, and count opens the
 * database file directly to check the rows.
 */
package com.bin.android.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.bin.android.R;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full data sync, DataSyncService started as the app starts it, against the stub backend. */
@RunWith(KauaiTestRunner.class)
public class DataSyncJobsTest {

    /**
     * Broadcast actions the sync sends, matched against the recorded broadcasts.
     */
    private static final String PROGRESS = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED";
    private static final String COMPLETED = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED";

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

    /** Intro step 7 starts a clean sync: the stale file goes, the guide's rows and files come, prefs and broadcasts follow. */
    @Test
    public void cleanSyncFromIntroFillsDatabaseAndContentFromServer() throws Exception {
        // The stub server is started before any request.
        host.startServer(new File("target/gmail-out"));
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        host.put(R.string.prefs_key_google_account, "a@example.com");
        // Content for place 999, which is not in the sample, stands for a file left by an earlier
        // sync; a clean sync must delete it.
        File stale = new File(Helper.getBaseContentDirectory(app), "entity/999/logo/logo.png");
        stale.getParentFile().mkdirs();
        new FileOutputStream(stale).close();

        Intent intent = new Intent(app, DataSyncService.class);
        intent.putExtra("dataSyncClean", true);
        runService(intent);

        assertEquals("COMPLETED_SUCCESS", host.get(R.string.prefs_key_update_status));
        // Six places and two promos are the sample's row counts.
        assertEquals(6, count("select count(*) from Entity"));
        assertEquals(2, count("select count(*) from EntityPromo"));
        // A logo for place 538 must have been downloaded into the content directory.
        assertTrue(new File(Helper.getBaseContentDirectory(app), "entity/538/logo/logo.png").isFile());
        assertFalse(stale.exists());
        assertTrue(Integer.parseInt(host.get(R.string.prefs_key_update_db_record_count)) > 0);
        assertTrue(Integer.parseInt(host.get(R.string.prefs_key_update_content_file_count)) > 0);
        assertTrue(Long.parseLong(host.get(R.string.prefs_key_update_end))
                >= Long.parseLong(host.get(R.string.prefs_key_update_start)));
        // On success, the success end time equals the run's end time.
        assertEquals(host.get(R.string.prefs_key_update_end), host.get(R.string.prefs_key_update_success_end));
        // A clean sync counts this as attempt 1.
        assertEquals("1", host.get(R.string.prefs_key_update_num_attempts));
        List<String> actions = broadcastActions();
        assertTrue(actions.contains(PROGRESS));
        // Progress broadcasts come first, and the completion broadcast is the last one sent.
        assertEquals(COMPLETED, actions.get(actions.size() - 1));
        // After the sync, the local-data updater is started in foreground mode.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(LocalDataUpdaterService.class.getName(), next.getComponent().getClassName());
        assertEquals("foreground", next.getStringExtra("serviceMode"));
    }

    /** A clean sync restarts the attempt count at 1; a plain one counts on. */
    @Test
    public void cleanSyncRestartsTheAttemptCount() throws Exception {
        host.setCurrentSubscription(AppMode.FREE_TRIAL);
        // With no active network, each run fails without reaching a server, yet the two plain runs
        // still count attempts up to 2.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        runService(new Intent(app, DataSyncService.class).putExtra("dataSyncClean", false));
        runService(new Intent(app, DataSyncService.class).putExtra("dataSyncClean", false));
        assertEquals("2", host.get(R.string.prefs_key_update_num_attempts));
        // The clean run then restarts the count at 1.
        runService(new Intent(app, DataSyncService.class).putExtra("dataSyncClean", true));
        assertEquals("1", host.get(R.string.prefs_key_update_num_attempts));
    }

    /** No current subscription (update screen's start): expired before any request; network down (the daily job's start): no connection. */
    @Test
    public void syncRefusedWithoutSubscriptionOrNetwork() throws Exception {
        // Port 0 takes a free port. The socket never accepts during the run, so any connection
        // attempt would be left waiting for the accept below.
        try (ServerSocket server = new ServerSocket(0)) {
            host.put(R.string.prefs_key_server_url, "http://localhost:" + server.getLocalPort());
            host.put(R.string.prefs_key_app_mode, AppMode.INITIAL.name());
            runService(new Intent(app, DataSyncService.class).putExtra("dataSyncClean", false));
            assertEquals("COMPLETED_FAILURE_SUBSCRIPTION_EXPIRED", host.get(R.string.prefs_key_update_status));
            // accept waits 200 ms; a timeout means no connection came in.
            server.setSoTimeout(200);
            try {
                server.accept().close();
                throw new AssertionError("the server was called");
            } catch (SocketTimeoutException expected) {
                // no request
            }
        }

        // The second case has a current subscription but no network.
        host.setCurrentSubscription(AppMode.PURCHASE_SUBSCRIPTION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DataSyncService service = runService(new Intent(app, DataSyncService.class)
                .putExtra("dataSyncClean", false).putExtra("serviceMode", "foreground"));
        assertEquals("COMPLETED_FAILURE_NO_NETWORK_CONNECTION", host.get(R.string.prefs_key_update_status));
        // A foreground run must also leave foreground state when it fails.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(COMPLETED, broadcastActions().get(broadcastActions().size() - 1));
    }

    /** Starts the service as the system would and waits until its worker thread has handled the intent. */
    private DataSyncService runService(Intent intent) throws InterruptedException {
        // The service is built with the intent, and onStartCommand is called as the system would.
        DataSyncService service = Robolectric.buildService(DataSyncService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // The test waits up to 60 s for stopSelf, and the failure message includes the last stored
        // status.
        long end = System.currentTimeMillis() + 60000;
        while (!shadowOf(service).isStoppedBySelf()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("sync did not end, status " + host.get(R.string.prefs_key_update_status));
            }
            Thread.sleep(50);
        }
        return service;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private int count(String sql) {
        // The database is opened read-only by its file name and closed after each query.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("travel_guide.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            // The query is expected to return one row, and its first column is read as the count.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
