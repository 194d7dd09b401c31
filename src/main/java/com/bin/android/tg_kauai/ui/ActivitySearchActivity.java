/*
 * First step of a five-step activity search. Two check boxes choose between today's activities and
 * activities on the trip dates, and the next button opens the age step. The boxes exclude each
 * other: checking one unchecks the other. Every change is written straight to default shared
 * preferences under its own key, and init reads the saved flags back to restore both boxes.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

public class ActivitySearchActivity extends BaseSecuredActivity {
    private CheckBox todaysActivitiesCheckBox;
    private CheckBox tripDateActivitiesCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        initToolbar(R.drawable.ic_arrow_back_black);

        todaysActivitiesCheckBox = (CheckBox) findViewById(R.id.todaysActivitiesCheckBox);
        // Checking this box unchecks the trip-date box, whose own listener then stores false for
        // it. Unchecking this box leaves the other box alone, and its new state is stored either
        // way.
        todaysActivitiesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tripDateActivitiesCheckBox.setChecked(false);
                }
                updateParmActivitySearchTodaysActivities(ActivitySearchActivity.this, isChecked);
            }
        });

        View tripDateActivitiesLayout = findViewById(R.id.tripDateActivitiesLayout);
        // The trip-date row is shown only when Helper reports trip dates. Otherwise it is GONE,
        // but its box is still found and wired below.
        tripDateActivitiesLayout.setVisibility((Helper.hasTripDates(ActivitySearchActivity.this) ? View.VISIBLE : View.GONE));

        tripDateActivitiesCheckBox = (CheckBox) findViewById(R.id.tripDateActivitiesCheckBox);
        // Mirrors the listener above, so after any change at most one of the two boxes stays
        // checked.
        tripDateActivitiesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    todaysActivitiesCheckBox.setChecked(false);
                }
                updateParmActivitySearchTripDateActivities(ActivitySearchActivity.this, isChecked);
            }
        });

        Button clearButton = (Button) findViewById(R.id.activity_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the listeners, so the cleared boxes are saved as false without
                // a direct preference write here.
                todaysActivitiesCheckBox.setChecked(false);
                tripDateActivitiesCheckBox.setChecked(false);
            }
        });

        Button nextButton = (Button) findViewById(R.id.activity_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySearchActivity.this, ActivitySearchAgeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Restores both boxes from the saved flags. It dereferences the boxes, so it must run after
     * onCreate has found them.
     */
    @Override
    protected void init() {
        if (toolbar != null) {
            toolbar.setTitle("Activity Search (Step 1 of 5)");
        }

        todaysActivitiesCheckBox.setChecked(getParmActivitySearchTodaysActivities());

        // If both flags were saved as true, setting this box second unchecks today's box through
        // the listener.
        tripDateActivitiesCheckBox.setChecked(getParmActivitySearchTripDateActivities());
    }

    private Boolean getParmActivitySearchTodaysActivities() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(getString(R.string.prefs_key_activity_search_todays_activities), false);
    }

    private void updateParmActivitySearchTodaysActivities(Context context, Boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // A null value is stored as false, so this method never writes null.
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_todays_activities), (val == null ? false : val));

        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();
    }

    private Boolean getParmActivitySearchTripDateActivities() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean(getString(R.string.prefs_key_activity_search_trip_date_activities), false);
    }

    private void updateParmActivitySearchTripDateActivities(Context context, Boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_trip_date_activities), (val == null ? false : val));

        editor.commit();
    }
}
