/*
 * Lists the events of one entity, given by the entityId extra, and shows that entity's name, logo
 * and a Call action when it has a local phone. init starts two lookups: FindEntitiesTask for the
 * entity, whose callback sets the title, logo and menu, and FindEventsTask for the events.
 * Arriving events replace the adapter's list and start a CalculateHoursTask over them, whose two
 * callbacks only redraw the list.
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

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.shared.EventSearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.shared.SimpleDividerItemDecoration;
import com.bin.android.task.CalculateHoursTask;
import com.bin.android.task.CalculateHoursTaskListener;
import com.bin.android.task.CalculateHoursTaskParms;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindEventsListener;
import com.bin.android.task.FindEventsResult;
import com.bin.android.task.FindEventsTask;
import com.bin.android.task.FindEventsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.EventArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls searching for entity events based on the entityId passed in.  Event list
 * (and hours) are refreshed as results return.
 */
public class EventListActivity extends BaseSecuredActivity implements FindEntitiesListener, FindEventsListener, CalculateHoursTaskListener {
	
    // For menu reference (must be unique)
    public static final int OPTIONS_MENU_CALL = Menu.NONE - 6;
    
	/**
	 * Read once from the intent in onCreate and used for the entity lookup, the event search
	 * criteria and the logo file lookup.
	 */
	private Long entityId;
	/**
	 * Null until the entity lookup returns; init resets it to null before each reload.
	 */
	private Entity entity;
	/**
	 * Null until onCreate builds it; the hours callbacks check for that.
	 */
	private EventArrayAdapter adapter;
    /**
     * Handed to the adapter at construction, then cleared and refilled in place, never replaced.
     */
    private List<EntityEventSummary> objects;
    
    private RecyclerView recyclerView;
    
    private ImageView logoImageView;
    
    private Long getEntityId() {
		return entityId;
	}
	private void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
    private Entity getEntity() {
		return entity;
	}
	private void setEntity(Entity entity) {
		this.entity = entity;
	}
	private EventArrayAdapter getAdapter() {
   		return adapter;
    }
    private void setAdapter(EventArrayAdapter adapter) {
		this.adapter = adapter;
	}
    private List<EntityEventSummary> getObjects() {
   		return objects;
    }
    private void setObjects(List<EntityEventSummary> objects) {
		this.objects = objects;
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        initToolbar(R.drawable.ic_arrow_back_black);
        
        setAdapter(null);
        
        // The intent must carry extras with entityId as a Long, as they are dereferenced and cast
        // directly.
        this.setEntityId((Long) getIntent().getExtras().get("entityId"));
        
        setObjects(new ArrayList<>());

        EventArrayAdapter adapter = new EventArrayAdapter(this, R.layout.row_event, getObjects());
        setAdapter(adapter);
        recyclerView = (RecyclerView) this.findViewById(R.id.event_list);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getApplicationContext()));
        
        logoImageView = (ImageView) findViewById(R.id.logo_image);
    }

	@Override
	protected void init() {
		// Refresh entity
		setEntity(null);
		// The entity is cleared and fetched again each time init runs, so refreshView later works
		// from the newly loaded entity.
		startTaskFindEntity(getEntityId());
		
		// Restart search
		startTaskFindEvents();
	}

    private void startTaskFindEvents() {
		FindEventsTask task = new FindEventsTask(this, getApplicationContext());
		FindEventsTaskParms parms = new FindEventsTaskParms();
		
		// The only criterion set is the entity id.
		EventSearchCriteria searchCriteria = new EventSearchCriteria();
		parms.setSearchCriteria(searchCriteria);
		searchCriteria.setEntityId(getEntityId());
		
		task.execute(parms);
    }

	private void startTaskFindEntity(Long entityId) {
		FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());
		FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
		parms.setEntityId(entityId);
		task.execute(parms);
	}

	private void refreshViewForImages() {
		String entityTypeId = null;
		// With no entity or entity type yet, the type id stays null and the logo lookup goes by
		// entity id alone; a null path leaves the current logo in place.
		if (getEntity() != null && getEntity().getEntityType() != null)
			entityTypeId = getEntity().getEntityType().getId();
		String image = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(getApplicationContext()), getEntityId(), entityTypeId);
		if (image != null) {
			logoImageView.setImageURI(Uri.parse(image));
		}		
	}	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		// Before the entity lookup returns no Call item is added; refreshView's
		// invalidateOptionsMenu rebuilds the menu once it does.
		if (getEntity() != null && getEntity().getLocalPhone() != null) {
			MenuItem miCall = menu.add(Menu.NONE, OPTIONS_MENU_CALL, Menu.FIRST, "Call");
			miCall.setIcon(getDrawable(R.drawable.ic_call_black));
			miCall.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OPTIONS_MENU_CALL:
				// The menu is rebuilt only in refreshView, so after init clears the entity a Call
				// item from the earlier menu can still be tapped; this recheck makes that tap do
				// nothing.
				if (getEntity() != null &&
						getEntity().getLocalPhone() != null) {
					navigateToPhoneCall(getEntity().getLocalPhone());
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

    private void refreshView() {
    	// Because menu items may show/hide depending on entity
    	invalidateOptionsMenu();
    	if (toolbar != null) {
	    	if (getEntity() != null) {
	    		toolbar.setTitle(getEntity().getName());
	    	}
    	}
    	refreshViewForImages();
    }
	@Override
	public void entitiesSearchComplete(FindEntitiesResult result) {
		Entity entity = result.getEntity();
		// Only a non-null entity triggers a refresh; otherwise the title, logo and menu stay as
		// they were.
		if (entity != null) {
			setEntity(entity);
			refreshView();
		}
	}	

	@Override
	public void eventsSearchComplete(FindEventsResult result) {
		// A null result, a null list and an empty list all empty the rows and show a long
		// no-results toast. Example: 4 events back replace the rows with those 4 and start an
		// hours calculation over them.
		if (result != null && result.getEvents() != null && result.getEvents().size() > 0) {
			Toast.makeText(getApplicationContext(), result.getEvents().size() + " results found.", Toast.LENGTH_SHORT).show();
			
			// Resync search adapter
			getObjects().clear();
			getObjects().addAll(result.getEvents());
			getAdapter().notifyDataSetChanged();

			// Start hours calculation task so calculations update as they become available.
			// Results triggered entry point is calculateHoursProgressUpdate() to refresh
			// the search adapter view.
			startTaskCalculateHours(result.getEvents());
		} else {
			Toast.makeText(getApplicationContext(), "No results were found.", Toast.LENGTH_LONG).show();						
			// Resync search adapter
			getObjects().clear();
			getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * The task receives the same event objects whose references were just copied into the
	 * adapter's list, so redrawing after its updates shows those objects' current state.
	 */
	private void startTaskCalculateHours(List<? extends CalculatedHoursSummary> calculatedHours) {
		CalculateHoursTask calculateHoursTask = new CalculateHoursTask(EventListActivity.this, getApplicationContext());
		CalculateHoursTaskParms parms = new CalculateHoursTaskParms();
		parms.setCalculatedHours(calculatedHours);
		calculateHoursTask.execute(parms);
	}

	@Override
	public void calculateHoursProgressUpdate() {
		// Both hours callbacks only ask the adapter to rebind its rows; nothing here changes the
		// list itself.
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}		
	}
	@Override
	public void calculateHoursCompleted() {
		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
		}		
	}
}
