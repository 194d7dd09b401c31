/*
 * Shows one verification detail and lets the user mark it verified, add notes and phone the
 * entity. onCreate reads the verification id and detail id from the launching intent's extras and
 * wires the buttons. Each onResume starts two asynchronous lookups, and their completion callbacks
 * store the loaded verification and detail and repaint the matching views. Save copies the
 * checkbox and notes into the loaded detail and starts an update task, and the activity closes
 * only when that task reports success. Until the detail lookup returns, the save button does
 * nothing.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.task.EntityVerificationDetailCRUDListener;
import com.bin.android.task.EntityVerificationDetailCRUDResult;
import com.bin.android.task.EntityVerificationDetailCRUDTask;
import com.bin.android.task.EntityVerificationDetailCRUDTaskParms;
import com.bin.android.task.FindVerificationDetailsListener;
import com.bin.android.task.FindVerificationDetailsResult;
import com.bin.android.task.FindVerificationDetailsTask;
import com.bin.android.task.FindVerificationDetailsTaskParms;
import com.bin.android.task.FindVerificationsListener;
import com.bin.android.task.FindVerificationsResult;
import com.bin.android.task.FindVerificationsTask;
import com.bin.android.task.FindVerificationsTaskParms;
import com.bin.android.tg_kauai.R;

import java.util.Date;

/**
 * Acts as the listener for all three task types it starts, so each task reports back to this
 * instance through the matching callback method.
 */
public class VerificationDetailViewerActivity extends Activity implements FindVerificationsListener, FindVerificationDetailsListener, EntityVerificationDetailCRUDListener {

    /**
     * Item ids passed to Menu.add in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    public static final int OPTIONS_MENU_BOOKMARKS = -1;
    public static final int OPTIONS_MENU_SETTINGS = -2;

    /**
     * Both ids come from intent extras in onCreate; verification and detail stay null until their
     * lookups complete.
     */
    private Long verificationId;
    private Long detailId;
    private EntityVerification verification;
    private EntityVerificationDetail detail;
    private TextView entityNameTextView;
    private CheckBox verifiedCheckBox;
    private EditText notesEditText;
    private Button callButton;
    private TextView phoneTextView;

    private EntityVerification getVerification() {
        return verification;
    }

    private void setVerification(EntityVerification verification) {
        this.verification = verification;
    }

    private Long getVerificationId() {
        return verificationId;
    }

    private void setVerificationId(Long verificationId) {
        this.verificationId = verificationId;
    }


    private EntityVerificationDetail getDetail() {
        return detail;
    }

    private void setDetail(EntityVerificationDetail detail) {
        this.detail = detail;
    }

    private Long getDetailId() {
        return detailId;
    }

