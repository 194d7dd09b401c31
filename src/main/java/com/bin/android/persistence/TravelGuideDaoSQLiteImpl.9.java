package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.FactCategoryDefinition;
import com.bin.android.domain.FactDefinition;
import com.bin.android.domain.FactType;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.shared.Helper;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite-backed travel guide DAO. Each public method opens the database, does one operation and
 * closes it again. Errors are logged and come back as null, false or an empty list instead of
 * being thrown; deleteEntityType is the one exception. Rows are keyed by string ids taken from the
 * domain objects, not by SQLite row ids.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
    
    private static final String TAG;
    
    private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
    private static String TABLE_ENTITY_TYPE = "EntityType";
    private static String TABLE_ENTITY_GEO_TYPE = "EntityGeoType";
    private static String TABLE_ENTITY_GEO = "EntityGeo";
    private static String TABLE_ENTITY_BUSINESS_STATUS = "EntityBusinessStatus";
    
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
}
