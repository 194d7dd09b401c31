/*
 * Runs the settings screen built from the preferences XML. It fills the summaries for the trip
 * dates and the test GPS location, stores trip dates picked in date dialogs as month/day/year
 * strings, and shows the Admin category only while the stored unlock code passes
 * Helper.adminUnlocked. The unlock code is kept off the screen and can be set only through a
 * long-press context menu and its dialog. A developer mode change resets the application's
 * Firebase instance, and any trip date change starts a clean local data update when the user
 * leaves with the back key.
 */
package com.bin.android.tg_kauai.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.nordelor.util.tg.hours.CalendarDate;

import java.text.ParseException;
import java.util.Calendar;

public class TravelGuidePreferencesActivity extends PreferenceActivity implements DatePickerDialog.OnDateSetListener {
    // ================================================================================
    // Constants
    // ================================================================================
    public static final int CONTEXT_MENU_ADMIN_UNLOCK = -1;
    /**
     * These are negative item ids for the two long-press menu items. onContextItemSelected
     * switches on them and sends any other id to the superclass.
     */
    public static final int CONTEXT_MENU_ADMIN_LOCK = -2;

    // ================================================================================
    // Instance variables
    // ================================================================================
    private EditTextPreference adminUnlockCodePreference = null;
    /**
     * The unlock code preference is kept only as a handle for writing the code. It is removed from
     * the screen in onCreate and again on every admin refresh, so the user never edits it in the
     * list.
     */
    private ListPreference testGpsLocationPreference = null;
    private Preference adminCategoryPreference = null;
    private Preference tripStartDatePreference = null;
    private Preference tripEndDatePreference = null;
    private Preference tripDateResetPreference = null;
    private Preference developerModePreference = null;
    /**
     * Set to true whenever a trip date is picked or reset, and read by onBackPressed to decide on
     * a clean data update. Nothing in this class sets it back to false.
     */
    private boolean tripDatesChanged = false;

    public boolean isTripDatesChanged() {
        return tripDatesChanged;
    }

