package com.bin.android.persistence;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TypeSearchCriteria;
import java.util.List;

/**
 * SQLite implementation of the travel guide persistence access.
 *
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static String TABLE_ENTITY_TYPE = "EntityType";

    private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";

    private static String TABLE_TRAVEL_REGION = "TravelRegion";

    private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";

    private static String TABLE_ENTITY = "Entity";

    private static String TABLE_ENTITY_EVENT = "EntityEvent";

    private static String TABLE_ENTITY_SEARCHABLE_FACET = "EntitySearchableFacet";

    private static String TABLE_EVENT_SEARCHABLE_FACET = "EventSearchableFacet";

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

}
