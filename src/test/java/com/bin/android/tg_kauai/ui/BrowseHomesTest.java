/*
 * Drives the Food and Activities home screens under Robolectric, taps each navigation entry and
 * checks which names the opened list screen shows. setUp builds a fresh TestSupport and has
 * BrowseData load the same sample places into it before any screen is built, and tearDown closes
 * it, so no state is shared between tests. BrowseData.click and clickRow start the screen a tap
 * leads to and return it, and BrowseData.rows reads one text column from that screen's list. The
 * private helpers turn those rows into sets wherever the order is not under test.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Food and Activities homes, Services and Intros open their lists. */
@RunWith(KauaiTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class BrowseHomesTest {

    /**
     * The list view and row name view of place lists; rowSet and the ordered check of all
     * activities read rows through this pair.
     */
    private static final int PLACES = R.id.taggable_object_list;
    private static final int PLACE_NAME = R.id.taggable_object_name;

    /**
     * Owns the context, prefs and queued background tasks for one test; a new one is built in
     * setUp.
     */
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // Runs before any activity is built, so every screen opened in a test finds the sample
        // data already present.
        BrowseData.load(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void foodHomeOpensProvidersCategoriesSocialAndCruise() {
        Activity food = Robolectric.buildActivity(TravelGuideHomeFoodActivity.class).setup().get();

        Activity all = BrowseData.click(host, food, R.id.nav_food_all_layout);
        // Compared as a set because this check leaves the row order open.
        assertEquals(set("Hanalei Bay Grill", "Dinner", "Poipu Fish Shack", "Ahi Poke Lunch"), rowSet(all));

        Activity categories = BrowseData.click(host, food, R.id.nav_food_types_layout);
        // Compared as a list, so the order of the four categories is part of the expectation.
        assertEquals(Arrays.asList("Hawaiian", "Near the Cruise Port", "Seafood", "Social Media Favorites"),
                BrowseData.rows(categories, R.id.entityTagList, R.id.tag_name));
        Activity hawaiian = BrowseData.clickRow(host, categories, R.id.entityTagList, R.id.tag_name, "Hawaiian");
        assertEquals(set("Poipu Fish Shack"), rowSet(hawaiian));

        assertEquals(set("Hanalei Bay Grill"), rowSet(BrowseData.click(host, food, R.id.nav_food_social_media_layout)));
        assertEquals(set("Poipu Fish Shack"), rowSet(BrowseData.click(host, food, R.id.nav_food_cruise_layout)));

        // The region entry is not followed into its screen: only the started intent is checked,
        // for its target class and for the FOOD value under the "regionListMode" extra.
        food.findViewById(R.id.nav_food_region_layout).performClick();
        Intent region = shadowOf(food).getNextStartedActivity();
        assertEquals(RegionListActivity.class.getName(), region.getComponent().getClassName());
        assertEquals(RegionListActivity.Mode.FOOD, region.getSerializableExtra("regionListMode"));
    }

    @Test
    public void activitiesHomeOpensTypesTodayTripDatesAllAndCruise() {
        Activity home = Robolectric.buildActivity(TravelGuideHomeActivitiesActivity.class).setup().get();

        Activity types = BrowseData.click(host, home, R.id.nav_activity_types_layout);
        // "Tour" and "Tour Operator" are separate rows; the single tour in the result of the next
        // tap shows that the "Tour" row was the one opened.
        assertEquals(set("Beach", "Tour Operator", "Tour"), typeSet(types));
        Activity tours = BrowseData.clickRow(host, types, R.id.type_list, R.id.type_name, "Tour");
        assertEquals(set("Sunset Snorkel Tour"), rowSet(tours));

        // Tunnels Beach can be joined all day; the tour has no hours today.
        Set<String> today = typeSet(BrowseData.click(host, home, R.id.nav_activity_today_layout));
        // The set's text is the failure message, so a failing run prints every type that was shown
        // today.
        assertTrue(today.toString(), today.contains("Beach"));
        assertFalse(today.toString(), today.contains("Tour"));

        // All activities, highest price first: the place without a price comes last.
        List<String> all = BrowseData.rows(BrowseData.click(host, home, R.id.nav_activity_all_layout), PLACES, PLACE_NAME);
        // The set check covers which places appear, and the index check fixes only the last of the
        // three positions, which is the place with no price.
        assertEquals(set("Na Pali Sunset Cruises", "Sunset Snorkel Tour", "Tunnels Beach"), new HashSet<>(all));
        assertEquals("Tunnels Beach", all.get(2));

        assertEquals(set("Tour Operator"), typeSet(BrowseData.click(host, home, R.id.nav_activity_cruise_layout)));

        // Trip dates a month ahead: the tour has no date then, every place is open.
        long day = 86400000L;
        // Dates are written as M/d/yyyy. Because day is a long, 30 * day is computed as a long:
        // 2,592,000,000 ms, which would overflow an int.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy");
        host.put(R.string.prefs_key_trip_start_date, format.format(System.currentTimeMillis() + 30 * day));
        host.put(R.string.prefs_key_trip_end_date, format.format(System.currentTimeMillis() + 32 * day));
        // Runs after both prefs are changed, so the daily data reflects the new trip window before
        // the types screen is opened again.
        BrowseData.updateDaily(host.context);
        // "Tour" drops out because the tour has no date in the window 30 to 32 days ahead.
        assertEquals(set("Beach", "Tour Operator"), typeSet(BrowseData.click(host, home, R.id.nav_activity_types_layout)));

        // The family and region entries are checked only through the intent each tap starts, not
        // by opening the target screen.
        home.findViewById(R.id.nav_activity_family_layout).performClick();
        assertEquals(ActivitySearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.nav_activity_region_layout).performClick();
        assertEquals(RegionListActivity.Mode.ACTIVITY, shadowOf(home).getNextStartedActivity().getSerializableExtra("regionListMode"));
    }

    @Test
    public void leavingTheTypesBeforeTheyLoadIsQuiet() {
        Activity home = Robolectric.buildActivity(TravelGuideHomeActivitiesActivity.class).setup().get();
        home.findViewById(R.id.nav_activity_types_layout).performClick();
        // The types screen is taken through its whole lifecycle down to destroy while its load is
        // still queued. host.runTasks then lets that load finish. The test has no assertions and
        // passes only if the late result raises no exception.
        Robolectric.buildActivity(TypeListActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().pause().stop().destroy();
        host.runTasks();
    }

    @Test
    public void drawerOpensServicesAndIntros() {
        Activity food = Robolectric.buildActivity(TravelGuideHomeFoodActivity.class).setup().get();

        // Services and Intros are reached from the drawer of the Food home.
        Activity services = BrowseData.click(host, food, R.id.nav_services_layout);
        assertEquals(Arrays.asList("Rentals"), BrowseData.rows(services, R.id.entityTagList, R.id.tag_name));
        Activity rentals = BrowseData.clickRow(host, services, R.id.entityTagList, R.id.tag_name, "Rentals");
        assertEquals(set("Koloa Bike Rentals"), rowSet(rentals));

        Activity intros = BrowseData.click(host, food, R.id.nav_intro_layout);
        assertEquals(set("Welcome to Kauai"), rowSet(intros));
    }

    /**
     * Names of the rows in a place list, as a set.
     */
    private static Set<String> rowSet(Activity list) {
        return new HashSet<>(BrowseData.rows(list, PLACES, PLACE_NAME));
    }

    /**
     * Names of the rows in a type list, as a set.
     */
    private static Set<String> typeSet(Activity list) {
        return new HashSet<>(BrowseData.rows(list, R.id.type_list, R.id.type_name));
    }

    /**
     * Builds the expected set; a repeated name collapses into one entry.
     */
    private static Set<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
