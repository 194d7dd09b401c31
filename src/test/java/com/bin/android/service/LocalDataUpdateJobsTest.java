/*
 * Tests the daily local update end to end on a fresh copy of the bundled asset database. Each test
 * first edits rows and trip preferences, then starts LocalDataUpdaterService and polls until the
 * service stops itself. The results are read back with plain SQL through the test's own database
 * handle, together with the status and timing preferences and the broadcasts Robolectric recorded.
 * setUp must run before any edit so every test starts from the unmodified sample. tearDown closes
 * the handle and the TestSupport host.
 */
package com.bin.android.service;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bin.android.R;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.TestSupport;
import com.nordelor.util.tg.hours.CalendarDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily local update, LocalDataUpdaterService started as the app starts it, runs the
 * LocalDataUpdaterImpl it takes from ObjectFactory on the bundled sample database: promo statuses follow
 * today's date, calculated hours are filled for today and for the trip dates in the preferences.
 */
@RunWith(KauaiTestRunner.class)
public class LocalDataUpdateJobsTest {

    /**
     * Compared against the actions of the recorded broadcasts: at least one progress broadcast is
     * expected, and the completed one must be the last.
     */
    private static final String PROGRESS = "com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED";
    private static final String COMPLETED = "com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_COMPLETED";

