/*
 * Shows one deal and the name of its provider, using ids and a deal type taken from the launching
 * intent's extras. onCreate reads those extras, binds the text views and wires the provider and
 * reserve controls. onResume clears the cached deal and provider and starts two asynchronous
 * lookups, one by deal id and one by entity id. Each lookup calls back into this activity as its
 * listener, which stores a successful result and repaints only the views that result feeds. The
 * same ids are forwarded to the entity viewer and reservation screens, and an options menu opens
 * bookmarks or settings.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityDeal;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindEntityDealListener;
import com.bin.android.task.FindEntityDealResult;
import com.bin.android.task.FindEntityDealTask;
import com.bin.android.task.FindEntityDealTaskParms;
import com.bin.android.tg_kauai.R;

/**
 * The activity is both the deal listener and the entities listener, so the two tasks started in
 * onResume report back here independently and in either order.
 */
public class EntityDealViewerActivity extends Activity implements FindEntityDealListener, FindEntitiesListener {
	// the following should be negative numbers - defined as option menu constants
	public static final int OPTIONS_MENU_BOOKMARKS = -1;
	public static final int OPTIONS_MENU_SETTINGS = -2;
	
	/**
	 * Read from the "entityId" extra; used to fetch the provider and passed on to the viewer and
	 * reservation screens.
	 */
	private Long entityId;
	/**
	 * Provider from the entities lookup; null until that lookup succeeds, and reset to null on
	 * every resume.
	 */
	private Entity entity;
	/**
	 * Read from the "entityDealId" extra; it is the only input of the deal lookup.
	 */
	private Long dealId;
	/**
	 * Read from the "entityDealType" extra; only the value "RESERVED" shows the reserve control.
	 */
	private String dealType;
	/**
	 * Deal from the deal lookup; null until it succeeds, so refreshViewForEvent writes null text
	 * while it is missing.
	 */
	private EntityDeal deal;

	private Long getEntityId() {
		return this.entityId;
	}
	private void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
	private Entity getEntity() {
		return this.entity;
	}
	private void setEntity(Entity entity) {
		this.entity = entity;
	}
	private Long getDealId() {
		return this.dealId;
	}
	private void setDealId(Long dealId) {
		this.dealId = dealId;
	}
	private String getDealType() {
		return this.dealType;
	}
	private void setDealType(String dealType) {
		this.dealType = dealType;
	}	
	private EntityDeal getDeal() {
		return this.deal;
	}
	private void setDeal(EntityDeal deal) {
		this.deal = deal;
	}

