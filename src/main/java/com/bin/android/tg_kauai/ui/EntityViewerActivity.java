/*
 * Shows one entity's detail screen. onCreate reads the entity id from the launching extras or from
 * a deep-link query parameter and binds the views. init then clears cached state and starts
 * background lookups for the entity, its images, videos, description, tips content, reviews,
 * closed-verification record and promotions. Each lookup reports back through one of the listener
 * callbacks, which stores the result in a field and redraws only the section it affects. Finding
 * the entity starts a second wave of lookups: related entities, the parent entity, the facts
 * parser, event details and events, chosen by the entity's display format. Every task reference is
 * held in a field or in a map keyed by request id, replaced on restart and cleared once its
 * callback has run or the activity is destroyed.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.ReviewProvider;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.DisplayFormatEntity;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.EventSearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.shared.ParseResult;
import com.bin.android.shared.PromotionSearchCriteria;
import com.bin.android.shared.RelatedEntitySearchCriteria;
import com.bin.android.task.BookmarkCRUDListener;
import com.bin.android.task.BookmarkCRUDResult;
import com.bin.android.task.BookmarkCRUDTask;
import com.bin.android.task.BookmarkCRUDTaskParms;
import com.bin.android.task.EntityVerificationCRUDListener;
import com.bin.android.task.EntityVerificationCRUDResult;
import com.bin.android.task.EntityVerificationCRUDTask;
import com.bin.android.task.EntityVerificationCRUDTaskParms;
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
import com.bin.android.task.FindRelatedEntitiesListener;
import com.bin.android.task.FindRelatedEntitiesResult;
import com.bin.android.task.FindRelatedEntitiesTask;
import com.bin.android.task.FindRelatedEntitiesTaskParms;
import com.bin.android.task.FindReviewsListener;
import com.bin.android.task.FindReviewsResult;
import com.bin.android.task.FindReviewsTask;
import com.bin.android.task.FindReviewsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.bin.android.tg_kauai.ui.shared.UIHelper;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity that shows the details of a single Entity.
 */
