/*
 * Covers field verifications end to end: creating one from the developer menu with a camera photo
 * and a test location, editing it from the list, viewing a stored one with its details, and saving
 * notes on a completed one. Data reaches the screens through travel_guide.db, which the tests also
 * open directly to seed rows or to check what a save wrote. Screens are built with Robolectric
 * from the intents the previous screen started, and each step runs queued tasks before its
 * assertions. DevJobsSupport.developerMenu supplies the intent a developer-menu entry starts.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bin.android.tg_kauai.KauaiTestRunner;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Field verifications, opened from the developer menu and stored locally. */
@RunWith(KauaiTestRunner.class)
public class VerificationJobsTest {

    private TestSupport host;

    @Before
    public void setUp() throws Exception {
        host = new TestSupport();
        // Installs the sample data the tests then read and write at the travel_guide.db path.
        host.installBundledSample();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void newVerificationWithPhotoAndLocationIsStoredAndEdited() throws Exception {
        // A camera app on the device; the admin test-GPS location stands in for a fix.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager pm = shadowOf(host.context.getPackageManager());
        // The camera activity is registered with an IMAGE_CAPTURE filter in the default category,
        // so the editor's capture intent resolves to an activity.
        pm.addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capturing);
        // commit writes synchronously, so the editor sees the test-location setting when it
        // starts.
        host.prefs.edit().putBoolean(host.context.getString(R.string.prefs_key_use_test_gps_location), true)
                .putString(host.context.getString(R.string.prefs_key_test_gps_location), "1").commit();

        // The developer menu's new-entity entry gives the intent that opens a blank editor.
        Intent newEntity = DevJobsSupport.developerMenu(host, TravelGuideHomeActivity.OPTIONS_MENU_NEW_ENTITY);
        VerificationEditorActivity editor =
                Robolectric.buildActivity(VerificationEditorActivity.class, newEntity).setup().get();
        type(editor, R.id.entity_name_edit_text, "Hanapepe Shave Ice");
        type(editor, R.id.entity_street_address1_edit_text, "3890 Hanapepe Rd");
        type(editor, R.id.entity_city_edit_text, "Hanapepe");
        type(editor, R.id.entity_phone_edit_text, "808-555-0101");
        type(editor, R.id.notes_edit_text, "Open weekends");

        // The image button starts the capture for a result, with the output URI as EXTRA_OUTPUT.
        editor.findViewById(R.id.attach_image_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo where the FileProvider URI points (external-files-path "images").
        assertEquals("content://com.example.android.fileprovider/images/", output.toString().replace(output.getLastPathSegment(), ""));
        // The photo is written with the URI's file name under the app's external Pictures
        // directory, where that URI resolves; an 8×8 JPEG is enough.
        File photo = new File(host.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns RESULT_OK with an empty intent, so the image is read from the output
        // file and not from result data.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.verification_image).getVisibility());

        editor.findViewById(R.id.current_location_button).performClick();
        // Runs the location lookup the click queued; the text then shows the test location as
        // "latitude, longitude".
        host.runTasks();
        assertEquals("39.95478842, -105.15588346", text(editor, R.id.current_location_text));

        editor.findViewById(R.id.save_button).performClick();
        host.runTasks();
        // A successful save closes the editor.
        assertTrue(editor.isFinishing());
        String image;
        long id;
        // The table starts empty, so exactly one row is the new verification; its remote id is
        // kept for the update check below.
        try (SQLiteDatabase db = openDb(); Cursor c = db.rawQuery("SELECT ev_remote_id, ev_ent_name, ev_status_id,"
                + " ev_addr_city, ev_local_phone, ev_geo_latitude, ev_geo_longitude, ev_img_local FROM EntityVerification", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = c.getLong(0);
            assertEquals("Hanapepe Shave Ice", c.getString(1));
            // A verification created here is stored as COMPLETE_NEW.
            assertEquals("COMPLETE_NEW", c.getString(2));
            assertEquals("Hanapepe|808-555-0101", c.getString(3) + "|" + c.getString(4));
            // Coordinates are compared as doubles within 1e-9.
            assertEquals(39.95478842, c.getDouble(5), 1e-9);
            assertEquals(-105.15588346, c.getDouble(6), 1e-9);
            image = c.getString(7);
        }
        assertEquals("the camera's photo is the one stored", photo.getAbsolutePath(), image);

        // From the list a COMPLETE_NEW verification opens in the editor, which updates it.
        Intent listIntent = DevJobsSupport.developerMenu(host, TravelGuideHomeActivity.OPTIONS_MENU_VERIFICATIONS);
        VerificationsListActivity list = Robolectric.buildActivity(VerificationsListActivity.class, listIntent).setup().get();
        host.runTasks();
        // Clicking the first row of a COMPLETE_NEW verification opens the editor, as checked next,
        // while an ACTIVE one opens the viewer, as the next test shows.
        shadowOf((ListView) list.findViewById(R.id.verification_list)).performItemClick(0);
        Intent update = shadowOf(list).getNextStartedActivity();
        assertEquals(VerificationEditorActivity.class.getName(), update.getComponent().getClassName());
        editor = Robolectric.buildActivity(VerificationEditorActivity.class, update).setup().get();
        host.runTasks();
        // The editor reloads the saved name and location.
        assertEquals("Hanapepe Shave Ice", ((EditText) editor.findViewById(R.id.entity_name_edit_text)).getText().toString());
        assertEquals("39.95478842, -105.15588346", text(editor, R.id.current_location_text));
        type(editor, R.id.notes_edit_text, "Closed Mondays");
        editor.findViewById(R.id.save_button).performClick();
        host.runTasks();
        assertTrue(editor.isFinishing());
        // A COUNT(*) of 1 for the id shows that the save updated the row instead of adding one;
        // editing notes leaves the image path and latitude unchanged.
        try (SQLiteDatabase db = openDb(); Cursor c = db.rawQuery("SELECT ev_notes, ev_img_local, ev_geo_latitude, COUNT(*)"
                + " FROM EntityVerification WHERE ev_remote_id = ?", new String[] {String.valueOf(id)})) {
            c.moveToFirst();
            assertEquals("Closed Mondays", c.getString(0));
            assertEquals(image, c.getString(1));
            assertEquals(39.95478842, c.getDouble(2), 1e-9);
            assertEquals(1, c.getInt(3));
        }
    }

    @Test
    public void listShowsAVerificationAndItsDetails() {
        try (SQLiteDatabase db = openDb()) {
            // Seeded directly: one ACTIVE verification for entity 543 with two details, one
            // unverified ("N") and one verified ("Y").
            db.execSQL("INSERT INTO EntityVerification (ev_remote_id, ev_ent_name, ev_status_id, ev_addr_city,"
                    + " ev_local_phone, ev_entity_remote_id) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {7001, "Koloa Bike Rentals", "ACTIVE", "Koloa", "808-555-0143", 543});
            db.execSQL("INSERT INTO EntityVerificationDetail (evd_remote_id, evd_verification_remote_id, evd_notes,"
                    + " evd_type_id, evd_verified) VALUES (?, ?, ?, ?, ?)", new Object[] {70011, 7001, "Check hours", "HOURS", "N"});
            db.execSQL("INSERT INTO EntityVerificationDetail (evd_remote_id, evd_verification_remote_id, evd_notes,"
                    + " evd_type_id, evd_verified) VALUES (?, ?, ?, ?, ?)", new Object[] {70012, 7001, "Phone ok", "PHONE", "Y"});
        }

        Intent listIntent = DevJobsSupport.developerMenu(host, TravelGuideHomeActivity.OPTIONS_MENU_VERIFICATIONS);
        VerificationsListActivity list = Robolectric.buildActivity(VerificationsListActivity.class, listIntent).setup().get();
        host.runTasks();
        ListView rows = list.findViewById(R.id.verification_list);
        // One verification gives one list row.
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);

        Intent viewerIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(VerificationViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        VerificationViewerActivity viewer =
                Robolectric.buildActivity(VerificationViewerActivity.class, viewerIntent).setup().get();
        host.runTasks();
        // Name, city and status are joined into one string so a single assertion checks all three.
        assertEquals("Koloa Bike Rentals|Koloa|ACTIVE", text(viewer, R.id.entity_name) + "|"
                + text(viewer, R.id.city_text) + "|" + text(viewer, R.id.status_text));
        ListView details = viewer.findViewById(R.id.verification_detail_list);
        assertEquals(2, details.getAdapter().getCount());
        shadowOf(details).performItemClick(0);

        // Clicking the first detail opens its viewer, which shows the verification's name and
        // phone and a visible call button.
        Intent detailIntent = shadowOf(viewer).getNextStartedActivity();
        VerificationDetailViewerActivity detail =
                Robolectric.buildActivity(VerificationDetailViewerActivity.class, detailIntent).setup().get();
        host.runTasks();
        assertEquals("Koloa Bike Rentals", text(detail, R.id.verification_detail_list_entity_name));
        assertEquals("808-555-0143", text(detail, R.id.phone_text_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_call_button).getVisibility());
        // Row 0 is the "Check hours" detail, and its "N" shows as an unchecked box.
        assertEquals("Check hours", text(detail, R.id.notes_edit_text));
        assertFalse(((CheckBox) detail.findViewById(R.id.verified_checkbox)).isChecked());
    }

    @Test
    public void savingNotesOfACompletedVerificationKeepsItComplete() {
        try (SQLiteDatabase db = openDb()) {
            // A COMPLETE verification with one verified detail.
            db.execSQL("INSERT INTO EntityVerification (ev_remote_id, ev_ent_name, ev_status_id, ev_addr_city,"
                    + " ev_local_phone, ev_entity_remote_id) VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] {7002, "Hanalei Surf Co", "COMPLETE", "Hanalei", "808-555-0177", 544});
            db.execSQL("INSERT INTO EntityVerificationDetail (evd_remote_id, evd_verification_remote_id, evd_notes,"
                    + " evd_type_id, evd_verified) VALUES (?, ?, ?, ?, ?)", new Object[] {70021, 7002, "Hours ok", "HOURS", "Y"});
        }
        // Opened directly through the VERIFICATION_ID extra, without going through the list.
        Intent intent = new Intent(host.context, VerificationViewerActivity.class).putExtra("VERIFICATION_ID", 7002L);
        VerificationViewerActivity viewer = Robolectric.buildActivity(VerificationViewerActivity.class, intent).setup().get();
        host.runTasks();
        type(viewer, R.id.notes_edit_text, "Boards on the porch");
        viewer.findViewById(R.id.save_button).performClick();
        host.runTasks();

        // Saving notes from the viewer writes ev_notes and leaves the status at COMPLETE.
        try (SQLiteDatabase db = openDb(); Cursor c = db.rawQuery(
                "SELECT ev_status_id, ev_notes FROM EntityVerification WHERE ev_remote_id = ?", new String[] {"7002"})) {
            assertTrue(c.moveToFirst());
            assertEquals("COMPLETE|Boards on the porch", c.getString(0) + "|" + c.getString(1));
        }
    }

    /**
     * Opens the database file directly, outside the app's own code; each caller closes it through
     * try-with-resources.
     */
    private SQLiteDatabase openDb() {
        return SQLiteDatabase.openDatabase(host.context.getDatabasePath("travel_guide.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
