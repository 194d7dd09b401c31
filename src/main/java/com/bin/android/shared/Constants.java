/*
 * Holds shared constants that components exchange: intent extra keys, intent action names, type,
 * status and relationship codes matched against data, UI label text and tool tip limits. Values
 * are matched by string equality, so the key a sender writes must equal the one a receiver reads;
 * LocalDataUpdaterService, for instance, reads EXTRA_SERVICE_MODE and
 * EXTRA_LOCAL_DATA_UPDATE_CLEAN and broadcasts the two LOCAL_DATA_UPDATER actions. The class has
 * only public static final fields and no methods.
 */
package com.bin.android.shared;

/**
 * Common constant fields for use by multiple entities
 */
public class Constants {
    /**
     * Strings that are searchable or named should be in sync with the XML names.
     * Labels are for UI display.
     */
    public static final String NON_ENTITY_HOURS_LABEL = "----";
    /**
     * The placeholder labels all share the same "----" text, so a displayed dash string cannot
     * tell which field was missing.
     */
    public static final String NO_HOURS_LABEL = "----";
    public static final String NO_DESCRIPTION_LABEL = "----";
    public static final String NO_PRICE_SUMMARY_LABEL = "----";
    /**
     * Compared with equals in LocalDataUpdaterService; only this exact value turns on the
     * foreground notification.
     */
    public static final String SERVICE_MODE_FOREGROUND = "foreground";
    /**
     * Any mode other than the foreground value, this one included, makes LocalDataUpdaterService
     * run without a notification.
     */
    public static final String SERVICE_MODE_BACKGROUND = "background";
    /**
     * Extra key under which the service mode string travels; when absent, LocalDataUpdaterService
     * keeps its previous mode.
     */
    public static final String EXTRA_SERVICE_MODE = "serviceMode";

    /**
     * Intent Extra Keys
     */
    public static final String EXTRA_REGION_LIST_MODE = "regionListMode";
    /**
     * Extra keys are plain names; a key written with one constant must be read back with the same
     * constant, or the read returns the type's default.
     */
    public static final String EXTRA_REGION_NAME = "regionName";
    public static final String EXTRA_REGION_ID = "regionId";
    public static final String EXTRA_SUBREGION_ID = "subregionId";
    public static final String EXTRA_SUBREGION_NAME = "subregionName";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ENTITY_ID = "entityId";
    /**
     * Entity content extras describe a single content item, such as its id, source URL, offline
     * content, local file path and type.
     */
    public static final String EXTRA_ENTITY_CONTENT_ID = "entityContentId";
    public static final String EXTRA_ENTITY_CONTENT_SOURCE_URL = "entityContentUrl";
    public static final String EXTRA_ENTITY_CONTENT_OFFLINE_CONTENT = "entityContentOffline";
    public static final String EXTRA_ENTITY_CONTENT_LOCAL_FILE_PATH = "entityContentLocalFilePath";
    public static final String EXTRA_ENTITY_CONTENT_TYPE = "entityContentType";
    /**
     * Entity event extras pair with the ENTITY_EVENT_DETAIL_TYPE_ID values below.
     */
    public static final String EXTRA_ENTITY_EVENT_ID = "entityEventId";
    public static final String EXTRA_ENTITY_EVENT_TYPE_ID = "entityEventTypeId";
    public static final String EXTRA_ENTITY_EVENT_DETAIL_ID = "entityEventDetailId";
    public static final String EXTRA_ENTITY_EVENT_DETAIL_HEADER = "entityEventDetailHeader";
    public static final String EXTRA_ENTITY_EVENT_DETAIL_TYPE_ID = "entityEventDetailTypeId";
    /**
     * Bookmark, reservation and feedback extras carry the item id or URL to act on.
     */
    public static final String EXTRA_BOOKMARK_TYPE = "bookmarkType";
    public static final String EXTRA_BOOKMARK_ID = "bookmarkId";
    public static final String EXTRA_RESERVATION_URL = "reservationUrl";
    public static final String EXTRA_FEEDBACK_SUBJECT = "feedbackSubject";
    /**
     * The search criteria keys carry criteria for entities, deals, searchable tags, types and
     * taggable objects under distinct names.
     */
    public static final String EXTRA_ENTITY_SEARCH_CRITERIA = "entitySearchCriteria";
    public static final String EXTRA_ENTITY_DEAL_SEARCH_CRITERIA = "entityDealSearchCriteria";
    public static final String EXTRA_ENTITY_SEARCHABLE_TAG_SEARCH_CRITERIA = "entitySearchableTagSearchCriteria";
    public static final String EXTRA_TYPE_SEARCH_CRITERIA = "typeSearchCriteria";
    public static final String EXTRA_ENTITY_DEAL_ID = "entityDealId";
    public static final String EXTRA_ENTITY_DEAL_TYPE = "entityDealType";
    public static final String EXTRA_REFERRER = "referrer";
    public static final String EXTRA_TAGGABLE_OBJECT_SEARCH_CRITERIA = "taggableObjectSearchCriteria";
    /**
     * Extra keys for a screen capture file path and a local image URL.
     */
    public static final String EXTRA_SCREEN_CAPTURE_FILE_PATH = "screenCaptureFilePath";
    public static final String EXTRA_IMAGE_LOCAL_URL = "imageLocalUrl";
    /**
     * Verification extras carry a mode plus the ids of a verification and its detail.
     */
    public static final String EXTRA_VERIFICATION_MODE = "verificationMode";
    public static final String EXTRA_VERIFICATION_ID = "verificationId";
    public static final String EXTRA_VERIFICATION_DETAIL_ID = "verificationDetailId";
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_REVIEW_SUMMARY_ID = "reviewSummaryId";
    public static final String EXTRA_WEBSITE_URL = "websiteUrl";
    /**
     * Read by LocalDataUpdaterService with a default of false, so a clean update happens only when
     * the sender sets it to true.
     */
    public static final String EXTRA_LOCAL_DATA_UPDATE_CLEAN = "localDataUpdateClean";
    /**
     * Separate from the local data update flag, so a clean data sync and a clean local update are
     * requested independently.
     */
    public static final String EXTRA_DATA_SYNC_CLEAN = "dataSyncClean";
    /**
     * Related entity extras
     */
    public static final String EXTRA_RELATED_ENTITY_ID = "relatedEntityId";
    /**
     * Related entity extras carry a second entity's id or search criteria next to the main
     * entity's.
     */
    public static final String EXTRA_RELATED_ENTITY_SEARCH_CRITERIA = "relatedEntitySearchCriteria";

