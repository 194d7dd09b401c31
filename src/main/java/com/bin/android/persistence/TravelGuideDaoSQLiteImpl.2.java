package com.bin.android.persistence;
import android.database.sqlite.SQLiteOpenHelper;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.shared.EntityPromoStatus;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

	private static final String TAG = TravelGuideDaoSQLiteImpl.class.getName();
	
	/**
	 * These names are concatenated only into SQL_SELECT_BOOKMARKS; the other statements spell
	 * their table names literally. Renaming a table therefore means changing both places.
	 */
	private static String TABLE_BOOKMARK = "Bookmark";
	private static String TABLE_ENTITY = "Entity";	
	private static String TABLE_ENTITY_EVENT = "EntityEvent";
	private static String TABLE_ENTITY_PROMO = "EntityPromo";
	private static String TABLE_ENTITY_TYPE = "EntityType";
	private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";
	private static String TABLE_ENTITY_PROMO_TYPE = "EntityPromoType";
	private static String TABLE_TRAVEL_REGION = "TravelRegion";
	private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
	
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

    private static String[] ALL_ENTITY_SEARCHABLE_FACET_COLUMNS = {"id",
                                                                   "entity_id",
                                                                   "searchable_facet_id"};

    private static String[] ALL_EVENT_SEARCHABLE_FACET_COLUMNS =  {"id",
                                                                   "event_id",
                                                                   "searchable_facet_id"};
    
	private static String[] ALL_VERSIONED_DATA_COLUMNS = 		{"id",		
															 	 "name",
															 	 "version"};
	
	private static String[] ENTITY_IDENTIFIER_COLUMNS = 		{"remote_id",		
															 	 "version"};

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

}
