/*
 * Shows one verification record with its detail rows, and lets the user mark it complete, edit its
 * notes and save. The record id comes from the launching intent, and each onResume starts two
 * independent background lookups, one for the verification and one for its details. Each result
 * callback stores its data and calls refreshView, so the screen is redrawn from whatever has
 * arrived so far. Saving copies the checkbox and notes into the held verification and starts an
 * update task; when that task completes, the screen closes. Tapping a row opens the detail viewer,
 * and the entity button opens the entity viewer.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.task.EntityVerificationCRUDListener;
import com.bin.android.task.EntityVerificationCRUDResult;
import com.bin.android.task.EntityVerificationCRUDTask;
import com.bin.android.task.EntityVerificationCRUDTaskParms;
import com.bin.android.task.FindVerificationDetailsListener;
import com.bin.android.task.FindVerificationDetailsResult;
import com.bin.android.task.FindVerificationDetailsTask;
import com.bin.android.task.FindVerificationDetailsTaskParms;
import com.bin.android.task.FindVerificationsListener;
import com.bin.android.task.FindVerificationsResult;
import com.bin.android.task.FindVerificationsTask;
import com.bin.android.task.FindVerificationsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.shared.VerificationDetailArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for all three task types, so every background result comes back through
 * the three callback methods at the end of the class.
 */
