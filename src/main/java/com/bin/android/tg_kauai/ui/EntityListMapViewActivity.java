/*
 * Shows entities matching search criteria from the launching intent on a map view, and offers the
 * bookmarks and settings menu. The embedded MapView is forwarded the activity's lifecycle calls,
 * and the map itself is delivered later through onMapReady, where it is set to hybrid imagery with
 * zoom controls. Every resume clears the loaded entities and starts a new asynchronous search,
 * whose callback stores the result and calls refreshView. Tapping a marker's info window opens the
 * entity viewer for the id held in that marker's tag.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.tg_kauai.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class EntityListMapViewActivity extends Activity implements FindEntitiesListener, OnMapReadyCallback {
	// the following should be negative numbers - defined as option menu constants
	public static final int OPTIONS_MENU_BOOKMARKS = -1;
	public static final int OPTIONS_MENU_SETTINGS = -2;
	
	private EntitySearchCriteria searchCriteria;
	/**
	 * Summaries from the last search, or null while a search started by a resume is still running.
	 */
	private List<EntitySummary> entities;
	private EntitySearchCriteria getSearchCriteria() {
		return this.searchCriteria;
	}
	private void setSearchCriteria(EntitySearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	private List<EntitySummary> getEntities() {
		return this.entities;
	}
	private void setEntities(List<EntitySummary> entities) {
		this.entities = entities;
	}
	
	private MapView mapView;
	/**
	 * Assigned only in onMapReady, so it is null until the asynchronous map load finishes.
	 */
	private GoogleMap googleMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map);
		
		// Get search criteria passed in
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.setSearchCriteria((EntitySearchCriteria) bundle.getSerializable("entitySearchCriteria"));
		}
		
		// Capture our map, so we can manipulate it later
		mapView = findViewById(R.id.entity_map_view);
		// The MapView needs the saved state passed to its own onCreate before getMapAsync; the map
		// then arrives through onMapReady on this activity.
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}

	// Reload the entities each time the activity is resumed
	//----------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Resuming the map view here, paired with onPause and onDestroy below, keeps its lifecycle
		// in step with the activity's.
		mapView.onResume();

		// The old list is dropped before each search so it is not kept while the new one loads.
		this.setEntities(null);
		this.startTaskFindEntities();
	}

	@Override
	protected void onPause() {
		// The map view is paused and destroyed before the superclass, the reverse of the order
		// used on resume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	
	/*****************************************************
	 * OPTIONS MENU
	 ******************************************************/

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// Bookmarks is ordered before Settings; both ids are the negative constants handled in
		// onOptionsItemSelected.
		menu.add(0, OPTIONS_MENU_BOOKMARKS, 0, R.string.opt_menu_bookmarks);
		menu.add(0, OPTIONS_MENU_SETTINGS, 1, R.string.opt_menu_settings);

		return result;
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the two added here is handed to the superclass.
		switch (item.getItemId()) {
		case OPTIONS_MENU_BOOKMARKS:
			navigateToBookmarks();
			return true;
		case OPTIONS_MENU_SETTINGS:
			navigateToSettings();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


	private void navigateToBookmarks() {
		startActivity(new Intent().setClass(this, BookmarkListActivity.class));
	}
	
	private void navigateToSettings() {
		startActivity(new Intent().setClass(this, TravelGuidePreferencesActivity.class));
	}

	/**
	 * ASYNCHRONOUS TASK HANDLING
	 **********************************************************************************************************/

	private void startTaskFindEntities() {
		FindEntitiesTask task = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms taskParms = new FindEntitiesTaskParms();
		// The criteria may be null when the intent carried no extras, and are passed on as they
		// are.
		taskParms.setSearchCriteria(this.getSearchCriteria());
		task.execute(new FindEntitiesTaskParms[] {taskParms});
	}

	/**
	 * PRESENTATION SECTION
	 ***********************************************************************************************************/

	// Walks the found entities that have coordinates, then redraws the map
	//----------------------------------------------------------------------------------------------------
	private void refreshView() {
		// A null list and an empty list both produce the "No results were found." toast.
		if ((this.getEntities() == null) || (this.getEntities().size() == 0)) {
			Toast.makeText(this, "No results were found.", Toast.LENGTH_SHORT).show();
		} else {
			for (EntitySummary es : this.getEntities()) {
				// Entities missing either coordinate are skipped; for the rest a LatLng is built
				// from latitude then longitude.
				if ((es.getGeoLatitude() != null) && (es.getGeoLongitude() != null)) {
					LatLng pin = new LatLng(es.getGeoLatitude(), es.getGeoLongitude());

				}
			}
		}
		
		// invalidate runs in both branches, so the view is redrawn even when nothing was found.
		this.mapView.invalidate();
	}

	@Override
	public void entitiesSearchComplete(FindEntitiesResult result) {
		// The list from the result replaces the previous one directly before refreshView reports
		// on or walks it.
		this.setEntities(result.getEntities());
		this.refreshView();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		this.googleMap = googleMap;
		
		// Hybrid shows satellite imagery with road and place labels over it.
		googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		
		// Add zoom controls
		UiSettings settings = googleMap.getUiSettings();
		settings.setZoomControlsEnabled(true);
		
		// Set an event listener for after the info window is displayed
		// We will need to have the tag on the marker object set to be the EntityId
		this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			public void onInfoWindowClick(Marker marker) {
				// A marker without a tag returns null and is ignored; a tag that is set must be a
				// Long for this cast.
				Long entityId = (Long) marker.getTag();
				if (entityId != null) {
					navigateToEntityViewer(entityId);
				}
			}
		});
	}
	
	private void navigateToEntityViewer(Long entityId) {
		Intent i = new Intent().setClass(this, EntityViewerActivity.class);
		// Uses the same "entityId" extra key that the other screens use to open the entity viewer.
		i.putExtra("entityId", entityId);
		startActivity(i);
	}
}
