package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealSummary;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.Referral;
import com.bin.android.shared.EntityDealReservationSearchCriteria;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
    private static final String TAG;

    private static String TABLE_ENTITY_EVENT_TYPE = "EntityEventType";
    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_DEAL = "EntityDeal";
    private static String TABLE_ENTITY_DEAL_RESERVATION = "EntityDealReservation";
    private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
    private static String TABLE_TRAVEL_REGION = "TravelRegion";
    private static String TABLE_REFERRAL = "Referral";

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

}
