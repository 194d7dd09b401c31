package com.bin.android.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.CalculatedHoursSummaryImpl;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityDealReservationSummary;
import com.bin.android.domain.EntityDealSummary;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoBookmarkSummary;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySearchableFacet;
import com.bin.android.domain.EntitySearchableFacetTag;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.domain.EventSearchableFacet;
import com.bin.android.domain.EventSearchableFacetTag;
import com.bin.android.domain.FactCategoryDefinition;
import com.bin.android.domain.FactDefinition;
import com.bin.android.domain.FactType;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.PromoSourceType;
import com.bin.android.domain.Referral;
import com.bin.android.domain.ReviewProvider;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.ReviewSummaryAppLinkAndroid;
import com.bin.android.domain.ReviewSummaryAppLinkApple;
import com.bin.android.domain.ReviewSummaryFacebook;
import com.bin.android.domain.ReviewSummaryFodor;
import com.bin.android.domain.ReviewSummaryFourSquare;
import com.bin.android.domain.ReviewSummaryGoFundMe;
import com.bin.android.domain.ReviewSummaryGoogle;
import com.bin.android.domain.ReviewSummaryInstagram;
import com.bin.android.domain.ReviewSummaryLinkedIn;
import com.bin.android.domain.ReviewSummaryOpenTable;
import com.bin.android.domain.ReviewSummaryPinterest;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.ReviewSummaryTwitter;
import com.bin.android.domain.ReviewSummaryWebLink;
import com.bin.android.domain.ReviewSummaryYelp;
import com.bin.android.domain.ReviewSummaryYouTube;
import com.bin.android.domain.ReviewSummaryZagat;
import com.bin.android.domain.ReviewSummaryZomato;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TaggableObject;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.TypeSummary;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.DisplayFormatEntity;
import com.bin.android.shared.DisplayFormatFacts;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EntityDealReservationSearchCriteria;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.EventSearchCriteria;
import com.bin.android.shared.EventStatus;
import com.bin.android.shared.Helper;
import com.bin.android.shared.HoursHelper;
import com.bin.android.shared.RelatedEntitySearchCriteria;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TaggableObjectSearchResult;
import com.bin.android.shared.TypeSearchCriteria;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import com.nordelor.util.tg.facts.FactsDefinition;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.HolidayDayType;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens and upgrades the guide's SQLite database and serves the TravelGuideDao calls against it.
 *
 * Dao with SQLite implementation.
 *
 * Reads entity summaries from SQLite. Each query opens a readable database and closes it again in
 * its finally block.
 *
 * Data access for the travel guide, kept in a local SQLite database; entity and event rows are
 * read together as one list of taggable objects.
 *
 * SQLite implementation of the travel guide persistence access.
 *
 * An implementation of the TravelGuideDao that utilizes 
 * sqlite to store and query the content for the app.
 *
 * SQLite-backed TravelGuideDao. The private mappers turn domain objects into ContentValues for
 * writes and cursor rows back into domain objects for reads. Referenced objects are stored by id
 * and restored as id-only stubs.
 *
 * SQLite-backed travel guide DAO. Each public method opens the database, does one operation and
 * closes it again. Errors are logged and come back as null, false or an empty list instead of
 * being thrown; deleteEntityType is the one exception. Rows are keyed by string ids taken from the
 * domain objects, not by SQLite row ids.
 *
 * Each public DAO method opens its own database handle and closes it in finally, so no connection
 * is held between calls.
 *
 * SQLite-backed DAO. Each public method opens its own database, closes the cursor and database in
 * finally, and only logs exceptions, so failures come back as null, false or an empty list rather
 * than as thrown errors.
 *
 * SQLite-backed DAO. Public create methods open the writable database and close it again in
 * finally. Private helpers use the SQLiteDatabase the caller passes in and never close it.
 *
 * Every public DAO method opens its own database handle and closes it before returning. Errors are
 * logged rather than thrown.
 *
 * Every method here opens its own database handle and closes it before returning. Failures are
 * logged under TAG and never thrown. Callers see them as a null, false or empty-list result
 * instead.
 *
 * The TravelGuideDao SQLite database implementation.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

	private static final String TAG = TravelGuideDaoSQLiteImpl.class.getName();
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
	/**
	 * These names are concatenated only into SQL_SELECT_BOOKMARKS; the other statements spell
	 * their table names literally. Renaming a table therefore means changing both places.
	 */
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
	private static String[] ALL_VERSIONED_DATA_COLUMNS = 		{"id",		
															 	 "name",
															 	 "version"};
	
	private static String[] ALL_ENTITY_DEAL_COLUMNS = {"remote_id", 
														"version", 
														"entity_remote_id", 
														"short_description", 
														"long_description",
														"terms_conditions", 
														"instructions",
														"status",
														"type",
														"reservations_limit",
														"reservations_available"};
	
	private static String[] ALL_ENTITY_DEAL_RESERVATION_COLUMNS = {"remote_id", 
																   "entity_deal_remote_id", 
																   "status", 
																   "reservation_seq_number"};

	private static String[] ALL_ENTITY_CONTENT_COLUMNS = 		{"ec_remote_id",
																 "ec_name",		
																 "ec_type",
																 "ec_entity_remote_id",
																 "ec_offline",
																 "ec_sequence",
																 "ec_third_party_content",
																 "ec_third_party_content_id",
																 "ec_content_source_id",
																 "ec_content_source_url",
																 "ec_last_verified_date"};

    private static String[] ALL_ENTITY_SEARCHABLE_FACET_COLUMNS = {"id",
                                                                   "entity_id",
                                                                   "searchable_facet_id"};
	
	private static String[] ALL_REVIEW_SUMMARY_COLUMNS = 		{"remote_id",
																 "entity_remote_id",
																 "url",		
																 "rev_prov_id",
																 "last_update_date",
																 "likes",
																 "num_of_reviews",
																 "rating",
																 "sequence"};

	private static String[] ALL_ENTITY_EVENT_DETAIL_COLUMNS =	{"eed_remote_id",
		                                                         "eed_event_id",
		                                                         "eed_content_id",
		                                                         "eed_event_detail_typ_id",
		                                                         "eed_sequence",
		                                                         "eed_name",
		                                                         "eed_price",
		                                                         "eed_price_rule",
		                                                         "eed_price_includes_tax",
		                                                         "eed_facts",
		                                                         "eed_facts_typ_id",
		                                                         "eed_website_url"};

    private static String[] ALL_EVENT_SEARCHABLE_FACET_COLUMNS =  {"id",
                                                                   "event_id",
                                                                   "searchable_facet_id"};
	
	private static String[] ENTITY_IDENTIFIER_COLUMNS = 		{"remote_id",		
															 	 "version"};

    /**
     * SQL statement texts for the bookmark, hours, event, promo and sync queries.
     */
	/**
	 * All three branches must return the same twelve columns in the same order, because union
	 * matches columns by position. The final order by name sorts the combined result. An inner
	 * join drops any bookmark whose entity, event or promo row is absent. For events, region and
	 * subregion come from the derived location entity, and field1 holds the owning entity's name.
	 * For promos, description carries the status id, and field2 and field3 carry the effective and
	 * expiration dates.
	 */
	private static String SQL_SELECT_BOOKMARKS = 	"select a.entity_id as id, b.name as name, '" + Bookmarkable.BookmarkType.ENTITY + "' as type, a.entity_id as entity_id, " +
													"b.entity_type_id as detail_type_id, x.et_name as detail_type_name, y.ts_name as subregion_name, z.tr_name as region_name, b.description as description, " +
													"NULL as field1, NULL as field2, NULL as field3 from " +
													TABLE_BOOKMARK + " a INNER JOIN " + TABLE_ENTITY + " b ON b.remote_id = a.entity_id LEFT OUTER JOIN " +
													TABLE_ENTITY_TYPE + " x ON x.et_id = b.entity_type_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = b.travel_subregion_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id " +
													
													"union " +
													"select a.event_id as id, b.name as name, '" + Bookmarkable.BookmarkType.EVENT + "' as type, b.entity_remote_id as entity_id, " +
													"b.event_typ_id as detail_type_id, c.eet_name as detail_type_name, y.ts_name as subregion_name, z.tr_name as region_name, b.description as description, " +
													"w.name as field1, NULL as field2, NULL as field3 from " +
													TABLE_BOOKMARK + " a INNER JOIN " + TABLE_ENTITY_EVENT + " b ON b.remote_id = a.event_id LEFT OUTER JOIN " +
													TABLE_ENTITY_EVENT_TYPE + " c ON c.eet_id = b.event_typ_id LEFT OUTER JOIN " +
													TABLE_ENTITY + " w ON w.remote_id = b.entity_remote_id LEFT OUTER JOIN " +
													TABLE_ENTITY + " x ON x.remote_id = b.derived_location_entity_remote_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = x.travel_subregion_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id " +
													
													"union " +
													"select a.entity_promo_id as id, b.ep_short_description as name, '" + Bookmarkable.BookmarkType.PROMO + "' as type, b.ep_entity_remote_id as entity_id, " +
													"b.ep_promo_type_id as detail_type_id, c.ept_name as detail_type_name, y.ts_name as subregion_name, z.tr_name as region_name, b.ep_status_id as description, " +
													"x.name as field1, ep_effective_date as field2, ep_expiration_date as field3 from " +
													TABLE_BOOKMARK + " a INNER JOIN " + TABLE_ENTITY_PROMO + " b ON b.ep_id = a.entity_promo_id LEFT OUTER JOIN " +
													TABLE_ENTITY_PROMO_TYPE + " c ON c.ept_id = b.ep_promo_type_id LEFT OUTER JOIN " +
													TABLE_ENTITY + " x ON x.remote_id = b.ep_entity_remote_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = x.travel_subregion_id LEFT OUTER JOIN " +
													TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id " +
													"order by name";

	 /**
	  * Two parameters are bound: a date, then the row limit. Rows whose calc_todays_hours_date
	  * already equals that date are left out, so only rows not yet calculated for it come back.
	  * Any calc_skip_hours value other than NULL or 'N' excludes the row. Only entities with
	  * business status OPEN or CLOSED_TEMP are returned.
	  */
	 private static String SQL_SELECT_ENTITIES_WITH_HOURS =
		     "select remote_id as entity_id, name, hours, hours_typ_id, " +
		     "calc_skip_hours, " +
		     "calc_special_hours_available, " +
		     "calc_open_today, " +
		     "calc_open_trip_dates, " +
		     "calc_todays_hours_date, " +
		     "calc_todays_hours, " +
		     "calc_todays_hours_description, " +
		     "calc_todays_hours_typ_id, " +
		     "calc_todays_hours_def_typ_id, " +
		     "calc_next_hours_description, " +
		     "calc_next_hours_trip_dates_description " +
		     "from Entity " +
		     "where hours IS NOT NULL and hours_typ_id IS NOT NULL and " +
		     "(calc_skip_hours IS NULL or (calc_skip_hours IS NOT NULL and calc_skip_hours = 'N')) and " +
		     "business_status_id IN ('OPEN','CLOSED_TEMP') and " +
		     "(calc_todays_hours_date IS NULL or calc_todays_hours_date <> ?) " +
		     "limit ?";
	 
	 /**
	  * Three parameters are bound in this order: the date for the first branch, the date for the
	  * second branch, then the row limit. In SQLite the limit applies to the whole union, not to
	  * each branch. The first branch takes events with their own hours. The second lets an event
	  * with neither hours nor hours_typ_id inherit its entity's hours, except for MEAL,
	  * ENTRANCE_FEE and PRICE_LIST events. An event with only one of the two own fields set
	  * matches neither branch. Union also drops rows that are identical across branches.
	  */
	 private static String SQL_SELECT_EVENTS_WITH_HOURS = 
		     "select a.remote_id as event_id, " +
		     "a.entity_remote_id as entity_id, " +
		     "a.name as name, " +
		     "a.hours as hours, " +
		     "a.hours_typ_id as hours_typ_id, " +
		     "a.calc_skip_hours, " +
		     "a.calc_special_hours_available as calc_special_hours_available, " +
		     "a.calc_open_today, " +
		     "a.calc_open_trip_dates, " +
		     "a.calc_todays_hours_date, " +
		     "a.calc_todays_hours, " +
		     "a.calc_todays_hours_description, " +
		     "a.calc_todays_hours_typ_id, " +
		     "a.calc_todays_hours_def_typ_id, " +
		     "a.calc_next_hours_description, " +
		     "a.calc_next_hours_trip_dates_description " +
		     "from EntityEvent a INNER JOIN Entity b ON b.remote_id = a.entity_remote_id  " +
		     "where a.hours IS NOT NULL and a.hours_typ_id IS NOT NULL and " +
		     "(a.calc_skip_hours IS NULL or (a.calc_skip_hours IS NOT NULL and a.calc_skip_hours = 'N')) and " +
		     "b.business_status_id IN ('OPEN','CLOSED_TEMP') and " +
		     "(a.calc_todays_hours_date IS NULL or a.calc_todays_hours_date <> ?) " +
		     "union " +
		     "select a.remote_id as event_id, " +
		     "a.entity_remote_id as entity_id, " +
		     "a.name as name, " +
		     "b.hours as hours, " +
		     "b.hours_typ_id as hours_typ_id, " +
		     "a.calc_skip_hours, " +
		     "a.calc_special_hours_available as calc_special_hours_available, " +
		     "a.calc_open_today, " +
		     "a.calc_open_trip_dates, " +
		     "a.calc_todays_hours_date, " +
		     "a.calc_todays_hours, " +
		     "a.calc_todays_hours_description, " +
		     "a.calc_todays_hours_typ_id, " +
		     "a.calc_todays_hours_def_typ_id, " +
		     "a.calc_next_hours_description, " +
		     "a.calc_next_hours_trip_dates_description " +
		     "from EntityEvent a INNER JOIN Entity b ON b.remote_id = a.entity_remote_id  " +
		     "where a.hours IS NULL and a.hours_typ_id IS NULL and " +
		     "b.hours IS NOT NULL and b.hours_typ_id IS NOT NULL and " +
		     "(a.calc_skip_hours IS NULL or (a.calc_skip_hours IS NOT NULL and a.calc_skip_hours = 'N')) and " +
		     "b.business_status_id IN ('OPEN','CLOSED_TEMP') and " +
		     "a.event_typ_id NOT IN ('MEAL','ENTRANCE_FEE','PRICE_LIST') and " +
		     "(a.calc_todays_hours_date IS NULL or a.calc_todays_hours_date <> ?) " +
		     "limit ?";
	 
	// For Entities with disp_fmt_entity_id of SIMPLE or SIMPLE_HYBRID, fill in the simple_entity_event_id (and related fields) from the Entity Event with sequence 1 ...
	private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_ENTITY_EVENT_ID = 	"update Entity set simple_entity_event_id = " +
			 																"(select ee1.remote_id from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_reservation_url = " +
			 																"(select ee1.reservation_url from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_reservation_info = " +
			 																"(select ee1.reservation_info from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_website_url = " +
			 																"(select ee1.website_url from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_min_age = " +
			 																"(select ee1.restrict_min_age from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_max_age = " +
			 																"(select ee1.restrict_max_age from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_min_weight = " +
			 																"(select ee1.restrict_min_weight from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_max_weight = " +
			 																"(select ee1.restrict_max_weight from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_min_height = " +
			 																"(select ee1.restrict_min_height from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_max_height = " +
			 																"(select ee1.restrict_max_height from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1), " +
			 																"simple_entity_event_restrict_health = " +
			 																"(select ee1.restrict_health from EntityEvent ee1 where ee1.entity_remote_id = Entity.remote_id and ee1.sequence = 1) " +
			 																"where disp_fmt_entity_id IN ('SIMPLE','SIMPLE_HYBRID') and simple_entity_event_id IS NULL; ";
	// For Entities with a simple entity event whose details all share one type, fill in the simple_entity_event_detail_typ_id ...
	private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_EVENT_DETAIL_TYPE_ID = 		"update Entity set simple_entity_event_detail_typ_id = " +
			 																		"(select distinct(eed1.eed_event_detail_typ_id) from EntityEventDetail eed1 where eed1.eed_event_id = Entity.simple_entity_event_id and " +
																					"1 = (select count(distinct(eed2.eed_event_detail_typ_id)) from EntityEventDetail eed2 where eed2.eed_event_id = Entity.simple_entity_event_id)) " +
																					"where simple_entity_event_id IS NOT NULL and simple_entity_event_detail_typ_id IS NULL; ";
	// Calculate price summary (for all events with price details) ...
	private static String SQL_UPDATE_ENTITY_EVENT_PRICE_SUMMARY = 					"update EntityEvent set " +
																					"calc_price_summary_name = (select eed.eed_name from EntityEventDetail eed where eed.eed_event_id = EntityEvent.remote_id and eed.eed_event_detail_typ_id = 'PRICE' and eed.eed_sequence = 1), " +
																					"calc_price_summary_price = (select eed.eed_price from EntityEventDetail eed where eed.eed_event_id = EntityEvent.remote_id and eed.eed_event_detail_typ_id = 'PRICE' and eed.eed_sequence = 1), " +
																					"calc_price_summary_price_includes_tax = (select eed.eed_price_includes_tax from EntityEventDetail eed where eed.eed_event_id = EntityEvent.remote_id and eed.eed_event_detail_typ_id = 'PRICE' and eed.eed_sequence = 1) " +
																					"where EXISTS (select eed.eed_remote_id from EntityEventDetail eed where eed.eed_event_id = EntityEvent.remote_id and eed.eed_event_detail_typ_id = 'PRICE' and eed.eed_sequence = 1); ";
	// Update Entities whose simple entity event has PRICE details with the price summary calculated from that event ...
	private static String SQL_UPDATE_ENTITY_PRICE_SUMMARY_FOR_SIMPLE_ENTITIES = 	"update Entity set calc_price_summary_name = " +
	 																				"(select ee.calc_price_summary_name from EntityEvent ee where ee.remote_id = Entity.simple_entity_event_id), " +
	 																				"calc_price_summary_price = " +
	 																				"(select ee.calc_price_summary_price from EntityEvent ee where ee.remote_id = Entity.simple_entity_event_id), " +
	 																				"calc_price_summary_price_includes_tax = " +
	 																				"(select ee.calc_price_summary_price_includes_tax from EntityEvent ee where ee.remote_id = Entity.simple_entity_event_id) " +
	 																				"where simple_entity_event_id is not null and simple_entity_event_detail_typ_id = 'PRICE';";


	 private static String SQL_UPDATE_EVENTS_MAPPING_DATA_RESET = 	"update EntityEvent set calc_mapping_data_available = 'N';";

	 /**
	  * This must run after SQL_UPDATE_EVENTS_MAPPING_DATA_RESET. Otherwise an event whose related
	  * entities lost their coordinates keeps 'Y'. An event qualifies when its own entity, rel1 or
	  * rel2 has both latitude and longitude.
	  */
	 private static String SQL_UPDATE_EVENTS_MAPPING_DATA = 	
			"update EntityEvent set calc_mapping_data_available = 'Y' " +
				"where " +
				"(EXISTS  (select e1.remote_id from Entity e1 where e1.remote_id = entity_remote_id and e1.geo_latitude is not null and e1.geo_longitude is not null)) " +
				"OR " +
				"(rel1_entity_id is not null AND  EXISTS  (select e2.remote_id from Entity e2 where e2.remote_id = rel1_entity_id and e2.geo_latitude is not null and e2.geo_longitude is not null)) " +
				"OR " +
				"(rel2_entity_id is not null AND  EXISTS  (select e3.remote_id from Entity e3 where e3.remote_id = rel2_entity_id and e3.geo_latitude is not null and e3.geo_longitude is not null));";

	 /**
	  * Only SCHEDULED events with neither hours nor hours_typ_id get hours, copied from their
	  * entity. The EXISTS guard skips entities without hours. If the entity has hours but no
	  * hours_typ_id, the event receives hours with a NULL type.
	  */
	 private static String SQL_UPDATE_EVENTS_SCHEDULED_HOURS = 	
			"update EntityEvent set hours = " +
			"(select e1.hours from Entity e1 where e1.remote_id = entity_remote_id and e1.hours is not null), " +
			 "hours_typ_id = " +
			 "(select e2.hours_typ_id from Entity e2 where e2.remote_id = entity_remote_id and e2.hours_typ_id is not null) " +
			"where " +
			 "rel1_typ_id = 'SCHEDULED' AND " +
			 "hours is null AND hours_typ_id is null AND " +
			 "(EXISTS  (select e3.remote_id from Entity e3 where e3.remote_id = entity_remote_id and e3.hours is not null));";

	// Initialize calc_special_hours_available field  ...
	private static String SQL_UPDATE_EVENTS_SPECIAL_HOURS_RESET = "update EntityEvent set calc_special_hours_available = NULL ";
	/**
	 * Both reset statements must run before the TRUE and FALSE updates. Those updates only write
	 * rows still NULL, so without the reset a stale 'Y' or 'N' would survive. After TRUE and FALSE
	 * both run, every row holds 'Y' or 'N'.
	 */
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_RESET = "update Entity set calc_special_hours_available = NULL ";
	
	// First update entities ...
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_TRUE = 	
														"update Entity set calc_special_hours_available = 'Y' where " +
														"calc_special_hours_available IS NULL and " +
														"EXISTS  " +
														"(select hrs_entity_remote_id from Hours where hrs_entity_remote_id = remote_id and hrs_event_id IS NULL)";
	// Reset the date of today's calculated hours for entities and events ...
	private static String SQL_UPDATE_ENTITY_RESET_CALC_HOURS =
			"update Entity set calc_todays_hours_date = null";
	/**
	 * Clearing the date makes every row eligible again in the select statements with hours, since
	 * those accept a NULL calc_todays_hours_date.
	 */
	private static String SQL_UPDATE_EVENT_RESET_CALC_HOURS =
			"update EntityEvent set calc_todays_hours_date = null";
	// Also set "no" where appropriate ...
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_FALSE = 	
														"update Entity set calc_special_hours_available = 'N' where " +
														"calc_special_hours_available IS NULL and " +
														"NOT EXISTS  " +
														"(select hrs_entity_remote_id from Hours where hrs_entity_remote_id = remote_id and hrs_event_id IS NULL)";
	// These next two update events ...
	private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE = 	
														 "update EntityEvent set calc_special_hours_available = 'Y' where " +
														 "calc_special_hours_available IS NULL and " +
														 "EXISTS  " +
														 "(select hrs_entity_remote_id from Hours where (hrs_entity_remote_id = entity_remote_id and hrs_event_id IS NULL) OR " +
														 "      (hrs_entity_remote_id = entity_remote_id and hrs_event_id = remote_id))";
	/**
	 * An event counts as having special hours when Hours has a row for its entity with no event,
	 * or a row for this event itself. This is the exact negation of
	 * SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE, so the two never both apply to a row.
	 */
	private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_FALSE = 	
														 "update EntityEvent set calc_special_hours_available = 'N' where " +
														 "calc_special_hours_available IS NULL and " +
														 "NOT EXISTS  " +
														 "(select hrs_entity_remote_id from Hours where (hrs_entity_remote_id = entity_remote_id and hrs_event_id IS NULL) OR " +
														 "      (hrs_entity_remote_id = entity_remote_id and hrs_event_id = remote_id))";

	/**
	 * A sync row whose pss_version is NULL matches neither OUTOFSYNC-EXISTING nor INSYNC, because
	 * comparisons with NULL are never true. Such a row keeps its previous status.
	 */
	private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_EXISTING = "update PromoSourceSync set pss_status = 'OUTOFSYNC-EXISTING' where EXISTS (select ps_id from PromoSource where ps_id = pss_id and ps_version <> pss_version) ";
	private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_NEW 	   	= "update PromoSourceSync set pss_status = 'OUTOFSYNC-NEW' where NOT EXISTS (select ps_id from PromoSource where ps_id = pss_id) ";
	private static String SQL_UPDATE_PROMO_SOURCE_SYNC_INSYNC			   	= "update PromoSourceSync set pss_status = 'INSYNC' where EXISTS (select ps_id from PromoSource where ps_id = pss_id and ps_version = pss_version) ";
	/**
	 * This inserts only pss_id and status, so each new row starts as OUTOFSYNC-MISSING.
	 */
	private static String SQL_INSERT_PROMO_SOURCE_SYNC_MISSING			   	= "insert into PromoSourceSync (pss_id, pss_status) select ps_id, 'OUTOFSYNC-MISSING' from PromoSource where NOT EXISTS (select pss_id from PromoSourceSync where pss_id = ps_id) ";

	private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_EXISTING = "update EntitySync set es_status = 'OUTOFSYNC-EXISTING' where EXISTS (select remote_id from Entity where remote_id = es_id and version <> es_version) ";
	private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_NEW 	   = "update EntitySync set es_status = 'OUTOFSYNC-NEW' where NOT EXISTS (select remote_id from Entity where remote_id = es_id) ";
	private static String SQL_UPDATE_ENTITY_SYNC_INSYNC			   	   = "update EntitySync set es_status = 'INSYNC' where EXISTS (select remote_id from Entity where remote_id = es_id and version = es_version) ";
	/**
	 * Only this insert is limited to one travel destination, bound as its single parameter. The
	 * three updates touch every EntitySync row.
	 */
	private static String SQL_INSERT_ENTITY_SYNC_MISSING			   = "insert into EntitySync (es_id, es_status) select remote_id, 'OUTOFSYNC-MISSING' from Entity where travel_destination_id = ? and NOT EXISTS (select es_id from EntitySync where es_id = remote_id) ";

	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_EXPIRED   = "update EntityPromo set ep_status_id = '" + EntityPromoStatus.EXPIRED + "' where ep_expiration_date IS NOT NULL and date(?) > date(ep_expiration_date) ";
	/**
	 * The same date must be bound to all four placeholders. A promo with neither date set is
	 * always ACTIVE.
	 */
	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_ACTIVE	   = "update EntityPromo set ep_status_id = '" + EntityPromoStatus.ACTIVE  + "' where (ep_effective_date IS NOT NULL and ep_expiration_date IS NOT NULL and date(?) >= date(ep_effective_date) and date(?) <= date(ep_expiration_date)) or (ep_effective_date IS NULL and ep_expiration_date IS NULL) or (ep_effective_date IS NOT NULL and ep_expiration_date IS NULL and date(?) >= date(ep_effective_date)) or (ep_effective_date IS NULL and ep_expiration_date IS NOT NULL and date(?) <= date(ep_expiration_date))";
	/**
	 * The three promo status statements compare through SQLite date(), so any time of day is
	 * dropped. A promo is still ACTIVE on its expiration day and EXPIRED from the next day. A date
	 * that date() cannot parse yields NULL, so no comparison is true and the row keeps its status.
	 * If a promo's effective date is later than its expiration date, a day between them matches
	 * both EXPIRED and PENDING. In that case whichever statement runs last decides.
	 */
	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_PENDING    = "update EntityPromo set ep_status_id = '" + EntityPromoStatus.PENDING  + "' where ep_effective_date IS NOT NULL and date(?) < date(ep_effective_date) ";

  private TravelGuideDaoSQLiteImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  public TravelGuideDaoSQLiteImpl(Context context) {
    // The database version is 29. Raising it makes SQLiteOpenHelper call onUpgrade for existing
    // installs, while new installs get onCreate only. Both paths must end with the same columns.
    this(context, "travel_guide.db", null, 29);
  }

  public TravelGuideDaoSQLiteImpl(Object[] args) {
    // args[0] must be a Context. Any other type throws ClassCastException, and an empty array
    // throws ArrayIndexOutOfBoundsException.
    this((Context) args[0]);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {

    /* search field tables */
    String sqlSearchableFacets = "CREATE TABLE SearchableFacet (id TEXT PRIMARY KEY, name TEXT); ";
    // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
    // partial schema behind. No table declares REFERENCES. Links such as facet_id are plain
    // columns, so creation order does not matter and nothing checks them.
    db.execSQL(sqlSearchableFacets);

    String sqlSearchableTagCategory = "CREATE TABLE SearchableTagCategory (id TEXT PRIMARY KEY, facet_id TEXT, name TEXT); ";
    db.execSQL(sqlSearchableTagCategory);

    String sqlSearchableTags = "CREATE TABLE SearchableTag (id TEXT PRIMARY KEY, tag_category_id TEXT, options TEXT, name TEXT); ";
    db.execSQL(sqlSearchableTags);

    String sqlEntitySF = "CREATE TABLE EntitySearchableFacet (id INTEGER PRIMARY KEY, entity_id INTEGER, searchable_facet_id TEXT); ";
    db.execSQL(sqlEntitySF);

    String sqlEntitySFTag = "CREATE TABLE EntitySearchableFacetTag (id INTEGER PRIMARY KEY, searchable_tag_id TEXT, entity_searchable_facet_id INTEGER); ";
    db.execSQL(sqlEntitySFTag);

    String sqlEventSF = "CREATE TABLE EventSearchableFacet (id INTEGER PRIMARY KEY, event_id INTEGER, searchable_facet_id TEXT); ";
    db.execSQL(sqlEventSF);

    String sqlEventSFTag = "CREATE TABLE EventSearchableFacetTag (id INTEGER PRIMARY KEY, searchable_tag_id TEXT, event_searchable_facet_id INTEGER); ";
    db.execSQL(sqlEventSFTag);
    /* end of search related tables */

    String sqlBookmark = "CREATE TABLE Bookmark (id INTEGER PRIMARY KEY, entity_id INTEGER, event_id INTEGER, entity_promo_id INTEGER);";
    db.execSQL(sqlBookmark);

    String sqldatabase = "CREATE TABLE VersionedData (id INTEGER PRIMARY KEY, name TEXT, version INTEGER);";
    db.execSQL(sqldatabase);

    String sqldbentitybs = "CREATE TABLE EntityBusinessStatus (ebs_id TEXT PRIMARY KEY, ebs_name TEXT); ";
    db.execSQL(sqldbentitybs);

    String sqldbentitytp = "CREATE TABLE EntityType (et_id TEXT PRIMARY KEY, et_options TEXT, et_name TEXT); ";
    db.execSQL(sqldbentitytp);

    String sqldbentitygetyp = "CREATE TABLE EntityGeoType (id TEXT PRIMARY KEY, name TEXT); ";
    db.execSQL(sqldbentitygetyp);

    String sqldbentityevt = "CREATE TABLE EntityEventType (eet_id TEXT PRIMARY KEY, eet_options TEXT, eet_name TEXT); ";
    db.execSQL(sqldbentityevt);

    String sqldbreferral = "CREATE TABLE Referral (ref_id TEXT PRIMARY KEY, ref_name TEXT); ";
    db.execSQL(sqldbreferral);

    String sqldbentitypromotp = "CREATE TABLE EntityPromoType (ept_id TEXT PRIMARY KEY, ept_name TEXT); ";
    db.execSQL(sqldbentitypromotp);

    String sqlPromoSourceType = "CREATE TABLE PromoSourceType (pst_id TEXT PRIMARY KEY, pst_name TEXT); ";
    db.execSQL(sqlPromoSourceType);

    String sqlTravelRegion = "CREATE TABLE TravelRegion (tr_id TEXT PRIMARY KEY, tr_travel_destination_id TEXT,  tr_name TEXT,  tr_sequence TEXT); ";
    db.execSQL(sqlTravelRegion);

    String sqlTravelSubregion = "CREATE TABLE TravelSubregion (ts_id TEXT PRIMARY KEY, ts_name TEXT, ts_sequence TEXT, ts_travel_region_id TEXT); ";
    db.execSQL(sqlTravelSubregion);

    String sqldbfacttp = "CREATE TABLE FactType (ft_id TEXT PRIMARY KEY, ft_name TEXT); ";
    db.execSQL(sqldbfacttp);

    String sqldbfactcattp = "CREATE TABLE FactCategoryDefinition (fcd_id TEXT PRIMARY KEY, fcd_name TEXT, fcd_sequence INTEGER, fcd_fact_typ_id TEXT); ";
    db.execSQL(sqldbfactcattp);

    String factdef = "CREATE TABLE FactDefinition (fd_id INTEGER PRIMARY KEY, fd_code TEXT, fd_name TEXT, fd_sequence INTEGER, fd_fact_cat_def_id TEXT); ";
    db.execSQL(factdef);

    // SQLite assigns storage by type affinity. DOUBLE columns store REAL values, and DATE gets
    // NUMERIC affinity.
    String sqldbre = "CREATE TABLE ReviewSummary (remote_id INTEGER PRIMARY KEY, rev_prov_id TEXT, last_update_date DATE, entity_remote_id INTEGER, url TEXT, likes INTEGER, num_of_reviews INTEGER, rating DOUBLE, sequence INTEGER); ";
    db.execSQL(sqldbre);

    String sqldbee = "CREATE TABLE EntityEvent (remote_id INTEGER PRIMARY KEY, event_typ_id TEXT, "
        + "entity_remote_id INTEGER, derived_location_entity_remote_id INTEGER, name TEXT, "
        + "description TEXT, reservation_info TEXT, reservation_url TEXT, website_url TEXT, "
        + "hours TEXT, hours_typ_id TEXT, hours_today_ignore_start TEXT, status_id TEXT, details_code TEXT, "
        + "facts TEXT, facts_typ_id TEXT, disp_fmt_facts_id TEXT, disp_fmt_hours_id TEXT, "
        + "rel1_entity_id INTEGER, rel1_typ_id TEXT, rel2_entity_id INTEGER, rel2_typ_id TEXT, "
        + "restrict_min_age INTEGER, restrict_max_age INTEGER, restrict_min_weight INTEGER, restrict_max_weight INTEGER, "
        + "restrict_min_height INTEGER, restrict_max_height INTEGER, restrict_health TEXT, max_capacity INTEGER, "
        + "calc_mapping_data_available TEXT, "
        + "calc_price_summary_formatted TEXT, calc_price_summary_name TEXT, "
        + "calc_price_summary_price DOUBLE, calc_price_summary_price_includes_tax TEXT, "
        + "calc_special_hours_available TEXT, "
        + "calc_todays_hours_date TEXT, calc_todays_hours TEXT, "
        + "calc_todays_hours_start_time INTEGER, calc_todays_hours_end_time INTEGER, "
        + "calc_todays_hours_description TEXT, calc_todays_hours_typ_id TEXT, calc_todays_hours_def_typ_id TEXT, "
        + "calc_open_today TEXT, calc_open_trip_dates TEXT, calc_next_hours_description TEXT, "
        + "calc_next_hours_trip_dates_description TEXT, calc_skip_hours TEXT, "
        + "sequence INTEGER); ";
    db.execSQL(sqldbee);

    String sqldbeed = "CREATE TABLE EntityEventDetail (eed_remote_id INTEGER PRIMARY KEY, eed_event_detail_typ_id TEXT, "
        + "eed_event_id INTEGER, eed_content_id INTEGER, eed_name TEXT, eed_sequence INTEGER," +
        " eed_facts TEXT, eed_facts_typ_id TEXT, eed_website_url TEXT, "
        + "eed_price DOUBLE, eed_price_rule TEXT, eed_price_includes_tax TEXT); ";
    db.execSQL(sqldbeed);

    String sqldbec = "CREATE TABLE EntityContent (ec_remote_id INTEGER PRIMARY KEY, ec_name TEXT, ec_type TEXT, "
        + "ec_entity_remote_id INTEGER, ec_third_party_content TEXT, ec_third_party_content_id TEXT, "
        + "ec_content_source_id TEXT, ec_content_source_url TEXT, ec_last_verified_date TEXT, ec_sequence INTEGER, ec_offline TEXT); ";
    db.execSQL(sqldbec);

    String sqldbev = "CREATE TABLE EntityVerification (ev_remote_id INTEGER PRIMARY KEY, ev_notes TEXT, "
        + "ev_ent_name TEXT, ev_status_id TEXT, ev_addr_address1 TEXT, ev_addr_city TEXT, ev_geo_latitude DOUBLE, "
        + "ev_geo_longitude DOUBLE, ev_local_phone TEXT, ev_img_local TEXT, ev_img_remote TEXT, ev_img_remote_typ TEXT, "
        + "ev_entity_remote_id INTEGER); ";
    db.execSQL(sqldbev);

    String sqldbevd = "CREATE TABLE EntityVerificationDetail (evd_remote_id INTEGER PRIMARY KEY, "
        + "evd_verification_remote_id INTEGER, evd_notes TEXT, evd_type_id TEXT, evd_verified TEXT, evd_verified_date TEXT); ";
    db.execSQL(sqldbevd);

    String sqldbeg = "CREATE TABLE EntityGeo (remote_id INTEGER PRIMARY KEY, name TEXT, details TEXT, type TEXT, "
        + "entity_remote_id INTEGER, geo_latitude DOUBLE, geo_longitude DOUBLE, sequence INTEGER); ";
    db.execSQL(sqldbeg);

    String sqlEntityDeal = "CREATE TABLE EntityDeal (remote_id INTEGER PRIMARY KEY, version INTEGER, entity_remote_id INTEGER, "
        + "short_description TEXT, long_description TEXT, terms_conditions TEXT, instructions TEXT, status TEXT, type TEXT, "
        + "reservations_limit INTEGER, reservations_available INTEGER); ";
    db.execSQL(sqlEntityDeal);

    String sqldbede = "CREATE TABLE EntityDealReservation (remote_id INTEGER PRIMARY KEY, entity_deal_remote_id INTEGER, "
        + "status TEXT, reservation_seq_number INTEGER); ";
    db.execSQL(sqldbede);

    db.execSQL(
        "CREATE TABLE Entity (remote_id INTEGER PRIMARY KEY, version INTEGER, name TEXT, business_status_id TEXT, entity_type_id TEXT, "
            +
            "travel_subregion_id TEXT, travel_destination_id TEXT, parent_remote_id INTEGER, rel1_entity_id INTEGER, rel1_typ_id TEXT, " +
            "addr_address1 TEXT, addr_address2 TEXT, addr_city TEXT, addr_state TEXT, addr_postal_code TEXT, description TEXT, "
            +
            "geo_latitude DOUBLE, geo_longitude DOUBLE, disp_fmt_entity_id TEXT, disp_fmt_hours_id TEXT, "
            +
            "simple_entity_event_id INTEGER, simple_entity_event_reservation_url TEXT, simple_entity_event_reservation_info TEXT, "
            +
            "simple_entity_event_website_url TEXT, simple_entity_event_detail_typ_id TEXT, simple_entity_event_restrict_min_age INTEGER, "
            +
            "simple_entity_event_restrict_max_age INTEGER, simple_entity_event_restrict_min_weight INTEGER, "
            +
            "simple_entity_event_restrict_max_weight INTEGER, simple_entity_event_restrict_min_height INTEGER, "
            +
            "simple_entity_event_restrict_max_height INTEGER, simple_entity_event_restrict_health TEXT, local_phone TEXT, "
            + "toll_free_phone TEXT, fax TEXT, email TEXT, facts TEXT, facts_typ_id TEXT, website_url TEXT, hours TEXT, hours_typ_id TEXT, hours_today_ignore_start TEXT, "
            + "action2_typ_id TEXT, action2_info TEXT, action2_url TEXT, "
            + "calc_todays_hours_date TEXT, calc_todays_hours TEXT, calc_todays_hours_start_time INTEGER, calc_todays_hours_end_time INTEGER, "
            +
            "calc_todays_hours_description TEXT, calc_todays_hours_typ_id TEXT, calc_todays_hours_def_typ_id TEXT, "
            +
            "calc_next_hours_description TEXT, calc_next_hours_trip_dates_description TEXT, calc_special_hours_available TEXT, "
            + "calc_open_today TEXT, calc_open_trip_dates TEXT, "
            +
            "calc_skip_hours TEXT, calc_price_summary_formatted TEXT, calc_price_summary_name TEXT, calc_price_summary_price DOUBLE, "
            +
            "calc_price_summary_price_includes_tax TEXT); "
    );

    String sqlEntityPromoSourceSync = "CREATE TABLE PromoSourceSync (pss_id INTEGER PRIMARY KEY, pss_version INTEGER, pss_status TEXT); ";
    db.execSQL(sqlEntityPromoSourceSync);

    String sqlPromoSource = "CREATE TABLE PromoSource (ps_id INTEGER PRIMARY KEY, ps_version INTEGER, ps_name TEXT, ps_edition TEXT, ps_source_type_id TEXT); ";
    db.execSQL(sqlPromoSource);

    String sqlEntityPromo = "CREATE TABLE EntityPromo (ep_id INTEGER PRIMARY KEY, ep_promo_source_id INTEGER, ep_entity_remote_id INTEGER, ep_short_description TEXT, ep_long_description TEXT, ep_terms_conditions TEXT, ep_instructions TEXT, ep_promo_type_id TEXT, ep_publication_page INTEGER, ep_content_id INTEGER, ep_effective_date TEXT, ep_expiration_date TEXT, ep_status_id TEXT, ep_code TEXT, ep_website_url TEXT, ep_seq INTEGER); ";
    db.execSQL(sqlEntityPromo);

    String sqlEntitySync = "CREATE TABLE EntitySync (es_id INTEGER PRIMARY KEY, es_version INTEGER, es_status TEXT, es_data_status TEXT, es_content_status TEXT); ";
    db.execSQL(sqlEntitySync);

    String sqlHoliday = "CREATE TABLE Holiday (hol_id TEXT PRIMARY KEY, hol_name TEXT, hol_day_typ_id TEXT, hol_date TEXT); ";
    db.execSQL(sqlHoliday);

    String sqlHours =
        "CREATE TABLE Hours (hrs_id INTEGER PRIMARY KEY, hrs_entity_remote_id INTEGER, hrs_event_id INTEGER, "
            +
            "hrs_hol_id TEXT, hrs_hours TEXT, hrs_hours_typ_id TEXT, hrs_hours_def_typ_id TEXT, hrs_hours_date TEXT, hrs_short_description TEXT, hrs_seq INTEGER); ";
    db.execSQL(sqlHours);

  }

  private void dropTable(SQLiteDatabase db, String tblName) {
    // The table name is concatenated without quoting, so it must be a fixed identifier. IF EXISTS
    // makes dropping a missing table a no-op.
    String query = new StringBuilder().append("DROP TABLE IF EXISTS ").append(tblName).append(";")
        .toString();
    db.execSQL(query);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only one of the 22 and 23 branches ever runs, while every "<=" block below runs for each
    // older schema in order. An upgrade from 25 applies the 25, 26, 27 and 28 steps. A new schema
    // version needs its own "<=" block here and the same column in onCreate.
    if (oldVersion == 22) {
      // ADD COLUMN appends the column at the end of the table, and existing rows read NULL for it.
      // Column order can then differ from onCreate, so values must be read by name.
      db.execSQL("ALTER TABLE Entity  add column calc_skip_hours TEXT;");
      db.execSQL("ALTER TABLE EntityEvent  add column calc_skip_hours TEXT;");
    } else if (oldVersion == 23) {
      // This creates the Referral table for schemas at version 23. The same statement appears in
      // onCreate.
      String sqldbreferral = "CREATE TABLE Referral (ref_id TEXT PRIMARY KEY, ref_name TEXT); ";
      db.execSQL(sqldbreferral);
    }
    if (oldVersion <= 25) {
      // These columns feed the travel destination link added in version 26. Existing rows keep
      // NULL in them until they are rewritten.
      db.execSQL("ALTER TABLE Entity  add column travel_destination_id TEXT;");
      db.execSQL("ALTER TABLE TravelRegion  add column tr_travel_destination_id TEXT;");
    }
    if (oldVersion <= 26) {
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_facts TEXT;");
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_facts_typ_id TEXT;");
    }
    if (oldVersion <= 27) {
      db.execSQL("ALTER TABLE EntityEventDetail  add column eed_website_url TEXT;");
    }
    if (oldVersion <= 28) {
      db.execSQL("ALTER TABLE Entity  add column action2_typ_id TEXT; ");
      db.execSQL("ALTER TABLE Entity  add column action2_info TEXT; ");
      db.execSQL("ALTER TABLE Entity  add column action2_url TEXT; ");
    }
  }



  private Long createEntity(Entity entity, SQLiteDatabase db) {
    ContentValues initialValues = mapToContentValues(entity);
    long rowId = db.insert(TABLE_ENTITY, null, initialValues);
    // SQLiteDatabase.insert returns -1 on failure, which becomes null here. Because remote_id is
    // declared INTEGER PRIMARY KEY, it aliases the SQLite rowid. The returned row id therefore
    // equals the stored remote_id.
    return (rowId != -1) ? rowId : null;
  }

  @Override
  public Long createEntity(Entity entity) {
    SQLiteDatabase db = null;
    Long entityRemoteId = null;
    try {
      db = this.getWritableDatabase();
      // The entity and all of its child rows are written in one transaction, so they are committed
      // or discarded together.
      db.beginTransaction();
      entityRemoteId = createEntity(entity, db);
      boolean res = true;
      if (entityRemoteId != null) {
        res = res && createEntityContent(entity.getContent(), db);
        res = res && createReviewSummaries(entity.getReviewSummaries(), db);
        res = res && createEntityEvents(entity.getEvents(), db);
        res = res && createEntitySearchableFacet(entity.getSearchableFacets(), db);
        res = res && createEntityGeo(entity.getGeo(), db);
      }

      // The row is committed only if the entity insert and every child insert succeed. Because of
      // short-circuiting, the first child helper that returns false skips the rest. In that case
      // the non-null id is still returned, even though endTransaction rolls the insert back.
      if (entityRemoteId != null && res) {
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      // the id of the inserted entity is still returned, even though the transaction is not committed
      Log.e(TAG, "Problem creating the entity.", e);
    } finally {
      if (db != null) {
        // The transaction may never have begun if getWritableDatabase threw. Ending an
        // unsuccessful transaction rolls back every insert made in it.
        if (db.inTransaction()) {
          db.endTransaction();
        }
        if (db.isOpen()) {
          // The database is closed after every call, so each createEntity opens its own
          // connection.
          db.close();
        }
      }
    }
    return entityRemoteId;
  }

  @Override
  public List<EntitySummary> findEntities() {
    return findEntities(null);
  }

	@Override
	public List<EntitySummary> findEntities(EntitySearchCriteria criteria) {
		// The caller always gets a list, never null. On failure it holds whatever rows were mapped
		// before the exception.
		List<EntitySummary> entities = new ArrayList<EntitySummary>();
		
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = getReadableDatabase();
			
			StringBuilder sql = new StringBuilder();
			List<String> columns = new ArrayList<String>();		
			// The sort uses the "entity_name" alias from the column list, so renaming that alias
			// breaks the ORDER BY. Nearby searches replace this sort.
			String sortColumn = "entity_name";
			
			Collections.addAll(columns, "a.remote_id", "a.name as entity_name", "a.entity_type_id", "a.business_status_id", "a.hours", "a.hours_typ_id",
					"a.disp_fmt_hours_id", "a.calc_open_today", "a.calc_open_trip_dates", "a.calc_todays_hours_date", "a.calc_todays_hours", "a.calc_todays_hours_description",
					"a.calc_todays_hours_typ_id", "a.calc_todays_hours_def_typ_id", "a.calc_next_hours_description", "a.calc_next_hours_trip_dates_description", "b.et_name as entity_type_name",
					"a.geo_latitude", "a.geo_longitude", "y.ts_name as subregion_name", "z.tr_name as region_name");
			
			// Outer joins keep entities that have no type or subregion; those name columns come
			// back null. The region is reached only through the subregion, so an entity without a
			// subregion also has no region name.
			sql.append(TABLE_ENTITY
					+ " a LEFT OUTER JOIN "
					+ TABLE_ENTITY_TYPE
					+ " b ON b.et_id = a.entity_type_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_SUBREGION
					+ " y ON y.ts_id = a.travel_subregion_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_REGION
					+ " z ON z.tr_id = y.ts_travel_region_id ");
			
			String selector = null;
			String[] selectionArgs = null;
			
			boolean findNearby = false;
			LatLng searchCoordinates = null;
			double milesRadius = 0;
			String limit = null;
			
			// With null criteria there is no WHERE clause and every entity is returned, sorted by
			// name.
			if (criteria != null) {
				StringBuilder whereClause = new StringBuilder();
				List<Object> whereArgs = new ArrayList<Object>();
				
				if (criteria.getSearchableFacetId() != null) {
					sql.append(" INNER JOIN " + TABLE_ENTITY_SEARCHABLE_FACET + " c ON c.entity_id = a.remote_id AND c.searchable_facet_id = ?");
					whereArgs.add(criteria.getSearchableFacetId());
				}
				
				if (criteria.getSearchableTagIds() != null && criteria.getSearchableTagIds().size() > 0) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.remote_id IN (select distinct sf.entity_id from EntitySearchableFacet sf");
					
					for (String searchableTagId : criteria.getSearchableTagIds()) {
						whereClause.append(" INNER JOIN EntitySearchableFacetTag sft1 ON sf.id = sft1.entity_searchable_facet_id AND sft1.searchable_tag_id = ?");
						whereArgs.add(searchableTagId);
					}
					
					whereClause.append(")");
				}
				
				if (criteria.isFindNearby()) {
					// Sorting by the squared difference gives the same order as sorting by its
					// square root, so SQL needs no sqrt. The difference is in raw degrees, so this
					// only orders rows roughly; the exact distance in miles is computed per row
					// below. For a search at (10, 20) and an entity at (13, 24), partial_distance
					// is 9 + 16 = 25.
					sortColumn = "partial_distance asc";
					
					// Add in some partial calculations so that we can use the basic distance formulas (something like "a^2 + b^2 = c^2") in SQL.
					columns.add("((? - a.geo_latitude) * (? - a.geo_latitude) + (? - a.geo_longitude) * (? - a.geo_longitude)) AS partial_distance");
					
					// A null nearby latitude or longitude throws here. The exception is caught
					// below, and an empty list is returned.
					String latitudeString = criteria.getFindNearbyLatitude().toString();
					String longitudeString = criteria.getFindNearbyLongitude().toString();
					
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					// Rows without coordinates are excluded because the loop builds a LatLng from
					// both values.
					whereClause.append("a.geo_latitude IS NOT NULL AND a.geo_longitude IS NOT NULL");
					
					Collections.addAll(whereArgs, latitudeString, latitudeString, longitudeString, longitudeString);
					
					// The limit is applied in SQL before the radius filter, so the result can hold
					// fewer rows than the limit.
					limit = String.valueOf(criteria.getFindNearbyRecordLimit());
					
					findNearby = true;
					searchCoordinates = new LatLng(criteria.getFindNearbyLatitude(), criteria.getFindNearbyLongitude());
					milesRadius = criteria.getFindNearbyMilesRadius();
				}
				
				if (criteria.getEntityTypeIds() != null && criteria.getEntityTypeIds().size() > 0) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.entity_type_id IN (?)");
					whereArgs.add(TextUtils.join(", ", criteria.getEntityTypeIds()));
				}
				
				if (criteria.getTravelSubregionId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.travel_subregion_id = ?");
					whereArgs.add(criteria.getTravelSubregionId());
				}
				
				if (criteria.getBusinessStatusIds() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}

					// The clause gets one placeholder per business status id.
					whereClause.append("a.business_status_id IN (" + makePlaceholders(criteria.getBusinessStatusIds().size()) + ")");
					whereArgs.addAll(criteria.getBusinessStatusIds());
				}
				
				if (criteria.getParentEntityRemoteId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.parent_remote_id = ?");
					whereArgs.add(criteria.getParentEntityRemoteId().toString());
				}

				// With no arguments, selectionArgs stays null.
				if (whereArgs.size() > 0) {
					selectionArgs = whereArgs.toArray(new String[0]);
				}

				if (whereClause.length() > 0) {
					selector = whereClause.toString();
				}
			}

			cursor = database.query(sql.toString(), columns.toArray(new String[0]), selector, selectionArgs, null, null, sortColumn, limit);

			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				if (findNearby) {
					Double latitude = getDoubleColumn(cursor, "geo_latitude");
					Double longitude = getDoubleColumn(cursor, "geo_longitude");
					LatLng entityCoordinates = new LatLng(latitude, longitude);
					
					double distanceInMiles = LatLngTool.distance(searchCoordinates, entityCoordinates, LengthUnit.MILE);
					// The radius is inclusive. A distance is set only in nearby mode.
					if (distanceInMiles <= milesRadius) {
						EntitySummary e = mapToEntitySummary(cursor);
						e.setDistance(distanceInMiles);
						entities.add(e);
					}
				} else {
					EntitySummary e = mapToEntitySummary(cursor);
					entities.add(e);
				}

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entities.", e);
		} finally {
			// The cursor is closed before the database it reads from.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}

		return entities;
	}

	@Override
	public List<EntitySummary> findRelatedEntities(RelatedEntitySearchCriteria criteria) {
		List<EntitySummary> entities = new ArrayList<EntitySummary>();
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = getReadableDatabase();

			StringBuilder sql = new StringBuilder();
			List<String> columns = new ArrayList<String>();
			String selector = null;
			String[] selectionArgs = null;

			Collections.addAll(columns, "a.remote_id", "a.name as entity_name", "a.entity_type_id", "a.description",
					"a.disp_fmt_hours_id", "b.et_name as entity_type_name", "a.geo_latitude",
					"a.geo_longitude", "y.ts_name as subregion_name", "z.tr_name as region_name", "a.rel1_typ_id");

			sql.append(TABLE_ENTITY
					+ " a LEFT OUTER JOIN "
					+ TABLE_ENTITY_TYPE
					+ " b ON b.et_id = a.entity_type_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_SUBREGION
					+ " y ON y.ts_id = a.travel_subregion_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_REGION
					+ " z ON z.tr_id = y.ts_travel_region_id ");

			if (criteria != null) {
				StringBuilder whereClause = new StringBuilder();
				List<Object> whereArgs = new ArrayList<Object>();
				
				StringBuilder orConditions = new StringBuilder();

				// Find child entities and entities related to this entity.
				if (criteria.getEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("a.parent_remote_id = ?");
					// The same id is bound twice, once for each placeholder.
					whereArgs.add(criteria.getEntityId().toString());
					
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("(a.rel1_entity_id = ?)");
					whereArgs.add(criteria.getEntityId().toString());
				}

				// Find parent from child entity.
				if (criteria.getParentEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("a.remote_id = ?");
					whereArgs.add(criteria.getParentEntityId().toString());
				}
				
				// Find related entity from entity.
				if (criteria.getRelatedEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("(a.remote_id = ?)");
					whereArgs.add(criteria.getRelatedEntityId().toString());
				}
				
				// The parentheses make the AND conditions below apply to every OR alternative.
				// Without them AND binds tighter and would filter only the last alternative.
				if (orConditions.length() > 0) {
					whereClause.append("(");
					whereClause.append(orConditions.toString());
					whereClause.append(")");
				}
				
				if (criteria.getEntityId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					// Excludes the source entity itself from its own related results.
					whereClause.append("a.remote_id <> ?");
					whereArgs.add(criteria.getEntityId().toString());
				}
				
				if (criteria.getBusinessStatusIds() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}

					whereClause.append("a.business_status_id IN (" + makePlaceholders(criteria.getBusinessStatusIds().size()) + ")");
					whereArgs.addAll(criteria.getBusinessStatusIds());
				}

				if (whereArgs.size() > 0) {
					selectionArgs = whereArgs.toArray(new String[0]);
				}

				if (whereClause.length() > 0) {
					selector = whereClause.toString();
				}
			}

			// There is no limit here, and results are ordered by name.
			cursor = database.query(sql.toString(),
					columns.toArray(new String[0]), selector, selectionArgs, null, null, "entity_name", null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				EntitySummary e = mapToEntitySummary(cursor);

				entities.add(e);

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the related entities.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}

		return entities;
	}

	// Builds the SQL for a taggable object search, combining entity and event results into one query.
	private String buildTaggableObjectSearchSql(TaggableObjectSearchCriteria taggableObjectSearchCriteria, List<String> selectionArgs) {
		// ORDER BY is applied to the whole UNION, so it can only name output aliases shared by
		// both halves (name, price_summary_price, field1, partial_distance). A find-nearby search
		// later replaces any sort chosen here.
		String orderBy = "name";
		if(taggableObjectSearchCriteria != null) {
			if(taggableObjectSearchCriteria.isSortByPrice()) {
				orderBy = "price_summary_price desc";
			} else if (taggableObjectSearchCriteria.isSortByProvider()) {
				orderBy = "field1";
			}
		}

		List<String> entityColumns = new ArrayList<String>();
		StringBuilder entityFrom = new StringBuilder();
		StringBuilder entityWhere = new StringBuilder();

		// The two SELECTs joined by UNION must list the same number of columns in the same order
		// under the same aliases. Any column added here needs a matching one in the event list, in
		// the same place.
		Collections.addAll(
				entityColumns,
				new String[] {
						"a.remote_id as id",
						"a.name as name",
						"'" + TaggableObject.TaggableObjectType.ENTITY + "' as taggable_type",
						"a.remote_id as entity_id",
						"b.et_id as type_id",
						"b.et_name as type_name",
						"y.ts_name as subregion_name",
						"z.tr_name as region_name",
						"a.description as description",
						"a.name as field1",
						"a.business_status_id as business_status",
						"a.calc_price_summary_name as price_summary_name",
						"a.calc_price_summary_price as price_summary_price",
						"a.calc_price_summary_price_includes_tax as price_summary_price_includes_tax",
						"a.calc_price_summary_formatted as calc_price_summary_formatted",
						"a.geo_latitude as geo_latitude",
						"a.geo_longitude as geo_longitude",
						"a.disp_fmt_hours_id as disp_fmt_hours_id",
						"a.hours as hours",
						"a.hours_typ_id as hours_typ_id",
						"a.calc_open_today as calc_open_today",
						"a.calc_open_trip_dates as calc_open_trip_dates",
						"a.calc_todays_hours as calc_todays_hours",
						"a.calc_todays_hours_date as calc_todays_hours_date",
						"a.calc_todays_hours_description as calc_todays_hours_description",
						"a.calc_todays_hours_typ_id as calc_todays_hours_typ_id",
						"a.calc_todays_hours_def_typ_id as calc_todays_hours_def_typ_id",
						"a.calc_next_hours_description as calc_next_hours_description",
						"a.calc_next_hours_trip_dates_description as calc_next_hours_trip_dates_description"
				}
		);

		// Every join is LEFT OUTER, so an entity with no type or subregion is still returned, with
		// nulls in those columns.
		entityFrom.append(TABLE_ENTITY + " a LEFT OUTER JOIN " + TABLE_ENTITY_TYPE + " b ON b.et_id = a.entity_type_id ");
		entityFrom.append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = a.travel_subregion_id ");
		entityFrom.append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id ");

		List<String> eventColumns = new ArrayList<String>();
		StringBuilder eventFrom = new StringBuilder();
		StringBuilder eventWhere = new StringBuilder();

		// Copies taken before any search filters are added; used for the provider lookup
		ArrayList<String> allColumns = new ArrayList<String>(entityColumns);
		// allColumns and allFrom hold no placeholders and no filters, so the provider query can
		// reuse them without adding selection arguments.
		StringBuilder allFrom = new StringBuilder(entityFrom);
		if(taggableObjectSearchCriteria != null && taggableObjectSearchCriteria.isRetrieveProviders()) {
			Collections.addAll(
					eventColumns,
					new String[] {
							"distinct(aa.entity_remote_id)"
					}
			);
		} else {
			Collections.addAll(
					eventColumns,
					new String[] {
							"aa.remote_id as id",
							"aa.name as name",
							"'" + TaggableObject.TaggableObjectType.EVENT + "' as taggable_type",
							"aa.entity_remote_id as entity_id",
							"bb.eet_id as type_id",
							"bb.eet_name as type_name", "yy.ts_name as subregion_name",
							"zz.tr_name as region_name",
							"aa.description as description",
							"ww.name as field1", "aa.status_id as business_status",
							"aa.calc_price_summary_name as price_summary_name",
							"aa.calc_price_summary_price as price_summary_price",
							"aa.calc_price_summary_price_includes_tax as price_summary_price_includes_tax",
							"aa.calc_price_summary_formatted as calc_price_summary_formatted",
							"xx.geo_latitude as geo_latitude",
							"xx.geo_longitude as geo_longitude",
							"aa.disp_fmt_hours_id as disp_fmt_hours_id",
							"aa.hours as hours",
							"aa.hours_typ_id as hours_typ_id",
							"aa.calc_open_today as calc_open_today",
							"aa.calc_open_trip_dates as calc_open_trip_dates",
							"aa.calc_todays_hours as calc_todays_hours",
							"aa.calc_todays_hours_date as calc_todays_hours_date",
							"aa.calc_todays_hours_description as calc_todays_hours_description",
							"aa.calc_todays_hours_typ_id as calc_todays_hours_typ_id",
							"aa.calc_todays_hours_def_typ_id as calc_todays_hours_def_typ_id",
							"aa.calc_next_hours_description as calc_next_hours_description",
							"aa.calc_next_hours_trip_dates_description as calc_next_hours_trip_dates_description"
					}
			);
		}
		// The event type join is INNER, unlike the entity side, so an event whose event_typ_id
		// matches no type row is left out. Alias ww is the owning entity and supplies field1,
		// business status, destination and promotions. Alias xx is the location entity and
		// supplies coordinates, subregion and region.
		eventFrom.append(TABLE_ENTITY_EVENT + " aa INNER JOIN " + TABLE_ENTITY_EVENT_TYPE + " bb ON bb.eet_id" +
				" = aa.event_typ_id ");
		eventFrom.append("LEFT OUTER JOIN " + TABLE_ENTITY + " ww ON ww.remote_id = aa.entity_remote_id" +
				" ");
		eventFrom.append("LEFT OUTER JOIN " + TABLE_ENTITY + " xx ON xx.remote_id = aa." +
				"derived_location_entity_remote_id ");
		eventFrom.append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " yy ON yy.ts_id = xx." +
				"travel_subregion_id ");
		eventFrom.append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " zz ON zz.tr_id = yy." +
				"ts_travel_region_id ");

		// The ? placeholders are bound by position in the final SQL text. Arguments are therefore
		// appended in the order their placeholders appear: entity SELECT, entity FROM, entity
		// WHERE, then the same three for events. Anything already in selectionArgs binds before
		// all of these. Literal text with no placeholder, such as the promotion joins or the
		// inlined time, may be appended out of order without shifting any argument.
		String limit = null;
		if (taggableObjectSearchCriteria != null) {
			// This value is written into the SQL as a literal rather than bound, so it adds no
			// selection argument. It is compared numerically with the stored start and end times,
			// so those columns must use the same scale.
			int currentLocalTimeHours = Helper.getCurrentLocalTimeInHoursMinutesAtDestination();
			if(taggableObjectSearchCriteria.isFindNearby()) {
				// A row limit is set only for find-nearby. It caps the combined result of both
				// halves, not each half.
				limit = String.valueOf(taggableObjectSearchCriteria.getFindNearbyRecordLimit());

				// This is the squared distance in degrees, with no square root. Sorting by it
				// gives the same order as true planar distance. For example, offsets of 0.03 and
				// 0.04 give 0.0009 + 0.0016 = 0.0025, the square of 0.05. The latitude and
				// longitude must be non-null when find-nearby is set, or toString throws.
				entityColumns.add("((? - a.geo_latitude) * (? - a.geo_latitude) + " +
						"(? - a.geo_longitude) * (? - a.geo_longitude)) AS partial_distance");

				String latitude = taggableObjectSearchCriteria.getFindNearbyLatitude().toString();
				String longitude = taggableObjectSearchCriteria.getFindNearbyLongitude().toString();
				// Rows without coordinates are left out, because their partial_distance would be
				// NULL.
				entityWhere.append("a.geo_latitude IS NOT NULL AND a.geo_longitude IS NOT NULL");
				Collections.addAll(selectionArgs, new String[] {latitude,latitude,longitude,longitude});

				orderBy = "partial_distance asc";
			}

			if (taggableObjectSearchCriteria.getSearchableFacetId() != null) {
				entityFrom.append("INNER JOIN " + TABLE_ENTITY_SEARCHABLE_FACET + " c ON c.entity_id = a.remote_id AND c.searchable_facet_id = ? ");
				selectionArgs.add(taggableObjectSearchCriteria.getSearchableFacetId());
			}

			if(taggableObjectSearchCriteria.getSearchableTagIds() != null && taggableObjectSearchCriteria.getSearchableTagIds().size() > 0) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				// Each tag adds its own join alias (sft1, sft2, ...), and every alias is tied to
				// the same sf.id. A single facet row must therefore carry every requested tag. An
				// empty or null tag set adds no filter.
				entityWhere.append("a.remote_id IN (select distinct sf.entity_id from EntitySearchableFacet sf");
				int i = 1;
				for (String searchableTagId : taggableObjectSearchCriteria.getSearchableTagIds()) {
					entityWhere.append(
						" INNER JOIN EntitySearchableFacetTag sft" + i + " ON sf.id = sft" + i +
						".entity_searchable_facet_id AND sft" + i + ".searchable_tag_id = ?"
					);
					selectionArgs.add(searchableTagId);
					i++;
				}
				entityWhere.append(")");
			}

			if(taggableObjectSearchCriteria.getTypeIds() != null && taggableObjectSearchCriteria.getTypeIds().size() > 0) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				// Only the first type ID is used; any further IDs are ignored. A value containing
				// % switches the test to a LIKE pattern match.
				String typeId = (String) taggableObjectSearchCriteria.getTypeIds().iterator().next();
				if(typeId.contains("%")) {
					entityWhere.append("a.entity_type_id LIKE ?");
					selectionArgs.add(typeId);
				} else {
					entityWhere.append("a.entity_type_id IN (?)");
					selectionArgs.add(typeId);
				}
			}

			if(taggableObjectSearchCriteria.getTravelSubregionId() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("a.travel_subregion_id = ?");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelSubregionId());
			}

			if(taggableObjectSearchCriteria.getTravelRegionId() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("z.tr_id = ?");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelRegionId());
			}

			if(taggableObjectSearchCriteria.getBusinessStatusIds() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				// One placeholder is added per status ID. The arguments follow the collection's
				// iteration order, which matches the placeholders one to one.
				entityWhere.append("a.business_status_id IN (" + makePlaceholders(taggableObjectSearchCriteria.getBusinessStatusIds().size()) + ")");
				selectionArgs.addAll(taggableObjectSearchCriteria.getBusinessStatusIds());
			}

			if(taggableObjectSearchCriteria.isOpenToday()) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				// When ignore_start is '1', a row still qualifies if the current time is before
				// today's end time. Otherwise, including when the flag is NULL, the current time
				// must be before today's start time.
				entityWhere.append("(a.calc_open_today = 'Y' AND ");
				entityWhere.append("((a.hours_today_ignore_start = '1' AND ");
				entityWhere.append(
						String.valueOf(currentLocalTimeHours) + " < a.calc_todays_hours_end_time) OR ");
				entityWhere.append("((a.hours_today_ignore_start = '0' OR a.hours_today_ignore_start IS NULL) AND ");
				entityWhere.append(
						String.valueOf(currentLocalTimeHours) + " < a.calc_todays_hours_start_time)))");
			}

			if(taggableObjectSearchCriteria.isOpenTripDates()) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("a.calc_open_trip_dates = 'Y'");
			}

			if(taggableObjectSearchCriteria.isCurrentPromotionPresent()) {
				// This is an INNER JOIN, so only entities with an active promotion remain. An
				// entity with several active promotions yields repeated rows, which UNION then
				// collapses. The status is written in as a literal, so no argument is added.
				entityFrom.append(
						" INNER JOIN EntityPromo ON ep_entity_remote_id = a.remote_id AND ep_status_id = '" + EntityPromoStatus.ACTIVE.toString() + "'");
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumAge() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				// Each bound is inclusive, and a row with no stored limit always passes. For
				// example, a minimum age of 10 keeps rows whose min_age is NULL or at most 10.
				entityWhere.append("(a.simple_entity_event_restrict_min_age IS NULL OR a.simple_entity_event_restrict_min_age <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumAge().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumAge() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("(a.simple_entity_event_restrict_max_age IS NULL OR a.simple_entity_event_restrict_max_age >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumAge().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumWeight() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("(a.simple_entity_event_restrict_min_weight IS NULL OR a.simple_entity_event_restrict_min_weight <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumWeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumWeight() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("(a.simple_entity_event_restrict_max_weight IS NULL OR a.simple_entity_event_restrict_max_weight >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumWeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumHeight() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("(a.simple_entity_event_restrict_min_height IS NULL OR a.simple_entity_event_restrict_min_height <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumHeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumHeight() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}

				entityWhere.append("(a.simple_entity_event_restrict_max_height IS NULL OR a.simple_entity_event_restrict_max_height >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumHeight().toString());
			}

			// Only the presence of a value is tested, not its content, so any non-null value
			// applies this filter. A row passes if its health text is NULL or does not contain the
			// substring.
			if (taggableObjectSearchCriteria.getRestrictionPregnant() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'preg') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionSwim() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'swim') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionBack() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				// Rows are excluded if the text contains either 'back' or 'surgery'.
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR (" +
						"instr(a.simple_entity_event_restrict_health, 'back') = 0" +
						" AND instr(a.simple_entity_event_restrict_health, 'surgery') = 0))");
			}

			if (taggableObjectSearchCriteria.getRestrictionHeart() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'heart') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionHeights() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'heights') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionMotion() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'motion') = 0)");
			}


			if (taggableObjectSearchCriteria.getTravelDestinationId() != null) {
				if(entityWhere.length() > 0) {
					entityWhere.append(" and ");
				}
				entityWhere.append("(a.travel_destination_id = ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelDestinationId());
			}

			if(taggableObjectSearchCriteria.isFindNearby()) {
				// These four arguments follow every entity-half argument, because the event SELECT
				// comes after the entity WHERE in the SQL.
				eventColumns.add("((? - xx.geo_latitude) * (? - xx.geo_latitude) + " +
						"(? - xx.geo_longitude) * (? - xx.geo_longitude)) AS partial_distance");

				String latitude = taggableObjectSearchCriteria.getFindNearbyLatitude().toString();
				String longitude = taggableObjectSearchCriteria.getFindNearbyLongitude().toString();

				eventWhere.append("xx.geo_latitude IS NOT NULL AND xx.geo_longitude IS NOT NULL");
				Collections.addAll(selectionArgs, new String[] {latitude,latitude,longitude,longitude});
			}

			if (taggableObjectSearchCriteria.getSearchableFacetId() != null) {
				eventFrom.append("INNER JOIN " + TABLE_EVENT_SEARCHABLE_FACET + " cc ON cc.event_id = aa." +
						"remote_id AND cc.searchable_facet_id = ? ");
				selectionArgs.add(taggableObjectSearchCriteria.getSearchableFacetId());
			}

			if(taggableObjectSearchCriteria.getSearchableTagIds() != null && taggableObjectSearchCriteria.getSearchableTagIds().size() > 0) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("aa.remote_id IN (select distinct sf.event_id from EventSearchableFacet sf");
				int i = 1;

				for (String searchableTagId : taggableObjectSearchCriteria.getSearchableTagIds()) {
					eventWhere.append(
							" INNER JOIN EventSearchableFacetTag sft" + i + " ON sf.id = sft" + i +
									".event_searchable_facet_id AND sft" + i + ".searchable_tag_id = ?"
					);
					selectionArgs.add(searchableTagId);
					i++;
				}

				eventWhere.append(")");
			}

			if(taggableObjectSearchCriteria.getTypeIds() != null && taggableObjectSearchCriteria.getTypeIds().size() > 0) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				String typeId = (String) taggableObjectSearchCriteria.getTypeIds().iterator().next();
				if(typeId.contains("%")) {
					eventWhere.append("aa.event_typ_id LIKE ?");
					selectionArgs.add(typeId);
				} else {
					eventWhere.append("aa.event_typ_id IN (?)");
					selectionArgs.add(typeId);
				}
			}

			if(taggableObjectSearchCriteria.getTravelSubregionId() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				// Event location filters use xx, the derived location entity, not the owning
				// entity ww.
				eventWhere.append("xx.travel_subregion_id = ?");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelSubregionId());
			}

			if(taggableObjectSearchCriteria.getTravelRegionId() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("zz.tr_id = ?");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelRegionId());
			}

			if(taggableObjectSearchCriteria.getBusinessStatusIds() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("ww.business_status_id IN (" + makePlaceholders(taggableObjectSearchCriteria.getBusinessStatusIds().size()) + ")");
				selectionArgs.addAll(taggableObjectSearchCriteria.getBusinessStatusIds());
			}

			// This filter is only reached when criteria are given. With null criteria, the event
			// half has no WHERE and returns closed events as well.
			if(eventWhere.length() > 0) {
				eventWhere.append(" and ");
			}

			// Closed events are always excluded
			eventWhere.append("(aa.status_id IS NULL OR aa.status_id <> 'CLOSED')");

			if(taggableObjectSearchCriteria.isOpenToday()) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.calc_open_today = 'Y' AND ");
				eventWhere.append("((aa.hours_today_ignore_start = '1' AND ");
				eventWhere.append(
						String.valueOf(currentLocalTimeHours) + " < aa.calc_todays_hours_end_time) OR ");
				eventWhere.append("((aa.hours_today_ignore_start = '0' OR aa.hours_today_ignore_start IS NULL) AND ");
				eventWhere.append(
						String.valueOf(currentLocalTimeHours) + " < aa.calc_todays_hours_start_time)))");
			}

			if(taggableObjectSearchCriteria.isOpenTripDates()) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("aa.calc_open_trip_dates = 'Y'");
			}

			if(taggableObjectSearchCriteria.isCurrentPromotionPresent()) {
				// Promotions for an event come from its owning entity ww. As on the entity side,
				// no argument is added.
				eventFrom.append(
						" INNER JOIN EntityPromo ON ep_entity_remote_id = ww.remote_id AND ep_status_id = '" + EntityPromoStatus.ACTIVE.toString() + "'");
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumAge() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_min_age IS NULL OR aa.restrict_min_age <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumAge().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumAge() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_max_age IS NULL OR aa.restrict_max_age >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumAge().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumWeight() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_min_weight IS NULL OR aa.restrict_min_weight <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumWeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumWeight() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_max_weight IS NULL OR aa.restrict_max_weight >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumWeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMinimumHeight() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_min_height IS NULL OR aa.restrict_min_height <= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMinimumHeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionMaximumHeight() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}

				eventWhere.append("(aa.restrict_max_height IS NULL OR aa.restrict_max_height >= ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getRestrictionMaximumHeight().toString());
			}

			if (taggableObjectSearchCriteria.getRestrictionPregnant() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR instr(aa.restrict_health, 'preg') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionSwim() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR instr(aa.restrict_health, 'swim') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionBack() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR (" +
						"instr(aa.restrict_health, 'back') = 0" +
						" AND instr(aa.restrict_health, 'surgery') = 0))");
			}

			if (taggableObjectSearchCriteria.getRestrictionHeart() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR instr(aa.restrict_health, 'heart') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionHeights() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR instr(aa.restrict_health, 'heights') = 0)");
			}

			if (taggableObjectSearchCriteria.getRestrictionMotion() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				eventWhere.append("(aa.restrict_health IS NULL OR instr(aa.restrict_health, 'motion') = 0)");
			}


			if (taggableObjectSearchCriteria.getTravelDestinationId() != null) {
				if(eventWhere.length() > 0) {
					eventWhere.append(" and ");
				}
				// The destination filter for events uses the owning entity's destination.
				eventWhere.append("(ww.travel_destination_id = ?)");
				selectionArgs.add(taggableObjectSearchCriteria.getTravelDestinationId());
			}
		}

		StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(TextUtils.join(", ", entityColumns));
		query.append(" FROM ").append(entityFrom.toString());
		if(entityWhere.length() > 0) {
			query.append(" WHERE ").append(entityWhere.toString());
		}
		// UNION, not UNION ALL, removes duplicate rows across and within both halves. An entity
		// and an event with the same remote id stay separate, because their taggable_type differs.
		query.append(" UNION ");

		// In provider mode, the second half returns the unfiltered entity rows of every entity
		// that owns a matching event. Its only arguments are those of the event subquery, which
		// follow the entity-half arguments.
		if (taggableObjectSearchCriteria != null && taggableObjectSearchCriteria.isRetrieveProviders()) {
			StringBuilder p2 = new StringBuilder();
			p2.append("SELECT ").append(TextUtils.join(", ", eventColumns));
			p2.append(" FROM ").append(eventFrom.toString());
			if (eventWhere.length() > 0) {
				p2.append(" WHERE ").append(eventWhere.toString());
			}

			query.append("SELECT ").append(TextUtils.join(", ", allColumns));
			query.append(" FROM ").append(allFrom.toString());
			query.append(" WHERE ").append("a.remote_id IN (" + p2.toString() + ")");

		} else {
			query.append("SELECT ").append(TextUtils.join(", ", eventColumns));
			query.append(" FROM ").append(eventFrom.toString());

			if (eventWhere.length() > 0) {
				query.append(" WHERE ").append(eventWhere.toString());
			}
		}
		
		// With null criteria, the query has no WHERE on the entity side, is ordered by name, and
		// has no limit.
		if(!TextUtils.isEmpty(orderBy)) {
			query.append(" ORDER BY ").append(orderBy);
		}

		if(!TextUtils.isEmpty(limit)) {
			query.append(" LIMIT ").append(limit);
		}

		return query.toString();
	}

    /**
     * Builds a UNION query listing the distinct entity types and event types that match the
     * criteria, and appends the bind values to params. The order of values added to params must
     * follow the order of the ? placeholders in the final text: entity facet join, entity WHERE,
     * event facet join, event WHERE. Moving any append or params.add out of step shifts every
     * later binding. When tsc is null no filters are added, params is left untouched and every
     * type reachable through the joins is returned.
     */
    private String buildTypeSummarySearchSql(TypeSearchCriteria tsc, List<String> params) {
        // create segments, placing all parameterized elements in their proper
        // order
        StringBuilder entitySql = new StringBuilder();
        StringBuilder entityWhere = new StringBuilder();
        // The entity type is a LEFT OUTER JOIN, so an entity with no matching type still yields a
        // row, with null type columns.
        entitySql.append(TABLE_ENTITY + " a LEFT OUTER JOIN " + TABLE_ENTITY_TYPE + " b ON b.et_id = a.entity_type_id ");
        entitySql.append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = a.travel_subregion_id ");
        entitySql.append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id ");
        StringBuilder eventSql = new StringBuilder();
        StringBuilder eventWhere = new StringBuilder();
        // The event type is an INNER JOIN, so events whose type row is missing drop out of the
        // event half.
        eventSql.append(TABLE_ENTITY_EVENT + " a INNER JOIN " + TABLE_ENTITY_EVENT_TYPE + " b ON b.eet_id = a.event_typ_id ");
        // Alias w is the event's owning entity and is used for business status and destination.
        // Alias x is the derived location entity and only feeds the subregion and region joins.
        eventSql.append("LEFT OUTER JOIN " + TABLE_ENTITY + " w ON w.remote_id = a.entity_remote_id ");
        eventSql.append("LEFT OUTER JOIN " + TABLE_ENTITY + " x ON x.remote_id = a.derived_location_entity_remote_id ");
        eventSql.append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = x.travel_subregion_id ");
        eventSql.append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id ");

        // only add where filters for non-null candidates
        if (tsc != null) {

            // calculate time once
            int localTime = Helper.getCurrentLocalTimeInHoursMinutesAtDestination();

            // ENTITY FILTERS (all entity parameters come before the event ones)

            // FILTER BY ENTITY FACET
            if (tsc.getSearchableFacetId() != null) {
                // This is appended after the region joins, so it follows them in the FROM clause.
                // Its parameter is added before any entity WHERE parameter, which matches the text
                // order because the FROM part is emitted before the WHERE part.
                entitySql.append("INNER JOIN " + TABLE_ENTITY_SEARCHABLE_FACET + " c ON c.entity_id = a.remote_id AND c.searchable_facet_id = ? ");
                params.add(tsc.getSearchableFacetId());
            }

            // FILTER BY ENTITY TAGS
            if (tsc.getSearchableTagIds() != null && tsc.getSearchableTagIds().size() > 0) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                // One facet row must carry every requested tag. Each tag adds its own INNER JOIN
                // against the same sf.id, so the tags are combined with AND, not OR.
                entityWhere.append("a.remote_id IN (select distinct sf.entity_id from EntitySearchableFacet sf");
                int i = 1;
                for (String tagId : tsc.getSearchableTagIds()) {
                    // The numbered alias keeps the joins distinct. With tags [t1, t2] this emits
                    // sft1 and sft2 and adds two parameters in that order.
                    entityWhere.append(" INNER JOIN EntitySearchableFacetTag sft" + i + " ON sf.id = sft" + i + ".entity_searchable_facet_id AND sft" + i
                            + ".searchable_tag_id = ?");
                    params.add(tagId);
                    i++;
                }
                entityWhere.append(")");
            }

            // FILTER BY BUSINESS STATUS
            if (tsc.getBusinessStatusIds() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                // Builds one placeholder per status id, so the number of values added to params
                // always equals the number of ? marks here.
                entityWhere.append("a.business_status_id IN (" + makePlaceholders(tsc.getBusinessStatusIds().size()) + ")");
                params.addAll(tsc.getBusinessStatusIds());
            }

            // FILTER BY OPEN TODAY
            if (tsc.isOpenToday()) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.calc_open_today = 'Y' AND ");
                entityWhere.append("((a.hours_today_ignore_start = '1' AND ");
                // The local time is written into the SQL as a literal, not bound, so it adds no
                // entry to params. When hours_today_ignore_start is '1' the row passes if now is
                // not past the end time. Otherwise the row passes only if now is not past the
                // start time.
                entityWhere.append(String.valueOf(localTime) + " <= a.calc_todays_hours_end_time) OR ");
                entityWhere.append("((a.hours_today_ignore_start = '0' OR a.hours_today_ignore_start IS NULL) AND ");
                entityWhere.append(String.valueOf(localTime) + " <= a.calc_todays_hours_start_time)))");
            }

            // FILTER BY OPEN TRIP DATES
            if (tsc.isOpenTripDates()) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("a.calc_open_trip_dates = 'Y'");
            }

            // FILTER BY RESTRICTION CRITERIA
            if (tsc.getRestrictionMinimumAge() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                // A null limit column means the row has no restriction and always passes. Limits
                // are bound as strings from toString().
                entityWhere.append("(a.simple_entity_event_restrict_min_age IS NULL OR a.simple_entity_event_restrict_min_age <= ?)");
                params.add(tsc.getRestrictionMinimumAge().toString());
            }
            if (tsc.getRestrictionMaximumAge() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_max_age IS NULL OR a.simple_entity_event_restrict_max_age >= ?)");
                params.add(tsc.getRestrictionMaximumAge().toString());
            }
            if (tsc.getRestrictionMinimumWeight() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_min_weight IS NULL OR a.simple_entity_event_restrict_min_weight <= ?)");
                params.add(tsc.getRestrictionMinimumWeight().toString());
            }
            if (tsc.getRestrictionMaximumWeight() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_max_weight IS NULL OR a.simple_entity_event_restrict_max_weight >= ?)");
                params.add(tsc.getRestrictionMaximumWeight().toString());
            }
            if (tsc.getRestrictionMinimumHeight() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_min_height IS NULL OR a.simple_entity_event_restrict_min_height <= ?)");
                params.add(tsc.getRestrictionMinimumHeight().toString());
            }
            if (tsc.getRestrictionMaximumHeight() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_max_height IS NULL OR a.simple_entity_event_restrict_max_height >= ?)");
                params.add(tsc.getRestrictionMaximumHeight().toString());
            }
            if (tsc.getRestrictionPregnant() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                // Only the presence of the criterion matters; its value is never read and no
                // parameter is added. instr is a case-sensitive substring test, so any health text
                // containing 'preg' excludes the row.
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'preg') = 0)");
            }
            if (tsc.getRestrictionSwim() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'swim') = 0)");
            }
            if (tsc.getRestrictionBack() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                // The back criterion excludes rows whose health text mentions either 'back' or
                // 'surgery'.
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR (instr(a.simple_entity_event_restrict_health, 'back') = 0 AND instr(a.simple_entity_event_restrict_health, 'surgery') = 0))");
            }
            if (tsc.getRestrictionHeart() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'heart') = 0)");
            }
            if (tsc.getRestrictionHeights() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'heights') = 0)");
            }
            if (tsc.getRestrictionMotion() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.simple_entity_event_restrict_health IS NULL OR instr(a.simple_entity_event_restrict_health, 'motion') = 0)");
            }

            // FILTER BY TRAVEL DESTINATION
            if (tsc.getTravelDestinationId() != null) {
                if (entityWhere.length() > 0) {
                    entityWhere.append(" and ");
                }
                entityWhere.append("(a.travel_destination_id = ?)");
                params.add(tsc.getTravelDestinationId());
            }

            // EVENT FILTERS

            // FILTER BY EVENT FACET
            if (tsc.getSearchableFacetId() != null) {
                // The event facet join is emitted after the whole entity half, so its parameter
                // has to be added only after all entity parameters.
                eventSql.append("INNER JOIN " + TABLE_EVENT_SEARCHABLE_FACET + " c ON c.event_id = a.remote_id AND c.searchable_facet_id = ? ");
                params.add(tsc.getSearchableFacetId());
            }

            // FILTER BY EVENT TAGS
            if (tsc.getSearchableTagIds() != null && tsc.getSearchableTagIds().size() > 0) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("a.remote_id IN (select distinct sf.event_id from EventSearchableFacet sf");
                int i = 1;
                for (String tagId : tsc.getSearchableTagIds()) {
                    eventWhere.append(" INNER JOIN EventSearchableFacetTag sft" + i + " ON sf.id = sft" + i + ".event_searchable_facet_id AND sft" + i
                            + ".searchable_tag_id = ?");
                    params.add(tagId);
                    i++;
                }
                eventWhere.append(")");
            }

            // FILTER BY BUSINESS STATUS
            if (tsc.getBusinessStatusIds() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                // Business status is taken from the owning entity w, because the event row has no
                // status column of its own here.
                eventWhere.append("w.business_status_id IN (" + makePlaceholders(tsc.getBusinessStatusIds().size()) + ")");
                params.addAll(tsc.getBusinessStatusIds());
            }

            // FILTER BY OPEN TODAY
            if (tsc.isOpenToday()) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                // This uses the same localTime as the entity half, so both halves judge "open
                // today" against one instant.
                eventWhere.append("(a.calc_open_today = 'Y' AND ");
                eventWhere.append("((a.hours_today_ignore_start = '1' AND ");
                eventWhere.append(String.valueOf(localTime) + " <= a.calc_todays_hours_end_time) OR ");
                eventWhere.append("((a.hours_today_ignore_start = '0' OR a.hours_today_ignore_start IS NULL) AND ");
                eventWhere.append(String.valueOf(localTime) + " <= a.calc_todays_hours_start_time)))");
            }

            // FILTER BY OPEN TRIP DATES
            if (tsc.isOpenTripDates()) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("a.calc_open_trip_dates = 'Y'");
            }

            // FILTER BY RESTRICTION CRITERIA
            if (tsc.getRestrictionMinimumAge() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                // The event columns use the restrict_* names, while the entity columns use the
                // simple_entity_event_restrict_* names. The comparison rules are the same.
                eventWhere.append("(a.restrict_min_age IS NULL OR a.restrict_min_age <= ?)");
                params.add(tsc.getRestrictionMinimumAge().toString());
            }
            if (tsc.getRestrictionMaximumAge() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_max_age IS NULL OR a.restrict_max_age >= ?)");
                params.add(tsc.getRestrictionMaximumAge().toString());
            }
            if (tsc.getRestrictionMinimumWeight() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_min_weight IS NULL OR a.restrict_min_weight <= ?)");
                params.add(tsc.getRestrictionMinimumWeight().toString());
            }
            if (tsc.getRestrictionMaximumWeight() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_max_weight IS NULL OR a.restrict_max_weight >= ?)");
                params.add(tsc.getRestrictionMaximumWeight().toString());
            }
            if (tsc.getRestrictionMinimumHeight() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_min_height IS NULL OR a.restrict_min_height <= ?)");
                params.add(tsc.getRestrictionMinimumHeight().toString());
            }
            if (tsc.getRestrictionMaximumHeight() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_max_height IS NULL OR a.restrict_max_height >= ?)");
                params.add(tsc.getRestrictionMaximumHeight().toString());
            }
            if (tsc.getRestrictionPregnant() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR instr(a.restrict_health, 'preg') = 0)");
            }
            if (tsc.getRestrictionSwim() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR instr(a.restrict_health, 'swim') = 0)");
            }
            if (tsc.getRestrictionBack() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR (instr(a.restrict_health, 'back') = 0 AND instr(a.restrict_health, 'surgery') = 0))");
            }
            if (tsc.getRestrictionHeart() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR instr(a.restrict_health, 'heart') = 0)");
            }
            if (tsc.getRestrictionHeights() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR instr(a.restrict_health, 'heights') = 0)");
            }
            if (tsc.getRestrictionMotion() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                eventWhere.append("(a.restrict_health IS NULL OR instr(a.restrict_health, 'motion') = 0)");
            }

            // FILTER BY TRAVEL DESTINATION
            if (tsc.getTravelDestinationId() != null) {
                if (eventWhere.length() > 0) {
                    eventWhere.append(" and ");
                }
                // Destination is taken from the owning entity w, not from the derived location x.
                eventWhere.append("(w.travel_destination_id = ?)");
                params.add(tsc.getTravelDestinationId());
            }
        }

        // build up the select
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        // add the ones we want out
        sql.append("distinct(b.et_id) as type_id, b.et_name as type_name, b.et_options as type_options");
        sql.append(" FROM ");
        sql.append(entitySql.toString());
        if (entityWhere.length() > 0) {
            sql.append(" WHERE ");
            sql.append(entityWhere.toString());
        }
        // UNION drops duplicate rows that appear in both halves. The aliases a, b, c, y and z are
        // reused and stay scoped to their own SELECT.
        sql.append(" UNION ");
        sql.append("SELECT ");
        // add the ones we want out
        sql.append("distinct(b.eet_id) as type_id, b.eet_name as type_name, b.eet_options as type_options");
        sql.append(" FROM ");
        sql.append(eventSql.toString());
        if (eventWhere.length() > 0) {
            sql.append(" WHERE ");
            sql.append(eventWhere.toString());
        }
        // check for order by
        if (!TextUtils.isEmpty("type_name")) {
            sql.append(" ORDER BY ");
            // ORDER BY binds to the result of the whole UNION, so it must name the shared alias
            // and not a table column.
            sql.append("type_name");
        }
        // check for limit
        if (!TextUtils.isEmpty(null)) {
            sql.append(" LIMIT ");
            sql.append((String) null);
        }
        return sql.toString();
    }

	/**
	 * Given a particular criteria, see if there is any results.  This will switch
	 * based on the TaggableObjectSearchCriteria to see if there is anything that
	 * matches based on the criteria values.
	 * @param taggableObjectSearchCriteria The criteria to use to perform the search.
	 */
	@Override
	public TaggableObjectSearchResult findTaggableObjects(TaggableObjectSearchCriteria taggableObjectSearchCriteria) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		TaggableObjectSearchResult searchResult = new TaggableObjectSearchResult();
		
		try {
			db = this.getReadableDatabase();					
			
			List<String> queryArgs = new ArrayList<String>();
			// The builder fills queryArgs with the bind values for the placeholders it writes into
			// the SQL. The list order must match the placeholder order.
			String sql = this.buildTaggableObjectSearchSql(taggableObjectSearchCriteria, queryArgs);
			
			Log.d(TAG, sql);
			
			// When there are no bind values, rawQuery is given null instead of an empty array.
			String[] queryArgArray = null;
			
			if(queryArgs.size() > 0) {
				queryArgArray = queryArgs.toArray(new String[]{});
			}
			
			cursor = db.rawQuery(sql.toString(), queryArgArray);
			
			// On an empty cursor isAfterLast is already true, so the loop body never runs and the
			// result stays empty.
			cursor.moveToFirst();
			
			// created lazily from the criteria on the first row that needs it
			LatLng searchLatLng = null;
			
			while(!cursor.isAfterLast())
			{				
				Long id = this.getLongColumn(cursor, "id");
				String name = this.getStringColumn(cursor, "name");
				String entityTypeId = this.getStringColumn(cursor, "type_id");
				String entityTypeName = this.getStringColumn(cursor, "type_name");
				Long entityId = this.getLongColumn(cursor, "entity_id");
				String taggableType = this.getStringColumn(cursor, "taggable_type");
				String subregionName = this.getStringColumn(cursor, "subregion_name");
				String regionName = this.getStringColumn(cursor, "region_name");
				String description = this.getStringColumn(cursor, "description");
				// For events, the owning entity's name comes from the field1 column.
				String entityName = this.getStringColumn(cursor, "field1");
				String businessStatus = this.getStringColumn(cursor, "business_status");
				String priceSummaryName = this.getStringColumn(cursor, "price_summary_name");
				Double priceSummaryPrice = this.getDoubleColumn(cursor, "price_summary_price");
				Boolean priceSummaryPriceIncludesTax = this.getBooleanColumn(cursor, "price_summary_price_includes_tax");
				String priceSummaryFormatted = this.getStringColumn(cursor, "calc_price_summary_formatted");
				String hours = this.getStringColumn(cursor, "hours");
				String hoursTypeString = this.getStringColumn(cursor, "hours_typ_id");
				HoursType hoursType = null;
				
				// Enum columns may be null. They are looked up only when present, and otherwise
				// stay null on the summary.
				if(hoursTypeString != null) {
					hoursType = EnumHelper.lookup(HoursType.class, hoursTypeString);							
				}
				
				String calculatedTodaysHours = this.getStringColumn(cursor, "calc_todays_hours");
				Integer calculatedTodaysHoursStartTime = this.getIntegerColumn(cursor, "calc_todays_hours_start_time");
				Integer calculatedTodaysHoursEndTime = this.getIntegerColumn(cursor, "calc_todays_hours_end_time");
				String calculatedTodaysHoursDate = this.getStringColumn(cursor, "calc_todays_hours_date");
				String calculatedTodaysHoursDescription = this.getStringColumn(cursor, "calc_todays_hours_description");
				String calculatedTodaysHoursTypeString = this.getStringColumn(cursor, "calc_todays_hours_typ_id");
				HoursType calculatedTodaysHoursType = null;
				if(calculatedTodaysHoursTypeString != null) {
					calculatedTodaysHoursType = EnumHelper.lookup(HoursType.class, calculatedTodaysHoursTypeString);					
				}
				Boolean calculatedIsOpenToday = this.getBooleanColumn(cursor, "calc_open_today");
				Boolean calculatedIsOpenTripDates = this.getBooleanColumn(cursor, "calc_open_trip_dates");
				String calculatedTodaysHoursDefinitionTypeId = this.getStringColumn(cursor, "calc_todays_hours_def_typ_id");
				HoursDefinitionType calculatedTodaysHoursDefinitionType = null;
				if(calculatedTodaysHoursDefinitionTypeId != null) {
					calculatedTodaysHoursDefinitionType = EnumHelper.lookup(HoursDefinitionType.class, calculatedTodaysHoursDefinitionTypeId);
				}
				String displayFormatHoursId = this.getStringColumn(cursor, "disp_fmt_hours_id");
				DisplayFormatHours displayFormatHours = null;
				if(displayFormatHoursId != null) {
					displayFormatHours = EnumHelper.lookup(DisplayFormatHours.class, displayFormatHoursId);
				}
				String calculatedNextHoursDescription = this.getStringColumn(cursor, "calc_next_hours_description");
				String calculatedNextHoursForTripDatesDescription = this.getStringColumn(cursor, "calc_next_hours_trip_dates_description");
				
				// valueOf throws on a null or unrecognised taggable_type. The catch below then
				// ends the whole loop, so later rows are not returned.
				TaggableObject.TaggableObjectType taggableObjectType = TaggableObject.TaggableObjectType.valueOf(taggableType);
				
				Double geoLatitude = this.getDoubleColumn(cursor, "geo_latitude");
				Double geoLongitude = this.getDoubleColumn(cursor, "geo_longitude");
				
				boolean outsideMilesRadius = false;
				Double distanceFromSearchLocation = null;
				// The radius limit is applied here in Java, after the query, rather than in the
				// SQL. A nearby search unboxes both coordinate columns, so they must be non-null
				// for every row.
				if(taggableObjectSearchCriteria.isFindNearby()) {					
					LatLng objectLatLng = new LatLng(geoLatitude, geoLongitude);
					if(searchLatLng == null) {
						searchLatLng = new LatLng(taggableObjectSearchCriteria.getFindNearbyLatitude(), taggableObjectSearchCriteria.getFindNearbyLongitude());
					}
					
					// Distance is in miles, so it is compared directly with
					// getFindNearbyMilesRadius. Example: a row 3.2 miles away with a radius of 2.5
					// is dropped.
					distanceFromSearchLocation = LatLngTool.distance(searchLatLng, objectLatLng, LengthUnit.MILE);
					// A null radius means no limit. The distance is still computed and stored on
					// the summary.
					if(taggableObjectSearchCriteria.getFindNearbyMilesRadius() != null && 
					   distanceFromSearchLocation > taggableObjectSearchCriteria.getFindNearbyMilesRadius()) {
						outsideMilesRadius = true;
					}
				}
				
				// Rows outside the radius are skipped, and so are rows whose type is neither
				// ENTITY nor EVENT.
				if(!outsideMilesRadius) {						
					if(TaggableObject.TaggableObjectType.ENTITY.equals(taggableObjectType)) 
					{
						EntitySummary entitySummary = new EntitySummary(id);
						entitySummary.setName(name);
						entitySummary.setEntityTypeId(entityTypeId);
						entitySummary.setEntityTypeName(entityTypeName);
						entitySummary.setRegionName(regionName);
						entitySummary.setSubregionName(subregionName);
						entitySummary.setDescription(description);
						entitySummary.setBusinessStatus(businessStatus);
						entitySummary.setGeoLatitude(geoLatitude);
						entitySummary.setGeoLongitude(geoLongitude);
						// Null unless this is a nearby search.
						entitySummary.setDistance(distanceFromSearchLocation);
						entitySummary.setPriceSummaryName(priceSummaryName);
						entitySummary.setPriceSummaryPrice(priceSummaryPrice);
						entitySummary.setPriceSummaryPriceIncludesTax(priceSummaryPriceIncludesTax);					
						entitySummary.setPriceSummaryFormatted(priceSummaryFormatted);
						entitySummary.setHours(hours);
						entitySummary.setHoursType(hoursType);
						entitySummary.setDisplayFormatHours(displayFormatHours);
						entitySummary.setTodaysHours(calculatedTodaysHours);
						entitySummary.setTodaysHoursStartTime(calculatedTodaysHoursStartTime);
						entitySummary.setTodaysHoursEndTime(calculatedTodaysHoursEndTime);
						entitySummary.setTodaysHoursDate(calculatedTodaysHoursDate);
						entitySummary.setTodaysHoursDefinitionType(calculatedTodaysHoursDefinitionType);
						entitySummary.setTodaysHoursDescription(calculatedTodaysHoursDescription);
						entitySummary.setTodaysHoursType(calculatedTodaysHoursType);
						entitySummary.setNextHoursDescription(calculatedNextHoursDescription);
						entitySummary.setNextHoursForTripDatesDescription(calculatedNextHoursForTripDatesDescription);
						entitySummary.setOpenToday(calculatedIsOpenToday);
						entitySummary.setOpenTripDates(calculatedIsOpenTripDates);
						
						searchResult.addTaggableObject(entitySummary);
					} else if(TaggableObject.TaggableObjectType.EVENT.equals(taggableObjectType)) {
						EntityEventSummary eventSummary = new EntityEventSummary(id);
						eventSummary.setName(name);
						eventSummary.setEventTypeId(entityTypeId);
						eventSummary.setEventTypeName(entityTypeName);
						eventSummary.setEntityId(entityId);
						eventSummary.setEntityName(entityName);
						eventSummary.setRegionName(regionName);
						eventSummary.setSubregionName(subregionName);
						eventSummary.setDescription(description);
						eventSummary.setBusinessStatus(businessStatus);
						eventSummary.setGeoLatitude(geoLatitude);
						eventSummary.setGeoLongitude(geoLongitude);
						eventSummary.setDistance(distanceFromSearchLocation);
						eventSummary.setPriceSummaryName(priceSummaryName);
						eventSummary.setPriceSummaryPrice(priceSummaryPrice);
						eventSummary.setPriceSummaryPriceIncludesTax(priceSummaryPriceIncludesTax);					
						eventSummary.setPriceSummaryFormatted(priceSummaryFormatted);
						eventSummary.setHours(hours);
						eventSummary.setHoursType(hoursType);
						eventSummary.setDisplayFormatHours(displayFormatHours);
						eventSummary.setTodaysHours(calculatedTodaysHours);
						eventSummary.setTodaysHoursStartTime(calculatedTodaysHoursStartTime);
						eventSummary.setTodaysHoursEndTime(calculatedTodaysHoursEndTime);
						eventSummary.setTodaysHoursDate(calculatedTodaysHoursDate);
						eventSummary.setTodaysHoursDefinitionType(calculatedTodaysHoursDefinitionType);
						eventSummary.setTodaysHoursDescription(calculatedTodaysHoursDescription);
						eventSummary.setTodaysHoursType(calculatedTodaysHoursType);
						eventSummary.setNextHoursDescription(calculatedNextHoursDescription);
						eventSummary.setNextHoursForTripDatesDescription(calculatedNextHoursForTripDatesDescription);
						eventSummary.setOpenToday(calculatedIsOpenToday);
						eventSummary.setOpenTripDates(calculatedIsOpenTripDates);
						
						// Set only when an event actually passes the radius filter, not merely
						// when the query returned one.
						searchResult.setEventPresent(true);
						searchResult.addTaggableObject(eventSummary);
					}
				}
				
				cursor.moveToNext();
			}		
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the taggable objects.", e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			// The database is closed after every call, and getReadableDatabase opens it again on
			// the next call.
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return searchResult;
	}
	
	@Override
	public List<EntityIdentifier> findEntityIdentifiers() {
		List<EntityIdentifier> entityIdentifierList = new ArrayList<EntityIdentifier>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();					
			cursor = db.query(TABLE_ENTITY, ENTITY_IDENTIFIER_COLUMNS, null, null, null, null, null);
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast())
			{
				EntityIdentifier entityResult = new EntityIdentifier();
				this.mapToEntityIdentifier(cursor, entityResult);					
				entityIdentifierList.add(entityResult);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity identifiers.", e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return entityIdentifierList;
	}
	
	private ContentValues mapToContentValues(PromoSourceSync sync) {				
		ContentValues contentValues = new ContentValues();					
		contentValues.put("pss_id", sync.getId());
		contentValues.put("pss_version", sync.getVersion());
		contentValues.put("pss_status", sync.getStatus());				
		
		return contentValues;						
	}
	
	private ContentValues mapToContentValues(EntitySync sync) {
		ContentValues contentValues = new ContentValues();					
		contentValues.put("es_id", sync.getId());
		contentValues.put("es_version", sync.getVersion());
		contentValues.put("es_status", sync.getStatus());	
		contentValues.put("es_data_status", sync.getDataStatus());
		contentValues.put("es_content_status", sync.getContentStatus());
		
		return contentValues;
	}
	
	private ContentValues mapToContentValues(PromoSource promoSource) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("ps_id", promoSource.getId());
		contentValues.put("ps_version", promoSource.getVersion());
		contentValues.put("ps_name", promoSource.getName());
		contentValues.put("ps_edition", promoSource.getEdition());
		contentValues.put("ps_source_type_id", promoSource.getSourceTypeId());
		
		return contentValues;
	}
	
	/**
	 * Column names here must match the ones read back in findTaggableObjects.
	 */
	private ContentValues mapToContentValues(CalculatedHoursSummary calculatedHoursSummary) {
		ContentValues queryParams = new ContentValues();
		
		queryParams.put("calc_todays_hours", 
				calculatedHoursSummary.getTodaysHours());
		queryParams.put("calc_todays_hours_start_time", 
				calculatedHoursSummary.getTodaysHoursStartTime());
		queryParams.put("calc_todays_hours_end_time", 
				calculatedHoursSummary.getTodaysHoursEndTime());
		queryParams.put("calc_todays_hours_date", 
				calculatedHoursSummary.getTodaysHoursDate());
		queryParams.put("calc_todays_hours_description", 
				calculatedHoursSummary.getTodaysHoursDescription());
		// The two type ids are stored as the enum's toString and are read back through
		// EnumHelper.lookup. When a type is null its key is left out entirely, so an update with
		// these values keeps the stored column unchanged instead of clearing it.
		if(calculatedHoursSummary.getTodaysHoursType() != null) {
			queryParams.put("calc_todays_hours_typ_id", 
					calculatedHoursSummary.getTodaysHoursType().toString());
		}
		if(calculatedHoursSummary.getTodaysHoursDefinitionType() != null) {				
			queryParams.put("calc_todays_hours_def_typ_id", 
					calculatedHoursSummary.getTodaysHoursDefinitionType().toString());
		}
		queryParams.put("calc_next_hours_description", 
				calculatedHoursSummary.getNextHoursDescription());
		queryParams.put("calc_next_hours_trip_dates_description", 
				calculatedHoursSummary.getNextHoursForTripDatesDescription());
		// Booleans are stored through Helper.convertFromBoolean and read back with
		// getBooleanColumn.
		queryParams.put("calc_open_today", 
				Helper.convertFromBoolean(calculatedHoursSummary.isOpenToday()));
		queryParams.put("calc_open_trip_dates", 
				Helper.convertFromBoolean(calculatedHoursSummary.isOpenTripDates()));
		// calc_skip_hours is written here but is not read by findTaggableObjects.
		queryParams.put("calc_skip_hours", Helper.convertFromBoolean(calculatedHoursSummary.getSkipHoursCalc()));
		
		return queryParams;
	}
	
	private ContentValues mapToContentValues(EntityPromo entityPromo) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("ep_id", entityPromo.getId());
		contentValues.put("ep_short_description", entityPromo.getShortDescription());
		contentValues.put("ep_long_description", entityPromo.getLongDescription());
		contentValues.put("ep_terms_conditions", entityPromo.getTermsConditions());
		contentValues.put("ep_instructions", entityPromo.getInstructions());
		contentValues.put("ep_publication_page", entityPromo.getPublicationPage());
		contentValues.put("ep_seq", entityPromo.getSequence());
		contentValues.put("ep_effective_date", entityPromo.getEffectiveDate());
		contentValues.put("ep_expiration_date", entityPromo.getExpirationDate());
		contentValues.put("ep_website_url", entityPromo.getWebsiteUrl());
		contentValues.put("ep_code", entityPromo.getCode());
		// The entity and content references are stored by remote id, while promo type and promo
		// source are stored by id. Each key is written only when its reference is present.
		if(entityPromo.getEntity() != null) {
			contentValues.put("ep_entity_remote_id", entityPromo.getEntity().getRemoteId());
		}
		if(entityPromo.getPromoType() != null) {
			contentValues.put("ep_promo_type_id", entityPromo.getPromoType().getId());
		}
		if(entityPromo.getPromoSource() != null) {
			contentValues.put("ep_promo_source_id", entityPromo.getPromoSource().getId());
		}
		if(entityPromo.getContent() != null) {
			contentValues.put("ep_content_id", entityPromo.getContent().getRemoteId());
		}						
		
		return contentValues;
	}
	
	/**
	 * Delegates to the two-argument overload, which fills the fresh ContentValues.
	 */
	private ContentValues mapToContentValues(Entity entity) {
		ContentValues contentValues = new ContentValues();
		this.mapToContentValues(entity, contentValues);
		
		return contentValues;
	}

    /**
     * Optional references and enums are put only when non-null, so on an update an unset reference
     * leaves the stored column as it was instead of clearing it. Plain fields are always put, so a
     * null plain field does write NULL.
     */
    private void mapToContentValues(Entity entity, ContentValues cv) {
        cv.put("remote_id", entity.getRemoteId());
        cv.put("version", entity.getVersion());
        cv.put("name", entity.getName());
        cv.put("description", entity.getDescription());
        cv.put("travel_destination_id", entity.getTravelDestinationId());
        if (entity.getBusinessStatus() != null) {
            cv.put("business_status_id", entity.getBusinessStatus().getId());
        }
        if (entity.getEntityType() != null) {
            cv.put("entity_type_id", entity.getEntityType().getId());
        }
        if (entity.getTravelSubregion() != null) {
            cv.put("travel_subregion_id", entity.getTravelSubregion().getId());
        }
        if (entity.getParent() != null) {
            // The parent is stored by remote id, so a parent that has no remote id yet writes NULL
            // here.
            cv.put("parent_remote_id", entity.getParent().getRemoteId());
        }
        cv.put("geo_latitude", entity.getGeoLatitude());
        cv.put("geo_longitude", entity.getGeoLongitude());
        cv.put("addr_address1", entity.getAddress1());
        cv.put("addr_address2", entity.getAddress2());
        cv.put("addr_city", entity.getCity());
        cv.put("addr_state", entity.getState());
        cv.put("addr_postal_code", entity.getPostalCode());
        cv.put("local_phone", entity.getLocalPhone());
        cv.put("toll_free_phone", entity.getTollFreePhone());
        cv.put("fax", entity.getFax());
        cv.put("email", entity.getEmail());
        cv.put("website_url", entity.getWebsiteUrl());
        cv.put("hours", entity.getHours());
        cv.put("hours_today_ignore_start", entity.getHoursTodayIgnoreStart());
        cv.put("facts", entity.getFacts());
        cv.put("facts_typ_id", entity.getFactsTypeId());
        cv.put("action2_typ_id", entity.getAction2TypeId());
        cv.put("action2_info", entity.getAction2Info());
        cv.put("action2_url", entity.getAction2Url());
        // Derived at write time from facts type and facts, so the stored summary stays in step
        // only if every change to either field is written through this method. mapToEntity does
        // not read this column back.
        cv.put("calc_price_summary_formatted", Helper.formatPriceSummary(entity.getFactsTypeId(), entity.getFacts()));
        if (entity.getDisplayFormatEntity() != null) {
            cv.put("disp_fmt_entity_id", entity.getDisplayFormatEntity().toString());
        }
        if (entity.getDisplayFormatHours() != null) {
            cv.put("disp_fmt_hours_id", entity.getDisplayFormatHours().toString());
        }
        if (entity.getHoursType() != null) {
            cv.put("hours_typ_id", entity.getHoursType().toString());
        }
        // Relationship id and type are written together, and only when a related entity exists.
        if (entity.getEntityRelationship1() != null) {
            cv.put("rel1_entity_id", entity.getEntityRelationship1().getRemoteId());
            cv.put("rel1_typ_id", entity.getEntityRelationship1Type());
        }
    }

    private ContentValues mapToContentValues(EntityType entityType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityType, cv);
        return cv;
    }

    private void mapToContentValues(EntityType entityType, ContentValues cv) {
        // The et_ prefix keeps these columns apart from Entity's bare id and name when the type
        // table is joined into an entity query. mapToEntityType reads the same names.
        cv.put("et_id", entityType.getId());
        cv.put("et_name", entityType.getName());
        cv.put("et_options", entityType.getOptions());
    }

    /**
     * Geo types use unprefixed id and name, as does VersionedData. Joining these rows into an
     * entity cursor would clash with Entity's name column.
     */
    private ContentValues mapToContentValues(EntityGeoType entityGeoType) {
        ContentValues cv = new ContentValues();
        cv.put("id", entityGeoType.getId());
        cv.put("name", entityGeoType.getName());
        return cv;
    }

    private ContentValues mapToContentValues(EntityEventType entityEventType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityEventType, cv);
        return cv;
    }

    private void mapToContentValues(EntityEventType entityEventType, ContentValues cv) {
        cv.put("eet_id", entityEventType.getId());
        cv.put("eet_name", entityEventType.getName());
        cv.put("eet_options", entityEventType.getOptions());
    }

    private ContentValues mapToContentValues(Referral referral) {
        ContentValues cv = new ContentValues();
        mapToContentValues(referral, cv);
        return cv;
    }

    private void mapToContentValues(Referral referral, ContentValues cv) {
        cv.put("ref_id", referral.getId());
        cv.put("ref_name", referral.getName());
    }

    private ContentValues mapToContentValues(VersionedData entityGeoType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityGeoType, cv);
        return cv;
    }

    private void mapToContentValues(VersionedData data, ContentValues cv) {
        cv.put("id", data.getId());
        cv.put("name", data.getName());
        cv.put("version", data.getVersion());
    }

    private PromoSourceSync mapToPromoSourceSync(Cursor cursor) {
        PromoSourceSync data = new PromoSourceSync();
        data.setId(getLongColumn(cursor, "pss_id"));
        data.setVersion(getLongColumn(cursor, "pss_version"));
        data.setStatus(getStringColumn(cursor, "pss_status"));
        return data;
    }

    private EntitySync mapToEntitySync(Cursor cursor) {
        EntitySync data = new EntitySync();
        data.setId(getLongColumn(cursor, "es_id"));
        data.setVersion(getLongColumn(cursor, "es_version"));
        data.setStatus(getStringColumn(cursor, "es_status"));
        data.setDataStatus(getStringColumn(cursor, "es_data_status"));
        data.setContentStatus(getStringColumn(cursor, "es_content_status"));
        return data;
    }

    private Entity mapToEntity(Cursor cursor) {
        Entity entity = new Entity();
        mapToEntity(cursor, entity);
        return entity;
    }

    /**
     * Fills the entity from one cursor row that may also carry joined columns. Entity fields use
     * bare names (remote_id, name, version) while joined type data is read through prefixed names
     * such as et_. A join that brings in a second bare name or version column would make these
     * lookups ambiguous.
     */
    private void mapToEntity(Cursor cursor, Entity entity) {
        entity.setRemoteId(getLongColumn(cursor, "remote_id"));
        entity.setVersion(getLongColumn(cursor, "version"));
        entity.setName(getStringColumn(cursor, "name"));
        entity.setDescription(getStringColumn(cursor, "description"));
        entity.setTravelDestinationId(getStringColumn(cursor, "travel_destination_id"));

        // The type object gets its id from the entity's own foreign key first, so it carries an id
        // even when the type table was not joined. mapToEntityType then adds name and options only
        // if et_id is present.
        String typeId = getStringColumn(cursor, "entity_type_id");
        if (typeId != null) {
            EntityType entityType = new EntityType(typeId);
            entity.setEntityType(entityType);
            mapToEntityType(cursor, entityType);
        }

        String subregionId = getStringColumn(cursor, "travel_subregion_id");
        if (subregionId != null) {
            TravelSubregion subregion = new TravelSubregion(subregionId);
            entity.setTravelSubregion(subregion);
            mapToTravelSubregion(cursor, subregion);
        }

        String businessStatusId = getStringColumn(cursor, "business_status_id");
        if (businessStatusId != null) {
            EntityBusinessStatus businessStatus = new EntityBusinessStatus(businessStatusId);
            entity.setBusinessStatus(businessStatus);
            mapToEntityBusinessStatus(cursor, businessStatus);
        }

        // The parent comes back as a stub holding only its remote id, matching how
        // parent_remote_id is written. Its other fields stay unset until loaded separately.
        Long parentRemoteId = getLongColumn(cursor, "parent_remote_id");
        if (parentRemoteId != null) {
            entity.setParent(new Entity(parentRemoteId));
        }

        // Enum columns hold the toString() text written by mapToContentValues. Renaming a constant
        // or changing its toString leaves existing rows holding text that no longer corresponds to
        // the enum.
        String displayFormatEntityId = getStringColumn(cursor, "disp_fmt_entity_id");
        if (displayFormatEntityId != null) {
            entity.setDisplayFormatEntity(EnumHelper.lookup(DisplayFormatEntity.class, displayFormatEntityId));
        }

        String displayFormatHoursId = getStringColumn(cursor, "disp_fmt_hours_id");
        if (displayFormatHoursId != null) {
            entity.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, displayFormatHoursId));
        }

        String hoursTypeId = getStringColumn(cursor, "hours_typ_id");
        if (hoursTypeId != null) {
            entity.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeId));
        }

        String entityAction2TypeId = getStringColumn(cursor, "action2_typ_id");
        String entityAction2Info = getStringColumn(cursor, "action2_info");
        String entityAction2Url = getStringColumn(cursor, "action2_url");

        entity.setAction2Info(entityAction2Info);
        entity.setAction2TypeId(entityAction2TypeId);
        entity.setAction2Url(entityAction2Url);

        // rel1_typ_id is read only when rel1_entity_id is set, which mirrors the write side: both
        // are stored or neither.
        Long rel1EntityId = getLongColumn(cursor, "rel1_entity_id");
        if (rel1EntityId != null) {
            entity.setEntityRelationship1(new Entity(rel1EntityId));
            entity.setEntityRelationship1Type(getStringColumn(cursor, "rel1_typ_id"));
        }

        // The simple_entity_event_* columns are not written by mapToContentValues(Entity). They
        // are filled only when the query supplies them and are null otherwise.
        entity.setSimpleEntityEventId(getLongColumn(cursor, "simple_entity_event_id"));
        entity.setSimpleEntityEventDetailTypeId(getStringColumn(cursor, "simple_entity_event_detail_typ_id"));
        entity.setSimpleEntityEventReservationUrl(getStringColumn(cursor, "simple_entity_event_reservation_url"));
        entity.setSimpleEntityEventReservationInfo(getStringColumn(cursor, "simple_entity_event_reservation_info"));
        entity.setSimpleEntityEventWebsiteUrl(getStringColumn(cursor, "simple_entity_event_website_url"));
        entity.setSimpleEntityEventRestrictionMinimumAge(getIntegerColumn(cursor, "simple_entity_event_restrict_min_age"));
        entity.setSimpleEntityEventRestrictionMaximumAge(getIntegerColumn(cursor, "simple_entity_event_restrict_max_age"));
        entity.setSimpleEntityEventRestrictionMinimumWeight(getIntegerColumn(cursor, "simple_entity_event_restrict_min_weight"));
        entity.setSimpleEntityEventRestrictionMaximumWeight(getIntegerColumn(cursor, "simple_entity_event_restrict_max_weight"));
        entity.setSimpleEntityEventRestrictionMinimumHeight(getIntegerColumn(cursor, "simple_entity_event_restrict_min_height"));
        entity.setSimpleEntityEventRestrictionMaximumHeight(getIntegerColumn(cursor, "simple_entity_event_restrict_max_height"));
        entity.setSimpleEntityEventRestrictionHealth(getStringColumn(cursor, "simple_entity_event_restrict_health"));

        entity.setGeoLatitude(getDoubleColumn(cursor, "geo_latitude"));
        entity.setGeoLongitude(getDoubleColumn(cursor, "geo_longitude"));
        entity.setAddress1(getStringColumn(cursor, "addr_address1"));
        entity.setAddress2(getStringColumn(cursor, "addr_address2"));
        entity.setCity(getStringColumn(cursor, "addr_city"));
        entity.setState(getStringColumn(cursor, "addr_state"));
        entity.setPostalCode(getStringColumn(cursor, "addr_postal_code"));
        entity.setLocalPhone(getStringColumn(cursor, "local_phone"));
        entity.setTollFreePhone(getStringColumn(cursor, "toll_free_phone"));
        entity.setFax(getStringColumn(cursor, "fax"));
        entity.setEmail(getStringColumn(cursor, "email"));
        entity.setWebsiteUrl(getStringColumn(cursor, "website_url"));
        entity.setHours(getStringColumn(cursor, "hours"));
        entity.setHoursTodayIgnoreStart(getBooleanColumn(cursor, "hours_today_ignore_start"));
        entity.setFactsTypeId(getStringColumn(cursor, "facts_typ_id"));
        entity.setFacts(getStringColumn(cursor, "facts"));

        // The calc_* values are taken as stored and not recomputed here.
        // mapToContentValues(Entity) does not write them either.
        entity.setSpecialHoursAvailable(getBooleanColumn(cursor, "calc_special_hours_available"));
        entity.setOpenToday(getBooleanColumn(cursor, "calc_open_today"));
        entity.setOpenTripDates(getBooleanColumn(cursor, "calc_open_trip_dates"));
        entity.setTodaysHours(getStringColumn(cursor, "calc_todays_hours"));
        entity.setTodaysHoursStartTime(getIntegerColumn(cursor, "calc_todays_hours_start_time"));
        entity.setTodaysHoursEndTime(getIntegerColumn(cursor, "calc_todays_hours_end_time"));
        entity.setTodaysHoursDate(getStringColumn(cursor, "calc_todays_hours_date"));
        entity.setTodaysHoursDescription(getStringColumn(cursor, "calc_todays_hours_description"));

        String calcTodaysHoursType = getStringColumn(cursor, "calc_todays_hours_typ_id");
        if (calcTodaysHoursType != null) {
            entity.setTodaysHoursType(EnumHelper.lookup(HoursType.class, calcTodaysHoursType));
        }

        String calcTodaysHoursDefinitionType = getStringColumn(cursor, "calc_todays_hours_def_typ_id");
        if (calcTodaysHoursDefinitionType != null) {
            entity.setTodaysHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, calcTodaysHoursDefinitionType));
        }

        entity.setNextHoursDescription(getStringColumn(cursor, "calc_next_hours_description"));
        entity.setNextHoursForTripDatesDescription(getStringColumn(cursor, "calc_next_hours_trip_dates_description"));
    }

    private EntityDeal mapToEntityDeal(Cursor cursor) {
        EntityDeal entityDeal = new EntityDeal();
        mapToEntityDeal(cursor, entityDeal);
        return entityDeal;
    }

    /**
     * Deal columns are read by bare names (remote_id, version, status), so the cursor must come
     * from the deal table alone or alias its columns to these names. The owning entity is restored
     * as a stub carrying only its remote id.
     */
    private void mapToEntityDeal(Cursor cursor, EntityDeal entityDeal) {
        entityDeal.setId(getLongColumn(cursor, "remote_id"));
        entityDeal.setVersion(getLongColumn(cursor, "version"));
        entityDeal.setShortDescription(getStringColumn(cursor, "short_description"));
        entityDeal.setLongDescription(getStringColumn(cursor, "long_description"));
        entityDeal.setTermsConditions(getStringColumn(cursor, "terms_conditions"));
        entityDeal.setInstructions(getStringColumn(cursor, "instructions"));
        entityDeal.setStatus(getStringColumn(cursor, "status"));
        entityDeal.setType(getStringColumn(cursor, "type"));
        entityDeal.setReservationsLimit(getLongColumn(cursor, "reservations_limit"));
        entityDeal.setReservationsAvailable(getLongColumn(cursor, "reservations_available"));

        Long entityRemoteId = getLongColumn(cursor, "entity_remote_id");
        if (entityRemoteId != null) {
            entityDeal.setEntity(new Entity(entityRemoteId));
        }
    }

    /**
     * Uses the same bare remote_id and status names as deals, so deal and reservation columns
     * cannot share one cursor unaliased. The deal is attached as a stub with only its remote id.
     */
    private EntityDealReservation mapToEntityDealReservation(Cursor cursor) {
        EntityDealReservation entityDealReservation = new EntityDealReservation();
        entityDealReservation.setId(getLongColumn(cursor, "remote_id"));
        entityDealReservation.setStatus(getStringColumn(cursor, "status"));
        entityDealReservation.setReservationSequenceNumber(getLongColumn(cursor, "reservation_seq_number"));

        Long entityDealRemoteId = getLongColumn(cursor, "entity_deal_remote_id");
        if (entityDealRemoteId != null) {
            entityDealReservation.setEntityDeal(new EntityDeal(entityDealRemoteId));
        }
        return entityDealReservation;
    }

    /**
     * Sets only the identity pair; the caller's other fields are untouched.
     */
    private void mapToEntityIdentifier(Cursor cursor, EntityIdentifier entity) {
        entity.setRemoteId(getLongColumn(cursor, "remote_id"));
        entity.setVersion(getLongColumn(cursor, "version"));
    }

    private EntityType mapToEntityType(Cursor cursor) {
        EntityType entityType = new EntityType();
        mapToEntityType(cursor, entityType);
        return entityType;
    }

    /**
     * Fields are set only when et_id is present. A cursor without the type join therefore leaves
     * an id already set from entity_type_id in place instead of overwriting it with null.
     */
    private void mapToEntityType(Cursor cursor, EntityType entityType) {
        String typeId = getStringColumn(cursor, "et_id");
        if (typeId != null) {
            entityType.setId(typeId);
            entityType.setName(getStringColumn(cursor, "et_name"));
            entityType.setOptions(getStringColumn(cursor, "et_options"));
        }
    }

    private EntityEventType mapToEntityEventType(Cursor cursor) {
        EntityEventType entityEventType = new EntityEventType();
        mapToEntityEventType(cursor, entityEventType);
        return entityEventType;
    }

    /**
     * Same guard as for entity types: without eet_id the object is left as it was.
     */
    private void mapToEntityEventType(Cursor cursor, EntityEventType entityEventType) {
        String typeId = getStringColumn(cursor, "eet_id");
        if (typeId != null) {
            entityEventType.setId(typeId);
            entityEventType.setName(getStringColumn(cursor, "eet_name"));
            entityEventType.setOptions(getStringColumn(cursor, "eet_options"));
        }
    }

    private Referral mapToReferral(Cursor cursor) {
        Referral referral = new Referral();
        mapToReferral(cursor, referral);
        return referral;
    }

    /**
     * Without ref_id the referral is left as it was, so a missing join does not null an existing
     * id.
     */
    private void mapToReferral(Cursor cursor, Referral referral) {
        String id = getStringColumn(cursor, "ref_id");
        if (id != null) {
            referral.setId(id);
            referral.setName(getStringColumn(cursor, "ref_name"));
        }
    }

    private VersionedData mapToVersionedData(Cursor cursor) {
        VersionedData data = new VersionedData();
        mapToVersionedData(cursor, data);
        return data;
    }

    private void mapToVersionedData(Cursor cursor, VersionedData data) {
        data.setId(getLongColumn(cursor, "id"));
        data.setName(getStringColumn(cursor, "name"));
        data.setVersion(getLongColumn(cursor, "version"));
    }

    private ContentValues mapToContentValues(EntityContent entityContent) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityContent, cv);
        return cv;
    }

    private ContentValues mapToContentValues(EntityVerification entityVerification) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityVerification, cv);
        return cv;
    }

    /**
     * ev_entity_remote_id is left out when the entity or its remote id is null. An update then
     * keeps any previously stored link instead of nulling it.
     */
    private void mapToContentValues(EntityVerification entityVerification, ContentValues cv) {
        cv.put("ev_remote_id", entityVerification.getRemoteId());
        if (entityVerification.getEntity() != null) {
            if (entityVerification.getEntity().getRemoteId() != null) {
                cv.put("ev_entity_remote_id", entityVerification.getEntity().getRemoteId());
            }
        }
        cv.put("ev_status_id", entityVerification.getStatusId());
        cv.put("ev_notes", entityVerification.getNotes());
        cv.put("ev_ent_name", entityVerification.getEntityName());
        cv.put("ev_img_local", entityVerification.getImageLocalLocation());
        cv.put("ev_img_remote", entityVerification.getImageRemoteLocation());
        cv.put("ev_img_remote_typ", entityVerification.getImageRemoteLocationType());
        cv.put("ev_addr_address1", entityVerification.getAddress1());
        cv.put("ev_addr_city", entityVerification.getCity());
        cv.put("ev_geo_latitude", entityVerification.getGeoLatitude());
        cv.put("ev_geo_longitude", entityVerification.getGeoLongitude());
        cv.put("ev_local_phone", entityVerification.getLocalPhone());
    }

    private ContentValues mapToContentValues(EntityVerificationDetail entityVerificationDetail) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityVerificationDetail, cv);
        return cv;
    }

    private void mapToContentValues(EntityVerificationDetail entityVerificationDetail, ContentValues cv) {
        cv.put("evd_remote_id", entityVerificationDetail.getRemoteId());
        if (entityVerificationDetail.getVerification() != null) {
            if (entityVerificationDetail.getVerification().getRemoteId() != null) {
                cv.put("evd_verification_remote_id", entityVerificationDetail.getVerification().getRemoteId());
            }
        }
        cv.put("evd_type_id", entityVerificationDetail.getVerifyTypeId());
        cv.put("evd_notes", entityVerificationDetail.getNotes());
        // The stored form of the flag is whatever Helper.convertFromBoolean produces, so whatever
        // reads it must decode it the same way.
        cv.put("evd_verified", Helper.convertFromBoolean(entityVerificationDetail.isVerified()));
        cv.put("evd_verified_date", entityVerificationDetail.getVerifiedDate());
    }

    /**
     * The entity's remote id is put whenever the entity is set, even if that id is null. An update
     * then writes NULL to ec_entity_remote_id, unlike the verification mappers, which skip the
     * column.
     */
    private void mapToContentValues(EntityContent entityContent, ContentValues cv) {
        cv.put("ec_remote_id", entityContent.getRemoteId());
        if (entityContent.getEntity() != null) {
            cv.put("ec_entity_remote_id", entityContent.getEntity().getRemoteId());
        }
        cv.put("ec_name", entityContent.getName());
        cv.put("ec_type", entityContent.getType());
        cv.put("ec_sequence", entityContent.getSequence());
        cv.put("ec_offline", Helper.convertFromBoolean(entityContent.getOffline()));
        cv.put("ec_third_party_content", Helper.convertFromBoolean(entityContent.getThirdPartyContent()));
        cv.put("ec_third_party_content_id", entityContent.getThirdPartyContentId());
        cv.put("ec_content_source_id", entityContent.getContentSourceId());
        cv.put("ec_content_source_url", entityContent.getContentSourceUrl());
        cv.put("ec_last_verified_date", entityContent.getLastVerifiedDate());
    }

    private ContentValues mapToContentValues(EntityGeo entityGeo) {
        ContentValues cv = new ContentValues();
        cv.put("remote_id", entityGeo.getRemoteId());
        if (entityGeo.getEntity() != null) {
            cv.put("entity_remote_id", entityGeo.getEntity().getRemoteId());
        }
        cv.put("name", entityGeo.getName());
        cv.put("details", entityGeo.getDetails());
        if (entityGeo.getType() != null) {
            cv.put("type", entityGeo.getType().getId());
        }
        cv.put("sequence", entityGeo.getSequence());
        cv.put("geo_latitude", entityGeo.getGeoLatitude());
        cv.put("geo_longitude", entityGeo.getGeoLongitude());
        return cv;
    }

    @Override
    public boolean deleteAllEntities() {
        return deleteAll(TABLE_ENTITY, "entities");
    }

    private Integer getIntegerColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index);
    }

    private Long getLongColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getLong(index);
    }

    private Double getDoubleColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getDouble(index);
    }

    /**
     * Parsed from the text form so the value is not rounded through a double. Text that is not a
     * valid number makes the BigDecimal constructor throw NumberFormatException.
     */
    private BigDecimal getBigDecimalColumn(Cursor cursor, String colName) {
        String valueText = getStringColumn(cursor, colName);
        if (valueText == null) {
            return null;
        }
        return new BigDecimal(valueText);
    }

    private Float getFloatColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getFloat(index);
    }

    /**
     * Every column reader returns null both when the cursor lacks the column (getColumnIndex gives
     * -1) and when the stored value is SQL NULL. This lets the mapTo methods run against queries
     * that select only some columns or skip a join: absent columns leave the field null instead of
     * throwing.
     */
    private String getStringColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /**
     * Passes null to Helper.convertToBoolean both when the cursor has no such column (index -1)
     * and when the value is SQL NULL, so those two cases cannot be told apart here.
     */
    private Boolean getBooleanColumn(final Cursor cursor, final String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        return Helper.convertToBoolean(columnIndex >= 0 && !cursor.isNull(columnIndex) ? cursor.getString(columnIndex) : null);
    }

    @Override
    public String createEntityType(EntityType entityType) {
        String result = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            ContentValues values = this.mapToContentValues(entityType);
            // insert reports failure by returning -1, for example on a duplicate key, rather than
            // by throwing, so the row id has to be checked.
            long rowId = writableDatabase.insert(TABLE_ENTITY_TYPE, null, values);
            if (rowId != -1) {
                // The returned id is the caller-assigned et id, not the SQLite row id; null means
                // the insert failed.
                result = entityType.getId();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem creating the entity type.", exception);
        } finally {
            // Closing after every call means the next getWritableDatabase call has to open the
            // database again.
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
        }
        return result;
    }

    @Override
    public void deleteEntityType(final String entityTypeId, boolean usedInTravelGuide) {
        // A type still used in the travel guide is silently kept, and nothing tells the caller the
        // delete was skipped. Exceptions from the delete reach the caller here, and the database
        // is left open.
        if (!usedInTravelGuide) {
            String[] selectionArgs = { entityTypeId };
            getWritableDatabase().delete(TABLE_ENTITY_TYPE, "et_id = ?", selectionArgs);
        }
    }
    
    @Override
    public boolean deleteAllEntityTypes() {
        return deleteAll(TABLE_ENTITY_TYPE, "entity types");
    }

    @Override
    public boolean deleteAllEntityGeoTypes() {
        return deleteAll(TABLE_ENTITY_GEO_TYPE, "entity geo types");
    }
    
    @Override
    public boolean deleteAllEntityGeos() {
        return deleteAll(TABLE_ENTITY_GEO, "entity geos");
    }
    
    @Override
    public String createEntityGeoType(EntityGeoType entityGeoType) {
        String result = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            ContentValues values = this.mapToContentValues(entityGeoType);
            long rowId = writableDatabase.insert(TABLE_ENTITY_GEO_TYPE, null, values);
            if (rowId != -1) {
                result = entityGeoType.getId();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem creating the entity geo type.", exception);
        } finally {
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
        }
        return result;
    }

    private boolean deleteAll(final String tableName, final String name) {
        boolean result = false;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            // A null where clause removes every row. The row count is ignored, so an already empty
            // table still counts as success.
            writableDatabase.delete(tableName, null, null);
            // Only an exception makes this method return false.
            result = true;
        } catch (Exception exception) {
            Log.e(TAG, "Problem deleting the " + name + ".", exception);
        } finally {
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
        }
        return result;
    }
    
    @Override
    public EntityType findEntityType(String entityTypeId) {
        EntityType result = null;
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.getReadableDatabase();
            String[] selectionArgs = { entityTypeId };
            cursor = readableDatabase.query(TABLE_ENTITY_TYPE, null, "et_id = ?", selectionArgs, null, null, null);
            // If several rows share the id, only the first is mapped. No row gives null.
            if (cursor.moveToFirst()) {
                result = this.mapToEntityType(cursor);
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem finding the entity type.", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (readableDatabase != null && readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        }
        return result;
    }

    @Override
    public List<EntityType> findEntityTypes() {
        List<EntityType> result = new ArrayList<EntityType>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.getReadableDatabase();
            cursor = readableDatabase.query(TABLE_ENTITY_TYPE, null, null, null, null, null, "et_name");
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // does not run and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityType entityType = this.mapToEntityType(cursor);
                result.add(entityType);
                cursor.moveToNext();
            }
        } catch (Exception exception) {
            // Rows mapped before the failure stay in the list, so the caller may get a partial
            // result rather than an empty one.
            Log.e(TAG, "Problem finding the entity types.", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (readableDatabase != null && readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        }
        return result;
    }
    
    @Override
    public String createTravelSubregion(TravelSubregion travelSubregion) {
        String result = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            ContentValues values = this.mapToContentValues(travelSubregion);
            long rowId = writableDatabase.insert(TABLE_TRAVEL_SUBREGION, null, values);
            if (rowId != -1) {
                result = travelSubregion.getId();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem creating the travel subregion.", exception);
        } finally {
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
        }
        return result;
    }
    
    private ContentValues mapToContentValues(TravelSubregion travelSubregion) {
        ContentValues result = new ContentValues();
        this.mapToContentValues(travelSubregion, result);
        return result;
    }
    
    private void mapToContentValues(TravelSubregion travelSubregion, ContentValues values) {
        values.put("ts_id", travelSubregion.getId());
        values.put("ts_name", travelSubregion.getName());
        values.put("ts_sequence", travelSubregion.getSequence());
        // Without a region the ts_travel_region_id column is left out of the insert, so the
        // table's column default applies.
        if (travelSubregion.getRegion() != null) {
            values.put("ts_travel_region_id", travelSubregion.getRegion().getId());
        }
    }

    private TravelSubregion mapToTravelSubregion(Cursor cursor) {
        TravelSubregion result = new TravelSubregion();
        this.mapToTravelSubregion(cursor, result);
        return result;
    }

    private void mapToTravelSubregion(Cursor cursor, TravelSubregion travelSubregion) {
        travelSubregion.setId(this.getStringColumn(cursor, "ts_id"));
        travelSubregion.setName(this.getStringColumn(cursor, "ts_name"));
        travelSubregion.setSequence(this.getIntegerColumn(cursor, "ts_sequence"));
        // A region is attached only when the row names one. Otherwise getRegion stays unset.
        String regionId = this.getStringColumn(cursor, "ts_travel_region_id");
        if (regionId != null) {
            // The id is set before mapping so that mapToTravelRegion keeps the ts_travel_region_id
            // value instead of reading tr_id.
            TravelRegion region = new TravelRegion(regionId);
            travelSubregion.setRegion(region);
            // The region's other fields come from tr_ columns in this same cursor row.
            // findTravelSubregions queries the subregion table alone, so they are filled only as
            // far as that row carries them.
            this.mapToTravelRegion(cursor, region);
        }
    }
    
    private ContentValues mapToContentValues(FactType factType) {
        ContentValues result = new ContentValues();
        result.put("ft_id", factType.getId());
        result.put("ft_name", factType.getName());
        return result;
    }

    private ContentValues mapToContentValues(FactCategoryDefinition factCategoryDefinition) {
        ContentValues result = new ContentValues();
        result.put("fcd_id", factCategoryDefinition.getId());
        result.put("fcd_name", factCategoryDefinition.getName());
        result.put("fcd_sequence", factCategoryDefinition.getSequence());
        if (factCategoryDefinition.getFactType() != null) {
            // The column name fcd_fact_typ_id differs from the ft_ prefix used for the fact type
            // table itself.
            result.put("fcd_fact_typ_id", factCategoryDefinition.getFactType().getId());
        }
        return result;
    }

    private ContentValues mapToContentValues(FactDefinition factDefinition) {
        ContentValues result = new ContentValues();
        result.put("fd_id", factDefinition.getId());
        result.put("fd_code", factDefinition.getCode());
        result.put("fd_name", factDefinition.getName());
        result.put("fd_sequence", factDefinition.getSequence());
        if (factDefinition.getCategory() != null) {
            result.put("fd_fact_cat_def_id", factDefinition.getCategory().getId());
        }
        return result;
    }

    private ContentValues mapToContentValues(TravelRegion travelRegion) {
        ContentValues result = new ContentValues();
        this.mapToContentValues(travelRegion, result);
        return result;
    }
    
    private void mapToContentValues(TravelRegion travelRegion, ContentValues values) {
        values.put("tr_id", travelRegion.getId());
        values.put("tr_name", travelRegion.getName());
        values.put("tr_sequence", travelRegion.getSequence());
        values.put("tr_travel_destination_id", travelRegion.getTravelDestinationId());
    }    
    
    /**
     * The searchable tables use unprefixed column names such as id and name, unlike the prefixed
     * columns elsewhere in this class.
     */
    private ContentValues mapToContentValues(SearchableFacet facet) {
        ContentValues result = new ContentValues();
        result.put("id", facet.getId());
        result.put("name", facet.getName());
        return result;
    }

    private ContentValues mapToContentValues(SearchableTagCategory tagCategory) {
        ContentValues result = new ContentValues();
        result.put("id", tagCategory.getId());
        result.put("name", tagCategory.getName());
        if (tagCategory.getFacet() != null) {
            result.put("facet_id", tagCategory.getFacet().getId());
        }
        return result;
    }

    private ContentValues mapToContentValues(SearchableTag tag) {
        ContentValues result = new ContentValues();
        result.put("id", tag.getId());
        result.put("name", tag.getName());
        result.put("options", tag.getOptions());
        if (tag.getTagCategory() != null) {
            result.put("tag_category_id", tag.getTagCategory().getId());
        }
        return result;
    }

    private TravelRegion mapToTravelRegion(Cursor cursor) {
        TravelRegion result = new TravelRegion();
        this.mapToTravelRegion(cursor, result);
        return result;
    }
    
    private void mapToTravelRegion(Cursor cursor, TravelRegion travelRegion) {
        // An id that is already set wins over tr_id. This lets a subregion row supply the region
        // id through its own foreign key column.
        if (travelRegion.getId() == null) {
            travelRegion.setId(this.getStringColumn(cursor, "tr_id"));
        }
        travelRegion.setName(this.getStringColumn(cursor, "tr_name"));
        travelRegion.setSequence(this.getIntegerColumn(cursor, "tr_sequence"));
        travelRegion.setTravelDestinationId(this.getStringColumn(cursor, "tr_travel_destination_id"));
    }
    
    @Override
    public boolean deleteAllTravelSubregions() {
        return deleteAll(TABLE_TRAVEL_SUBREGION, "travel subregions");
    }
    
    @Override
    public List<TravelSubregion> findTravelSubregions() {
        List<TravelSubregion> result = new ArrayList<TravelSubregion>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.getReadableDatabase();
            // Ordered by ts_sequence so callers receive subregions in their defined order. The
            // other lists here are ordered by name.
            cursor = readableDatabase.query(TABLE_TRAVEL_SUBREGION, null, null, null, null, null, "ts_sequence");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                TravelSubregion travelSubregion = this.mapToTravelSubregion(cursor);
                result.add(travelSubregion);
                cursor.moveToNext();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem finding the travel subregions.", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (readableDatabase != null && readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        }
        return result;
    }
    
    @Override
    public String createEntityBusinessStatus(EntityBusinessStatus entityBusinessStatus) {
        String result = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.getWritableDatabase();
            ContentValues values = this.mapToContentValues(entityBusinessStatus);
            long rowId = writableDatabase.insert(TABLE_ENTITY_BUSINESS_STATUS, null, values);
            if (rowId != -1) {
                result = entityBusinessStatus.getId();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem creating the entity business status.", exception);
        } finally {
            if (writableDatabase != null && writableDatabase.isOpen()) {
                writableDatabase.close();
            }
        }
        return result;
    }
    
    @Override
    public boolean deleteAllEntityBusinessStatuses() {
        return this.deleteAll(TABLE_ENTITY_BUSINESS_STATUS, "entity business statuses");
    }

    @Override
    public List<EntityBusinessStatus> findEntityBusinessStatuses() {
        List<EntityBusinessStatus> result = new ArrayList<EntityBusinessStatus>();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = this.getReadableDatabase();
            cursor = readableDatabase.query(TABLE_ENTITY_BUSINESS_STATUS, null, null, null, null, null, "ebs_name");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityBusinessStatus entityBusinessStatus = this.mapToEntityBusinessStatus(cursor);
                result.add(entityBusinessStatus);
                cursor.moveToNext();
            }
        } catch (Exception exception) {
            Log.e(TAG, "Problem finding the entity business statuses.", exception);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (readableDatabase != null && readableDatabase.isOpen()) {
                readableDatabase.close();
            }
        }
        return result;
    }

    private EntityBusinessStatus mapToEntityBusinessStatus(Cursor cursor) {
        EntityBusinessStatus result = new EntityBusinessStatus();
        this.mapToEntityBusinessStatus(cursor, result);
        return result;
    }
    
    private void mapToEntityBusinessStatus(Cursor cursor, EntityBusinessStatus entityBusinessStatus) {
        String entityBusinessStatusId = this.getStringColumn(cursor, "ebs_id");
        // A row without ebs_id leaves the object untouched, name included, so the list may contain
        // empty statuses.
        if (entityBusinessStatusId != null) {
            entityBusinessStatus.setId(entityBusinessStatusId);
            entityBusinessStatus.setName(this.getStringColumn(cursor, "ebs_name"));
        }
    }
    
    private ContentValues mapToContentValues(EntityBusinessStatus entityBusinessStatus) {
        ContentValues result = new ContentValues();
        this.mapToContentValues(entityBusinessStatus, result);
        return result;
    }
    
    /**
     * The two-argument form fills a ContentValues the caller passes in. The one-argument form
     * wraps it in a new instance.
     */
    private void mapToContentValues(EntityBusinessStatus entityBusinessStatus, ContentValues values) {
        values.put("ebs_id", entityBusinessStatus.getId());
        values.put("ebs_name", entityBusinessStatus.getName());
    }

    @Override
    public List<Entity> findParentEntities()
    {
        List<Entity> entities = new ArrayList<Entity>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();

            // The subquery keeps only entities that some other Entity row names as its
            // parent_remote_id. Results are ordered by name.
            cursor = db.query(TABLE_ENTITY, null,
                    "remote_id IN " +
                            "(select distinct e1.remote_id from Entity e1, Entity e2 where e1.remote_id = e2.parent_remote_id)",
                    null, null, null, "name");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                entities.add(mapToEntity(cursor));
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the entities.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return entities;
    }

    @Override
    public boolean deleteEntity(Long entityRemoteId)
    {
        boolean allSuccessful = false;
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            // All deletes share one transaction. If any step fails or throws,
            // setTransactionSuccessful is never called and endTransaction in the finally block
            // rolls back every earlier delete.
            db.beginTransaction();

            //EntityContent
            allSuccessful = deleteRows(TABLE_ENTITY_CONTENT, "ec_entity_remote_id", entityRemoteId, db);

            //ReviewSummary
            if (allSuccessful) {
                allSuccessful = deleteRows(TABLE_REVIEW_SUMMARY, "entity_remote_id", entityRemoteId, db);
            }

            //EntityEvent
            if (allSuccessful) {
                allSuccessful = deleteEntityEventsByEntity(entityRemoteId, db);
            }

            //EntitySearchableFacet
            if (allSuccessful) {
                allSuccessful = deleteEntitySearchableFacetsByEntity(entityRemoteId, db);
            }

            //EntityGeo
            if (allSuccessful) {
                allSuccessful = deleteRows(TABLE_ENTITY_GEO, "entity_remote_id", entityRemoteId, db);
            }

            //Entity
            if (allSuccessful) {
                // The Entity row goes last, after every table that points at it by
                // entity_remote_id, so no child rows are left behind.
                allSuccessful = deleteRows(TABLE_ENTITY, "remote_id", entityRemoteId, db);
            }

            if (allSuccessful) {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problems deleting the entity.", e);
            allSuccessful = false;
        }
        finally {
            if (db != null) {
                if (db.inTransaction())
                    db.endTransaction();
                if (db.isOpen()) {
                    db.close();
                }
            }
        }

        return allSuccessful;
    }

    /**
     * Opens its own writable database and closes it afterwards, so it must not be used inside
     * another method's transaction.
     */
    public boolean deleteRows(String tableName, String whereClause, Object value)
    {
        boolean successful = false;
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            successful = deleteRows(tableName, whereClause, value, db);
        }
        catch (Exception e) {
            Log.e(TAG, "Problem deleting from " + tableName + ".", e);
        }
        finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return successful;
    }

    /**
     * Uses the caller's database and does not close it, so several deletes can run inside one
     * transaction.
     */
    public boolean deleteRows(String tableName, String whereClause, Object value, SQLiteDatabase db)
    {
        // A null value throws NullPointerException here. The callers shown catch it and return
        // false.
        int rows = db.delete(tableName, whereClause + " = ?", new String[]{value.toString()});

        // Zero matching rows counts as success, so deleting something already gone still returns
        // true.
        return rows >= 0;
    }

    @Override
    public Entity findEntity(Long remoteId)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Entity entity = null;

        try {
            db = getReadableDatabase();
            // Left outer joins keep an entity whose business status, type, subregion or region row
            // is missing. Those fields are then read as null.
            cursor = db.query(TABLE_ENTITY +
                            " LEFT OUTER JOIN " + TABLE_ENTITY_BUSINESS_STATUS + " ON ebs_id = business_status_id" +
                            " LEFT OUTER JOIN " + TABLE_ENTITY_TYPE +" ON et_id = entity_type_id"+
                            " LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " ON ts_id = travel_subregion_id" +
                            " LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " ON tr_id = ts_travel_region_id",
                    new String[]{TABLE_ENTITY + ".*", TABLE_ENTITY_BUSINESS_STATUS + ".*", TABLE_ENTITY_TYPE + ".*", TABLE_TRAVEL_SUBREGION + ".*", TABLE_TRAVEL_REGION + ".*"},
                    "remote_id = ?",
                    new String[]{remoteId.toString()},
                    null, null, null);

            // Returns null both when no row matches and when the query fails.
            if (cursor.moveToFirst()) {
                entity = mapToEntity(cursor);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the entity.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return entity;
    }

    @Override
    public Long createEntityContent(EntityContent entityContent)
    {
        Long id = null;

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            id = createEntityContent(entityContent, db);
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity content.", e);
        }
        finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    @Override
    public boolean createEntityVerifications(List<EntityVerification> entityVerifications)
    {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = getWritableDatabase();
            result = createEntityVerifications(entityVerifications, db);
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verifications.", e);
        }
        finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    @Override
    public Long createEntityVerification(EntityVerification entityVerification)
    {
        Long id = null;

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            Long newId = createEntityVerification(entityVerification, db);

            //Making sure it returns null instead of -1
            if (newId.longValue() != -1L) {
                id = newId;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verification.", e);
        }
        finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    /**
     * A null or empty list returns true. The loop stops at the first failed insert. No transaction
     * wraps it, so rows inserted before the failure stay.
     */
    private boolean createEntityVerifications(List<EntityVerification> verifications, SQLiteDatabase db)
    {
        boolean result = true;

        if (verifications != null) {
            try {
                for (EntityVerification verification : verifications) {
                    result = createEntityVerification(verification, db) != null;
                    if (!result) {
                        break;
                    }
                }
            }
            catch (Exception e) {
                result = false;
                Log.e(TAG, "Problem creating the entity content.", e);
            }
        }

        return result;
    }

    private Long createEntityContent(EntityContent entityContent, SQLiteDatabase db)
    {
        Long id = null;

        try {
            ContentValues values = mapToContentValues(entityContent);

            long newId = db.insert(TABLE_ENTITY_CONTENT, null, values);
            // SQLiteDatabase.insert returns -1 on failure. That becomes null so list callers can
            // stop on it.
            if (newId != -1) {
                id = newId;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity content.", e);
        }

        return id;
    }

    /**
     * Same rules as the verification loop: null or empty succeeds, the first failure stops, and
     * earlier inserts are kept.
     */
    private boolean createEntityGeo(List<EntityGeo> entityGeos, SQLiteDatabase db)
    {
        boolean result = true;

        if (entityGeos != null) {
            try {
                for (EntityGeo entityGeo : entityGeos) {
                    result = createEntityGeo(entityGeo, db) != null;
                    if (!result) {
                        break;
                    }
                }
            }
            catch (Exception e) {
                result = false;
                Log.e(TAG, "Problem creating the entity geo.", e);
            }
        }

        return result;
    }

    private Long createEntityGeo(EntityGeo entityGeo, SQLiteDatabase db)
    {
        Long id = null;

        try {
            ContentValues values = mapToContentValues(entityGeo);

            long newId = db.insert(TABLE_ENTITY_GEO, null, values);
            if (newId != -1) {
                id = newId;
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity geo.", e);
        }

        return id;
    }

    @Override
    public boolean deleteEntityContent(Long remoteId)
    {
        return deleteRows(TABLE_ENTITY_CONTENT, "ec_remote_id", remoteId);
    }

    @Override
    public List<EntityContent> findEntityContentByEntity(Long entityRemoteId, String type)
    {
        List<EntityContent> entityContents = new ArrayList<EntityContent>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            // The content type filter is optional. With a null type, every content row of the
            // entity is returned.
            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();

            selection.append("ec_entity_remote_id = ?");
            selectionArgs.add(entityRemoteId.toString());

            if (type != null) {
                selection.append(" and ec_type = ?");
                selectionArgs.add(type);
            }

            // The inner join drops content rows whose entity is missing from Entity. The joined
            // "name" column is the entity's name, used in the mapping.
            String table =
                    TABLE_ENTITY_CONTENT +
                            " inner join Entity on remote_id = ec_entity_remote_id ";

            List<String> columns = new ArrayList<String>();
            Collections.addAll(columns,
                    "ec_remote_id",
                    "ec_entity_remote_id",
                    "ec_name",
                    "ec_type",
                    "ec_sequence",
                    "ec_offline",
                    "ec_third_party_content",
                    "ec_third_party_content_id",
                    "ec_content_source_id",
                    "ec_content_source_url",
                    "ec_last_verified_date",
                    "name");

            // Rows come back in ec_sequence order. A null entityRemoteId throws before the query,
            // and the error is logged, giving an empty list.
            cursor = db.query(table, columns.toArray(new String[0]),
                    selection.toString(), selectionArgs.toArray(new String[0]),
                    null, null, "ec_sequence");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                entityContents.add(mapToEntityContent(cursor));
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the entity content.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return entityContents;
    }

    @Override
    public List<EntityGeo> findEntityGeoByEntity(Long entityRemoteId, String type)
    {
        List<EntityGeo> entityGeos = new ArrayList<EntityGeo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            List<String> columns = new ArrayList<String>();
            // Both tables have id or name columns, so every column gets an alias. The mapping
            // below reads only these aliases.
            Collections.addAll(columns,
                    "a.remote_id as geo_id",
                    "a.name as geo_name",
                    "a.details as geo_details",
                    "a.entity_remote_id as geo_entity_id",
                    "a.geo_latitude as geo_geo_lat",
                    "a.geo_longitude as geo_geo_lon",
                    "a.sequence as geo_sequence",
                    "b.id as type_id",
                    "b.name as type_name");

            StringBuilder table = new StringBuilder();
            table.append(TABLE_ENTITY_GEO + " a");
            // The left join keeps geo rows that have no matching EntityGeoType. Their type_id
            // comes back null.
            table.append(" LEFT OUTER JOIN " + TABLE_ENTITY_GEO_TYPE + " b ON b.id = a.type ");

            StringBuilder selection = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();
            selection.append("a.entity_remote_id = ?");
            selectionArgs.add(entityRemoteId.toString());

            // The type argument is compared with the stored type id, not the type name.
            if (type != null) {
                selection.append(" and a.type = ?");
                selectionArgs.add(type);
            }

            cursor = db.query(table.toString(), columns.toArray(new String[0]),
                    selection.toString(), selectionArgs.toArray(new String[0]),
                    null, null, "a.sequence");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                EntityGeo entityGeo = new EntityGeo();
                entityGeo.setRemoteId(getLongColumn(cursor, "geo_id"));
                entityGeo.setEntity(new Entity(getLongColumn(cursor, "geo_entity_id")));
                entityGeo.setName(getStringColumn(cursor, "geo_name"));
                entityGeo.setDetails(getStringColumn(cursor, "geo_details"));

                String idType = getStringColumn(cursor, "type_id");
                // A type object is attached only when the join found a type row. Otherwise the
                // geo's type stays unset.
                if (idType != null) {
                    EntityGeoType type2 = new EntityGeoType(idType);
                    type2.setName(getStringColumn(cursor, "type_name"));
                    entityGeo.setType(type2);
                }

                entityGeo.setGeoLatitude(getDoubleColumn(cursor, "geo_geo_lat"));
                entityGeo.setGeoLongitude(getDoubleColumn(cursor, "geo_geo_lon"));
                entityGeo.setSequence(getIntegerColumn(cursor, "geo_sequence"));

                entityGeos.add(entityGeo);
                cursor.moveToNext();
            }

        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the entity geo.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return entityGeos;
    }

    @Override
    public boolean deleteAllEntityContent()
    {
        return deleteAll(TABLE_ENTITY_CONTENT, "entityContent");
    }

    private EntityContent mapToEntityContent(Cursor cursor)
    {
        EntityContent entityContent = new EntityContent();

        mapToEntityContent(cursor, entityContent);

        return entityContent;
    }

    private void mapToEntityContent(Cursor cursor, EntityContent entityContent)
    {
        entityContent.setRemoteId(getLongColumn(cursor, "ec_remote_id"));

        // This Entity carries only the id and the name taken from the joined row, not a full
        // entity.
        Entity entity = new Entity(getLongColumn(cursor, "ec_entity_remote_id"));
        entity.setName(getStringColumn(cursor, "name"));
        entityContent.setEntity(entity);

        entityContent.setName(getStringColumn(cursor, "ec_name"));
        entityContent.setType(getStringColumn(cursor, "ec_type"));
        entityContent.setSequence(getIntegerColumn(cursor, "ec_sequence"));
        entityContent.setOffline(getBooleanColumn(cursor, "ec_offline"));
        entityContent.setThirdPartyContent(getBooleanColumn(cursor, "ec_third_party_content"));
        entityContent.setThirdPartyContentId(getStringColumn(cursor, "ec_third_party_content_id"));
        entityContent.setContentSourceId(getStringColumn(cursor, "ec_content_source_id"));
        entityContent.setContentSourceUrl(getStringColumn(cursor, "ec_content_source_url"));
        entityContent.setLastVerifiedDate(getStringColumn(cursor, "ec_last_verified_date"));
    }

    /**
     * Picks the ReviewSummary subclass from the row's "rev_prov_id" column. Returns null when the
     * id is null or matches none of the listed providers, so callers must handle a null result.
     * The constant's id is on the left of equals, so a null column value falls through without
     * throwing.
     */
    private ReviewSummary mapToReviewSummary(Cursor cursor) {

        ReviewSummary reviewSummary = null;

        String reviewProviderId = this.getStringColumn(cursor, "rev_prov_id");

        if (ReviewProvider.FACEBOOK.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFacebook();
            this.mapToReviewSummaryFacebook(cursor, (ReviewSummaryFacebook) reviewSummary);

        } else if (ReviewProvider.GOOGLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryGoogle();
            this.mapToReviewSummaryGoogle(cursor, (ReviewSummaryGoogle) reviewSummary);

        } else if (ReviewProvider.YELP.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryYelp();
            this.mapToReviewSummaryYelp(cursor, (ReviewSummaryYelp) reviewSummary);

        } else if (ReviewProvider.TRIP_ADVISOR.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryTripAdvisor();
            this.mapToReviewSummaryTripAdvisor(cursor, (ReviewSummaryTripAdvisor) reviewSummary);

        } else if (ReviewProvider.FODOR.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFodor();
            // Fodor, Instagram and the other providers below that call the base mapper get only
            // id, entity, url and sequence. Any rating or count columns on those rows are not
            // read.
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.FOUR_SQUARE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFourSquare();
            this.mapToReviewSummaryFourSquare(cursor, (ReviewSummaryFourSquare) reviewSummary);

        } else if (ReviewProvider.INSTAGRAM.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryInstagram();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.OPEN_TABLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryOpenTable();
            this.mapToReviewSummaryOpenTable(cursor, (ReviewSummaryOpenTable) reviewSummary);

        } else if (ReviewProvider.PINTEREST.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryPinterest();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.TWITTER.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryTwitter();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.WEB_LINK.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryWebLink();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.APP_APPLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryAppLinkApple();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.APP_ANDROID.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryAppLinkAndroid();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.ZAGAT.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryZagat();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.ZOMATO.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryZomato();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.LINKED_IN.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryLinkedIn();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.GO_FUND_ME.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryGoFundMe();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.YOUTUBE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryYouTube();
            this.mapToReviewSummary(cursor, reviewSummary);
        }

        return reviewSummary;
    }

    private EntityEvent mapToEntityEvent(Cursor cursor) {

        EntityEvent entityEvent = new EntityEvent();

        this.mapToEntityEvent(cursor, entityEvent);

        return entityEvent;
    }

    /**
     * Fills Hours from "hrs_"-prefixed columns of the current cursor row. The entity, event, type,
     * definition type and holiday are set only when their column is not null, so missing links
     * leave those fields untouched rather than set to an empty object.
     */
    private void mapToHours(Cursor cursor, Hours hours) {

        hours.setId(this.getLongColumn(cursor, "hrs_id"));
        hours.setHours(this.getStringColumn(cursor, "hrs_hours"));
        hours.setHoursDate(this.getStringColumn(cursor, "hrs_hours_date"));
        hours.setShortDescription(this.getStringColumn(cursor, "hrs_short_description"));
        hours.setSequence(this.getIntegerColumn(cursor, "hrs_seq"));

        Long entityId = this.getLongColumn(cursor, "hrs_entity_remote_id");
        if (entityId != null) {
            // Only the id is filled in. The entity's other fields are not loaded here.
            hours.setEntity(new Entity(entityId));
        }

        Long eventId = this.getLongColumn(cursor, "hrs_event_id");
        if (eventId != null) {
            hours.setEntityEvent(new EntityEvent(eventId));
        }

        String hoursTypeString = this.getStringColumn(cursor, "hrs_hours_typ_id");
        if (hoursTypeString != null) {
            // Maps the stored id string to the enum through EnumHelper. The lookup runs only for
            // non-null ids.
            hours.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeString));
        }

        String hoursDefinitionTypeString = this.getStringColumn(cursor, "hrs_hours_def_typ_id");
        if (hoursDefinitionTypeString != null) {
            hours.setHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, hoursDefinitionTypeString));
        }

        String holidayId = this.getStringColumn(cursor, "hrs_hol_id");
        if (holidayId != null) {
            hours.setHoliday(new Holiday(holidayId));
        }
    }

    /**
     * Fills Holiday from "hol_"-prefixed columns. The day type is looked up only when its column
     * is not null.
     */
    private void mapToHoliday(Cursor cursor, Holiday holiday) {

        holiday.setId(this.getStringColumn(cursor, "hol_id"));
        holiday.setName(this.getStringColumn(cursor, "hol_name"));
        holiday.setHolidayDate(this.getStringColumn(cursor, "hol_date"));

        String holidayDayType = this.getStringColumn(cursor, "hol_day_typ_id");
        if (holidayDayType != null) {
            holiday.setHolidayDayType(EnumHelper.lookup(HolidayDayType.class, holidayDayType));
        }
    }

    /**
     * Maps one event row with unprefixed column names. The cursor must already be on a row.
     */
    private void mapToEntityEvent(Cursor cursor, EntityEvent entityEvent) {

        entityEvent.setId(this.getLongColumn(cursor, "remote_id"));
        // The owning entity is always set, even when "entity_remote_id" yields null, unlike the
        // optional links below, which are set only when present.
        entityEvent.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        entityEvent.setHours(this.getStringColumn(cursor, "hours"));
        entityEvent.setHoursTodayIgnoreStart(this.getBooleanColumn(cursor, "hours_today_ignore_start"));
        entityEvent.setFacts(this.getStringColumn(cursor, "facts"));
        entityEvent.setFactsTypeId(this.getStringColumn(cursor, "facts_typ_id"));
        entityEvent.setName(this.getStringColumn(cursor, "name"));
        entityEvent.setDescription(this.getStringColumn(cursor, "description"));
        entityEvent.setReservationInfo(this.getStringColumn(cursor, "reservation_info"));
        entityEvent.setReservationUrl(this.getStringColumn(cursor, "reservation_url"));
        entityEvent.setWebsiteUrl(this.getStringColumn(cursor, "website_url"));
        entityEvent.setSequence(this.getIntegerColumn(cursor, "sequence"));
        entityEvent.setMaximumCapacity(this.getIntegerColumn(cursor, "max_capacity"));
        entityEvent.setRestrictionMinimumAge(this.getIntegerColumn(cursor, "restrict_min_age"));
        entityEvent.setRestrictionMaximumAge(this.getIntegerColumn(cursor, "restrict_max_age"));
        entityEvent.setRestrictionMinimumWeight(this.getIntegerColumn(cursor, "restrict_min_weight"));
        entityEvent.setRestrictionMaximumWeight(this.getIntegerColumn(cursor, "restrict_max_weight"));
        entityEvent.setRestrictionMinimumHeight(this.getIntegerColumn(cursor, "restrict_min_height"));
        entityEvent.setRestrictionMaximumHeight(this.getIntegerColumn(cursor, "restrict_max_height"));
        entityEvent.setRestrictionHealth(this.getStringColumn(cursor, "restrict_health"));
        entityEvent.setMappingDataAvailable(this.getBooleanColumn(cursor, "calc_mapping_data_available"));
        entityEvent.setSpecialHoursAvailable(this.getBooleanColumn(cursor, "calc_special_hours_available"));

        String eventTypeId = this.getStringColumn(cursor, "event_typ_id");
        if (eventTypeId != null) {
            EntityEventType entityEventType = new EntityEventType(eventTypeId);
            entityEvent.setEventType(entityEventType);
            // The event type is filled from further columns of this same row, so the cursor must
            // carry the event type's columns whenever "event_typ_id" is not null.
            this.mapToEntityEventType(cursor, entityEventType);
        }

        // A relationship type is read only when its entity id is present, so a type value without
        // an id is ignored.
        Long entityRelationship1Id = this.getLongColumn(cursor, "rel1_entity_id");
        if (entityRelationship1Id != null) {
            entityEvent.setEntityRelationship1(new Entity(entityRelationship1Id));
            entityEvent.setEntityRelationship1Type(this.getStringColumn(cursor, "rel1_typ_id"));
        }

        Long entityRelationship2Id = this.getLongColumn(cursor, "rel2_entity_id");
        if (entityRelationship2Id != null) {
            entityEvent.setEntityRelationship2(new Entity(entityRelationship2Id));
            entityEvent.setEntityRelationship2Type(this.getStringColumn(cursor, "rel2_typ_id"));
        }

        Long derivedLocationEntityId = this.getLongColumn(cursor, "derived_location_entity_remote_id");
        if (derivedLocationEntityId != null) {
            entityEvent.setDerivedLocationEntity(new Entity(derivedLocationEntityId));
        }

        String hoursTypeId = this.getStringColumn(cursor, "hours_typ_id");
        if (hoursTypeId != null) {
            entityEvent.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeId));
        }

        String statusId = this.getStringColumn(cursor, "status_id");
        if (statusId != null) {
            entityEvent.setStatus(EnumHelper.lookup(EventStatus.class, statusId));
        }

        String displayFormatFacts = this.getStringColumn(cursor, "disp_fmt_facts_id");
        if (displayFormatFacts != null) {
            entityEvent.setDisplayFormatFacts(EnumHelper.lookup(DisplayFormatFacts.class, displayFormatFacts));
        }

        String displayFormatHours = this.getStringColumn(cursor, "disp_fmt_hours_id");
        if (displayFormatHours != null) {
            entityEvent.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, displayFormatHours));
        }

        entityEvent.setNextHoursDescription(this.getStringColumn(cursor, "calc_next_hours_description"));
        entityEvent.setNextHoursForTripDatesDescription(this.getStringColumn(cursor, "calc_next_hours_trip_dates_description"));
    }

    /**
     * Each facet row links one entity id to one searchable facet id. Only ids are set on the
     * linked objects.
     */
    private EntitySearchableFacet mapToEntitySearchableFacet(Cursor cursor) {

        EntitySearchableFacet entitySearchableFacet = new EntitySearchableFacet();

        entitySearchableFacet.setId(this.getLongColumn(cursor, "id"));
        entitySearchableFacet.setEntity(new Entity(this.getLongColumn(cursor, "entity_id")));
        entitySearchableFacet.setFacet(new SearchableFacet(this.getStringColumn(cursor, "searchable_facet_id")));

        return entitySearchableFacet;
    }

    /**
     * Same shape as the entity facet mapper, but the link is to an event id.
     */
    private EventSearchableFacet mapToEventSearchableFacet(Cursor cursor) {

        EventSearchableFacet eventSearchableFacet = new EventSearchableFacet();

        eventSearchableFacet.setId(this.getLongColumn(cursor, "id"));
        eventSearchableFacet.setEvent(new EntityEvent(this.getLongColumn(cursor, "event_id")));
        eventSearchableFacet.setFacet(new SearchableFacet(this.getStringColumn(cursor, "searchable_facet_id")));

        return eventSearchableFacet;
    }

    private EntityEventDetail mapToEntityEventDetail(Cursor cursor) {

        EntityEventDetail entityEventDetail = new EntityEventDetail();

        this.mapToEntityEventDetail(cursor, entityEventDetail);

        return entityEventDetail;
    }

    /**
     * Reads the "eed_"-prefixed detail columns. The content link is set only when "eed_content_id"
     * is not null.
     */
    private void mapToEntityEventDetail(Cursor cursor, EntityEventDetail entityEventDetail) {

        entityEventDetail.setId(this.getLongColumn(cursor, "eed_remote_id"));
        entityEventDetail.setTypeId(this.getStringColumn(cursor, "eed_event_detail_typ_id"));

        EntityEvent entityEvent = new EntityEvent(this.getLongColumn(cursor, "eed_event_id"));
        // The owning entity id comes from the unprefixed "entity_remote_id" column, not an "eed_"
        // one, so the query feeding this mapper must supply that column alongside the detail
        // columns.
        entityEvent.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        entityEventDetail.setEntityEvent(entityEvent);

        Long contentId = this.getLongColumn(cursor, "eed_content_id");
        if (contentId != null) {
            entityEventDetail.setContent(new EntityContent(contentId));
        }

        entityEventDetail.setName(this.getStringColumn(cursor, "eed_name"));
        entityEventDetail.setSequence(this.getIntegerColumn(cursor, "eed_sequence"));
        entityEventDetail.setFacts(this.getStringColumn(cursor, "eed_facts"));
        entityEventDetail.setFactsTypeId(this.getStringColumn(cursor, "eed_facts_typ_id"));
        entityEventDetail.setWebsiteUrl(this.getStringColumn(cursor, "eed_website_url"));

        entityEventDetail.setPrice(this.getDoubleColumn(cursor, "eed_price"));
        entityEventDetail.setPriceRule(this.getStringColumn(cursor, "eed_price_rule"));
        entityEventDetail.setPriceIncludesTax(this.getBooleanColumn(cursor, "eed_price_includes_tax"));
    }

    /**
     * Base fields shared by every review provider. The provider-specific mappers call this first,
     * then add their own columns.
     */
    private void mapToReviewSummary(Cursor cursor, ReviewSummary reviewSummary) {

        reviewSummary.setId(this.getLongColumn(cursor, "remote_id"));
        reviewSummary.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        reviewSummary.setUrl(this.getStringColumn(cursor, "url"));
        reviewSummary.setSequence(this.getIntegerColumn(cursor, "sequence"));
    }

    /**
     * Facebook is the only provider here that also reads "likes".
     */
    private void mapToReviewSummaryFacebook(Cursor cursor, ReviewSummaryFacebook reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setLikes(this.getLongColumn(cursor, "likes"));
        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    /**
     * Yelp, TripAdvisor, Google, FourSquare and OpenTable share the same extra columns: review
     * count and rating.
     */
    private void mapToReviewSummaryYelp(Cursor cursor, ReviewSummaryYelp reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryTripAdvisor(Cursor cursor, ReviewSummaryTripAdvisor reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryGoogle(Cursor cursor, ReviewSummaryGoogle reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryFourSquare(Cursor cursor, ReviewSummaryFourSquare reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryOpenTable(Cursor cursor, ReviewSummaryOpenTable reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }


    /**
     * Returns the new row id, or null when the insert fails or throws. Errors are logged, not
     * rethrown.
     */
    @Override
    public Long createVersionedData(VersionedData versionedData) {

        Long id = null;

        SQLiteDatabase db = null;

        try {
            // Get the database in write mode
            db = this.getWritableDatabase();

            ContentValues values = this.mapToContentValues(versionedData);

            // Insert Row
            long rowId = db.insert(TABLE_VERSIONED_DATA, null, values);

            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the returned id
            // stays null in that case as well as when an exception is caught.
            if (rowId != -1) {
                id = rowId;
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem creating the versioned data.", e);
        } finally {
            // Close the connection
            if (db != null && db.isOpen()) {
                // The handle is closed after every call, so a later call reopens it through
                // getWritableDatabase.
                db.close();
            }
        }

        return id;
    }

    /**
     * Overwrites the row whose "id" matches versionedData's id with all mapped values. Returns
     * false on any failure instead of throwing.
     */
    @Override
    public boolean updateVersionedData(VersionedData versionedData) {

        SQLiteDatabase db = null;

        boolean isUpdateSuccessful = false;

        try {
            // Get the database in write mode
            db = this.getWritableDatabase();

            ContentValues values = this.mapToContentValues(versionedData);

            String whereClause = "id = ?";

            long numRowsAffected = db.update(TABLE_VERSIONED_DATA, values, whereClause, new String[] { versionedData.getId().toString() });

            // Only exactly one affected row counts as success. Zero rows means no record has that
            // id and returns false. A null id throws inside the try and also returns false.
            if (numRowsAffected == 1) {
                isUpdateSuccessful = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem updating the versioned data.", e);
        } finally {
            // Close the connection
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return isUpdateSuccessful;
    }

    /**
     * Removes every versioned data row. The label is used by deleteAll for its log message.
     */
    @Override
    public boolean deleteAllVersionedData() {

        return this.deleteAll(TABLE_VERSIONED_DATA, "versioned data");
    }

    /**
     * Returns all versioned data rows sorted by "name". The list is never null, even when the
     * query fails.
     */
    @Override
    public List<VersionedData> findVersionedData() {

        List<VersionedData> versionedDatas = new ArrayList<VersionedData>();

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Get the database in read only mode
            db = this.getReadableDatabase();

            // Query all versioned data ordered by name
            cursor = db.query(TABLE_VERSIONED_DATA, ALL_VERSIONED_DATA_COLUMNS, null, null, null, null, "name");
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned. If mapping throws partway, the rows added
            // so far are still returned.
            while (!cursor.isAfterLast()) {
                VersionedData versionedData = this.mapToVersionedData(cursor);
                versionedDatas.add(versionedData);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the versioned data.", e);
        } finally {

            // Close the cursor
            if (cursor != null && !cursor.isClosed()) {
                // The cursor is closed before the database so it is not left open against a closed
                // handle.
                cursor.close();
            }

            // Close the connection
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return versionedDatas;
    }

	@Override
	public VersionedData findVersionedDataByName(String name) {
		VersionedData v = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Only the first matching row is mapped. Returns null when no row matches or the query
			// fails.
			cursor = db.query(TABLE_VERSIONED_DATA, ALL_VERSIONED_DATA_COLUMNS,
					"name = ?", new String[] { name }, null, null, null);
			if (cursor.moveToFirst()) {
				v = mapToVersionedData(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the versioned data.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return v;
	}

	@Override
	public String createTravelRegion(TravelRegion travelRegion) {
		String id = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = mapToContentValues(travelRegion);
			// The returned id is the region's own id, not the SQLite row id; null means the insert
			// failed or threw.
			long success = db.insert(TABLE_TRAVEL_REGION, null, values);
			if (success != -1) {
				id = travelRegion.getId();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the travel region.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return id;
	}

	@Override
	public boolean deleteAllTravelRegions() {
		return deleteAll(TABLE_TRAVEL_REGION, "travel regions");
	}

	@Override
	public List<TravelRegion> findTravelRegions(String destinationId) {
		List<TravelRegion> travelRegions = new ArrayList<TravelRegion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// TODO - use constants or make the underlying table look more intuitive.
			String selection =  "tr_travel_destination_id = ?";
			db = getReadableDatabase();
			// A null projection returns every column. Rows come ordered by tr_sequence, and an
			// unknown destination gives an empty list.
			cursor = db.query(TABLE_TRAVEL_REGION, null, selection, new String[] { destinationId }, null, null, "tr_sequence");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// If mapping throws partway, the catch only logs, so the caller gets the rows
				// mapped so far, not an empty list.
				TravelRegion t = mapToTravelRegion(cursor);
				travelRegions.add(t);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the travel regions.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}			
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return travelRegions;
	}

	@Override
	public TravelSubregion findTravelSubregion(String id) {
		TravelSubregion subregion = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// TODO - bad design or should we just do two queries. Seems hackish though.
			// TODO - use constants or make the underlying table look more intuitive.
			String[] columns = new String[] { 
					"a.ts_id as subId", "a.ts_name as subName",
					"b.tr_id as regId", "b.tr_name as regName" };
			String selection = "a.id = ?";
			String[] selectionArgs = new String[] { id }; 
			// The left outer join still yields a row for a subregion whose region is missing, so
			// the TravelRegion below is attached even when its region columns come back null. The
			// aliases in the projection are the names read back below; renaming one means changing
			// the matching getStringColumn call.
			cursor = db.query(TABLE_TRAVEL_SUBREGION + " a LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " b ON (b.tr_id = a.ts_travel_region_id)", 
					columns, selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				subregion = new TravelSubregion();
				subregion.setId(getStringColumn(cursor, "subId"));
				subregion.setName(getStringColumn(cursor, "subName"));
				TravelRegion tr = new TravelRegion();
				subregion.setRegion(tr);
				tr.setId(getStringColumn(cursor, "regId"));
				tr.setName(getStringColumn(cursor, "regName"));
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the travel subregion.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}			
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return subregion;
	}

	@Override
	public List<ReviewSummary> findReviewSummariesByEntity(Long entityId) {
		List<ReviewSummary> reviewSummaries = new ArrayList<ReviewSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// A null entityId throws in toString, which is caught, so the result is an empty list.
			// Rows come ordered by sequence.
			cursor = db.query(TABLE_REVIEW_SUMMARY, ALL_REVIEW_SUMMARY_COLUMNS,
					"entity_remote_id = ?", new String[] { entityId.toString() }, null, null, "sequence");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ReviewSummary summary = mapToReviewSummary(cursor);
				reviewSummaries.add(summary);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the review summary.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return reviewSummaries;
	}

	@Override
	public ReviewSummary findReviewSummary(Long id) {
		ReviewSummary r = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// The id is matched against remote_id, not the SQLite row id.
			cursor = db.query(TABLE_REVIEW_SUMMARY, ALL_REVIEW_SUMMARY_COLUMNS,
					"remote_id = ?", new String[] { id.toString() }, null, null, null);
			if (cursor.moveToFirst()) {
				r = mapToReviewSummary(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the review summary.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return r;
	}

	@Override
	public Long createReviewSummary(ReviewSummary reviewSummary) {
		Long id = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			id = createReviewSummary(reviewSummary, db);
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * Stops at the first failed insert and returns false; rows inserted before it stay, since no
	 * transaction is opened here. A null or empty list returns true. The caller owns the database
	 * and closes it.
	 */
	private boolean createReviewSummaries(List<ReviewSummary> reviewSummaries, SQLiteDatabase db) {
		try {
			if (reviewSummaries != null) {
				for (ReviewSummary r : reviewSummaries) {
					Long summaryId = createReviewSummary(r, db);
					if (summaryId == null) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns the SQLite row id from insert, not the summary's remote id. Insert gives -1 on
	 * failure and exceptions are only logged, so null is the single failure signal. The database
	 * is left open for the caller.
	 */
	private Long createReviewSummary(ReviewSummary reviewSummary, SQLiteDatabase db) {
		Long id = null;
		try {
			ContentValues values = mapToContentValues(reviewSummary);
			long success = db.insert(TABLE_REVIEW_SUMMARY, null, values);
			if (success != -1) {
				id = success;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
		}
		return id;
	}

	private ContentValues mapToContentValues(ReviewSummary reviewSummary) {
		ContentValues values = new ContentValues();
		mapToContentValues(reviewSummary, values);
		return values;
	}

	private void mapToContentValues(ReviewSummary reviewSummary, ContentValues values) {
		values.put("remote_id", reviewSummary.getId());
		if (reviewSummary.getEntity() != null) {
			values.put("entity_remote_id", reviewSummary.getEntity().getRemoteId());
		}
		values.put("url", reviewSummary.getUrl());
		// A null review provider throws here; the callers catch it and report failure as null or
		// false.
		values.put("rev_prov_id", reviewSummary.getReviewProvider().getId());
		values.put("sequence", reviewSummary.getSequence());
		// Any subtype not listed below stores only the shared columns above. Facebook is the only
		// one that also writes likes.
		if (ReviewSummaryFacebook.class.isInstance(reviewSummary)) {
			ReviewSummaryFacebook r = (ReviewSummaryFacebook) reviewSummary;
			values.put("likes", r.getLikes());
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryGoogle.class.isInstance(reviewSummary)) {
			ReviewSummaryGoogle r = (ReviewSummaryGoogle) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryTripAdvisor.class.isInstance(reviewSummary)) {
			ReviewSummaryTripAdvisor r = (ReviewSummaryTripAdvisor) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryYelp.class.isInstance(reviewSummary)) {
			ReviewSummaryYelp r = (ReviewSummaryYelp) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryOpenTable.class.isInstance(reviewSummary)) {
			ReviewSummaryOpenTable r = (ReviewSummaryOpenTable) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryFourSquare.class.isInstance(reviewSummary)) {
			ReviewSummaryFourSquare r = (ReviewSummaryFourSquare) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		}
	}

	private ContentValues mapToContentValues(EntityEvent event) {
		ContentValues values = new ContentValues();
		mapToContentValues(event, values);
		return values;
	}

	private void mapToContentValues(EntityEvent event, ContentValues values) {
		values.put("remote_id", event.getId());
		if (event.getEntity() != null) {
			values.put("entity_remote_id", event.getEntity().getRemoteId());
		}
		values.put("hours", event.getHours());
		values.put("hours_today_ignore_start", event.getHoursTodayIgnoreStart());
		values.put("facts", event.getFacts());
		values.put("facts_typ_id", event.getFactsTypeId());
		values.put("name", event.getName());
		values.put("description", event.getDescription());
		values.put("reservation_info", event.getReservationInfo());
		values.put("reservation_url", event.getReservationUrl());
		values.put("website_url", event.getWebsiteUrl());
		values.put("sequence", event.getSequence());
		values.put("max_capacity", event.getMaximumCapacity());
		values.put("restrict_min_age", event.getRestrictionMinimumAge());
		values.put("restrict_max_age", event.getRestrictionMaximumAge());
		values.put("restrict_min_weight", event.getRestrictionMinimumWeight());
		values.put("restrict_max_weight", event.getRestrictionMaximumWeight());		
		values.put("restrict_min_height", event.getRestrictionMinimumHeight());
		values.put("restrict_max_height", event.getRestrictionMaximumHeight());
		values.put("restrict_health", event.getRestrictionHealth());
		if (event.getEventType() != null) {
			values.put("event_typ_id", event.getEventType().getId());
		}
		if (event.getEntityRelationship1() != null) {
			// The relationship type is written only with its entity, so a type without an entity
			// is never stored.
			values.put("rel1_entity_id", event.getEntityRelationship1().getRemoteId());
			values.put("rel1_typ_id", event.getEntityRelationship1Type());
		}
		if (event.getEntityRelationship2() != null) {
			values.put("rel2_entity_id", event.getEntityRelationship2().getRemoteId());
			values.put("rel2_typ_id", event.getEntityRelationship2Type());
		}
		if (event.getHoursType() != null) {
			// Enum-like values are stored by their toString form, so reading them back depends on
			// that text staying stable.
			values.put("hours_typ_id", event.getHoursType().toString());
		}
		if (event.getStatus() != null) {
			values.put("status_id", event.getStatus().toString());
		}
		if (event.getDisplayFormatFacts() != null) {
			values.put("disp_fmt_facts_id", event.getDisplayFormatFacts().toString());
		}
		if (event.getDisplayFormatHours() != null) {
			values.put("disp_fmt_hours_id", event.getDisplayFormatHours().toString());
		}
		// Price summary is derived from the facts and stored alongside them.
		values.put("calc_price_summary_formatted", Helper.formatPriceSummary(event.getFactsTypeId(), event.getFacts()));
		// Location falls back in order: the departure location, then the owning entity, then null.
		// For example, departure 12 with entity 40 stores 12; no departure with entity 40 stores
		// 40.
		Long derivedLocationEntityId = null;
		Long savedEntityId = event.getDepartureLocationEntityId();
		if (savedEntityId != null) {
			derivedLocationEntityId = savedEntityId;
		} else if (event.getEntity() != null) {
			derivedLocationEntityId = event.getEntity().getRemoteId();
		}
		values.put("derived_location_entity_remote_id", derivedLocationEntityId);
	}

	private ContentValues mapToContentValues(EntityDeal entityDeal) {
		final ContentValues values = new ContentValues();
		values.put("remote_id", entityDeal.getId());
		if (entityDeal.getEntity() != null) {
			values.put("entity_remote_id", entityDeal.getEntity().getRemoteId());
		}
		values.put("short_description", entityDeal.getShortDescription());
		values.put("long_description", entityDeal.getLongDescription());
		values.put("terms_conditions", entityDeal.getTermsConditions());
		values.put("instructions", entityDeal.getInstructions());
		values.put("status", entityDeal.getStatus());
		values.put("type", entityDeal.getType());
		values.put("version", entityDeal.getVersion());
		values.put("reservations_limit", entityDeal.getReservationsLimit());
		values.put("reservations_available", entityDeal.getReservationsAvailable());
		return values;
	}

	private ContentValues mapToContentValues(EntityDealReservation entityDealReservation) {
		final ContentValues values = new ContentValues();
		values.put("remote_id", entityDealReservation.getId());
		if (entityDealReservation.getEntityDeal() != null) {
			// Unlike the other mappings, this stores the deal's getId rather than a getRemoteId.
			values.put("entity_deal_remote_id", entityDealReservation.getEntityDeal().getId());
		}
		values.put("status", entityDealReservation.getStatus());
		values.put("reservation_seq_number", entityDealReservation.getReservationSequenceNumber());
		return values;
	}

    private ContentValues mapToContentValues(EntityEventDetail entityEventDetail) {
        ContentValues values = new ContentValues();
        mapToContentValues(entityEventDetail, values);
        return values;
    }

    /**
     * eed_remote_id takes the detail's own id, which is what findEntityEventDetail searches on.
     */
    private void mapToContentValues(EntityEventDetail entityEventDetail, ContentValues values) {
        values.put("eed_remote_id", entityEventDetail.getId());
        // The event and content ids are put only when the referenced objects are present.
        // Otherwise the column is absent from values and the insert leaves it to the column
        // default. The event is referenced by getId() but the content by getRemoteId().
        if (entityEventDetail.getEntityEvent() != null)
            values.put("eed_event_id", entityEventDetail.getEntityEvent().getId());
        if (entityEventDetail.getContent() != null)
            values.put("eed_content_id", entityEventDetail.getContent().getRemoteId());
        values.put("eed_event_detail_typ_id", entityEventDetail.getTypeId());
        values.put("eed_name", entityEventDetail.getName());
        values.put("eed_sequence", entityEventDetail.getSequence());
        values.put("eed_facts", entityEventDetail.getFacts());
        values.put("eed_facts_typ_id", entityEventDetail.getFactsTypeId());
        values.put("eed_website_url", entityEventDetail.getWebsiteUrl());
        values.put("eed_price", entityEventDetail.getPrice());
        values.put("eed_price_rule", entityEventDetail.getPriceRule());
        values.put("eed_price_includes_tax", entityEventDetail.getPriceIncludesTax());
    }

    @Override
    public boolean deleteAllReviewSummaries() {
        return deleteAll(TABLE_REVIEW_SUMMARY, "review summaries");
    }

    @Override
    public boolean deleteAllEntityEvents() {
        return deleteAll(TABLE_ENTITY_EVENT, "entity events");
    }

    /**
     * Returns the new row id only when the event row, all of its details and all of its searchable
     * facets were inserted; otherwise it returns null. Any exception is logged and also yields
     * null. Rows inserted before a failing step are not removed here.
     */
    private Long createEntityEvent(EntityEvent entityEvent, SQLiteDatabase db) {
        Long rtn = null;
        try {
            ContentValues values = mapToContentValues(entityEvent);
            long adId = db.insert(TABLE_ENTITY_EVENT, null, values);
            if (adId != -1) {
                rtn = adId;
                // Details go in first, then facets. A failed detail insert skips the facets
                // entirely.
                if (!createEntityEventDetails(entityEvent.getDetails(), db))
                    rtn = null;
                else if (!createEventSearchableFacet(entityEvent.getSearchableFacets(), db))
                    rtn = null;
            }
        }
        catch(Exception e) {
            // The error is logged and swallowed, so callers see only the null return.
            Log.e(TAG, "Problem creating the entity event.", e);
        }
        return rtn;
    }

    /**
     * A null list counts as success. Events are inserted in list order and the loop stops at the
     * first one that fails. Events inserted before that stay in the database as far as this method
     * is concerned.
     */
    private boolean createEntityEvents(List<EntityEvent> entityEvents, SQLiteDatabase db) {
        boolean rtn = false;
        if (entityEvents != null) {
            try {
                for (EntityEvent entityEvent : entityEvents) {
                    Long entEventId = createEntityEvent(entityEvent, db);
                    if (entEventId == null)
                        return rtn;
                }
                rtn = true;
            } catch (Exception e) {
                Log.e(TAG, "Problem creating the entity event.", e);
            }
        }
        else {
            rtn = true;       // no event array
        }
        return rtn;
    }

    /**
     * Child rows go first: each event's detail rows, then its searchable facets. The event rows
     * themselves are deleted last, by entity id. The first child delete that fails stops the loop,
     * and the event rows are then left in place.
     */
    private boolean deleteEntityEventsByEntity(Long entityId, SQLiteDatabase db) {
        Log.d(TAG, "deleteEntityEventsByEntity() - start, entId = " + entityId);

        // openOnly is false so that closed events, which findEntityEvents never returns, still
        // have their children deleted.
        List<EntityEvent> entityEvents = findEntityEventsByEntity(entityId, null, false, db);      // pull all the events (even closed ones)
        boolean rtn = true;
        // With no events found, rtn stays true and the event delete below still runs.
        if (entityEvents != null && entityEvents.size() > 0) {
            for (EntityEvent entityEvent : entityEvents) {
                Log.d(TAG, "Deleting event id = " + entityEvent.getId());

                rtn = deleteRows(TABLE_ENTITY_EVENT_DETAIL, "eed_event_id", entityEvent.getId(), db);
                if (!rtn) {
                    Log.e(TAG, "Problems deleting the event detail records.");
                    break;
                }
                rtn = deleteEventSearchableFacetsByEvent(entityEvent.getId(), db);
                if (!rtn) {
                    Log.e(TAG, "Problems deleting the event searchable facet records.");
                    break;
                }
            }
        }
        if (rtn) {
            rtn = deleteRows(TABLE_ENTITY_EVENT, "entity_remote_id", entityId, db);
            if (!rtn)
                Log.e(TAG, "Problems deleting the event records.");
        }
        return rtn;
    }

    /**
     * Each criterion adds one condition and its arguments, in order. whereClauseArgs must stay in
     * the same order as the '?' placeholders. A null criteria returns every non-closed event,
     * unordered. On any exception the error is logged and the rows read so far are returned. The
     * database is closed here, unlike in the private helpers, which take a caller-owned db.
     */
    @Override
    public List<EntityEventSummary> findEntityEvents(EventSearchCriteria criteria) {
        List<EntityEventSummary> rtnEventSummaries = new ArrayList<EntityEventSummary>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();

            List<String> fields = new ArrayList<String>();
            StringBuilder tables = new StringBuilder();
            StringBuilder whereClause = new StringBuilder();
            List<String> whereClauseArgs = new ArrayList<String>();
            Collections.addAll(fields,
                    "a.remote_id as event_id", "a.name as event_name",
                    "a.entity_remote_id as entity_id", "a.hours", "a.hours_typ_id", "a.description",
                    "a.event_typ_id as event_type_id", "b.eet_name as event_type_name",
                    "b.eet_options as event_type_options", "a.disp_fmt_hours_id",
                    "a.status_id as business_status",
                    "a.calc_price_summary_name as price_summary_name",
                    "a.calc_price_summary_price as price_summary_price",
                    "a.calc_price_summary_price_includes_tax as price_summary_price_includes_tax",
                    "a.calc_open_today as calc_open_today",
                    "a.calc_open_trip_dates as calc_open_trip_dates",
                    "a.calc_todays_hours as calc_todays_hours",
                    "a.calc_todays_hours_date as calc_todays_hours_date",
                    "a.calc_todays_hours_description as calc_todays_hours_description",
                    "a.calc_todays_hours_typ_id as calc_todays_hours_typ_id",
                    "a.calc_todays_hours_def_typ_id as calc_todays_hours_def_typ_id",
                    "a.calc_next_hours_description as calc_next_hours_description",
                    "a.calc_next_hours_trip_dates_description as calc_next_hours_trip_dates_description",
                    "a.calc_price_summary_formatted as calc_price_summary_formatted");
            // The LEFT OUTER JOIN keeps events whose type has no EntityEventType row; the b.*
            // columns are then null.
            tables.append(TABLE_ENTITY_EVENT)
                    .append(" a LEFT OUTER JOIN " + TABLE_ENTITY_EVENT_TYPE + " b ON b.eet_id = a.event_typ_id");

            String orderBy;
            if (criteria != null) {
                if (criteria.getEntityId() != null) {
                    whereClause.append("a.entity_remote_id = ?");
                    whereClauseArgs.add(criteria.getEntityId().toString());
                }
                if (criteria.getEventTypeId() != null) {
                    if (whereClause.length() > 0)
                        whereClause.append(" and ");
                    whereClause.append("a.event_typ_id = ?");
                    whereClauseArgs.add(criteria.getEventTypeId());
                    // When filtering on one event type, sequence alone orders the rows. Otherwise
                    // rows are grouped by type first.
                    orderBy = "a.sequence";
                }
                else {
                    orderBy = "a.event_typ_id, a.sequence";
                }
                if (criteria.isRetrievePrimaryEventForEntity()) {
                    if (whereClause.length() > 0)
                        whereClause.append(" and ");
                    // Restricts the result to rows with sequence 1.
                    whereClause.append("a.sequence = 1");
                }
                if (criteria.getRelatedEntityId() != null) {
                    if (whereClause.length() > 0)
                        whereClause.append(" and ");
                    // The same id is bound twice, once for each placeholder. For id 7 the args
                    // gain "7", "7".
                    whereClause.append("(a.rel1_entity_id = ? or a.rel2_entity_id = ?)");
                    whereClauseArgs.add(criteria.getRelatedEntityId().toString());
                    whereClauseArgs.add(criteria.getRelatedEntityId().toString());
                }
            }
            else {
                orderBy = null;
            }
            // closed events are always left out
            if (whereClause.length() > 0)
                whereClause.append(" and ");
            // Appended last and unconditionally, so a closed event is never returned, whatever the
            // criteria.
            whereClause.append("(a.status_id IS NULL OR a.status_id <> 'CLOSED')");

            cursor = db.query(
                    tables.toString(),
                    (String[]) fields.toArray(new String[0]),
                    whereClause.toString(),
                    (String[]) whereClauseArgs.toArray(new String[0]),
                    null,
                    null,
                    orderBy);
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityEventSummary eventSummary = new EntityEventSummary();
                // The summary is added before its fields are set. If a column read throws, a
                // partly filled summary stays in the returned list.
                rtnEventSummaries.add(eventSummary);
                eventSummary.setId(getLongColumn(cursor, "event_id"));
                eventSummary.setName(getStringColumn(cursor, "event_name"));
                eventSummary.setEventTypeId(getStringColumn(cursor, "event_type_id"));
                eventSummary.setEventTypeName(getStringColumn(cursor, "event_type_name"));
                eventSummary.setEventTypeOptions(getStringColumn(cursor, "event_type_options"));
                eventSummary.setEntityId(getLongColumn(cursor, "entity_id"));
                eventSummary.setBusinessStatus(getStringColumn(cursor, "business_status"));
                eventSummary.setHours(getStringColumn(cursor, "hours"));
                eventSummary.setDescription(getStringColumn(cursor, "description"));
                eventSummary.setPriceSummaryName(getStringColumn(cursor, "price_summary_name"));
                eventSummary.setPriceSummaryPrice(getDoubleColumn(cursor, "price_summary_price"));
                eventSummary.setPriceSummaryPriceIncludesTax(getBooleanColumn(cursor, "price_summary_price_includes_tax"));
                eventSummary.setPriceSummaryFormatted(getStringColumn(cursor, "calc_price_summary_formatted"));
                // Enum lookups run only for non-null ids, so a NULL column leaves the enum field
                // unset.
                String hoursTypeId = getStringColumn(cursor, "hours_typ_id");
                if (hoursTypeId != null)
                    eventSummary.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeId));
                eventSummary.setTodaysHours(getStringColumn(cursor, "calc_todays_hours"));
                eventSummary.setTodaysHoursDate(getStringColumn(cursor, "calc_todays_hours_date"));
                eventSummary.setTodaysHoursDescription(getStringColumn(cursor, "calc_todays_hours_description"));
                String todaysHoursTypeId = getStringColumn(cursor, "calc_todays_hours_typ_id");
                if (todaysHoursTypeId != null)
                    eventSummary.setTodaysHoursType(EnumHelper.lookup(HoursType.class, todaysHoursTypeId));
                String todaysHoursDefTypeId = getStringColumn(cursor, "calc_todays_hours_def_typ_id");
                if (todaysHoursDefTypeId != null)
                    eventSummary.setTodaysHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, todaysHoursDefTypeId));
                String displayFormatHoursId = getStringColumn(cursor, "disp_fmt_hours_id");
                if (displayFormatHoursId != null)
                    eventSummary.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, displayFormatHoursId));
                eventSummary.setNextHoursDescription(getStringColumn(cursor, "calc_next_hours_description"));
                eventSummary.setNextHoursForTripDatesDescription(getStringColumn(cursor, "calc_next_hours_trip_dates_description"));
                eventSummary.setOpenToday(getBooleanColumn(cursor, "calc_open_today"));
                eventSummary.setOpenTripDates(getBooleanColumn(cursor, "calc_open_trip_dates"));

                cursor.moveToNext();
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem finding the entity events.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return rtnEventSummaries;
    }

    /**
     * The caller owns db; it is not closed here. entityId must be non-null, or the toString call
     * throws inside the try and an empty list is returned. Rows come back ordered by sequence.
     */
    private List<EntityEvent> findEntityEventsByEntity(Long entityId, String eventTypeId, boolean openOnly, SQLiteDatabase db) {
        List<EntityEvent> rtnEntityEvents = new ArrayList<EntityEvent>();
        Cursor cursor = null;
        try {
            StringBuilder whereClause = new StringBuilder();
            List<String> whereClauseArgs = new ArrayList<String>();
            whereClause.append("entity_remote_id = ?");
            whereClauseArgs.add(entityId.toString());
            if (eventTypeId != null) {
                whereClause.append(" and event_typ_id = ?");
                whereClauseArgs.add(eventTypeId);
            }
            if (openOnly) {
                // The clause always holds the entity condition by this point, so the " and " is
                // always added.
                if (whereClause.length() > 0)
                    whereClause.append(" and ");
                whereClause.append("(status_id IS NULL OR status_id <> 'CLOSED')");
            }
            cursor = db.query(
                    TABLE_ENTITY_EVENT,
                    null,
                    whereClause.toString(),
                    (String[]) whereClauseArgs.toArray(new String[0]),
                    null,
                    null,
                    "sequence");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityEvent entityEvent = mapToEntityEvent(cursor);
                rtnEntityEvents.add(entityEvent);
                cursor.moveToNext();
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem finding the entity event.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return rtnEntityEvents;
    }

    /**
     * Returns null when no row matches or when the query fails, including a null id. Only the
     * first matching row is mapped.
     */
    @Override
    public EntityEvent findEntityEvent(Long id) {
        EntityEvent rtnEntityEvent = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query(
                    TABLE_ENTITY_EVENT + " LEFT OUTER JOIN " + TABLE_ENTITY_EVENT_TYPE + " ON eet_id = event_typ_id",
                    new String[]{TABLE_ENTITY_EVENT + ".*", TABLE_ENTITY_EVENT_TYPE + ".*"},
                    "remote_id = ?",
                    new String[]{id.toString()},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                rtnEntityEvent = mapToEntityEvent(cursor);
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem finding the entity event.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return rtnEntityEvent;
    }

    @Override
    public boolean deleteAllEntityEventDetails() {
        return deleteAll(TABLE_ENTITY_EVENT_DETAIL, "entity event details");
    }

    /**
     * Returns the event's details ordered by eed_sequence, with content columns joined in. A null
     * entityEventId throws inside the try, so an empty list is returned. onlyIfHasContent drops
     * details with no linked content.
     */
    @Override
    public List<EntityEventDetail> findEntityEventDetailsByEntityEvent(Long entityEventId, String eventDetailTypeId, boolean onlyIfHasContent) {
        List<EntityEventDetail> rtnEntityEventDtls = new ArrayList<EntityEventDetail>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            StringBuilder whereClause = new StringBuilder();
            List<String> whereClauseArgs = new ArrayList<String>();
            // Content is joined on its remote id, the same value that mapToContentValues stores in
            // eed_content_id.
            String joins = TABLE_ENTITY_EVENT_DETAIL + " LEFT OUTER JOIN " + TABLE_ENTITY_CONTENT + " ON ec_remote_id = eed_content_id " +
                    "LEFT OUTER JOIN " + TABLE_ENTITY_EVENT + " ON remote_id = eed_event_id";

            whereClause.append("eed_event_id = ?");
            whereClauseArgs.add(entityEventId.toString());
            if (eventDetailTypeId != null) {
                whereClause.append(" and ");
                whereClause.append("eed_event_detail_typ_id = ?");
                whereClauseArgs.add(eventDetailTypeId);
            }
            if (onlyIfHasContent) {
                whereClause.append(" and ");
                whereClause.append("eed_content_id is not null");
            }

            // The selected columns are all detail columns, then all content columns, then
            // entity_remote_id from the joined event table.
            String[] fields = (String[])Helper.combineArrays(
                    (String[])Helper.combineArrays(ALL_ENTITY_EVENT_DETAIL_COLUMNS, ALL_ENTITY_CONTENT_COLUMNS),
                    new String[] {"entity_remote_id"});

            db = this.getReadableDatabase();
            cursor = db.query(
                    joins,
                    fields,
                    whereClause.toString(),
                    (String[]) whereClauseArgs.toArray(new String[0]),
                    null,
                    null,
                    "eed_sequence");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityEventDetail entityEventDetail = mapToEntityEventDetail(cursor);
                // Content columns from the same row are copied only when the mapped detail already
                // carries a content object.
                if (entityEventDetail.getContent() != null)
                    mapToEntityContent(cursor, entityEventDetail.getContent());
                rtnEntityEventDtls.add(entityEventDetail);

                cursor.moveToNext();
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem finding the entity event detail.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return rtnEntityEventDtls;
    }

    /**
     * Looks the detail up by eed_remote_id, the column mapToContentValues fills from getId().
     * Returns null when nothing matches or the query fails.
     */
    @Override
    public EntityEventDetail findEntityEventDetail(Long id) {
        EntityEventDetail rtnEntityEventDetail = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.query(
                    TABLE_ENTITY_EVENT_DETAIL,
                    ALL_ENTITY_EVENT_DETAIL_COLUMNS,
                    "eed_remote_id = ?",
                    new String[]{id.toString()},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                rtnEntityEventDetail = mapToEntityEventDetail(cursor);
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem finding the entity event detail.", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return rtnEntityEventDetail;

    }
    /**
     * Returns the new row id, or null when insert returns -1 or throws. The caller owns db.
     */
    private Long createEntityEventDetail(EntityEventDetail entityEventDetail, SQLiteDatabase db) {
        Long rtn = null;
        try {
            ContentValues values = mapToContentValues(entityEventDetail);
            long edId = db.insert(TABLE_ENTITY_EVENT_DETAIL, null, values);
            if (edId != -1) {
                rtn = edId;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "Problem creating the entity event detail.", e);
        }
        return rtn;
    }

    /**
     * Inserts each detail in list order and stops at the first one that returns null. Rows
     * inserted before the failure are not removed here. A null or empty list returns true.
     */
    private boolean createEntityEventDetails(List<EntityEventDetail> eeds, SQLiteDatabase db) {
        boolean result = true;

        try {
            if (eeds != null) {
                for (EntityEventDetail eed : eeds) {
                    Long checkId = createEntityEventDetail(eed, db);
                    if (checkId == null) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity event.", e);
            result = false;
        }

        return result;
    }

    @Override
    public boolean deleteAllBookmarks() {
        return deleteAll(TABLE_BOOKMARK, TABLE_BOOKMARK);
    }

    /**
     * Column names must match the aliases in the query that produced the cursor. The id comes from
     * "remote_id", the same value mapToContentValues(EntitySearchableFacet) stores as entity_id.
     */
    private EntitySummary mapToEntitySummary(Cursor c) {
        EntitySummary result = new EntitySummary();

        result.setId(getLongColumn(c, "remote_id"));
        result.setName(getStringColumn(c, "entity_name"));
        result.setDescription(getStringColumn(c, "description"));
        result.setBusinessStatus(getStringColumn(c, "business_status_id"));
        result.setEntityTypeId(getStringColumn(c, "entity_type_id"));
        result.setEntityTypeName(getStringColumn(c, "entity_type_name"));
        result.setGeoLatitude(getDoubleColumn(c, "geo_latitude"));
        result.setGeoLongitude(getDoubleColumn(c, "geo_longitude"));
        result.setRegionName(getStringColumn(c, "region_name"));
        result.setSubregionName(getStringColumn(c, "subregion_name"));
        result.setHours(getStringColumn(c, "hours"));
        result.setRelationshipTypeId(getStringColumn(c, "rel1_typ_id"));

        // Enum lookups run only when the column is non-null, so a NULL column leaves that field at
        // whatever the new object holds.
        String temp = getStringColumn(c, "hours_typ_id");
        if (temp != null) {
            result.setHoursType(EnumHelper.lookup(HoursType.class, temp));
        }

        result.setTodaysHours(getStringColumn(c, "calc_todays_hours"));
        result.setTodaysHoursStartTime(getIntegerColumn(c, "calc_todays_hours_start_time"));
        result.setTodaysHoursEndTime(getIntegerColumn(c, "calc_todays_hours_end_time"));
        result.setTodaysHoursDate(getStringColumn(c, "calc_todays_hours_date"));
        result.setTodaysHoursDescription(getStringColumn(c, "calc_todays_hours_description"));

        temp = getStringColumn(c, "calc_todays_hours_typ_id");
        if (temp != null) {
            result.setTodaysHoursType(EnumHelper.lookup(HoursType.class, temp));
        }

        temp = getStringColumn(c, "calc_todays_hours_def_typ_id");
        if (temp != null) {
            result.setTodaysHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, temp));
        }

        temp = getStringColumn(c, "disp_fmt_hours_id");
        if (temp != null) {
            result.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, temp));
        }

        result.setNextHoursDescription(getStringColumn(c, "calc_next_hours_description"));
        result.setNextHoursForTripDatesDescription(getStringColumn(c, "calc_next_hours_trip_dates_description"));

        result.setOpenToday(getBooleanColumn(c, "calc_open_today"));
        result.setOpenTripDates(getBooleanColumn(c, "calc_open_trip_dates"));

        return result;
    }

    /**
     * Fills an object the caller supplies instead of creating one. Every setter below runs, except
     * that the enum fields are left untouched when their column is NULL.
     */
    private void mapToCalculatedHoursSummary(Cursor c, CalculatedHoursSummary result) {
        result.setEntityId(getLongColumn(c, "entity_id"));
        result.setEventId(getLongColumn(c, "event_id"));
        result.setName(getStringColumn(c, "name"));
        result.setSpecialHoursAvailable(getBooleanColumn(c, "calc_special_hours_available"));
        result.setHours(getStringColumn(c, "hours"));

        String temp = getStringColumn(c, "hours_typ_id");
        if (temp != null) {
            result.setHoursType(EnumHelper.lookup(HoursType.class, temp));
        }

        result.setTodaysHours(getStringColumn(c, "calc_todays_hours"));
        result.setTodaysHoursDate(getStringColumn(c, "calc_todays_hours_date"));
        result.setTodaysHoursDescription(getStringColumn(c, "calc_todays_hours_description"));
        result.setTodaysHoursStartTime(getIntegerColumn(c, "calc_todays_hours_start_time"));
        result.setTodaysHoursEndTime(getIntegerColumn(c, "calc_todays_hours_end_time"));

        temp = getStringColumn(c, "calc_todays_hours_typ_id");
        if (temp != null) {
            result.setTodaysHoursType(EnumHelper.lookup(HoursType.class, temp));
        }

        temp = getStringColumn(c, "calc_todays_hours_def_typ_id");
        if (temp != null) {
            result.setTodaysHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, temp));
        }

        result.setNextHoursDescription(getStringColumn(c, "calc_next_hours_description"));
        result.setNextHoursForTripDatesDescription(getStringColumn(c, "calc_next_hours_trip_dates_description"));

        result.setOpenToday(getBooleanColumn(c, "calc_open_today"));
        result.setOpenTripDates(getBooleanColumn(c, "calc_open_trip_dates"));

        result.setSkipHoursCalc(getBooleanColumn(c, "calc_skip_hours"));
    }

    /**
     * Returns the facet's own id on success, not the SQLite row id. Returns null when insert
     * reports -1 or anything throws; the exception is logged, not rethrown.
     */
    @Override
    public String createSearchableFacet(SearchableFacet sf) {
        SQLiteDatabase db = null;
        String result = null;

        try {
            db = getWritableDatabase();
            ContentValues contentValues = mapToContentValues(sf);

            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the id check is
            // the only failure signal from this call.
            long checkId = db.insert(TABLE_SEARCHABLE_FACET, null, contentValues);
            if (checkId != -1) {
                result = sf.getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the searchable facet.", e);
        } finally {
            // The database is closed even after a failed insert, so each call stands alone and
            // holds no connection open.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    @Override
    public boolean deleteAllSearchableFacets() {
        return deleteAll(TABLE_SEARCHABLE_FACET, "searchable facets");
    }

    /**
     * Same contract as createSearchableFacet: the category's id on success, null on failure.
     */
    @Override
    public String createSearchableTagCategory(SearchableTagCategory sc) {
        SQLiteDatabase db = null;
        String result = null;

        try {
            db = getWritableDatabase();
            ContentValues contentValues = mapToContentValues(sc);

            long checkId = db.insert(TABLE_SEARCHABLE_TAG_CATEGORY, null, contentValues);
            if (checkId != -1) {
                result = sc.getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the searchable tag category.", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    @Override
    public boolean deleteAllSearchableTagCategories() {
        return deleteAll(TABLE_SEARCHABLE_TAG_CATEGORY, "searchable tag categories");
    }

    /**
     * Same contract as createSearchableFacet: the tag's id on success, null on failure.
     */
    @Override
    public String createSearchableTag(SearchableTag st) {
        SQLiteDatabase db = null;
        String result = null;

        try {
            db = getWritableDatabase();
            ContentValues contentValues = mapToContentValues(st);

            long checkId = db.insert(TABLE_SEARCHABLE_TAG, null, contentValues);
            if (checkId != -1) {
                result = st.getId();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the searchable tag.", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return result;
    }

    @Override
    public boolean deleteAllSearchableTags() {
        return deleteAll(TABLE_SEARCHABLE_TAG, "searchable tags");
    }

    /**
     * Inserts the facet row first, then its tags. It returns the SQLite row id, not esf.getId().
     * If a tag insert fails it returns null, but the facet row and any tags already inserted stay
     * in the table.
     */
    private Long createEntitySearchableFacet(EntitySearchableFacet esf, SQLiteDatabase db) {
        Long result = null;

        try {
            ContentValues contentValues = mapToContentValues(esf);
            long checkId = db.insert(TABLE_ENTITY_SEARCHABLE_FACET, null, contentValues);

            if (checkId != -1) {
                // A null or empty tag list counts as success, with only the facet row written.
                if (esf.getTags() != null && esf.getTags().size() > 0) {
                    if (createEntitySearchableFacetTag(esf.getTags(), db)) {
                        result = checkId;
                    }
                } else {
                    result = checkId;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity searchable facet.", e);
        }

        return result;
    }

    /**
     * Same order and failure behaviour as the entity version: facet row first, then tags, and a
     * tag failure yields null without undoing the facet row.
     */
    private Long createEventSearchableFacet(EventSearchableFacet esf, SQLiteDatabase db) {
        Long result = null;

        try {
            ContentValues contentValues = mapToContentValues(esf);
            long checkId = db.insert(TABLE_EVENT_SEARCHABLE_FACET, null, contentValues);

            if (checkId != -1) {
                if (esf.getTags() != null && esf.getTags().size() > 0) {
                    if (createEventSearchableFacetTag(esf.getTags(), db)) {
                        result = checkId;
                    }
                } else {
                    result = checkId;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the event searchable facet.", e);
        }

        return result;
    }

    /**
     * Stops at the first facet that fails. A null list returns true.
     */
    private boolean createEntitySearchableFacet(List<EntitySearchableFacet> esf, SQLiteDatabase db) {
        boolean result = true;

        try {
            if (esf != null) {
                for (EntitySearchableFacet p : esf) {
                    Long checkId = createEntitySearchableFacet(p, db);
                    if (checkId == null) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity searchable facet.", e);
            result = false;
        }

        return result;
    }

    /**
     * Stops at the first facet that fails. A null list returns true.
     */
    private boolean createEventSearchableFacet(List<EventSearchableFacet> esf, SQLiteDatabase db) {
        boolean result = true;

        try {
            if (esf != null) {
                for (EventSearchableFacet p : esf) {
                    Long checkId = createEventSearchableFacet(p, db);
                    if (checkId == null) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the event searchable facet.", e);
            result = false;
        }

        return result;
    }

    /**
     * Stops at the first tag that fails. A null list returns true; callers only reach this with a
     * non-empty list.
     */
    private boolean createEntitySearchableFacetTag(List<EntitySearchableFacetTag> esf, SQLiteDatabase db) {
        boolean result = true;

        try {
            if (esf != null) {
                for (EntitySearchableFacetTag p : esf) {
                    Long checkId = createEntitySearchableFacetTag(p, db);
                    if (checkId == null) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity searchable facet tag.", e);
            result = false;
        }

        return result;
    }

    /**
     * Stops at the first tag that fails. A null list returns true; callers only reach this with a
     * non-empty list.
     */
    private boolean createEventSearchableFacetTag(List<EventSearchableFacetTag> esf, SQLiteDatabase db) {
        boolean result = true;

        try {
            if (esf != null) {
                for (EventSearchableFacetTag p : esf) {
                    Long checkId = createEventSearchableFacetTag(p, db);
                    if (checkId == null) {
                        result = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the event searchable facet tag.", e);
            result = false;
        }

        return result;
    }

    /**
     * Returns the SQLite row id of the new tag row, or null when insert returns -1 or throws.
     */
    private Long createEntitySearchableFacetTag(EntitySearchableFacetTag esft, SQLiteDatabase db) {
        Long result = null;

        try {
            ContentValues contentValues = mapToContentValues(esft);
            long checkId = db.insert(TABLE_ENTITY_SEARCHABLE_FACET_TAG, null, contentValues);

            if (checkId != -1) {
                result = checkId;
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity searchable facet tag.", e);
        }

        return result;
    }

    private Long createEventSearchableFacetTag(EventSearchableFacetTag esft, SQLiteDatabase db) {
        Long result = null;

        try {
            ContentValues contentValues = mapToContentValues(esft);
            long checkId = db.insert(TABLE_EVENT_SEARCHABLE_FACET_TAG, null, contentValues);

            if (checkId != -1) {
                result = checkId;
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the event searchable facet tag.", e);
        }

        return result;
    }

    @Override
    public boolean deleteAllEntitySearchableFacets() {
        return deleteAll(TABLE_ENTITY_SEARCHABLE_FACET, "entity searchable facets");
    }

    @Override
    public boolean deleteAllEntitySearchableFacetTags() {
        return deleteAll(TABLE_ENTITY_SEARCHABLE_FACET_TAG, "entity searchable facet tags");
    }

    @Override
    public boolean deleteAllEventSearchableFacets() {
        return deleteAll(TABLE_EVENT_SEARCHABLE_FACET, "event searchable facets");
    }

    @Override
    public boolean deleteAllEventSearchableFacetTags() {
        return deleteAll(TABLE_EVENT_SEARCHABLE_FACET_TAG, "event searchable facet tags");
    }

    /**
     * Deletes child tag rows for each facet of the entity before the facet rows themselves.
     * Reversing the order would lose the facet ids needed to find the tags.
     */
    private boolean deleteEntitySearchableFacetsByEntity(Long entityId, SQLiteDatabase db) {
        boolean result = false;
        // A null facetId matches every facet of the entity. This lookup returns an empty list on
        // error as well, so a failed lookup takes the "no facets" branch below.
        List<EntitySearchableFacet> esf = findEntitySearchableFacetsByEntity(entityId, null, db);

        if (esf != null && esf.size() > 0) {
            for (EntitySearchableFacet sf : esf) {
                Long sfId = sf.getId();

                result = deleteRows(TABLE_ENTITY_SEARCHABLE_FACET_TAG, "entity_searchable_facet_id", sfId, db);

                // The first tag deletion that fails stops the loop and skips the facet-row
                // deletion.
                if (!result) {
                    break;
                }
            }
        } else {
            result = true;
        }

        if (result) {
            result = deleteRows(TABLE_ENTITY_SEARCHABLE_FACET, "entity_id", entityId, db);
        }

        return result;
    }

    /**
     * Same child-first order as the entity version: tag rows by facet id, then facet rows by event
     * id.
     */
    private boolean deleteEventSearchableFacetsByEvent(Long eventId, SQLiteDatabase db) {
        boolean result = false;
        List<EventSearchableFacet> esf = findEventSearchableFacetsByEvent(eventId, null, db);

        if (esf != null && esf.size() > 0) {
            for (EventSearchableFacet sf : esf) {
                Long sfId = sf.getId();

                result = deleteRows(TABLE_EVENT_SEARCHABLE_FACET_TAG, "event_searchable_facet_id", sfId, db);

                if (!result) {
                    break;
                }
            }
        } else {
            result = true;
        }

        if (result) {
            result = deleteRows(TABLE_EVENT_SEARCHABLE_FACET, "event_id", eventId, db);
        }

        return result;
    }

    /**
     * Never returns null. An empty list means no rows matched or the query threw; a null entityId
     * also ends up here, because toString throws inside the try.
     */
    private List<EntitySearchableFacet> findEntitySearchableFacetsByEntity(Long entityId, String facetId, SQLiteDatabase db) {
        List<EntitySearchableFacet> result = new ArrayList<EntitySearchableFacet>();

        Cursor c = null;

        try {
            StringBuilder whereClause = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();

            whereClause.append("entity_id = ?");
            whereArgs.add(entityId.toString());

            // Without facetId the query matches all facets of the entity. With it, the result is
            // narrowed to that one facet.
            if (facetId != null) {
                whereClause.append(" and searchable_facet_id = ?");
                whereArgs.add(facetId);
            }

            // Values are bound through "?" placeholders, and the argument order in whereArgs must
            // follow the order of the placeholders in whereClause.
            c = db.query(TABLE_ENTITY_SEARCHABLE_FACET, ALL_ENTITY_SEARCHABLE_FACET_COLUMNS,
                    whereClause.toString(),
                    whereArgs.toArray(new String[0]), null, null, null);

            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                EntitySearchableFacet esf = mapToEntitySearchableFacet(c);
                result.add(esf);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the entity searchable facet.", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Same contract as the entity lookup: never null, empty on no match or on error.
     */
    private List<EventSearchableFacet> findEventSearchableFacetsByEvent(Long eventId, String facetId, SQLiteDatabase db) {
        List<EventSearchableFacet> result = new ArrayList<EventSearchableFacet>();

        Cursor c = null;

        try {
            StringBuilder whereClause = new StringBuilder();
            List<String> whereArgs = new ArrayList<String>();

            whereClause.append("event_id = ?");
            whereArgs.add(eventId.toString());

            if (facetId != null) {
                whereClause.append(" and searchable_facet_id = ?");
                whereArgs.add(facetId);
            }

            c = db.query(TABLE_EVENT_SEARCHABLE_FACET, ALL_EVENT_SEARCHABLE_FACET_COLUMNS,
                    whereClause.toString(),
                    whereArgs.toArray(new String[0]), null, null, null);

            c.moveToFirst();
            while (!c.isAfterLast()) {
                EventSearchableFacet esf = mapToEventSearchableFacet(c);
                result.add(esf);
                c.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the event searchable facet.", e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * The id is the caller's string id, stored as-is. A missing entity or facet leaves that column
     * out of the insert, so SQLite writes its default.
     */
    private ContentValues mapToContentValues(EntitySearchableFacet in) {
        ContentValues result = new ContentValues();

        result.put("id", in.getId());

        if (in.getEntity() != null) {
            // Stores the entity's remote id, not a local one. This is why mapToEntitySummary reads
            // "remote_id" back as the id.
            result.put("entity_id", in.getEntity().getRemoteId());
        }

        if (in.getFacet() != null) {
            result.put("searchable_facet_id", in.getFacet().getId());
        }

        return result;
    }

    /**
     * Unlike the entity version, event_id takes the event's getId(). A missing event or facet
     * leaves that column out of the insert.
     */
    private ContentValues mapToContentValues(EventSearchableFacet in) {
        ContentValues result = new ContentValues();

        result.put("id", in.getId());

        if (in.getEvent() != null) {
            result.put("event_id", in.getEvent().getId());
        }

        if (in.getFacet() != null) {
            result.put("searchable_facet_id", in.getFacet().getId());
        }

        return result;
    }

    private ContentValues mapToContentValues(EntityPromoType entityPromoType) {

        ContentValues values = new ContentValues();

        values.put("ept_id", entityPromoType.getId());
        values.put("ept_name", entityPromoType.getName());

        return values;
    }

    /**
     * When the facet or tag is null, its column is left out of the values rather than put as null.
     */
    private ContentValues mapToContentValues(EntitySearchableFacetTag entitySearchableFacetTag) {

        ContentValues values = new ContentValues();

        values.put("id", entitySearchableFacetTag.getId());

        if (entitySearchableFacetTag.getEntitySearchableFacet() != null) {
            values.put("entity_searchable_facet_id", entitySearchableFacetTag.getEntitySearchableFacet().getId());
        }

        if (entitySearchableFacetTag.getTag() != null) {
            values.put("searchable_tag_id", entitySearchableFacetTag.getTag().getId());
        }

        return values;
    }

    private ContentValues mapToContentValues(EventSearchableFacetTag eventSearchableFacetTag) {

        ContentValues values = new ContentValues();

        values.put("id", eventSearchableFacetTag.getId());

        if (eventSearchableFacetTag.getEventSearchableFacet() != null) {
            values.put("event_searchable_facet_id", eventSearchableFacetTag.getEventSearchableFacet().getId());
        }

        if (eventSearchableFacetTag.getTag() != null) {
            values.put("searchable_tag_id", eventSearchableFacetTag.getTag().getId());
        }

        return values;
    }

    @Override
    public List<SearchableTag> findSearchableTags(EntitySearchableTagSearchCriteria findSearchableTagsCriteria) {

        List<SearchableTag> searchableTags = new ArrayList<SearchableTag>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            // Tags are reached only through an entity's facets, so a tag linked to no entity row
            // is never returned.
            String tables = TABLE_ENTITY + " inner join EntitySearchableFacet esf on esf.entity_id = remote_id " +
                    "inner join EntitySearchableFacetTag esft on esft.entity_searchable_facet_id = esf.id " +
                    "inner join SearchableTag st on st.id = esft.searchable_tag_id " +
                    "inner join SearchableTagCategory stc on stc.id = st.tag_category_id ";

            // By default, tags are grouped by category name and then by tag name. The criteria
            // flag below drops the category grouping.
            String orderBy = "stc.name asc, st.name asc";

            if (findSearchableTagsCriteria != null && findSearchableTagsCriteria.isSortyByTagName()) {
                orderBy = "st.name asc";
            }

            List<String> columns = new ArrayList<String>();
            // The DISTINCT keyword rides on the first column string, so query() emits "SELECT
            // distinct st.id ...". It applies to the whole row and only works while this entry
            // stays first.
            Collections.addAll(columns, new String[] {"distinct st.id as tagId", "st.name as tagName", "st.options as tagOptions",
                    "stc.id as tagCatId", "stc.name as tagCatName"});

            // A null value means no WHERE, no bind args or no LIMIT is passed to query().
            String sqlWhereClause = null;
            String[] sqlWhereClauseArgs = null;
            String sqlLimitClause = null;

            boolean applyDistanceFormula = false;
            LatLng latLng = null;

            if (findSearchableTagsCriteria != null) {

                StringBuilder sqlWhere = new StringBuilder();
                List<String> sqlWhereArgs = new ArrayList<String>();

                // If the criteria specified, then apply a constraint for distance.
                if (findSearchableTagsCriteria.isFindNearby()) {

                    applyDistanceFormula = true;
                    // Formula for finding the distance between two points
                    // (x2 - x1)^2 + (y2 - y1)^2 = r^2
                    columns.add("((? - geo_latitude) * (? - geo_latitude) + (? - geo_longitude) * (? - geo_longitude)) AS partial_distance");
                    String strLatitude = findSearchableTagsCriteria.getFindNearbyLatitude().toString();
                    String strLongitude = findSearchableTagsCriteria.getFindNearbyLongitude().toString();

                    // Rows without coordinates are dropped, because the distance expression would
                    // be NULL for them.
                    sqlWhere.append("geo_latitude IS NOT NULL AND geo_longitude IS NOT NULL");
                    // The four partial_distance placeholders sit in the column list, which comes
                    // before WHERE in the built SQL, so their values must be the first bind args.
                    // The order latitude, latitude, longitude, longitude matches them. Any filter
                    // args must be appended after these.
                    Collections.addAll(sqlWhereArgs, new String[]{strLatitude, strLatitude, strLongitude, strLongitude});

                    // partial_distance is a squared difference in degrees, used only for ordering.
                    // For example, a search point of (10, 20) and a row at (13, 24) gives 9 + 16 =
                    // 25.
                    orderBy = "partial_distance asc";
                    // The limit applies after sorting nearest first, so it keeps the N closest
                    // rows.
                    sqlLimitClause = String.valueOf(findSearchableTagsCriteria.getFindNearbyRecordLimit());

                    latLng = new LatLng(findSearchableTagsCriteria.getFindNearbyLatitude(), findSearchableTagsCriteria.getFindNearbyLongitude());
                    findSearchableTagsCriteria.getFindNearbyMilesRadius().doubleValue();
                }

                if (findSearchableTagsCriteria.getEntityTypeIds() != null && findSearchableTagsCriteria.getEntityTypeIds().size() > 0) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    // Each IN list gets one placeholder per id. The args are appended in the same
                    // order as the clauses are appended, because binding is positional.
                    sqlWhere.append("entity_type_id IN (" + makePlaceholders(findSearchableTagsCriteria.getEntityTypeIds().size()) + ")");

                    for (Object entityTypeId : findSearchableTagsCriteria.getEntityTypeIds()) {
                        sqlWhereArgs.add(String.valueOf(entityTypeId));
                    }
                }

                if (findSearchableTagsCriteria.getSearchableTagCategoryIds() != null && findSearchableTagsCriteria.getSearchableTagCategoryIds().size() > 0) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    sqlWhere.append("st.tag_category_id IN (" + makePlaceholders(findSearchableTagsCriteria.getSearchableTagCategoryIds().size()) + ")");

                    for (Object tagCategoryId : findSearchableTagsCriteria.getSearchableTagCategoryIds()) {
                        sqlWhereArgs.add(String.valueOf(tagCategoryId));
                    }
                }

                if (findSearchableTagsCriteria.getSearchableFacetId() != null) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    sqlWhere.append("esf.searchable_facet_id = ?");

                    sqlWhereArgs.add(findSearchableTagsCriteria.getSearchableFacetId());
                }

                if (findSearchableTagsCriteria.getTravelSubregionId() != null) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    sqlWhere.append("travel_subregion_id = ?");

                    sqlWhereArgs.add(findSearchableTagsCriteria.getTravelSubregionId());
                }

                if (findSearchableTagsCriteria.getBusinessStatusIds() != null) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    sqlWhere.append("business_status_id IN (" + makePlaceholders(findSearchableTagsCriteria.getBusinessStatusIds().size()) + ")");

                    sqlWhereArgs.addAll(findSearchableTagsCriteria.getBusinessStatusIds());
                }

                if (findSearchableTagsCriteria.getParentEntityRemoteId() != null) {

                    if (sqlWhere.length() > 0) {
                        sqlWhere.append(" and ");
                    }
                    sqlWhere.append("parent_remote_id = ?");

                    sqlWhereArgs.add(findSearchableTagsCriteria.getParentEntityRemoteId().toString());
                }

                // Empty lists stay null, so query() gets no args when no filter was added.
                if (sqlWhereArgs.size() > 0) {
                    sqlWhereClauseArgs = sqlWhereArgs.toArray(new String[]{});
                }

                if (sqlWhere.length() > 0) {
                    sqlWhereClause = sqlWhere.toString();
                }
            }

            cursor = db.query(tables, columns.toArray(new String[]{}), sqlWhereClause, sqlWhereClauseArgs, null, null, orderBy, sqlLimitClause);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Double latitude = null;
                Double longitude = null;

                if (applyDistanceFormula) {

                    latitude = getDoubleColumn(cursor, "geo_latitude");
                    longitude = getDoubleColumn(cursor, "geo_longitude");
                    LatLngTool.distance(latLng, new LatLng(latitude, longitude), LengthUnit.MILE);

                } else {

                    SearchableTag searchableTag = new SearchableTag();
                    searchableTags.add(searchableTag);
                    searchableTag.setId(getStringColumn(cursor, "tagId"));
                    searchableTag.setName(getStringColumn(cursor, "tagName"));
                    searchableTag.setOptions(getStringColumn(cursor, "tagOptions"));

                    SearchableTagCategory tagCategory = new SearchableTagCategory();
                    searchableTag.setTagCategory(tagCategory);
                    tagCategory.setId(getStringColumn(cursor, "tagCatId"));
                    tagCategory.setName(getStringColumn(cursor, "tagCatName"));
                }

                cursor.moveToNext();
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem finding the searchable tags.", e);
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return searchableTags;
    }

    @Override
    public Long createBookmark(Bookmarkable bookmarkable) {
        Long localId = null;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();

            // The lookup reuses this writable handle, so the same type and id pair is never
            // inserted twice. When a bookmark already exists, the method returns null, the same as
            // a failed insert.
            Bookmarkable existingBookmark = findBookmark(bookmarkable.getBookmarkType(), bookmarkable.getId(), db);

            if (existingBookmark == null) {

                ContentValues values = new ContentValues();

                // A bookmark row sets exactly one of entity_id, event_id or entity_promo_id,
                // chosen by type.
                if (Bookmarkable.BookmarkType.ENTITY.equals(bookmarkable.getBookmarkType())) {
                    values.put("entity_id", bookmarkable.getId());
                } else if (Bookmarkable.BookmarkType.EVENT.equals(bookmarkable.getBookmarkType())) {
                    values.put("event_id", bookmarkable.getId());
                } else if (Bookmarkable.BookmarkType.PROMO.equals(bookmarkable.getBookmarkType())) {
                    values.put("entity_promo_id", bookmarkable.getId());
                }

                // insert returns -1 on failure, and the method then returns null.
                long insertedId = db.insert(TABLE_BOOKMARK, null, values);

                if (insertedId != -1) {
                    localId = insertedId;
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the bookmark.", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return localId;
    }

    @Override
    public boolean deleteBookmark(Long bookmarkableId, Bookmarkable.BookmarkType bookmarkType) {

        // Only the column name is passed, not a full "= ?" condition. An unrecognised type leaves
        // it null.
        String sqlWhereClause = null;

        if (Bookmarkable.BookmarkType.ENTITY.equals(bookmarkType)) {
            sqlWhereClause = "entity_id";
        } else if (Bookmarkable.BookmarkType.EVENT.equals(bookmarkType)) {
            sqlWhereClause = "event_id";
        } else if (Bookmarkable.BookmarkType.PROMO.equals(bookmarkType)) {
            sqlWhereClause = "entity_promo_id";
        }

        return deleteRows(TABLE_BOOKMARK, sqlWhereClause, bookmarkableId);
    }

    @Override
    public Bookmarkable findBookmark(Bookmarkable.BookmarkType bookmarkType, Long bookmarkId) {

        Bookmarkable bookmarkable = null;

        SQLiteDatabase db = null;

        try {

            db = this.getReadableDatabase();

            bookmarkable = findBookmark(bookmarkType, bookmarkId, db);

        } catch (Exception e) {
            Log.e(TAG, "Problem finding the bookmark.", e);
        } finally {

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return bookmarkable;
    }

    /**
     * Works on the caller's handle and closes only its cursor, so createBookmark can check and
     * insert on one open database.
     */
    public Bookmarkable findBookmark(Bookmarkable.BookmarkType bookmarkType, Long bookmarkId, SQLiteDatabase db) {

        Bookmarkable bookmarkable = null;

        Cursor cursor = null;

        try {
            String sqlWhereClause = null;

            if (Bookmarkable.BookmarkType.ENTITY.equals(bookmarkType)) {
                sqlWhereClause = "entity_id = ?";
            } else if (Bookmarkable.BookmarkType.EVENT.equals(bookmarkType)) {
                sqlWhereClause = "event_id = ?";
            } else if (Bookmarkable.BookmarkType.PROMO.equals(bookmarkType)) {
                sqlWhereClause = "entity_promo_id = ?";
            }

            // A null id throws here, and the catch makes the method return null.
            String[] sqlWhereClauseArgs = new String[]{bookmarkId.toString()};

            cursor = db.query(TABLE_BOOKMARK, null, sqlWhereClause, sqlWhereClauseArgs, null, null, null);

            // Only the first matching row is used. The returned object carries just the id, not
            // the other details.
            if (cursor.moveToFirst()) {

                Long entityId = getLongColumn(cursor, "entity_id");
                Long eventId = getLongColumn(cursor, "event_id");
                Long promoId = getLongColumn(cursor, "entity_promo_id");

                if (Bookmarkable.BookmarkType.ENTITY.equals(bookmarkType)) {

                    bookmarkable = new EntitySummary(entityId);

                } else if (Bookmarkable.BookmarkType.EVENT.equals(bookmarkType)) {

                    bookmarkable = new EntityEventSummary(eventId);

                } else if (Bookmarkable.BookmarkType.PROMO.equals(bookmarkType)) {

                    bookmarkable = new EntityPromoBookmarkSummary(promoId);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem finding the bookmark.", e);
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return bookmarkable;
    }

    @Override
    public List<Bookmarkable> findBookmarks() {

        List<Bookmarkable> bookmarks = new ArrayList<Bookmarkable>();

        SQLiteDatabase db = null;

        String type = null;
        String detailTypeId = null;
        String detailTypeName = null;
        String detailName = null;
        Long detailId = null;
        Long entityId = null;
        String subregionName = null;
        String regionName = null;
        String description = null;
        String field1 = null;
        String field2 = null;
        String field3 = null;

        Cursor cursor = null;

        try {
            db = this.getReadableDatabase();

            cursor = db.rawQuery(SQL_SELECT_BOOKMARKS, null);

            cursor.moveToFirst();

            // The detail variables are reassigned for every column on every row, so no value
            // carries over from the previous bookmark.
            while (!cursor.isAfterLast()) {

                type = getStringColumn(cursor, "type");
                detailTypeId = getStringColumn(cursor, "detail_type_id");
                detailTypeName = getStringColumn(cursor, "detail_type_name");
                detailName = getStringColumn(cursor, "name");
                detailId = getLongColumn(cursor, "id");
                entityId = getLongColumn(cursor, "entity_id");
                subregionName = getStringColumn(cursor, "subregion_name");
                regionName = getStringColumn(cursor, "region_name");
                description = getStringColumn(cursor, "description");
                field1 = getStringColumn(cursor, "field1");
                field2 = getStringColumn(cursor, "field2");
                field3 = getStringColumn(cursor, "field3");

                // valueOf throws on an unknown or null type string. The catch below then ends the
                // loop, and only the bookmarks read before that row are returned.
                Bookmarkable.BookmarkType bookmarkType = Bookmarkable.BookmarkType.valueOf(type);

                if (Bookmarkable.BookmarkType.ENTITY.equals(bookmarkType)) {

                    EntitySummary entitySummary = new EntitySummary(detailId);
                    entitySummary.setName(detailName);
                    entitySummary.setEntityTypeId(detailTypeId);
                    entitySummary.setEntityTypeName(detailTypeName);
                    entitySummary.setRegionName(regionName);
                    entitySummary.setSubregionName(subregionName);
                    entitySummary.setDescription(description);

                    bookmarks.add(entitySummary);

                } else if (Bookmarkable.BookmarkType.EVENT.equals(bookmarkType)) {

                    EntityEventSummary entityEventSummary = new EntityEventSummary(detailId);
                    entityEventSummary.setName(detailName);
                    entityEventSummary.setEntityId(entityId);
                    entityEventSummary.setEventTypeId(detailTypeId);
                    entityEventSummary.setEventTypeName(detailTypeName);
                    entityEventSummary.setRegionName(regionName);
                    entityEventSummary.setSubregionName(subregionName);
                    entityEventSummary.setDescription(description);
                    // For events, field1 holds the owning entity's name.
                    entityEventSummary.setEntityName(field1);

                    bookmarks.add(entityEventSummary);

                } else if (Bookmarkable.BookmarkType.PROMO.equals(bookmarkType)) {

                    EntityPromoBookmarkSummary entityPromoBookmarkSummary = new EntityPromoBookmarkSummary(detailId);
                    entityPromoBookmarkSummary.setShortDescription(detailName);
                    entityPromoBookmarkSummary.setPromoTypeId(detailTypeId);
                    entityPromoBookmarkSummary.setPromoTypeName(detailTypeName);
                    entityPromoBookmarkSummary.setRegionName(regionName);
                    entityPromoBookmarkSummary.setSubregionName(subregionName);
                    entityPromoBookmarkSummary.setEntityId(entityId);
                    // For promos, field1 is the entity name, field2 the effective date and field3
                    // the expiration date.
                    entityPromoBookmarkSummary.setEntityName(field1);
                    entityPromoBookmarkSummary.setEffectiveDate(field2);
                    entityPromoBookmarkSummary.setExpirationDate(field3);

                    // For promos, description holds a status key. It is only looked up when
                    // present.
                    if (description != null) {
                        entityPromoBookmarkSummary.setStatus(EnumHelper.lookup(EntityPromoStatus.class, description));
                    }

                    bookmarks.add(entityPromoBookmarkSummary);
                }

                cursor.moveToNext();
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem finding the bookmark(s).", e);
        } finally {

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return bookmarks;
    }

    @Override
    public String createEntityEventType(EntityEventType entityEventType) {

        String recordId = null;
        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();

            ContentValues values = mapToContentValues(entityEventType);

            // On success, the domain id is returned, not the SQLite row id. A failed insert
            // returns null.
            long insertedId = db.insert(TABLE_ENTITY_EVENT_TYPE, null, values);

            if (insertedId != -1) {
                recordId = entityEventType.getId();
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity event type.", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return recordId;
    }

    @Override
    public String createReferral(Referral referral) {
        String id = null;
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            ContentValues values = mapToContentValues(referral);
            // insert returns -1 on failure instead of throwing.
            long rowid = db.insert(TABLE_REFERRAL, null, values);

            // Returns the referral's own id, not the SQLite rowid; null on failed insert or
            // exception.
            if (rowid != -1) {
                id = referral.getId();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the referral.", e);
        }
        finally {
            // Each call opens and closes its own database handle.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    @Override
    public boolean deleteAllEntityEventTypes() {
        return deleteAll(TABLE_ENTITY_EVENT_TYPE, "event types");
    }

    @Override
    public boolean deleteAllReferrals() {
        return deleteAll(TABLE_REFERRAL, "referrals");
    }

    @Override
    public EntityEventType findEntityEventType(String id) {
        EntityEventType entityEventType = null;
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = getReadableDatabase();
            String table = TABLE_ENTITY_EVENT_TYPE;
            String selection = "eet_id = ?";
            String[] selectionArgs = { id };

            c = db.query(table, null, selection, selectionArgs, null, null, null);
            // Only the first matching row is read; null when none match or the query fails.
            if (c.moveToFirst()) {
                entityEventType = mapToEntityEventType(c);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the event type.", e);
        }
        finally {
            // The cursor is closed before the database it came from.
            if (c != null && !c.isClosed()) {
                c.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return entityEventType;
    }

    @Override
    public List<EntityEventType> findEntityEventTypes() {
        List<EntityEventType> eventTypes = new ArrayList<EntityEventType>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = getReadableDatabase();
            String table = TABLE_ENTITY_EVENT_TYPE;
            String orderBy = "eet_name";

            c = db.query(table, null, null, null, null, null, orderBy);
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                EntityEventType et = mapToEntityEventType(c);
                eventTypes.add(et);
                c.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the event types.", e);
        }
        finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return eventTypes;
    }

    @Override
    public List<Referral> findReferrals() {
        List<Referral> referrals = new ArrayList<Referral>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = getReadableDatabase();
            String table = TABLE_REFERRAL;
            String orderBy = "ref_name";

            c = db.query(table, null, null, null, null, null, orderBy);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Referral et = mapToReferral(c);
                referrals.add(et);
                c.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the referrals.", e);
        }
        finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return referrals;
    }

    @Override
    public Long createEntityDeal(EntityDeal entityDeal) {
        Long id = null;
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            ContentValues values = mapToContentValues(entityDeal);
            long rowid = db.insert(TABLE_ENTITY_DEAL, null, values);

            // Returns the deal's own id, not the SQLite rowid; null on failed insert or exception.
            if (rowid != -1) {
                id = entityDeal.getId();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem creating the entity deal.", e);
        }
        finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return id;
    }

    @Override
    public boolean deleteAllEntityDeals() {
        return deleteAll(TABLE_ENTITY_DEAL, "entity deals");
    }

    @Override
    public List<EntityDealSummary> findEntityDeals(EntityDealSearchCriteria criteria) {
        List<EntityDealSummary> dealSummaries = new ArrayList<EntityDealSummary>();
        SQLiteDatabase db = null;
        Cursor c = null;

        try {
            db = getReadableDatabase();

            List<String> args = new ArrayList<String>();
            String sql = buildEntityDealSearchSql(criteria, args);
            String[] rawQueryArgs = null;

            // With no placeholders the args stay null rather than an empty array.
            if (args.size() > 0) {
                rawQueryArgs = args.toArray(new String[0]);
            }

            c = db.rawQuery(sql.toString(), rawQueryArgs);

            LatLng searchLatLng = null;

            c.moveToFirst();
            while (!c.isAfterLast()) {
                // These aliases must match the "as" names built in buildEntityDealSearchSql.
                Long id = getLongColumn(c, "id");
                String name = getStringColumn(c, "name");
                String type = getStringColumn(c, "type");
                Long entityId = getLongColumn(c, "entity_id");
                String entityName = getStringColumn(c, "entity_name");
                String subregionName = getStringColumn(c, "subregion_name");
                String regionName = getStringColumn(c, "region_name");
                Double distance = null;
                boolean filteredOut = false;
                Double geoLatitude = null;
                Double geoLongitude = null;

                // Outside nearby mode the geo columns are not selected, so latitude, longitude and
                // distance stay null on each summary.
                if (criteria.isFindNearby()) {
                    geoLatitude = getDoubleColumn(c, "geo_latitude");
                    geoLongitude = getDoubleColumn(c, "geo_longitude");
                    LatLng dealLatLng = new LatLng(geoLatitude, geoLongitude);

                    // Built once, on the first nearby row, and reused for the rest.
                    if (searchLatLng == null) {
                        searchLatLng = new LatLng(criteria.getFindNearbyLatitude(),
                                criteria.getFindNearbyLongitude());
                    }

                    distance = LatLngTool.distance(searchLatLng, dealLatLng, LengthUnit.MILE);

                    // Skip deals outside the requested radius.
                    if ((criteria.getFindNearbyMilesRadius() != null)
                            && (distance > criteria.getFindNearbyMilesRadius())) {
                        filteredOut = true;
                    }
                }

                if (!filteredOut) {
                    EntityDealSummary summary = new EntityDealSummary(id);
                    summary.setName(name);
                    summary.setType(type);
                    summary.setEntityId(entityId);
                    summary.setEntityName(entityName);
                    summary.setRegionName(regionName);
                    summary.setSubregionName(subregionName);
                    summary.setGeoLatitude(geoLatitude);
                    summary.setGeoLongitude(geoLongitude);
                    summary.setDistance(distance);

                    dealSummaries.add(summary);
                }

                c.moveToNext();
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Problem finding the entity deals.", e);
        }
        finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }

            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return dealSummaries;
    }

    private String buildEntityDealSearchSql(EntityDealSearchCriteria criteria, List<String> queryArgs) {
        List<String> columns = new ArrayList<String>();
        StringBuilder from = new StringBuilder();
        StringBuilder where = new StringBuilder();
        String orderBy = null;
        String limit = null;

        Collections.addAll(columns,
                "a.remote_id as id",
                "a.short_description as name",
                "a.type as type",
                "b.remote_id as entity_id",
                "b.name as entity_name",
                "y.ts_name as subregion_name",
                "z.tr_name as region_name"
        );

        // Each fragment ends in a space so the appended joins stay separated. The inner join drops
        // deals without a matching Entity; the outer joins keep deals lacking a subregion or
        // region, leaving those names null.
        from.append(TABLE_ENTITY_DEAL + " a INNER JOIN " + TABLE_ENTITY + " b ON b.remote_id = a.entity_remote_id ")
                .append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = b.travel_subregion_id ")
                .append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id ");

        if ((criteria != null) && criteria.isFindNearby()) {
            // Order by closest distance.  Limit to specified record count.
            limit = String.valueOf(criteria.getFindNearbyRecordLimit());

            columns.add("b.geo_latitude as geo_latitude");
            columns.add("b.geo_longitude as geo_longitude");
            // Ranks by squared difference in degrees, not miles, and is used only for ORDER BY;
            // miles come later from LatLngTool per row. E.g. search (10, 20) and deal (11, 22)
            // give (10-11)^2 + (20-22)^2 = 1 + 4 = 5.
            columns.add("((? - b.geo_latitude) * (? - b.geo_latitude) + (? - b.geo_longitude) * (? - b.geo_longitude)) AS partial_distance");

            String latitudeAsString = criteria.getFindNearbyLatitude().toString();
            String longitudeAsString = criteria.getFindNearbyLongitude().toString();

            where.append("b.geo_latitude IS NOT NULL AND b.geo_longitude IS NOT NULL");

            // Add query arguments in order of the ? placeholders in partial_distance above.
            Collections.addAll(queryArgs,
                    latitudeAsString,
                    latitudeAsString,
                    longitudeAsString,
                    longitudeAsString);

            orderBy = "partial_distance asc";
        }
        else {
            // "name" is the alias of a.short_description.
            orderBy = "name";
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(TextUtils.join(", ", columns)).append(" ");
        sql.append("FROM ").append(from.toString());

        if (where.length() > 0) {
            sql.append(" WHERE ").append(where.toString());
        }

        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }

        if (!TextUtils.isEmpty(limit)) {
            sql.append(" LIMIT ").append(limit);
        }

        return sql.toString();
    }

    private String buildEntityDealReservationSearchSql(EntityDealReservationSearchCriteria criteria, List<String> queryArgs) {
        List<String> columns = new ArrayList<String>();
        StringBuilder from = new StringBuilder();
        StringBuilder where = new StringBuilder();
        String orderBy = null;
        String limit = null;

        Collections.addAll(columns,
            "a.remote_id as id",
            "a.short_description as deal_name",
            "a.status as user_deal_status",
            "b.remote_id as deal_id",
            "c.remote_id as entity_id",
            "c.name as entity_name",
            "y.ts_name as subregion_name",
            "z.tr_name as region_name"
        );

        // Inner joins drop reservations whose deal or entity is absent; subregion and region names
        // may be null.
        from.append(TABLE_ENTITY_DEAL_RESERVATION + " a INNER JOIN " + TABLE_ENTITY_DEAL + " b ON b.remote_id = a.entity_deal_remote_id ");
        from.append("INNER JOIN " + TABLE_ENTITY + " c ON c.remote_id = b.entity_remote_id ");
        from.append("LEFT OUTER JOIN " + TABLE_TRAVEL_SUBREGION + " y ON y.ts_id = c.travel_subregion_id ");
        from.append("LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " z ON z.tr_id = y.ts_travel_region_id ");

        orderBy = "deal_name";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(TextUtils.join(", ", columns)).append(" ");
        sql.append("FROM ").append(from.toString());

        // Nothing here fills where or limit, so no WHERE or LIMIT is appended and queryArgs stays
        // unchanged.
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where.toString());
        }

        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }

        if (!TextUtils.isEmpty(limit)) {
            sql.append(" LIMIT ").append(limit);
        }

        return sql.toString();
    }

	/**
	 * Returns null when no row has this remote_id, or on any error, including a null remoteId. If
	 * several rows match, only the first is mapped.
	 */
	@Override
	public EntityDeal findEntityDeal(Long remoteId) {
		EntityDeal entityDeal = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			cursor = db.query(TABLE_ENTITY_DEAL, ALL_ENTITY_DEAL_COLUMNS,
							"remote_id = ?", new String[] { remoteId.toString() },	null, null, null);
			if (cursor.moveToFirst()) {
				entityDeal = mapToEntityDeal(cursor);			
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return entityDeal;
	}

	/**
	 * On success this returns the id already held by the reservation object, not the SQLite row
	 * id. It returns null if the insert reports -1 or throws.
	 */
	@Override
	public Long createEntityDealReservation(
			EntityDealReservation entityDealReservation) {
		Long createdReservationId = null;
		long insertedRow;	
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			ContentValues initialValues = mapToContentValues(entityDealReservation);
			insertedRow = db.insert(TABLE_ENTITY_DEAL_RESERVATION, null, initialValues);
			// SQLiteDatabase.insert signals failure with -1 rather than an exception.
			if(insertedRow != -1L){
				createdReservationId = entityDealReservation.getId();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the entity deal reservation.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return createdReservationId;
	}


	/**
	 * Never returns null. An error mid-iteration is logged, and the rows mapped before it are
	 * still returned.
	 */
	@Override
	public List<EntityDealReservationSummary> findEntityDealReservations(EntityDealReservationSearchCriteria criteria) {
		List<EntityDealReservationSummary> summaries = new ArrayList<EntityDealReservationSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			String sql = buildEntityDealReservationSearchSql(criteria, selectionArgs);
			
			// rawQuery is given null rather than an empty array when the builder added no
			// arguments.
			String[] selectionArgsArray = selectionArgs.size() > 0 ? selectionArgs.toArray(new String[]{}) : null;
			cursor = db.rawQuery(sql.toString(), selectionArgsArray);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// Columns are read by name, so the built SQL must expose exactly these aliases.
				Long id = getLongColumn(cursor, "id");
				Long dealId = getLongColumn(cursor, "deal_id");
				String dealName = getStringColumn(cursor, "deal_name");
				Long entityId = getLongColumn(cursor, "entity_id");
				String entityName = getStringColumn(cursor, "entity_name");
				String subregionName = getStringColumn(cursor, "subregion_name");
				String regionName = getStringColumn(cursor, "region_name");
				String userDealStatus = getStringColumn(cursor, "user_deal_status");
				
				EntityDealReservationSummary summary = new EntityDealReservationSummary(id);
				summary.setDealId(dealId);
				summary.setDealName(dealName);
				summary.setEntityId(entityId);
				summary.setEntityName(entityName);
				summary.setRegionName(regionName);
				summary.setSubregionName(subregionName);
				summary.setUserDealStatus(userDealStatus);
				summaries.add(summary);
				
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal reservations.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}

	
	@Override
	public EntityDealReservation findEntityDealReservation(Long remoteId) {
		EntityDealReservation entityDealReservation = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			cursor = db.query(TABLE_ENTITY_DEAL_RESERVATION, ALL_ENTITY_DEAL_RESERVATION_COLUMNS,
							"remote_id = ?", new String[] { remoteId.toString() },	null, null, null);
			if (cursor.moveToFirst()) {
				entityDealReservation = mapToEntityDealReservation(cursor);			
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal reservation.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return entityDealReservation;
	}


	/**
	 * Steps run in a fixed order, and each runs only while all earlier ones returned true. The
	 * result is false from the first failing step onward. If no id is above zero, nothing runs and
	 * true is returned.
	 */
	@Override
	public boolean updateTablesAfterSync(long createSimpleEntityEntitesMappingsLastEventId, long createSimpleEntityResourcesLastEventId, long updateSpecialHoursDataLastEventId) {
		boolean success = true;
		
		// Any new mapping or resource events trigger the full rebuild, and special hours are then
		// always recomputed.
		if(createSimpleEntityEntitesMappingsLastEventId > 0 || createSimpleEntityResourcesLastEventId > 0){

			success = updateEntityWithSimpleEntityEventId();
			if(success){
				success = updateEntityWithSimpleEventDetailTypeId();
			}
			if(success){
				success = updateEntityEventPriceSummary();
			}
			if(success){
				success = updateEntityPriceSummaryForSimpleEntities();
			}
			if(success){
				success = updateEventMappingData();
			}
			if(success){
				updateEventScheduledHours();				
			}
			if(success){
				// Flags are cleared before being recomputed only when special-hours data itself
				// arrived. Otherwise they are recomputed over the existing rows.
				if(updateSpecialHoursDataLastEventId > 0){		
					success = resetSpecialHoursData();
					if(success){
						success = updateSpecialHoursAvailableData();						
					}
				} else {
					success = updateSpecialHoursAvailableData();
				}
			}
			
		//If special hours only data is incoming then we just need to update special hours
		} else if(updateSpecialHoursDataLastEventId > 0){
			success = resetSpecialHoursData();
			if(success){
				success = updateSpecialHoursAvailableData();						
			}
		}
		
		return success;
	}

	/**
	 * There is no transaction around the update chain. Each statement commits on its own, so a
	 * later failure leaves earlier updates in place.
	 */
	public boolean updateEntityWithSimpleEntityEventId() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_WITH_SIMPLE_ENTITY_EVENT_ID);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	
	public boolean updateEntityWithSimpleEventDetailTypeId() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_WITH_SIMPLE_EVENT_DETAIL_TYPE_ID);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean updateEntityEventPriceSummary() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_EVENT_PRICE_SUMMARY);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity event price summary", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	/**
	 * The reset statement runs before the mapping update on the same handle. If the reset throws,
	 * the mapping update is skipped and false is returned.
	 */
	public boolean updateEventMappingData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_EVENTS_MAPPING_DATA_RESET);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENTS_MAPPING_DATA);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the event mapping data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}
	
	
	/**
	 * Entity flags are set true, then false, and then event flags are set the same way. An
	 * exception stops the remaining statements, but those already executed stay applied.
	 */
	public boolean updateSpecialHoursAvailableData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_TRUE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_FALSE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENT_SPECIAL_HOURS_FALSE);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the special hours available data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}	
		
	
	/**
	 * Entity flags are reset before event flags. If the entity reset fails, event flags keep their
	 * previous values.
	 */
	public boolean resetSpecialHoursData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_RESET);
			statement.execute();
			statement = db.compileStatement(SQL_UPDATE_EVENTS_SPECIAL_HOURS_RESET);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems resetting the special hours available data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean resetCalcHoursData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_RESET_CALC_HOURS);
			statement.execute();
			statement = db.compileStatement(SQL_UPDATE_EVENT_RESET_CALC_HOURS);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems resetting the calculated hours data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean updateEntityPriceSummaryForSimpleEntities() {
		
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PRICE_SUMMARY_FOR_SIMPLE_ENTITIES);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity price summary", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;		
	}


	/**
	 * Same contract as the reservation search: the result is never null, and it holds partial
	 * results if an error occurs mid-loop.
	 */
	@Override
	public List<TypeSummary> findTypeSummaries(TypeSearchCriteria criteria) {
		List<TypeSummary> summaries = new ArrayList<TypeSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			String sql = buildTypeSummarySearchSql(criteria, selectionArgs);
			
			String[] selectionArgsArray = selectionArgs.size() > 0 ? selectionArgs.toArray(new String[]{}) : null;
			cursor = db.rawQuery(sql.toString(), selectionArgsArray);
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// The SQL from buildTypeSummarySearchSql must alias these three columns by these
				// names.
				String typeId = getStringColumn(cursor, "type_id");
				String typeName = getStringColumn(cursor, "type_name");
				String typeOptions = getStringColumn(cursor, "type_options");
				
				TypeSummary summary = new TypeSummary();
				summary.setId(typeId);
				summary.setName(typeName);
				summary.setOptions(typeOptions);
				summaries.add(summary);
				
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the type summaries.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}

	
	@Override
	public boolean updateTablesDaily(CalendarDate currentDate, CalendarDate searchedDate,
			CalendarDate calcHoursDate, boolean resetCalcHours) {
		boolean success = true;
		success = updateEntityPromoStatus();
		if(success){
			success = updateEntityPromoStatus();
		}
		if(success){
			success = updateCalculatedHours(currentDate, searchedDate, calcHoursDate, resetCalcHours);
		}
		
		return success;
	}


	/**
	 * The optional reset runs first, then entity hours, then event hours, using the same limit.
	 * Only the event step decides the returned value.
	 */
	@Override
	public boolean updateCalculatedHours(CalendarDate currentDate, CalendarDate searchedDate,
			CalendarDate calcHoursDate, boolean resetCalcHours) {
		boolean success = true;
		//Reset all the entity and event calculated hours first when requested
		if(resetCalcHours){
			success = resetCalcHoursData();
		}
		
		// This row cap is passed to both hour updates. For entities it is bound as the second
		// query argument.
		Integer limit = 50;
		updateCalculatedHoursForEntities(currentDate, limit, searchedDate, calcHoursDate);
		success = updateCalculatedHoursForEvents(currentDate, limit, searchedDate, calcHoursDate);

		return success;
	}


	/**
	 * Binds two arguments in order: the date as text, then the limit.
	 * SQL_SELECT_ENTITIES_WITH_HOURS must have exactly two placeholders in that order. A null date
	 * or a query error yields an empty list, and a failure mid-loop keeps the rows read so far.
	 */
	private List<CalculatedHoursSummary> findCalculatedHoursForEntities(CalendarDate calcHoursDate, Integer limit) {
		List<CalculatedHoursSummary> summaries = new ArrayList<CalculatedHoursSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getReadableDatabase();
			String selectionArgs0 = calcHoursDate.toString();
			String selectionArgs1 = limit.toString();			
			cursor = db.rawQuery(SQL_SELECT_ENTITIES_WITH_HOURS, new String[]{selectionArgs0, selectionArgs1});
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				CalculatedHoursSummaryImpl calculatedHoursSummary = new CalculatedHoursSummaryImpl();			
				mapToCalculatedHoursSummary(cursor, calculatedHoursSummary);
				summaries.add(calculatedHoursSummary);
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entities with hours.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}

    /**
     * Binds the date string twice and the day of the week third, matching the query's
     * placeholders. Any failure is logged and yields whatever was read so far, possibly empty.
     */
    private List<CalculatedHoursSummary> findCalculatedHoursForEvents(CalendarDate reverseDate, Integer dayOfTheWeek) {
        List<CalculatedHoursSummary> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            String reverseDateString = reverseDate.toString();

            cursor = db.rawQuery(SQL_SELECT_EVENTS_WITH_HOURS,
                    new String[]{reverseDateString, reverseDateString, dayOfTheWeek.toString()});

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                CalculatedHoursSummary summary = new CalculatedHoursSummaryImpl();

                mapToCalculatedHoursSummary(cursor, summary);

                list.add(summary);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the events with hours.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();

            if (db != null && db.isOpen()) db.close();
        }

        return list;
    }

    /**
     * Recomputes today's hours, trip-date hours and next hours for every entity row the summary
     * query returns, and writes them back to Entity. Returns false only when a mapping or write
     * error stops the run; a failure inside one entity's calculation is absorbed.
     */
    private boolean updateCalculatedHoursForEntities(CalendarDate reverseDate, Integer dayOfTheWeek,
                                             CalendarDate tripStartDate, CalendarDate tripEndDate) {
        boolean error = false;
        boolean doneReading = false;

        int recordCount = 0;

        // Keep fetching summaries until the query returns none.
        while (!doneReading) {
            // The loop stops only on an empty result or an escaping exception, so the writes in
            // each pass must take those rows out of the query's result; rows that still match
            // would be fetched and recomputed forever. A failed query also comes back empty, which
            // ends the loop without setting the error flag.
            List<CalculatedHoursSummary> list =
                findCalculatedHoursForEntities(reverseDate, dayOfTheWeek);

            if (list == null || list.size() == 0) {
                doneReading = true;
                continue;
            }

            List<Hours> hoursList;

            SQLiteDatabase db = null;

            try {
                for (CalculatedHoursSummary summary : list) {
                    recordCount++;

                    // A failure here is confined to this entity: its hours are reset and it is
                    // marked to skip calculation, but the row is still written so it is not picked
                    // up again unchanged.
                    try {
                        // Without special hours the helpers are handed a null list.
                        if (summary.isSpecialHoursAvailable())
                            hoursList =
                                findHours(summary.getEntityId(), summary.getEventId());
                        else
                            hoursList = null;

                        HoursHelper.calculateTodaysHours(summary, hoursList, reverseDate);

                        String normalizedHours = summary.getTodaysHours();
                        HoursType hoursType = summary.getTodaysHoursType();
                        CommonHours todaysHours =
                                HoursHelper.parseHours(normalizedHours, hoursType);

                        // When the hours cannot be parsed, openToday and the start and end times
                        // keep whatever calculateTodaysHours left in the summary.
                        if (todaysHours != null) {
                            boolean open = todaysHours.isOpen(reverseDate, reverseDate, null);

                            summary.setOpenToday(open);

                            // Start and end times are only kept for an open day; a closed day
                            // clears them so stale times are not written.
                            if (open) {
                                CommonHoursStartEndTimeResult startEndTime =
                                        todaysHours.calcStartEndTime(reverseDate);

                                summary.setTodaysHoursStartTime(startEndTime.formatStartTime());
                                summary.setTodaysHoursEndTime(startEndTime.formatEndTime());
                            }
                            else {
                                summary.setTodaysHoursStartTime(null);
                                summary.setTodaysHoursEndTime(null);
                            }
                        }

                        // Trip fields are touched only when both trip dates are given; otherwise
                        // they keep their mapped values.
                        if (tripStartDate != null && tripEndDate != null) {
                            boolean openTripDates = HoursHelper
                                    .isOpenForDates(summary.getEntityId(), summary.getEventId(),
                                            tripStartDate, tripEndDate, summary, hoursList);

                            summary.setOpenTripDates(openTripDates);

                            // Next trip hours start from the later of trip start and today, so a
                            // trip already under way is not calculated for days that have passed.
                            if (openTripDates)
                                HoursHelper.calculateNextHoursForTripDates(summary, hoursList,
                                        tripStartDate.getReverseDate() < reverseDate.getReverseDate()
                                                ? reverseDate
                                                : tripStartDate);
                        }

                        HoursHelper.calculateNextHours(summary, hoursList, reverseDate);
                    } catch (Exception e) {
                        String message = "Problem calculating the hours for entity id = " + summary.getEntityId();

                        Log.e(TAG, message, e);

                        FirebaseCrashlytics.getInstance().recordException(new Exception(message, e));

                        summary.resetHours();
                        summary.setSkipHoursCalc(true);
                    }

                    ContentValues values = mapToContentValues(summary);

                    // The writable handle is fetched for every summary and closed once, in the
                    // finally, after the whole batch.
                    db = getWritableDatabase();

                    String whereClause = "remote_id = " + summary.getEntityId();

                    long ret = db.update(TABLE_ENTITY, values, whereClause, null);

                    if (ret != -1) {
                        Log.d(TAG, "Updated hours for entity id = " + summary.getEntityId());
                    }
                    else {
                        Log.d(TAG, "Problems updating hours for entity id = " + summary.getEntityId());
                    }
                }
            } catch (Exception e) {
                // A mapping or update failure abandons the rest of this batch and all later
                // batches.
                Log.e(TAG, "Problem calculating the entity's hours.", e);

                error = true;
                doneReading = true;
            } finally {
                if (db != null && db.isOpen()) db.close();
            }
        }

        Log.d(TAG, "Updated " + recordCount + " entity hours records.");

        return !error;
    }

    /**
     * Same steps as updateCalculatedHoursForEntities, keyed by event id and written to
     * EntityEvent; the same stopping rule applies, so updated events must drop out of the events
     * query.
     */
    private boolean updateCalculatedHoursForEvents(CalendarDate reverseDate, Integer dayOfTheWeek,
                                             CalendarDate tripStartDate, CalendarDate tripEndDate) {
        boolean error = false;
        boolean doneReading = false;

        int recordCount = 0;

        // Keep fetching summaries until the query returns none.
        while (!doneReading) {
            List<CalculatedHoursSummary> list =
                findCalculatedHoursForEvents(reverseDate, dayOfTheWeek);

            if (list == null || list.size() == 0) {
                doneReading = true;
                continue;
            }

            List<Hours> hoursList;

            SQLiteDatabase db = null;

            try {
                for (CalculatedHoursSummary summary : list) {
                    recordCount++;

                    try {
                        if (summary.isSpecialHoursAvailable())
                            hoursList =
                                    findHours(summary.getEntityId(), summary.getEventId());
                        else
                            hoursList = null;

                        HoursHelper.calculateTodaysHours(summary, hoursList, reverseDate);

                        String normalizedHours = summary.getTodaysHours();
                        HoursType hoursType = summary.getTodaysHoursType();
                        CommonHours todaysHours =
                                HoursHelper.parseHours(normalizedHours, hoursType);

                        if (todaysHours != null) {
                            boolean open = todaysHours.isOpen(reverseDate, reverseDate, null);

                            summary.setOpenToday(open);

                            if (open) {
                                CommonHoursStartEndTimeResult startEndTime =
                                        todaysHours.calcStartEndTime(reverseDate);

                                summary.setTodaysHoursStartTime(startEndTime.formatStartTime());
                                summary.setTodaysHoursEndTime(startEndTime.formatEndTime());
                            }
                            else {
                                summary.setTodaysHoursStartTime(null);
                                summary.setTodaysHoursEndTime(null);
                            }
                        }

                        if (tripStartDate != null && tripEndDate != null) {
                            boolean openTripDates = HoursHelper
                                    .isOpenForDates(summary.getEntityId(), summary.getEventId(),
                                            tripStartDate, tripEndDate, summary, hoursList);

                            summary.setOpenTripDates(openTripDates);

                            if (openTripDates)
                                HoursHelper.calculateNextHoursForTripDates(summary, hoursList,
                                        tripStartDate.getReverseDate() < reverseDate.getReverseDate()
                                                ? reverseDate
                                                : tripStartDate);
                        }

                        HoursHelper.calculateNextHours(summary, hoursList, reverseDate);
                    } catch (Exception e) {
                        String message = "Problem calculating the hours for event id = " + summary.getEventId();

                        Log.e(TAG, message, e);

                        FirebaseCrashlytics.getInstance().recordException(new Exception(message, e));

                        summary.resetHours();
                        summary.setSkipHoursCalc(true);
                    }

                    ContentValues values = mapToContentValues(summary);

                    db = getWritableDatabase();

                    String whereClause = "remote_id = " + summary.getEventId();

                    long ret = db.update(TABLE_ENTITY_EVENT, values, whereClause, null);

                    if (ret != -1) {
                        Log.d(TAG, "Updated hours for event id = " + summary.getEventId());
                    }
                    else {
                        Log.d(TAG, "Problems updating hours for event id = " + summary.getEventId());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Problem calculating the event's hours.", e);

                error = true;
                doneReading = true;
            } finally {
                if (db != null && db.isOpen()) db.close();
            }
        }

        Log.d(TAG, "Updated " + recordCount + " event hours records.");

        return !error;
    }

    /**
     * Inserts the type, its categories and their definitions in one transaction, so a single
     * failed insert leaves none of them stored. Returns null on any failure.
     */
    @Override
    public String createFactType(FactType factType) {
        String id = null;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction();

            long ret = db.insert(TABLE_FACT_TYPE, null, mapToContentValues(factType));

            if (ret == -1) {
                throw new RuntimeException("Problems creating the fact type.");
            }

            for (FactCategoryDefinition fcd : factType.getCategories()) {
                ret = db.insert(TABLE_FACT_CATEGORY_DEFINITION, null,
                        mapToContentValues(fcd));

                if (ret == -1) {
                    throw new RuntimeException("Problems creating the fact category definition.");
                }

                for (FactDefinition fd : fcd.getDefinitions()) {
                    ret = db.insert(TABLE_FACT_DEFINITION, null, mapToContentValues(fd));

                    if (ret == -1) {
                        throw new RuntimeException("Problems creating the fact definition.");
                    }
                }
            }

            // The id is taken only after every insert succeeded, so a non-null result means the
            // whole tree was written.
            id = factType.getId();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the fact types.", e);
        } finally {
            if (db != null) {
                // Ending without setTransactionSuccessful rolls the inserts back; this must happen
                // before the close.
                if (db.inTransaction()) db.endTransaction();

                if (db.isOpen()) db.close();
            }
        }

        return id;
    }

    @Override
    public boolean deleteAllFactTypes() {
        // Children are deleted before parents, definitions then categories then types, and the
        // first failure stops the rest.
        boolean b = deleteAll(TABLE_FACT_DEFINITION, "fact definitions");
        if (b) b = deleteAll(TABLE_FACT_CATEGORY_DEFINITION, "fact category definitions");
        if (b) b = deleteAll(TABLE_FACT_TYPE, "fact types");

        return b;
    }

    @Override
    public List<FactType> findFactTypes() {
        List<FactType> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            List<String> fields = new ArrayList<>();

            Collections.addAll(fields,
                    "a.id as ft_id", "a.name as ft_name",
                    "b.id as fcd_id", "b.name as fcd_name", "b.sequence as fcd_seq",
                    "c.id as fd_id", "c.code as fd_code", "c.name as fd_name", "c.sequence as fd_seq");

            // Left outer joins keep every fact type with its categories and definitions flattened
            // into one row per definition.
            String sql = TABLE_FACT_TYPE + " a LEFT OUTER JOIN " +
                    TABLE_FACT_CATEGORY_DEFINITION + " b ON b.fact_typ_id = a.id " +
                    "LEFT OUTER JOIN " +
                    TABLE_FACT_DEFINITION + " c ON c.fact_cat_def_id = b.id ";
            // Ordering by type then category keeps the rows of one type, and of one category
            // within it, adjacent; the grouping below depends on that, since it starts a new
            // object whenever the id changes.
            cursor = db.query(sql, fields.toArray(new String[0]),
                    null, null, null, null,
                    "ft_id, fcd_id");

            cursor.moveToFirst();

            FactType factType = null;
            FactCategoryDefinition fcd = null;
            FactDefinition fd = null;

            String factTypeId = null, fcdId = null;

            while (!cursor.isAfterLast()) {
                String ftId = getStringColumn(cursor, "ft_id");
                String tmpFcdId = getStringColumn(cursor, "fcd_id");

                if (!ftId.equals(factTypeId)) {
                    factTypeId = ftId;

                    // Cleared for each new type so its first category always starts a new object,
                    // even if a category id repeats across types.
                    fcdId = null;

                    factType = new FactType(factTypeId);
                    list.add(factType);
                    factType.setName(getStringColumn(cursor, "ft_name"));

                    fcd = null;
                }

                if (!tmpFcdId.equals(fcdId)) {
                    fcdId = tmpFcdId;

                    fcd = new FactCategoryDefinition(fcdId);
                    factType.addCategory(fcd);
                    fcd.setFactType(factType);
                    fcd.setName(getStringColumn(cursor, "fcd_name"));
                    fcd.setSequence(getIntegerColumn(cursor, "fcd_seq"));
                }

                // Every row adds one definition to the current category.
                fd = new FactDefinition(getLongColumn(cursor, "fd_id"));
                fcd.addDefinition(fd);
                fd.setCategory(fcd);
                fd.setCode(getStringColumn(cursor, "fd_code"));
                fd.setName(getStringColumn(cursor, "fd_name"));
                fd.setSequence(getIntegerColumn(cursor, "fd_seq"));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure mid-read returns the types built so far.
            Log.e(TAG, "Problem finding the fact types.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();

            if (db != null && db.isOpen()) db.close();
        }

        return list;
    }

    @Override
    public Long createPromoSourceSync(PromoSourceSync record) {
        Long id = null;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            ContentValues values = mapToContentValues(record);

            long ret = db.insert(TABLE_PROMO_SOURCE_SYNC, null, values);
            // The result is the record's own id, not the row id from insert, and stays null if the
            // insert fails.
            if (ret != -1) id = record.getId();
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the promo source sync record.", e);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }

        return id;
    }

    @Override
    public boolean deleteAllPromoSourceSyncRecords() {
        return deleteAll(TABLE_PROMO_SOURCE_SYNC, "promo source sync records");
    }

    @Override
    public List<PromoSourceSync> findPromoSourceSyncRecords(boolean outOfSyncOnly) {

        List<PromoSourceSync> promoSourceSyncs = new ArrayList<PromoSourceSync>();

        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {

            database = getReadableDatabase();

            // A null selection returns every sync row. Otherwise only rows not marked 'INSYNC' are
            // returned, ordered by pss_id.
            String selection = outOfSyncOnly ? "pss_status <> 'INSYNC'" : null;

            cursor = database.query(TABLE_PROMO_SOURCE_SYNC, null, selection, null, null, null, "pss_id");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                PromoSourceSync promoSourceSync = mapToPromoSourceSync(cursor);
                promoSourceSyncs.add(promoSourceSync);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Errors are only logged. The caller gets whatever rows were read before the failure,
            // possibly none.
            Log.e(TAG, "Problem finding the promo source sync records.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The database is closed after every call, so each DAO method reopens it through the
            // helper.
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return promoSourceSyncs;
    }

    @Override
    public Long createPromoSource(PromoSource promoSource) {

        SQLiteDatabase database = null;
        Long promoSourceId = null;

        try {
            database = getWritableDatabase();
            database.beginTransaction();

            promoSourceId = createPromoSource(promoSource, database);
            if (promoSourceId != null && createEntityPromos(promoSource.getPromotions(), database)) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the promo source.", e);

        } finally {

            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }

                if (database.isOpen()) {
                    database.close();
                }
            }
        }
        return promoSourceId;
    }

    @Override
    public boolean deletePromoSource(Long promoSourceId) {

        boolean deleted = false;
        SQLiteDatabase database = null;

        try {
            database = getWritableDatabase();
            database.beginTransaction();

            // Promo rows that reference the source go first. Both deletions must report true for
            // the commit, and any other outcome is rolled back in the finally block.
            deleted = deleteRows(TABLE_ENTITY_PROMO, "ep_promo_source_id", promoSourceId, database);
            if (deleted) {
                deleted = deleteRows(TABLE_PROMO_SOURCE, "ps_id", promoSourceId, database);
                if (deleted) {
                    database.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problems deleting the promo source.", e);
        } finally {

            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }

                if (database.isOpen()) {
                    database.close();
                }
            }
        }
        return deleted;
    }

    private boolean createEntityPromos(List<EntityPromo> entityPromotions, SQLiteDatabase database) {

        // A null list counts as success. The loop stops at the first promo that fails to insert,
        // and the caller then rolls back the whole transaction.
        try {

            if (entityPromotions != null) {
                for (EntityPromo entityPromo : entityPromotions) {
                    Long promoId = createEntityPromo(entityPromo, database);
                    if (promoId == null) {
                        return false;
                    }
                }
            }
            return true;

        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity promo.", e);
            return false;
        }
    }

    private Long createEntityPromo(EntityPromo entityPromo, SQLiteDatabase database) {

        Long id = null;
        try {

            ContentValues values = mapToContentValues(entityPromo);
            long _id = database.insert(TABLE_ENTITY_PROMO, null, values);
            // SQLiteDatabase.insert returns -1 on failure, which is mapped to null so callers test
            // a single value.
            id = _id != -1 ? _id : null;

        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity promo.", e);
        }

        return id;
    }

    /**
     * There is no catch here, so an insert exception propagates to the public createPromoSource,
     * which logs it and leaves the transaction uncommitted.
     */
    private Long createPromoSource(PromoSource promoSource, SQLiteDatabase database) {

        Long id = null;

        ContentValues values = mapToContentValues(promoSource);
        long _id = database.insert(TABLE_PROMO_SOURCE, null, values);
        id = _id != -1 ? _id : null;

        return id;
    }

    @Override
    public List<EntityPromoSummary> findEntityPromos(Long entityId, String travelDestinationId) {

        List<EntityPromoSummary> entityPromoSummaries = new ArrayList<EntityPromoSummary>();

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            StringBuilder selectionBuilder = new StringBuilder();
            List<String> selectionArgs = new ArrayList<String>();

            String[] projection = new String[]{"ep_id", "ep_promo_source_id", "ep_entity_remote_id", "name", "ep_short_description", "ep_promo_type_id", "ep_publication_page", "ep_effective_date", "ep_expiration_date",
                    "ep_status_id",
                    "ps_name", "ps_edition", "ps_source_type_id",
                    "pst_name"};
            // Outer joins keep promos whose entity, source or source type row is missing. The
            // name, ps_ and pst_ columns then read as null.
            String tables = TABLE_ENTITY_PROMO + " LEFT OUTER JOIN " + TABLE_ENTITY + " ON ep_entity_remote_id = remote_id " +
                    " LEFT OUTER JOIN " + TABLE_PROMO_SOURCE + " ON ep_promo_source_id = ps_id " +
                    " LEFT OUTER JOIN " + TABLE_PROMO_SOURCE_TYPE + " ON pst_id = ps_source_type_id";

            String sortOrder = "ep_short_description";


            // Only ACTIVE promos are returned, whichever filter is applied.
            selectionBuilder.append("ep_status_id = ?");
            selectionArgs.add("ACTIVE");

            // An entity id takes precedence over the destination. Only with an entity id are
            // results ordered by ep_seq, and otherwise they are ordered by short description.
            if (entityId != null) {
                // No space separates this clause from "ep_status_id = ?", so the SQL text relies
                // on SQLite reading "?and" as a parameter followed by AND. Keep that in mind if
                // the clause text changes.
                selectionBuilder.append("and ep_entity_remote_id = ?");
                selectionArgs.add(entityId.toString());
                sortOrder = "ep_seq";
            } else if (travelDestinationId != null) {
                selectionBuilder.append("and travel_destination_id = ?");
                selectionArgs.add(travelDestinationId);
            }

            database = getReadableDatabase();
            cursor = database.query(tables, projection, selectionBuilder.toString(), selectionArgs.toArray(new String[0]), null, null, sortOrder);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                EntityPromoSummary entityPromoSummary = new EntityPromoSummary();
                entityPromoSummary.setId(getLongColumn(cursor, "ep_id"));
                entityPromoSummary.setEntityId(getLongColumn(cursor, "ep_entity_remote_id"));
                entityPromoSummary.setEntityName(getStringColumn(cursor, "name"));
                entityPromoSummary.setPromoSourceId(getLongColumn(cursor, "ep_promo_source_id"));
                entityPromoSummary.setShortDescription(getStringColumn(cursor, "ep_short_description"));
                entityPromoSummary.setPromoSourceName(getStringColumn(cursor, "ps_name"));
                entityPromoSummary.setPromoSourceEdition(getStringColumn(cursor, "ps_edition"));
                entityPromoSummary.setPublicationPage(getIntegerColumn(cursor, "ep_publication_page"));
                entityPromoSummary.setPromoSourceTypeId(getStringColumn(cursor, "ps_source_type_id"));
                entityPromoSummary.setPromoSourceTypeName(getStringColumn(cursor, "pst_name"));
                entityPromoSummary.setPromoTypeId(getStringColumn(cursor, "ep_promo_type_id"));
                entityPromoSummary.setEffectiveDate(getStringColumn(cursor, "ep_effective_date"));
                entityPromoSummary.setExpirationDate(getStringColumn(cursor, "ep_expiration_date"));

                String promoStatus = getStringColumn(cursor, "ep_status_id");
                // The status is looked up only for non-null values, so a row without a status
                // keeps the summary's default.
                if (promoStatus != null) {
                    entityPromoSummary.setStatus(EnumHelper.lookup(EntityPromoStatus.class, promoStatus));
                }
                entityPromoSummaries.add(entityPromoSummary);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the entity promotions.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return entityPromoSummaries;
    }

    @Override
    public EntityPromo findEntityPromo(Long id) {
        EntityPromo entityPromo = null;

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {

            database = getReadableDatabase();
            cursor = database.query(TABLE_ENTITY_PROMO + " LEFT OUTER JOIN " + TABLE_PROMO_SOURCE + " ON ep_promo_source_id = ps_id" +
                    " LEFT OUTER JOIN " + TABLE_ENTITY_PROMO_TYPE + " ON ept_id = ep_promo_type_id" +
                    " LEFT OUTER JOIN " + TABLE_ENTITY_CONTENT + " ON ep_content_id = ec_remote_id",
                    null, "ep_id = ?", new String[]{id.toString()}, null, null, null);

            // Only the first matching row is mapped.
            if (cursor.moveToFirst()) {
                entityPromo = new EntityPromo();
                mapToEntityPromo(cursor, entityPromo);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the entity promotion.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return entityPromo;
    }

    private void mapToEntityPromo(Cursor cursor, EntityPromo entityPromo) {

        entityPromo.setId(getLongColumn(cursor, "ep_id"));
        entityPromo.setEntity(new Entity(getLongColumn(cursor, "ep_entity_remote_id")));
        entityPromo.setShortDescription(getStringColumn(cursor, "ep_short_description"));
        entityPromo.setLongDescription(getStringColumn(cursor, "ep_long_description"));
        entityPromo.setInstructions(getStringColumn(cursor, "ep_instructions"));
        entityPromo.setTermsConditions(getStringColumn(cursor, "ep_terms_conditions"));
        entityPromo.setPublicationPage(getIntegerColumn(cursor, "ep_publication_page"));
        entityPromo.setSequence(getIntegerColumn(cursor, "ep_seq"));
        entityPromo.setEffectiveDate(getStringColumn(cursor, "ep_effective_date"));
        entityPromo.setExpirationDate(getStringColumn(cursor, "ep_expiration_date"));
        entityPromo.setWebsiteUrl(getStringColumn(cursor, "ep_website_url"));
        entityPromo.setCode(getStringColumn(cursor, "ep_code"));

        // Content is built from the promo's own column, so it exists even when no EntityContent
        // row joined. In that case only the id is set, and offline keeps its default.
        Long contentId = getLongColumn(cursor, "ep_content_id");
        if (contentId != null) {
            EntityContent entityContent = new EntityContent(contentId);
            entityPromo.setContent(entityContent);

            Boolean offline = getBooleanColumn(cursor, "ec_offline");
            if (offline != null) {
                entityContent.setOffline(offline);
            }
            entityContent.setContentSourceUrl(getStringColumn(cursor, "ec_content_source_url"));
        }

        String promoStatus = getStringColumn(cursor, "ep_status_id");
        if (promoStatus != null) {
            entityPromo.setStatus(EnumHelper.lookup(EntityPromoStatus.class, promoStatus));
        }

        // ept_id comes from the joined type table, so the type object is created only when a
        // matching EntityPromoType row exists.
        String promoTypeId = getStringColumn(cursor, "ept_id");
        if (promoTypeId != null) {
            EntityPromoType promoType = new EntityPromoType();
            entityPromo.setPromoType(promoType);
            mapToEntityPromoType(cursor, promoType);
        }

        // ps_id is null when the source row is missing from the join, and then no PromoSource is
        // attached.
        Long promoSourceId = getLongColumn(cursor, "ps_id");
        if (promoSourceId != null) {
            PromoSource promoSource = new PromoSource(promoSourceId);
            entityPromo.setPromoSource(promoSource);
            mapToPromoSource(cursor, promoSource);
        }

    }

    private void mapToEntityPromoType(Cursor cursor, EntityPromoType promoType) {
        promoType.setId(getStringColumn(cursor, "ept_id"));
        promoType.setName(getStringColumn(cursor, "ept_name"));
    }

    private void mapToPromoSource(Cursor cursor, PromoSource promoSource) {
        promoSource.setId(getLongColumn(cursor, "ps_id"));
        promoSource.setVersion(getLongColumn(cursor, "ps_version"));
        promoSource.setName(getStringColumn(cursor, "ps_name"));
        promoSource.setEdition(getStringColumn(cursor, "ps_edition"));
        promoSource.setSourceTypeId(getStringColumn(cursor, "ps_source_type_id"));
    }

    @Override
    public List<PromoSource> findPromoSources() {

        List<PromoSource> promoSources = new ArrayList<PromoSource>();

        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {

            database = getReadableDatabase();

            // Only publication-type sources ('PUB') that still have at least one ACTIVE promo are
            // listed, ordered by id.
            cursor = database.query(TABLE_PROMO_SOURCE, null,
                    "ps_source_type_id = 'PUB' and exists (select * from EntityPromo where ep_promo_source_id = ps_id and ep_status_id = 'ACTIVE')", null, null, null, "ps_id");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                PromoSource promoSource = new PromoSource();
                mapToPromoSource(cursor, promoSource);
                promoSources.add(promoSource);
                cursor.moveToNext();
            }


        } catch (Exception e) {
            Log.e(TAG, "Problem finding the promo sources.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return promoSources;
    }

    @Override
    public boolean updatePromoSourceSyncRecordsWithSyncStatus() {

        SQLiteDatabase database = null;
        boolean success = true;

        try {
            database = getWritableDatabase();

            // The four statements run without a transaction, so a failure partway leaves the
            // earlier ones applied and only turns the result to false. The missing-row insert runs
            // last, so rows it adds are not touched by the updates in this same call.
            SQLiteStatement insyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_PROMO_SOURCE_SYNC_INSYNC);
            insyncUpdate.execute();

            SQLiteStatement outOfSyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_NEW);
            outOfSyncUpdate.execute();

            outOfSyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_EXISTING);
            outOfSyncUpdate.execute();

            SQLiteStatement insert = getWritableDatabase().compileStatement(SQL_INSERT_PROMO_SOURCE_SYNC_MISSING);
            insert.execute();

        } catch (Exception e) {
            success = false;
            Log.e(TAG, "Problems syncing the promo source sync records.", e);
        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return success;
    }

    @Override
    public boolean updateEntitySyncRecordsWithSyncStatus(String travelDestinationId) {

        SQLiteDatabase database = null;
        boolean success = true;

        try {
            database = getWritableDatabase();

            // Same step order as the promo source sync: mark in-sync, then out-of-sync new, then
            // out-of-sync existing, then insert missing rows.
            SQLiteStatement insyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_SYNC_INSYNC);
            insyncUpdate.execute();

            SQLiteStatement outOfSyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_NEW);
            outOfSyncUpdate.execute();

            outOfSyncUpdate = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_EXISTING);
            outOfSyncUpdate.execute();

            SQLiteStatement insert = getWritableDatabase().compileStatement(SQL_INSERT_ENTITY_SYNC_MISSING);
            insert.clearBindings();
            // SQLiteStatement.bindString rejects a null value with an exception, so a null
            // travelDestinationId makes this method return false after the three updates have
            // already run.
            insert.bindString(1, travelDestinationId);
            insert.execute();

        } catch (Exception e) {
            success = false;
            Log.e(TAG, "Problems syncing the entity sync records.", e);
        } finally {

            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return success;
    }

	/**
	 * Sets the active, expired and pending status of the entity promos based on the current date at the destination.
	 */
	private boolean updateEntityPromoStatus() {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			// The date is computed once, so all three updates compare against the same day even if
			// midnight passes between them.
			String currentDate = Helper.formatDateReverse(Helper.getCurrentLocalTimeAtDestination());
			// SQLiteOpenHelper returns the same open database on repeated getWritableDatabase
			// calls, so closing db in the finally block also closes the one these statements run
			// on. The active statement takes four parameters, all bound to the date.
			SQLiteStatement activeStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_ACTIVE);
			activeStatement.clearBindings();
			activeStatement.bindString(1, currentDate);
			activeStatement.bindString(2, currentDate);
			activeStatement.bindString(3, currentDate);
			activeStatement.bindString(4, currentDate);
			activeStatement.execute();
			// No transaction wraps the three updates. If a later one throws, the earlier ones stay
			// applied and false is returned.
			SQLiteStatement expiredStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_EXPIRED);
			expiredStatement.clearBindings();
			expiredStatement.bindString(1, currentDate);
			expiredStatement.execute();
			SQLiteStatement pendingStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_PENDING);
			pendingStatement.clearBindings();
			pendingStatement.bindString(1, currentDate);
			pendingStatement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems setting the status on entity promo records.", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Runs the scheduled-hours statement once with no parameters, and returns false only when it
	 * throws.
	 */
	private boolean updateEventScheduledHours() {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			getWritableDatabase().compileStatement(SQL_UPDATE_EVENTS_SCHEDULED_HOURS).execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems setting the hours on events scheduled.", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean deleteAllEntitySyncRecords() {
		return deleteAll(TABLE_ENTITY_SYNC, "entity sync records");
	}

	@Override
	public List<EntitySync> findEntitySyncRecords(final boolean onlyNeedUpdates, Integer limit) {
		
		// Selects rows not yet INSYNC that have no data or content status recorded.
		final String NEED_UPDATES_WHERE_CLAUSE = "es_status <> 'INSYNC' and es_data_status IS NULL and es_content_status IS NULL";
		
		List<EntitySync> entitySyncs = new ArrayList<EntitySync>();
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
	    
	    try {
	    	db = this.getReadableDatabase();
	    	String where = null;
	    	if (onlyNeedUpdates) {
	    		where = NEED_UPDATES_WHERE_CLAUSE;
	    	}
	    	String limitAsString = null;
	    	if (limit != null) {
	    		limitAsString = limit.toString();
	    	}
	        cursor = db.query(TABLE_ENTITY_SYNC, null, where, null, null, null, "es_id", limitAsString);
	        cursor.moveToFirst();
	        while(!cursor.isAfterLast()) {
	        	entitySyncs.add(mapToEntitySync(cursor));
	            cursor.moveToNext();
	        }
	    } catch (Exception e) {
	        Log.e(TAG, "Problem finding the entity sync records.", e);
	    } finally {
	    	if (cursor != null && !cursor.isClosed()) {
	    		cursor.close();
	    	}
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return entitySyncs;
	}

	@Override
	public boolean updateEntitySync(EntitySync entitySync) {
		
		boolean result = false;
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			ContentValues values = mapToContentValues(entitySync);
			String[] whereArgs = {entitySync.getId().toString()};
			// Succeeds only when exactly one row matches es_id. A missing row, or a null id that
			// throws, gives false.
			final int rowsAffected = getWritableDatabase().update(TABLE_ENTITY_SYNC, values, "es_id = ?", whereArgs);
			if (rowsAffected == 1) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity sync record.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}

	@Override
	public String createEntityPromoType(EntityPromoType entityPromoType) {
		
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(entityPromoType);
	    	final long rowId = db.insert(TABLE_ENTITY_PROMO_TYPE, null, values);
	    	
	        // SQLite insert returns -1 on failure. On success the entity's own id is returned, not
	        // the SQLite row id, and null means the insert failed.
	        if (rowId != -1) {
	            result = entityPromoType.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the entity promo type.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public boolean deleteAllEntityPromoTypes() {
		return deleteAll(TABLE_ENTITY_PROMO_TYPE, "entity promo types");
	}

	@Override
	public boolean deleteAllEntityPromos() {
		return deleteAll(TABLE_ENTITY_PROMO, "entity promos");
	}

	@Override
	public String createPromoSourceType(PromoSourceType promoSourceType) {
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(promoSourceType);
	    	final long rowId = db.insert(TABLE_PROMO_SOURCE_TYPE, null, values);
	    	
	        if (rowId != -1) {
	            result = promoSourceType.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the promo source type.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public boolean deleteAllPromoSourceTypes() {
		return deleteAll(TABLE_PROMO_SOURCE_TYPE, "promo source types");
	}

	@Override
	public boolean deleteAllPromoSources() {
		return deleteAll(TABLE_PROMO_SOURCE, "promo sources");
	}
	
	private ContentValues mapToContentValues(PromoSourceType promoSourceType) {
		final ContentValues values = new ContentValues();
		values.put("pst_id", promoSourceType.getId());
		values.put("pst_name", promoSourceType.getName());
		return values;
	}
	
	private ContentValues mapToContentValues(Holiday holiday) {
		final ContentValues values = new ContentValues();
		values.put("hol_id", holiday.getId());
		values.put("hol_name", holiday.getName());
		values.put("hol_date", holiday.getHolidayDate());
		// A null day type leaves the column out of the insert, so the column default applies.
		if (holiday.getHolidayDayType() != null) {
			values.put("hol_day_typ_id", holiday.getHolidayDayType().toString());
		}
		return values;
	}
	
	private ContentValues mapToContentValues(Hours hours) {
		final ContentValues values = new ContentValues();
		values.put("hrs_id", hours.getId());
		if (hours.getEntity() != null) {
			values.put("hrs_entity_remote_id", hours.getEntity().getRemoteId());
		}
		// Hours without an event leave hrs_event_id unset, and findHours relies on that NULL to
		// tell entity-level hours from event hours.
		if (hours.getEntityEvent() != null) {
			values.put("hrs_event_id", hours.getEntityEvent().getId());
		}
		if (hours.getHoliday() != null) {
			values.put("hrs_hol_id", hours.getHoliday().getId());
		}
		if (hours.getHoursType() != null) {
			values.put("hrs_hours_typ_id", hours.getHoursType().toString());
		}
		if (hours.getHoursDefinitionType() != null) {
			values.put("hrs_hours_def_typ_id", hours.getHoursDefinitionType().toString());
		}
		values.put("hrs_hours", hours.getHours());
		values.put("hrs_hours_date", hours.getHoursDate());
		values.put("hrs_seq", hours.getSequence());
		values.put("hrs_short_description", hours.getShortDescription());
		return values;
	}

	@Override
	public FactsParser findFactsParser(String typeName) {
		FactsParser factsParser = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Left outer joins keep the fact type row even when it has no categories or
			// definitions. Each result row carries at most one fact definition with its category.
			String table = TABLE_FACT_TYPE + " LEFT OUTER JOIN " + TABLE_FACT_CATEGORY_DEFINITION 
					+ " ON fcd_fact_typ_id = ft_id" 		
					+ "  LEFT OUTER JOIN " + TABLE_FACT_DEFINITION 
					+ " ON fd_fact_cat_def_id = fcd_id";
			db = this.getReadableDatabase();
			String where = "ft_id = ?";
			String[] whereArgs = {typeName};
			cursor = db.query(table, null, where, whereArgs, null, null, null);
			cursor.moveToFirst();
			FactsDefinition factsDefinition = null;
			while (!cursor.isAfterLast()) {
				// The parser is created only on the first row, so a typeName with no FactType row
				// returns null rather than an empty parser.
				if (factsParser == null) {
					factsParser = new FactsParser();
				}
				// The query filters on a single ft_id, so every row lands in the same
				// FactsDefinition.
				String factsDefinitionTypeId = getStringColumn(cursor, "ft_id");
				factsDefinition = factsParser.findFactsDefinition(factsDefinitionTypeId);
				if (factsDefinition == null) {
					factsDefinition = new FactsDefinition(factsDefinitionTypeId);
					factsParser.addFactsDefinition(factsDefinition);
				}
				String factDefinitionCode = getStringColumn(cursor, "fd_code");
				com.nordelor.util.tg.facts.FactDefinition factDefinition = factsDefinition.findFactDefinition(factDefinitionCode);
				// Definitions are keyed by fd_code, so a repeated code keeps the first row's
				// values. Each definition gets its own category object, even when several share an
				// fcd_id.
				if (factDefinition == null) {
					String factCategoryDefinitionId = getStringColumn(cursor, "fcd_id");
					String factCategoryDefinitionName = getStringColumn(cursor, "fcd_name");
					Integer factCategoryDefinitionSequence = getIntegerColumn(cursor, "fcd_sequence");
					com.nordelor.util.tg.facts.FactCategoryDefinition factCategoryDefinition = new com.nordelor.util.tg.facts.FactCategoryDefinition(factCategoryDefinitionId, 
							factCategoryDefinitionName, factCategoryDefinitionSequence);
					String factDefinitionName = getStringColumn(cursor, "fd_name");
					Integer factDefinitionSequence = getIntegerColumn(cursor, "fd_sequence");
					factDefinition = new com.nordelor.util.tg.facts.FactDefinition(factDefinitionCode, factDefinitionName, factDefinitionSequence, factCategoryDefinition);
					factsDefinition.addFactDefinition(factDefinition);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the facts parser data.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return factsParser;
	}

	@Override
	public boolean createEntitySyncRecords(List<EntitySync> entitySyncs) {
		
		final int CHUNK_SIZE = 100;
		
		boolean result = false;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	// A null or empty list starts no transaction, inserts nothing and returns false.
	    	boolean done = (entitySyncs == null || entitySyncs.size() == 0);
	    	int entitySync = 0;

	    	// Inserts the records in transactions of at most CHUNK_SIZE records each
	    	while(!done) {
	    		db.beginTransaction();
	    		// Chunk n covers indices n*100 to n*100+99. With 250 records the chunks are 0-99,
	    		// 100-199 and 200-249, and the last one stops at the list size.
	    		int startIndex = entitySync * CHUNK_SIZE;
	    		int endIndex = startIndex + CHUNK_SIZE - 1;
	    		int currentIndex = startIndex;
	    		while(currentIndex <= endIndex && currentIndex < entitySyncs.size() && !done) {
	    			EntitySync ent = entitySyncs.get(currentIndex);
	    			ContentValues values = mapToContentValues(ent);
	    			final long rowId = db.insert(TABLE_ENTITY_SYNC, null, values);
	    			if (rowId != -1) {
	    				currentIndex++;
	    				if (currentIndex >= entitySyncs.size()) {
	    					done = true;
	    				}
	    				Log.d(TAG, "created entity sync record " + currentIndex + ", ent id =" + ent.getId().toString() + ", version=" + ent.getVersion());
	    				result = true;
	    			} else {
	    				// A failed insert stops the whole run. The current chunk is never marked
	    				// successful, so the finally block's endTransaction rolls it back, while
	    				// chunks committed earlier stay in the table.
	    				done = true;
	    				result = false;
	    			}
	    		}
	    		// A chunk is committed only when its last insert succeeded, and only then does
	    		// entitySync move on to the next chunk.
	    		if (result) {
	    			db.setTransactionSuccessful();
	    			db.endTransaction();
	    			entitySync++;
	    		}
    		}
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating entity sync records.", e);
	        result = false;
	    } finally {
	    	if (db != null) {
	    		// This ends a transaction left open by a failed insert or an exception, which
	    		// discards that chunk's rows.
	    		if (db.inTransaction()) {
	    			db.endTransaction();
	    		}
	    		if (db.isOpen()) {
	    			db.close();
	    		}
    		}
	    }
	    return result;
	}

	@Override
	public String createHoliday(Holiday holiday) {
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(holiday);
	    	final long rowId = db.insert(TABLE_HOLIDAY, null, values);
	    	
	        if (rowId != -1) {
	            result = holiday.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the holiday.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}
	
	@Override
	public boolean deleteAllHolidays() {
		return deleteAll(TABLE_HOLIDAY, "holiday");
	}
	
	@Override
	public boolean deleteAllHours() {
		return deleteAll(TABLE_HOURS, "hours");
	}
	
	@Override
	public Long createHours(Hours hours) {
		Long result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(hours);
	    	final long rowId = db.insert(TABLE_HOURS, null, values);
	    	
	        // As with the other inserts, null means the insert failed, and success returns the
	        // Hours id.
	        if (rowId != -1) {
	            result = hours.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the hours.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public List<Hours> findHours(Long entityRemoteId, Long eventId) {
		List<Hours> hoursList = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			String table = TABLE_HOURS + " LEFT OUTER JOIN " + TABLE_HOLIDAY 
					+ " ON (hol_id = hrs_hol_id)";
			StringBuilder where = new StringBuilder("(hrs_entity_remote_id = ? and hrs_event_id IS NULL)");
			List<String> whereArgs = new ArrayList<>();
			// entityRemoteId is required. A null value throws, is logged, and yields an empty
			// list.
			whereArgs.add(entityRemoteId.toString());
			// When an event is given, all of its hours are added whichever entity they carry,
			// alongside the entity's own event-less hours. Everything is ordered by hrs_seq.
			if (eventId != null) {
				where.append(" or (hrs_event_id = ?)");
				whereArgs.add(eventId.toString());
			}
			cursor = db.query(table, null, where.toString(), whereArgs.toArray(new String[0]), null, null, "hrs_seq");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Hours hours = new Hours();
				mapToHours(cursor, hours);
				hoursList.add(hours);
				// The holiday's fields are filled from the joined Holiday columns of the same row.
				if (hours.getHoliday() != null) {
					mapToHoliday(cursor, hours.getHoliday());
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the hours for entity id = " + entityRemoteId, e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return hoursList;
	}

    /**
     * Returns the new row id, or null if the insert fails or throws; details are inserted only
     * after the parent succeeds, and a failed detail insert does not change the returned id.
     */
    private Long createEntityVerification(EntityVerification verification, SQLiteDatabase database) {
        Long newVerificationId = null;
        try {
            ContentValues values = mapToContentValues(verification);
            // insert returns -1 when the row could not be written.
            long id = database.insert(TABLE_ENTITY_VERIFICATION, null, values);
            if (id == -1) {
                newVerificationId = null;
            } else {
                newVerificationId = id;
                if (verification.getDetails() != null) {
                    for (EntityVerificationDetail detail : verification.getDetails()) {
                        createEntityVerificationDetail(detail, database);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verification.", e);
        }
        return newVerificationId;
    }

    private Long createEntityVerificationDetail(EntityVerificationDetail detail, SQLiteDatabase database) {
        Long newDetailId = null;
        try {
            ContentValues values = mapToContentValues(detail);
            long id = database.insert(TABLE_ENTITY_VERIFICATION_DETAIL, null, values);
            if (id == -1) {
                newDetailId = null;
            } else {
                newDetailId = id;
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verification detail.", e);
        }
        return newDetailId;
    }

    /**
     * Stops at the first content that fails and returns false, leaving earlier contents inserted;
     * a null list returns true.
     */
    private boolean createEntityContent(List<EntityContent> entityContents, SQLiteDatabase database) {
        try {
            if (entityContents != null) {
                for (EntityContent content : entityContents) {
                    Long id = createEntityContent(content, database);
                    if (id == null) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity content.", e);
            return false;
        }
        return true;
    }

    @Override
    public List<EntityVerification> findEntityVerifications(boolean includeCity) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<EntityVerification> entityVerifications = new ArrayList<EntityVerification>();
        try {
            database = this.getReadableDatabase();
            String where = null;
            String[] whereArgs = null;
            // Sorts by city when includeCity is true, otherwise by entity name.
            String orderBy = includeCity ? "ev_addr_city asc" : "ev_ent_name asc";

            cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, orderBy);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityVerification verification = mapToEntityVerification(cursor);
                entityVerifications.add(verification);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Errors are only logged; the caller receives whatever rows were mapped before the
            // failure.
            Log.e(TAG, "Problem finding the entity verifications.", e);
        } finally {
            // The cursor is closed before the database, and the database is closed on every call,
            // so each find opens it again.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (database != null && database.isOpen()) database.close();
        }
        return entityVerifications;
    }

	@Override
	public List<EntityVerification> findEntityVerificationsWithDetail(boolean completedOnly) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<EntityVerification> verifications = new ArrayList<EntityVerification>();
		EntityVerification verification = null;
		try {
			database = this.getReadableDatabase();
			String where = null;
			String[] whereArgs = null;
			//only grab those that have their status marked as complete
			if(completedOnly){
				where = "ev_status_id LIKE ?";
				// LIKE with a trailing % is a prefix match, so any status beginning with COMPLETE
				// qualifies; SQLite's LIKE also ignores ASCII case by default.
				whereArgs = new String[]{"COMPLETE%"};
			}
			String tables = TABLE_ENTITY_VERIFICATION + " LEFT OUTER JOIN " + TABLE_ENTITY_VERIFICATION_DETAIL + " ON evd_verification_remote_id = ev_remote_id";
			// Sorting by ev_remote_id keeps all joined rows of one verification next to each
			// other, which the grouping loop below relies on; without it a verification split
			// across the result would be added to the list more than once.
			String orderBy = "ev_remote_id asc, evd_remote_id asc";
			// Both tables are selected with .* and read back by column name, which works because
			// verification columns start with ev_ and detail columns with evd_.
			cursor = database.query(tables, new String[]{TABLE_ENTITY_VERIFICATION + ".*", TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, orderBy, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EntityVerification rowVerification = mapToEntityVerification(cursor);
				// A new verification starts whenever the row's id differs from the previous row's;
				// on the first row the previous id is null, so equals returns false and the row
				// always starts a group.
				if(!rowVerification.getRemoteId().equals(verification == null ? null : verification.getRemoteId())){
					//first time we are seeing this entity verification. Save it off because there can be multiple detial records for this verification
					verifications.add(rowVerification);
					// Details start empty so that only details matched by the join are attached.
					rowVerification.setDetails(new ArrayList<EntityVerificationDetail>());
					verification = rowVerification;
				}
				// A null detail type means the left outer join found no detail, so the
				// verification keeps an empty list; a stored detail whose type id is null is
				// skipped the same way.
				if(getStringColumn(cursor, "evd_type_id") != null) {
					//the outer join matched a detail record
					EntityVerificationDetail detail = mapToEntityVerificationDetail(cursor, verification);
					verification.getDetails().add(detail);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verifications.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return verifications;
	}

	@Override
	public List<EntityVerificationDetail> findEntityVerificationDetailByVerification(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<EntityVerificationDetail> entityVerificationDetails = new ArrayList<EntityVerificationDetail>();
		try {
			database = this.getReadableDatabase();
			String where = "evd_verification_remote_id = ?";
			// A null remoteId throws inside the try, is logged, and an empty list is returned.
			String[] whereArgs = new String[]{remoteId.toString()};

			cursor = database.query(TABLE_ENTITY_VERIFICATION_DETAIL, new String[]{TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Passing null makes each detail carry a verification shell holding only its id.
				EntityVerificationDetail detail = mapToEntityVerificationDetail(cursor, null);
				entityVerificationDetails.add(detail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification detail.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return entityVerificationDetails;
	}

	@Override
	public EntityVerificationDetail findEntityVerificationDetail(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		EntityVerificationDetail entityVerificationDetail = null;
		try {
			database = this.getReadableDatabase();
			String where = "evd_remote_id = ?";
			String[] whereArgs = new String[]{remoteId.toString()};

			cursor = database.query(TABLE_ENTITY_VERIFICATION_DETAIL, new String[]{TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, null);
			// Only the first matching row is used; no match returns null.
			if(cursor.moveToFirst()){
				entityVerificationDetail = mapToEntityVerificationDetail(cursor, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification detail.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return entityVerificationDetail;
	}

	private EntityVerification mapToEntityVerification(Cursor cursor){
		EntityVerification verification = new EntityVerification();
		mapToEntityVerification(cursor, verification);
		return verification;
	}

	private void mapToEntityVerification(Cursor cursor, EntityVerification verification) {
		verification.setRemoteId(getLongColumn(cursor, "ev_remote_id"));
        verification.setStatusId(getStringColumn(cursor, "ev_status_id"));
        verification.setNotes(getStringColumn(cursor, "ev_notes"));
        verification.setEntityName(getStringColumn(cursor, "ev_ent_name"));
        verification.setImageLocalLocation(getStringColumn(cursor, "ev_img_local"));
        verification.setImageRemoteLocation(getStringColumn(cursor, "ev_img_remote"));
        verification.setImageRemoteLocationType(getStringColumn(cursor, "ev_img_remote_typ"));
        verification.setAddress1(getStringColumn(cursor, "ev_addr_address1"));
        verification.setCity(getStringColumn(cursor, "ev_addr_city"));
        verification.setGeoLatitude(getDoubleColumn(cursor, "ev_geo_latitude"));
        verification.setGeoLongitude(getDoubleColumn(cursor, "ev_geo_longitude"));
        verification.setLocalPhone(getStringColumn(cursor, "ev_local_phone"));
		// The entity link is set only when the column is not null, so a verification may have no
		// entity.
		Long remoteId = getLongColumn(cursor, "ev_entity_remote_id");
		if(remoteId != null) {
			verification.setEntity(new Entity(remoteId));
		}
	}

	private EntityVerificationDetail mapToEntityVerificationDetail(Cursor cursor, EntityVerification verification){
		EntityVerificationDetail detail = new EntityVerificationDetail();
		mapToEntityVerificationDetail(cursor, detail, verification);
		return detail;
	}

	private void mapToEntityVerificationDetail(Cursor cursor, EntityVerificationDetail detail, EntityVerification verification) {
		detail.setRemoteId(getLongColumn(cursor, "evd_remote_id"));
		detail.setVerifyTypeId(getStringColumn(cursor, "evd_type_id"));
		detail.setNotes(getStringColumn(cursor, "evd_notes"));
		detail.setVerified(Helper.convertToBoolean(getStringColumn(cursor, "evd_verified")));
		detail.setVerifiedDate(getStringColumn(cursor, "evd_verified_date"));
		// A null verification means the caller has only the detail row, so the foreign key column
		// supplies the parent's id.
		if(verification == null) {
			//fill in the shell on verification so we have the primary key
			detail.setVerification(new EntityVerification(getLongColumn(cursor, "evd_verification_remote_id")));
		} else {
			//the full verification already exists
			detail.setVerification(verification);
		}
	}

	@Override
	public boolean deleteAllEntityVerifications() {
		return deleteAll(TABLE_ENTITY_VERIFICATION, "entityVerifications");
	}

	@Override
	public boolean deleteAllEntityVerificationDetails() {
		return deleteAll(TABLE_ENTITY_VERIFICATION_DETAIL, "entityVerificationDetails");
	}

	@Override
	public EntityVerification findEntityVerification(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		EntityVerification verification = null;
		try {
			database = this.getReadableDatabase();
			String where = "ev_remote_id = ?";
			String[] whereArgs = new String[]{remoteId.toString()};
			cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, null);
			if (cursor.moveToFirst()) {
				verification = mapToEntityVerification(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return verification;
	}

    @Override
    public EntityVerification findEntityVerification(Long entityRemoteId, String state) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        EntityVerification verification = null;
        try {
            database = this.getReadableDatabase();
            // The status must match exactly here, unlike the prefix match used for completed
            // verifications; only the first matching row is returned.
            String where = "ev_entity_remote_id = ? and ev_status_id = ?";
            String[] whereArgs = new String[]{entityRemoteId.toString(), state};
            cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                verification = mapToEntityVerification(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the entity verification.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (database != null && database.isOpen()) database.close();
        }
        return verification;
    }

	@Override
	public boolean updateEntityVerificationDetail(EntityVerificationDetail detail) {
        boolean updated = false;
		SQLiteDatabase database = null;
		try {
			database = this.getWritableDatabase();
			ContentValues values = mapToContentValues(detail);
			String whereClause = "evd_remote_id = ?";
			String[] whereArgs = new String[]{detail.getRemoteId().toString()};
			// Success means exactly one row changed; no matching remote id gives 0 and returns
			// false.
			int rows = this.getWritableDatabase().update(TABLE_ENTITY_VERIFICATION_DETAIL, values, whereClause, whereArgs);
			if (rows == 1) {
				updated = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity verification detail.", e);
		} finally {
			if (database != null && database.isOpen()) database.close();
		}
		return updated;
	}

	@Override
	public boolean updateEntityVerification(EntityVerification verification) {
        boolean updated = false;
		SQLiteDatabase database = null;
		try {
			database = this.getWritableDatabase();
			ContentValues values = mapToContentValues(verification);
			String whereClause = "ev_remote_id = ?";
			// A null remote id throws inside the try and the method returns false.
			String[] whereArgs = new String[]{verification.getRemoteId().toString()};
			int rows = this.getWritableDatabase().update(TABLE_ENTITY_VERIFICATION, values, whereClause, whereArgs);
			if (rows == 1) {
				updated = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity verification.", e);
		} finally {
			if (database != null && database.isOpen()) database.close();
		}
		return updated;
    }

	@Override
	public boolean deleteEntityVerification(Long remoteId) {
        //the details are deleted first since one verification has many details
        boolean success = deleteEntityVerificationDetail(remoteId);
        // If deleting the details does not succeed, the verification row is left in place.
        if(success) {
            success = deleteRows(TABLE_ENTITY_VERIFICATION, "ev_remote_id", remoteId);
        }
		return success;
	}

    public boolean deleteEntityVerificationDetail(Long entityVerificationRemoteId) {
        return deleteRows(TABLE_ENTITY_VERIFICATION_DETAIL, "evd_verification_remote_id", entityVerificationRemoteId);
    }


	/**
	 * Builds the comma-separated bind markers for an IN clause, e.g. len 3 gives "?,?,?", which is
	 * 5 characters, matching the len * 2 - 1 capacity; len below 1 throws.
	 */
	private static String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}
}