public class EntityViewerActivity extends BaseSecuredActivity implements FindEntitiesListener, FindEntityContentListener, FindReviewsListener,
            FindEventsListener, BookmarkCRUDListener, FindEventDetailsListener, FindFactsParserListener, FindRelatedEntitiesListener, EntityVerificationCRUDListener,
                FindPromotionsListener  {

    private static final String LOG_TAG = EntityViewerActivity.class.getCanonicalName();

    /**
     * Request ids for the two entity lookups. Each is both the key in findEntitiesTaskMap and the
     * id echoed back in FindEntitiesResult, which is how entitiesSearchComplete tells the parent
     * lookup apart from the lookup for this screen's own entity.
     */
    private static final String ENTITY_SEARCH_FOR_PARENT_ENTITY = "PARENT_ENTITY";
    private static final String ENTITY_SEARCH_FOR_THIS_ENTITY = "ENTITY";

    /**
     * Id of the entity shown, set in onCreate from the extra or the deep link and used as the
     * search key by every task started here. It stays null when neither source supplies a value.
     */
    private Long entityId;
    /**
     * Loaded entity, null until the ENTITY lookup returns. refreshView and the section helpers it
     * calls dereference it without checking, and they are only invoked from processEntityFound
     * after this has been set.
     */
    private Entity entity;
    /**
     * Parser for the entity's facts text. It is requested only when the entity has both a facts
     * type id and facts, and a later result that carries no parser keeps this one.
     */
    private FactsParser factsParser;
    /**
     * Entity this one is located at, loaded by the PARENT_ENTITY lookup and shown as the "Located
     * at:" line.
     */
    private Entity parentEntity;
    private Long imageContentId;
    private int numberOfImages;

    /**
     * Event shown in the offerings card. For SIMPLE_HYBRID entities it is the second event found,
     * and for other formats the first.
     */
    private EntityEventSummary event;
    /**
     * Number of events behind the "more offerings" link. SIMPLE_HYBRID leaves out the first event,
     * so four events found give a count of three.
     */
    private int eventCount;
    /**
     * Detail rows for the entity's simple event, either PRICE or MENU rows depending on the detail
     * type that was requested.
     */
    private List<EntityEventDetail> eventDetails;
    /**
     * Existing closed report for this entity. While it is null, the "report closed" menu item is
     * offered.
     */
    private EntityVerification closedVerification;

    /**
     * First DESC_ENTITY content item. Its remote id, held in the id field below, decides whether
     * the description section shows. The item itself supplies the offline flag and source URL for
     * the full content viewer.
     */
    private EntityContent descriptionContent;
    private Long descriptionContentId;
    /**
     * First KNOW_ENTITY content item and its remote id, used the same way as the description pair
     * above for the tips section and its "more" link.
     */
    private EntityContent needToKnowContent;
    private Long needToKnowContentId;

    /**
     * First related entity found. The count decides whether the "more" link to the full related
     * list appears, which happens only when the count is above one.
     */
    private EntitySummary relatedEntity;
    private int relatedEntityCount;

    private TextView entityTypeTextView;
    private TextView entityShortDescriptionTextView;
    private TextView entityStreetAddress1TextView;
    private TextView entityStreetAddress2TextView;
    private TextView entityCityTextView;
    private TextView entityStateTextView;
    private TextView entityPostalCodeTextView;
    private TextView entityLocalPhoneNumberTextView;
    private TextView entityLocationTextView;
    private TextView entityRegionTextView;
    private ImageView entityCoverImageView;
    private ImageView entityLogoImageView;
    private View detailsLayout;
    private ViewGroup detailsDetailLayout;
    private View pricesLayout;
    private ViewGroup priceDetailLayout;
    private View menusLayout;
    private ViewGroup menuDetailLayout;
    private TextView menusHeader;
    private TextView entityBusinessStatusTextView;

    private View offeringsLayout;
    private View offeringsDetailLayout;
    private LinearLayout moreOfferingsNavLayout;

    private TextView offeringNameTextView;
    private TextView offeringDescriptionTextView;
    private TextView offeringTypeTextView;
    private TextView offeringHoursTextView;
    private TextView offeringPriceSummaryTextView;

    private LinearLayout reviewSummariesLinearLayout;
    /**
     * Starts as an empty list and is refilled in place by reviewsFound, so the paths shown never
     * see it as null.
     */
    private List<ReviewSummary> reviewSummaries = new ArrayList<ReviewSummary>();

    private LinearLayout mediaLinearLayout;

    /**
     * Rebuilt from videos and then images on each media refresh. The videos and images lists each
     * hold the latest non-empty result of their own content task.
     */
    private List<EntityContent> media = new ArrayList<EntityContent>();
    private List<EntityContent> videos = new ArrayList<EntityContent>();
    private List<EntityContent> images = new ArrayList<EntityContent>();

    private View galleryLayout;
    private View reviewsLayout;

    private View hoursLayout;
    private ViewGroup hoursDetailLayout;
    private LinearLayout moreHoursNavLayout;

    private View descriptionLayout;
    private TextView descriptionTextView;
    private LinearLayout moreDescriptionNavLayout;
    private LinearLayout moreNeedToKnowNavLayout;
    private TextView needToKnowTextView;
    private View needToKnowLayout;

    private View relatedEntitiesLayout;
    private View relatedEntitiesDetailLayout;
    private LinearLayout moreRelatedEntitieNavLayout;
    private ImageView relatedEntityLogoImageView;
    private TextView relatedEntityNameTextView;
    private TextView relatedEntityTypeTextView;

    private LinearLayout reservationsLayout;
    private Button entityReservationCheckAvailabilityButton;
    private TextView entityReservationsTextView;
    private LinearLayout onlineOrderingLayout;
    private Button onlineOrderingButton;
    private View restrictionsLayout;
    private ViewGroup restrictionsDetailLayout;

    /**
     * Item ids for the options added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     * Any id outside this set falls through to the superclass handler.
     */
    public static final int OPTIONS_MENU_REPORT_CLOSED = -1;
    public static final int OPTIONS_MENU_NEARBY = -2;
    public static final int OPTIONS_MENU_WEBSITE = -3;
    public static final int OPTIONS_MENU_SETTINGS = -4;
    public static final int OPTIONS_MENU_BOOKMARKS = -5;
    public static final int OPTIONS_MENU_CALL = -6;
    public static final int OPTIONS_MENU_MAP = -7;
    public static final int OPTIONS_MENU_PROMO = -8;
    public static final int OPTIONS_MENU_CREATE_BOOKMARK = -9;
    public static final int OPTIONS_MENU_SEND_FEEDBACK = -10;

    /**
     * Single-task references. Each start method cancels the old task first, and each callback
     * calls the matching cancel helper to drop the reference once its result is handled.
     */
    private BookmarkCRUDTask createBookmarkTask;
    private EntityVerificationCRUDTask createVerificationTask;
    private EntityVerificationCRUDTask entityVerificationCRUDTask;
    private FindPromotionsTask findPromotionsTask;

    /**
     * True once a promotions search has found at least one ACTIVE promotion. It controls whether
     * the Promo menu item is added.
     */
    private boolean promotionsExist;

    /**
     * Map and Promo items, kept after onCreateOptionsMenu so the delayed tool-tip code can anchor
     * to them. They stay null until those items are first added.
     */
    private MenuItem mapMenuItem;
    private MenuItem promoMenuItem;

    private FindRelatedEntitiesTask findRelatedEntitiesTask;
    private FindEventDetailsTask findEventDetailsTask;
    private FindFactsParserTask findFactsParserTask;
    private FindEventsTask findEventsTask;
    private FindReviewsTask findReviewsTask;

    /**
     * Running find tasks keyed by request id (ENTITY, PARENT_ENTITY) and by content type (IMAGE,
     * VIDEO, DESC_ENTITY, KNOW_ENTITY). Finished or cancelled entries are set to null rather than
     * removed.
     */
    private Map<String, FindEntitiesTask> findEntitiesTaskMap = new HashMap<>();
    private Map<String, FindEntityContentTask> findEntityContentTaskMap = new HashMap<>();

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

    private Entity getParentEntity() {
        return parentEntity;
    }

    private void setParentEntity(Entity parentEntity) {
        this.parentEntity = parentEntity;
    }

    private Long getImageContentId() {
        return imageContentId;
    }

    private void setImageContentId(Long imageContentId) {
        this.imageContentId = imageContentId;
    }

    private int getNumberOfImages() {
        return numberOfImages;
    }

    private void setNumberOfImages(int numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    private EntityEventSummary getEvent() {
        return event;
    }

    private void setEvent(EntityEventSummary event) {
        this.event = event;
    }

    private int getEventCount() {
        return eventCount;
    }

    private void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    private List<EntityEventDetail> getEventDetails() {
        return eventDetails;
    }

    private void setEventDetails(List<EntityEventDetail> eventDetails) {
        this.eventDetails = eventDetails;
    }

    private EntityVerification getClosedVerification() {
        return closedVerification;
    }

    private void setClosedVerification(EntityVerification closedVerification) {
        this.closedVerification = closedVerification;
    }

    private EntityContent getDescriptionContent() {
        return descriptionContent;
    }

    private void setDescriptionContent(EntityContent descriptionContent) {
        this.descriptionContent = descriptionContent;
    }

    private Long getDescriptionContentId() {
        return descriptionContentId;
    }

    private void setDescriptionContentId(Long descriptionContentId) {
        this.descriptionContentId = descriptionContentId;
    }

    private EntityContent getNeedToKnowContent() {
        return needToKnowContent;
    }

    private void setNeedToKnowContent(EntityContent needToKnowContent) {
        this.needToKnowContent = needToKnowContent;
    }

    private Long getNeedToKnowContentId() {
        return needToKnowContentId;
    }

    private void setNeedToKnowContentId(Long needToKnowContentId) {
        this.needToKnowContentId = needToKnowContentId;
    }

    private EntitySummary getRelatedEntity() {
        return relatedEntity;
    }

    private void setRelatedEntity(EntitySummary relatedEntity) {
        this.relatedEntity = relatedEntity;
    }

    private int getRelatedEntityCount() {
        return relatedEntityCount;
    }

    private void setRelatedEntityCount(int relatedEntityCount) {
        this.relatedEntityCount = relatedEntityCount;
    }

    private List<ReviewSummary> getReviewSummaries() {
        return reviewSummaries;
    }

    private void setReviewSummaries(List<ReviewSummary> reviewSummaries) {
        this.reviewSummaries = reviewSummaries;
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
     * Main initialization method.
     *
     * @param bundle Bundle
     */
    @Override
    public void onCreate(Bundle bundle) {

        // super.onCreate comes first, as Android requires. The layout must then be set before any
        // findViewById call below can resolve its views.
        super.onCreate(bundle);
        setContentView(R.layout.entity_viewer);
        initToolbar(R.drawable.ic_arrow_back_black);

        // retrieve the data passed into this activity
        if (getIntent().getExtras() != null) {
            // The extra is cast to Long, so the launcher must put a Long value. A missing key
            // yields null from the Bundle and leaves entityId null.
            setEntityId((Long) getIntent().getExtras().get("entityId"));
        }
        // No entity is shown until the lookup started in init returns.
        setEntity(null);

        // A deep link's entityId query parameter overrides the extra because it is applied second.
        // A missing or non-numeric parameter leaves the id taken from the extra.
        if ((getIntent() != null) && (getIntent().getData() != null)) {
            Uri uri = getIntent().getData();
            String entityIdStr = uri.getQueryParameter("entityId");
            try {
                setEntityId(Long.valueOf(entityIdStr));
            } catch (NumberFormatException e) {
                Log.w(LOG_TAG, "Invalid entityId query parameter");
            }
        }

        // get the handle to the text fields
        entityTypeTextView = (TextView) findViewById(R.id.entity_type);
        // Each view is looked up once here. The refresh methods later only change text, images and
        // visibility, so these ids must exist in the entity_viewer layout, or the later calls on a
        // null view fail.
        entityShortDescriptionTextView = (TextView) findViewById(R.id.entity_short_description);
        entityBusinessStatusTextView = (TextView) findViewById(R.id.entity_business_status);
        entityStreetAddress1TextView = (TextView) findViewById(R.id.entity_street_address1);
        entityStreetAddress2TextView = (TextView) findViewById(R.id.entity_street_address2);
        entityCityTextView = (TextView) findViewById(R.id.entity_city);
        entityStateTextView = (TextView) findViewById(R.id.entity_state);
        entityPostalCodeTextView = (TextView) findViewById(R.id.entity_postal_code);
        entityLocalPhoneNumberTextView = (TextView) findViewById(R.id.entity_local_phone);
        entityLocationTextView = (TextView) findViewById(R.id.entity_location);
        entityRegionTextView = (TextView) findViewById(R.id.entity_region);

        entityCoverImageView = (ImageView) findViewById(R.id.cover_image);
        entityLogoImageView = (ImageView) findViewById(R.id.logo_image);

        reviewSummariesLinearLayout = (LinearLayout) findViewById(R.id.review_summaries_layout);

        mediaLinearLayout = (LinearLayout) findViewById(R.id.media_layout);

        descriptionLayout = (View) findViewById(R.id.entity_description_layout);
        descriptionTextView = (TextView) findViewById(R.id.entity_description);
        moreDescriptionNavLayout = (LinearLayout) findViewById(R.id.nav_more_description_layout);
        needToKnowLayout = (View) findViewById(R.id.entity_need_to_know_layout);
        needToKnowTextView = (TextView) findViewById(R.id.entity_need_to_know);
        moreNeedToKnowNavLayout = (LinearLayout) findViewById(R.id.nav_more_need_to_know_layout);

        galleryLayout = (View) findViewById(R.id.gallery_layout);

        reviewsLayout = (View) findViewById(R.id.entity_reviews_layout);

        pricesLayout = (View) findViewById(R.id.event_price_layout);
        priceDetailLayout = (ViewGroup) findViewById(R.id.event_price_detail_layout);

        reservationsLayout = (LinearLayout) findViewById(R.id.entity_reservations_layout);
        entityReservationCheckAvailabilityButton = (Button) findViewById(R.id.entity_reservation_check_availability_button);
        entityReservationsTextView = (TextView) findViewById(R.id.entity_reservation_text);
        onlineOrderingLayout = (LinearLayout) findViewById(R.id.online_orders_layout);
        onlineOrderingButton = (Button) findViewById(R.id.online_orders_button);

        detailsLayout = (View) findViewById(R.id.entity_details_layout);
        detailsDetailLayout = (ViewGroup) findViewById(R.id.entity_details_detail_layout);

        menusLayout = (View) findViewById(R.id.event_menu_layout);
        menuDetailLayout = (ViewGroup) findViewById(R.id.event_menu_detail_layout);
        menusHeader = (TextView) findViewById(R.id.event_menus_header);

        offeringsLayout = (View) findViewById(R.id.entity_offerings_layout);
        offeringsDetailLayout = (View) findViewById(R.id.entity_offerings_detail_layout);
        moreOfferingsNavLayout = (LinearLayout) findViewById(R.id.nav_more_offerings_layout);
        offeringNameTextView = (TextView) findViewById(R.id.offering_name);
        offeringTypeTextView = (TextView) findViewById(R.id.offering_type);
        offeringDescriptionTextView = (TextView) findViewById(R.id.offering_description);
        offeringHoursTextView = (TextView) findViewById(R.id.offering_hours);
        offeringPriceSummaryTextView = (TextView) findViewById(R.id.offering_price_summary);

        hoursLayout = (View) findViewById(R.id.entity_hours_layout);
        hoursDetailLayout = (ViewGroup) findViewById(R.id.entity_hours_detail_layout);
        moreHoursNavLayout = (LinearLayout) findViewById(R.id.nav_more_hours_layout);

        relatedEntitiesLayout = (View) findViewById(R.id.entity_related_layout);
        relatedEntitiesDetailLayout = (View) findViewById(R.id.entity_related_detail_layout);
        relatedEntityLogoImageView = (ImageView) findViewById(R.id.related_entity_logo_image);
        relatedEntityNameTextView = (TextView) findViewById(R.id.related_entity_name);
        relatedEntityTypeTextView = (TextView) findViewById(R.id.related_entity_type);
        moreRelatedEntitieNavLayout = (LinearLayout) findViewById(R.id.nav_more_related_entities_layout);

        restrictionsLayout = (View) findViewById(R.id.entity_restrictions_layout);
        restrictionsDetailLayout = (ViewGroup) findViewById(R.id.entity_restrictions_detail_layout);

        /**
         * Attach listener to the Offering detail layout and the 'more' navigation layout.
         */
        offeringsDetailLayout.setOnClickListener(new View.OnClickListener() {

            // Navigates only when an event has been loaded, because navigateToEventViewer reads
            // the event's id and type id.
            public void onClick(View view) {
                if (getEvent() != null) {
                    navigateToEventViewer();
                }
            }
        });

        moreOfferingsNavLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Opens the list of all events for this entity. The link is made visible only when
                // more than one offering is counted.
                navigateToEventList();
            }
        });

        /**
         * Attach listener to the 'more' navigation layout.
         */
        moreDescriptionNavLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // descriptionContent is dereferenced here. The link only becomes visible inside
                // refreshViewForDescription when the description id, and with it the content item,
                // has been set.
                navigateToContentViewer(getDescriptionContentId(), getDescriptionContent().getOffline(), getDescriptionContent().getContentSourceUrl
                        (), "Description");
            }
        });

        moreHoursNavLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Opens the full hours screen. The link is made visible here only for special-only
                // hours; otherwise it is handed to the Helper hours methods.
                navigateToHours();
            }
        });

        moreNeedToKnowNavLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Same pattern as the description link, applied to the KNOW_ENTITY content. The
                // link is shown only after refreshViewForNeedToKnow has found an id.
                navigateToContentViewer(getNeedToKnowContentId(), getNeedToKnowContent().getOffline(), getNeedToKnowContent().getContentSourceUrl(), "Mark's Tips");
            }
        });

        entityReservationCheckAvailabilityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Logs the reservation analytics event before leaving the screen, then opens the
                // reservation URL. The button is visible only when that URL is non-null, and
                // enabled as decided in refreshViewForReservations.
                reportAnalyticsForReservation();
                navigateToWebsite(getEntity().getSimpleEntityEventReservationUrl(), getEntityId(), null);
            }
        });

        onlineOrderingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The button is visible only when the entity is OPEN, its second action type is
                // ORDER and its action URL is set.
                navigateToWebsite(getEntity().getAction2Url(), getEntityId(), null);
            }
        });

        relatedEntitiesDetailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (getRelatedEntity() != null) {
                    // Opens another instance of this activity for the related entity's id.
                    navigateToEntityViewer(getRelatedEntity().getId());
                }
            }
        });

        moreRelatedEntitieNavLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the full related list using the same criteria as the preview lookup,
                // rebuilt from the loaded entity.
                navigateToRelatedEntitiesViewer();
            }
        });

    }

    /**
     * Initialization for this Activity; starts loading all data for the view.
     */
    @Override
    protected void init() {

        // refresh all data for this view
        setEntity(null);
        // Each section's state is reset before its task starts, so data from an earlier load is
        // not redrawn. The entity lookup also triggers the second wave of tasks in
        // processEntityFound.
        startTaskFindEntity(getEntityId(), ENTITY_SEARCH_FOR_THIS_ENTITY);

        getImages().clear();
        // The content type strings double as request ids, which lets entityContentFound route each
        // result to the right handler.
        startTaskFindEntityContent("IMAGE");

        getVideos().clear();
        startTaskFindEntityContent("VIDEO");

        setDescriptionContent(null);
        setDescriptionContentId(null);
        startTaskFindEntityContent("DESC_ENTITY");

        setNeedToKnowContent(null);
        setNeedToKnowContentId(null);
        startTaskFindEntityContent("KNOW_ENTITY");

        getReviewSummaries().clear();
        startTaskFindReviewSummaries();

        // Related entities get no task here. Their lookup starts only after the entity is found,
        // because its criteria need the entity's parent and relationship ids.
        setRelatedEntity(null);
        setRelatedEntityCount(0);

        setClosedVerification(null);
        // Looks for an existing COMPLETE_CLOSED verification for this entity. The result decides
        // whether "report closed" is offered.
        startTaskRetrieveEntityVerification();

        setPromotionsExist(false);
        // The flag is reset first, so the Promo item stays out of the menu until this search
        // reports an ACTIVE promotion.
        startTaskFindPromotions();

        // Schedules the tool-tip check. It runs two seconds later and only acts on menu items that
        // exist by then.
        refreshViewForToolTipsPrivate();

    }

    /**
     * Creates the options to show in the action bar.
     *
     * @param menu Menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Superclass items are added first. The items below use order values 1 to 8, which sorts
        // them in this sequence.
        boolean result = super.onCreateOptionsMenu(menu);

        // Call appears only once the entity is loaded and has a local phone number.
        if ((getEntity() != null) && (getEntity().getLocalPhone() != null)) {
            MenuItem callItem = menu.add(0, OPTIONS_MENU_CALL, 1, "Call");
            callItem.setIcon(getDrawable(R.drawable.ic_call_black));
            callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Promo appears after promotionsSearchComplete finds an ACTIVE promotion. The item is
        // stored for the tool tip.
        if (isPromotionsExist()) {
            promoMenuItem = menu.add(0, OPTIONS_MENU_PROMO, 2, "Promo");
            promoMenuItem.setIcon(getDrawable(R.drawable.ic_attach_money_black));
            promoMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Map needs a loaded entity with mapping data. The item is stored so the tool tip can
        // anchor to it.
        if ((getEntity() != null) && getEntity().isMappingDataAvailable()) {
            mapMenuItem = menu.add(0, OPTIONS_MENU_MAP, 3, "Map");
            mapMenuItem.setIcon(getDrawable(R.drawable.ic_place_black));
            mapMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // Website is offered only for a non-empty URL and always sits in the overflow menu.
        if ((getEntity() != null) && !TextUtils.isEmpty(getEntity().getWebsiteUrl())) {
            MenuItem websiteItem = menu.add(0, OPTIONS_MENU_WEBSITE, 4, "Website");
            websiteItem.setIcon(getDrawable(R.drawable.ic_public_black));
            websiteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Bookmark is always added, even before the entity loads, because creating a bookmark
        // needs only entityId.
        MenuItem bookmarkItem = menu.add(0, OPTIONS_MENU_CREATE_BOOKMARK, 5, "Bookmark");
        bookmarkItem.setIcon(getDrawable(R.drawable.ic_star_black));
        bookmarkItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        // Near By uses the entity's coordinates, so it shares the mapping-data condition with Map.
        if ((getEntity() != null) && getEntity().isMappingDataAvailable()) {
            menu.add(0, OPTIONS_MENU_NEARBY, 6,"Near By").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // Report closed is hidden once the retrieve task has found a closed verification for this
        // entity.
        if (getClosedVerification() == null) {
            menu.add(0, OPTIONS_MENU_REPORT_CLOSED, 7, R.string.entity_opt_menu_closed).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        MenuItem feedbackItem = menu.add(0, OPTIONS_MENU_SEND_FEEDBACK, 8, R.string.opt_menu_feedback);
        feedbackItem.setIcon(getDrawable(R.drawable.ic_help_black));
        feedbackItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return result;

    }

    /**
     * Method that is called when the menu item is selected.
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            // The entity-dependent cases recheck the same conditions used to add their items, so a
            // tap never dereferences a missing entity, phone or website.
            case OPTIONS_MENU_CALL:
                if ((getEntity() != null) && (getEntity().getLocalPhone() != null)) {
                    navigateToPhoneCall(getEntity().getLocalPhone());
                }
                return true;
            case OPTIONS_MENU_MAP:
                if ((getEntity() != null) && getEntity().isMappingDataAvailable()) {
                    navigateToMap(getEntity(), null);
                }
                return true;
            // Promo needs only entityId, so it has no entity check.
            case OPTIONS_MENU_PROMO:
                navigateToPromotions();
                return true;
            case OPTIONS_MENU_NEARBY:
                if ((getEntity() != null) && getEntity().isMappingDataAvailable()) {
                    navigateToFindEntitiesNearby();
                }
                return true;
            case OPTIONS_MENU_WEBSITE:
                if ((getEntity() != null) && (getEntity().getWebsiteUrl() != null)) {
                    navigateToWebsite(getEntity().getWebsiteUrl(), getEntityId(), null);
                }
                return true;
            // Creates a COMPLETE_CLOSED verification for this entity in the background.
            case OPTIONS_MENU_REPORT_CLOSED:
                startTaskCreateEntityVerification();
                return true;
            case OPTIONS_MENU_CREATE_BOOKMARK:
                startTaskCreateBookmark();
                return true;
            case OPTIONS_MENU_SEND_FEEDBACK:
                // The screenshot step runs before the feedback screen is started.
                takeScreenshot();
                navigateToFeedback();
                return true;
            default:
                // Ids not created here, such as the toolbar's home item, are left to the
                // superclass.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Callback that is called prior to exiting this Activity.  Used to cancel outstanding tasks if necessary.
     *
     */
    @Override
    protected void onDestroy() {

        // Each cancel helper below does nothing when its reference is null, so all of them can be
        // called whichever tasks were actually started.
        super.onDestroy();

        Log.d("", "**onDestroy**");

        // cancel any running tasks if necessary
        cancelTaskAllFindEntity();
        cancelTaskFindRelatedEntities();
        cancelTaskFindReviews();
        cancelTaskFindPromotions();
        cancelTaskFindEvents();
        cancelTaskRetrieveEntityVerification();
        cancelTaskFindEventDetails();
        cancelTaskAllFindEntityContent();
        cancelTaskFindFactsParser();
        cancelTaskCreateBookmark();
        cancelTaskCreateVerification();
    }

    /**
     * Logs a view_entity analytics event unless developer mode is on. The name is added only when
     * the entity is loaded, which it always is when called from processEntityFound.
     */
    private void reportAnalytics() {
        if (!Helper.getParmDeveloperMode(this)) {
            Bundle params = new Bundle();
            params.putLong("entity_id", entityId);
            if (getEntity() != null) {
                params.putString("entity_name", getEntity().getName());
            }
            ((TravelGuideApplication) getApplication()).getFirebaseInstance().logEvent("view_entity", params);
        }
    }

    /**
     * Same as reportAnalytics but logs reserve_entity. It is called from the reservation button
     * just before the reservation URL opens.
     */
    private void reportAnalyticsForReservation() {
        if (!Helper.getParmDeveloperMode(this)) {
            Bundle params = new Bundle();
            params.putLong("entity_id", entityId);
            if (getEntity() != null) {
                params.putString("entity_name", getEntity().getName());
            }
            ((TravelGuideApplication) getApplication()).getFirebaseInstance().logEvent("reserve_entity", params);
        }
    }

    /**
     * Replaces any pending create task, then builds a new verification. The entity name is
     * included only if the entity has loaded.
     */
    private void startTaskCreateEntityVerification() {
        cancelTaskCreateVerification();
        createVerificationTask = new EntityVerificationCRUDTask(this, getApplicationContext());
        EntityVerificationCRUDTaskParms taskParms = new EntityVerificationCRUDTaskParms();
        taskParms.setAction(CRUDTaskAction.CREATE);
        EntityVerification verification = new EntityVerification();
        if (getEntity() != null) {
            verification.setEntityName(getEntity().getName());
        }
        // The remote id is the current time in milliseconds, negated. A call at 5000 ms gives
        // -5000.
        verification.setRemoteId(System.currentTimeMillis() * -1);
        // Uses the same COMPLETE_CLOSED status that startTaskRetrieveEntityVerification searches
        // for.
        verification.setStatusId("COMPLETE_CLOSED");
        // Only the id is set on the Entity reference attached to the verification.
        verification.setEntity(new Entity(getEntityId()));
        taskParms.setVerification(verification);
        createVerificationTask.execute(taskParms);
    }

    private void cancelTaskCreateVerification() {
        if (createVerificationTask != null) {
            createVerificationTask.cancel(true);
            createVerificationTask = null;
        }
    }

    /**
     * The retrieve task uses its own field, separate from createVerificationTask, so a "report
     * closed" tap and the initial lookup never cancel each other.
     */
    private void startTaskRetrieveEntityVerification() {
        cancelTaskRetrieveEntityVerification();
        entityVerificationCRUDTask = new EntityVerificationCRUDTask(this, getApplicationContext());
        EntityVerificationCRUDTaskParms taskParms = new EntityVerificationCRUDTaskParms();
        taskParms.setAction(CRUDTaskAction.RETRIEVE);
        taskParms.setSearchEntityId(getEntityId());
        taskParms.setSearchStatusId("COMPLETE_CLOSED");
        entityVerificationCRUDTask.execute(taskParms);
    }

    private void cancelTaskRetrieveEntityVerification() {
        if (entityVerificationCRUDTask != null) {
            entityVerificationCRUDTask.cancel(true);
            entityVerificationCRUDTask = null;
        }
    }

    /**
     * Start task to find All Promotions.
     */
    private void startTaskFindPromotions() {
        // Searches promotions by entity id only. promotionsSearchComplete then checks their
        // status.
        cancelTaskFindPromotions();
        findPromotionsTask = new FindPromotionsTask(EntityViewerActivity.this, getApplicationContext());
        FindPromotionsTaskParms taskParms = new FindPromotionsTaskParms();
        PromotionSearchCriteria searchParms = new PromotionSearchCriteria();
        searchParms.setEntityId(getEntityId());
        taskParms.setSearchCriteria(searchParms);
        findPromotionsTask.execute(taskParms);
    }

    /**
     * Cancel task to find All Promotions.
     */
    private void cancelTaskFindPromotions() {
        if (findPromotionsTask != null) {
            findPromotionsTask.cancel(true);
            findPromotionsTask = null;
        }
    }

    /**
     * Passes the content id, offline flag, source URL and title as extras. It is used for the
     * description, the tips and image media items.
     */
    private void navigateToContentViewer(Long contentId, Boolean offline, String contentSourceUrl, String title) {

        Intent intent = new Intent().setClass(getApplicationContext(), ContentViewerActivity.class);

        // add data to the intent to pass into the activity
        intent.putExtra("entityId", getEntityId());
        intent.putExtra("entityContentId", contentId);
        intent.putExtra("entityContentOffline", offline);
        intent.putExtra("entityContentUrl", contentSourceUrl);
        intent.putExtra("title", title);

        startActivity(intent);
    }

    private void navigateToEventViewer() {
        // getEvent() must be non-null here. The only caller, the offering click handler, checks it
        // first.
        UIHelper.navigateToEventViewer(this, getEntityId(), getEvent().getId(), getEvent().getEventTypeId());
    }

    /**
     * Starts a fresh viewer for the given id, which onCreate reads back from the entityId extra.
     */
    private void navigateToEntityViewer(Long entityId) {

        Intent intent = new Intent().setClass(getApplicationContext(), EntityViewerActivity.class);

        // add data to the intent to pass into the activity
        intent.putExtra("entityId", entityId);

        startActivity(intent);
    }

    /**
     * Sends the criteria object as an extra to the related-entity list screen.
     */
    private void navigateToRelatedEntitiesViewer() {
        Intent intent = new Intent().setClass(getApplicationContext(), RelatedEntityListActivity.class);
        RelatedEntitySearchCriteria searchCriteria = createRelatedEntitySearchCriteria();
        intent.putExtra("relatedEntitySearchCriteria", searchCriteria);
        startActivity(intent);
    }

    /**
     * Requires a loaded entity, since it reads the entity's parent and first relationship. Both
     * callers run only after processEntityFound has set it.
     */
    private RelatedEntitySearchCriteria createRelatedEntitySearchCriteria() {
        RelatedEntitySearchCriteria searchCriteria =
                new RelatedEntitySearchCriteria();
        // include both open and temporarily closed entities
        searchCriteria.addBusinessStatusId("OPEN");
        searchCriteria.addBusinessStatusId("CLOSED_TEMP");
        searchCriteria.setEntityId(getEntityId());
        // The parent id and related id are passed as null when the entity has no parent or no
        // first relationship.
        searchCriteria.setParentEntityId(getEntity().getParent() != null ? getEntity().getParent().getRemoteId() : null);
        searchCriteria.setRelatedEntityId(getEntity().getEntityRelationship1() != null ? getEntity().getEntityRelationship1().getRemoteId() : null);
        return searchCriteria;
    }

    private void navigateToPromotions() {

        // start up a viewer to allow selection of a particular promotion
        Intent intent = new Intent().setClass(getApplicationContext(), EntityPromoListActivity.class);
        // The promotions list screen loads its own data from the entity id.
        intent.putExtra("entityId", getEntityId());
        startActivity(intent);
    }

    private void navigateToEventList() {

        // start up a viewer to allow selection of a particular event
        Intent intent = new Intent().setClass(getApplicationContext(), EventListActivity.class);
        // The event list screen receives only the entity id.
        intent.putExtra("entityId", getEntityId());
        startActivity(intent);
    }

    private void navigateToFindEntitiesNearby() {
        // start up a viewer listing the entities near this one
        Intent intent = new Intent().setClass(getApplicationContext(), EntityListActivity.class);
        EntitySearchCriteria searchCriteria = new EntitySearchCriteria();
        // Reached only when isMappingDataAvailable was true in the menu handler. The entity's
        // coordinates become the search point and "Nearby" becomes the results title.
        searchCriteria.setFindNearbyLatitude(getEntity().getGeoLatitude());
        searchCriteria.setFindNearbyLongitude(getEntity().getGeoLongitude());
        searchCriteria.setSearchResultsTitle("Nearby");
        intent.putExtra("entitySearchCriteria", searchCriteria);
        startActivity(intent);
    }

    private void navigateToHours() {

        // start up a viewer showing the hours of this entity
        Intent intent = new Intent().setClass(getApplicationContext(), HoursActivity.class);
        // The hours screen receives only the entity id.
        intent.putExtra("entityId", getEntityId());
        startActivity(intent);
    }

    /**
     * Refreshes the view for this Activity.
     */
    private void refreshView() {

        // Images come first because they need only entityId. Everything after reads the entity, so
        // refreshView is only called from processEntityFound after setEntity.
        refreshViewForImages();

        // The title uses the entity name, but only once the toolbar exists.
        if ((getEntity() != null) && (toolbar != null)) {
            toolbar.setTitle(getEntity().getName());
        }

        // The short description is shown when non-null and hidden otherwise.
        if (getEntity().getDescription() != null) {
            entityShortDescriptionTextView.setVisibility(View.VISIBLE);
            entityShortDescriptionTextView.setText(getEntity().getDescription());
        } else {
            entityShortDescriptionTextView.setVisibility(View.GONE);
        }

        // The status banner shows for any status other than OPEN. CLOSED_TEMP gets a fixed text,
        // other statuses show their own name, and a null status hides the banner.
        if ((getEntity().getBusinessStatus() != null) && !"OPEN".equals(getEntity().getBusinessStatus().getId())) {
            entityBusinessStatusTextView.setVisibility(View.VISIBLE);
            String text = ("CLOSED_TEMP".equals(getEntity().getBusinessStatus().getId())) ? "** Temporarily Closed **" :
                    getEntity().getBusinessStatus().getName();
            entityBusinessStatusTextView.setText(text);
        } else {
            entityBusinessStatusTextView.setVisibility(View.GONE);
        }

        // These sections depend only on the entity. Details, prices, menus, related entities and
        // the parent location are also drawn later from their own callbacks.
        refreshViewForType();
        refreshViewForAddress();
        refreshViewForRegion();
        refreshViewForRestrictions();
        refreshViewForReservations();
        refreshViewForOnlineOrdering();
        refreshViewForLocation();
        // Media and description are redrawn with whatever content has arrived so far. Their
        // callbacks redraw them again when their results arrive.
        refreshViewForMedia();
        refreshViewForDescription();
        refreshViewForReviews();
        refreshViewForHours();
        refreshViewForOfferings();
    }

    private void refreshViewForHours() {
        // Hours are hidden for a missing entity or a CLOSED_TEMP status. A null status counts as
        // not closed.
        if ((getEntity() != null) && ((getEntity().getBusinessStatus() == null) || !"CLOSED_TEMP".equals(getEntity().getBusinessStatus().getId()))) {
            // Regular hours are drawn by Helper according to the entity's hours type. ENTITY and
            // DATE are handled, and any other type leaves the views as they were.
            if (getEntity().isRegularHoursAvailable()) {
                switch (getEntity().getHoursType()) {
                    case ENTITY:
                        refreshViewForHoursTypeEntity();
                        break;
                    case DATE:
                        refreshViewForHoursTypeDateSpecific();
                        break;
                    default:
                        break;
                }

            } else if (getEntity().isSpecialHoursAvailable()) {
                // With only special hours, the section shows an empty detail list plus the "more"
                // link to the hours screen.
                hoursLayout.setVisibility(View.VISIBLE);
                moreHoursNavLayout.setVisibility(View.VISIBLE);
                hoursDetailLayout.removeAllViews();
            } else {
                hoursLayout.setVisibility(View.GONE);
            }
        } else {
            hoursLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only for SIMPLE or SIMPLE_HYBRID entities when the trip-date search preference is on.
     * It is forwarded to both hours helpers.
     */
    private boolean showTripDatesAvailability() {
        return ((DisplayFormatEntity.SIMPLE.equals(getEntity().getDisplayFormatEntity()) || (DisplayFormatEntity.SIMPLE_HYBRID.equals(getEntity().getDisplayFormatEntity())))  && (Helper.searchByTripDates(getApplicationContext())));
    }

    private void refreshViewForHoursTypeEntity() {

        // Delegates entity-level hours to Helper, giving it the three hours views, the entity and
        // the trip-date flag.
        Helper.refreshViewForHoursTypeEntity(this, hoursLayout, hoursDetailLayout, moreHoursNavLayout, getEntity(), true, LOG_TAG, showTripDatesAvailability());
    }

    private void refreshViewForHoursTypeDateSpecific() {

        // Date-specific hours pass the hours list itself, the special-hours flag and the entity's
        // next-hours text for the trip dates.
        Helper.refreshViewForHoursTypeDateSpecific(this, hoursLayout, hoursDetailLayout, moreHoursNavLayout, getEntity().getHours(), true, getEntity().isSpecialHoursAvailable(),
                showTripDatesAvailability(), getEntity().getNextHoursForTripDatesDescription());

    }

    private void refreshViewForRegion() {
        TravelSubregion travelSubregion = getEntity().getTravelSubregion();
        if ((travelSubregion != null) && (travelSubregion.getName() != null)) {
            entityRegionTextView.setVisibility(View.VISIBLE);
            // With subregion "A" whose region is "B", the text is "Region: A/B". Without a named
            // region it is "Region: A". A subregion with no name hides the line.
            String regionStr = "";
            if ((travelSubregion.getRegion() != null) && (travelSubregion.getRegion().getName() != null)) {
                regionStr += "Region: " + travelSubregion.getName() + "/" + travelSubregion.getRegion().getName();
            } else {
                regionStr += "Region: " + travelSubregion.getName();
            }
            entityRegionTextView.setText(regionStr);
        } else {
            entityRegionTextView.setVisibility(View.GONE);
        }
    }

    private void refreshViewForReservations() {
        // The reservation box shows only for OPEN entities marked simple-event reservable.
        // Anything else, including a null status, hides it.
        if ((getEntity() != null) && (getEntity().getBusinessStatus() != null) && "OPEN".equals(getEntity().getBusinessStatus().getId())) {
            if (getEntity().isSimpleEventReservable()) {
                reservationsLayout.setVisibility(View.VISIBLE);
                if (getEntity().getSimpleEntityEventReservationUrl() != null) {
                    entityReservationCheckAvailabilityButton.setVisibility(View.VISIBLE);
                    // In initial app mode the button works only for the initial sample entity.
                    // Outside that mode it is always enabled.
                    boolean enabled = false;
                    if (isAppModeInitial()) {
                        if (isInitialSampleEntity(getEntityId())) {
                            enabled = true;
                        }
                    } else {
                        enabled = true;
                    }
                    entityReservationCheckAvailabilityButton.setEnabled(enabled);
                } else {
                    entityReservationCheckAvailabilityButton.setVisibility(View.GONE);
                }
                // The description text is set even when there is no URL and the button is hidden.
                entityReservationsTextView.setText(getEntity().getSimpleEventReservableDescription());
            } else {
                reservationsLayout.setVisibility(View.GONE);
            }
        } else {
            reservationsLayout.setVisibility(View.GONE);
        }
    }

    private void refreshViewForOnlineOrdering() {
        // The layout and button are shown together only for an OPEN entity whose second action is
        // ORDER with a non-null URL. In every other case both are hidden.
        if ((getEntity() != null) && (getEntity().getBusinessStatus() != null) && "OPEN".equals(getEntity().getBusinessStatus().getId())) {
            if ("ORDER".equals(getEntity().getAction2TypeId()) && (getEntity().getAction2Url() != null)) {
                onlineOrderingLayout.setVisibility(View.VISIBLE);
                onlineOrderingButton.setVisibility(View.VISIBLE);
            } else {
                onlineOrderingLayout.setVisibility(View.GONE);
                onlineOrderingButton.setVisibility(View.GONE);
            }
        } else {
            onlineOrderingLayout.setVisibility(View.GONE);
            onlineOrderingButton.setVisibility(View.GONE);
        }
    }

    private void refreshViewForRestrictions() {
        // Shown only for entities flagged simple-event restricted. The container is cleared first,
        // so repeated refreshes do not stack duplicate rows.
        if ((getEntity() != null) && getEntity().isSimpleEventRestricted()) {

            restrictionsLayout.setVisibility(View.VISIBLE);
            restrictionsDetailLayout.removeAllViews();
            // One WRAP_CONTENT params object is shared by every row added below.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each non-null limit adds one line with its unit. A minimum height of 48 gives "Min
            // Height: 48 inches", and a null limit adds nothing.
            if (getEntity().getSimpleEntityEventRestrictionMinimumAge() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Min Age: " + getEntity().getSimpleEntityEventRestrictionMinimumAge().toString());
                restrictionsDetailLayout.addView(item);
            }
            if (getEntity().getSimpleEntityEventRestrictionMaximumAge() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Max Age: " + getEntity().getSimpleEntityEventRestrictionMaximumAge().toString());
                restrictionsDetailLayout.addView(item);
            }
            if (getEntity().getSimpleEntityEventRestrictionMinimumHeight() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Min Height: " + getEntity().getSimpleEntityEventRestrictionMinimumHeight().toString() + " inches");
                restrictionsDetailLayout.addView(item);
            }
            if (getEntity().getSimpleEntityEventRestrictionMaximumHeight() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Max Height: " + getEntity().getSimpleEntityEventRestrictionMaximumHeight().toString() + " inches");
                restrictionsDetailLayout.addView(item);
            }
            if (getEntity().getSimpleEntityEventRestrictionMinimumWeight() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Min Weight: " + getEntity().getSimpleEntityEventRestrictionMinimumWeight().toString() + " lbs");
                restrictionsDetailLayout.addView(item);
            }
            if (getEntity().getSimpleEntityEventRestrictionMaximumWeight() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setTextAppearance(this, R.style.StandardText);
                item.setText("Max Weight: " + getEntity().getSimpleEntityEventRestrictionMaximumWeight().toString() + " lbs");
                restrictionsDetailLayout.addView(item);
            }
            // Health restriction text is shown as stored, with no unit.
            if (getEntity().getSimpleEntityEventRestrictionHealth() != null) {
                TextView item = new TextView(this);
                item.setLayoutParams(params);
                item.setText("Health: " + getEntity().getSimpleEntityEventRestrictionHealth());
                item.setTextAppearance(this, R.style.StandardText);
                restrictionsDetailLayout.addView(item);
            }
        } else {
            restrictionsLayout.setVisibility(View.GONE);
        }
    }

    private void refreshViewForType() {
        // The type name line is hidden when the entity has no type name.
        String entityTypeName = getEntity().getEntityTypeName();
        if (entityTypeName != null) {
            entityTypeTextView.setVisibility(View.VISIBLE);
            entityTypeTextView.setText(entityTypeName);
        } else {
            entityTypeTextView.setVisibility(View.GONE);
        }
    }

    private void refreshViewForAddress() {
        // Each address field and the phone number is shown only when non-null. An empty string
        // still leaves its view visible with blank text.
        if ((getEntity() != null) && (getEntity().getAddress1() != null)) {
            entityStreetAddress1TextView.setVisibility(View.VISIBLE);
            entityStreetAddress1TextView.setText(getEntity().getAddress1());
        } else {
            entityStreetAddress1TextView.setVisibility(View.GONE);
        }

        if ((getEntity() != null) && (getEntity().getAddress2() != null)) {
            entityStreetAddress2TextView.setVisibility(View.VISIBLE);
            entityStreetAddress2TextView.setText(getEntity().getAddress2());
        } else {
            entityStreetAddress2TextView.setVisibility(View.GONE);
        }

        if ((getEntity() != null) && (getEntity().getCity() != null)) {
            entityCityTextView.setVisibility(View.VISIBLE);
            entityCityTextView.setText(getEntity().getCity());
        } else {
            entityCityTextView.setVisibility(View.GONE);
        }

        if ((getEntity() != null) && (getEntity().getState() != null)) {
            entityStateTextView.setVisibility(View.VISIBLE);
            entityStateTextView.setText(getEntity().getState());
        } else {
            entityStateTextView.setVisibility(View.GONE);
        }

        if ((getEntity() != null) && (getEntity().getPostalCode() != null)) {
            entityPostalCodeTextView.setVisibility(View.VISIBLE);
            entityPostalCodeTextView.setText(getEntity().getPostalCode());
        } else {
            entityPostalCodeTextView.setVisibility(View.GONE);
        }

        if ((getEntity() != null) && (getEntity().getLocalPhone() != null)) {
            entityLocalPhoneNumberTextView.setVisibility(View.VISIBLE);
            entityLocalPhoneNumberTextView.setText(getEntity().getLocalPhone());
        } else {
            entityLocalPhoneNumberTextView.setVisibility(View.GONE);
        }
    }

    private void refreshViewForLocation() {
        // The parent arrives from a separate lookup. This runs once from refreshView, possibly
        // before the parent is known, and again from entitiesSearchComplete.
        if ((getParentEntity() != null) && (getParentEntity().getName() != null)) {
            entityLocationTextView.setVisibility(View.VISIBLE);
            String parentName = getParentEntity().getName();
            entityLocationTextView.setText("Located at: " + parentName);
        } else {
            entityLocationTextView.setVisibility(View.GONE);
        }
    }

    private void refreshViewForDetails() {
        // Collects the facts type and text, each null when missing, and hands them with the
        // current parser to Helper. It runs when the facts parser lookup finishes.
        String factTypeId =  (getEntity() != null) ? getEntity().getFactsTypeId() : null;
        String facts = ((getEntity() != null) && (getEntity().getFacts() != null)) ? getEntity().getFacts() : null;
        Helper.refreshViewForDetails(this, detailsLayout, detailsDetailLayout, factTypeId, facts, getFactsParser(), LOG_TAG);
    }

    private void refreshViewForImages() {

        // The cover image comes from a local file for entityId. With no file, initial app mode
        // shows a placeholder, and other modes leave the current image.
        String imagePathName = Helper.findCoverImageFile(Helper.getBaseContentDirectory(getApplicationContext()), getEntityId());
        if (imagePathName != null) {
            entityCoverImageView.setImageURI(Uri.parse(imagePathName));
        } else if (isAppModeInitial()) {
            entityCoverImageView.setImageResource(R.drawable.image_not_available_large);
        }

        // The logo lookup uses the entity type id, which is null when the entity or its type is
        // missing.
        String entityTypeId = null;
        if ((getEntity() != null) && (getEntity().getEntityType() != null)) {
            entityTypeId = getEntity().getEntityType().getId();
        }
        imagePathName = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(getApplicationContext()), getEntityId(), entityTypeId);
        if (imagePathName != null) {
            entityLogoImageView.setImageURI(Uri.parse(imagePathName));
        }
    }

    private void refreshViewForReviews() {
        // The section shows only when there is at least one summary, and the rows are then
        // rebuilt.
        if ((getReviewSummaries() != null) && (getReviewSummaries().size() > 0)) {
            reviewsLayout.setVisibility(View.VISIBLE);
            refreshReviewSummaries();
        } else {
            reviewsLayout.setVisibility(View.GONE);
        }
    }

    private void refreshViewForPrices() {
        // Draws the prices table from the loaded event details. The app mode and whether this
        // entity id is a sample are passed along.
        Helper.refreshViewForPrices(this, pricesLayout, priceDetailLayout, getEventDetails(), getAppMode(), Helper.isSample(getEntityId(), null));
    }

    private void refreshViewForMenus() {
        // Draws menu rows from the same event details under a "Menus" header. Taps open
        // ContentViewerActivity.
        Helper.refreshViewForEventContentDetails(this, menusLayout, menuDetailLayout, menusHeader, "Menus", R.drawable.food_menu_transparent_background, getEntityId(), getEventDetails(),
                ContentViewerActivity.class);
    }

    private void refreshViewForOfferings() {

        // The card shows the event chosen in eventsSearchComplete. With no event the whole
        // offerings section is hidden.
        if (getEvent() != null) {
            offeringsLayout.setVisibility(View.VISIBLE);
            offeringNameTextView.setText(getEvent().getName());
            offeringTypeTextView.setText(getEvent().getTypeName());
            offeringDescriptionTextView.setText(getEvent().formatDescription2());
            offeringPriceSummaryTextView.setText(getEvent().formatPriceSummary());
            // The "more" link appears only when more than one event is counted.
            if (getEventCount() > 1) {
                moreOfferingsNavLayout.setVisibility(View.VISIBLE);
            } else {
                moreOfferingsNavLayout.setVisibility(View.GONE);
            }

            // Hours are recomputed against the current local time at the destination on each
            // refresh. "----" is the fallback when the event is CLOSED_TEMP or no summary can be
            // formatted.
            CalendarDateTime currentLocalDateTime = CalendarDateTime.parseDateTime(Helper.getCurrentLocalTimeAtDestination());
            getEvent().setFormattedHours("----");

            if (!"CLOSED_TEMP".equals(getEvent().getBusinessStatus())) {
                String openCloseSummary = getEvent().formatCalculatedHours(currentLocalDateTime, true);
                if (openCloseSummary != null) {
                    getEvent().setFormattedHours(openCloseSummary);
                }
            }

            offeringHoursTextView.setText(getEvent().getFormattedHours());

        } else {
            offeringsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh the view for related entities.
     */
    private void refreshViewForRelatedEntities() {
        // With no related entity the section is hidden. Otherwise it shows the first one's name,
        // type and logo.
        if (getRelatedEntity() == null) {
            relatedEntitiesLayout.setVisibility(View.GONE);
        } else {
            relatedEntitiesLayout.setVisibility(View.VISIBLE);
            relatedEntityNameTextView.setText(getRelatedEntity().getName());
            relatedEntityTypeTextView.setText(getRelatedEntity().getEntityTypeName());
            // The logo is found from the related entity's own id and type id. Without a file, the
            // image view is left unchanged.
            String logoImagePathName = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(getApplicationContext()), getRelatedEntity().getEntityId(), getRelatedEntity().getEntityTypeId());
            if (logoImagePathName != null) {
                relatedEntityLogoImageView.setImageURI(Uri.parse(logoImagePathName));
            }

            // The "more" link needs more than one related entity. A count of 1 hides it.
            if (getRelatedEntityCount() > 1) {
                moreRelatedEntitieNavLayout.setVisibility(View.VISIBLE);
            } else {
                moreRelatedEntitieNavLayout.setVisibility(View.GONE);
            }
        }
    }

    private void refreshViewForToolTipsPrivate() {

        // Posts the check to run on a Handler after 2000 ms. The menu items may still be null
        // then, in which case no tip is shown.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // A tip is only anchored to an item shown in the action bar, not to one in the
                // overflow menu.
                boolean mapToolTip = (mapMenuItem != null) && !Helper.isInOverflowMenu(mapMenuItem);
                boolean promoToolTip = (promoMenuItem != null) && !Helper.isInOverflowMenu(promoMenuItem);

                // The shown count is read from shared preferences. With the limit of 3, the promo
                // tip wins while counts 0, 1 or 2 are stored; after that the map tip is tried.
                int toolTipCount = getParmToolTipCount(getApplicationContext(), getString(R.string.prefs_key_tool_tip_count_promos));
                int maxToolTipCount = 3;
                if (promoToolTip && (toolTipCount < maxToolTipCount)) {
                    Helper.createToolTip(getApplicationContext(), EntityViewerActivity.this, promoMenuItem, getString(R.string.prefs_key_tool_tip_count_promos),
                            "Show active promotions", maxToolTipCount, toolbar);
                } else if (mapToolTip) {
                    // The map tip's own count key and the same limit are handed to Helper. Its
                    // count is not checked here.
                    Helper.createToolTip(getApplicationContext(), EntityViewerActivity.this, mapMenuItem, getString(R.string.prefs_key_tool_tip_count_map),
                            "Show location on map", maxToolTipCount, toolbar);
                }
            }
        };
        // The delay is fixed at two seconds from init.
        handler.postDelayed(runnable, 2000L);
    }

    /**
     * Start task to find the Entity requested.
     * @param requestId
     */
    private void startTaskFindEntity(Long entityId, String requestId) {
        // Only one task per request id runs at a time. Starting again cancels the previous task
        // for that id, so the ENTITY and PARENT_ENTITY lookups can run side by side.
        cancelTaskFindEntity(requestId);
        FindEntitiesTask task = new FindEntitiesTask(EntityViewerActivity.this, getApplicationContext());
        findEntitiesTaskMap.put(requestId, task);
        FindEntitiesTaskParms parms = new FindEntitiesTaskParms();
        parms.setEntityId(entityId);
        parms.setRequestId(requestId);
        task.execute(parms);
    }

    /**
     * Cancel task to find the Entity for the given request.
     */
    private void cancelTaskFindEntity(String requestId) {
        // The entry is set to null rather than removed, so the key stays in the map for later use.
        if (findEntitiesTaskMap.get(requestId) != null) {
            findEntitiesTaskMap.get(requestId).cancel(true);
            findEntitiesTaskMap.put(requestId, null);
        }
    }

    private void cancelTaskAllFindEntity() {
        // Putting a value for an existing key is not a structural change to a HashMap. Writing
        // null while iterating keySet therefore does not disturb the loop.
        Set<String> criteria = findEntitiesTaskMap.keySet();
        for (String search : criteria) {
            FindEntitiesTask task = findEntitiesTaskMap.get(search);
            if (task != null) {
                task.cancel(true);
                findEntitiesTaskMap.put(search, null);
            }
        }
    }

    private void cancelTaskAllFindEntityContent() {
        // Same walk as cancelTaskAllFindEntity, over the four content-type keys.
        Set<String> criteria = findEntityContentTaskMap.keySet();
        for (String search : criteria) {
            FindEntityContentTask task = findEntityContentTaskMap.get(search);
            if (task != null) {
                task.cancel(true);
                findEntityContentTaskMap.put(search, null);
            }
        }
    }

    /**
     * Start task to find Related Entities.
     */
    private void startTaskFindRelatedEntities() {
        // The criteria are built from the loaded entity, so this is only started from
        // processEntityFound.
        cancelTaskFindRelatedEntities();
        findRelatedEntitiesTask = new FindRelatedEntitiesTask(EntityViewerActivity.this, getApplicationContext());
        FindRelatedEntitiesTaskParms taskParms = new FindRelatedEntitiesTaskParms();
        RelatedEntitySearchCriteria searchCriteria = createRelatedEntitySearchCriteria();
        taskParms.setSearchCriteria(searchCriteria);
        findRelatedEntitiesTask.execute(taskParms);
    }

    /**
     * Cancel outstanding Task to find Related Entities.
     */
    private void cancelTaskFindRelatedEntities() {
        if (findRelatedEntitiesTask != null) {
            findRelatedEntitiesTask.cancel(true);
            findRelatedEntitiesTask = null;
        }
    }

    /**
     * Start task to find the facts parser for a fact type.
     * @param contentTypeId
     */
    private void startTaskFindFactsParser(String contentTypeId) {
        // Any earlier parser lookup is cancelled, so only the latest fact type's parser is
        // delivered.
        cancelTaskFindFactsParser();
        findFactsParserTask = new FindFactsParserTask(EntityViewerActivity.this, getApplicationContext());
        FindFactsParserTaskParms parms = new FindFactsParserTaskParms();
        parms.setFactTypeId(contentTypeId);
        findFactsParserTask.execute(parms);
    }

    /**
     * Cancel task to find the facts parser.
     */
    private void cancelTaskFindFactsParser() {
        if (findFactsParserTask != null) {
            findFactsParserTask.cancel(true);
            findFactsParserTask = null;
        }
    }

    /**
     * The content type is also the request id and the map key. Each of the four content loads can
     * therefore run in parallel and be cancelled on its own.
     */
    private void startTaskFindEntityContent(String contentType) {
        cancelTaskFindEntityContent(contentType);
        FindEntityContentTask task = new FindEntityContentTask(EntityViewerActivity.this, getApplicationContext());
        findEntityContentTaskMap.put(contentType, task);
        FindEntityContentTaskParms parms = new FindEntityContentTaskParms();
        parms.setEntityId(getEntityId());
        parms.setContentType(contentType);
        parms.setRequestId(contentType);
        task.execute(parms);
    }

    private void cancelTaskFindEntityContent(String contentType) {
        if (findEntityContentTaskMap.get(contentType) != null) {
            findEntityContentTaskMap.get(contentType).cancel(true);
            findEntityContentTaskMap.put(contentType, null);
        }
    }

    private void startTaskCreateBookmark() {
        cancelTaskCreateBookmark();
        createBookmarkTask = new BookmarkCRUDTask(this, getApplicationContext());
        BookmarkCRUDTaskParms parms = new BookmarkCRUDTaskParms();
        parms.setAction(CRUDTaskAction.CREATE);
        // Bookmarks the entity by id only, which is why the menu item works before the entity has
        // loaded.
        parms.setBookmarkableObject(new EntitySummary(getEntityId()));
        createBookmarkTask.execute(parms);
    }

    private void cancelTaskCreateBookmark() {
        if (createBookmarkTask != null) {
            createBookmarkTask.cancel(true);
            createBookmarkTask = null;
        }
    }

    /**
     * Start task to find All Reviews for an Entity.
     *
     */
    private void startTaskFindReviewSummaries() {
        // Reviews are looked up by entity id alone.
        cancelTaskFindReviews();
        findReviewsTask = new FindReviewsTask(EntityViewerActivity.this, getApplicationContext());
        FindReviewsTaskParms taskParms = new FindReviewsTaskParms();
        taskParms.setEntityId(getEntityId());
        findReviewsTask.execute(taskParms);
    }

    /**
     * Cancel task to find All Reviews.
     */
    private void cancelTaskFindReviews() {
        if (findReviewsTask != null) {
            findReviewsTask.cancel(true);
            findReviewsTask = null;
        }
    }

    private void startTaskFindEntityEvents() {
        cancelTaskFindEvents();
        findEventsTask = new FindEventsTask(EntityViewerActivity.this, getApplicationContext());
        FindEventsTaskParms taskParms = new FindEventsTaskParms();
        EventSearchCriteria searchParms = new EventSearchCriteria();
        // searchParms is attached before its entity id is set. Because the task parameters hold
        // the same object, the id set next is still seen when the task runs.
        taskParms.setSearchCriteria(searchParms);
        searchParms.setEntityId(getEntityId());
        findEventsTask.execute(taskParms);
    }

    private void cancelTaskFindEvents() {
        if (findEventsTask != null) {
            findEventsTask.cancel(true);
            findEventsTask = null;
        }
    }

    /**
     * Fetches the details of one event, filtered by detail type (PRICE or MENU as handled in
     * eventDetailsFound).
     */
    private void startTaskFindEventDetails(Long eventId, String detailTypeId) {
        cancelTaskFindEventDetails();
        findEventDetailsTask = new FindEventDetailsTask(EntityViewerActivity.this, getApplicationContext());
        FindEventDetailsTaskParms taskParms = new FindEventDetailsTaskParms();
        taskParms.setEventId(eventId);
        taskParms.setEventDetailTypeId(detailTypeId);
        findEventDetailsTask.execute(taskParms);
    }

    private void cancelTaskFindEventDetails() {
        if ( findEventDetailsTask != null ) {
            findEventDetailsTask.cancel(true);
            findEventDetailsTask = null;
        }
    }

    /**
     * Callback method for the find entity task.
     *
     * @param result FindEntitiesResult
     */
    @Override
    public void entitiesSearchComplete(FindEntitiesResult result) {

        // Routes by request id. An id matching neither leaves state unchanged, and in every
        // non-null case the finished task's map entry is cleared.
        if (result != null) {
            if (ENTITY_SEARCH_FOR_THIS_ENTITY.equals(result.getRequestId())) {
                Entity entity = result.getEntity();
                processEntityFound(entity);
            } else if (ENTITY_SEARCH_FOR_PARENT_ENTITY.equals(result.getRequestId())) {
                setParentEntity(result.getEntity());
                refreshViewForLocation();
            }

            // Clears the map entry for whichever request finished.
            cancelTaskFindEntity(result.getRequestId());
        }
    }

    private void processEntityFound(Entity entity) {
        // A null entity is ignored, and the screen keeps its reset state.
        if (entity != null) {

            setEntity(entity);
            // The menu depends on the entity's phone, mapping data and website, so it is rebuilt
            // now.
            invalidateOptionsMenu();
            reportAnalytics();
            refreshView();
            // Started only now because its criteria read the entity.
            startTaskFindRelatedEntities();
            if ((entity.getParent() != null) &&
                    (entity.getParent().getRemoteId() != null)) {
                // The parent lookup uses a separate request id, so starting it does not cancel the
                // map entry for this entity's own lookup.
                startTaskFindEntity(entity.getParent().getRemoteId(), ENTITY_SEARCH_FOR_PARENT_ENTITY);
            }

            // The parser is needed only when there are facts to parse for a known type.
            if (entity.getFactsTypeId() != null && entity.getFacts() != null) {
                startTaskFindFactsParser(entity.getFactsTypeId());
            }

            // simple
            if ((DisplayFormatEntity.SIMPLE.equals(entity.getDisplayFormatEntity()) || (DisplayFormatEntity.SIMPLE_HYBRID.equals(entity.getDisplayFormatEntity())))
                    && (entity.getSimpleEntityEventId() != null) && (entity.getSimpleEntityEventDetailTypeId() != null)) {
                // Simple formats with an event id and a detail type load that event's details.
                // SIMPLE_HYBRID also falls into the events branch below, so both loads run for it.
                setEventDetails(null);
                startTaskFindEventDetails(entity.getSimpleEntityEventId(), entity.getSimpleEntityEventDetailTypeId());
            }

            // detailed
            if ((entity.getDisplayFormatEntity() == null) || DisplayFormatEntity.SIMPLE_HYBRID.equals(entity.getDisplayFormatEntity())) {
                // Events load for entities with no display format or with SIMPLE_HYBRID. A plain
                // SIMPLE entity loads no events, and its offerings section stays hidden.
                setEvent(null);
                setEventCount(0);
                startTaskFindEntityEvents();
            }
        }
    }

    @Override
    public void entityContentFound(FindEntityContentResult result) {
        // Routes by request id, which is the content type sent in startTaskFindEntityContent. The
        // finished task's map entry is then cleared.
        if ("IMAGE".equals(result.getRequestId())) {
            processImageContentFound(result);
        } else if ("VIDEO".equals(result.getRequestId())) {
            processVideoContentFound(result);
        } else if ("DESC_ENTITY".equals(result.getRequestId())) {
            processDescriptionContentFound(result);
        } else if ("KNOW_ENTITY".equals(result.getRequestId())) {
            processNeedToKnowContentFound(result);
        }

        cancelTaskFindEntityContent(result.getRequestId());
    }

    private void processImageContentFound(FindEntityContentResult result) {
        // A null or empty result keeps the images list as it is. init already cleared it, so on
        // first load the gallery shows only videos, if any.
        if ((result.getContent() != null) && (result.getContent().size() > 0)) {
            getImages().clear();
            getImages().addAll(result.getContent());
        }
        refreshViewForMedia();
    }

    private void processDescriptionContentFound(FindEntityContentResult result) {
        if ((result.getContent() != null) && (result.getContent().size() > 0)) {
            // Only the first content item is used.
            EntityContent content = result.getContent().get(0);
            setDescriptionContent(content);
            setDescriptionContentId(content.getRemoteId());
        } else {
            setDescriptionContent(null);
            setDescriptionContentId(null);
        }
        refreshViewForDescription();
    }

    private void refreshViewForDescription() {

        // The section shows whenever an id is known, even before its file can be read.
        if (getDescriptionContentId() != null) {
            descriptionLayout.setVisibility(View.VISIBLE);
            moreDescriptionNavLayout.setVisibility(View.GONE);
            // Each redraw starts with the "more" link hidden and a white background.
            descriptionTextView.setBackgroundColor(0xffffffff);

            String content = Helper.getContentFileHtmlContentAsString(Helper.getBaseContentDirectory(getApplicationContext()), getEntityId(), getDescriptionContentId(),
                    LOG_TAG, this);
            if (content != null) {
                // Only the first paragraph is shown inline. The parse result's tag count decides
                // the "more" link: a count of 2 shows it, and 1 hides it.
                ParseResult parseResult = Helper.parse(content, "<p>", "</p>");
                if ((parseResult.getFirstTagContent() != null) && (parseResult.getFirstTagContent().length() > 0)) {
                    descriptionTextView.setText(Html.fromHtml(parseResult.getFirstTagContent()));
                }
                if (parseResult.getNumberOfTags() > 1) {
                    moreDescriptionNavLayout.setVisibility(View.VISIBLE);
                } else {
                    moreDescriptionNavLayout.setVisibility(View.GONE);
                }
            } else if (isAppModeInitial()) {
                // Without a local file, initial app mode paints the text area's background opaque
                // black. Other modes keep the white background and whatever text it had.
                descriptionTextView.setBackgroundColor(0xff000000);
            }
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first KNOW_ENTITY item, or clears the pair when none came back, then redraws the
     * tips section.
     */
    private void processNeedToKnowContentFound(FindEntityContentResult result) {
        if ((result.getContent() != null) && (result.getContent().size() > 0)) {
            EntityContent content = result.getContent().get(0);
            setNeedToKnowContent(content);
            setNeedToKnowContentId(content.getRemoteId());
        } else {
            setNeedToKnowContent(null);
            setNeedToKnowContentId(null);
        }
        refreshViewForNeedToKnow();
    }

    private void refreshViewForNeedToKnow() {
        // Mirrors refreshViewForDescription for the tips content, with the same first-paragraph
        // and "more" rules.
        if (getNeedToKnowContentId() != null) {
            needToKnowLayout.setVisibility(View.VISIBLE);
            moreNeedToKnowNavLayout.setVisibility(View.GONE);
            needToKnowTextView.setBackgroundColor(0xffffffff);

            String content = Helper.getContentFileHtmlContentAsString(Helper.getBaseContentDirectory(getApplicationContext()), getEntityId(), getNeedToKnowContentId(),
                    LOG_TAG);
            if (content != null) {
                ParseResult parseResult = Helper.parse(content, "<p>", "</p>");
                if ((parseResult.getFirstTagContent() != null) && (parseResult.getFirstTagContent().length() > 0)) {
                    needToKnowTextView.setText(Html.fromHtml(parseResult.getFirstTagContent()));
                }
                if (parseResult.getNumberOfTags() > 1) {
                    moreNeedToKnowNavLayout.setVisibility(View.VISIBLE);
                } else {
                    moreNeedToKnowNavLayout.setVisibility(View.GONE);
                }
            } else if (isAppModeInitial()) {
                // As for the description, initial app mode paints the background opaque black when
                // no file is found.
                needToKnowTextView.setBackgroundColor(0xff000000);
            }
        } else {
            needToKnowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like the images handler, an empty result keeps the list, and the combined gallery is then
     * redrawn.
     */
    private void processVideoContentFound(FindEntityContentResult result) {
        if ((result.getContent() != null) && (result.getContent().size() > 0)) {
            getVideos().clear();
            getVideos().addAll(result.getContent());
        }
        refreshViewForMedia();
    }

    /**
     * Callback method for Find Reviews task.
     * @param result FindReviewsResult
     */
    @Override
    public void reviewsFound(FindReviewsResult result) {
        // Both branches clear the list, so an empty or missing result hides the reviews section.
        if ((result.getReviews() != null) && (result.getReviews().size() > 0)) {
            getReviewSummaries().clear();
            getReviewSummaries().addAll(result.getReviews());
        } else {
            // clear the collection
            getReviewSummaries().clear();
        }
        // Redraws the reviews first, then drops the finished task reference.
        refreshViewForReviews();
        cancelTaskFindReviews();
    }

    /**
     * Callback for FindEvents task.
     *
     * @param result FindEventsResult
     */
    @Override
    public void eventsSearchComplete(FindEventsResult result) {
        // getEntity() is read here. Events are only searched from processEntityFound, after the
        // entity is set.
        if ((result != null) && (result.getEvents() != null)) {
            if (DisplayFormatEntity.SIMPLE_HYBRID.equals(getEntity().getDisplayFormatEntity())) {
                // SIMPLE_HYBRID with 3 events shows the event at index 1 with a count of 2, which
                // enables the "more" link. With just 1 event nothing is set, and the offerings
                // section stays hidden.
                if (result.getEvents().size() > 1) {
                    // exclude the first (that is for details)
                    setEvent(result.getEvents().get(1));
                    setEventCount(result.getEvents().size() - 1);
                }
            } else {
                // Other formats count every event and show the first, so a single event gives a
                // count of 1 and no "more" link.
                setEventCount(result.getEvents().size());
                if (result.getEvents().size() > 0) {
                    setEvent(result.getEvents().get(0));
                }
            }
        }
        // The offerings card is redrawn even when the result was null, using whatever event was
        // set.
        refreshViewForOfferings();
        cancelTaskFindEvents();
    }

    @Override
    public void eventDetailsFound(FindEventDetailsResult result) {
        // Details are stored only on success. A detail type other than PRICE or MENU is stored
        // without redrawing anything.
        if ((result != null) && result.isSuccess()) {
            setEventDetails(result.getDetails());
            if ("PRICE".equals(result.getDetailTypeId())) {
                refreshViewForPrices();
            } else if ("MENU".equals(result.getDetailTypeId())) {
                refreshViewForMenus();
            }
        }

        // Drops the task reference whether or not the lookup succeeded.
        cancelTaskFindEventDetails();
    }

    @Override
    public void bookmarkCRUDActionCompleted(BookmarkCRUDResult result) {
        // Only a successful CREATE shows feedback, a short toast. Other actions and failures are
        // silent.
        if (result != null) {
              switch (result.getAction()) {
                case CREATE:
                    if (result.isSuccess()) {
                        Toast.makeText(getApplicationContext(), "Bookmarked", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    // do nothing
            }
        }

        // Drops the task reference whether or not a result came back.
        cancelTaskCreateBookmark();
    }

    @Override
    public void factsParserSearchComplete(FindFactsParserResult result) {

        // A result without a parser keeps the previous one. Details are redrawn either way.
        if ((result != null) && (result.getFactsParser() != null)) {
            setFactsParser(result.getFactsParser());
        }
        refreshViewForDetails();
        cancelTaskFindFactsParser();
    }

    @Override
    public void relatedEntitiesSearchComplete(FindRelatedEntitiesResult result) {
        // A null result leaves the previous related entity and count, but the section is still
        // redrawn.
        if (result != null) {
            if ((result.getEntities() != null) && (result.getEntities().size() > 0)) {
                setRelatedEntity(result.getEntities().get(0));
                setRelatedEntityCount(result.getEntities().size());
            } else {
                setRelatedEntity(null);
                setRelatedEntityCount(0);
            }
        }
        refreshViewForRelatedEntities();
        cancelTaskFindRelatedEntities();
    }

    @Override
    public void verificationCRUDActionCompleted(EntityVerificationCRUDResult result) {
        // Only a successful RETRIEVE updates closedVerification. Rebuilding the menu then hides
        // "report closed" if a verification was found.
        if ((result != null) && result.isSuccess() && CRUDTaskAction.RETRIEVE.equals(result.getAction())) {
            setClosedVerification(result.getVerification());
            invalidateOptionsMenu();
        }
        // The action picks which task reference to clear. RETRIEVE clears the lookup task;
        // anything else, including a null result, clears the create task.
        if ((result != null) && CRUDTaskAction.RETRIEVE.equals(result.getAction())) {
            cancelTaskRetrieveEntityVerification();
        } else {
            cancelTaskCreateVerification();
        }
    }

    /**
     * Handles the refresh of the review summary data collected with the Entity.
     */
    private void refreshReviewSummaries() {

        // go through and add a row for each review summary
        reviewSummariesLinearLayout.removeAllViews();
        // Rows are rebuilt from scratch each time after the container is emptied, so text views
        // hidden in an old row never need resetting.
        for (final ReviewSummary reviewSummary : getReviewSummaries()) {

            // Summaries from the APP_APPLE provider get no row.
            if (ReviewProvider.APP_APPLE.equals(reviewSummary.getReviewProvider())) {
                //ignore for now
            } else {
                // Inflated with attachToRoot false, so the row gets the container's layout params
                // and is added explicitly at the end of the loop.
                View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_review_summary, reviewSummariesLinearLayout, false);
                View reviewProviderNavLayout = row.findViewById(R.id.review_provider_nav_layout);
                ImageView reviewProviderLogoImageView = (ImageView) row.findViewById(R.id.review_provider_logo);
                TextView summary1TextView = (TextView) row.findViewById(R.id.review_summary_1);
                TextView summary2TextView = (TextView) row.findViewById(R.id.review_summary_2);
                TextView summary3TextView = (TextView) row.findViewById(R.id.review_summary_3);

                // set up the images and text for each row
                reviewProviderLogoImageView.setImageResource(reviewSummary.getReviewProvider().getLogoResourceId());

                reviewProviderNavLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Without a connection, a dialog is shown instead of opening the link.
                        if (!Helper.isConnected(getApplicationContext())) {
                            Helper.showNotConnectedDialog(EntityViewerActivity.this);
                        } else {
                            Uri webSiteUri = Uri.parse(reviewSummary.getUrl());
                            // For provider id FB, if the app with the package named here is
                            // installed and enabled, the URL is wrapped in that app's URI. When
                            // the package is missing, NameNotFoundException is thrown and the
                            // plain web URL is kept.
                            if ("FB".equals(reviewSummary.getReviewProvider().getId())) {
                                try {
                                    PackageManager packageManager = getPackageManager();
                                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
                                    if (applicationInfo.enabled) {
                                        webSiteUri = Uri.parse("fb://facewebmodal/f?href=" + reviewSummary.getUrl());
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    // Do nothing
                                }
                            }
                            // ACTION_VIEW lets the system choose the app that handles the chosen
                            // URI.
                            Intent reviewWebSiteNavIntent = new Intent(Intent.ACTION_VIEW, webSiteUri);
                            startActivity(reviewWebSiteNavIntent);
                        }
                    }
                });

                if (reviewSummary.getDescription1() != null) {
                    summary1TextView.setText(reviewSummary.getDescription1());
                    // In initial app mode, the first summary line of entities other than the
                    // initial sample is masked by drawing opaque black text on an opaque black
                    // background.
                    if (isAppModeInitial() && !isInitialSampleEntity(getEntityId())) {
                        summary1TextView.setTextColor(0xff000000);
                        summary1TextView.setBackgroundColor(0xff000000);
                    }
                } else {
                    summary1TextView.setVisibility(View.GONE);
                }

                if (reviewSummary.getDescription2() != null) {
                    summary2TextView.setText(reviewSummary.getDescription2());
                } else {
                    summary2TextView.setVisibility(View.GONE);
                }

                if (reviewSummary.getDescription3() != null) {
                    summary3TextView.setText(reviewSummary.getDescription3());
                } else {
                    summary3TextView.setVisibility(View.GONE);
                }

                reviewSummariesLinearLayout.addView(row);

            }
        }
    }

    private void refreshViewForMedia() {
        // The combined list is rebuilt on every call, videos first then images, so the gallery
        // order does not depend on which content task finished first. For example, 2 videos and 3
        // images give 5 rows with the videos at the top.
        getMedia().clear();
        getMedia().addAll(getVideos());
        getMedia().addAll(getImages());
        // The container is emptied before rows are added, so a second call replaces the gallery
        // rather than appending to it.
        mediaLinearLayout.removeAllViews();
        if ((getMedia() != null) & (getMedia().size() > 0)) {
            galleryLayout.setVisibility(View.VISIBLE);
            for (EntityContent media : getMedia()) {
                View row = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_media, mediaLinearLayout, false);
                View mediaNavLayout = row.findViewById(R.id.media_nav_layout);
                TextView mediaCaption = (TextView) row.findViewById(R.id.media_caption);
                if (media.getName() != null) {
                    mediaCaption.setText(media.getName());
                } else {
                    mediaCaption.setVisibility(View.GONE);
                }
                ImageView mediaImageView = (ImageView) row.findViewById(R.id.media_image);
                // Each row's content item is stored as the view's tag, and the shared click logic
                // reads it back from the tapped view.
                mediaNavLayout.setTag(media);
                mediaNavLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        EntityContent entityContent = (EntityContent) view.getTag();
                        if (entityContent != null) {
                            // Videos always open the video viewer. Images open the content viewer
                            // only when a local file was found for them while the row was built.
                            if (entityContent.isVideo()) {
                                navigateToVideoViewer(entityContent.getEntity(), entityContent.getContentSourceId(),
                                        entityContent.getThirdPartyContentId());
                            } else if (entityContent.isCalcExists()) {
                                navigateToContentViewer(entityContent.getRemoteId(), entityContent.isOffline(), entityContent.getContentSourceUrl(),
                                        "Image");
                            }
                        }
                    }
                });

                // show the play icon over video thumbnails
                if (media.isVideo()) {
                    // The play icon is shown only for video rows.
                    ImageView videoPlayImageView = (ImageView) row.findViewById(R.id.media_video_play_image);
                    videoPlayImageView.setVisibility(View.VISIBLE);
                }

                // get the files stored locally
                String pathName;
                Drawable drawable = null;

                // The local file is looked up by the owning entity's remote id and the content's
                // remote id. When found, it is shown and the item is marked as present, which
                // enables the image click above.
                pathName = Helper.findContentFile(Helper.getBaseContentDirectory(getApplicationContext()), media.getEntity().getRemoteId(), media.getRemoteId());
                if (pathName != null) {
                    drawable = Drawable.createFromPath(pathName);
                    mediaImageView.setImageDrawable(drawable);
                    media.setCalcExists(true);
                } else if (isAppModeInitial()) {
                    mediaImageView.setVisibility(View.VISIBLE);
                    mediaImageView.setImageResource(R.drawable.image_not_available_small);
                } else {
                    mediaImageView.setVisibility(View.GONE);
                }

                mediaLinearLayout.addView(row);
            }

        } else {
            galleryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void promotionsSearchComplete(FindPromotionsResult result) {

        // Check if ANY Promotions exist that are currently ACTIVE
        if ((result.getEntityPromoSummaries() != null) && (result.getEntityPromoSummaries().size() > 0)) {
            // A non-empty list sets the flag only if some promotion is ACTIVE. A list with none
            // active leaves the flag as init set it, false, and a null or empty list clears it.
            boolean activeExist = false;
            for (EntityPromoSummary promo : result.getEntityPromoSummaries()) {
                if (EntityPromoStatus.ACTIVE.equals(promo.getStatus())) {
                    activeExist = true;
                    break;
                }
            }
            if (activeExist) {
                setPromotionsExist(true);
            }
        } else {
            setPromotionsExist(false);
        }
        // The menu is rebuilt so the Promo item appears or disappears to match the flag.
        invalidateOptionsMenu();
        cancelTaskFindPromotions();
    }

    /**
     * Tool-tip counts are stored as strings in the default shared preferences. A missing key reads
     * as 0, and a stored value that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getParmToolTipCount(Context context, String prefKey) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, "0"));
    }
}
