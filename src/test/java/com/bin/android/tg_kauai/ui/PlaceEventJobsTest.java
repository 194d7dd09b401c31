/*
 * Follows a place's events through three screens: the event list for place 538, the event viewer
 * it opens for event 80, and the event detail screen opened directly with its place, event and
 * detail ids. The checks read the joined visible texts of a row or a whole window and look for
 * substrings, so other labels on the same screen do not break them.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.row;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.texts;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A place's events — the event list, the event viewer and an event detail. */
@RunWith(KauaiTestRunner.class)
public class PlaceEventJobsTest {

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
    public void eventListOpensTheEventViewerAndAnEventDetailShowsItsContent() throws Exception {
        Activity list = open(host, EventListActivity.class,
                new Intent(host.context, EventListActivity.class).putExtra("entityId", 538L));
        RecyclerView rows = list.findViewById(R.id.event_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The event's name, type and description appear as consecutive lines within the row's
        // text.
        assertThat(texts(row(rows, 0)), containsString("Dinner\nMeal\nDinner service with fresh catch of the day."));

        row(rows, 0).performClick();
        // Peeking leaves the intent queued, so follow can still take it and start the same viewer
        // after the class and the event id are checked.
        Intent viewerIntent = shadowOf(list).peekNextStartedActivity();
        assertEquals(EventViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        assertEquals(80L, viewerIntent.getLongExtra("entityEventId", 0));
        Activity viewer = follow(host, list);
        // The viewer shows the event text followed by the place name, and a menu item followed by
        // its price.
        assertThat(texts(viewer), containsString("Dinner\nMeal\nDinner service with fresh catch of the day.\nHanalei Bay Grill"));
        assertThat(texts(viewer), containsString("Fish tacos (per plate)\n18.95"));

        // The detail screen is opened directly with all three ids, not through a click on the
        // viewer.
        Activity detail = open(host, EventDetailViewerActivity.class, new Intent(host.context, EventDetailViewerActivity.class)
                .putExtra("entityId", 538L).putExtra("entityEventId", 80L).putExtra("entityEventDetailId", 8002L));
        assertThat(texts(detail), containsString("Dinner\n"));
        assertThat(texts(detail), containsString("Fish tacos 18.95 - Catch of the day 26.00"));
    }
}
