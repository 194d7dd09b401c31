/*
 * Displays one event's name and one of its detail sections, whose HTML body is read from local
 * content files. onCreate takes the entity, event and detail ids from intent extras and finds the
 * three text views. Each onResume clears the held event and detail and starts two separate
 * lookups, FindEventsTask and FindEventDetailsTask, whose callbacks fill in the name and the
 * detail section. The options menu leads to bookmarks and settings.
 */
package com.bin.android.tg_kauai.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.shared.Helper;
import com.bin.android.task.FindEventDetailsListener;
import com.bin.android.task.FindEventDetailsResult;
import com.bin.android.task.FindEventDetailsTask;
import com.bin.android.task.FindEventDetailsTaskParms;
import com.bin.android.task.FindEventsListener;
import com.bin.android.task.FindEventsResult;
import com.bin.android.task.FindEventsTask;
import com.bin.android.task.FindEventsTaskParms;
import com.bin.android.tg_kauai.R;

public class EventDetailViewerActivity extends Activity implements FindEventsListener, FindEventDetailsListener {
	
	/**
	 * Passed to the content-file helper when the detail body is loaded.
	 */
	private static final String LOG_TAG = "nordelor.EventDetailViewerActivity";
	
    // For menu references (must be unique)
    public static final int OPTIONS_MENU_BOOKMARKS = Menu.NONE - 1;
    /**
     * Menu.NONE is 0, giving ids -1 and -2.
     */
    public static final int OPTIONS_MENU_SETTINGS = Menu.NONE - 2;
    
    private SharedPreferences prefs;
	/**
	 * Besides identifying the event's owner, this id is passed to the content-file helper together
	 * with the detail content's remote id.
	 */
	private Long entityId;
	private Long eventId;
	private EntityEvent event;
	private Long eventDetailId;
	private EntityEventDetail eventDetail;
	private TextView eventNameTextView;
	private TextView eventDetailSectionHeaderTextView;
	private TextView eventDetailContentTextView;

	
    private Long getEventId() {
		return eventId;
	}
	private void setEventId(Long eventId) {
		this.eventId = eventId;
	}
    private EntityEvent getEvent() {
		return event;
	}
	private void setEvent(EntityEvent event) {
		this.event = event;
	}
	private Long getEventDetailId() {
		return eventDetailId;
	}
	private void setEventDetailId(Long eventDetailId) {
		this.eventDetailId = eventDetailId;
	}
	private EntityEventDetail getEventDetail() {
		return eventDetail;
	}
	private void setEventDetail(EntityEventDetail eventDetail) {
		this.eventDetail = eventDetail;
	}	
    private Long getEntityId() {
		return entityId;
	}
	private void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_viewer);

        Bundle extras = getIntent().getExtras(); 
        // Callers must put all three extras as Long values, since each is cast directly and
        // another type would throw ClassCastException.
        this.setEntityId((Long) extras.get("entityId"));
        this.setEventId((Long) extras.get("entityEventId"));
        this.setEventDetailId((Long) extras.get("entityEventDetailId"));

        
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        eventNameTextView = (TextView) findViewById(R.id.event_name);
        eventDetailSectionHeaderTextView = (TextView) findViewById(R.id.event_detail_section_header);
        eventDetailContentTextView = (TextView) findViewById(R.id.event_detail_content);
    }

    @Override
    protected void onResume() {
   	 	super.onResume();
   	 	
    	// Reload event and event detail
   	 	setEvent(null);
   	 	// Clearing before reloading means a failed lookup leaves the field null rather than
   	 	// holding an old object; each callback updates only its own views, so the two tasks may
   	 	// finish in either order.
   	 	startTaskFindEvent();
   	 	
   	 	setEventDetail(null);
   	 	startTaskFindEventDetail();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Order values 0 for bookmarks and Menu.FIRST (1) for settings place bookmarks before
		// settings.
		menu.add(Menu.NONE, OPTIONS_MENU_BOOKMARKS, Menu.NONE, R.string.opt_menu_bookmarks);
		menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS, Menu.FIRST, R.string.opt_menu_settings);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
        startActivity(new Intent().setClass(EventDetailViewerActivity.this, BookmarkListActivity.class));
	}

	private void navigateToSettings() {
        startActivity(new Intent().setClass(EventDetailViewerActivity.this, TravelGuidePreferencesActivity.class));
	}

	private void startTaskFindEvent() {
		FindEventsTask task = new FindEventsTask(this, getApplicationContext());
		FindEventsTaskParms parms = new FindEventsTaskParms();
		parms.setEventId(getEventId());
		task.execute(parms);
	}

	private void startTaskFindEventDetail() {
		FindEventDetailsTask task = new FindEventDetailsTask(this, getApplicationContext());
		FindEventDetailsTaskParms parms = new FindEventDetailsTaskParms();
		parms.setEventDetailId(getEventDetailId());
		task.execute(parms);
	}

	private void refreshViewForEvent() {
		if (getEvent() != null) {
			eventNameTextView.setText(getEvent().getName());
		}
	}
	@Override
	public void eventsSearchComplete(FindEventsResult result) {
		// A failed result or a missing event leaves the event null and the name view unchanged.
		if (result != null && result.isSuccess() && result.getEvent() != null) {
			setEvent(result.getEvent());
			refreshViewForEvent();
		}
	}

	private void refreshViewForEventDetail() {
		// Clear views
		eventDetailSectionHeaderTextView.setText(null);
		eventDetailContentTextView.setText(null);

		if (getEventDetail() != null && getEventDetail().getContent() != null) {
			// Set section header
			if ("DESC".equals(getEventDetail().getTypeId()))
				eventDetailSectionHeaderTextView.setText("Description");
			else if ("KNOW".equals(getEventDetail().getTypeId()))
				eventDetailSectionHeaderTextView.setText("What You Need To Know");
			
			// Find content and set value
			String content = Helper.getContentFileHtmlContentAsString(Helper.getBaseContentDirectory(this), this.getEntityId(), getEventDetail().getContent().getRemoteId(), LOG_TAG);
			if (content != null) {
				eventDetailContentTextView.setText(Html.fromHtml(content)); 	
			}
		}
	}	
	@Override
	public void eventDetailsFound(FindEventDetailsResult result) {
		// As with the event callback, a failed or empty result keeps the detail null and does not
		// touch the views.
		if (result != null && result.isSuccess() && result.getDetail() != null) {
			setEventDetail(result.getDetail());
			refreshViewForEventDetail();
		}
	}
}
