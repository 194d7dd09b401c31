/*
 * Tests the place result list: sort and filter choices in a spinner, open-hours text for today and
 * for trip dates, and near-me ordering. Near-me uses either the Robolectric location manager or an
 * admin test location set in preferences. BrowseData.load fills the data per test, and the helpers
 * reach lists from the home screens and read row text by view id. choose and the near-me steps
 * call host.runTasks() so queued list reloads finish before names are read. One near-me test
 * answers the location request from a second thread that waits until a listener registers.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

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
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The result list: sort, filter, open hours, near me. */
@RunWith(KauaiTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ResultListJobsTest {

    /**
     * The list and the name view every row read in this class uses.
     */
    private static final int PLACES = R.id.taggable_object_list;
    private static final int NAME = R.id.taggable_object_name;

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        BrowseData.load(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Food, Categories, Seafood: two places and the meal each serves. */
    private Activity seafood() {
        Activity food = Robolectric.buildActivity(TravelGuideHomeFoodActivity.class).setup().get();
        Activity categories = BrowseData.click(host, food, R.id.nav_food_types_layout);
        return BrowseData.clickRow(host, categories, R.id.entityTagList, R.id.tag_name, "Seafood");
    }

    @Test
    public void sortByPriceOrProviderFilterByProviderOrPromo() {
        Activity list = seafood();
        // Four rows: two places and a meal for each; compared as a set because the default order
        // is not checked.
        assertEquals(set("Hanalei Bay Grill", "Dinner", "Poipu Fish Shack", "Ahi Poke Lunch"), set(names(list)));

        choose(list, R.string.sort_filter_option_sort_provider);
        List<String> byProvider = names(list);
        // By provider, each place sits with its meal; order within each pair is not checked.
        assertEquals(set("Hanalei Bay Grill", "Dinner"), set(byProvider.subList(0, 2)));
        assertEquals(set("Poipu Fish Shack", "Ahi Poke Lunch"), set(byProvider.subList(2, 4)));

        choose(list, R.string.sort_filter_option_sort_price);
        // By price, the two meals come first, Dinner before the poke lunch; the rest of the order
        // is not checked.
        assertEquals(Arrays.asList("Dinner", "Ahi Poke Lunch"), names(list).subList(0, 2));

        choose(list, R.string.sort_filter_option_filter_provider);
        // The provider filter leaves only the two places, in this order.
        assertEquals(Arrays.asList("Hanalei Bay Grill", "Poipu Fish Shack"), names(list));

        choose(list, R.string.sort_filter_option_filter_promo);
        // Only the grill has a promo, so the promo filter leaves it alone.
        assertEquals(Arrays.asList("Hanalei Bay Grill"), names(list));
    }

    @Test
    public void openHoursForTodayAndForTheTripDates() {
        Activity home = Robolectric.buildActivity(TravelGuideHomeActivitiesActivity.class).setup().get();
        Activity all = BrowseData.click(host, home, R.id.nav_activity_all_layout);
        // With no trip dates set, the hours show today's text.
        assertEquals("Open 24hrs", hoursOf(all, "Tunnels Beach"));

        // 86400000 ms is one day, so the trip runs from 30 to 32 days ahead. M/d/yyyy matches the
        // format the settings screen saves, such as "7/10/2026".
        long tripStart = System.currentTimeMillis() + 30 * 86400000L;
        host.put(R.string.prefs_key_trip_start_date, new SimpleDateFormat("M/d/yyyy").format(tripStart));
        host.put(R.string.prefs_key_trip_end_date, new SimpleDateFormat("M/d/yyyy").format(tripStart + 2 * 86400000L));
        // Recomputes the daily data after the dates change; the list opened next reads the new
        // dates.
        BrowseData.updateDaily(host.context);
        Activity types = BrowseData.click(host, home, R.id.nav_activity_types_layout);
        Activity beaches = BrowseData.clickRow(host, types, R.id.type_list, R.id.type_name, "Beach");
        // With trip dates set, the text is prefixed with the trip start's month/day and short
        // weekday, and reads "Open 24 hrs" rather than today's "Open 24hrs".
        assertEquals(new SimpleDateFormat("M/d EEE").format(tripStart) + " Open 24 hrs", hoursOf(beaches, "Tunnels Beach"));
    }

    @Test
    public void nearMeSortsByDistanceFromTheHostLocation() throws Exception {
        Activity list = foodProviders();
        Thread gps = new Thread(() -> {
            // The location task listens on its own thread: answer once it asks.
            for (int i = 0; i < 500 && shadowOf(locations()).getLocationUpdateListeners().isEmpty(); i++) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // On interrupt it returns without sending a location.
                    return;
                }
            }
            shadowOf(locations()).simulateLocation(nearPoipu());
        });
        // Started before the menu selection so it is already waiting when the task registers its
        // listener.
        gps.start();
        list.onOptionsItemSelected(new RoboMenuItem(TaggableObjectListActivity.OPTIONS_MENU_NEAR_ME));
        // Runs the near-me work, which blocks until the thread's location arrives.
        host.runTasks();
        // Joined so the thread has finished before the rows are read.
        gps.join();

        List<String> names = names(list);
        assertEquals(set("Poipu Fish Shack", "Ahi Poke Lunch"), set(names.subList(0, 2)));
        assertEquals(set("Hanalei Bay Grill", "Dinner"), set(names.subList(2, 4)));
        // The nearest row is close enough to be shown in feet.
        assertEquals("Distance: 480 feet", BrowseData.rows(list, PLACES, R.id.taggable_object_distance).get(0));
    }

    @Test
    public void theAdminTestLocationOverridesTheHostLocation() {
        Activity list = foodProviders();
        // The host location is set near Poipu, yet the override below wins.
        shadowOf(locations()).simulateLocation(nearPoipu());
        // commit writes synchronously, so the flag is stored before near-me reads it.
        host.prefs.edit().putBoolean(host.context.getString(R.string.prefs_key_use_test_gps_location), true).commit();
        host.put(R.string.prefs_key_test_gps_location, "1");

        list.onOptionsItemSelected(new RoboMenuItem(TaggableObjectListActivity.OPTIONS_MENU_NEAR_ME));
        host.runTasks();

        // Test location 1 is in Colorado: the North Shore is nearer to it than Poipu.
        List<String> names = names(list);
        assertEquals(set("Hanalei Bay Grill", "Dinner"), set(names.subList(0, 2)));
        assertEquals(set("Poipu Fish Shack", "Ahi Poke Lunch"), set(names.subList(2, 4)));
        // Long distances are shown in miles with one decimal.
        assertEquals("Distance: 3383.8 miles", BrowseData.rows(list, PLACES, R.id.taggable_object_distance).get(0));
    }

    /** Food, All food, with the location permission granted and GPS on. */
    private Activity foodProviders() {
        Activity food = Robolectric.buildActivity(TravelGuideHomeFoodActivity.class).setup().get();
        Activity list = BrowseData.click(host, food, R.id.nav_food_all_layout);
        // The permission and GPS are set after the list opens, before any near-me request.
        shadowOf((Application) host.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return list;
    }

    private LocationManager locations() {
        return (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A fixed GPS fix at these coordinates with 10 m accuracy and the current time.
     */
    private static Location nearPoipu() {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(21.8760);
        at.setLongitude(-159.4570);
        at.setAccuracy(10);
        at.setTime(System.currentTimeMillis());
        return at;
    }

    private static String hoursOf(Activity list, String name) {
        // The hours view of the row whose name matches; a missing name gives index -1 and get
        // throws.
        return BrowseData.rows(list, PLACES, R.id.taggable_object_hours).get(names(list).indexOf(name));
    }

    private void choose(Activity list, int option) {
        Spinner spinner = list.findViewById(R.id.sort_filter_options_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches the spinner's label against the resource string.
            if (list.getString(option).equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                // Idling runs the selection listener; runTasks then finishes the reload it queued.
                host.runTasks();
                return;
            }
        }
        // Fails with the missing option named, rather than leaving the list unchanged.
        throw new AssertionError("no option " + list.getString(option));
    }

    private static List<String> names(Activity list) {
        return BrowseData.rows(list, PLACES, NAME);
    }

    private static Set<String> set(List<String> names) {
        // A HashSet, so duplicate names collapse and order is ignored.
        return new HashSet<>(names);
    }

    private static Set<String> set(String... names) {
        return set(Arrays.asList(names));
    }
}
