package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.Referral;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.DisplayFormatEntity;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

import java.math.BigDecimal;

/**
 * SQLite-backed TravelGuideDao. The private mappers turn domain objects into ContentValues for
 * writes and cursor rows back into domain objects for reads. Referenced objects are stored by id
 * and restored as id-only stubs.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static String TABLE_ENTITY = "Entity";

    /**
     * Optional references and enums are put only when non-null, so on an update an unset reference
     * leaves the stored column as it was instead of clearing it. Plain fields are always put, so a
     * null plain field does write NULL.
     */
    private void mapToContentValues(Entity entity, ContentValues cv) {
        cv.put("remote_id", entity.getRemoteId());
        cv.put("version", entity.getVersion());
        cv.put("name", entity.getName());
        cv.put("description", entity.getDescription());
        cv.put("travel_destination_id", entity.getTravelDestinationId());
        if (entity.getBusinessStatus() != null) {
            cv.put("business_status_id", entity.getBusinessStatus().getId());
        }
        if (entity.getEntityType() != null) {
            cv.put("entity_type_id", entity.getEntityType().getId());
        }
        if (entity.getTravelSubregion() != null) {
            cv.put("travel_subregion_id", entity.getTravelSubregion().getId());
        }
        if (entity.getParent() != null) {
            // The parent is stored by remote id, so a parent that has no remote id yet writes NULL
            // here.
            cv.put("parent_remote_id", entity.getParent().getRemoteId());
        }
        cv.put("geo_latitude", entity.getGeoLatitude());
        cv.put("geo_longitude", entity.getGeoLongitude());
        cv.put("addr_address1", entity.getAddress1());
        cv.put("addr_address2", entity.getAddress2());
        cv.put("addr_city", entity.getCity());
        cv.put("addr_state", entity.getState());
        cv.put("addr_postal_code", entity.getPostalCode());
        cv.put("local_phone", entity.getLocalPhone());
        cv.put("toll_free_phone", entity.getTollFreePhone());
        cv.put("fax", entity.getFax());
        cv.put("email", entity.getEmail());
        cv.put("website_url", entity.getWebsiteUrl());
        cv.put("hours", entity.getHours());
        cv.put("hours_today_ignore_start", entity.getHoursTodayIgnoreStart());
        cv.put("facts", entity.getFacts());
        cv.put("facts_typ_id", entity.getFactsTypeId());
        cv.put("action2_typ_id", entity.getAction2TypeId());
        cv.put("action2_info", entity.getAction2Info());
        cv.put("action2_url", entity.getAction2Url());
        // Derived at write time from facts type and facts, so the stored summary stays in step
        // only if every change to either field is written through this method. mapToEntity does
        // not read this column back.
        cv.put("calc_price_summary_formatted", Helper.formatPriceSummary(entity.getFactsTypeId(), entity.getFacts()));
        if (entity.getDisplayFormatEntity() != null) {
            cv.put("disp_fmt_entity_id", entity.getDisplayFormatEntity().toString());
        }
        if (entity.getDisplayFormatHours() != null) {
            cv.put("disp_fmt_hours_id", entity.getDisplayFormatHours().toString());
        }
        if (entity.getHoursType() != null) {
            cv.put("hours_typ_id", entity.getHoursType().toString());
        }
        // Relationship id and type are written together, and only when a related entity exists.
        if (entity.getEntityRelationship1() != null) {
            cv.put("rel1_entity_id", entity.getEntityRelationship1().getRemoteId());
            cv.put("rel1_typ_id", entity.getEntityRelationship1Type());
        }
    }

    private ContentValues mapToContentValues(EntityType entityType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityType, cv);
        return cv;
    }

    private void mapToContentValues(EntityType entityType, ContentValues cv) {
        // The et_ prefix keeps these columns apart from Entity's bare id and name when the type
        // table is joined into an entity query. mapToEntityType reads the same names.
        cv.put("et_id", entityType.getId());
        cv.put("et_name", entityType.getName());
        cv.put("et_options", entityType.getOptions());
    }

    /**
     * Geo types use unprefixed id and name, as does VersionedData. Joining these rows into an
     * entity cursor would clash with Entity's name column.
     */
    private ContentValues mapToContentValues(EntityGeoType entityGeoType) {
        ContentValues cv = new ContentValues();
        cv.put("id", entityGeoType.getId());
        cv.put("name", entityGeoType.getName());
        return cv;
    }

    private ContentValues mapToContentValues(EntityEventType entityEventType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityEventType, cv);
        return cv;
    }

    private void mapToContentValues(EntityEventType entityEventType, ContentValues cv) {
        cv.put("eet_id", entityEventType.getId());
        cv.put("eet_name", entityEventType.getName());
        cv.put("eet_options", entityEventType.getOptions());
    }

    private ContentValues mapToContentValues(Referral referral) {
        ContentValues cv = new ContentValues();
        mapToContentValues(referral, cv);
        return cv;
    }

    private void mapToContentValues(Referral referral, ContentValues cv) {
        cv.put("ref_id", referral.getId());
        cv.put("ref_name", referral.getName());
    }

    private ContentValues mapToContentValues(VersionedData entityGeoType) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityGeoType, cv);
        return cv;
    }

    private void mapToContentValues(VersionedData data, ContentValues cv) {
        cv.put("id", data.getId());
        cv.put("name", data.getName());
        cv.put("version", data.getVersion());
    }

    private PromoSourceSync mapToPromoSourceSync(Cursor cursor) {
        PromoSourceSync data = new PromoSourceSync();
        data.setId(getLongColumn(cursor, "pss_id"));
        data.setVersion(getLongColumn(cursor, "pss_version"));
        data.setStatus(getStringColumn(cursor, "pss_status"));
        return data;
    }

    private EntitySync mapToEntitySync(Cursor cursor) {
        EntitySync data = new EntitySync();
        data.setId(getLongColumn(cursor, "es_id"));
        data.setVersion(getLongColumn(cursor, "es_version"));
        data.setStatus(getStringColumn(cursor, "es_status"));
        data.setDataStatus(getStringColumn(cursor, "es_data_status"));
        data.setContentStatus(getStringColumn(cursor, "es_content_status"));
        return data;
    }

    private Entity mapToEntity(Cursor cursor) {
        Entity entity = new Entity();
        mapToEntity(cursor, entity);
        return entity;
    }

    /**
     * Fills the entity from one cursor row that may also carry joined columns. Entity fields use
     * bare names (remote_id, name, version) while joined type data is read through prefixed names
     * such as et_. A join that brings in a second bare name or version column would make these
     * lookups ambiguous.
     */
    private void mapToEntity(Cursor cursor, Entity entity) {
        entity.setRemoteId(getLongColumn(cursor, "remote_id"));
        entity.setVersion(getLongColumn(cursor, "version"));
        entity.setName(getStringColumn(cursor, "name"));
        entity.setDescription(getStringColumn(cursor, "description"));
        entity.setTravelDestinationId(getStringColumn(cursor, "travel_destination_id"));

        // The type object gets its id from the entity's own foreign key first, so it carries an id
        // even when the type table was not joined. mapToEntityType then adds name and options only
        // if et_id is present.
        String typeId = getStringColumn(cursor, "entity_type_id");
        if (typeId != null) {
            EntityType entityType = new EntityType(typeId);
            entity.setEntityType(entityType);
            mapToEntityType(cursor, entityType);
        }

        String subregionId = getStringColumn(cursor, "travel_subregion_id");
        if (subregionId != null) {
            TravelSubregion subregion = new TravelSubregion(subregionId);
            entity.setTravelSubregion(subregion);
            mapToTravelSubregion(cursor, subregion);
        }

        String businessStatusId = getStringColumn(cursor, "business_status_id");
        if (businessStatusId != null) {
            EntityBusinessStatus businessStatus = new EntityBusinessStatus(businessStatusId);
            entity.setBusinessStatus(businessStatus);
            mapToEntityBusinessStatus(cursor, businessStatus);
        }

        // The parent comes back as a stub holding only its remote id, matching how
        // parent_remote_id is written. Its other fields stay unset until loaded separately.
        Long parentRemoteId = getLongColumn(cursor, "parent_remote_id");
        if (parentRemoteId != null) {
            entity.setParent(new Entity(parentRemoteId));
        }

        // Enum columns hold the toString() text written by mapToContentValues. Renaming a constant
        // or changing its toString leaves existing rows holding text that no longer corresponds to
        // the enum.
        String displayFormatEntityId = getStringColumn(cursor, "disp_fmt_entity_id");
        if (displayFormatEntityId != null) {
            entity.setDisplayFormatEntity(EnumHelper.lookup(DisplayFormatEntity.class, displayFormatEntityId));
        }

        String displayFormatHoursId = getStringColumn(cursor, "disp_fmt_hours_id");
        if (displayFormatHoursId != null) {
            entity.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, displayFormatHoursId));
        }

        String hoursTypeId = getStringColumn(cursor, "hours_typ_id");
        if (hoursTypeId != null) {
            entity.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeId));
        }

        String entityAction2TypeId = getStringColumn(cursor, "action2_typ_id");
        String entityAction2Info = getStringColumn(cursor, "action2_info");
        String entityAction2Url = getStringColumn(cursor, "action2_url");

        entity.setAction2Info(entityAction2Info);
        entity.setAction2TypeId(entityAction2TypeId);
        entity.setAction2Url(entityAction2Url);

        // rel1_typ_id is read only when rel1_entity_id is set, which mirrors the write side: both
        // are stored or neither.
        Long rel1EntityId = getLongColumn(cursor, "rel1_entity_id");
        if (rel1EntityId != null) {
            entity.setEntityRelationship1(new Entity(rel1EntityId));
            entity.setEntityRelationship1Type(getStringColumn(cursor, "rel1_typ_id"));
        }

        // The simple_entity_event_* columns are not written by mapToContentValues(Entity). They
        // are filled only when the query supplies them and are null otherwise.
        entity.setSimpleEntityEventId(getLongColumn(cursor, "simple_entity_event_id"));
        entity.setSimpleEntityEventDetailTypeId(getStringColumn(cursor, "simple_entity_event_detail_typ_id"));
        entity.setSimpleEntityEventReservationUrl(getStringColumn(cursor, "simple_entity_event_reservation_url"));
        entity.setSimpleEntityEventReservationInfo(getStringColumn(cursor, "simple_entity_event_reservation_info"));
        entity.setSimpleEntityEventWebsiteUrl(getStringColumn(cursor, "simple_entity_event_website_url"));
        entity.setSimpleEntityEventRestrictionMinimumAge(getIntegerColumn(cursor, "simple_entity_event_restrict_min_age"));
        entity.setSimpleEntityEventRestrictionMaximumAge(getIntegerColumn(cursor, "simple_entity_event_restrict_max_age"));
        entity.setSimpleEntityEventRestrictionMinimumWeight(getIntegerColumn(cursor, "simple_entity_event_restrict_min_weight"));
        entity.setSimpleEntityEventRestrictionMaximumWeight(getIntegerColumn(cursor, "simple_entity_event_restrict_max_weight"));
        entity.setSimpleEntityEventRestrictionMinimumHeight(getIntegerColumn(cursor, "simple_entity_event_restrict_min_height"));
        entity.setSimpleEntityEventRestrictionMaximumHeight(getIntegerColumn(cursor, "simple_entity_event_restrict_max_height"));
        entity.setSimpleEntityEventRestrictionHealth(getStringColumn(cursor, "simple_entity_event_restrict_health"));

        entity.setGeoLatitude(getDoubleColumn(cursor, "geo_latitude"));
        entity.setGeoLongitude(getDoubleColumn(cursor, "geo_longitude"));
        entity.setAddress1(getStringColumn(cursor, "addr_address1"));
        entity.setAddress2(getStringColumn(cursor, "addr_address2"));
        entity.setCity(getStringColumn(cursor, "addr_city"));
        entity.setState(getStringColumn(cursor, "addr_state"));
        entity.setPostalCode(getStringColumn(cursor, "addr_postal_code"));
        entity.setLocalPhone(getStringColumn(cursor, "local_phone"));
        entity.setTollFreePhone(getStringColumn(cursor, "toll_free_phone"));
        entity.setFax(getStringColumn(cursor, "fax"));
        entity.setEmail(getStringColumn(cursor, "email"));
        entity.setWebsiteUrl(getStringColumn(cursor, "website_url"));
        entity.setHours(getStringColumn(cursor, "hours"));
        entity.setHoursTodayIgnoreStart(getBooleanColumn(cursor, "hours_today_ignore_start"));
        entity.setFactsTypeId(getStringColumn(cursor, "facts_typ_id"));
        entity.setFacts(getStringColumn(cursor, "facts"));

        // The calc_* values are taken as stored and not recomputed here.
        // mapToContentValues(Entity) does not write them either.
        entity.setSpecialHoursAvailable(getBooleanColumn(cursor, "calc_special_hours_available"));
        entity.setOpenToday(getBooleanColumn(cursor, "calc_open_today"));
        entity.setOpenTripDates(getBooleanColumn(cursor, "calc_open_trip_dates"));
        entity.setTodaysHours(getStringColumn(cursor, "calc_todays_hours"));
        entity.setTodaysHoursStartTime(getIntegerColumn(cursor, "calc_todays_hours_start_time"));
        entity.setTodaysHoursEndTime(getIntegerColumn(cursor, "calc_todays_hours_end_time"));
        entity.setTodaysHoursDate(getStringColumn(cursor, "calc_todays_hours_date"));
        entity.setTodaysHoursDescription(getStringColumn(cursor, "calc_todays_hours_description"));

        String calcTodaysHoursType = getStringColumn(cursor, "calc_todays_hours_typ_id");
        if (calcTodaysHoursType != null) {
            entity.setTodaysHoursType(EnumHelper.lookup(HoursType.class, calcTodaysHoursType));
        }

        String calcTodaysHoursDefinitionType = getStringColumn(cursor, "calc_todays_hours_def_typ_id");
        if (calcTodaysHoursDefinitionType != null) {
            entity.setTodaysHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, calcTodaysHoursDefinitionType));
        }

        entity.setNextHoursDescription(getStringColumn(cursor, "calc_next_hours_description"));
        entity.setNextHoursForTripDatesDescription(getStringColumn(cursor, "calc_next_hours_trip_dates_description"));
    }

    private EntityDeal mapToEntityDeal(Cursor cursor) {
        EntityDeal entityDeal = new EntityDeal();
        mapToEntityDeal(cursor, entityDeal);
        return entityDeal;
    }

    /**
     * Deal columns are read by bare names (remote_id, version, status), so the cursor must come
     * from the deal table alone or alias its columns to these names. The owning entity is restored
     * as a stub carrying only its remote id.
     */
    private void mapToEntityDeal(Cursor cursor, EntityDeal entityDeal) {
        entityDeal.setId(getLongColumn(cursor, "remote_id"));
        entityDeal.setVersion(getLongColumn(cursor, "version"));
        entityDeal.setShortDescription(getStringColumn(cursor, "short_description"));
        entityDeal.setLongDescription(getStringColumn(cursor, "long_description"));
        entityDeal.setTermsConditions(getStringColumn(cursor, "terms_conditions"));
        entityDeal.setInstructions(getStringColumn(cursor, "instructions"));
        entityDeal.setStatus(getStringColumn(cursor, "status"));
        entityDeal.setType(getStringColumn(cursor, "type"));
        entityDeal.setReservationsLimit(getLongColumn(cursor, "reservations_limit"));
        entityDeal.setReservationsAvailable(getLongColumn(cursor, "reservations_available"));

        Long entityRemoteId = getLongColumn(cursor, "entity_remote_id");
        if (entityRemoteId != null) {
            entityDeal.setEntity(new Entity(entityRemoteId));
        }
    }

    /**
     * Uses the same bare remote_id and status names as deals, so deal and reservation columns
     * cannot share one cursor unaliased. The deal is attached as a stub with only its remote id.
     */
    private EntityDealReservation mapToEntityDealReservation(Cursor cursor) {
        EntityDealReservation entityDealReservation = new EntityDealReservation();
        entityDealReservation.setId(getLongColumn(cursor, "remote_id"));
        entityDealReservation.setStatus(getStringColumn(cursor, "status"));
        entityDealReservation.setReservationSequenceNumber(getLongColumn(cursor, "reservation_seq_number"));

        Long entityDealRemoteId = getLongColumn(cursor, "entity_deal_remote_id");
        if (entityDealRemoteId != null) {
            entityDealReservation.setEntityDeal(new EntityDeal(entityDealRemoteId));
        }
        return entityDealReservation;
    }

    /**
     * Sets only the identity pair; the caller's other fields are untouched.
     */
    private void mapToEntityIdentifier(Cursor cursor, EntityIdentifier entity) {
        entity.setRemoteId(getLongColumn(cursor, "remote_id"));
        entity.setVersion(getLongColumn(cursor, "version"));
    }

    private EntityType mapToEntityType(Cursor cursor) {
        EntityType entityType = new EntityType();
        mapToEntityType(cursor, entityType);
        return entityType;
    }

    /**
     * Fields are set only when et_id is present. A cursor without the type join therefore leaves
     * an id already set from entity_type_id in place instead of overwriting it with null.
     */
    private void mapToEntityType(Cursor cursor, EntityType entityType) {
        String typeId = getStringColumn(cursor, "et_id");
        if (typeId != null) {
            entityType.setId(typeId);
            entityType.setName(getStringColumn(cursor, "et_name"));
            entityType.setOptions(getStringColumn(cursor, "et_options"));
        }
    }

    private EntityEventType mapToEntityEventType(Cursor cursor) {
        EntityEventType entityEventType = new EntityEventType();
        mapToEntityEventType(cursor, entityEventType);
        return entityEventType;
    }

    /**
     * Same guard as for entity types: without eet_id the object is left as it was.
     */
    private void mapToEntityEventType(Cursor cursor, EntityEventType entityEventType) {
        String typeId = getStringColumn(cursor, "eet_id");
        if (typeId != null) {
            entityEventType.setId(typeId);
            entityEventType.setName(getStringColumn(cursor, "eet_name"));
            entityEventType.setOptions(getStringColumn(cursor, "eet_options"));
        }
    }

    private Referral mapToReferral(Cursor cursor) {
        Referral referral = new Referral();
        mapToReferral(cursor, referral);
        return referral;
    }

    /**
     * Without ref_id the referral is left as it was, so a missing join does not null an existing
     * id.
     */
    private void mapToReferral(Cursor cursor, Referral referral) {
        String id = getStringColumn(cursor, "ref_id");
        if (id != null) {
            referral.setId(id);
            referral.setName(getStringColumn(cursor, "ref_name"));
        }
    }

    private VersionedData mapToVersionedData(Cursor cursor) {
        VersionedData data = new VersionedData();
        mapToVersionedData(cursor, data);
        return data;
    }

    private void mapToVersionedData(Cursor cursor, VersionedData data) {
        data.setId(getLongColumn(cursor, "id"));
        data.setName(getStringColumn(cursor, "name"));
        data.setVersion(getLongColumn(cursor, "version"));
    }

    private ContentValues mapToContentValues(EntityContent entityContent) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityContent, cv);
        return cv;
    }

    private ContentValues mapToContentValues(EntityVerification entityVerification) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityVerification, cv);
        return cv;
    }

    /**
     * ev_entity_remote_id is left out when the entity or its remote id is null. An update then
     * keeps any previously stored link instead of nulling it.
     */
    private void mapToContentValues(EntityVerification entityVerification, ContentValues cv) {
        cv.put("ev_remote_id", entityVerification.getRemoteId());
        if (entityVerification.getEntity() != null) {
            if (entityVerification.getEntity().getRemoteId() != null) {
                cv.put("ev_entity_remote_id", entityVerification.getEntity().getRemoteId());
            }
        }
        cv.put("ev_status_id", entityVerification.getStatusId());
        cv.put("ev_notes", entityVerification.getNotes());
        cv.put("ev_ent_name", entityVerification.getEntityName());
        cv.put("ev_img_local", entityVerification.getImageLocalLocation());
        cv.put("ev_img_remote", entityVerification.getImageRemoteLocation());
        cv.put("ev_img_remote_typ", entityVerification.getImageRemoteLocationType());
        cv.put("ev_addr_address1", entityVerification.getAddress1());
        cv.put("ev_addr_city", entityVerification.getCity());
        cv.put("ev_geo_latitude", entityVerification.getGeoLatitude());
        cv.put("ev_geo_longitude", entityVerification.getGeoLongitude());
        cv.put("ev_local_phone", entityVerification.getLocalPhone());
    }

    private ContentValues mapToContentValues(EntityVerificationDetail entityVerificationDetail) {
        ContentValues cv = new ContentValues();
        mapToContentValues(entityVerificationDetail, cv);
        return cv;
    }

    private void mapToContentValues(EntityVerificationDetail entityVerificationDetail, ContentValues cv) {
        cv.put("evd_remote_id", entityVerificationDetail.getRemoteId());
        if (entityVerificationDetail.getVerification() != null) {
            if (entityVerificationDetail.getVerification().getRemoteId() != null) {
                cv.put("evd_verification_remote_id", entityVerificationDetail.getVerification().getRemoteId());
            }
        }
        cv.put("evd_type_id", entityVerificationDetail.getVerifyTypeId());
        cv.put("evd_notes", entityVerificationDetail.getNotes());
        // The stored form of the flag is whatever Helper.convertFromBoolean produces, so whatever
        // reads it must decode it the same way.
        cv.put("evd_verified", Helper.convertFromBoolean(entityVerificationDetail.isVerified()));
        cv.put("evd_verified_date", entityVerificationDetail.getVerifiedDate());
    }

    /**
     * The entity's remote id is put whenever the entity is set, even if that id is null. An update
     * then writes NULL to ec_entity_remote_id, unlike the verification mappers, which skip the
     * column.
     */
    private void mapToContentValues(EntityContent entityContent, ContentValues cv) {
        cv.put("ec_remote_id", entityContent.getRemoteId());
        if (entityContent.getEntity() != null) {
            cv.put("ec_entity_remote_id", entityContent.getEntity().getRemoteId());
        }
        cv.put("ec_name", entityContent.getName());
        cv.put("ec_type", entityContent.getType());
        cv.put("ec_sequence", entityContent.getSequence());
        cv.put("ec_offline", Helper.convertFromBoolean(entityContent.getOffline()));
        cv.put("ec_third_party_content", Helper.convertFromBoolean(entityContent.getThirdPartyContent()));
        cv.put("ec_third_party_content_id", entityContent.getThirdPartyContentId());
        cv.put("ec_content_source_id", entityContent.getContentSourceId());
        cv.put("ec_content_source_url", entityContent.getContentSourceUrl());
        cv.put("ec_last_verified_date", entityContent.getLastVerifiedDate());
    }

    private ContentValues mapToContentValues(EntityGeo entityGeo) {
        ContentValues cv = new ContentValues();
        cv.put("remote_id", entityGeo.getRemoteId());
        if (entityGeo.getEntity() != null) {
            cv.put("entity_remote_id", entityGeo.getEntity().getRemoteId());
        }
        cv.put("name", entityGeo.getName());
        cv.put("details", entityGeo.getDetails());
        if (entityGeo.getType() != null) {
            cv.put("type", entityGeo.getType().getId());
        }
        cv.put("sequence", entityGeo.getSequence());
        cv.put("geo_latitude", entityGeo.getGeoLatitude());
        cv.put("geo_longitude", entityGeo.getGeoLongitude());
        return cv;
    }

    @Override
    public boolean deleteAllEntities() {
        return deleteAll(TABLE_ENTITY, "entities");
    }

    private Integer getIntegerColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index);
    }

    private Long getLongColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getLong(index);
    }

    private Double getDoubleColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getDouble(index);
    }

    /**
     * Parsed from the text form so the value is not rounded through a double. Text that is not a
     * valid number makes the BigDecimal constructor throw NumberFormatException.
     */
    private BigDecimal getBigDecimalColumn(Cursor cursor, String colName) {
        String valueText = getStringColumn(cursor, colName);
        if (valueText == null) {
            return null;
        }
        return new BigDecimal(valueText);
    }

    private Float getFloatColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getFloat(index);
    }

    /**
     * Every column reader returns null both when the cursor lacks the column (getColumnIndex gives
     * -1) and when the stored value is SQL NULL. This lets the mapTo methods run against queries
     * that select only some columns or skip a join: absent columns leave the field null instead of
     * throwing.
     */
    private String getStringColumn(Cursor cursor, String colName) {
        int index = cursor.getColumnIndex(colName);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

}
