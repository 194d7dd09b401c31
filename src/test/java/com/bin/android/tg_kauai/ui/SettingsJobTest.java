/*
 * Tests TravelGuidePreferencesActivity: the trip date pickers with their validation and reset, the
 * developer mode analytics switch, admin unlock through a context menu, and the service that back
 * starts. The helpers tap preference rows through the list adapter and press DatePickerDialog and
 * AlertDialog buttons. After each tap they idle the main looper so the handlers run. setUp builds
 * a new screen with an empty intent for each test.
 */
package com.bin.android.tg_kauai.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen (trip dates, developer mode, admin unlock). */
@RunWith(KauaiTestRunner.class)
public class SettingsJobTest {

    private TestSupport host;
    /**
     * A new preferences screen per test, built before each test body runs.
     */
    private TravelGuidePreferencesActivity screen;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        screen = Robolectric.buildActivity(TravelGuidePreferencesActivity.class, new Intent()).setup().get();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void tripDatesSavedCheckedResetAndBackRunsCleanLocalUpdate() {
        // DatePickerDialog months are zero-based, so 6 is July, saved as "7/10/2026".
        pickDate(R.string.prefs_key_trip_start_date, 2026, 6, 10);
        pickDate(R.string.prefs_key_trip_end_date, 2026, 6, 20);
        assertEquals("7/10/2026", host.get(R.string.prefs_key_trip_start_date));
        assertEquals("7/20/2026", host.get(R.string.prefs_key_trip_end_date));
        // The end date's summary shows the saved value.
        assertEquals("7/20/2026", pref(R.string.prefs_key_trip_end_date).getSummary().toString());
        // The latest dialog is still the picker, so no error dialog opened.
        assertTrue("no error for a valid range", ShadowAlertDialog.getLatestAlertDialog() instanceof DatePickerDialog);

        // An end date on or before the start date is refused with the app's message.
        pickDate(R.string.prefs_key_trip_end_date, 2026, 6, 10);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The trip start date must be before the trip end date.",
                shadowOf(error).getMessage().toString());

        // Reset clears both dates.
        click(R.string.prefs_key_trip_date_reset);
        // Reset removes both keys, so reading them gives null.
        assertNull(host.get(R.string.prefs_key_trip_start_date));
        assertNull(host.get(R.string.prefs_key_trip_end_date));

        // Back after a date change starts the local data update with the clean flag.
        screen.onBackPressed();
        // The service intent the back press started.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalDataUpdaterService.class.getName(), update.getComponent().getClassName());
        // The default is false, so a missing flag fails the check.
        assertTrue(update.getBooleanExtra("localDataUpdateClean", false));
    }

    @Test
    public void developerModeStopsAnalyticsAndAdminCodeShowsAdminCategory() {
        // The same analytics instance is read before and after each toggle.
        FirebaseAnalytics analytics = ((TravelGuideApplication) screen.getApplication()).getFirebaseInstance();
        assertTrue(analytics.isAnalyticsCollectionEnabled());
        // Each tap flips developer mode, and analytics collection follows it.
        click(R.string.prefs_key_developer_mode);
        assertFalse(analytics.isAnalyticsCollectionEnabled());
        click(R.string.prefs_key_developer_mode);
        assertTrue(analytics.isAnalyticsCollectionEnabled());

        // The admin category stays off the screen until the right code is entered.
        assertNull(pref(R.string.prefs_key_admin_category));
        enterAdminCode("654321");
        // A wrong code leaves the category hidden.
        assertNull(pref(R.string.prefs_key_admin_category));
        enterAdminCode("123456");
        assertNotNull(pref(R.string.prefs_key_admin_category));
        // The gmail root url preference appears along with the admin category.
        assertNotNull(pref(R.string.prefs_key_gmail_root_url));
        // Back without a date change starts nothing.
        screen.onBackPressed();
        // No date changed in this test, so back starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private Preference pref(int keyId) {
        // Looks the preference up by its key string; gives null when it is not on the screen.
        return screen.findPreference(screen.getString(keyId));
    }

    /** Clicks the preference's row in the screen's list, as a tap does. */
    private void click(int keyId) {
        Preference preference = pref(keyId);
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // An identity compare against the row's item, which here is the Preference itself.
            if (adapter.getItem(i) == preference) {
                // Passes a null view and takes the position and id from the adapter, as a row tap
                // would supply them.
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when the preference has no row; a null preference would throw here on getKey.
        throw new AssertionError("no row for " + preference.getKey());
    }

    private void pickDate(int keyId, int year, int month, int day) {
        click(keyId);
        // The tap must have opened a DatePickerDialog, or this cast throws.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, like the callers' values.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the listener that saves or rejects the date.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterAdminCode(String code) {
        // Selects the unlock item directly, as a long press would.
        screen.onContextItemSelected(new RoboMenuItem(TravelGuidePreferencesActivity.CONTEXT_MENU_ADMIN_UNLOCK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the admin unlock code", shadowOf(dialog).getMessage().toString());
        // The code field has no id reached here, so it is found by walking the dialog's view tree.
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
