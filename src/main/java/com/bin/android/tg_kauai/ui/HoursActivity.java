/*
 * Shows the opening hours of one entity, or of one event when an event id is passed in, along with
 * a list of special hours such as closures and holiday hours. onCreate reads the ids from the
 * intent and binds the views. init clears the stored data and starts up to three lookups: the
 * event (only in event mode), the entity, and the special hours. Each lookup reports back through
 * a listener method here, which stores its result and redraws part of the screen. The entity and
 * event callbacks pick a renderer by hours type, and each renderer clears and refills the regular
 * hours layout; the hours callback refills the special hours section. In event mode the entity
 * callback only refreshes the menu, so the event's hours are the ones drawn whichever result
 * arrives first.
 */
package com.bin.android.tg_kauai.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.Hours;
import com.bin.android.shared.Helper;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindEventsListener;
import com.bin.android.task.FindEventsResult;
import com.bin.android.task.FindEventsTask;
import com.bin.android.task.FindEventsTaskParms;
import com.bin.android.task.FindHoursListener;
import com.bin.android.task.FindHoursResult;
import com.bin.android.task.FindHoursTask;
import com.bin.android.task.FindHoursTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.DailyHours;
import com.nordelor.util.tg.hours.Day;
import com.nordelor.util.tg.hours.EntityHours;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import com.nordelor.util.tg.hours.TimeRange;
import com.nordelor.util.tg.hours.date.DateSpecificHours;
import com.nordelor.util.tg.hours.date.DateSpecificHoursTense;
import com.nordelor.util.tg.hours.tour.ScheduleEntry;
import com.nordelor.util.tg.hours.tour.TimeFrame;
import com.nordelor.util.tg.hours.tour.TimeFrameTense;
import com.nordelor.util.tg.hours.tour.TourSchedule;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the three listener interfaces so that each lookup task started here can hand its
 * result back to this activity.
 */
public class HoursActivity extends BaseSecuredActivity implements FindEntitiesListener, FindEventsListener, FindHoursListener {
	
	//=============================================================
	// Class Variables
	//=============================================================
	
	public static final int OPTIONS_MENU_CALL = -6;
	
	//=============================================================
	// Instance Variables
	//=============================================================

	// Data variables
	private Long entityId;
	/**
	 * Loaded entity; it stays null until entitiesSearchComplete receives a successful result, and
	 * both menu methods read it to decide on the Call action.
	 */
	private Entity entity;
	/**
	 * A non-null value puts the screen in event mode (see isEventMode).
	 */
	private Long eventId;
	/**
	 * Loaded event, set by eventsSearchComplete.
	 */
	private EntityEvent event;
	/**
	 * Special hours from the hours lookup; null or empty hides the whole special hours section.
	 */
	private List<Hours> specialHours;
	
	// View variables
	private ViewGroup regularHoursDetailLayout;
	/**
	 * Inner container that refreshViewForSpecialHours empties and refills with title and status
	 * rows.
	 */
	private ViewGroup specialHoursDetailLayout;
	/**
	 * Outer holder for the special hours; only its visibility is toggled.
	 */
	private View specialHoursLayout;
	/**
	 * Receives the entity logo when refreshViewForImages finds a file.
	 */
	private ImageView logoImageView;
	
	//=============================================================
	// Getters/Setters
	//=============================================================
	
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
	private Long getEventId() {
		return this.eventId;
	}
	private void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	private EntityEvent getEvent() {
		return this.event;
	}
	private void setEvent(EntityEvent event) {
		this.event = event;
	}
	private List<Hours> getSpecialHours() {
		return this.specialHours;
	}
	private void setSpecialHours(List<Hours> specialHours) {
		this.specialHours = specialHours;
	}

	//=============================================================
	// Instance Methods
	//=============================================================

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Do the superclass first
		super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById lookups below, otherwise they would
        // return null.
        setContentView(R.layout.hours);
        
        initToolbar(R.drawable.ic_arrow_back_black);      

		// Code to grab data values passed in the intent and populate instance variables
		Bundle incomingData = getIntent().getExtras();
		// Extras hold the ids as Long objects. A missing "entityEventId" key yields null, which
		// leaves the screen in entity mode.
		this.setEntityId((Long)incomingData.get("entityId"));
		// Entity and event stay empty until their lookups report back.
		this.setEntity(null);
		this.setEventId((Long)incomingData.get("entityEventId"));
		this.setEvent(null);
		
