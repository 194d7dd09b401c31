/*
 * Creates, edits or deletes a verification record, optionally attaching a camera photo and the
 * device's current location. The mode and verification id arrive as intent extras; in update mode
 * onResume retrieves the record through the CRUD task, and the RETRIEVE callback copies the
 * record, its image path and its coordinates into activity state before refreshView fills the
 * form. Save writes the form into either the loaded record or a new one and starts a create or
 * update task, and a successful create, update or delete finishes the activity. The location
 * button shows a spinner while a location task runs, and the camera flow keeps a photo's path only
 * after the capture returns RESULT_OK.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bin.android.domain.EntityVerification;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.LocationRetrieveStatus;
import com.bin.android.task.EntityVerificationCRUDListener;
import com.bin.android.task.EntityVerificationCRUDResult;
import com.bin.android.task.EntityVerificationCRUDTask;
import com.bin.android.task.EntityVerificationCRUDTaskParms;
import com.bin.android.task.GetCurrentLocationListener;
import com.bin.android.task.GetCurrentLocationTask;
import com.bin.android.task.GetCurrentLocationTaskParms;
import com.bin.android.tg_kauai.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives both the CRUD task results and the location result through the two listener callbacks.
 */
public class VerificationEditorActivity extends Activity
        implements EntityVerificationCRUDListener, GetCurrentLocationListener {
    /**
     * EXTRA_MODE must hold a Mode value, read back with getSerializableExtra.
     */
    public static final String EXTRA_MODE = "MODE";
    public static final String EXTRA_VERIFICATION_ID = "VERIFICATION_ID";
    public enum Mode {
        CREATE,
        UPDATE
    }
    private static final int OPTIONS_MENU_BOOKMARKS = -1;
    private static final int OPTIONS_MENU_SETTINGS = -2;
    /**
     * Request code sent with the camera intent and checked in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Stays null when the intent has no mode extra; every Mode.UPDATE.equals check is then false,
     * so the screen behaves as in create mode.
     */
    private Mode mode;
    /**
     * Stays null without the extra; the -1 default applies only when the extra exists but does not
     * hold a long.
     */
    private Long verificationId;
    private EditText entityNameEditText;
    private EditText entityAddressEditText;
    private EditText entityCityEditText;
    private EditText entityPhoneNumberEditText;
    private EditText notesEditText;
    private EntityVerification verification;
    private TextView currentLocationTextView;
    private ImageView verificationImageView;
    /**
     * Set either by the location task or from the stored coordinates on retrieve; while null, save
     * writes no coordinates.
     */
    private Location currentLocation;
    /**
     * Path saved with the record; set only by a successful capture or by a retrieve.
     */
    private String imageLocalLocation;
    /**
     * Path of the file created for a pending capture, promoted to imageLocalLocation only when the
     * camera returns RESULT_OK.
     */
    private String currentImagePath;
    private ProgressDialog progressDialog;

    private String getImageLocalLocation() {
        return imageLocalLocation;
    }

    private void setImageLocalLocation(String imageLocalLocation) {
        this.imageLocalLocation = imageLocalLocation;
    }

    private EntityVerification getVerification() {
        return verification;
    }

    private void setVerification(EntityVerification verification) {
        this.verification = verification;
    }

    private Location getCurrentLocation() { return currentLocation; }

    private void setCurrentLocation(Location currentLocation) { this.currentLocation = currentLocation; }

    private Long getVerificationId() {
        return verificationId;
    }

    private void setVerificationId(Long verificationId) {
        this.verificationId = verificationId;
    }

    private Mode getMode() {
        return mode;
    }

    private void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_editor);

        if (this.getIntent().hasExtra(EXTRA_MODE)) {
            this.setMode((Mode) this.getIntent().getSerializableExtra(EXTRA_MODE));
        }
        if (this.getIntent().hasExtra(EXTRA_VERIFICATION_ID)) {
            this.setVerificationId(this.getIntent().getLongExtra(EXTRA_VERIFICATION_ID, -1));
        }

        // A null record is what makes onResume fetch it in update mode.
        this.setVerification(null);

        entityNameEditText = (EditText) this.findViewById(R.id.entity_name_edit_text);
        entityAddressEditText = (EditText) this.findViewById(R.id.entity_street_address1_edit_text);
        entityCityEditText = (EditText) this.findViewById(R.id.entity_city_edit_text);
        entityPhoneNumberEditText = (EditText) this.findViewById(R.id.entity_phone_edit_text);
        notesEditText = (EditText) this.findViewById(R.id.notes_edit_text);
        verificationImageView = (ImageView) this.findViewById(R.id.verification_image);
        currentLocationTextView = (TextView) this.findViewById(R.id.current_location_text);

        Button attachImageButton = (Button) this.findViewById(R.id.attach_image_button);
        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        Button currentLocationButton = (Button) this.findViewById(R.id.current_location_button);
        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is cleared before the task starts, so if the task fails save writes
                // no coordinates and an updated record keeps the ones it already had.
                VerificationEditorActivity.this.progressDialog.show();
                VerificationEditorActivity.this.setCurrentLocation(null);
                startTaskGetCurrentLocation();
            }
        });

        // The dialog exists before any click can reach the location handler above; being
        // cancelable, back dismisses it while the task runs on and its callback still applies the
        // result.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Determining Current Location...");
        this.progressDialog.setCancelable(true);

        Button saveButton = (Button) this.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntityVerification verification;
                // Update mode edits the loaded record in place, and a click before retrieval
                // completes is ignored.
                if (Mode.UPDATE.equals(VerificationEditorActivity.this.getMode())) {
                    verification = VerificationEditorActivity.this.getVerification();
                    if (verification == null) {
                        return;
                    }
                }
                else {
                    verification = new EntityVerification();
                    // The remote id is the negated current millisecond time, e.g. 1234 becomes
                    // -1234, so saves made in different milliseconds get different negative ids.
                    verification.setRemoteId(System.currentTimeMillis() * -1);
                    // Stored so startTaskCreateEntityVerificationCRUDTask can read it; each save
                    // in create mode builds a fresh record.
                    VerificationEditorActivity.this.setVerification(verification);
                }

                verification.setEntityName(entityNameEditText.getText().toString());
                // The status is overwritten on both create and update.
                verification.setStatusId("COMPLETE_NEW");
                // In update mode this carries the retrieved path unless a new photo replaced it.
                verification.setImageLocalLocation(VerificationEditorActivity.this.getImageLocalLocation());
                verification.setAddress1(entityAddressEditText.getText().toString());
                verification.setCity(entityCityEditText.getText().toString());
                verification.setLocalPhone(entityPhoneNumberEditText.getText().toString());
                verification.setNotes(notesEditText.getText().toString());

                // Coordinates are written only when a location is held, otherwise the record's
                // existing values are left alone.
                if (VerificationEditorActivity.this.getCurrentLocation() != null) {
                    verification.setGeoLatitude(VerificationEditorActivity.this.getCurrentLocation().getLatitude());
                    verification.setGeoLongitude(VerificationEditorActivity.this.getCurrentLocation().getLongitude());
                }

                if (Mode.UPDATE.equals(VerificationEditorActivity.this.getMode())) {
                    VerificationEditorActivity.this.startTaskUpdateEntityVerificationCRUDTask();
                }
                else {
                    VerificationEditorActivity.this.startTaskCreateEntityVerificationCRUDTask();
                }
            }
        });

        Button cancelButton = (Button) this.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificationEditorActivity.this.finish();
            }
        });

        Button deleteButton = (Button) this.findViewById(R.id.delete_button);
        // Delete only makes sense for an existing record; INVISIBLE keeps its layout space.
        deleteButton.setVisibility(Mode.UPDATE.equals(this.getMode()) ? View.VISIBLE : View.INVISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the id from the intent, so it does not need the retrieved record.
                VerificationEditorActivity.this.startTaskDeleteEntityVerificationCRUDTask();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retrieves only while no record is held, so resuming after the camera returns does not
        // overwrite form edits or the new image path.
        if (this.getVerification() == null && Mode.UPDATE.equals(this.getMode())) {
            this.startTaskFindEntityVerificationCRUDTask();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, OPTIONS_MENU_BOOKMARKS, Menu.NONE, R.string.opt_menu_bookmarks);
        menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS, 1, R.string.opt_menu_settings);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case OPTIONS_MENU_BOOKMARKS:
                this.navigateToBookmarks();
                return true;
            case OPTIONS_MENU_SETTINGS:
                this.navigateToSettings();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void refreshView() {
        // Form fields are filled only for a loaded record in update mode, so in create mode a
        // refresh after a location or photo keeps the typed text.
        if (Mode.UPDATE.equals(this.getMode()) && this.getVerification() != null) {
            entityNameEditText.setText(this.getVerification().getEntityName());
            entityAddressEditText.setText(this.getVerification().getAddress1());
            entityCityEditText.setText(this.getVerification().getCity());
            entityPhoneNumberEditText.setText(this.getVerification().getLocalPhone());
            notesEditText.setText(this.getVerification().getNotes());
        }

        if (this.getCurrentLocation() != null) {
            // Shows latitude then longitude, e.g. 1.5 and 2.25 display as "1.5, 2.25".
            currentLocationTextView.setText(this.getCurrentLocation().getLatitude() + ", " + this.getCurrentLocation().getLongitude());
        } else {
            currentLocationTextView.setText(null);
        }

        if (this.getImageLocalLocation() != null) {
            verificationImageView.setVisibility(View.VISIBLE);
            verificationImageView.setImageURI(Uri.parse(this.getImageLocalLocation()));
        } else {
            // Hidden while no image path is held.
            verificationImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void navigateToBookmarks() {
        Intent i = new Intent().setClass(this, BookmarkListActivity.class);
        startActivity(i);
    }

    private void navigateToSettings() {
        Intent i = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
        startActivity(i);
    }

    private void startTaskCreateEntityVerificationCRUDTask() {
        EntityVerificationCRUDTask task = new EntityVerificationCRUDTask(this, this.getApplicationContext());
        EntityVerificationCRUDTaskParms parms = new EntityVerificationCRUDTaskParms();
        parms.setVerification(this.getVerification());
        parms.setAction(CRUDTaskAction.CREATE);

        task.execute(parms);
    }

    private void startTaskUpdateEntityVerificationCRUDTask() {
        EntityVerificationCRUDTask task = new EntityVerificationCRUDTask(this, this.getApplicationContext());
        EntityVerificationCRUDTaskParms parms = new EntityVerificationCRUDTaskParms();
        parms.setVerification(this.getVerification());
        parms.setAction(CRUDTaskAction.UPDATE);

        task.execute(parms);
    }

    private void startTaskFindEntityVerificationCRUDTask() {
        EntityVerificationCRUDTask task = new EntityVerificationCRUDTask(this, this.getApplicationContext());
        EntityVerificationCRUDTaskParms parms = new EntityVerificationCRUDTaskParms();
        // Retrieve and delete pass only the id, while create and update pass the whole record.
        parms.setId(this.getVerificationId());
        parms.setAction(CRUDTaskAction.RETRIEVE);

        task.execute(parms);
    }

    private void startTaskDeleteEntityVerificationCRUDTask() {
        EntityVerificationCRUDTask task = new EntityVerificationCRUDTask(this, this.getApplicationContext());
        EntityVerificationCRUDTaskParms parms = new EntityVerificationCRUDTaskParms();
        parms.setId(this.getVerificationId());
        parms.setAction(CRUDTaskAction.DELETE);

        task.execute(parms);
    }

    private void startTaskGetCurrentLocation() {
        GetCurrentLocationTask task = new GetCurrentLocationTask(this, this.getApplicationContext());
        GetCurrentLocationTaskParms parms = new GetCurrentLocationTaskParms();
        // The task is always told GPS use is authorized.
        parms.setGpsUseAuthorized(true);
        task.execute(parms);
    }

    @Override
    public void verificationCRUDActionCompleted(EntityVerificationCRUDResult result) {
        if (result != null && result.isSuccess()) {
            // Any of the three write actions ends the screen; the caller sees the change on
            // return.
            if (CRUDTaskAction.CREATE.equals(result.getAction()) || CRUDTaskAction.UPDATE.equals(result.getAction()) || CRUDTaskAction.DELETE.equals(result.getAction())) {
                this.finish();
            }
            else if (CRUDTaskAction.RETRIEVE.equals(result.getAction())) {
                // A successful retrieve must carry a verification, since its fields are read
                // directly below.
                this.setVerification(result.getVerification());

                this.setImageLocalLocation(result.getVerification().getImageLocalLocation());

                // Coordinates are restored only when both are stored, so a later save writes them
                // back unchanged instead of dropping them.
                if (result.getVerification().getGeoLatitude() != null && result.getVerification().getGeoLongitude() != null) {
                    Location location = new Location("");
                    location.setLatitude(result.getVerification().getGeoLatitude());
                    location.setLongitude(result.getVerification().getGeoLongitude());
                    this.setCurrentLocation(location);
                }

                this.refreshView();
            }
        }
    }

    @Override
    public void getCurrentLocationComplete(LocationRetrieveStatus status, Location currentLocation) {
        // The spinner is closed whatever the outcome, so a failed lookup does not leave it on
        // screen.
        this.dismissProgressDialogIfShowing();
        // A fresh fix and a reused last-known fix are both accepted; any other status leaves the
        // location null, as cleared at click time.
        if (status != null && (LocationRetrieveStatus.SUCCESS.equals(status)
                || LocationRetrieveStatus.SUCCESS_USED_LAST_LOCATION.equals(status))) {
            this.setCurrentLocation(currentLocation);
            this.refreshView();
        }
    }

    private void dismissProgressDialogIfShowing() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture keeps the previous image.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            this.setImageLocalLocation(this.currentImagePath);
            this.refreshView();
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles image capture nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // The path is recorded before the camera starts, because the result intent does
                // not return it.
                currentImagePath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // intentional - error creating file
            }

            // A file creation error leaves photoFile null, so the camera is not launched.
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app's manifest,
                // or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.example.android.fileprovider",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
                // onActivityResult ignores the returned data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp makes names readable, and createTempFile inserts random characters between
        // prefix and suffix, so two photos taken in the same second still get separate files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Uses the app's own external pictures directory, so the photos belong to this app's
        // storage.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }
}