    public void setTripDatesChanged(boolean tripDatesChanged) {
        this.tripDatesChanged = tripDatesChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, which find nothing for keys not yet
        // inflated.
        addPreferencesFromResource(R.xml.preferences);

        // Get the custom preferences
        adminUnlockCodePreference = (EditTextPreference) findPreference(getString(R.string.prefs_key_admin_unlock_code));
        testGpsLocationPreference = (ListPreference) findPreference(getString(R.string.prefs_key_test_gps_location));
        adminCategoryPreference = (Preference) findPreference(getString(R.string.prefs_key_admin_category));
        tripDateResetPreference = (Preference) findPreference(getString(R.string.prefs_key_trip_date_reset));
        developerModePreference = (Preference) findPreference(getString(R.string.prefs_key_developer_mode));

        // Remove the unlock preference that appears to the admin.
        getPreferenceScreen().removePreference(adminUnlockCodePreference);

        // onPreferenceChange fires before the new value is stored, so getEntry would still return
        // the old label. The listener therefore maps the new value to its index and shows that
        // entry. Returning true lets the value be saved.
        testGpsLocationPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue((String) newValue);
                refreshTestGpsLocationPreference(listPreference.getEntries()[index]);
                return true;
            }
        });

        // This listener is registered before tripStartDatePreference and tripEndDatePreference are
        // assigned below. That works because it only runs on a later user change, and by then
        // onCreate has set both fields.
        tripDateResetPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean dateResetFlag = (Boolean) newValue;
                // Only a switch to true clears the dates. Helper writes null for both, and the
                // summaries go back to the title text, because the refresh methods leave a summary
                // alone when no date is stored.
                if (dateResetFlag != null && dateResetFlag.equals(Boolean.TRUE)) {
                    Helper.updateParmTripStartDate(TravelGuidePreferencesActivity.this, null);
                    Helper.updateParmTripEndDate(TravelGuidePreferencesActivity.this, null);
                    setTripDatesChanged(true);
                    tripStartDatePreference.setSummary(R.string.prefs_title_trip_start_date);
                    tripEndDatePreference.setSummary(R.string.prefs_title_trip_end_date);
                }
                return true;
            }
        });

        tripStartDatePreference = (Preference) findPreference(getString(R.string.prefs_key_trip_start_date));
        tripStartDatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showTripStartDateDialog();
                return false;
            }
        });

        tripEndDatePreference = (Preference) findPreference(getString(R.string.prefs_key_trip_end_date));
        tripEndDatePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                showTripEndDateDialog();
                return false;
            }
        });

        developerModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean devModeFlag = (Boolean) newValue;
                // True when developer mode is being switched off
                boolean productionMode = false;
                // A null value is treated the same as false, so either one passes true to
                // resetFirebaseInstance.
                if (devModeFlag == null || devModeFlag != null && devModeFlag.booleanValue() == false) {
                    productionMode = true;
                } else {
                    productionMode = false;
                }
                ((TravelGuideApplication) TravelGuidePreferencesActivity.this.getApplication()).resetFirebaseInstance(productionMode);
                return true;
            }
        });

        // Long-pressing the preference list opens the Admin context menu built in
        // onCreateContextMenu.
        registerForContextMenu(getListView());
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to the screen, so the date summaries and
        // the admin visibility are rebuilt from the stored values each time.
        super.onResume();

        // Refresh the General preferences.
        refreshGeneralCategoryPreferences();

        // Refresh the Admin preferences.
        refreshAdminCategoryPreferences();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Admin");
        // The menu offers exactly one item: Lock when Helper reports the stored code as unlocking
        // admin, and Unlock otherwise.
        if (Helper.adminUnlocked(getPreferenceManager().getSharedPreferences(), TravelGuidePreferencesActivity.this)) {
            menu.add(0, CONTEXT_MENU_ADMIN_LOCK, 1, "Lock");
        } else {
            menu.add(0, CONTEXT_MENU_ADMIN_UNLOCK, 0, "Unlock");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean b = false;
        switch (item.getItemId()) {
            case CONTEXT_MENU_ADMIN_LOCK:
                // Clear
                setAdminUnlockCodeValue(null);
                // Refreshing right after the code is cleared removes the admin category at once,
                // rather than on the next resume.
                refreshAdminCategoryPreferences();
                b = true;
                break;
            case CONTEXT_MENU_ADMIN_UNLOCK:
                // We need to get the unlock code.
                showAdminUnlockDialog();
                b = true;
                break;
            default:
                b = super.onContextItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        // Dates changed during this visit start a clean local data update before the activity
        // closes; if the dates are unchanged, nothing is started.
        if (isTripDatesChanged()) {
            startLocalDataUpdaterService(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker tag set by the dialog helpers tells which date is being edited. DatePicker
        // months are zero-based, so the month is stored plus one: picker month 0 with day 9 is
        // saved as "1/9/" followed by the year.
        if (datePicker.getTag().equals("tripStartDate")) {
            setTripDatesChanged(true);
            // commit writes synchronously, so the refresh on the next line reads the new string
            // back and parses it for the summary.
            tripStartDatePreference.getEditor().putString(getString(R.string.prefs_key_trip_start_date), (month + 1) + "/" + day + "/" + year).commit();
            refreshTripStartDatePreference();
        } else if (datePicker.getTag().equals("tripEndDate")) {
            setTripDatesChanged(true);
            tripEndDatePreference.getEditor().putString(getString(R.string.prefs_key_trip_end_date), (month + 1) + "/" + day + "/" + year).commit();
            refreshTripEndDatePreference();

            // After an end date is set, both dates are read back through Helper. An end whose
            // getReverseDate is equal to or less than the start's raises the error dialog, but the
            // end date stays stored. If either date is missing, nothing is compared.
            CalendarDate parmTripStartDate = Helper.getParmTripStartDate(TravelGuidePreferencesActivity.this);
            CalendarDate parmTripEndDate = Helper.getParmTripEndDate(TravelGuidePreferencesActivity.this);
            if (parmTripStartDate != null && parmTripEndDate != null) {
                if (parmTripEndDate.getReverseDate() <= parmTripStartDate.getReverseDate()) {
                    showErrorDialog("The trip start date must be before the trip end date.");
                }
            }
        }
    }

    private CalendarDate getTodaysDate() {
        // Get todays date (Note: February is month 1)
        return CalendarDate.parseDate(Calendar.getInstance());
    }

    /**
     * Returns null when no date is stored or when the stored string fails to parse; the parse
     * error is only printed.
     */
    private CalendarDate getTripStartDate() {
        SharedPreferences sharedPreferences = tripStartDatePreference.getSharedPreferences();
        CalendarDate tripStartDate = null;
        String tripStartDateString = sharedPreferences.getString(getString(R.string.prefs_key_trip_start_date), null);

        if (tripStartDateString != null) {
            try {
                tripStartDate = CalendarDate.parseDate(tripStartDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tripStartDate;
    }

    private CalendarDate getTripEndDate() {
        SharedPreferences sharedPreferences = tripEndDatePreference.getSharedPreferences();
        CalendarDate tripEndDate = null;
        String tripEndDateString = sharedPreferences.getString(getString(R.string.prefs_key_trip_end_date), null);

        if (tripEndDateString != null) {
            try {
                tripEndDate = CalendarDate.parseDate(tripEndDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tripEndDate;
    }

    private void showTripStartDateDialog() {
        CalendarDate tripStartDate = getTripStartDate();
        // With no stored start date, the dialog opens on today.
        CalendarDate date = tripStartDate != null ? tripStartDate : getTodaysDate();

        int year = date.getYear();
        // Month is zero based
        int month = date.getMonth() - 1;
        int day = date.getDay();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);
        // The tag routes the result in onDateSet, since both date dialogs use this activity as
        // their listener.
        datePickerDialog.getDatePicker().setTag("tripStartDate");
        datePickerDialog.show();

    }

    private void showTripEndDateDialog() {
        // Works like showTripStartDateDialog, but starts from the stored end date and tags the
        // picker tripEndDate.
        CalendarDate tripEndDate = getTripEndDate();
        CalendarDate date = tripEndDate != null ? tripEndDate : getTodaysDate();
        int year = date.getYear();
        // Month is zero based
        int month = date.getMonth() - 1;
        int day = date.getDay();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, year, month, day);
        datePickerDialog.getDatePicker().setTag("tripEndDate");
        datePickerDialog.show();

    }

    private void refreshGeneralCategoryPreferences() {
        // Refresh the trip start date preference.
        refreshTripStartDatePreference();

        // Refresh the trip end date preference.
        refreshTripEndDatePreference();

    }

    /**
     * The unlock code preference is removed on every call to keep it hidden. The admin category is
     * then added only when Helper.adminUnlocked accepts the stored code, and removed otherwise.
     * This runs from onResume, after Lock and after the unlock dialog.
     */
    private void refreshAdminCategoryPreferences() {
        // Hide the Admin unlock code preference
        getPreferenceScreen().removePreference(adminUnlockCodePreference);
        if (Helper.adminUnlocked(getPreferenceManager().getSharedPreferences(), TravelGuidePreferencesActivity.this)) {
            // Refresh the Test GPS location preference.
            refreshTestGpsLocationPreference(null);
            getPreferenceScreen().addPreference(adminCategoryPreference);
        } else {
            getPreferenceScreen().removePreference(adminCategoryPreference);
        }

    }

    private void refreshTestGpsLocationPreference(CharSequence summaryValue) {
        // A non-null argument takes the place of the stored entry, which lets the change listener
        // show the value that is about to be saved.
        if (testGpsLocationPreference != null) {
            CharSequence name = summaryValue == null ? testGpsLocationPreference.getEntry() : summaryValue;
            testGpsLocationPreference.setSummary(name);
        }
    }

    private void refreshTripStartDatePreference() {
        // With no stored or parseable date, the existing summary is kept, such as the title text
        // set by a reset.
        if (tripStartDatePreference != null) {
            CalendarDate tripStartDate = getTripStartDate();
            if (tripStartDate != null) {
                tripStartDatePreference.setSummary(tripStartDate.toString());
            }
        }
    }

    private void refreshTripEndDatePreference() {
        if (tripEndDatePreference != null) {
            CalendarDate tripEndDate = getTripEndDate();
            if (tripEndDate != null) {
                tripEndDatePreference.setSummary(tripEndDate.toString());
            }
        }
    }

    private SharedPreferences getPrefs() {
        // Returns the default shared preferences of the base context.
        return PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    /**
     * The entered text is saved as the unlock code without any check here.
     * refreshAdminCategoryPreferences then decides, through Helper.adminUnlocked, whether the
     * admin category appears. Cancel does nothing and leaves the stored code as it was.
     */
    private void showAdminUnlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Admin unlock code");
        // Set up the input
        final EditText adminText = new EditText(this);
        builder.setView(adminText);
        builder.setMessage("Enter the admin unlock code");
        // Set up the buttons
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String adminAccessCode = adminText.getText().toString();
                // Write admin access code to the shared preference
                setAdminUnlockCodeValue(adminAccessCode);
                refreshAdminCategoryPreferences();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Shows errorMsg with a single OK button that dismisses the dialog.
     */
    private void showErrorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        TextView title = new TextView(this);
        builder.setView(title);
        builder.setMessage(errorMsg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void setAdminUnlockCodeValue(String adminAccessCode) {
        // Writes through the hidden preference's own key, and Lock passes null. commit is
        // synchronous, so the admin refresh that the callers run right after sees the new value.
        SharedPreferences.Editor editor = adminUnlockCodePreference.getEditor();
        editor.putString(adminUnlockCodePreference.getKey(), adminAccessCode);
        editor.commit();
    }

    private void startLocalDataUpdaterService(boolean clean) {
        // Fire an Intent to start the local data updater service
        Intent updateServiceIntent = new Intent(this, LocalDataUpdaterService.class);
        updateServiceIntent.putExtra("localDataUpdateClean", clean);
        startService(updateServiceIntent);
    }

}
