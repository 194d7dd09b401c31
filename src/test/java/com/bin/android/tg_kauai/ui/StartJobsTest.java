/*
 * Drives the app's first launch through Robolectric and checks what it leaves behind: preferences,
 * the copied database and content files, the started local update service, the notice dialog and
 * the home screen's controls. Each test gets a new TestSupport whose server is started in setUp
 * and closed in tearDown. The firstStart helper walks from splash to home and then runs queued
 * tasks, so every assertion sees the state after initialization. assertOpens is the shared
 * navigation check: click a view, read the intent it started, build that screen and confirm it
 * stays open.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, home's navigation, the reset it does. */
@RunWith(KauaiTestRunner.class)
public class StartJobsTest {

    /**
     * A new one per test; it holds the context, the preferences and the task runner that every
     * test and helper here reads.
     */
    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // Started in setUp, so it is up before any screen in a test is built.
        host.startServer(new File("target/gmail-out"));
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test whether the test passed or failed, so each host is
        // closed.
        host.close();
    }

    /** Launcher → Splash → Home; the first-run initialization runs from Home's init. */
    private TravelGuideHomeActivity firstStart() {
        // setup() runs create, start and resume, so by the time it returns the splash must already
        // be finishing, having handed off to home in that same pass.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees the
        // next one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TravelGuideHomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the splash's own intent, so it sees whatever extras the splash set.
        TravelGuideHomeActivity home = Robolectric.buildActivity(TravelGuideHomeActivity.class, next).setup().get();
        // Runs the work home queued in its init; without it the checks below would see the state
        // from before initialization.
        host.runTasks();
        return home;
    }

    @Test
    public void firstStartInitializesAndShowsHome() throws Exception {
        TravelGuideHomeActivity home = firstStart();

        assertEquals("INITIAL", host.get(R.string.prefs_key_app_mode));
        assertEquals("INITIALIZED", host.get(R.string.prefs_key_app_mode_initialized_state));
        // the bundled database and content are copied out of the assets
        File db = host.context.getDatabasePath("travel_guide.db");
        // The database is checked by size only: available() on the freshly opened asset stream
        // stands for the bundled file's length, so a partial copy fails.
        try (InputStream asset = host.context.getAssets().open("travel_guide.db")) {
            assertEquals(asset.available(), db.length());
        }
        // One page and one image from the content tree prove that the content was unpacked, not
        // just the database.
        File content = new File(Helper.getBaseContentDirectory(host.context));
        assertTrue(new File(content, "entity/538/desc/desc.html").isFile());
        assertTrue(new File(content, "promo/1/logo/logo.png").isFile());
        // getBooleanExtra defaults to false, so an update started without the clean extra fails
        // this check.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalDataUpdaterService.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("localDataUpdateClean", false));
        // the initialization notice, the label from db-last-update.txt and the initial-mode buttons
        Dialog notice = ShadowDialog.getLatestDialog();
        // The latest dialog must be the initialization message and must still be showing.
        assertTrue(notice.isShowing());
        assertEquals(host.context.getString(R.string.message_initialization),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // trim() drops whitespace around the label before it is compared.
        assertEquals("Data Updated 12/01/2026", ((TextView) home.findViewById(R.id.last_updated)).getText().toString().trim());
        // In initial mode the trial button shows and the purchase button is gone.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_trial).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.fab_purchase).getVisibility());
        assertTrue(home.findViewById(R.id.bottom_nav_food_layout).isShown());
    }

    @Test
    public void bottomNavAndDrawerOpenTheirScreens() {
        TravelGuideHomeActivity home = firstStart();
        ShadowDialog.getLatestDialog().dismiss();
        // Each row pairs a bottom-bar view id with the activity class its click must start; the
        // ids sit boxed in the Object array and are cast back to Integer in the loop.
        Object[][] bottom = {
                {R.id.bottom_nav_food_layout, TravelGuideHomeFoodActivity.class},
                {R.id.bottom_nav_activities_layout, TravelGuideHomeActivitiesActivity.class},
                {R.id.bottom_nav_promos_layout, EntityPromoListAllActivity.class},
                {R.id.bottom_nav_services_layout, EntitySearchableTagListActivity.class},
                {R.id.bottom_nav_intros_layout, TaggableObjectListActivity.class},
        };
        for (Object[] row : bottom) {
            assertOpens(home, (Integer) row[0], (Class<?>) row[1]);
        }
        // Same pairing for the drawer, which also reaches bookmarks, settings, updates and help.
        Object[][] drawer = {
                {R.id.nav_food_layout, TravelGuideHomeFoodActivity.class},
                {R.id.nav_activities_layout, TravelGuideHomeActivitiesActivity.class},
                {R.id.nav_promos_layout, EntityPromoListAllActivity.class},
                {R.id.nav_services_layout, EntitySearchableTagListActivity.class},
                {R.id.nav_intro_layout, TaggableObjectListActivity.class},
                {R.id.nav_bookmarks_layout, BookmarkListActivity.class},
                {R.id.nav_settings_layout, TravelGuidePreferencesActivity.class},
                {R.id.nav_updates_layout, UpdateHomeActivity.class},
                {R.id.nav_help_layout, FeedbackActivity.class},
        };
        // Every row is checked from the same home instance, and assertOpens takes each started
        // intent off the queue in turn.
        for (Object[] row : drawer) {
            // the user opens the drawer with the toolbar's menu button
            home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertOpens(home, (Integer) row[0], (Class<?>) row[1]);
        }
    }

    /** Item 8: the first-run reset of the purchase state, then Subscription home as the drawer opens it. */
    @Test
    public void subscriptionHomeAfterFirstStartShowsInitialPurchaseType() {
        TravelGuideHomeActivity home = firstStart();
        // Built the way the drawer opens it, in NORMAL verification mode.
        Intent intent = new Intent(home, SubscriptionHomeActivity.class)
                .putExtra("verificationMode", SubscriptionHomeActivity.Mode.NORMAL);
        SubscriptionHomeActivity screen = Robolectric.buildActivity(SubscriptionHomeActivity.class, intent).setup().get();
        // Right after the first start the screen shows type INITIAL and status NOT_INITIALIZED,
        // which is the first-run reset seen through its texts.
        assertEquals("INITIAL", ((TextView) screen.findViewById(R.id.subscription_type_text)).getText().toString());
        assertEquals("NOT_INITIALIZED", ((TextView) screen.findViewById(R.id.subscription_status_text)).getText().toString());
    }

    /**
     * When a click starts nothing, the failure message carries the view's resource entry name, so
     * the broken row is named in the report.
     */
    private void assertOpens(Activity from, int viewId, Class<?> target) {
        // performClick returns true only when the view has a click listener, so a view with no
        // listener fails here.
        assertTrue(from.findViewById(viewId).performClick());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from.getResources().getResourceEntryName(viewId), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // asSubclass turns the row's Class<?> into an Activity class for buildActivity; a row
        // holding a non-activity class throws ClassCastException.
        Activity screen = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
        // Lets the new screen's queued start-up work run before checking that it stayed open.
        host.runTasks();
        // A screen that finishes itself during start-up fails here.
        assertFalse(screen.isFinishing());
    }
}