    /**
     * Built per test; its constructor marks storage mounted and holds AsyncTasks, and close in
     * tearDown undoes the executor override.
     */
    private TestSupport host;
    private Application app;
    /**
     * Shares the database file with the service: used to seed promo rows before the run and to
     * read the calculated columns after it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        app = RuntimeEnvironment.getApplication();
        File dbFile = app.getDatabasePath("travel_guide.db");
        dbFile.getParentFile().mkdirs();
        // FileOutputStream truncates any existing file, so the asset replaces whatever an earlier
        // update wrote at this path.
        try (InputStream in = app.getAssets().open("travel_guide.db"); OutputStream out = new FileOutputStream(dbFile)) {
            in.transferTo(out);
        }
        // Opened read-write because the first test updates and inserts EntityPromo rows before the
        // service runs.
        db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @After
    public void tearDown() {
        db.close();
        host.close();
    }

    /** After a sync (foreground start): promo 11 ends today, 12 starts tomorrow, 13 ended yesterday; trip on a Sunday. */
    @Test
    public void dailyUpdateMovesPromoStatusesAndFillsHoursForTripDates() throws Exception {
        Calendar now = Helper.getCurrentLocalTimeAtDestination();
        // An expiration date of today must still count as active, so promo 11 is expected ACTIVE.
        db.execSQL("update EntityPromo set ep_expiration_date = ? where ep_id = 11", new Object[] {isoDay(now, 0)});
        // An effective date of tomorrow leaves promo 12 PENDING.
        db.execSQL("update EntityPromo set ep_effective_date = ? where ep_id = 12", new Object[] {isoDay(now, 1)});
        // Row 13 is inserted with a past effective date and yesterday as expiration, so it must
        // come out EXPIRED.
        db.execSQL("insert into EntityPromo (ep_id, ep_promo_source_id, ep_entity_remote_id, ep_short_description, "
                + "ep_effective_date, ep_expiration_date) values (13, 1, 540, 'Old', '2025-01-01', ?)",
                new Object[] {isoDay(now, -1)});
        // The trip is one day, the next Sunday, 1 to 7 days ahead; on that day 541 is expected
        // open and 543 closed.
        setTrip(nextSunday());

        LocalDataUpdaterService service = runService(new Intent(app, LocalDataUpdaterService.class)
                .putExtra("serviceMode", "foreground"));

        assertEquals("ACTIVE", query("select ep_status_id from EntityPromo where ep_id = 11"));
        assertEquals("PENDING", query("select ep_status_id from EntityPromo where ep_id = 12"));
        assertEquals("EXPIRED", query("select ep_status_id from EntityPromo where ep_id = 13"));
        // Formatted with CalendarDate, the same form the update writes into
        // calc_todays_hours_date.
        String today = CalendarDate.parseDate(now).toString();
        assertEquals(today, query("select calc_todays_hours_date from Entity where remote_id = 538"));
        assertEquals(today, query("select calc_todays_hours_date from EntityEvent where remote_id = 90"));
        assertEquals("Y", query("select calc_open_trip_dates from Entity where remote_id = 541"));
        assertEquals("N", query("select calc_open_trip_dates from Entity where remote_id = 543"));

        assertEquals("COMPLETED_SUCCESS", host.get(R.string.prefs_key_local_update_status));
        long start = Long.parseLong(host.get(R.string.prefs_key_local_update_start));
        long end = Long.parseLong(host.get(R.string.prefs_key_local_update_end));
        // The start stamp must be set and the end no earlier than the start; the success pair must
        // equal them exactly.
        assertTrue(start > 0 && end >= start);
        assertEquals(String.valueOf(start), host.get(R.string.prefs_key_local_update_success_start));
        assertEquals(String.valueOf(end), host.get(R.string.prefs_key_local_update_success_end));
        List<String> actions = broadcastActions();
        assertTrue(actions.contains(PROGRESS));
        // The completed broadcast must be the last one, so no progress broadcast may follow it.
        assertEquals(COMPLETED, actions.get(actions.size() - 1));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Hours already worked out today are kept by a plain run; the clean run (Settings, after new trip dates) redoes them. */
    @Test
    public void cleanUpdateRedoesHoursAlreadyCalculatedToday() throws Exception {
        Calendar sunday = nextSunday();
        setTrip(sunday);
        // A plain run with Sunday as the trip gives 543 "N".
        runService(new Intent(app, LocalDataUpdaterService.class).putExtra("localDataUpdateClean", false));
        assertEquals("N", query("select calc_open_trip_dates from Entity where remote_id = 543"));

        sunday.add(Calendar.DATE, 1);
        setTrip(sunday);
        // The trip moves to Monday, but hours were already worked out today, so a plain run leaves
        // 543 at "N".
        runService(new Intent(app, LocalDataUpdaterService.class).putExtra("localDataUpdateClean", false));
        assertEquals("N", query("select calc_open_trip_dates from Entity where remote_id = 543"));

        // Only the clean run recalculates the trip dates and turns 543 to "Y" for Monday.
        runService(new Intent(app, LocalDataUpdaterService.class).putExtra("localDataUpdateClean", true));
        assertEquals("Y", query("select calc_open_trip_dates from Entity where remote_id = 543"));
    }

    /** Starts the service as the system would and waits until its worker thread has handled the intent. */
    private LocalDataUpdaterService runService(Intent intent) throws InterruptedException {
        // create only runs onCreate, so the intent is delivered by calling onStartCommand with
        // start id 1.
        LocalDataUpdaterService service = Robolectric.buildService(LocalDataUpdaterService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // Polls every 20 ms for up to 30 seconds; on timeout the error carries the stored update
        // status.
        long end = System.currentTimeMillis() + 30000;
        while (!shadowOf(service).isStoppedBySelf()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("update did not end, status " + host.get(R.string.prefs_key_local_update_status));
            }
            Thread.sleep(20);
        }
        return service;
    }

    private void setTrip(Calendar day) {
        // Calendar months start at 0, so July 5, 2026 becomes "7/5/2026", without zero padding.
        String date = (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR);
        host.put(R.string.prefs_key_trip_start_date, date);
        host.put(R.string.prefs_key_trip_end_date, date);
    }

    private static Calendar nextSunday() {
        Calendar day = Helper.getCurrentLocalTimeAtDestination();
        // The do-while adds at least one day, so on a Sunday this returns the Sunday a week later.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
        return day;
    }

    private static String isoDay(Calendar now, int offset) {
        // Cloned so that the caller's now is not shifted by the offset.
        Calendar day = (Calendar) now.clone();
        day.add(Calendar.DATE, offset);
        return Helper.formatDateReverse(day);
    }

    private String query(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // The result of moveToFirst is ignored; a query with no row makes getString throw.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }
}