    /**
     * Entity event detail types
     */
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_VIDEO = "VIDEO";
    /**
     * Short codes for event detail types; they are compared with data values, so the exact strings
     * matter.
     */
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_DESCRIPTION = "DESC";
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_PRICE = "PRICE";
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_IMAGE = "IMAGE";
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_MEMBER = "MEM";
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_MENU = "MENU";
    public static final String ENTITY_EVENT_DETAIL_TYPE_ID_NEED_TO_KNOW = "KNOW";
    /**
     * Display headings for the member and menu detail types.
     */
    public static final String ENTITY_EVENT_DETAIL_TYPE_NAME_HEADER_MEM = "Members";
    public static final String ENTITY_EVENT_DETAIL_TYPE_NAME_HEADER_MENU = "Menus";
    /**
     * Entity content types
     */
    public static final String ENTITY_CONTENT_TYPE_DESCRIPTION = "DESC_ENTITY";
    /**
     * "IMAGE" and "VIDEO" are also the event detail type ids for image and video, so code that
     * mixes the two sets sees equal strings.
     */
    public static final String ENTITY_CONTENT_TYPE_IMAGE = "IMAGE";
    public static final String ENTITY_CONTENT_TYPE_IMAGE_EVENT = "IMAGE_EVENT";
    public static final String ENTITY_CONTENT_TYPE_VIDEO = "VIDEO";
    public static final String ENTITY_CONTENT_TYPE_VIDEO_EVENT = "VIDEO_EVENT";
    public static final String ENTITY_CONTENT_TYPE_NEED_TO_KNOW = "KNOW_ENTITY";
    public static final String ENTITY_CONTENT_TYPE_RESERVATIONS = "RESERVE";
    public static final String ENTITY_CONTENT_TYPE_POLICIES = "POLICY";
    public static final String ENTITY_CONTENT_TYPE_CANCELLATIONS = "CANCEL";
    /**
     * Deal type code marking a reserved deal.
     */
    public static final String ENTITY_DEAL_TYPE_RESERVED = "RESERVED";
    /**
     * Purchase extras carry the current and next purchase state plus an activation code.
     */
    public static final String EXTRA_NEXT_PURCHASE_STATE = "nextPurchaseState";
    public static final String EXTRA_CURRENT_PURCHASE_STATE = "currentPurchaseState";
    public static final String EXTRA_PURCHASE_ACTIVATION_CODE = "purchaseActivationCode";

    /**
     * Entity Status
     */
    public static final String ENTITY_EVENT_TYPE_ID_MEAL = "MEAL";
    /**
     * A TEMP event status pairs with LABEL_TEMP_CLOSED for display.
     */
    public static final String ENTITY_EVENT_STATUS_ID_TEMP = "TEMP";
    public static final String LABEL_TEMP_CLOSED = "** Temporarily Closed **";

    /**
     * Review Providers
     */
    public static final String REVIEW_PROVIDER_YELP = "Yelp";
    /**
     * Review provider names are display strings and include spaces, such as "Trip Advisor".
     */
    public static final String REVIEW_PROVIDER_TRIP_ADVISOR = "Trip Advisor";
    public static final String REVIEW_PROVIDER_FACEBOOK = "Facebook";

    /**
     * Reservation requirement codes for an entity, from not needed to required or first come.
     */
    public static final String RESERVATION_NOT_NEEDED = "NOT_NEED";
    public static final String RESERVATION_RECOMMENDED = "REC";
    public static final String RESERVATION_REQUIRED = "REQ";
    public static final String RESERVATION_FIRST_COME = "FIRST_COME";

