package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Local data and the developer menu for the tests of jobs 33, 34 and 36. */
final class DevJobsSupport {

    private DevJobsSupport() {
    }

    /** The bundled sample database at the app's database path, as InitializationTask copies it. */
    static void installAssetDb(Context context) throws Exception {
        File db = context.getDatabasePath("travel_guide.db");
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("travel_guide.db");
             OutputStream out = new FileOutputStream(db)) {
            in.transferTo(out);
        }
    }

    /** The bundled content.zip unpacked into the app's content folder. */
    static void installContent(Context context) throws Exception {
        File base = new File(Helper.getBaseContentDirectory(context));
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("content.zip"))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                File f = new File(base, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    zip.transferTo(out);
                }
            }
        }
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
