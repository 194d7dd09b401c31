/*
 * Shows one event offered by a provider entity, together with that provider, its hours, prices,
 * media, policies and promotions. onCreate reads the event and entity ids and binds the views.
 * init() clears every result field and starts a batch of background tasks, each created with this
 * activity as its listener. Each callback stores its result in a field and redraws only the
 * sections that depend on it. The refresh methods therefore check the fields they need rather than
 * assume an arrival order, and several are called from more than one callback. The event callback
 * may start follow-up lookups for a facts parser and for departure and check-in location entities,
 * and the options menu is rebuilt whenever the provider or promotion results land.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.EventStatus;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ParseResult;
import com.bin.android.shared.PromotionSearchCriteria;
import com.bin.android.task.BookmarkCRUDListener;
import com.bin.android.task.BookmarkCRUDResult;
import com.bin.android.task.BookmarkCRUDTask;
import com.bin.android.task.BookmarkCRUDTaskParms;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindEntityContentListener;
import com.bin.android.task.FindEntityContentResult;
import com.bin.android.task.FindEntityContentTask;
import com.bin.android.task.FindEntityContentTaskParms;
import com.bin.android.task.FindEventDetailsListener;
import com.bin.android.task.FindEventDetailsResult;
import com.bin.android.task.FindEventDetailsTask;
import com.bin.android.task.FindEventDetailsTaskParms;
import com.bin.android.task.FindEventsListener;
import com.bin.android.task.FindEventsResult;
import com.bin.android.task.FindEventsTask;
import com.bin.android.task.FindEventsTaskParms;
import com.bin.android.task.FindFactsParserListener;
import com.bin.android.task.FindFactsParserResult;
import com.bin.android.task.FindFactsParserTask;
import com.bin.android.task.FindFactsParserTaskParms;
import com.bin.android.task.FindPromotionsListener;
import com.bin.android.task.FindPromotionsResult;
import com.bin.android.task.FindPromotionsTask;
import com.bin.android.task.FindPromotionsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.tour.ScheduleEntry;
import com.nordelor.util.tg.hours.tour.TimeFrame;
import com.nordelor.util.tg.hours.tour.TimeFrameTense;
import com.nordelor.util.tg.hours.tour.TourSchedule;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every task below is built with `this` as its listener, so the results of the entity, event,
 * detail, content, facts-parser, promotion and bookmark lookups all come back to the callback
 * methods in the Event Handlers section of this class.
 */
