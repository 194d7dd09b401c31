package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;

import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;


import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** The developer menu for the tests of jobs 33, 34 and 36. */
final class DevJobsSupport {

    private DevJobsSupport() {
    }

    /** Home in developer mode (sample app already initialized): picks a developer-menu item, returns the intent. */
    static Intent developerMenu(TestSupport host, int itemId) {
        host.prefs.edit().putBoolean(host.context.getString(R.string.prefs_key_developer_mode), true).commit();
        host.put(R.string.prefs_key_app_mode, "INITIAL");
        host.put(R.string.prefs_key_app_mode_initialized_state, "INITIALIZED");
        Activity home = Robolectric.buildActivity(TravelGuideHomeActivity.class, new Intent()).setup().get();
        shadowOf(home).clickMenuItem(itemId);
        // Taken "for result", which drops it from both of the host's lists of started activities.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }
}
