package com.bin.android.persistence;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and upgrades the guide's SQLite database and serves the TravelGuideDao calls against it.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    /**
     * Because this is final with no initializer, a static initializer must assign it exactly once.
     */
    private static final String TAG;
    /**
     * If this is the version passed to SQLiteOpenHelper, raising it runs onUpgrade on databases
     * that already exist. Lowering it below the stored version makes the default onDowngrade
     * throw.
     */
    private static final int DB_VERSION = 29;
    /**
     * SQLiteOpenHelper treats this as a file name in the app's database directory. Renaming it on
     * an installed app opens a new, empty database and leaves the old file behind.
     */
    public static final String DB_NAME = "travel_guide.db";
    /**
     * Table names are identifiers, not values, so SQLite cannot bind them as ? parameters. Any SQL
     * built from these names gets them as literal text.
     */
    private static String TABLE_VERSIONED_DATA = "VersionedData";
    private static String TABLE_BOOKMARK = "Bookmark";

    private static String TABLE_TRAVEL_REGION = "TravelRegion";
    private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
    private static String TABLE_EVENT_SEARCHABLE_FACET_TAG = "EventSearchableFacetTag";
    private static String TABLE_EVENT_SEARCHABLE_FACET = "EventSearchableFacet";
    private static String TABLE_SEARCHABLE_TAG = "SearchableTag";
    private static String TABLE_SEARCHABLE_TAG_CATEGORY = "SearchableTagCategory";
    private static String TABLE_SEARCHABLE_FACET = "SearchableFacet";
    private static String TABLE_FACT_CATEGORY_DEFINITION = "FactCategoryDefinition";
    private static String TABLE_FACT_DEFINITION = "FactDefinition";
    private static String TABLE_PROMO_SOURCE = "PromoSource";
    private static String TABLE_PROMO_SOURCE_TYPE = "PromoSourceType";
    private static String TABLE_PROMO_SOURCE_SYNC = "PromoSourceSync";

    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_TYPE = "EntityType";
    private static String TABLE_ENTITY_GEO = "EntityGeo";
    private static String TABLE_ENTITY_GEO_TYPE = "EntityGeoType";
    private static String TABLE_ENTITY_BUSINESS_STATUS = "EntityBusinessStatus";
    private static String TABLE_ENTITY_PROMO = "EntityPromo";
    private static String TABLE_ENTITY_SEARCHABLE_FACET = "EntitySearchableFacet";
    private static String TABLE_ENTITY_SEARCHABLE_FACET_TAG = "EntitySearchableFacetTag";
    private static String TABLE_ENTITY_DEAL = "EntityDeal";
    private static String TABLE_ENTITY_DEAL_RESERVATION = "EntityDealReservation";
    private static String TABLE_ENTITY_EVENT = "EntityEvent";
    private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";
    private static String TABLE_REVIEW_SUMMARY = "ReviewSummary";
    private static String TABLE_ENTITY_PROMO_TYPE = "EntityPromoType";
    private static String TABLE_ENTITY_SYNC = "EntitySync";
    private static String TABLE_ENTITY_EVENT_DETAIL = "EntityEventDetail";
    private static String TABLE_ENTITY_CONTENT = "EntityContent";

    private static String TABLE_HOLIDAY = "Holiday";
    private static String TABLE_HOURS = "Hours";
    private static String TABLE_REFERRAL = "Referral";
    private static String TABLE_ENTITY_VERIFICATION = "EntityVerification";
    private static String TABLE_ENTITY_VERIFICATION_DETAIL = "EntityVerificationDetail";
    private static String TABLE_FACT_TYPE = "FactType";

    /**
     * Each array lists the columns to fetch from one table.
     */
    private static String[] ALL_VERSIONED_DATA_COLUMNS;
    private static String[] ALL_ENTITY_DEAL_COLUMNS;
    private static String[] ALL_ENTITY_DEAL_RESERVATION_COLUMNS;
    private static String[] ALL_ENTITY_CONTENT_COLUMNS;
    private static String[] ALL_ENTITY_SEARCHABLE_FACET_COLUMNS;
    private static String[] ALL_REVIEW_SUMMARY_COLUMNS;
    private static String[] ALL_ENTITY_EVENT_DETAIL_COLUMNS;
    private static String[] ALL_EVENT_SEARCHABLE_FACET_COLUMNS;
    private static String[] ENTITY_IDENTIFIER_COLUMNS;

    /**
     * SQL statement texts for the bookmark, hours, event, promo and sync queries.
     */
    private static String SQL_SELECT_BOOKMARKS;
    private static String SQL_SELECT_ENTITIES_WITH_HOURS;
    private static String SQL_SELECT_EVENTS_WITH_HOURS;
    private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_ENTITY_EVENT_ID;
    private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_EVENT_DETAIL_TYPE_ID;
    private static String SQL_UPDATE_ENTITY_EVENT_PRICE_SUMMARY;
    private static String SQL_UPDATE_ENTITY_PRICE_SUMMARY_FOR_SIMPLE_ENTITIES;
    private static String SQL_UPDATE_EVENTS_MAPPING_DATA_RESET;
    private static String SQL_UPDATE_EVENTS_MAPPING_DATA;
    private static String SQL_UPDATE_EVENTS_SCHEDULED_HOURS;
    private static String SQL_UPDATE_EVENTS_SPECIAL_HOURS_RESET;
    private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_RESET;
    private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_TRUE;
    private static String SQL_UPDATE_ENTITY_RESET_CALC_HOURS;
    private static String SQL_UPDATE_EVENT_RESET_CALC_HOURS;
    private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_FALSE;
    private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE;
    private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_FALSE;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_EXISTING;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_NEW;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_INSYNC;
    private static String SQL_INSERT_PROMO_SOURCE_SYNC_MISSING;
    private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_EXISTING;
    private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_NEW;
    private static String SQL_UPDATE_ENTITY_SYNC_INSYNC;
    private static String SQL_INSERT_ENTITY_SYNC_MISSING;
    private static String SQL_UPDATE_ENTITY_PROMO_STATUS_EXPIRED;
    private static String SQL_UPDATE_ENTITY_PROMO_STATUS_ACTIVE;
    private static String SQL_UPDATE_ENTITY_PROMO_STATUS_PENDING;

}
