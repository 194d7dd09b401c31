package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityVerification;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao
{

    private static final String TAG;
    private static String TABLE_ENTITY_CONTENT = "EntityContent";
    private static String TABLE_ENTITY_GEO_TYPE = "EntityGeoType";
    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_TYPE = "EntityType";
    private static String TABLE_ENTITY_BUSINESS_STATUS = "EntityBusinessStatus";
    private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
    private static String TABLE_TRAVEL_REGION = "TravelRegion";
    private static String TABLE_ENTITY_GEO = "EntityGeo";
    private static String TABLE_REVIEW_SUMMARY = "ReviewSummary";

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
}
