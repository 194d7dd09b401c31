package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.shared.EntityPromoStatus;
import com.bin.android.shared.EnumHelper;
import java.util.ArrayList;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static final String TAG;
    private static String SQL_INSERT_ENTITY_SYNC_MISSING;
    private static String SQL_UPDATE_ENTITY_SYNC_INSYNC;
    private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_NEW;
    private static String SQL_UPDATE_ENTITY_SYNC_OUT_OF_SYNC_EXISTING;
    private static String SQL_INSERT_PROMO_SOURCE_SYNC_MISSING;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_INSYNC;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_NEW;
    private static String SQL_UPDATE_PROMO_SOURCE_SYNC_OUT_OF_SYNC_EXISTING;
    private static String TABLE_PROMO_SOURCE_SYNC = "PromoSourceSync";
    private static String TABLE_PROMO_SOURCE = "PromoSource";
    private static String TABLE_PROMO_SOURCE_TYPE = "PromoSourceType";
    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_PROMO = "EntityPromo";
    private static String TABLE_ENTITY_PROMO_TYPE = "EntityPromoType";
    private static String TABLE_ENTITY_CONTENT = "EntityContent";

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
}