    private void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_detail_viewer);

        final Bundle extras = this.getIntent().getExtras();
        // The intent must carry extras, and each key must map to a Long or be absent, giving null;
        // the two keys differ in style, so callers must use exactly these strings.
        this.setVerificationId((Long) extras.get("VERIFICATION_ID"));
        // Cleared so the null checks in the save handler and refresh methods treat the records as
        // not yet loaded.
        this.setVerification(null);
        this.setDetailId((Long) extras.get("verificationDetailId"));
        this.setDetail(null);

        entityNameTextView = (TextView) this.findViewById(R.id.verification_detail_list_entity_name);
        verifiedCheckBox = (CheckBox) this.findViewById(R.id.verified_checkbox);
        notesEditText = (EditText) this.findViewById(R.id.notes_edit_text);
        phoneTextView = (TextView) this.findViewById(R.id.phone_text_view);

        Button saveButton = (Button) this.findViewById(R.id.detail_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click until the detail lookup has delivered a record, since there is
                // nothing to update yet.
                if (getDetail() == null) {
                    return;
                }
                boolean visited = verifiedCheckBox.isChecked();

                if (visited == true) {
                    // Stores the verification time as a millisecond count in a string, e.g. 1234
                    // becomes "1234"; unchecking clears the date so it never outlives the flag.
                    getDetail().setVerifiedDate(Long.valueOf(new Date().getTime()).toString());
                } else {
                    getDetail().setVerifiedDate(null);
                }
                getDetail().setVerified(visited);

                // Notes are always overwritten with the field's text, so an empty field clears
                // them.
                getDetail().setNotes(notesEditText.getText().toString());

                // Persists the mutated detail; closing the screen is left to
                // verificationDetailCRUDActionCompleted so a failed update keeps the user's input
                // on screen.
                VerificationDetailViewerActivity.this.startTaskUpdateVerificationDetail();
            }
        });

        Button cancelButton = (Button) this.findViewById(R.id.detail_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerificationDetailViewerActivity.this.finish();
            }
        });

        callButton = (Button) this.findViewById(R.id.detail_call_button);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone from the loaded verification at click time rather than from
                // phoneTextView.
                VerificationDetailViewerActivity.this.navigateToPhoneCall(VerificationDetailViewerActivity.this.getVerification().getLocalPhone());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from a call or settings reloads both records, and the
        // detail callback then replaces any unsaved checkbox or notes edits with the stored
        // values.
        startTaskFindVerifications();
        startTaskFindVerificationDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, OPTIONS_MENU_BOOKMARKS, Menu.NONE, R.string.opt_menu_bookmarks);
        // The order argument of 1 places settings after bookmarks, which uses Menu.NONE as its
        // order.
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

    /**
     * Hides the call button and clears the phone text both when no verification is loaded and when
     * it has no phone, so the button only shows with a number to dial.
     */
    private void refreshVerificationView() {
        if (this.getVerification() != null) {
            entityNameTextView.setText(this.getVerification().getEntityName());

            if (this.getVerification().getLocalPhone() != null) {
                phoneTextView.setText(this.getVerification().getLocalPhone());
                callButton.setVisibility(View.VISIBLE);
            } else {
                phoneTextView.setText(null);
                callButton.setVisibility(View.INVISIBLE);
            }
        } else {
            phoneTextView.setText(null);
            callButton.setVisibility(View.INVISIBLE);
        }

    }

    private void refreshVerificationDetailView() {
        // With no detail loaded the views keep whatever they held.
        if (this.getDetail() != null) {
            // A null verified flag shows as unchecked, same as false.
            verifiedCheckBox.setChecked(this.getDetail().isVerified() != null && this.getDetail().isVerified().equals(Boolean.TRUE));
            notesEditText.setText(this.getDetail().getNotes());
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

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which Android only
     * allows when the app holds the CALL_PHONE permission.
     */
    private void navigateToPhoneCall(String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    /**
     * Each task receives this activity as its listener and the application context for its work.
     */
    private void startTaskFindVerifications() {
        FindVerificationsTask task = new FindVerificationsTask(this, this.getApplicationContext());
        FindVerificationsTaskParms parms = new FindVerificationsTaskParms();
        parms.setVerificationId(this.getVerificationId());
        task.execute(parms);
    }

    private void startTaskUpdateVerificationDetail() {
        EntityVerificationDetailCRUDTask task = new EntityVerificationDetailCRUDTask(this, this.getApplicationContext());
        EntityVerificationDetailCRUDTaskParms parms = new EntityVerificationDetailCRUDTaskParms();
        parms.setDetail(this.getDetail());
        parms.setAction(CRUDTaskAction.UPDATE);

        task.execute(parms);
    }

    private void startTaskFindVerificationDetails() {
        FindVerificationDetailsTask task = new FindVerificationDetailsTask(this, this.getApplicationContext());
        FindVerificationDetailsTaskParms parms = new FindVerificationDetailsTaskParms();
        parms.setVerificationDetailId(getDetailId());
        task.execute(parms);
    }

    @Override
    public void verificationsSearchComplete(FindVerificationsResult result) {
        // A null result or one without a verification leaves the current state and views
        // untouched.
        if (result != null && result.getVerification() != null) {
            this.setVerification(result.getVerification());
            this.refreshVerificationView();
        }

    }

    @Override
    public void verificationDetailsSearchComplete(FindVerificationDetailsResult result) {
        if (result != null && result.getDetail() != null) {
            this.setDetail(result.getDetail());
            this.refreshVerificationDetailView();
        }
    }

    @Override
    public void verificationDetailCRUDActionCompleted(EntityVerificationDetailCRUDResult result) {
        // Closes only on success; on failure the screen stays open with the edited values.
        if (result != null && result.isSuccess()) {
            finish();
        }
    }
}