public class VerificationViewerActivity
	extends Activity
	implements
		FindVerificationsListener,
		FindVerificationDetailsListener,
		EntityVerificationCRUDListener
{	
	/**
	 * Matched in onOptionsItemSelected; any other item id falls through to the superclass handler.
	 */
	public static final int OPTIONS_MENU_BOOKMARKS   = -1;
	public static final int OPTIONS_MENU_SETTINGS    = -2;	
	
	private Location currentLocation;
	/**
	 * Backing list handed to the adapter in onCreate; callbacks clear and refill this same
	 * instance and then notify the adapter, so replacing it after onCreate would leave the adapter
	 * showing a stale list.
	 */
	private List<EntityVerificationDetail> objects;
	private VerificationDetailArrayAdapter adapter;
	/**
	 * Read once from the VERIFICATION_ID extra and passed to both lookup tasks on every resume.
	 */
	private Long verificationId;
	/**
	 * Stays null until verificationsSearchComplete delivers a record; while it is null,
	 * refreshView, the save button and the entity button all do nothing.
	 */
	private EntityVerification verification;
	private ListView listView;
	private TextView entityNameTextView;
	private TextView statusTextView;
	private TextView cityTextView;
	private EditText notesEditText;
	private CheckBox completedCheckBox;
	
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
    private VerificationDetailArrayAdapter getAdapter() {
		return adapter;
	}
	private void setAdapter(VerificationDetailArrayAdapter adapter) {
		this.adapter = adapter;
	}
	private List<EntityVerificationDetail> getObjects() {
		return objects;
	}
	private void setObjects(List<EntityVerificationDetail> objects) {
		this.objects = objects;
	}
	private Location getCurrentLocation() {
		return currentLocation;
	}
	private void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_viewer);
       	
        // The intent must carry extras with a Long under VERIFICATION_ID, as
        // VerificationsListActivity and navigateToVerificationDetailViewer put it; a different
        // extra type makes this cast throw.
        this.setVerificationId((Long)this.getIntent().getExtras().get("VERIFICATION_ID"));        
        this.setVerification(null);
        this.setAdapter(null);
        
        this.entityNameTextView = (TextView)this.findViewById(R.id.entity_name);
        this.statusTextView     = (TextView)this.findViewById(R.id.status_text);
        this.cityTextView       = (TextView)this.findViewById(R.id.city_text);             
        this.notesEditText      = (EditText)this.findViewById(R.id.notes_edit_text);
        this.completedCheckBox     = (CheckBox)this.findViewById(R.id.completed_checkbox);
        
        this.setObjects(new ArrayList<EntityVerificationDetail>());
        this.setAdapter(new VerificationDetailArrayAdapter(
			this, 
			R.layout.row_verification_detail, 
			this.getObjects()));
        
        this.listView = (ListView)findViewById(R.id.verification_detail_list);
        this.listView.setAdapter(this.getAdapter());
        // Rows stay inert until verificationDetailsSearchComplete fills the shared list.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{		
				// The item is read back from the adapter by position; the second id comes from the
				// detail's parent verification, so each detail must carry a non-null verification.
				EntityVerificationDetail currentItem = (EntityVerificationDetail)listView.getAdapter().getItem(position);
				navigateToVerificationDetailViewer(
					currentItem.getRemoteId(), 
					currentItem.getVerification().getRemoteId());
			}			
		});
        
        Button saveButton = (Button)findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v)
			{
				// Tapping save before the verification lookup returns is ignored.
				if (getVerification() == null) {
					return;
				}
				boolean isChecked = completedCheckBox.isChecked(); 
				// Only two transitions are made, ACTIVE to COMPLETE and COMPLETE to ACTIVE. For
				// example, an ACTIVE record with the box unchecked keeps ACTIVE, and any other
				// status is never changed here, although the notes below are still copied.
				if (isChecked && "ACTIVE".equals(getVerification().getStatusId()))
				{                    
                    getVerification().setStatusId("COMPLETE");
				}
				else if (!isChecked && "COMPLETE".equals(getVerification().getStatusId()))
				{
                    getVerification().setStatusId("ACTIVE");					
				}				
				// Notes are always overwritten with the field text, even when the status was left
				// unchanged.
				getVerification().setNotes(notesEditText.getText().toString());

                // update verification
                startTaskUpdateVerification();
			}
        });
                
        Button cancelButton = (Button)findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
        });
        
        Button entityButton = (Button)findViewById(R.id.entity_button);
        entityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// navigate to entity viewer activity
				if (getVerification() != null) {
		    		// Dereferences the entity, so a loaded verification with a null entity would
		    		// throw here.
		    		navigateToEntityViewer(getVerification().getEntity().getEntityId());
				}
			}
        });
    }

	@Override
	protected void onResume() {
	    super.onResume();

	    // The two lookups run independently and may finish in either order; because each callback
	    // calls refreshView, the checkbox state is recomputed once the second result arrives.
	    this.startTaskFindVerifications();
	    this.startTaskFindVerificationDetails();
	}
	
	/**
	 * Pushes the held verification into the header views and decides checkbox visibility from its
	 * status together with the current detail list.
	 */
	private void refreshView() {
        if (this.getVerification() != null) {
            this.entityNameTextView.setText(this.getVerification().getEntityName());
            this.cityTextView.setText(this.getVerification().getCity());
            this.statusTextView.setText(this.getVerification().getStatusId());
            this.notesEditText.setText(this.getVerification().getNotes());
            // The box is checked exactly when the status is COMPLETE, so any other status shows it
            // unchecked.
            this.completedCheckBox.setChecked("COMPLETE".equals(this.getVerification().getStatusId()));
            // The box is shown only when toggling it would change the status consistently with the
            // details. For example, ACTIVE with 3 of 3 details verified shows it (ready to
            // complete), COMPLETE with 2 of 3 verified shows it (can be reopened), and ACTIVE with
            // 2 of 3 verified hides it.
            if (("ACTIVE".equals(this.getVerification().getStatusId()) && this.areAllDetailsVerified()) || 
            	("COMPLETE".equals(this.getVerification().getStatusId()) && !this.areAllDetailsVerified())) {
                this.completedCheckBox.setVisibility(View.VISIBLE);
            }
            else {
                this.completedCheckBox.setVisibility(View.INVISIBLE);
            }
		}
	}
	
	/**
	 * Returns true for a null or empty list. An ACTIVE record whose details have not loaded yet,
	 * or that has none, therefore shows the completed checkbox.
	 */
	private boolean areAllDetailsVerified() {
		if ((this.getObjects() != null) && (this.getObjects().size() > 0)) {
			for (EntityVerificationDetail currentDetail : this.getObjects()) {
				if (!currentDetail.isVerified()) {
					return false;
				}
			}
		} 
		return true;
	}
	
	private void navigateToEntityViewer(Long entityId) {
		Intent navIntent = new Intent().setClass(this, EntityViewerActivity.class);
    	navIntent.putExtra("entityId", entityId);
    	startActivity(navIntent);
	}

	private void navigateToVerificationDetailViewer(Long verificationDetailId, Long verificationId) {
		Intent navIntent = new Intent().setClass(this, VerificationDetailViewerActivity.class);
    	navIntent.putExtra("verificationDetailId", verificationDetailId);
    	// Uses the same extra key this screen reads, so the detail viewer receives the parent
    	// verification id.
    	navIntent.putExtra("VERIFICATION_ID", verificationId);
    	startActivity(navIntent);
	}	
	
	private void navigateToBookmarks() {
		Intent navIntent = new Intent().setClass(this, BookmarkListActivity.class);
		startActivity(navIntent);
	}

	private void navigateToSettings() {
		Intent navIntent = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
		startActivity(navIntent);
	}
	
	private void startTaskFindVerifications() {
		FindVerificationsTask task = new FindVerificationsTask(this, getApplicationContext());
		FindVerificationsTaskParms parms = new FindVerificationsTaskParms();
        parms.setVerificationId(this.getVerificationId());
        task.execute(parms);
	}

	/**
	 * Sends the verification object held by this screen, already modified in place by the save
	 * handler.
	 */
	private void startTaskUpdateVerification() {
		EntityVerificationCRUDTask task = new EntityVerificationCRUDTask(this, getApplicationContext());
		EntityVerificationCRUDTaskParms parms = new EntityVerificationCRUDTaskParms();
        parms.setVerification(this.getVerification());
        parms.setAction(CRUDTaskAction.UPDATE);
        task.execute(parms);
	}
	
	private void startTaskFindVerificationDetails() {
		FindVerificationDetailsTask task = new FindVerificationDetailsTask(this, getApplicationContext());
		FindVerificationDetailsTaskParms parms = new FindVerificationDetailsTaskParms();
        parms.setVerificationId(this.getVerificationId());
        task.execute(parms);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The last argument is the order, so bookmarks is listed before settings.
		menu.add(0, OPTIONS_MENU_BOOKMARKS, 0, R.string.opt_menu_bookmarks);
		menu.add(0, OPTIONS_MENU_SETTINGS,  1, R.string.opt_menu_settings);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTIONS_MENU_BOOKMARKS:
				this.navigateToBookmarks();
				return true;				
			case OPTIONS_MENU_SETTINGS:
				this.navigateToSettings();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void verificationsSearchComplete(FindVerificationsResult result) {
		if ((result != null) && (result.getVerification() != null)) {
		    this.setVerification(result.getVerification());
		    this.refreshView();
		}
	}

	public void verificationDetailsSearchComplete(FindVerificationDetailsResult result) {
		// A null result, a null list and an empty list all take the else branch, which still
		// clears the list so that rows from an earlier resume do not linger.
		if ((result != null) && (result.getDetails() != null) && (result.getDetails().size() > 0)) {
			Toast.makeText(this, result.getDetails().size() + " results found.", Toast.LENGTH_SHORT).show();
			this.getObjects().clear();
			this.getObjects().addAll(result.getDetails());
			this.getAdapter().notifyDataSetChanged();
			// Redraws so that checkbox visibility reflects the newly loaded detail list.
			this.refreshView();
		}
		else {
			Toast.makeText(this, "No results were found.", Toast.LENGTH_LONG).show();
			this.getObjects().clear();
			this.getAdapter().notifyDataSetChanged();	    
			// With the list now empty, areAllDetailsVerified returns true, so an ACTIVE record
			// shows the checkbox.
			this.refreshView();
		}
	}

	@Override
	public void verificationCRUDActionCompleted(EntityVerificationCRUDResult result) {
		// whether result comes back negative or positive, close this screen
		this.finish();
	}
}
