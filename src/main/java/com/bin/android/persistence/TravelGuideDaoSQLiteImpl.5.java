package com.bin.android.persistence;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for the travel guide, kept in a local SQLite database; entity and event rows are
 * read together as one list of taggable objects.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

	private static String TABLE_ENTITY = "Entity";
	private static String TABLE_ENTITY_SEARCHABLE_FACET = "EntitySearchableFacet";
	private static String TABLE_EVENT_SEARCHABLE_FACET = "EventSearchableFacet";
	private static String TABLE_ENTITY_EVENT = "EntityEvent";
	private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";
	private static String TABLE_ENTITY_TYPE = "EntityType";
	private static String TABLE_TRAVEL_REGION = "TravelRegion";
	private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";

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
}
