/*
 * Runs the deal flow against the stub server: a developer-menu intent opens the deal list, a tap
 * opens the deal's page, and the reserve screen is then opened again and again. The test
 * afterwards reads the app's SQLite database directly to check the stored reservations. setUp
 * installs the bundled sample, starts the server with its output folder and stores a Google
 * account in the prefs, because reservations are made for that account. host.runTasks follows each
 * screen's setup so the background loads finish before anything is asserted.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Deals from the stub server, a deal's page and reservations, opened from the developer menu. */
@RunWith(KauaiTestRunner.class)
public class DealJobsTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        host.installBundledSample();
        // The stub server answers the deal and reservation calls; its output folder is a fixed
        // path under target.
        host.startServer(new File("target/gmail-out"));
        host.put(R.string.prefs_key_google_account, "traveller@example.com");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void findDealOpenItAndReserveUntilNoneIsLeft() {
        Intent list = DevJobsSupport.developerMenu(host, TravelGuideHomeActivity.OPTIONS_MENU_FIND_DEALS);
        EntityDealListActivity dealList = Robolectric.buildActivity(EntityDealListActivity.class, list).setup().get();
        // The results toast appears only after the queued search task has run.
        host.runTasks();
        assertEquals("1 results found.", ShadowToast.getTextOfLatestToast());
        ListView rows = dealList.findViewById(R.id.entity_deal_list_view);
        assertEquals(1, rows.getAdapter().getCount());
        // Only one row exists, so position 0 is the one deal found.
        shadowOf(rows).performItemClick(0);

        Intent viewer = shadowOf(dealList).getNextStartedActivity();
        // A default of 0 makes a missing extra fail the check rather than pass.
        assertEquals(540L, viewer.getLongExtra("entityId", 0));
        assertEquals(1L, viewer.getLongExtra("entityDealId", 0));
        EntityDealViewerActivity deal = Robolectric.buildActivity(EntityDealViewerActivity.class, viewer).setup().get();
        host.runTasks();
        assertEquals("Free dessert for two", text(deal, R.id.entity_deal_name));
        assertEquals("Poipu Fish Shack", text(deal, R.id.entity_deal_provider_name));
        assertEquals(View.VISIBLE, deal.findViewById(R.id.nav_reserve_layout).getVisibility());

        // The one intent from the reserve button is reused for each attempt. Two attempts succeed
        // and the third is refused, so the stub server allows two reservations of this deal.
        deal.findViewById(R.id.nav_reserve_layout).performClick();
        Intent reserve = shadowOf(deal).getNextStartedActivity();
        assertEquals("Reservation successful", reserve(reserve));
        assertEquals("Reservation successful", reserve(reserve));
        assertEquals("Reservation failed, please try again", reserve(reserve));

        // Opened read-only as a second connection to the app's database file, and closed in
        // finally even when an assertion fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.context.getDatabasePath("travel_guide.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT remote_id, entity_deal_remote_id, status, reservation_seq_number"
                + " FROM EntityDealReservation ORDER BY remote_id", null)) {
            // Two rows, so the refused third attempt stored nothing.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            // The four columns are joined into one string so a mismatch shows the whole row at
            // once. Sequence numbers 1 and 2 follow the order of the two successful reservations.
            assertEquals("101/1/RESERVED/1", c.getLong(0) + "/" + c.getLong(1) + "/" + c.getString(2) + "/" + c.getLong(3));
            c.moveToNext();
            assertEquals("102/1/RESERVED/2", c.getLong(0) + "/" + c.getLong(1) + "/" + c.getString(2) + "/" + c.getLong(3));
        } finally {
            db.close();
        }
    }

    @Test
    public void turningTheScreenAfterAReservationDoesNotReserveAgain() {
        // Built directly for entity 540 and deal 1, bypassing the list and the deal's page.
        Intent reserve = new Intent(host.context, EntityDealReservationActivity.class)
                .putExtra("entityId", 540L).putExtra("entityDealId", 1L);
        ActivityController<EntityDealReservationActivity> screen =
                Robolectric.buildActivity(EntityDealReservationActivity.class, reserve).setup();
        host.runTasks();
        // recreate rebuilds the screen from the same intent, as a screen rotation would; the
        // second runTasks lets any work queued by the new instance run.
        screen.recreate();
        host.runTasks();

        // The message still shows success, and the single row below proves that the recreated
        // screen did not reserve a second time.
        assertEquals("Reservation successful", text(screen.get(), R.id.reservation_message));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.context.getDatabasePath("travel_guide.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT remote_id FROM EntityDealReservation", null)) {
            assertEquals(1, c.getCount());
        } finally {
            db.close();
        }
    }

    /**
     * Opens a new reservation screen for each call, runs its queued work and returns the message
     * it shows.
     */
    private String reserve(Intent intent) {
        EntityDealReservationActivity screen =
                Robolectric.buildActivity(EntityDealReservationActivity.class, intent).setup().get();
        host.runTasks();
        return text(screen, R.id.reservation_message);
    }

    /**
     * Text of a TextView, as a String.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
