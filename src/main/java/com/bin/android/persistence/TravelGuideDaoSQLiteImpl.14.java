package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntitySearchableFacet;
import com.bin.android.domain.EntitySearchableFacetTag;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EventSearchableFacet;
import com.bin.android.domain.EventSearchableFacetTag;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EnumHelper;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite-backed DAO. Public create methods open the writable database and close it again in
 * finally. Private helpers use the SQLiteDatabase the caller passes in and never close it.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
    private static final String TAG;

    private static String TABLE_BOOKMARK = "Bookmark";
    private static String TABLE_ENTITY_SEARCHABLE_FACET = "EntitySearchableFacet";
    private static String TABLE_ENTITY_SEARCHABLE_FACET_TAG = "EntitySearchableFacetTag";
    private static String TABLE_EVENT_SEARCHABLE_FACET = "EventSearchableFacet";
    private static String TABLE_EVENT_SEARCHABLE_FACET_TAG = "EventSearchableFacetTag";
    private static String TABLE_SEARCHABLE_FACET = "SearchableFacet";
    private static String TABLE_SEARCHABLE_TAG = "SearchableTag";
    private static String TABLE_SEARCHABLE_TAG_CATEGORY = "SearchableTagCategory";

    private static String[] ALL_EVENT_SEARCHABLE_FACET_COLUMNS;
    private static String[] ALL_ENTITY_SEARCHABLE_FACET_COLUMNS;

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
                String sfId = sf.getId();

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
                String sfId = sf.getId();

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

}