public class EventViewerActivity extends BaseSecuredActivity implements FindEntitiesListener,
		FindEventsListener,
		FindEventDetailsListener, BookmarkCRUDListener, FindEntityContentListener,
		FindFactsParserListener, FindPromotionsListener {

	/**
	 * Passed to the Helper content readers and renderers along with the other arguments.
	 */
	private static final String LOG_TAG = "nordelor.EventViewerActivity";

	/**
	 * These ids are used both in onCreateOptionsMenu when items are added and in the
	 * onOptionsItemSelected switch. Each must stay distinct, and any id not matched there falls
	 * through to the superclass handler.
	 */
	public static final int OPTIONS_MENU_WEBSITE = -1;
	public static final int OPTIONS_MENU_SETTINGS = -2;
	public static final int OPTIONS_MENU_BOOKMARKS = -3;
	public static final int OPTIONS_MENU_CALL = -4;
	public static final int OPTIONS_MENU_MAP = -5;
	public static final int OPTIONS_MENU_PROMO = -6;
	public static final int OPTIONS_MENU_CREATE_BOOKMARK = -7;
	public static final int OPTIONS_MENU_SEND_FEEDBACK = -8;

	/**
	 * Id of the provider entity. It keys the content-file lookups and analytics, and it is the
	 * extra passed to child screens. entitiesSearchComplete compares every entity result against
	 * it to tell the provider apart from location lookups.
	 */
	private Long entityId;
	private Entity entity;
	/**
	 * Stays null until FindFactsParserTask returns; refreshViewForDetails is also called while it
	 * is still null.
	 */
	private FactsParser factsParser;

	private ImageView eventProviderLogoImageView;
	private TextView eventProviderNameTextView;
	private TextView eventProviderTypeTextView;
	private TextView eventTypeTextView;
	private TextView eventShortDescriptionTextView;
	private ImageView eventCoverImageView;
	private ImageView eventLogoImageView;
	private TextView descriptionTextView;
	private View descriptionLayout;
	private LinearLayout moreDescriptionNavLayout;
	private View needToKnowLayout;
	private TextView needToKnowTextView;
	private LinearLayout moreNeedToKnowNavLayout;
	private TextView eventReservationsTextView;
	private TextView eventPoliciesTextView;
	private TextView eventCancellationsTextView;
	private View pricesLayout;
	private ViewGroup priceDetailLayout;
	private View hoursLayout;
	private ViewGroup hoursDetailLayout;
	private View moreHoursNavLayout;
	private TextView checkInLocationTextView;
	private TextView departureLocationTextView;
	private View restrictionsLayout;
	private ViewGroup restrictionsDetailLayout;
	private LinearLayout reservationsLayout;
	private LinearLayout cancellationsLayout;
	private LinearLayout policiesLayout;
	private Button eventCheckAvailabilityButton;
	private LinearLayout mediaLinearLayout;
	private View galleryLayout;
	private View eventProviderDetailLayout;
	private View detailsLayout;
	private ViewGroup detailsDetailLayout;
	private View contentLayout;
	private ViewGroup contentDetailLayout;
	private TextView contentHeaderTextView;
	/**
	 * Id of the event being shown, read in onCreate and used to start the event and detail
	 * lookups.
	 */
	private Long eventId;
	private EntityEvent event;
	/**
	 * Stays null until the first PRICE detail arrives; addPrice then creates the list, and init
	 * resets it to null so a rerun starts empty.
	 */
	private List<EntityEventDetail> prices;
	/**
	 * Holds the MENU details, collected by addContent in the same lazy way as prices.
	 */
	private List<EntityEventDetail> content;
	private EntityEventDetail eventDescription;
	/**
	 * The three content ids are filled only when their content lookup returns exactly one item;
	 * otherwise they stay null and the matching section is hidden or falls back.
	 */
	private Long policiesContentId;
	private Long cancellationsContentId;
	private Long reservationsContentId;
	/**
	 * The three primary-detail fields are set together when a MENU detail is seen, and they supply
	 * the header text and image for the content section.
	 */
	private String primaryDetailTypeId;
	private String primaryDetailTypeNameHeader;
	private int primaryDetailTypeImageResourceId;
	private EntityEventDetail eventNeedToKnow;
	/**
	 * A combined list rebuilt by refreshViewForMedia from videos and then images; it is never
	 * appended to anywhere else.
	 */
	private List<EntityContent> media = new ArrayList<>();;
	/**
	 * videos and images are appended to by eventDetailsFound, so init must clear them before each
	 * new detail lookup.
	 */
	private List<EntityContent> videos = new ArrayList<>();;
	private List<EntityContent> images = new ArrayList<>();;
	/**
	 * Decides whether the Promo menu item is added when the menu is rebuilt.
	 */
	private boolean promotionsExist = false;
	/**
	 * Both menu items are kept so the delayed tooltip can anchor to them; each stays null until
	 * its menu item has been added.
	 */
	private MenuItem promoMenuItem;
	private MenuItem mapMenuItem;
	/**
	 * Location entities for the tour hours rows, filled by entitiesSearchComplete once their ids
	 * are known.
	 */
	private Entity departureLocationEntity;
	private Entity checkInLocationEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflate our UI from its XML layout description.
		setContentView(R.layout.event_viewer);

		initToolbar(R.drawable.ic_arrow_back_black);

		// extras are absent when the activity is opened from a link
		Bundle bundle = this.getIntent().getExtras();
		// Extras must hold Long values under these keys, since the values are cast directly.
		if (bundle != null) {
			this.setEventId((Long) bundle.get("entityEventId"));
			this.setEntityId((Long) bundle.get("entityId"));
		}
		// This runs after the extras block, so when a link is present its query parameters win.
		// The link must carry both entityId and entityEventId as numeric values.
		if (this.getIntent() != null && this.getIntent().getData() != null) {
			this.setEntityId(Long.valueOf(this.getIntent().getData().getQueryParameter("entityId")));
			this.setEventId(Long.valueOf(this.getIntent().getData().getQueryParameter("entityEventId")));
		}

		// read elements of UI
		eventProviderNameTextView = (TextView) findViewById(R.id.event_provider_name);
		eventProviderTypeTextView = (TextView) findViewById(R.id.event_provider_type);
		eventProviderLogoImageView = (ImageView) findViewById(R.id.event_provider_logo_image);
		eventProviderDetailLayout = findViewById(R.id.event_provider_detail_layout);
		eventTypeTextView = (TextView) findViewById(R.id.event_type);
		eventShortDescriptionTextView = (TextView) findViewById(R.id.event_short_description);
		eventCoverImageView = (ImageView) findViewById(R.id.cover_image);
		eventLogoImageView = (ImageView) findViewById(R.id.logo_image);
		descriptionLayout = findViewById(R.id.event_description_layout);
		descriptionTextView = (TextView) findViewById(R.id.event_description);
		moreDescriptionNavLayout = (LinearLayout) findViewById(R.id.nav_more_description_layout);
		needToKnowLayout = findViewById(R.id.event_need_to_know_layout);
		needToKnowTextView = (TextView) findViewById(R.id.event_need_to_know);
		moreNeedToKnowNavLayout = (LinearLayout) findViewById(R.id.nav_more_need_to_know_layout);
		eventReservationsTextView = (TextView) findViewById(R.id.event_reservation_text);
		eventPoliciesTextView = (TextView) findViewById(R.id.event_policy_text);
		eventCancellationsTextView = (TextView) findViewById(R.id.event_cancellation_text);
		pricesLayout = findViewById(R.id.event_price_layout);
		priceDetailLayout = (ViewGroup) findViewById(R.id.event_price_detail_layout);
		hoursLayout = findViewById(R.id.event_hours_layout);
		hoursDetailLayout = (ViewGroup) findViewById(R.id.event_hours_detail_layout);
		moreHoursNavLayout = findViewById(R.id.nav_more_hours_layout);
		// The two location text views are built in code rather than taken from the layout, so
		// refreshViewForHoursTypeTour can move the same instances into each row it rebuilds. Their
		// text, set later by the location refresh methods, then shows up without redrawing the
		// hours.
		checkInLocationTextView = new TextView(this);
		checkInLocationTextView.setEllipsize(TextUtils.TruncateAt.END);
		checkInLocationTextView.setTextAppearance(this, R.style.StandardText);
		checkInLocationTextView.setHorizontallyScrolling(true);
		departureLocationTextView = new TextView(this);
		departureLocationTextView.setTextAppearance(this, R.style.StandardText);
		departureLocationTextView.setEllipsize(TextUtils.TruncateAt.END);
		departureLocationTextView.setHorizontallyScrolling(true);
		restrictionsLayout = findViewById(R.id.event_restrictions_layout);
		restrictionsDetailLayout = (ViewGroup) findViewById(R.id.event_restrictions_detail_layout);
		reservationsLayout = (LinearLayout) findViewById(R.id.event_reservations_layout);
		cancellationsLayout = (LinearLayout) findViewById(R.id.event_cancellations_layout);
		policiesLayout = (LinearLayout) findViewById(R.id.event_policies_layout);
		eventCheckAvailabilityButton = (Button) findViewById(R.id.event_check_availability_button);
		mediaLinearLayout = (LinearLayout) findViewById(R.id.media_layout);
		galleryLayout = findViewById(R.id.gallery_layout);
		detailsLayout = findViewById(R.id.event_details_layout);
		detailsDetailLayout = (ViewGroup) findViewById(R.id.event_details_detail_layout);
		contentLayout = findViewById(R.id.event_content_layout);
		contentDetailLayout = (ViewGroup) findViewById(R.id.event_content_detail_layout);
		contentHeaderTextView = (TextView) findViewById(R.id.event_content_header_text);

		// listen for events on UI elements
		moreDescriptionNavLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToContentViewer(
						getEventDescription().getContent().getRemoteId(),
						getEventDescription().getContent().getOffline(),
						getEventDescription().getContent().getContentSourceUrl(),
						"Description"
				);
			}
		});

		// Same pattern as the description link, reading the need-to-know detail at click time.
		moreNeedToKnowNavLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToContentViewer(
						getEventNeedToKnow().getContent().getRemoteId(),
						getEventNeedToKnow().getContent().getOffline(),
						getEventNeedToKnow().getContent().getContentSourceUrl(),
						"Alex's Tips"
				);
			}
		});

		// Opens the provider's own viewer for the current entityId.
		eventProviderDetailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToEntityViewer();
			}
		});

		// Opens the full hours screen; the link is shown by the hours refresh when extra time
		// frames, extra schedule entries or special hours exist.
		moreHoursNavLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigateToHours();
			}
		});

		// Logs the reservation analytics event before leaving. The button is only made visible
		// when calcReservationUrl returned non-null in refreshViewForReservations, so the URL read
		// here at click time is expected to be set.
		eventCheckAvailabilityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reportAnalyticsForReservation();
				navigateToWebsite(getEvent().calcReservationUrl(), getEntityId(), getEventId());
			}
		});

	}

	/**
	 * Each result field is reset before or alongside the task that refills it, so redraws never
	 * mix new and stale data. The image and video lists must be cleared before the detail task
	 * runs, because eventDetailsFound appends to them and would otherwise show every item twice on
	 * a second init.
	 */
	@Override
	protected void init() {

		this.setEvent(null);
		this.setFactsParser(null);
		this.startTaskFindEvent();
		setEntity(null);
		startTaskFindEntity(getEntityId());
		this.setPrices(null);
		this.setEventDescription(null);
		this.setEventNeedToKnow(null);
		this.setContent(null);
		this.setPrimaryDetailTypeId(null);
		this.setPrimaryDetailTypeImageResourceId(0);
		this.setPrimaryDetailTypeNameHeader(null);
		this.getImages().clear();
		this.getVideos().clear();
		this.startTaskFindEventDetails(getEventId(), null);
		this.setReservationsContentId(null);
		// The content type doubles as the request id, which is how entityContentFound tells the
		// three replies apart.
		this.startTaskFindEntityContent("RESERVE");
		this.setCancellationsContentId(null);
		this.startTaskFindEntityContent("CANCEL");
		this.setPoliciesContentId(null);
		this.startTaskFindEntityContent("POLICY");
		setPromotionsExist(false);
		// Promotions start as absent and are turned on only by promotionsSearchComplete.
		this.startTaskFindPromotions();

		// The tooltips are scheduled here, but they can only anchor to menu items that exist when
		// the delayed runnable fires.
		this.refreshViewForToolTipsPrivate();

	}


	/**
	 * Hook up the options Menu on this Activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu reflects the entity, event and promotion fields at build time. Callbacks call
		// invalidateOptionsMenu so the menu is rebuilt once those fields fill in. The order
		// arguments 1 to 5 and 8 fix the item order.
		boolean result = super.onCreateOptionsMenu(menu);

		// display option to call entity, if its phone is available
		if (this.getEntity() != null && this.getEntity().getLocalPhone() != null) {
			// Call appears only after the provider entity has loaded with a local phone number.
			MenuItem call = menu.add(0, OPTIONS_MENU_CALL, 1, "Call");
			call.setIcon(getDrawable(R.drawable.ic_call_black));
			call.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// display option to view promotions, if they're available
		if (isPromotionsExist()) {
			// The reference is kept for the promotions tooltip.
			promoMenuItem = menu.add(0, OPTIONS_MENU_PROMO, 2, "Promo");
			promoMenuItem.setIcon(getDrawable(R.drawable.ic_attach_money_black));
			promoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// display option to see map, if map data is available
		if (this.getEntity() != null && this.getEntity().isMappingDataAvailable()) {
			// The reference is kept for the map tooltip.
			mapMenuItem = menu.add(0, OPTIONS_MENU_MAP, 3, "Map");
			mapMenuItem.setIcon(getDrawable(R.drawable.ic_place_black));
			mapMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}

		// display option to view website for this attraction, if a website is available
		if (this.getEvent() != null && ! TextUtils.isEmpty(this.getEvent().getWebsiteUrl())) {
			MenuItem website = menu.add(0, OPTIONS_MENU_WEBSITE, 4, "Website");
			website.setIcon(getDrawable(R.drawable.ic_public_black));
			website.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		// display option to create bookmark
		MenuItem bookmark = menu.add(0, OPTIONS_MENU_CREATE_BOOKMARK, 5, "Bookmark");
		bookmark.setIcon(getDrawable(R.drawable.ic_star_black));
		bookmark.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		// display option to send feedback
		MenuItem toolTips = menu.add(0, OPTIONS_MENU_SEND_FEEDBACK, 8, R.string.opt_menu_feedback);
		toolTips.setIcon(getDrawable(R.drawable.ic_help_black));
		toolTips.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

		return result;
	}

	/**
	 * Handle events that user selects from menu UI.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every handled case returns true, even when its guard skips the action, so the selection
		// is treated as consumed.
		switch (item.getItemId()) {

			case OPTIONS_MENU_WEBSITE: {
				// These are the same checks that decided whether the item was added, tested again
				// at selection time.
				if (this.getEvent() != null && this.getEvent().getWebsiteUrl() != null) {
					navigateToWebsite(this.getEvent().getWebsiteUrl(), getEntityId(), getEventId());
				}
				return true;
			}

			case OPTIONS_MENU_CALL: {
				if (this.getEntity() != null && this.getEntity().getLocalPhone() != null) {
					navigateToPhoneCall(this.getEntity().getLocalPhone());
				}
				return true;
			}

			case OPTIONS_MENU_MAP: {
				if (this.getEntity() != null && this.getEntity().isMappingDataAvailable()) {
					navigateToMap(this.getEntity(), this.getEvent());
				}
				return true;
			}

			// Promo is only added when promotionsExist is true, so this case needs no further
			// check.
			case OPTIONS_MENU_PROMO: {
				this.navigateToPromotions();
				return true;
			}

			case OPTIONS_MENU_CREATE_BOOKMARK: {
				this.startTaskCreateBookmark();
				return true;
			}

			case OPTIONS_MENU_SEND_FEEDBACK: {
				// The screenshot runs before navigateToFeedback starts the next screen.
				this.takeScreenshot();
				this.navigateToFeedback();
				return true;
			}

			default:
				return super.onOptionsItemSelected(item);

		}

	}

	/**
	 * Analytics are skipped entirely in developer mode. The ids are unboxed into the bundle, so
	 * both must be set. The name is "event (entity)": an event named "Tour A" from provider
	 * "Provider B" gives "Tour A (Provider B)". If the entity has not loaded, the name is just
	 * "Tour A"; if the event has not loaded, the name is left out.
	 */
	private void reportAnalytics() {
		if (!Helper.getParmDeveloperMode(this)) {
			Bundle bundle = new Bundle();
			bundle.putLong("entity_id", this.getEntityId());
			bundle.putLong("entity_event_id", this.getEventId());
			if (this.getEvent() != null) {
				StringBuilder stringBuilder = new StringBuilder(this.getEvent().getName());
				if (this.getEntity() != null) {
					stringBuilder.append(" (");
					stringBuilder.append(this.getEntity().getName());
					stringBuilder.append(")");
				}
				bundle.putString("entity_event_name", stringBuilder.toString());
			}

			((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("view_event", bundle);
		}
	}

	/**
	 * Same bundle layout as reportAnalytics, but sent as "reserve_event" when the
	 * check-availability button is clicked.
	 */
	private void reportAnalyticsForReservation() {
		if (!Helper.getParmDeveloperMode(this)) {
			Bundle bundle = new Bundle();
			bundle.putLong("entity_id", this.getEntityId());
			bundle.putLong("entity_event_id", this.getEventId());
			if (this.getEvent() != null) {
				StringBuilder stringBuilder = new StringBuilder(this.getEvent().getName());
				if (this.getEntity() != null) {
					stringBuilder.append(" (");
					stringBuilder.append(this.getEntity().getName());
					stringBuilder.append(")");
				}
				bundle.putString("entity_event_name", stringBuilder.toString());
			}

			((TravelGuideApplication) this.getApplication()).getFirebaseInstance().logEvent("reserve_event", bundle);
		}
	}

	/**
	 * The child activities receive ids under the same extra names this activity reads in onCreate.
	 */
	private void navigateToEntityViewer() {
		Intent intent = new Intent().setClass(this.getApplicationContext(), EntityViewerActivity.class);
		intent.putExtra("entityId", this.getEntityId());
		this.startActivity(intent);
	}

	private void navigateToEventDetailViewer(Long entityId, Long entityEventId, Long entityEventDetailId) {
		Intent intent = new Intent().setClass(this.getApplicationContext(), EventDetailViewerActivity.class);
		intent.putExtra("entityId", entityId);
		intent.putExtra("entityEventId", entityEventId);
		intent.putExtra("entityEventDetailId", entityEventDetailId);
		this.startActivity(intent);
	}

	private void navigateToPromotions() {
		Intent intent = new Intent().setClass(this.getApplicationContext(), EntityPromoListActivity.class);
		intent.putExtra("entityId", this.getEntityId());
		this.startActivity(intent);
	}

	/**
	 * offline and contentSourceUrl come from the clicked content; title becomes the next screen's
	 * heading text.
	 */
	private void navigateToContentViewer(Long entityContentId, Boolean offline, String contentSourceUrl, String title) {
		Intent intent = new Intent().setClass(this.getApplicationContext(), ContentViewerActivity.class);
		intent.putExtra("entityId", this.getEntityId());
		intent.putExtra("entityContentId", entityContentId);
		intent.putExtra("entityContentOffline", offline);
		intent.putExtra("entityContentUrl", contentSourceUrl);
		intent.putExtra("title", title);
		this.startActivity(intent);
	}

	private void navigateToHours() {
		Intent intent = new Intent().setClass(this.getApplicationContext(), HoursActivity.class);
		intent.putExtra("entityId", this.getEntityId());
		intent.putExtra("entityEventId", this.getEventId());
		this.startActivity(intent);
	}

	/**
	 * Used for the provider and for both location entities. All three results arrive in
	 * entitiesSearchComplete, which routes them by comparing the returned id.
	 */
	private void startTaskFindEntity(Long entityId) {
		FindEntitiesTask work = new FindEntitiesTask(this, this.getApplicationContext());
		FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
		parms.setEntityId(entityId);
		work.execute(parms);
	}

	/**
	 * Looks up the event by eventId; the result lands in eventsSearchComplete.
	 */
	private void startTaskFindEvent() {
		FindEventsTask work = new FindEventsTask(this, this.getApplicationContext());
		FindEventsTaskParms parms = new FindEventsTaskParms();
		parms.setEventId(getEventId());
		work.execute(parms);
	}

	/**
	 * The bookmark is built from the event id alone; bookmarkCRUDActionCompleted only reports a
	 * successful create.
	 */
	private void startTaskCreateBookmark() {
		BookmarkCRUDTask work = new BookmarkCRUDTask(this,
				this.getApplicationContext());
		BookmarkCRUDTaskParms parms = new BookmarkCRUDTaskParms();
		parms.setAction(CRUDTaskAction.CREATE);
		parms.setBookmarkableObject(new EntityEventSummary(this.getEventId()));
		work.execute(parms);
	}

	/**
	 * Searches the provider's content of one type. The same string is set as the request id so the
	 * reply can be matched to its section.
	 */
	private void startTaskFindEntityContent(String contentType) {
		FindEntityContentTask work = new FindEntityContentTask(this, this.getApplicationContext());
		FindEntityContentTaskParms parms = new FindEntityContentTaskParms();
		parms.setEntityId(this.getEntityId());
		parms.setContentType(contentType);
		parms.setRequestId(contentType);
		work.execute(parms);
	}

	/**
	 * Promotions are searched by provider id only; promotionsSearchComplete then checks whether
	 * any is ACTIVE.
	 */
	private void startTaskFindPromotions() {
		FindPromotionsTask work = new FindPromotionsTask(this, this.getApplicationContext());
		FindPromotionsTaskParms parms = new FindPromotionsTaskParms();
		PromotionSearchCriteria searchCriteria = new PromotionSearchCriteria();
		searchCriteria.setEntityId(this.getEntityId());
		parms.setSearchCriteria(searchCriteria);

		work.execute(parms);
	}

	/**
	 * init passes a null detail type; eventDetailsFound sorts whatever comes back by each detail's
	 * type id.
	 */
	private void startTaskFindEventDetails(Long entityEventId, String detailTypeId) {
		FindEventDetailsTask work = new FindEventDetailsTask(this, this.getApplicationContext());
		FindEventDetailsTaskParms parms = new FindEventDetailsTaskParms();
		parms.setEventId(entityEventId);
		parms.setEventDetailTypeId(detailTypeId);
		work.execute(parms);
	}

	/**
	 * Started only when the event has both a facts type id and facts; the result lands in
	 * factsParserSearchComplete.
	 */
	private void startTaskFindFactsParser(String factTypeId) {
		FindFactsParserTask work = new FindFactsParserTask(this, this.getApplicationContext());
		FindFactsParserTaskParms parms = new FindFactsParserTaskParms();
		parms.setFactTypeId(factTypeId);;
		work.execute(parms);
	}

// BEGIN SECTION - UI Details

	private void refreshViewForEvent() {

		this.refreshViewForImages();

		if (this.toolbar != null) {
			this.toolbar.setTitle(this.getEvent().getName());
		}

		String eventType = this.getEvent().getEventTypeName();
		if (eventType != null) {
			this.eventTypeTextView.setVisibility(View.VISIBLE);
			this.eventTypeTextView.setText(eventType);
		} else {
			this.eventTypeTextView.setVisibility(View.GONE);
		}

		String description = this.getEvent().getDescription();
		// A temporarily closed status replaces the description line with a fixed notice, whatever
		// the description holds.
		if (EventStatus.CLOSED_TEMP.equals(this.getEvent().getStatus())) {
			this.eventShortDescriptionTextView.setVisibility(View.VISIBLE);
			this.eventShortDescriptionTextView.setText("** Temporarily Closed **");
		} else if (description != null) {
			this.eventShortDescriptionTextView.setVisibility(View.VISIBLE);
			this.eventShortDescriptionTextView.setText(description);
		} else {
			this.eventShortDescriptionTextView.setVisibility(View.GONE);
		}


	}

	/**
	 * Runs from both the event and the detail callbacks, but only does work once a DESC detail has
	 * been stored. The more link is reset to hidden first, so a second run whose content has only
	 * one paragraph does not leave it showing.
	 */
	private void refreshViewForDescription() {

		if (this.getEventDescription() != null &&
				this.getEventDescription().getContent() != null) {
			descriptionLayout.setVisibility(View.VISIBLE);
			moreDescriptionNavLayout.setVisibility(View.GONE);
			descriptionTextView.setBackgroundColor(Color.WHITE);

			String content = Helper.getContentFileHtmlContentAsString(
							Helper.getBaseContentDirectory(getApplicationContext()),
							this.getEntityId(),
							this.getEventDescription().getContent().getRemoteId(),
							LOG_TAG);
			if (content != null) {
				// Only the first paragraph is shown inline. When the parse counts more than one
				// paragraph tag, the link to the full content viewer appears. An empty first
				// paragraph leaves the previous text unchanged.
				ParseResult result = Helper.parse(content, "<p>", "</p>");
				if (result.getFirstTagContent() != null && result.getFirstTagContent().length() > 0) {
					descriptionTextView.setText(Html.fromHtml(result.getFirstTagContent()));
				}
				if (result.getNumberOfTags() > 1) {
					moreDescriptionNavLayout.setVisibility(View.VISIBLE);
				} else {
					moreDescriptionNavLayout.setVisibility(View.GONE);
				}
			} else {
				// A missing content file in initial app mode turns the text area black instead of
				// leaving it blank.
				if (isAppModeInitial()) {
					descriptionTextView.setBackgroundColor(Color.BLACK);
				}
			}

		} else {
			descriptionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors refreshViewForDescription for the KNOW detail, with the same reset of the more link,
	 * the first-paragraph preview and the black background for a missing file in initial mode.
	 */
	private void refreshViewForNeedToKnow() {

		if (this.getEventNeedToKnow() != null &&
				this.getEventNeedToKnow().getContent() != null) {
			needToKnowLayout.setVisibility(View.VISIBLE);
			moreNeedToKnowNavLayout.setVisibility(View.GONE);
			needToKnowTextView.setBackgroundColor(Color.WHITE);

			String content = Helper.getContentFileHtmlContentAsString(
							Helper.getBaseContentDirectory(getApplicationContext()),
							this.getEntityId(),
							this.getEventNeedToKnow().getContent().getRemoteId(),
							LOG_TAG);
			if (content != null) {
				ParseResult result = Helper.parse(content, "<p>", "</p>");
				if (result.getFirstTagContent() != null && result.getFirstTagContent().length() > 0) {
					needToKnowTextView.setText(Html.fromHtml(result.getFirstTagContent()));
				}
				if (result.getNumberOfTags() > 1) {
					moreNeedToKnowNavLayout.setVisibility(View.VISIBLE);
				} else {
					moreNeedToKnowNavLayout.setVisibility(View.GONE);
				}
			} else {
				if (isAppModeInitial()) {
					needToKnowTextView.setBackgroundColor(Color.BLACK);
				}
			}

		} else {
			needToKnowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Images are loaded from files under the base content directory. A missing cover gets the
	 * placeholder only in initial mode; otherwise the view keeps whatever it already showed.
	 */
	private void refreshViewForImages() {

		// cover image
		String coverImageFileName = Helper.findCoverImageFile(
						Helper.getBaseContentDirectory(getApplicationContext()),
						this.getEntityId(),
						this.getEventId());
		if (coverImageFileName != null) {
			this.eventCoverImageView.setImageURI(Uri.parse(coverImageFileName));
		} else {
			if (isAppModeInitial()) {
				this.eventCoverImageView.setImageResource(R.drawable.image_not_available_large);
			}
		}

		// logo image
		String entityTypeId = this.getEntity() != null && this.getEntity().getEntityType() != null ?
						this.getEntity().getEntityType().getId() :
						null;
		String logoImageFileName = Helper.findLogoImageFileForEvent(
						Helper.getBaseContentDirectory(getApplicationContext()),
						this.getEntityId(),
						this.getEventId(),
						entityTypeId);
		if (logoImageFileName != null) {
			this.eventLogoImageView.setImageURI(Uri.parse(logoImageFileName));
		}
	}

	/**
	 * All rows are removed before rebuilding, so repeated calls do not stack duplicates. Each
	 * non-null limit adds one row with a unit suffix where one applies: a minimum height of 48
	 * gives "Min Height: 48 inches", and a maximum weight of 250 gives "Max Weight: 250 lbs". Ages
	 * and health text get no unit.
	 */
	private void refreshViewForRestrictions() {

		if (this.getEvent() != null && this.getEvent().hasRestrictions()) {
			this.restrictionsLayout.setVisibility(View.VISIBLE);
			this.restrictionsDetailLayout.removeAllViews();
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			if (this.getEvent().getRestrictionMinimumAge() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Min Age: " + this.getEvent().getRestrictionMinimumAge().toString());
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionMaximumAge() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Max Age: " + this.getEvent().getRestrictionMaximumAge().toString());
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionMinimumHeight() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Min Height: " + this.getEvent().getRestrictionMinimumHeight().toString() + " inches");
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionMaximumHeight() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Max Height: " + this.getEvent().getRestrictionMaximumHeight().toString() + " inches");
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionMinimumWeight() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Min Weight: " + this.getEvent().getRestrictionMinimumWeight().toString() + " lbs");
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionMaximumWeight() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setTextAppearance(this, R.style.StandardText);
				v.setText("Max Weight: " + this.getEvent().getRestrictionMaximumWeight().toString() + " lbs");
				this.restrictionsDetailLayout.addView(v);
			}
			if (this.getEvent().getRestrictionHealth() != null) {
				TextView v = new TextView(this);
				v.setLayoutParams(lp);
				v.setText("Health: " + this.getEvent().getRestrictionHealth());
				v.setTextAppearance(this, R.style.StandardText);
				this.restrictionsDetailLayout.addView(v);
			}

		} else {
			this.restrictionsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Needs the event to be loaded; it is called from eventsSearchComplete and from
	 * factsParserSearchComplete, which only follows a parser task started by that callback. The
	 * parser may be null.
	 */
	private void refreshViewForDetails() {

		Helper.refreshViewForDetails(this.getApplicationContext(),
				this.detailsLayout, this.detailsDetailLayout,
				getEvent().getFactsTypeId(), getEvent().getFacts(), getFactsParser(),
				LOG_TAG);

	}

	/**
	 * Draws the MENU details under the header and image chosen in eventDetailsFound; the content
	 * class is passed so rows can open ContentViewerActivity.
	 */
	private void refreshViewForContent() {

		Helper.refreshViewForEventContentDetails(this, this.contentLayout,
				this.contentDetailLayout, this.contentHeaderTextView,
				this.getPrimaryDetailTypeNameHeader(),
				this.getPrimaryDetailTypeImageResourceId(),
				getEntityId(), this.getContent(), ContentViewerActivity.class
		);

	}

	/**
	 * The sample flag and app mode are passed so Helper can decide how to show prices for those
	 * cases.
	 */
	private void refreshViewForPrices() {
		Helper.refreshViewForPrices(this.getApplicationContext(),
				this.pricesLayout,
				this.priceDetailLayout,
				this.getPrices(),
				getAppMode(),
				Helper.isSample(getEntityId(), getEventId()));
	}

	/**
	 * Runs from both the event and the provider callbacks. The else branch reads entity special
	 * hours, and the entity result also fills the location fields shown in tour rows. Any status
	 * of CLOSED_TEMP hides the section.
	 */
	private void refreshViewForHours() {

		if (this.getEvent() != null && ! EventStatus.CLOSED_TEMP.equals(this.getEvent().getStatus())) {

			if (getEvent().isRegularHoursAvailable()) {

				// Whether trip-date search is enabled decides if the trip-dates availability
				// indicator is added to the hours rows.
				boolean searchDateRangeIndicatorVisible = Helper.searchByTripDates(getApplicationContext());

				// A hours type not listed in this switch leaves the section as it was.
				switch (getEvent().getHoursType()) {
					case ENTITY:
						Helper.refreshViewForHoursTypeEntity(this.getApplicationContext(),
								this.hoursLayout,
								this.hoursDetailLayout,
								this.moreHoursNavLayout,
								getEvent().getHours(),
								getEvent().getDisplayFormatHours(),
								LOG_TAG, getEvent().isSpecialHoursAvailable(),
								searchDateRangeIndicatorVisible,
								getEvent().getNextHoursForTripDatesDescription());
						break;

					case TOUR:
						this.refreshViewForHoursTypeTour(this.hoursLayout,
								this.hoursDetailLayout,
								this.moreHoursNavLayout,
								getEvent().getHours(),
								getEvent().getDisplayFormatHours(),
								true, getEvent().isSpecialHoursAvailable(),
								searchDateRangeIndicatorVisible);
						break;

					case DATE:
						Helper.refreshViewForHoursTypeDateSpecific(this.getApplicationContext(),
								this.hoursLayout,
								this.hoursDetailLayout,
								this.moreHoursNavLayout,
								getEvent().getHours(),
								true, getEvent().isSpecialHoursAvailable(),
								searchDateRangeIndicatorVisible,
								getEvent().getNextHoursForTripDatesDescription());
						break;
				}
			} else {
				// Without regular hours, entity-level special hours still show the section with no
				// detail rows, leaving only the link to the full hours screen.
				if (getEntity() != null && getEntity().isSpecialHoursAvailable()) {
					this.hoursLayout.setVisibility(View.VISIBLE);
					this.moreHoursNavLayout.setVisibility(View.VISIBLE);
					this.hoursDetailLayout.removeAllViews();
				} else {
					this.hoursLayout.setVisibility(View.GONE);
				}
			}

		} else {
			this.hoursLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Parses the hours text into a tour schedule and shows one schedule entry. A parse failure
	 * prints the stack trace and is treated like having no schedule. The container is hidden
	 * unless special hours exist.
	 */
	private void refreshViewForHoursTypeTour(View container,
	                                         ViewGroup layout,
	                                         View nav,
	                                         String hoursString,
	                                         DisplayFormatHours displayFormatHours,
	                                         boolean allowNavigateTo,
	                                         boolean specialHoursAvailable,
	                                         boolean searchDateRangeIndicatorVisible) {

		TourSchedule tourSchedule = null;
		if (hoursString != null) {
			try {
				tourSchedule = TourSchedule.parseSchedule(hoursString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (tourSchedule != null) {

			container.setVisibility(View.VISIBLE);
			nav.setVisibility(View.GONE);
			layout.removeAllViews();
			// The current date at the destination, not the device date, decides which time frames
			// count as present, future or past.
			CalendarDate currentDate = CalendarDate.parseDate(Helper.getCurrentLocalTimeAtDestination());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			boolean showNavigationToShowExtraHours = false;
			// The list returned for a null tense is used as the full set of time frames; more than
			// one means the extra-hours link is shown.
			if (allowNavigateTo && tourSchedule.getTimeFramesByTense(null, currentDate).size() > 1) {
				showNavigationToShowExtraHours = true;
			}

			// Picks the first present frame, else the first future one, else the first past one.
			// For a schedule with one finished season and one upcoming season, the present list is
			// empty and the future list supplies the frame, so its Status row shows that tense.
			List<TimeFrameTense> timeFramesPresent = tourSchedule.getTimeFramesByTense(Tense.PRESENT, currentDate);
			if (timeFramesPresent == null || timeFramesPresent.size() == 0) {
				List<TimeFrameTense> timeFramesFuture = tourSchedule.getTimeFramesByTense(Tense.FUTURE, currentDate);
				if (timeFramesFuture == null || timeFramesFuture.size() == 0) {
					timeFramesPresent = tourSchedule.getTimeFramesByTense(Tense.PAST, currentDate);
				} else {
					timeFramesPresent = timeFramesFuture;
				}
			}

			if (timeFramesPresent != null && timeFramesPresent.size() > 0) {
				TimeFrameTense currentTimeFrameTense = timeFramesPresent.get(0);
				TimeFrame currentTimeFrame = currentTimeFrameTense.getTimeFrame();

				if (currentTimeFrame.getScheduleEntries() != null && currentTimeFrame.getScheduleEntries().size() > 0) {

					// Only the first schedule entry is drawn; any further entries are reached
					// through the extra-hours link.
					if (currentTimeFrame.getScheduleEntries().size() > 1) {
						showNavigationToShowExtraHours = true;
					}
					Helper.addTripDatesAvailability(
							this.getApplicationContext(),
							searchDateRangeIndicatorVisible,
							layout,
							getEvent().getNextHoursForTripDatesDescription(),
							false, true);
					ScheduleEntry scheduleEntry = currentTimeFrame.getScheduleEntries().get(0);

					TextView tv = new TextView(this);
					tv.setLayoutParams(lp);
					tv.setTextAppearance(this, R.style.StandardText);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setHorizontallyScrolling(true);
					tv.setMaxLines(1);
					tv.setText("Dates: " + currentTimeFrame.toString());
					layout.addView(tv);
					tv = new TextView(this);
					tv.setLayoutParams(lp);
					tv.setTextAppearance(this, R.style.StandardText);
					tv.setText("Status: " + currentTimeFrameTense.getTense().toString());
					layout.addView(tv);
					tv = new TextView(this);
					tv.setLayoutParams(lp);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setTextAppearance(this, R.style.StandardText);
					tv.setHorizontallyScrolling(true);
					tv.setMaxLines(1);
					tv.setText("Days: " + scheduleEntry.formatDays());
					layout.addView(tv);

					// Row layout inside the hours area: Dates, Status and Days lines, then a
					// horizontal row for check-in, an optional horizontal row for departure, and
					// finally Duration.
					LinearLayout lv = new LinearLayout(this);
					lv.setOrientation(LinearLayout.HORIZONTAL);
					lv.setLayoutParams(lp);
					layout.addView(lv);

					if (scheduleEntry.getCheckInTime() != null) {
						tv = new TextView(this);
						tv.setLayoutParams(lp);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setTextAppearance(this, R.style.StandardText);
						tv.setHorizontallyScrolling(true);
						tv.setMaxLines(1);
						tv.setText("Check-In: " + scheduleEntry.formatCheckInTime());
						lv.addView(tv);

						// A view can have only one parent, so the reused location view is detached
						// from the row built by the previous refresh before being added here.
						if (checkInLocationTextView.getParent() != null) {
							((ViewGroup) checkInLocationTextView.getParent()).removeView(checkInLocationTextView);
						}
						lv.addView(checkInLocationTextView);
					}

					// The departure row also appears without a departure time when a departure
					// location id is known. eventsSearchComplete sets that id before it calls
					// refreshViewForHours, so the row is ready for the location name.
					if (scheduleEntry.getDepartureTime() != null || getDepartureLocationEntityId() != null) {

						lv = new LinearLayout(this);
						lv.setOrientation(LinearLayout.HORIZONTAL);
						lv.setLayoutParams(lp);
						layout.addView(lv);

						// START display format labels the row "Starts: "; any other value,
						// including null, gives "Departs: ".
						String startsOrDeparts = DisplayFormatHours.START.equals(displayFormatHours) ? "Starts: " : "Departs: ";
						TextView departsTextView = new TextView(this);
						departsTextView.setLayoutParams(lp);
						departsTextView.setEllipsize(TextUtils.TruncateAt.END);
						departsTextView.setTextAppearance(this, R.style.StandardText);
						departsTextView.setHorizontallyScrolling(true);
						departsTextView.setMaxLines(1);

						if (scheduleEntry.getDepartureTime() == null) {
							departsTextView.setText(startsOrDeparts);
						} else {
							departsTextView.setText(startsOrDeparts + scheduleEntry.formatDepartureTime());
						}
						lv.addView(departsTextView);

						if (departureLocationTextView.getParent() != null) {
							((ViewGroup) departureLocationTextView.getParent()).removeView(departureLocationTextView);
						}
						lv.addView(departureLocationTextView);
					}

					if (scheduleEntry.getDuration() != null) {
						tv = new TextView(this);
						tv.setLayoutParams(lp);
						tv.setTextAppearance(this, R.style.StandardText);
						tv.setText("Duration: " + scheduleEntry.formatDuration());
						layout.addView(tv);
					}
				}
			}

			// Either condition alone makes the link visible; neither condition hides it, because
			// it was already set to GONE at the top.
			if (showNavigationToShowExtraHours) {
				nav.setVisibility(View.VISIBLE);
			}
			if (specialHoursAvailable) {
				nav.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (specialHoursAvailable) {
				container.setVisibility(View.VISIBLE);
				nav.setVisibility(View.VISIBLE);
				layout.removeAllViews();
			} else {
				container.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The section is shown only for a loaded event whose status is null or TEMP, and that is
	 * reservable. Runs from the event callback and again from the RESERVE content callback,
	 * whichever comes later supplying the missing piece.
	 */
	private void refreshViewForReservations() {

		if (this.getEvent() != null &&
				(this.getEvent().getStatus() == null ||
						EventStatus.TEMP.equals(this.getEvent().getStatus()))) {
			if (this.getEvent().isReservable()) {
				this.reservationsLayout.setVisibility(View.VISIBLE);

				// Button
				String reservationUrl = this.getEvent().calcReservationUrl();
				if (reservationUrl != null) {
					this.eventCheckAvailabilityButton.setVisibility(View.VISIBLE);
					// In initial app mode the button stays visible but is disabled, except for the
					// initial sample entity.
					this.eventCheckAvailabilityButton.setEnabled(
							!isAppModeInitial() ||
									isInitialSampleEntity(this.getEntityId())
					);
				} else {
					this.eventCheckAvailabilityButton.setVisibility(View.GONE);
				}

				// Description display
				if (getReservationsContentId() != null) {
					String content = Helper.getContentFileHtmlContentAsString(
									Helper.getBaseContentDirectory(getApplicationContext()),
									this.getEntityId(),
									getReservationsContentId(),
									LOG_TAG);
					if (content != null) {
						eventReservationsTextView.setText(Html.fromHtml(content));
					} else {
						eventReservationsTextView.setText(this.getEvent().getReservableDescription());
					}
				} else {
					eventReservationsTextView.setText(this.getEvent().getReservableDescription());
				}
			} else {
				this.reservationsLayout.setVisibility(View.GONE);
			}
		} else {
			this.reservationsLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs when the POLICY content lookup returns. The section shows only when exactly one policy
	 * item was found.
	 */
	private void refreshViewForPolicies() {

		// Policies
		if (getPoliciesContentId() != null) {
			this.policiesLayout.setVisibility(View.VISIBLE);
			eventPoliciesTextView.setBackgroundColor(Color.WHITE);

			// In initial mode the file is not read for entities other than the sample; the text
			// area is blacked out instead.
			if (isAppModeInitial() && ! isInitialSampleEntity(getEntityId())) {
				eventPoliciesTextView.setBackgroundColor(Color.BLACK);
			} else {
				String content = Helper.getContentFileHtmlContentAsString(
								Helper.getBaseContentDirectory(getApplicationContext()),
								this.getEntityId(),
								getPoliciesContentId(),
								LOG_TAG);
				if (content != null) {
					eventPoliciesTextView.setText(Html.fromHtml(content));
				} else {
					// A missing policy file hides the whole section, unlike cancellations, which
					// stay visible.
					this.policiesLayout.setVisibility(View.GONE);
				}
			}
		} else {
			this.policiesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the single CANCEL content item. A missing file keeps the section visible, and in
	 * initial mode blacks the text out.
	 */
	private void refreshViewForCancellations() {

		// Cancellations
		if (getCancellationsContentId() != null) {
			this.cancellationsLayout.setVisibility(View.VISIBLE);
			eventCancellationsTextView.setBackgroundColor(Color.WHITE);

			String content = Helper.getContentFileHtmlContentAsString(
							Helper.getBaseContentDirectory(getApplicationContext()),
							this.getEntityId(),
							getCancellationsContentId(),
							LOG_TAG);
			if (content != null) {
				eventCancellationsTextView.setText(Html.fromHtml(content));
			} else {
				if (isAppModeInitial()) {
					eventCancellationsTextView.setBackgroundColor(Color.BLACK);
				}
			}

		} else {
			this.cancellationsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the provider header. It runs only from the provider's entity result and does nothing
	 * while the entity is null.
	 */
	private void refreshViewForProvider() {

		// Provider details
		if (this.getEntity() != null) {
			eventProviderNameTextView.setText(this.getEntity().getName());
			eventProviderTypeTextView.setText(this.getEntity().getEntityTypeName());

			String entityTypeId = this.getEntity() != null && this.getEntity().getEntityType() != null ?
							this.getEntity().getEntityType().getId() :
							null;

			String logoImageFileName = Helper.findLogoImageFileForEntity(
							Helper.getBaseContentDirectory(getApplicationContext()),
							this.getEntityId(),
							entityTypeId);
			if (logoImageFileName != null) {
				this.eventProviderLogoImageView.setImageURI(Uri.parse(logoImageFileName));
			}
		}

	}

	/**
	 * The name is written into the shared text view, so it appears in whichever tour row currently
	 * holds that view.
	 */
	private void refreshViewForCheckInLocation() {

		// Check-in location details
		if (this.getCheckInLocationEntity() != null) {
			checkInLocationTextView.setText(" @ " + this.getCheckInLocationEntity().getName());
		}

	}

	/**
	 * Same as the check-in refresh, for the departure location text view.
	 */
	private void refreshViewForDepartureLocation() {

		// Starting Location details
		if (this.getDepartureLocationEntity() != null) {
			departureLocationTextView.setText(" @ " + this.getDepartureLocationEntity().getName());
		}

	}

// END SECTION

	// BEGIN SECTION - Event Handlers


	@Override
	public void entitiesSearchComplete(FindEntitiesResult findEntities) {
		// The provider test comes first, so a location id equal to the provider's own id is
		// handled here. The inner check covers a check-in location that is the provider itself,
		// once eventsSearchComplete has set that id.
		if (findEntities.getEntityId().equals(this.getEntityId())) {
			this.setEntity(findEntities.getEntity());
			this.reportAnalytics();
			if (findEntities.getEntityId().equals(this.getCheckInLocationEntityId())) {
				this.setCheckInLocationEntity(findEntities.getEntity());
				this.refreshViewForCheckInLocation();
			}
			this.refreshViewForProvider();
			// Hours are redrawn because the no-regular-hours fallback reads entity special hours.
			this.refreshViewForHours();
			// refresh menu to let opt menu show/hide properly
			this.invalidateOptionsMenu();

		} else if (findEntities.getEntityId().equals(this.getDepartureLocationEntityId())) {
			this.setDepartureLocationEntity(findEntities.getEntity());
			this.refreshViewForDepartureLocation();
		} else if (findEntities.getEntityId().equals(this.getCheckInLocationEntityId())) {
			this.setCheckInLocationEntity(findEntities.getEntity());
			this.refreshViewForCheckInLocation();
		}
	}

	@Override
	public void entityContentFound(FindEntityContentResult findEntityContent) {
		if (findEntityContent != null) {
			if ("CANCEL".equals(findEntityContent.getRequestId())) {
				if (findEntityContent.getContent() != null && findEntityContent.getContent().size() == 1) {
					this.setCancellationsContentId(findEntityContent.getContent().get(0).getRemoteId());
				}
				this.refreshViewForCancellations();
			} else if ("POLICY".equals(findEntityContent.getRequestId())) {
				if (findEntityContent.getContent() != null && findEntityContent.getContent().size() == 1) {
					this.setPoliciesContentId(findEntityContent.getContent().get(0).getRemoteId());
				}
				this.refreshViewForPolicies();
			} else if ("RESERVE".equals(findEntityContent.getRequestId())) {
				if (findEntityContent.getContent() != null && findEntityContent.getContent().size() == 1) {
					this.setReservationsContentId(findEntityContent.getContent().get(0).getRemoteId());
				}
				this.refreshViewForReservations();
			}
		}
	}

	@Override
	public void eventsSearchComplete(FindEventsResult findEvents) {
		if (findEvents != null && findEvents.isSuccess() && findEvents.getEvent() != null) {
			setEvent(findEvents.getEvent());
			this.refreshViewForEvent();
			this.refreshViewForRestrictions();
			this.refreshViewForDescription();
			this.refreshViewForReservations();
			// Details wait for the parser only when the event has both a facts type and facts;
			// otherwise they are drawn now with whatever parser is stored.
			if (getEvent().getFactsTypeId() != null && getEvent().getFacts() != null) {
				this.startTaskFindFactsParser(getEvent().getFactsTypeId());
			} else {
				this.refreshViewForDetails();
			}

			// starting location if needed
			if (findEvents.getEvent().getEntityRelationship1() != null && "DEPART_LOC".equals(findEvents.getEvent().getEntityRelationship1Type())) {
				this.setDepartureLocationEntityId(findEvents.getEvent().getEntityRelationship1().getRemoteId());
				this.startTaskFindEntity(this.getDepartureLocationEntityId());
			}

			// check in location
			if (findEvents.getEvent().getEntityRelationship2() != null) {
				if ("CHECKIN_LOC".equals(findEvents.getEvent().getEntityRelationship2Type())) {
					this.setCheckInLocationEntityId(findEvents.getEvent().getEntityRelationship2().getRemoteId());

					this.startTaskFindEntity(this.getCheckInLocationEntityId());
				}
			} else {
				this.setCheckInLocationEntityId(this.getEntityId());
				this.setCheckInLocationEntity(this.getEntity());
				this.refreshViewForCheckInLocation();
			}
			// Hours are drawn last so the departure id set above is already known to the tour
			// rows.
			this.refreshViewForHours();
		}
	}


	@Override
	public void factsParserSearchComplete(FindFactsParserResult parser) {
		if (parser != null && parser.getFactsParser() != null) {
			this.setFactsParser(parser.getFactsParser());
		}
		this.refreshViewForDetails();
	}

	@Override
	public void eventDetailsFound(FindEventDetailsResult findEventDetails) {
		if (findEventDetails != null && findEventDetails.isSuccess() && findEventDetails.getDetails() != null) {

			for (EntityEventDetail detail : findEventDetails.getDetails()) {
				if ("PRICE".equals(detail.getTypeId())) {
					addPrice(detail);
				} else if ("IMAGE".equals(detail.getTypeId())) {
					getImages().add(detail.getContent());
				} else if ("VIDEO".equals(detail.getTypeId())) {
					getVideos().add(detail.getContent());
				} else if ("DESC".equals(detail.getTypeId())) {
					this.setEventDescription(detail);
				} else if ("KNOW".equals(detail.getTypeId())) {
					this.setEventNeedToKnow(detail);
				} else if ("MENU".equals(detail.getTypeId())) {
					addContent(detail);
					this.setPrimaryDetailTypeId("MENU");
					this.setPrimaryDetailTypeNameHeader("Menus");
					this.setPrimaryDetailTypeImageResourceId(R.drawable.food_menu_transparent_background);
				}
			}
		}

		// These refreshes run even when the lookup failed, so each section is shown or hidden from
		// the fields as they now stand.
		this.refreshViewForPrices();
		this.refreshViewForDescription();
		this.refreshViewForNeedToKnow();
		this.refreshViewForContent();

		this.refreshViewForMedia();

	}


	@Override
	public void bookmarkCRUDActionCompleted(BookmarkCRUDResult bookmarkCRUD) {
		if (bookmarkCRUD != null) {
			switch (bookmarkCRUD.getAction()) {
				case CREATE:
					if (bookmarkCRUD.isSuccess()) {
						Toast.makeText(this.getApplicationContext(),
								"Bookmarked", Toast.LENGTH_SHORT)
								.show();
					}
					break;
			}
		}
	}

	/**
	 * Rebuilds the gallery from scratch with videos first, then images. One video and two images
	 * give three rows, the first with the play icon shown.
	 */
	private void refreshViewForMedia() {

		this.getMedia().clear();
		this.getMedia().addAll(this.getVideos());
		this.getMedia().addAll(this.getImages());

		this.mediaLinearLayout.removeAllViews();

		if ((getMedia() != null) & (getMedia().size() > 0)) {
			this.galleryLayout.setVisibility(View.VISIBLE);

			// BEGIN MEDIA
			for (EntityContent media : this.getMedia()) {

				// inflate the row from XML
				View row = LayoutInflater
						.from(this.getApplicationContext())
						.inflate(R.layout.row_media,
								this.mediaLinearLayout, false);

				View view = row.findViewById(R.id.media_nav_layout);
				TextView textView = (TextView) row
						.findViewById(R.id.media_caption);
				if (media.getName() != null) {
					textView.setText(media.getName());
				} else {
					textView.setVisibility(View.GONE);
				}
				ImageView imageView = (ImageView) row
						.findViewById(R.id.media_image);

				// The content is stored as the view's tag, so the shared click listener knows
				// which item was tapped.
				view.setTag(media);
				view.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						EntityContent mediaTag = (EntityContent) v.getTag();
						if (mediaTag != null) {
							if (mediaTag.isVideo()) {
								navigateToVideoViewer(mediaTag.getEntity(), mediaTag.getContentSourceId(), mediaTag.getThirdPartyContentId());
							} else {
								// An image only opens once its file was found while building the
								// row, which is when isCalcExists is set true below.
								if (mediaTag.isCalcExists()) {
									navigateToContentViewer(
											mediaTag.getRemoteId(),
											mediaTag.isOffline(),
											mediaTag.getContentSourceUrl(),
											"Image"
									);
								}
							}
						}
					}

				});

				if (media.isVideo()) {
					ImageView playImageView = (ImageView) row
							.findViewById(R.id.media_video_play_image);
					playImageView.setVisibility(View.VISIBLE);
				}

				// The file is looked up under the content's own entity, not the current entityId.
				String imageFile = Helper.findContentFile(
								Helper.getBaseContentDirectory(getApplicationContext()),
								media.getEntity().getRemoteId(),
								media.getRemoteId());
				if (imageFile != null) {
					imageView.setVisibility(View.VISIBLE);
					Drawable drawable = Drawable.createFromPath(imageFile);
					imageView.setImageDrawable(drawable);
					media.setCalcExists(true);
				} else {
					// When a file is missing, the placeholder is shown in initial mode; otherwise
					// the thumbnail is hidden.
					if (isAppModeInitial()) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageResource(R.drawable.image_not_available_small);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}

				// add the row to the UI
				this.mediaLinearLayout.addView(row);
			}
		} else {
			this.galleryLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs 500 ms after init through a Handler, by which time the menu may have been rebuilt. A
	 * menu item that is still null or sits in the overflow gets no tooltip. The promo tip wins
	 * while its stored count is below 3; otherwise the map tip is tried. The same preference key
	 * and the limit 3 are handed to createToolTip.
	 */
	private void refreshViewForToolTipsPrivate() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				boolean mapItemVisible = mapMenuItem != null && !Helper.isInOverflowMenu(mapMenuItem);
				boolean promoItemVisible = promoMenuItem != null && !Helper.isInOverflowMenu(promoMenuItem);
				int count = EventViewerActivity.getParmToolTipCount(EventViewerActivity.this.getApplicationContext(), getString(R.string.prefs_key_tool_tip_count_promos));
				if (promoItemVisible && count < 3) {
					Helper.createToolTip(
									EventViewerActivity.this.getApplicationContext(),
									EventViewerActivity.this,
									promoMenuItem,
									getString(R.string.prefs_key_tool_tip_count_promos),
									"Show active promotions",
									3,
									toolbar
					);
				} else {
					if (mapItemVisible) {
						Helper.createToolTip(
										EventViewerActivity.this.getApplicationContext(),
										EventViewerActivity.this,
										mapMenuItem,
										getString(R.string.prefs_key_tool_tip_count_map),
										"Show location on map",
										3,
										toolbar
						);
					}
				}
			}
		}, 500);
	}

	@Override
	public void promotionsSearchComplete(FindPromotionsResult findPromotions) {
		// The flag turns on when any summary is ACTIVE. A non-empty list without an active entry
		// leaves the flag as it was, false after init. The menu is rebuilt in every case so the
		// Promo item appears or disappears.
		if (findPromotions.getEntityPromoSummaries() != null && findPromotions.getEntityPromoSummaries().size() > 0) {
			for (EntityPromoSummary entityPromoSummary : findPromotions.getEntityPromoSummaries()) {
				if (EntityPromoStatus.ACTIVE.equals(entityPromoSummary.getStatus())) {
					setPromotionsExist(true);
					break;
				}
			}
		} else {
			setPromotionsExist(false);
		}
		this.invalidateOptionsMenu();
	}


	private EntityEventDetail getEventNeedToKnow() {
		return eventNeedToKnow;
	}

	private void setEventNeedToKnow(EntityEventDetail eventNeedToKnow) {
		this.eventNeedToKnow = eventNeedToKnow;
	}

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

	private FactsParser getFactsParser() {
		return factsParser;
	}

	private void setFactsParser(FactsParser factsParser) {
		this.factsParser = factsParser;
	}

	private Long getDepartureLocationEntityId() {
		return departureLocationEntityId;
	}

	private void setDepartureLocationEntityId(Long departureLocationEntityId) {
		this.departureLocationEntityId = departureLocationEntityId;
	}

	private Entity getDepartureLocationEntity() {
		return departureLocationEntity;
	}

	private void setDepartureLocationEntity(Entity departureLocationEntity) {
		this.departureLocationEntity = departureLocationEntity;
	}

	private Long getCheckInLocationEntityId() {
		return checkInLocationEntityId;
	}

	private void setCheckInLocationEntityId(Long checkInLocationEntityId) {
		this.checkInLocationEntityId = checkInLocationEntityId;
	}

	private Entity getCheckInLocationEntity() {
		return checkInLocationEntity;
	}

	private void setCheckInLocationEntity(Entity checkInLocationEntity) {
		this.checkInLocationEntity = checkInLocationEntity;
	}

	/**
	 * Both location ids are set only by eventsSearchComplete and stay null after init until an
	 * event result assigns them.
	 */
	private Long departureLocationEntityId;
	private Long checkInLocationEntityId;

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

	private List<EntityEventDetail> getPrices() {
		return prices;
	}

	private void setPrices(List<EntityEventDetail> prices) {
		this.prices = prices;
	}

	/**
	 * The list is created on the first add, so getPrices() stays null when the event has no PRICE
	 * details.
	 */
	private void addPrice(EntityEventDetail price) {
		if (this.getPrices() == null) {
			this.setPrices(new ArrayList<>());
		}
		this.getPrices().add(price);
	}

	private List<EntityEventDetail> getContent() {
		return content;
	}

	private void setContent(List<EntityEventDetail> content) {
		this.content = content;
	}

	/**
	 * Same lazy creation for MENU content; the list stays null when no MENU detail arrives.
	 */
	private void addContent(EntityEventDetail content) {
		if (this.getContent() == null) {
			this.setContent(new ArrayList<>());
		}
		this.getContent().add(content);
	}

	private EntityEventDetail getEventDescription() {
		return eventDescription;
	}

	private void setEventDescription(EntityEventDetail eventDescription) {
		this.eventDescription = eventDescription;
	}

	private Long getPoliciesContentId() {
		return policiesContentId;
	}

	private void setPoliciesContentId(Long policiesContentId) {
		this.policiesContentId = policiesContentId;
	}

	private Long getCancellationsContentId() {
		return cancellationsContentId;
	}

	private void setCancellationsContentId(Long cancellationsContentId) {
		this.cancellationsContentId = cancellationsContentId;
	}

	private Long getReservationsContentId() {
		return reservationsContentId;
	}

	private void setReservationsContentId(Long reservationsContentId) {
		this.reservationsContentId = reservationsContentId;
	}

	private String getPrimaryDetailTypeId() {
		return primaryDetailTypeId;
	}

	private void setPrimaryDetailTypeId(String primaryDetailTypeId) {
		this.primaryDetailTypeId = primaryDetailTypeId;
	}

	private String getPrimaryDetailTypeNameHeader() {
		return primaryDetailTypeNameHeader;
	}

	private void setPrimaryDetailTypeNameHeader(String primaryDetailTypeNameHeader) {
		this.primaryDetailTypeNameHeader = primaryDetailTypeNameHeader;
	}

	private int getPrimaryDetailTypeImageResourceId() {
		return primaryDetailTypeImageResourceId;
	}

	private void setPrimaryDetailTypeImageResourceId(int primaryDetailTypeImageResourceId) {
		this.primaryDetailTypeImageResourceId = primaryDetailTypeImageResourceId;
	}

	private List<EntityContent> getMedia() {
		return media;
	}

	private void setMedia(List<EntityContent> media) {
		this.media = media;
	}

	private List<EntityContent> getVideos() {
		return videos;
	}

	private void setVideos(List<EntityContent> videos) {
		this.videos = videos;
	}

	private List<EntityContent> getImages() {
		return images;
	}

	private void setImages(List<EntityContent> images) {
		this.images = images;
	}

	private boolean isPromotionsExist() {
		return promotionsExist;
	}

	private void setPromotionsExist(boolean promotionsExist) {
		this.promotionsExist = promotionsExist;
	}

	/**
	 * The count is stored as a string preference and defaults to "0" when the key is missing. The
	 * stored value must be a decimal integer string, since it is parsed with Integer.valueOf.
	 */
	public static int getParmToolTipCount(Context context, String keyName) {
		return Integer.valueOf(PreferenceManager.
						getDefaultSharedPreferences(context).
						getString(keyName, "0"));
	}

// END SECTION

}