	private TextView nameTextView;
	private TextView providerNameTextView;
	private TextView descriptionTextView;
	private TextView termsConditionsTextView;
	private TextView instructionsTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entity_deal_viewer);

		// getExtras is used without a null check, so the activity must be started with extras; the
		// casts expect Long ids and a String type, and a missing key yields null.
		Bundle bundle = this.getIntent().getExtras();
		setDealId((Long) bundle.get("entityDealId"));
		setEntityId((Long) bundle.get("entityId"));
		setDealType((String) bundle.get("entityDealType"));

		// Setup deal layout
		nameTextView = (TextView) findViewById(R.id.entity_deal_name);
		providerNameTextView = (TextView) findViewById(R.id.entity_deal_provider_name);
		descriptionTextView = (TextView) findViewById(R.id.entity_deal_description);		
		termsConditionsTextView = (TextView) findViewById(R.id.entity_deal_terms_conditions);		
		instructionsTextView = (TextView) findViewById(R.id.entity_deal_instructions);		

		// The provider button opens the entity viewer with the entity id from the extras rather
		// than the loaded provider, so it works before the provider lookup returns.
		final Button entityButton = (Button) findViewById(R.id.entity_deal_provider_details_button);
		entityButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				navigateToEntityViewer();
			}
		});
		
		View reserveButton = findViewById(R.id.nav_reserve_layout);
		reserveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToCreateDealReservation();
			}
		});

		// Constant-first equals keeps a null deal type from throwing; null or any other type hides
		// the reserve control with GONE, so it takes no layout space.
		if ("RESERVED".equals(getDealType())) {
			reserveButton.setVisibility(View.VISIBLE);
		} else {
			reserveButton.setVisibility(View.GONE);
		}
	}

	// Reload the deal and its provider each time the activity is resumed
	//----------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();

		// Clearing the deal and provider first means a failed lookup repaints with empty text
		// instead of leaving data from an earlier resume.
		setDeal(null);
		startTaskFindEntityDeal();

		setEntity(null);
		startTaskFindEntity(this.getEntityId());
	}

	/*****************************************************
	 * OPTIONS MENU
	 ******************************************************/

	public boolean onCreateOptionsMenu(Menu menu) {
		// The two items are added after the superclass builds its menu, and the superclass result
		// is what is returned.
		boolean result = super.onCreateOptionsMenu(menu);

		// Group 0 with orders 0 and 1 puts Bookmarks above Settings.
		menu.add(0, OPTIONS_MENU_BOOKMARKS, 0, R.string.opt_menu_bookmarks);
		menu.add(0, OPTIONS_MENU_SETTINGS, 1, R.string.opt_menu_settings);

		return result;
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the two negative ids added in onCreateOptionsMenu are handled here; any other id
		// goes to the superclass.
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

	
	private void navigateToEntityViewer() {
		Intent i = new Intent().setClass(this, EntityViewerActivity.class);
		// The Long is put under the same "entityId" key and type that this activity's own onCreate
		// reads.
		i.putExtra("entityId", this.getEntityId());
		startActivity(i);
	}
	
	private void navigateToCreateDealReservation() {
		// Both ids go under the keys this activity reads, so the reservation screen receives the
		// same entity and deal.
		Intent i = new Intent().setClass(this, EntityDealReservationActivity.class);
		i.putExtra("entityId", this.getEntityId());
		i.putExtra("entityDealId", this.getDealId());
		startActivity(i);
	}


	/******************************************************************************************************
	 *  TRANSACTIONAL SECTION (tasks: get single entity deal, find entity)
	 ******************************************************************************************************/
	
	private void startTaskFindEntity(Long id) {
		FindEntitiesTask task = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms taskParms = new FindEntitiesTaskParms();
		taskParms.setEntityId(id);
		// A new task is built for every call, since one is started on every resume.
		task.execute(new FindEntitiesTaskParms[] {taskParms});
	}

	private void startTaskFindEntityDeal() {
		FindEntityDealTask task = new FindEntityDealTask(this, this.getApplicationContext());
		FindEntityDealTaskParms taskParms = new FindEntityDealTaskParms();
		taskParms.setEntityDealId(this.getDealId());
		task.execute(new FindEntityDealTaskParms[] {taskParms});
	}
	
	
	/**
	 * Each getter is guarded, so a null deal clears all four text views; the provider name is left
	 * to refreshViewForEntity.
	 */
	private void refreshViewForEvent() {
		String name = (this.getDeal() != null) ? this.getDeal().getShortDescription() : null;
		this.nameTextView.setText(name);
		
		String description = (this.getDeal() != null) ? this.getDeal().getLongDescription() : null;		
		this.descriptionTextView.setText(description);

		String terms = (this.getDeal() != null) ? this.getDeal().getTermsConditions() : null;		
		this.termsConditionsTextView.setText(terms);
		
		String instructions = (this.getDeal() != null) ? this.getDeal().getInstructions() : null;		
		this.instructionsTextView.setText(instructions);
		

	}

	
	private void refreshViewForEntity() {
		String name = (this.getEntity() != null) ? this.getEntity().getName() : null;		
		this.providerNameTextView.setText(name);
	}

		@Override
		public void entityDealSearchComplete(FindEntityDealResult result) {
			// A null result, a failed result or a success without a deal leaves the deal as it was
			// (null after a resume), and the views are repainted either way.
			if ((result != null) && result.isSuccess() && (result.getEntityDeal() != null)) {
				this.setDeal(result.getEntityDeal());
			}
			
			this.refreshViewForEvent();
		}


		@Override
		public void entitiesSearchComplete(FindEntitiesResult result) {
			// Same guard as the deal callback; the provider name is repainted whether or not a
			// provider arrived.
			if ((result != null) && result.isSuccess() && (result.getEntity() != null)) {
				this.setEntity(result.getEntity());
			}
			
			this.refreshViewForEntity();
		}
}
