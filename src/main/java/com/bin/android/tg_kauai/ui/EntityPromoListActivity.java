/*
 * Shows one entity's promotions, with the entity's name as the toolbar title, its logo image and a
 * call action when it has a local phone. onCreate reads the entity id from the intent, sets up the
 * empty promotion list shared with the adapter, and configures the recycler view. init, from the
 * secured base activity, then starts two asynchronous lookups: the entity by id, and promotions
 * filtered by that id. The entity callback sets the title, rebuilds the options menu so the call
 * item can appear, and loads the logo from local content; the promotion callback replaces the
 * list's contents.
 */
package com.bin.android.tg_kauai.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.shared.Helper;
import com.bin.android.shared.PromotionSearchCriteria;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindPromotionsListener;
import com.bin.android.task.FindPromotionsResult;
import com.bin.android.task.FindPromotionsTask;
import com.bin.android.task.FindPromotionsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.EntityPromoAdapter;

import java.util.ArrayList;
import java.util.List;

public class EntityPromoListActivity extends BaseSecuredActivity implements FindEntitiesListener,
		FindPromotionsListener {
	/**
	 * Menu id of the call action, negative like the option ids of the other screens.
	 */
	public static final int OPTIONS_MENU_CALL = -6;
	
	private RecyclerView recyclerView;

	/**
	 * Read from the "entityId" extra; it drives the entity lookup, the promotion search and the
	 * logo lookup.
	 */
	private Long entityId;
	/**
	 * Null until the entity lookup returns one; the title and the call item depend on it.
	 */
	private Entity entity;
	private ImageView logoImageView;
	private EntityPromoAdapter adapter;
	/**
	 * The same list instance the adapter was given, so results are copied into it with clear and
	 * addAll.
	 */
	private List<EntityPromoSummary> objects;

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

	private EntityPromoAdapter getAdapter() {
		return this.adapter;
	}

	private void setAdapter(EntityPromoAdapter adapter) {
		this.adapter = adapter;
	}

	private List<EntityPromoSummary> getObjects() {
		return this.objects;
	}

	private void setObjects(List<EntityPromoSummary> objects) {
		this.objects = objects;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.entity_promo_list);
		initToolbar(R.drawable.ic_arrow_back_black);

		// Get entity id passed in
		this.setEntityId((Long) this.getIntent().getExtras().get("entityId"));
		this.setEntity(null);
		
		// Capture our main image control, so we can manipulate it later
		this.logoImageView = (ImageView) findViewById(R.id.logo_image);

		this.setObjects(new ArrayList<EntityPromoSummary>());
		this.setAdapter(new EntityPromoAdapter(this, R.layout.row_entity_promo, this.getObjects()));

		// Setup the adapter
		recyclerView = (RecyclerView) findViewById(R.id.promo_list);
		recyclerView.setAdapter(this.getAdapter());

		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.getApplicationContext()));
	}

	@Override
	protected void init() {
		
		// Clearing the entity first means any menu rebuild before the lookup returns leaves out
		// the call item.
		this.setEntity(null);
		this.startTaskFindEntity(this.getEntityId());

		this.startTaskFindPromotions();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);

		// The call item is added only when the entity and its local phone are known; since the
		// entity arrives later, refreshViewForEntity calls invalidateOptionsMenu so this runs
		// again, and the item shows as an action when there is room.
		if ((this.getEntity() != null) && (this.getEntity().getLocalPhone() != null))  {
			MenuItem item;
			item = menu.add(0, OPTIONS_MENU_CALL, 1, "Call");
			item.setIcon(getDrawable(R.drawable.ic_call_black));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTIONS_MENU_CALL:
				// The phone is checked again because init clears the entity, so it can be null at
				// tap time; true is returned to mark the item handled even when no call is made.
				if ((this.getEntity() != null) && (this.getEntity().getLocalPhone() != null)) {
					navigateToPhoneCall(this.getEntity().getLocalPhone());
				}
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * ASYNCHRONOUS TASK HANDLING
	 **********************************************************************************************************/

	private void startTaskFindEntity(Long entityId) {
		FindEntitiesTask task = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms taskParms = new FindEntitiesTaskParms();
		taskParms.setEntityId(entityId);
		task.execute(new FindEntitiesTaskParms[] {taskParms});
	}

	private void startTaskFindPromotions() {
		FindPromotionsTask task = new FindPromotionsTask(this, this.getApplicationContext());
		FindPromotionsTaskParms taskParms = new FindPromotionsTaskParms();
		// Promotions are searched by entity id alone, through a new criteria object each time.
		PromotionSearchCriteria searchCriteria = new PromotionSearchCriteria();
		searchCriteria.setEntityId(this.getEntityId());
		taskParms.setSearchCriteria(searchCriteria);
		task.execute(new FindPromotionsTaskParms[] { taskParms });
	}

	/**
	 * PRESENTATION SECTION
	 ***********************************************************************************************************/

	private void refreshViewForEntity() {
		// The title is set only once both the toolbar and the entity exist.
		if ((this.toolbar != null) && (this.getEntity() != null)) {
			this.toolbar.setTitle(this.getEntity().getName());
		}

		// Rebuilding the menu here is what lets the call item appear after the entity loads.
		invalidateOptionsMenu();
		
		this.refreshViewForImages();
	}

	private void refreshViewForImages() {
		// The type id is null when the entity or its type is missing, and that null is still
		// passed to the logo lookup along with the entity id.
		String entityTypeId = ((this.getEntity() != null) && (this.getEntity().getEntityType() != null)) ? this.getEntity().getEntityType().getId() : null;

		// Retrieve the images for the entity
		String localLogoFileLocation = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(this.getApplicationContext()), this.getEntityId(), entityTypeId);
		// When no local logo file is found, the image view keeps whatever it already shows.
		if (localLogoFileLocation != null) {
			Uri logoImagePath = Uri.parse(localLogoFileLocation);
			this.logoImageView.setImageURI(logoImagePath);
		}
	}

	/**
	 * ASYNCHRONOUS TASK RESPONSES
	 **********************************************************************************************************/

	public void entitiesSearchComplete(FindEntitiesResult result) {
		// Only a non-null entity updates the screen; otherwise the title, menu and logo stay as
		// they were.
		Entity e = result.getEntity();
		if (e != null){
			this.setEntity(e);
			this.refreshViewForEntity();
		}
	}

	public void promotionsSearchComplete(FindPromotionsResult result) {
		// A null or empty promotion list empties the shared list and shows a long toast;
		// otherwise, for example, 3 promotions give "3 results found." and three rows.
		if ((result.getEntityPromoSummaries() != null) && (result.getEntityPromoSummaries().size() > 0)) {
			Toast.makeText(this.getApplicationContext(), result.getEntityPromoSummaries().size() + " results found.",
					Toast.LENGTH_SHORT).show();
			this.getObjects().clear();
			this.getObjects().addAll(result.getEntityPromoSummaries());
			this.getAdapter().notifyDataSetChanged(true);
		} else {
			Toast.makeText(this.getApplicationContext(), "No promotions were found.", Toast.LENGTH_LONG).show();
			this.getObjects().clear();
			this.getAdapter().notifyDataSetChanged(true);
		}
	}
}
