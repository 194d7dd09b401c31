/*
 * Robolectric tests that open the place viewer for sample places and check its related-place link,
 * the related-places list and the nearby list. Each test installs the PlaceJobsSample data into a
 * fresh TestSupport host. It opens EntityViewerActivity with an "entityId" extra, moves to the
 * screen the viewer started with follow, and reads row text from that screen's RecyclerView. The
 * only shared state is the host field, which is rebuilt before each test and closed after it.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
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

import static com.bin.android.tg_kauai.ui.PlaceJobsSample.follow;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.open;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.row;
import static com.bin.android.tg_kauai.ui.PlaceJobsSample.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Related places and the places nearby, from the place viewer. */
@RunWith(KauaiTestRunner.class)
public class PlaceRelatedJobsTest {

    /**
     * Rebuilt in setUp and closed in tearDown, so database changes made by one test never reach
     * the next.
     */
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // Loads the sample before any activity opens; the ids 538, 540 and 541 used below are
        // expected to exist after this.
        PlaceJobsSample.install(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void relatedPlacesShowOnThePlaceAndInTheirListAndOpen() throws Exception {
        // input beyond the sample: the fish shack's parent is the grill, the beach's landlord is the grill
        PlaceJobsSample.sql(host, "UPDATE Entity SET parent_remote_id = 538 WHERE remote_id = 540");
        // Together with the update above, this links 538 from two sides: 540 names it as parent
        // and 541 names it as landlord. The grill's related list therefore gets two rows, the
        // child first and the landlord second.
        PlaceJobsSample.sql(host, "UPDATE Entity SET rel1_entity_id = 538, rel1_typ_id = 'LANDLORD' WHERE remote_id = 541");

        Activity grill = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
        assertEquals("Poipu Fish Shack", text(grill, R.id.related_entity_name));
        View more = grill.findViewById(R.id.nav_more_related_entities_layout);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Activity related = follow(host, grill);
        RecyclerView rows = related.findViewById(R.id.entity_list);
        // Exactly two rows, one for each link added above, so any other link to the grill would
        // break this count.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Poipu Fish Shack", text(row(rows, 0), R.id.entity_name));
        assertEquals("Tunnels Beach", text(row(rows, 1), R.id.entity_name));
        // The LANDLORD type id is shown as the label "Landlord" on the beach's row.
        assertEquals("Landlord", text(row(rows, 1), R.id.entity_relationship));
        row(rows, 1).performClick();
        // 0 is only the default for a missing extra, so a row that started nothing or the wrong
        // place fails here.
        assertEquals(541L, shadowOf(related).getNextStartedActivity().getLongExtra("entityId", 0));

        Activity shack = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 540L));
        // From the child's side, the parent is both the related place and the "Located at" line.
        assertEquals("Hanalei Bay Grill", text(shack, R.id.related_entity_name));
        assertEquals("Located at: Hanalei Bay Grill", text(shack, R.id.entity_location));
    }

    @Test
    public void nearByListsThePlacesWithinFiveMilesNearestFirst() throws Exception {
        Activity grill = open(host, EntityViewerActivity.class,
                new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", 538L));
        // Nearby is reached through the viewer's options menu, not through a view in the layout.
        shadowOf(grill).clickMenuItem(EntityViewerActivity.OPTIONS_MENU_NEARBY);
        Activity nearby = follow(host, grill);
        RecyclerView rows = nearby.findViewById(R.id.entityList);
        // Three places within range, with the grill itself listed first as the nearest.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Hanalei Bay Grill", text(row(rows, 0), R.id.entity_name));
        assertEquals("Na Pali Sunset Cruises", text(row(rows, 1), R.id.entity_name));
        assertEquals("Tunnels Beach", text(row(rows, 2), R.id.entity_name));
        row(rows, 2).performClick();
        // The last row, the farthest, opens the beach, 541.
        assertEquals(541L, shadowOf(nearby).getNextStartedActivity().getLongExtra("entityId", 0));
    }
}
