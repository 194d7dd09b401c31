/*
 * A test of browsing by region from the food and activities homes. It picks a region and,
 * optionally, a subregion in two spinners, presses search, and collects the names in the resulting
 * list as a set. BrowseData.load fills the data once per test in setUp. pick idles the main looper
 * after each selection so the spinner's listeners, including the one that refills the subregion
 * spinner, run before the next read.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.os.Looper;
import android.widget.Spinner;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Browse by region: region and subregion pick the places of that area. */
@RunWith(KauaiTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class RegionBrowseTest {

    /**
     * Rebuilt per test and closed in tearDown.
     */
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

    @Test
    public void regionAndSubregionPickThePlacesOfThatArea() {
        // Built straight with Robolectric; BrowseData.click then opens the region screen from it.
        Activity food = Robolectric.buildActivity(TravelGuideHomeFoodActivity.class).setup().get();
        Activity foodRegions = BrowseData.click(host, food, R.id.nav_food_region_layout);
        assertEquals(Arrays.asList("North Shore", "South Shore"), items(foodRegions, R.id.regions_spinner));
        pick(foodRegions, R.id.regions_spinner, "South Shore");
        // "**None**" comes first and stays selected, so the search below covers the whole region.
        assertEquals(Arrays.asList("**None**", "Poipu", "Koloa"), items(foodRegions, R.id.subregions_spinner));
        // A set, because result order is not checked and the list mixes places with their meals.
        assertEquals(set("Poipu Fish Shack", "Ahi Poke Lunch"), search(foodRegions));
        pick(foodRegions, R.id.regions_spinner, "North Shore");
        // The region is picked first so the subregion spinner already holds that region's entries.
        pick(foodRegions, R.id.subregions_spinner, "Hanalei");
        assertEquals(set("Hanalei Bay Grill", "Dinner"), search(foodRegions));

        Activity activities = Robolectric.buildActivity(TravelGuideHomeActivitiesActivity.class).setup().get();
        Activity activityRegions = BrowseData.click(host, activities, R.id.nav_activity_region_layout);
        pick(activityRegions, R.id.regions_spinner, "North Shore");
        // With no subregion chosen, all three North Shore activity results come back.
        assertEquals(set("Tunnels Beach", "Na Pali Sunset Cruises", "Sunset Snorkel Tour"), search(activityRegions));
        pick(activityRegions, R.id.subregions_spinner, "Princeville");
        assertEquals(set("Na Pali Sunset Cruises", "Sunset Snorkel Tour"), search(activityRegions));
        pick(activityRegions, R.id.regions_spinner, "South Shore");
        // An empty set: no activity in this data lies in South Shore.
        assertEquals(set(), search(activityRegions));
    }

    private Set<String> search(Activity regions) {
        // Each search opens a new list from the same region screen, so earlier lists are not
        // reused.
        Activity list = BrowseData.click(host, regions, R.id.regions_search_button);
        return new HashSet<>(BrowseData.rows(list, R.id.taggable_object_list, R.id.taggable_object_name));
    }

    private static java.util.List<String> items(Activity screen, int spinnerId) {
        Spinner spinner = screen.findViewById(spinnerId);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf gives each item's text form, as the spinner labels it.
            out.add(String.valueOf(spinner.getItemAtPosition(i)));
        }
        return out;
    }

    private static void pick(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        // The position of the first item with this exact label.
        int position = items(screen, spinnerId).indexOf(item);
        if (position < 0) {
            // Fails with the available items listed, instead of passing -1 to setSelection.
            throw new AssertionError("no " + item + " in " + items(screen, spinnerId));
        }
        spinner.setSelection(position);
        // Runs the selection callbacks now, so the next read sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Set<String> set(String... names) {
        // A HashSet, so duplicates collapse and order is ignored in the equality checks.
        return new HashSet<>(Arrays.asList(names));
    }
}
