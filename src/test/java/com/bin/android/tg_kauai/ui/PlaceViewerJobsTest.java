/*
 * Tests the place page, EntityViewerActivity, reached either from a home screen's list or opened
 * directly by id. Each test loads either the synced guide or the bundled sample into a fresh host
 * through BrowseData. The helpers then walk from a home tile to a list row, or open a place
 * directly, and read text out of view trees. In the initial mode only the sample place is shown in
 * full. On the other places, content is masked with black text on a black background, which
 * blackOnBlack detects.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's page, with the synced guide and in the initial mode on the bundled sample. */
@RunWith(KauaiTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PlaceViewerJobsTest {

    /**
     * Data is not loaded here because each test chooses between the synced guide and the bundled
     * sample.
     */
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void aPlaceShowsDescriptionFactsReviewsHoursAndPromos() throws Exception {
        BrowseData.load(host);
        Activity grill = fromList(R.id.nav_food_all_layout, "Hanalei Bay Grill");
        assertEquals("Sample place: an island grill in Hanalei.", text(grill, R.id.entity_description));
        // containsAll, because the details layout holds other text too and its order is not
        // checked.
        assertTrue(texts(grill, R.id.entity_details_detail_layout).containsAll(List.of("$$", "Outdoor Seating", "Parking = Free lot")));
        assertTrue(texts(grill, R.id.review_summaries_layout).containsAll(List.of("4.5/5", "212 reviews", "4.0/5", "87 reviews")));
        assertNotNull(shadowOf(grill).getOptionsMenu().findItem(EntityViewerActivity.OPTIONS_MENU_PROMO));
        // The menu item's presence is checked first, then the selection is fed in directly with a
        // fake item.
        grill.onOptionsItemSelected(new RoboMenuItem(EntityViewerActivity.OPTIONS_MENU_PROMO));
        Intent promos = shadowOf(grill).getNextStartedActivity();
        assertEquals(EntityPromoListActivity.class.getName(), promos.getComponent().getClassName());
        // The promo list is opened for the grill's own id.
        assertEquals(538L, promos.getLongExtra("entityId", 0));

        Activity beach = fromList(R.id.nav_activity_all_layout, "Tunnels Beach");
        // An exact list: the beach's hours layout holds only this one line.
        assertEquals(List.of("Open 24hrs (midnight-midnight)"), texts(beach, R.id.entity_hours_detail_layout));
    }

    @Test
    public void aPlaceShowsPricesReservationsEventsAndRelatedPlaces() throws Exception {
        BrowseData.load(host);
        Activity cruises = fromList(R.id.nav_activity_all_layout, "Na Pali Sunset Cruises");
        // Labels and amounts alternate in display order, two price rows.
        assertEquals(List.of("Adult (per person)", "149.00", "Child (5-12) (per person)", "99.00"), texts(cruises, R.id.event_price_detail_layout));
        assertTrue(cruises.findViewById(R.id.entity_reservation_check_availability_button).isEnabled());
        assertEquals(List.of("Min Age: 5"), texts(cruises, R.id.entity_restrictions_detail_layout));
        // assertNotEquals lets both INVISIBLE and GONE pass; the cruises show no offerings
        // section.
        assertNotEquals(View.VISIBLE, cruises.findViewById(R.id.entity_offerings_layout).getVisibility());

        Activity shack = fromList(R.id.nav_food_all_layout, "Poipu Fish Shack");
        assertEquals("Ahi Poke Lunch", text(shack, R.id.offering_name));
        assertEquals("Price: Poke bowl 12.50", text(shack, R.id.offering_price_summary));
        // In the synced guide the shack's related place is the bike rental, not the grill.
        assertEquals("Koloa Bike Rentals", text(shack, R.id.related_entity_name));
    }

    @Test
    public void theInitialModeShowsOnlyTheSampleInFull() throws Exception {
        BrowseData.loadBundledSample(host);

        Activity grill = place(538L);
        TextView grillReview = grill.findViewById(R.id.review_summaries_layout).findViewById(R.id.review_summary_1);
        assertEquals("4.5/5", grillReview.getText().toString());
        // The grill is the place shown in full, so its review text is readable.
        assertFalse(blackOnBlack(grillReview));

        Activity beach = place(541L);
        TextView beachReview = beach.findViewById(R.id.review_summaries_layout).findViewById(R.id.review_summary_1);
        // The beach's review is masked even though the view exists.
        assertTrue(blackOnBlack(beachReview));

        Activity cruises = place(542L);
        // The price view has no id of its own, so it is found by its text.
        TextView price = textView(cruises.findViewById(R.id.event_price_detail_layout), "149.00");
        assertTrue(blackOnBlack(price));
        // Reservations are off for places outside the sample in this mode.
        assertFalse(cruises.findViewById(R.id.entity_reservation_check_availability_button).isEnabled());
    }

    /** The home's tile, then the list's row: the place's page. */
    private Activity fromList(int tile, String name) {
        // Only the food tile maps to the food home; any other tile id goes to the activities home.
        Class<? extends Activity> home = tile == R.id.nav_food_all_layout
                ? TravelGuideHomeFoodActivity.class : TravelGuideHomeActivitiesActivity.class;
        // Opens the home, then taps the tile, which yields the list screen.
        Activity list = BrowseData.click(host, BrowseData.open(host, new Intent(host.context, home)), tile);
        // Taps the row whose name view shows this text and returns the place page it opens.
        return BrowseData.clickRow(host, list, R.id.taggable_object_list, R.id.taggable_object_name, name);
    }

    private Activity place(long entityId) {
        // Opens the viewer directly by id, without going through a home or list.
        return BrowseData.open(host, new Intent(host.context, EntityViewerActivity.class).putExtra("entityId", entityId));
    }

    private static boolean blackOnBlack(TextView view) {
        // All three must hold: black text, a plain-colour background, and that colour black. A
        // background of any other drawable type counts as unmasked.
        return view.getCurrentTextColor() == Color.BLACK && view.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) view.getBackground()).getColor() == Color.BLACK;
    }

    /**
     * Depth-first search that checks the view itself before its children, returns the first match
     * in child order, and returns null when nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // Casts the found view, so the id must name a TextView on this screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity screen, int id) {
        return BrowseData.texts(screen.findViewById(id));
    }
}
