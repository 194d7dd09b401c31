/*
 * Lists verifications and routes a tap to either the editor or the viewer, depending on each
 * record's status. Each onResume reloads the list through a background lookup with city sorting
 * off, and the sort button reruns the same lookup with sorting on. Results arrive in
 * verificationsSearchComplete, which refills the list shared with the adapter in place and
 * notifies it.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bin.android.domain.EntityVerification;
import com.bin.android.task.FindVerificationsListener;
import com.bin.android.task.FindVerificationsResult;
import com.bin.android.task.FindVerificationsTask;
import com.bin.android.task.FindVerificationsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.shared.VerificationArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class VerificationsListActivity
	extends Activity
	implements FindVerificationsListener
{	
	/**
	 * Matched in onOptionsItemSelected; any other id is passed to the superclass.
	 */
	public static final int OPTIONS_MENU_BOOKMARKS   = -1;
	public static final int OPTIONS_MENU_SETTINGS    = -2;	
	
	/**
	 * Backing list handed to the adapter in onCreate; it is cleared and refilled in place so that
	 * the adapter keeps pointing at it.
	 */
	private List<EntityVerification> objects;
	private ListView listView;
	private VerificationArrayAdapter adapter;
	
	private VerificationArrayAdapter getAdapter() {
		return adapter;
	}
	private void setAdapter(VerificationArrayAdapter adapter) {
		this.adapter = adapter;
	}
	private List<EntityVerification> getObjects() {
		return objects;
	}
	private void setObjects(List<EntityVerification> objects) {
		this.objects = objects;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_list);
        
        this.setAdapter(null);
        this.setObjects(new ArrayList<EntityVerification>());
        this.setAdapter(new VerificationArrayAdapter(this, R.layout.row_verification, this.getObjects()));
        
        this.listView = (ListView)findViewById(R.id.verification_list);
        this.listView.setAdapter(this.getAdapter());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EntityVerification currentItem = (EntityVerification)listView.getAdapter().getItem(position);
				// Only COMPLETE_NEW opens the editor; every other status, including ACTIVE and
				// COMPLETE, opens the viewer.
				if ("COMPLETE_NEW".equals(currentItem.getStatusId())) {
				    // navigate to verification *editor* activity
				    navigateToVerificationEditor(currentItem.getRemoteId());
				}
				else {				
				    // navigate to verification *viewer* activity
				    navigateToVerificationViewer(currentItem.getRemoteId());
				}
			}			
		});
        
        Button sortButton = (Button)findViewById(R.id.sort_button);
        sortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sorting applies only to this one request; the next onResume reloads with sorting
				// off and drops the city order.
				startTaskFindVerifications(true);
			}
        });
    }

	@Override
	protected void onResume() {
	    super.onResume();

        // Runs on first display and on each return from the viewer or editor, so edits made there
        // show up in the list.
        this.startTaskFindVerifications(false);
	}
	
	private void navigateToVerificationViewer(Long verficiationId) {
		Intent navIntent = new Intent().setClass(this.getApplicationContext(), VerificationViewerActivity.class);
    	navIntent.putExtra("VERIFICATION_ID", verficiationId);
    	startActivity(navIntent);
	}

	private void navigateToVerificationEditor(Long verficiationId) {
		Intent navIntent = new Intent().setClass(this.getApplicationContext(), VerificationEditorActivity.class);
		// The editor receives Mode.UPDATE, and the id goes under the same VERIFICATION_ID key that
		// the viewer reads.
		navIntent.putExtra("MODE", VerificationEditorActivity.Mode.UPDATE);
    	navIntent.putExtra("VERIFICATION_ID", verficiationId);        	
    	this.startActivity(navIntent);
	}	
	
	private void navigateToBookmarks() {
		Intent navIntent = new Intent().setClass(this.getApplicationContext(), BookmarkListActivity.class);
		startActivity(navIntent);
	}

	private void navigateToSettings() {
		Intent navIntent = new Intent().setClass(this.getApplicationContext(), TravelGuidePreferencesActivity.class);
		startActivity(navIntent);
	}
	
	private void startTaskFindVerifications(boolean sortForced) {
		FindVerificationsTask task = new FindVerificationsTask(this, getApplicationContext());
		// Only the sort flag is set on the parms; the viewer sets a verification id on the same
		// parms type instead.
		FindVerificationsTaskParms parms = new FindVerificationsTaskParms();
        parms.setSortByCity(sortForced);
        task.execute(parms);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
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
		// A null result, a null list and an empty list all go to the else branch, which empties
		// the shared list so that old rows disappear.
		if ((result != null) && (result.getVerifications() != null) && (result.getVerifications().size() > 0)) {
			// The toast shows the count, for example "12 results found." for twelve records.
			Toast.makeText(this.getApplicationContext(), result.getVerifications().size() + " results found.", Toast.LENGTH_SHORT).show();
			this.getObjects().clear();
			this.getObjects().addAll(result.getVerifications());
			this.getAdapter().notifyDataSetChanged();
		}
		else {
			Toast.makeText(this.getApplicationContext(), "No results were found.", Toast.LENGTH_LONG).show();
			this.getObjects().clear();
			this.getAdapter().notifyDataSetChanged();
		}
	}
}