		// View UI
		this.regularHoursDetailLayout = (ViewGroup)findViewById(R.id.regular_hours_detail_layout);
		this.specialHoursDetailLayout = (ViewGroup)findViewById(R.id.special_hours_detail_layout);
		// The result is cast to ViewGroup but stored as a View, since only its visibility is
		// changed.
		this.specialHoursLayout = (ViewGroup)findViewById(R.id.special_hours_layout);
		this.logoImageView = (ImageView)findViewById(R.id.logo_image);
	}

	/**
	 * Event mode depends only on whether an event id came with the intent, not on whether the
	 * event has loaded.
	 */
	private boolean isEventMode() {
		return (this.getEventId() == null) ? false : true;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu starts from the superclass result, and that value is what this method returns.
        boolean retVal = super.onPrepareOptionsMenu(menu);

        // The Call item is added only once the entity has loaded with a local phone number;
        // entitiesSearchComplete calls invalidateOptionsMenu so the menu is rebuilt after the
        // load.
        if ((this.getEntity() != null) && (this.getEntity().getLocalPhone() != null)) {
			// Uses OPTIONS_MENU_CALL as the item id so onOptionsItemSelected can recognise it; 1
			// is its order.
			MenuItem mi = menu.add(Menu.NONE, HoursActivity.OPTIONS_MENU_CALL, 1, "Call");
			mi.setIcon(getDrawable(R.drawable.ic_call_black));
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

        return retVal;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem itemSelected) {
		
		boolean retVal = true;
		
		switch (itemSelected.getItemId()) {
			case HoursActivity.OPTIONS_MENU_CALL:
				// The same entity and phone check is repeated here before the call is started.
				if ((this.getEntity() != null) && (this.getEntity().getLocalPhone() != null)) {
					this.navigateToPhoneCall(this.getEntity().getLocalPhone());
				}
				
				break;

			default:
				// Any other item is passed to the superclass, and its result is returned.
				retVal = super.onOptionsItemSelected(itemSelected);
		}
	
		return retVal;
	}

	/**
	 * init clears the stored data, then starts each lookup; the logo is drawn first from whatever
	 * entity is currently held.
	 */
	@Override
	protected void init() {
		
		// Clear out any previous settings on the view

		// Images
		this.refreshViewForImages();
		
		// Event (if this page was launched from an event)
		if (this.isEventMode()) {
			// The old event is dropped before the new lookup starts, so a stale event is never
			// kept.
			this.setEvent(null);
			this.startTaskFindEvent();
		}
		
		// Entity
		this.setEntity(null);
		// The entity lookup always runs, in event mode too, because the Call menu needs the
		// entity's phone.
		this.startTaskFindEntity();

		// Special Hours
		this.setSpecialHours(null);
		// With specialHours now null, this refresh hides the section until hoursSearchComplete
		// delivers data.
		this.refreshViewForSpecialHours();
		// The event id may be null, and it is passed through unchanged so the lookup is scoped to
		// the event when there is one.
		this.startTaskFindHours(this.getEntityId(), this.getEventId());
		
	}
	
	//-------------------------------------------------------------
	// Display refresh
	//-------------------------------------------------------------
	
	private void refreshViewForImages() {
		
		// Without a loaded entity or entity type, the type is null and the logo search relies on
		// the entity id alone.
		String entityType = ((this.getEntity() != null) && (this.getEntity().getEntityType() != null)) ? 
				this.getEntity().getEntityType().getId() : null;
		
		// Find the best logo image file for the entity
		String bestLogoImage = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(getApplicationContext()), 
				this.getEntityId(), entityType);
		// When no logo file is found, the image view keeps whatever it showed before.
		if (bestLogoImage != null) {
			logoImageView.setImageURI(Uri.parse(bestLogoImage));
		}
		
	}
		
	/**
	 * Draws weekly hours: a divider between sub-entities, an optional name, then a table of day
	 * rows. Each day shows as "Closed" or "Open 24 hours" spanning the time columns, or as one row
	 * per time range.
	 */
	private void refreshViewForHoursTypeEntity(String hoursEntityTitle, String hoursEntityDetail) {
		
		if (this.toolbar != null) {
			this.toolbar.setTitle(hoursEntityTitle);
		}

		this.regularHoursDetailLayout.removeAllViews();
		
		// On a ParseException, eh stays null and the layout, already cleared above, is left empty.
		EntityHours eh = null;
		try {
			eh = EntityHours.parseEntityHours(hoursEntityDetail);
		} catch (ParseException e) {
			// Eat the exception.  We will get a null value.
			e.printStackTrace();
		}
		if (eh != null) {
			// Used so the divider is drawn only between sub-entities, never above the first.
			boolean first = true;
			for (EntityHours.SubEntity se : eh.getSubEntities()) {
				
				if (first) {
					first = false;
				} else {
					// Add a non-flexible divider bar (e.g. get the view to render non-white space)
					ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View div = new View(this);
					div.setLayoutParams(p);
					div.setBackgroundColor(Color.BLACK);

					this.regularHoursDetailLayout.addView(div);
				}

				// The rows come from the daily hours list that the sub-entity's weekly hours
				// return for Day.MONDAY.
				List<DailyHours> dailyHours = se.getTimeframe().getWeeklyHours().getDailyHoursList(Day.MONDAY);
				if (se.getName() != null) {
					TextView tvName = new TextView(this);
					tvName.setTextAppearance(this, R.style.StandardText);
					tvName.setText(se.getName());
					this.regularHoursDetailLayout.addView(tvName);
				}
				// The table is added to the layout first and filled with rows afterwards.
				TableLayout tl = new TableLayout(this);
				this.regularHoursDetailLayout.addView(tl);
				
				// Set only in the time-range branch below, so if every day is closed or open 24
				// hours the placeholder row is added as well.
				boolean hasTempHours = false;
				
				for (DailyHours dh : dailyHours) {
					
					if (dh.getHours().isClosedAllDay()) {
						TableRow tr = new TableRow(this);
						TextView tvDay = new TextView(this);
						TextView tvTime = new TextView(this);
						tvDay.setTextAppearance(this, R.style.StandardText);
						tvDay.setText(dh.getDay().getMediumAbbreviation());
						tvTime.setTextAppearance(this, R.style.StandardText);
						tvTime.setText("** Closed **");
						tvTime.setGravity(Gravity.CENTER);
						TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams();
						// A span of 3 lets the status text cover the start, dash and end columns
						// used by the time-range rows.
						trLayoutParams.span = 3;
						tr.addView(tvDay);
						tr.addView(tvTime, trLayoutParams);
						tl.addView(tr);
						
					} else if (dh.getHours().isOpen24Hours()) {
						TableRow tr = new TableRow(this);
						TextView tvDay = new TextView(this);
						tvDay.setTextAppearance(this, R.style.StandardText);
						tvDay.setText(dh.getDay().getMediumAbbreviation());
						TextView tvHours = new TextView(this);
						tvHours.setTextAppearance(this, R.style.StandardText);
						tvHours.setText("Open 24 hours");
						tvHours.setGravity(Gravity.CENTER);
						TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams();
						trLayoutParams.span = 3;
						tr.addView(tvDay);
						tr.addView(tvHours, trLayoutParams);
						tl.addView(tr);
						
					} else {
						// The day label is written only on the first range of a day. For example,
						// 9:00-12:00 and 13:00-17:00 on one day give two rows, and the second row
						// has a blank day cell.
						boolean first24 = true;
						for (TimeRange tr : dh.getHours().getTimeRanges()) {
								
							TableRow row = new TableRow(this);
							TextView tvHoursDay = new TextView(this);
							tvHoursDay.setTextAppearance(this, R.style.StandardText);
							
							TextView tvHoursStart = new TextView(this);
							tvHoursStart.setTextAppearance(this, R.style.StandardText);

							TextView tvHoursDash = new TextView(this);
							tvHoursDash.setTextAppearance(this, R.style.StandardText);

							TextView tvHoursEnd = new TextView(this);
							tvHoursEnd.setTextAppearance(this, R.style.StandardText);

							if (first24) {
								tvHoursDay.setText(dh.getDay().getMediumAbbreviation());
								first24 = false;
							}
							
							tvHoursStart.setText(tr.getStartTime().toString());
							tvHoursStart.setGravity(Gravity.RIGHT);
							// The left padding separates the start time from the day column.
							tvHoursStart.setPadding(10, 0, 0, 0);
							
							tvHoursDash.setText("-");
							tvHoursDash.setPadding(5, 0, 5, 0);
							tvHoursDash.setGravity(Gravity.CENTER);
							
							tvHoursEnd.setText(tr.getEndTime().toString());
							tvHoursEnd.setGravity(Gravity.RIGHT);

							row.addView(tvHoursDay);
							row.addView(tvHoursStart);
							row.addView(tvHoursDash);
							row.addView(tvHoursEnd);
							tl.addView(row);

							hasTempHours = true;
						}
					}
				}

				// No time ranges were shown: add a placeholder row
				if (!hasTempHours) {
					// Asterisk text keeps the table's four-column shape when the sub-entity has no
					// time ranges to show.
					TableRow tr = new TableRow(this);
					TextView tvHoursDay1 = new TextView(this);
					TextView tvHoursOpenTime1 = new TextView(this);
					TextView tvHoursDash1 = new TextView(this);
					TextView tvHoursCloseTime1 = new TextView(this);
					tvHoursDay1.setText("******");
					tvHoursOpenTime1.setText("**:****");
					tvHoursOpenTime1.setGravity(Gravity.RIGHT);
					tvHoursOpenTime1.setPadding(10, 0, 0, 0);
					tvHoursDash1.setText("-");
					tvHoursDash1.setPadding(5, 0, 5, 0);
					tvHoursDash1.setGravity(Gravity.CENTER);
					tvHoursCloseTime1.setText("**:****");
					tvHoursCloseTime1.setGravity(Gravity.RIGHT);

					tr.addView(tvHoursDay1);
					tr.addView(tvHoursOpenTime1);
					tr.addView(tvHoursDash1);
					tr.addView(tvHoursCloseTime1);
					tl.addView(tr);
					
				}
			}			
		}
		
	}
	
	/**
	 * Draws a tour schedule as a block of six text lines per schedule entry (dates, status, days,
	 * check-in, departure, duration) for each time frame returned for today.
	 */
	private void refreshViewForHoursTypeTour(String hoursEntityTitle, String hoursEntityDetail) {
		
		if (this.toolbar != null) {
			this.toolbar.setTitle(hoursEntityTitle);
		}
		this.regularHoursDetailLayout.removeAllViews();

		TourSchedule schedule = null;
		// A null detail string skips parsing, and the layout stays empty.
		if (hoursEntityDetail != null) {
			try {
				schedule = TourSchedule.parseSchedule(hoursEntityDetail);
			} catch (ParseException e) {
				// Eat the exception.  The schedule will be null.
				e.printStackTrace();
			}
		}
		if (schedule != null) {
			// Today is taken from the current local time at the destination, not from the device
			// clock.
			CalendarDate today = CalendarDate.parseDate(Helper.getCurrentLocalTimeAtDestination());
			// The tense argument is null; each returned TimeFrameTense pairs a time frame with its
			// tense, which is shown as the Status line.
			List<TimeFrameTense> currentTimeFrames = schedule.getTimeFramesByTense(null, today);
			
			ViewGroup.LayoutParams tvLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Counts entries across all time frames, so a divider comes before every entry except
			// the very first, even when entries belong to different time frames.
			int seCount = 1;

			for (TimeFrameTense tft : currentTimeFrames) {
				TimeFrame tf = tft.getTimeFrame();
				for (ScheduleEntry se : tf.getScheduleEntries()) {
					
					if (seCount > 1) {
						// Add a non-flexible divider bar (e.g. get the view to render non-white space)
						ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
						View div = new View(this);
						div.setLayoutParams(p);
						div.setBackgroundColor(Color.BLACK);

						this.regularHoursDetailLayout.addView(div);
					}

					TextView tvTimeFrames = new TextView(this);
					tvTimeFrames.setTextAppearance(this, R.style.StandardText);
					tvTimeFrames.setLayoutParams(tvLayoutParams);
					// Every entry of a time frame repeats that frame's dates and status.
					tvTimeFrames.setText("Dates: " + tf.toString());
					this.regularHoursDetailLayout.addView(tvTimeFrames);
					
					TextView tvTimeFrameTense = new TextView(this);
					tvTimeFrameTense.setTextAppearance(this, R.style.StandardText);
					tvTimeFrameTense.setLayoutParams(tvLayoutParams);
					tvTimeFrameTense.setText("Status: " + tft.getTense().toString());
					this.regularHoursDetailLayout.addView(tvTimeFrameTense);
					
					TextView tvDays = new TextView(this);
					tvDays.setTextAppearance(this, R.style.StandardText);
					tvDays.setLayoutParams(tvLayoutParams);
					tvDays.setText("Days: " + se.formatDays());
					this.regularHoursDetailLayout.addView(tvDays);
					
					TextView tvCheckin = new TextView(this);
					tvCheckin.setLayoutParams(tvLayoutParams);
					tvCheckin.setTextAppearance(this, R.style.StandardText);
					tvCheckin.setText("Check-In: " + se.formatCheckInTime());
					this.regularHoursDetailLayout.addView(tvCheckin);
					
					TextView tvDeparture = new TextView(this);
					tvDeparture.setLayoutParams(tvLayoutParams);
					tvDeparture.setTextAppearance(this, R.style.StandardText);
					tvDeparture.setText("Departs: " + se.formatDepartureTime());
					this.regularHoursDetailLayout.addView(tvDeparture);
					
					TextView tvDuration = new TextView(this);
					tvDuration.setLayoutParams(tvLayoutParams);
					tvDuration.setTextAppearance(this, R.style.StandardText);
					tvDuration.setText("Duration: " + se.formatDuration());
					this.regularHoursDetailLayout.addView(tvDuration);
					
					seCount++;
				}
			}
		}
		
	}
	
	/**
	 * Draws date-specific hours: for each dated entry, a "Date: <date>, <range>" line and a status
	 * line, with dividers between entries.
	 */
	private void refreshViewForHoursTypeDate(String hoursEntityTitle, String hoursEntityDetail) {
		
		if (this.toolbar != null) {
			this.toolbar.setTitle(hoursEntityTitle);
		}
		this.regularHoursDetailLayout.removeAllViews();

		DateSpecificHours schedule = null;
		try {
			schedule = DateSpecificHours.parseDateSpecificHours(hoursEntityDetail);
		} catch (ParseException e) {
			// Eat the exception.  The schedule will be null.
			e.printStackTrace();
		}
		// A parse failure leaves schedule null, so nothing is drawn under the title.
		if (schedule != null) {
			// This method passes a Calendar here, while the tour method converts to a CalendarDate
			// first.
			Calendar todayCal = Helper.getCurrentLocalTimeAtDestination();
			List<DateSpecificHoursTense> currentTimeFrames = schedule.getDateSpecificHoursByTense(null, todayCal);
			
			ViewGroup.LayoutParams tvLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			int seCount = 1;

			for (DateSpecificHoursTense dsht : currentTimeFrames) {
				
				// Same divider rule as in the tour view: every entry except the first gets one
				// above it.
				if (seCount > 1) {
					// Add a non-flexible divider bar (e.g. get the view to render non-white space)
					ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
					View div = new View(this);
					div.setLayoutParams(p);
					div.setBackgroundColor(Color.BLACK);

					this.regularHoursDetailLayout.addView(div);
				}

				TextView tvTimeFrameTense = new TextView(this);
				tvTimeFrameTense.setLayoutParams(tvLayoutParams);
				String detail = "Date: " + 
						dsht.getCalendarDate().toString() + ", " + dsht.getTimeRange().toString();
				tvTimeFrameTense.setTextAppearance(this, R.style.StandardText);
				tvTimeFrameTense.setText(detail);
				this.regularHoursDetailLayout.addView(tvTimeFrameTense);
				
				TextView tvTense = new TextView(this);
				tvTense.setLayoutParams(tvLayoutParams);
				tvTense.setTextAppearance(this, R.style.StandardText);
				tvTense.setText("Status: " + dsht.getTense().toString());
				this.regularHoursDetailLayout.addView(tvTense);
				
				seCount++;
			}
		}		
	}

	/**
	 * Each call builds a new task, gives it this activity as the listener and the application
	 * context, and passes only the entity id; the result returns through entitiesSearchComplete.
	 */
	private void startTaskFindEntity() {
		FindEntitiesTask findTask = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
		parms.setEntityId(this.getEntityId());
		findTask.execute(parms);
	}
		
	/**
	 * Looks up the single event by eventId; the result returns through eventsSearchComplete.
	 */
	private void startTaskFindEvent() {
		FindEventsTask findTask = new FindEventsTask(this, this.getApplicationContext());
		FindEventsTaskParms parms = new FindEventsTaskParms();
		parms.setEventId(this.getEventId());
		findTask.execute(parms);
	}
	
	/**
	 * Both ids are sent, so the hours lookup can use the event id when there is one; the result
	 * returns through hoursSearchComplete.
	 */
	private void startTaskFindHours(Long entityId, Long entityEventId) {
		FindHoursTask hoursTask = new FindHoursTask(this, this.getApplicationContext());
		FindHoursTaskParms parms = new FindHoursTaskParms();
		parms.setEntityId(entityId);
		parms.setEventId(entityEventId);
		hoursTask.execute(parms);
	}
	
	//-------------------------------------------------------------
	// Implementation of FindEntitiesListener
	//-------------------------------------------------------------

	@Override
	public void entitiesSearchComplete(FindEntitiesResult result) {
		
		// A null or failed result changes nothing: the entity stays null and no Call item appears.
		if ((result != null) && result.isSuccess()) {
			
			Entity entity = result.getEntity();
			if (entity != null) {
				this.setEntity(entity);

				// In event mode the event has already been drawn or will be, so only the menu is
				// rebuilt to pick up the phone number.
				if (this.isEventMode()) {
					// In Event context, the event takes precedence.  Only the menu is refreshed here.
					this.invalidateOptionsMenu();
				} else {
	
					this.invalidateOptionsMenu();

					// Only ENTITY and DATE hours are drawn for an entity; TOUR and any other type
					// fall to default and leave the regular hours area as it was.
					switch (entity.getHoursType()) {
						case ENTITY:
							this.refreshViewForHoursTypeEntity(entity.getName(), entity.getHours());
							break;
						case DATE:
							this.refreshViewForHoursTypeDate(entity.getName(), entity.getHours());
							break;
						default:
							break;
					}
				}
			}
		}
	}
	
	//-------------------------------------------------------------
	// Implementation of FindEventsListener
	//-------------------------------------------------------------

	@Override
	public void eventsSearchComplete(FindEventsResult result) {
		
		if ((result != null) && result.isSuccess()) {
			
			EntityEvent event = result.getEvent();
			if (event != null) {
				this.setEvent(event);

				// Unlike the entity path, events can also be drawn as a TOUR schedule.
				switch (event.getHoursType()) {
					case ENTITY:
						this.refreshViewForHoursTypeEntity(event.getName(), event.getHours());
						break;
					case DATE:
						this.refreshViewForHoursTypeDate(event.getName(), event.getHours());
						break;
					case TOUR:
						this.refreshViewForHoursTypeTour(event.getName(), event.getHours());
						break;
					default:
						break;
				}
				
			}
		}
	}
	
	//-------------------------------------------------------------
	// Implementation of FindHoursListener
	//-------------------------------------------------------------
	
	@Override
	public void hoursSearchComplete(FindHoursResult result) {
		
		// On failure the previous value is kept (null after init), and the refresh below still
		// runs, so the section is then hidden.
		if ((result != null) && result.isSuccess()) {
			this.setSpecialHours(result.getHours());
		}
		this.refreshViewForSpecialHours();
	}

	/**
	 * Rebuilds the special hours section: it hides the holder when there is nothing to show,
	 * otherwise adds a title line and a status line for each entry, or a title and an hours table,
	 * depending on the definition type.
	 */
	private void refreshViewForSpecialHours() {
		
		// If there are no special hours to display, simply hide the special hours holder and return
		if ((this.getSpecialHours() == null) || (this.getSpecialHours().size() == 0)) {
			this.specialHoursLayout.setVisibility(View.GONE);
			return;
		} else {
			this.specialHoursLayout.setVisibility(View.VISIBLE);
		}
		
		// Earlier rows are removed first so that repeated refreshes do not pile up duplicates.
		this.specialHoursDetailLayout.removeAllViews();
		
		List<Hours> specialHours = this.getSpecialHours();

		// One WRAP_CONTENT params object is shared by every title view created in the loop.
		ViewGroup.LayoutParams tvLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Each entry gets its own title view and an indented status view; they are added only by
		// the branches that use them.
		for (Hours hours : specialHours) {
			
			TextView textView = new TextView(this);
			textView.setLayoutParams(tvLayoutParams);
			textView.setTextAppearance(this, R.style.StandardText);
			TextView textViewHours = new TextView(this);
			textViewHours.setTextAppearance(this, R.style.StandardText);
			textViewHours.setPadding(25, 0, 0, 0);
			
			// A temporary closure that is tied to a holiday shows the holiday name and date;
			// otherwise it shows the short description and the hours date.
			if (HoursDefinitionType.TMP_CLOSURE.equals(hours.getHoursDefinitionType())) {
				
				// Holiday that has no special hours settings.  Show simple info saying it's closed on that date
				if (hours.getHoliday() != null) {
					
					String tempClosureTitleString = "" + hours.getHoliday().getName() + " (" + hours.getHoliday().getHolidayDate() + ")"; 
					textView.setText(tempClosureTitleString);
					textViewHours.setText("** Closed **");

					this.specialHoursDetailLayout.addView(textView);
					this.specialHoursDetailLayout.addView(textViewHours);
					continue;
				}
				
				// The entity is temporarily closed.  Display the message(s)
				String hoursDate = "Until Further Notice";
				// With no hours date, the title reads, for example, "Renovation (Until Further
				// Notice)" for the short description "Renovation".
				if (hours.getHoursDate() != null) {
					hoursDate = hours.getHoursDate();
				}

				String tempClosureTitleString = "" + hours.getShortDescription() + " (" + hoursDate + ")";
				textView.setText(tempClosureTitleString);
				textViewHours.setText("** Closed **");

				this.specialHoursDetailLayout.addView(textView);
				this.specialHoursDetailLayout.addView(textViewHours);
				continue;
			} 
			
			else if (HoursDefinitionType.NOT_AVAIL.equals(hours.getHoursDefinitionType())) {
				
				// The entity is not available.
				String hoursNotAvailableDate = hours.getHoursDate();
				// The description defaults to "Not Available", while the date is used exactly as
				// stored.
				String hoursDescription = "Not Available";
				if (hours.getShortDescription() != null) {
					hoursDescription = hours.getShortDescription();
				}

				String hoursNotAvailableDescription = "" + hoursDescription + " (" + hoursNotAvailableDate + ")";
				textView.setText(hoursNotAvailableDescription);
				textViewHours.setText("** Not Available **");

				this.specialHoursDetailLayout.addView(textView);
				this.specialHoursDetailLayout.addView(textViewHours);
				
			} else if (HoursDefinitionType.HOL_OPEN.equals(hours.getHoursDefinitionType())) {
				
				// Holiday that has no special hours settings.  Show simple info saying it's open on that date
				if (hours.getHoliday() != null) {
					
					String tempClosureTitleString = "" + hours.getHoliday().getName() + " (" + hours.getHoliday().getHolidayDate() + ")"; 
					textView.setText(tempClosureTitleString);
					textViewHours.setText("** Open **");

					this.specialHoursDetailLayout.addView(textView);
					this.specialHoursDetailLayout.addView(textViewHours);
					continue;
				}
				
			} else if (HoursDefinitionType.ALT_HOURS.equals(hours.getHoursDefinitionType())) {
				
				// The title comes from the holiday if there is one, else from the short
				// description, else "Special Hours"; the date follows the same source.
				String hoursTitle = "Special Hours";
				String hoursTitleDate = hours.getHoursDate();
				if (hours.getHoliday() != null) {
					hoursTitle = hours.getHoliday().getName();
					hoursTitleDate = hours.getHoliday().getHolidayDate();
				} else if (hours.getShortDescription() != null) {
					hoursTitle = hours.getShortDescription();
					hoursTitleDate = hours.getHoursDate();
				}
					
				// Only alternate hours of the ENTITY type are drawn; other types add nothing for
				// that entry.
				if (HoursType.ENTITY.equals(hours.getHoursType())) {
					this.refreshViewForSpecialHoursAlternateHoursTypeEntity(this.specialHoursDetailLayout, hoursTitle, hoursTitleDate, hours.getHours());
					continue;
				}
				
			}

		}
		
	}
	
	/**
	 * Draws one block of alternate hours: a title line with the date, then an indented table with
	 * one row per sub-entity, or one row per time range when that sub-entity has several ranges.
	 */
	private void refreshViewForSpecialHoursAlternateHoursTypeEntity(ViewGroup viewGroup, String title, String titleDate, String hoursEntityDetail) {
		
		EntityHours eh = null;
		// A null or unparsable hours string leaves eh null, and then not even the title is added.
		if (hoursEntityDetail != null) {
			try {
				eh = EntityHours.parseEntityHours(hoursEntityDetail);
			} catch (ParseException e) {
				// Eat the exception.  The schedule will be null.
				e.printStackTrace();
			}
		}
		if (eh != null) {
			
			TextView tvTitle = new TextView(this);
			tvTitle.setTextAppearance(this, R.style.StandardText);
			tvTitle.setText(title + " (" + titleDate + ")");
			viewGroup.addView(tvTitle);
			
			List<EntityHours.SubEntity> se = eh.getSubEntities();
			
			TableLayout tl = new TableLayout(this);
			viewGroup.addView(tl);
			// A padding of 25 matches the indent of the status lines in
			// refreshViewForSpecialHours.
			tl.setPadding(25, 0, 0, 0);
			
			for (EntityHours.SubEntity se1 : se) {
				
				List<DailyHours> dailyHours = se1.getTimeframe().getWeeklyHours().getDailyHoursList(Day.MONDAY);
				// Only the first entry of the daily hours list is used, so each sub-entity shows a
				// single day's hours.
				DailyHours dayHours = dailyHours.get(0);
				String rowDescription = "";
				if (se1.getName() != null) {
					rowDescription = se1.getName();
				}
				
				// Open 24 hours gives one row whose text spans three columns; any other day gives
				// one row per time range, and none if there are no ranges.
				if (dayHours.getHours().isOpen24Hours()) {
					
					TableRow tr1 = new TableRow(this);
					TextView tvName = new TextView(this);
					tvName.setTextAppearance(this, R.style.StandardText);
					tvName.setText(rowDescription);
					TextView tvHours = new TextView(this);
					tvHours.setTextAppearance(this, R.style.StandardText);
					tvHours.setText("Open 24 hours");
					tvHours.setGravity(Gravity.CENTER);
					TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams();
					trLayoutParams.span = 3;
					tr1.addView(tvName);
					tr1.addView(tvHours, trLayoutParams);
					tl.addView(tr1);

				} else {
					
					// The sub-entity name is written only on its first time-range row; later rows
					// leave the name cell blank.
					boolean first = true;
					for (TimeRange tr : dayHours.getHours().getTimeRanges()) {
						TableRow tr1 = new TableRow(this);

						TextView tvName = new TextView(this);
						tvName.setTextAppearance(this, R.style.StandardText);

						TextView tvHoursStart = new TextView(this);
						tvHoursStart.setTextAppearance(this, R.style.StandardText);

						TextView tvHoursDash = new TextView(this);
						tvHoursDash.setTextAppearance(this, R.style.StandardText);

						TextView tvHoursEnd = new TextView(this);
						tvHoursEnd.setTextAppearance(this, R.style.StandardText);

						if (first) {
							tvName.setText(rowDescription);
							first = false;
						}
						
						tvHoursStart.setText(tr.getStartTime().toString());
						tvHoursStart.setGravity(Gravity.RIGHT);
						tvHoursStart.setPadding(10, 0, 0, 0);
						
						tvHoursDash.setText("-");
						tvHoursDash.setPadding(5, 0, 5, 0);
						tvHoursDash.setGravity(Gravity.CENTER);
						
						tvHoursEnd.setText(tr.getEndTime().toString());
						tvHoursEnd.setGravity(Gravity.RIGHT);

						tr1.addView(tvName);
						tr1.addView(tvHoursStart);
						tr1.addView(tvHoursDash);
						tr1.addView(tvHoursEnd);
						tl.addView(tr1);
						
					}

				}
				
			}
			
		}

	}
	
}