    /**
     * Business status codes; CLOSED_TEMP marks a temporary closure.
     */
    public static final String BUSINESS_STATUS_OPEN = "OPEN";
    public static final String BUSINESS_STATUS_CLOSED_TEMP = "CLOSED_TEMP";

    /**
     * Entity relationships
     */
    public static final String ENTITY_RELATIONSHIP_SCHEDULED = "SCHEDULED";
    /**
     * Relationship codes linking one entity to another, such as a scheduled event or a check-in or
     * departure location.
     */
    public static final String ENTITY_RELATIONSHIP_LOCATED_AT = "LOCATED_AT";
    public static final String ENTITY_RELATIONSHIP_CHECKIN_LOCATION = "CHECKIN_LOC";
    public static final String ENTITY_RELATIONSHIP_DEPARTURE_LOCATION = "DEPART_LOC";

    /**
     * Tool tip limits
     */
    public static final int TOOL_TIP_MAX_COUNT = 3;
    /**
     * Integer.MAX_VALUE means no int count can exceed this limit, whereas TOOL_TIP_MAX_COUNT stops
     * after 3.
     */
    public static final int TOOL_TIP_APP_MAX_COUNT = Integer.MAX_VALUE;

    /**
     * Labels
     */
    public static final String LABEL_TOOL_TIP_SEARCH_FILTER = "Search by: Trip Dates, Free, Affordable, Rainy Day, and Child Friendly";
    /**
     * Tool tip texts shown to the user for the matching controls.
     */
    public static final String LABEL_TOOL_TIP_NEAR_ME = "Show entries that are closest to my current location";
    public static final String LABEL_TOOL_TIP_MAP = "Show location on map";
    public static final String LABEL_TOOL_TIP_CURRENT_LOCATION = "Show current location on map";
    public static final String LABEL_TOOL_TIP_PROMOS = "Show active promotions";
    public static final String LABEL_TOOL_TIP_TRY_ME = "Try me";
    public static final String LABEL_TOOL_TIP_FOOD_SORT = "Sort by category or by category description";
    public static final String LABEL_TOOL_TIP_TRIAL_APP = "Start Free Trial";
    public static final String LABEL_TOOL_TIP_BUY_APP = "Purchase the App";
    public static final String LABEL_TOOL_TIP_TRIP_DATES = "Click to add or change your trip dates";

    /**
     * Intent actions
     */
    public static final String ACTION_DATA_SYNC_MONITOR_PROGRESS_UPDATED = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED";
    /**
     * Every action name shares the same package prefix; data sync actions cover monitoring
     * (progress, completed, ping, pong) and control (start, cancel).
     */
    public static final String ACTION_DATA_SYNC_MONITOR_COMPLETED = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED";
    public static final String ACTION_DATA_SYNC_MONITOR_PING = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PING";
    public static final String ACTION_DATA_SYNC_MONITOR_PONG = "com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PONG";
    public static final String ACTION_DATA_SYNC_CONTROL_START = "com.bin.android.tg_kauai.DATA_SYNC_CONTROL_START";
    public static final String ACTION_DATA_SYNC_CONTROL_CANCEL = "com.bin.android.tg_kauai.DATA_SYNC_CONTROL_CANCEL";
    public static final String ACTION_DATA_SYNC_CANCEL = "com.bin.android.tg_kauai.DATA_SYNC_CANCEL";
    /**
     * Action name for a subscription data update broadcast.
     */
    public static final String ACTION_SUBSCRIPTION_DATA_UPDATED = "com.bin.android.tg_kauai.SUB_DATA_UPDATED";
    /**
     * Broadcast by LocalDataUpdaterService after initialization, start and each progress callback,
     * always after the status is committed.
     */
    public static final String ACTION_LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED = "com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED";
    /**
     * Broadcast by LocalDataUpdaterService after a normal completion and after updateError, once
     * all preference writes are done.
     */
    public static final String ACTION_LOCAL_DATA_UPDATER_MONITOR_COMPLETED = "com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_COMPLETED";
    /**
     * Action names for scheduled data sync and local data update jobs.
     */
    public static final String ACTION_SCHEDULE_JOB_DATA_SYNC = "com.bin.android.tg_kauai.SCHEDULE_JOB_DATA_SYNC";
    public static final String ACTION_SCHEDULE_JOB_LOCAL_DATA_UPDATER = "com.bin.android.tg_kauai.SCHEDULE_JOB_LOCAL_DATA_UPDATER";
    /**
     * Action name for a bookmark delete request.
     */
    public static final String ACTION_DELETE_BOOKMARK = "com.bin.android.tg_kauai.DELETE_BOOKMARK";

    /**
     * Account
     */
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";

    /**
     * Subscription verification
     */
    public static final String TIME_CHECK_SOURCE_INITIAL = "INITIAL";
    /**
     * Marks a time check that comes from a subscription check, as opposed to the INITIAL source.
     */
    public static final String TIME_CHECK_SOURCE_SUBSCRIPTION_CHECK = "SUBSCRIPTION_CHECK";
}
