/*
 * Checks the Updates screen against data-sync and local-update records written straight into
 * preferences in setUp, then checks its refresh on two broadcasts and the service each button
 * starts. Times are epoch milliseconds stored as strings. The screen shows start and end times
 * through Helper.formatDateTime, and durations as end minus start in ms. The R here is
 * com.bin.android.R, so the preference keys and view ids come from that package's resources.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bin.android.R;
import com.bin.android.service.DataSyncService;
import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Updates screen shows the last and the last successful data sync and local update from the
 * preferences the two services write, refreshes on their broadcasts, and its four buttons start the services.
 */
@RunWith(KauaiTestRunner.class)
public class UpdateHomeJobTest {

    /**
     * SYNC is the last sync attempt, GOOD_SYNC the last successful one and LOCAL the last local
     * update, all in epoch milliseconds.
     */
    private static final long SYNC = 1_800_000_000_000L;
    private static final long GOOD_SYNC = 1_799_000_000_000L;
    private static final long LOCAL = 1_800_100_000_000L;

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // The last sync failed with 0 records and 0 files, while the last success below counts 412
        // records and 57 files, so the screen must keep the two apart.
        host.put(R.string.prefs_key_update_status, "COMPLETED_FAILURE_NO_NETWORK_CONNECTION");
        host.put(R.string.prefs_key_update_start, String.valueOf(SYNC));
        // 2500 ms after SYNC, which shows as "2500 ms".
        host.put(R.string.prefs_key_update_end, String.valueOf(SYNC + 2500));
        host.put(R.string.prefs_key_update_db_record_count, "0");
        host.put(R.string.prefs_key_update_content_file_count, "0");
        host.put(R.string.prefs_key_update_success_start, String.valueOf(GOOD_SYNC));
        // 61000 ms after GOOD_SYNC, which shows as the success duration "61000 ms".
        host.put(R.string.prefs_key_update_success_end, String.valueOf(GOOD_SYNC + 61000));
        host.put(R.string.prefs_key_update_success_db_record_count, "412");
        host.put(R.string.prefs_key_update_success_content_file_count, "57");
        host.put(R.string.prefs_key_local_update_status, "COMPLETED_SUCCESS");
        // The last local update and its last success are the same 300 ms run.
        host.put(R.string.prefs_key_local_update_start, String.valueOf(LOCAL));
        host.put(R.string.prefs_key_local_update_end, String.valueOf(LOCAL + 300));
        host.put(R.string.prefs_key_local_update_success_start, String.valueOf(LOCAL));
        host.put(R.string.prefs_key_local_update_success_end, String.valueOf(LOCAL + 300));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void showsLastAndLastSuccessfulUpdatesAndStartsTheServices() {
        // With a purchased subscription the sync block is visible, unlike initial mode in the
        // second test.
        host.setCurrentSubscription(AppMode.PURCHASE_SUBSCRIPTION);
        UpdateHomeActivity screen = Robolectric.buildActivity(UpdateHomeActivity.class).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.data_sync_layout).getVisibility());
        assertEquals("COMPLETED_FAILURE_NO_NETWORK_CONNECTION", text(screen, R.id.update_status_text));
        assertEquals(Helper.formatDateTime(SYNC), text(screen, R.id.update_start_text));
        assertEquals("2500 ms", text(screen, R.id.update_duration_text));
        assertEquals("0", text(screen, R.id.update_db_record_count_text));
        assertEquals(Helper.formatDateTime(GOOD_SYNC + 61000), text(screen, R.id.update_success_end_text));
        assertEquals("61000 ms", text(screen, R.id.update_success_duration_text));
        assertEquals("412", text(screen, R.id.update_success_db_record_count_text));
        assertEquals("57", text(screen, R.id.update_success_content_file_count_text));
        assertEquals("COMPLETED_SUCCESS", text(screen, R.id.local_update_status_text));
        assertEquals(Helper.formatDateTime(LOCAL + 300), text(screen, R.id.local_update_end_text));
        assertEquals("300 ms", text(screen, R.id.local_update_success_duration_text));

        // Preferences change first and the broadcasts follow; idling the main looper delivers
        // them, so the screen rereads the new statuses.
        host.put(R.string.prefs_key_update_status, "RUNNING_STEP1_START");
        screen.sendBroadcast(new Intent("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED"));
        host.put(R.string.prefs_key_local_update_status, "RUNNING");
        // Both actions are sent before a single idle, and each status must then show its new
        // value.
        screen.sendBroadcast(new Intent("com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RUNNING_STEP1_START", text(screen, R.id.update_status_text));
        assertEquals("RUNNING", text(screen, R.id.local_update_status_text));

        // buttons[i] goes with expected[i]: the service class, the extra name and the extra's
        // expected value.
        int[] buttons = {R.id.update_button, R.id.update_clean_button, R.id.dailyUpdatesButton, R.id.dailyUpdatesCleanButton};
        String[][] expected = {
            {DataSyncService.class.getName(), "dataSyncClean", "false"},
            {DataSyncService.class.getName(), "dataSyncClean", "true"},
            {LocalDataUpdaterService.class.getName(), "localDataUpdateClean", "false"},
            {LocalDataUpdaterService.class.getName(), "localDataUpdateClean", "true"},
        };
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // Each click must start a service; taking the intent off the queue means the next
            // click is checked on its own.
            Intent started = shadowOf(screen).getNextStartedService();
            assertEquals(expected[i][0], started.getComponent().getClassName());
            // The extra name doubles as the failure message; a missing extra reads as false.
            assertEquals(expected[i][1], expected[i][2], String.valueOf(started.getBooleanExtra(expected[i][1], false)));
        }
    }

    /** A first start (initial mode) cannot sync, so only the local update is shown. */
    @Test
    public void initialModeHidesTheSyncBlock() {
        // Only the mode changes; all the records from setUp still apply, so the local update
        // status still shows.
        host.put(R.string.prefs_key_app_mode, AppMode.INITIAL.name());
        UpdateHomeActivity screen = Robolectric.buildActivity(UpdateHomeActivity.class).setup().get();

        assertEquals(View.GONE, screen.findViewById(R.id.data_sync_layout).getVisibility());
        assertEquals("COMPLETED_SUCCESS", text(screen, R.id.local_update_status_text));
    }

    private static String text(UpdateHomeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
