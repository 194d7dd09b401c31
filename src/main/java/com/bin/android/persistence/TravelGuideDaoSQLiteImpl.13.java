package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.EventSearchCriteria;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
    private static String TABLE_ENTITY_CONTENT              = "EntityContent";
    private static String TABLE_ENTITY_EVENT                = "EntityEvent";
    private static String TABLE_ENTITY_EVENT_DETAIL         = "EntityEventDetail";
    private static String TABLE_ENTITY_EVENT_TYPE           = "EntityEventType";
    private static String TABLE_REVIEW_SUMMARY              = "ReviewSummary";
    private static final String TAG;

    private static String[] ALL_ENTITY_CONTENT_COLUMNS;
    private static String[] ALL_ENTITY_EVENT_DETAIL_COLUMNS;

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
}
