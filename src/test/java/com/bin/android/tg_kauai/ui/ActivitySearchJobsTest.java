/*
 * Drives the activity restriction search wizard on the guide loaded by BrowseData. The first test
 * clicks from the home screen through the age, weight, height and health steps, then checks that
 * each typed value reaches the preferences and the TypeSearchCriteria extra. It also checks that
 * the type list shows only the types that fit. The second test builds each range step on its own
 * and checks refused entries and inverted ranges. The 3000 dp tall screen lets the RecyclerView
 * lay out every row as a child, which BrowseData.rows needs because it reads only the children.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity restriction search wizard. */
@RunWith(KauaiTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ActivitySearchJobsTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // The first call in the JVM syncs from the stub backend; later calls copy the stored
        // result, so every test starts from the same data.
        BrowseData.load(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void stepsStoreTheirValuesAndTheTypeListShowsTheTypesThatFit() {
        Activity home = Robolectric.buildActivity(TravelGuideHomeActivitiesActivity.class).setup().get();
        // Each click follows the intent it started and opens that screen with its tasks run; it
        // throws if no screen was started.
        Activity step1 = BrowseData.click(host, home, R.id.nav_activity_family_layout);

        Activity age = BrowseData.click(host, step1, R.id.activity_next_button);
        // Stored before the next click, which is why all six preferences can be checked at the
        // end.
        type(age, R.id.minAgeEditText, "3");
        type(age, R.id.maxAgeEditText, "10");
        Activity weight = BrowseData.click(host, age, R.id.activity_next_button);
        type(weight, R.id.minWeightEditText, "40");
        type(weight, R.id.maxWeightEditText, "120");
        Activity height = BrowseData.click(host, weight, R.id.activity_next_button);
        type(height, R.id.minHeightEditText, "40");
        type(height, R.id.maxHeightEditText, "60");
        Activity health = BrowseData.click(host, height, R.id.activity_next_button);
        health.findViewById(R.id.swimCheckBox).performClick();

        assertEquals(Arrays.asList("3", "10", "40", "120", "40", "60"), Arrays.asList(
                host.get(R.string.prefs_key_activity_search_age_min), host.get(R.string.prefs_key_activity_search_age_max),
                host.get(R.string.prefs_key_activity_search_weight_min), host.get(R.string.prefs_key_activity_search_weight_max),
                host.get(R.string.prefs_key_activity_search_height_min), host.get(R.string.prefs_key_activity_search_height_max)));
        assertTrue(host.prefs.getBoolean(host.context.getString(R.string.prefs_key_activity_search_health_swim), false));

        health.findViewById(R.id.activity_search_button).performClick();
        Intent list = shadowOf(health).getNextStartedActivity();
        TypeSearchCriteria criteria = (TypeSearchCriteria) list.getSerializableExtra("typeSearchCriteria");
        // The preferences hold strings, but the criteria hold numbers; the boxed Integer list only
        // matches if the getters return Integer values.
        assertEquals(Arrays.asList(3, 10, 40, 120, 40, 60), Arrays.asList(
                criteria.getRestrictionMinimumAge(), criteria.getRestrictionMaximumAge(),
                criteria.getRestrictionMinimumWeight(), criteria.getRestrictionMaximumWeight(),
                criteria.getRestrictionMinimumHeight(), criteria.getRestrictionMaximumHeight()));
        assertEquals(Boolean.TRUE, criteria.getRestrictionSwim());
        // The pregnancy option is never touched, so it stays null rather than false.
        assertNull(criteria.getRestrictionPregnant());

        // The cruise operator and its tour take children from 5 years: only the beach fits a 3 year old.
        Activity types = BrowseData.open(host, list);
        assertEquals(new HashSet<>(Arrays.asList("Beach")),
                new HashSet<>(BrowseData.rows(types, R.id.type_list, R.id.type_name)));
    }

    @Test
    public void outOfRangeValuesAndInvertedRangesAreRefused() {
        // Each row gives the min field, the max field and the layout that shows the range error
        // for one step.
        int[][] steps = {
                {R.id.minAgeEditText, R.id.maxAgeEditText, R.id.maxAgeInputLayout},
                {R.id.minWeightEditText, R.id.maxWeightEditText, R.id.maxWeightInputLayout},
                {R.id.minHeightEditText, R.id.maxHeightEditText, R.id.maxHeightInputLayout}};
        Class<?>[] screens = {ActivitySearchAgeActivity.class, ActivitySearchWeightActivity.class, ActivitySearchHeightActivity.class};
        // Each too-big value is one per step, in the order age, weight and height; like 0, it must
        // be cleared so the field reads "".
        String[] tooBig = {"100", "501", "85"};
        for (int i = 0; i < steps.length; i++) {
            Activity step = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            type(step, steps[i][0], tooBig[i]);
            // The screen class name is the assertion message, naming the step that failed.
            assertEquals(screens[i].getSimpleName(), "", text(step, steps[i][0]));
            type(step, steps[i][0], "0");
            assertEquals(screens[i].getSimpleName(), "", text(step, steps[i][0]));

            type(step, steps[i][0], "30");
            // A min of 30 with a max of 20 is an inverted range: an error must show and both
            // buttons must be disabled.
            type(step, steps[i][1], "20");
            assertNotNull(((TextInputLayout) step.findViewById(steps[i][2])).getError());
            assertFalse(step.findViewById(R.id.activity_search_button).isEnabled());
            assertFalse(step.findViewById(R.id.activity_next_button).isEnabled());

            // A max equal to the min is accepted: the error clears and search is enabled again.
            type(step, steps[i][1], "30");
            assertNull(((TextInputLayout) step.findViewById(steps[i][2])).getError());
            assertTrue(step.findViewById(R.id.activity_search_button).isEnabled());
        }
    }

    /**
     * The screens must react to setText alone, without focus changes or key events, for the
     * refusals and errors to appear.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
