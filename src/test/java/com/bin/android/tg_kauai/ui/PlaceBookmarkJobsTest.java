/*
 * Checks that bookmarks made from three viewer screens (a place, an event and a promo) all show up
 * in the bookmark list, open the right viewer when clicked, and can be deleted one at a time or
 * all at once. Each test gets a fresh TestSupport seeded by PlaceJobsSample.install in setUp and
 * closed in tearDown, so bookmarks made here never reach another test. The list has to show the
 * rows in name order rather than in the order they were made, so the promo bookmarked last comes
 * first.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.row;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks of a place, an event and a promo; the list opens and deletes them. */
@RunWith(KauaiTestRunner.class)
public class PlaceBookmarkJobsTest {

    /**
     * Holds the context, the queued-task runner and the seeded database for one test; it is
     * replaced before every test.
     */
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        PlaceJobsSample.install(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void bookmarksListOpenAndDelete() throws Exception {
        // Each bookmark call runs the queued tasks and checks for the "Bookmarked" toast, so all
        // three bookmarks exist before the list is opened.
        bookmark(open(host, EntityViewerActivity.class, new Intent(host.context, EntityViewerActivity.class)
                .putExtra("entityId", 538L)), EntityViewerActivity.OPTIONS_MENU_CREATE_BOOKMARK);
        bookmark(open(host, EventViewerActivity.class, new Intent(host.context, EventViewerActivity.class)
                .putExtra("entityId", 542L).putExtra("entityEventId", 90L)), EventViewerActivity.OPTIONS_MENU_CREATE_BOOKMARK);
        bookmark(open(host, EntityPromoViewerActivity.class, new Intent(host.context, EntityPromoViewerActivity.class)
                .putExtra("entityId", 543L).putExtra("entityPromoId", 12L)), EntityPromoViewerActivity.OPTIONS_MENU_CREATE_BOOKMARK);

        Activity list = open(host, BookmarkListActivity.class, new Intent(host.context, BookmarkListActivity.class));
        RecyclerView rows = list.findViewById(R.id.bookmark_list);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is the promo, row 1 the place and row 2 the event, which matches sorting by name:
        // "Free…" comes before "Hanalei…", which comes before "Sunset…".
        assertOpens(list, row(rows, 0), "Free helmet rental", EntityPromoViewerActivity.class, "entityPromoId", 12L);
        assertOpens(list, row(rows, 1), "Hanalei Bay Grill", EntityViewerActivity.class, "entityId", 538L);
        assertOpens(list, row(rows, 2), "Sunset Snorkel Tour", EventViewerActivity.class, "entityEventId", 90L);

        // long press, "Delete" in the context menu
        row(rows, 1).performLongClick();
        // Item 0 of the long-press dialog is the delete choice, and runTasks has to finish before
        // the count drops from 3 to 2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        host.runTasks();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Free helmet rental", text(row(rows, 0), R.id.bookmark_name));
        assertEquals("Sunset Snorkel Tour", text(row(rows, 1), R.id.bookmark_name));

        // The options-menu delete removes the rest, and an empty list leads to the "No bookmarks
        // were found." toast.
        shadowOf(list).clickMenuItem(BookmarkListActivity.OPTIONS_MENU_DELETE_BOOKMARKS);
        host.runTasks();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals("No bookmarks were found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks the row's name label, clicks the row, and reads the intent the list started; only the
     * target class and one long extra are compared, with 0 as the fallback when the extra is
     * missing.
     */
    private void assertOpens(Activity list, View row, String name, Class<?> viewer, String idExtra, long id) {
        assertEquals(name, text(row, R.id.bookmark_name));
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(viewer.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getLongExtra(idExtra, 0));
    }

    /**
     * Clicks the viewer's create-bookmark item, then runs the queued tasks so the save and its
     * toast complete before the toast text is read.
     */
    private void bookmark(Activity viewer, int menuItem) {
        shadowOf(viewer).clickMenuItem(menuItem);
        host.runTasks();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
    }
}
