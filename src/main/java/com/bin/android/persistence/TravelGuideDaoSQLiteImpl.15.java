package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityPromoBookmarkSummary;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySearchableFacetTag;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EventSearchableFacetTag;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.EnumHelper;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public DAO method opens its own database handle and closes it before returning. Errors are
 * logged rather than thrown.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static final String TAG;

    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";
    private static String TABLE_BOOKMARK = "Bookmark";

    private static String SQL_SELECT_BOOKMARKS;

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

}
