package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntitySearchableFacet;
import com.bin.android.domain.EventSearchableFacet;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.ReviewProvider;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.ReviewSummaryAppLinkAndroid;
import com.bin.android.domain.ReviewSummaryAppLinkApple;
import com.bin.android.domain.ReviewSummaryFacebook;
import com.bin.android.domain.ReviewSummaryFodor;
import com.bin.android.domain.ReviewSummaryFourSquare;
import com.bin.android.domain.ReviewSummaryGoFundMe;
import com.bin.android.domain.ReviewSummaryGoogle;
import com.bin.android.domain.ReviewSummaryInstagram;
import com.bin.android.domain.ReviewSummaryLinkedIn;
import com.bin.android.domain.ReviewSummaryOpenTable;
import com.bin.android.domain.ReviewSummaryPinterest;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.ReviewSummaryTwitter;
import com.bin.android.domain.ReviewSummaryWebLink;
import com.bin.android.domain.ReviewSummaryYelp;
import com.bin.android.domain.ReviewSummaryYouTube;
import com.bin.android.domain.ReviewSummaryZagat;
import com.bin.android.domain.ReviewSummaryZomato;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.DisplayFormatFacts;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.EventStatus;
import com.nordelor.util.tg.hours.HolidayDayType;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import java.util.ArrayList;
import java.util.List;

/**
 * Each public DAO method opens its own database handle and closes it in finally, so no connection
 * is held between calls.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static final String TAG;

    // Table Names
    private static String TABLE_VERSIONED_DATA = "VersionedData";

    // COLUMN NAMES
    private static String[] ALL_VERSIONED_DATA_COLUMNS;

    /**
     * Picks the ReviewSummary subclass from the row's "rev_prov_id" column. Returns null when the
     * id is null or matches none of the listed providers, so callers must handle a null result.
     * The constant's id is on the left of equals, so a null column value falls through without
     * throwing.
     */
    private ReviewSummary mapToReviewSummary(Cursor cursor) {

        ReviewSummary reviewSummary = null;

        String reviewProviderId = this.getStringColumn(cursor, "rev_prov_id");

        if (ReviewProvider.FACEBOOK.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFacebook();
            this.mapToReviewSummaryFacebook(cursor, (ReviewSummaryFacebook) reviewSummary);

        } else if (ReviewProvider.GOOGLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryGoogle();
            this.mapToReviewSummaryGoogle(cursor, (ReviewSummaryGoogle) reviewSummary);

        } else if (ReviewProvider.YELP.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryYelp();
            this.mapToReviewSummaryYelp(cursor, (ReviewSummaryYelp) reviewSummary);

        } else if (ReviewProvider.TRIP_ADVISOR.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryTripAdvisor();
            this.mapToReviewSummaryTripAdvisor(cursor, (ReviewSummaryTripAdvisor) reviewSummary);

        } else if (ReviewProvider.FODOR.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFodor();
            // Fodor, Instagram and the other providers below that call the base mapper get only
            // id, entity, url and sequence. Any rating or count columns on those rows are not
            // read.
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.FOUR_SQUARE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryFourSquare();
            this.mapToReviewSummaryFourSquare(cursor, (ReviewSummaryFourSquare) reviewSummary);

        } else if (ReviewProvider.INSTAGRAM.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryInstagram();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.OPEN_TABLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryOpenTable();
            this.mapToReviewSummaryOpenTable(cursor, (ReviewSummaryOpenTable) reviewSummary);

        } else if (ReviewProvider.PINTEREST.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryPinterest();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.TWITTER.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryTwitter();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.WEB_LINK.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryWebLink();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.APP_APPLE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryAppLinkApple();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.APP_ANDROID.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryAppLinkAndroid();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.ZAGAT.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryZagat();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.ZOMATO.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryZomato();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.LINKED_IN.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryLinkedIn();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.GO_FUND_ME.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryGoFundMe();
            this.mapToReviewSummary(cursor, reviewSummary);

        } else if (ReviewProvider.YOUTUBE.getId().equals(reviewProviderId)) {
            reviewSummary = new ReviewSummaryYouTube();
            this.mapToReviewSummary(cursor, reviewSummary);
        }

        return reviewSummary;
    }

    private EntityEvent mapToEntityEvent(Cursor cursor) {

        EntityEvent entityEvent = new EntityEvent();

        this.mapToEntityEvent(cursor, entityEvent);

        return entityEvent;
    }

    /**
     * Fills Hours from "hrs_"-prefixed columns of the current cursor row. The entity, event, type,
     * definition type and holiday are set only when their column is not null, so missing links
     * leave those fields untouched rather than set to an empty object.
     */
    private void mapToHours(Cursor cursor, Hours hours) {

        hours.setId(this.getLongColumn(cursor, "hrs_id"));
        hours.setHours(this.getStringColumn(cursor, "hrs_hours"));
        hours.setHoursDate(this.getStringColumn(cursor, "hrs_hours_date"));
        hours.setShortDescription(this.getStringColumn(cursor, "hrs_short_description"));
        hours.setSequence(this.getIntegerColumn(cursor, "hrs_seq"));

        Long entityId = this.getLongColumn(cursor, "hrs_entity_remote_id");
        if (entityId != null) {
            // Only the id is filled in. The entity's other fields are not loaded here.
            hours.setEntity(new Entity(entityId));
        }

        Long eventId = this.getLongColumn(cursor, "hrs_event_id");
        if (eventId != null) {
            hours.setEntityEvent(new EntityEvent(eventId));
        }

        String hoursTypeString = this.getStringColumn(cursor, "hrs_hours_typ_id");
        if (hoursTypeString != null) {
            // Maps the stored id string to the enum through EnumHelper. The lookup runs only for
            // non-null ids.
            hours.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeString));
        }

        String hoursDefinitionTypeString = this.getStringColumn(cursor, "hrs_hours_def_typ_id");
        if (hoursDefinitionTypeString != null) {
            hours.setHoursDefinitionType(EnumHelper.lookup(HoursDefinitionType.class, hoursDefinitionTypeString));
        }

        String holidayId = this.getStringColumn(cursor, "hrs_hol_id");
        if (holidayId != null) {
            hours.setHoliday(new Holiday(holidayId));
        }
    }

    /**
     * Fills Holiday from "hol_"-prefixed columns. The day type is looked up only when its column
     * is not null.
     */
    private void mapToHoliday(Cursor cursor, Holiday holiday) {

        holiday.setId(this.getStringColumn(cursor, "hol_id"));
        holiday.setName(this.getStringColumn(cursor, "hol_name"));
        holiday.setHolidayDate(this.getStringColumn(cursor, "hol_date"));

        String holidayDayType = this.getStringColumn(cursor, "hol_day_typ_id");
        if (holidayDayType != null) {
            holiday.setHolidayDayType(EnumHelper.lookup(HolidayDayType.class, holidayDayType));
        }
    }

    /**
     * Maps one event row with unprefixed column names. The cursor must already be on a row.
     */
    private void mapToEntityEvent(Cursor cursor, EntityEvent entityEvent) {

        entityEvent.setId(this.getLongColumn(cursor, "remote_id"));
        // The owning entity is always set, even when "entity_remote_id" yields null, unlike the
        // optional links below, which are set only when present.
        entityEvent.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        entityEvent.setHours(this.getStringColumn(cursor, "hours"));
        entityEvent.setHoursTodayIgnoreStart(this.getBooleanColumn(cursor, "hours_today_ignore_start"));
        entityEvent.setFacts(this.getStringColumn(cursor, "facts"));
        entityEvent.setFactsTypeId(this.getStringColumn(cursor, "facts_typ_id"));
        entityEvent.setName(this.getStringColumn(cursor, "name"));
        entityEvent.setDescription(this.getStringColumn(cursor, "description"));
        entityEvent.setReservationInfo(this.getStringColumn(cursor, "reservation_info"));
        entityEvent.setReservationUrl(this.getStringColumn(cursor, "reservation_url"));
        entityEvent.setWebsiteUrl(this.getStringColumn(cursor, "website_url"));
        entityEvent.setSequence(this.getIntegerColumn(cursor, "sequence"));
        entityEvent.setMaximumCapacity(this.getIntegerColumn(cursor, "max_capacity"));
        entityEvent.setRestrictionMinimumAge(this.getIntegerColumn(cursor, "restrict_min_age"));
        entityEvent.setRestrictionMaximumAge(this.getIntegerColumn(cursor, "restrict_max_age"));
        entityEvent.setRestrictionMinimumWeight(this.getIntegerColumn(cursor, "restrict_min_weight"));
        entityEvent.setRestrictionMaximumWeight(this.getIntegerColumn(cursor, "restrict_max_weight"));
        entityEvent.setRestrictionMinimumHeight(this.getIntegerColumn(cursor, "restrict_min_height"));
        entityEvent.setRestrictionMaximumHeight(this.getIntegerColumn(cursor, "restrict_max_height"));
        entityEvent.setRestrictionHealth(this.getStringColumn(cursor, "restrict_health"));
        entityEvent.setMappingDataAvailable(this.getBooleanColumn(cursor, "calc_mapping_data_available"));
        entityEvent.setSpecialHoursAvailable(this.getBooleanColumn(cursor, "calc_special_hours_available"));

        String eventTypeId = this.getStringColumn(cursor, "event_typ_id");
        if (eventTypeId != null) {
            EntityEventType entityEventType = new EntityEventType(eventTypeId);
            entityEvent.setEventType(entityEventType);
            // The event type is filled from further columns of this same row, so the cursor must
            // carry the event type's columns whenever "event_typ_id" is not null.
            this.mapToEntityEventType(cursor, entityEventType);
        }

        // A relationship type is read only when its entity id is present, so a type value without
        // an id is ignored.
        Long entityRelationship1Id = this.getLongColumn(cursor, "rel1_entity_id");
        if (entityRelationship1Id != null) {
            entityEvent.setEntityRelationship1(new Entity(entityRelationship1Id));
            entityEvent.setEntityRelationship1Type(this.getStringColumn(cursor, "rel1_typ_id"));
        }

        Long entityRelationship2Id = this.getLongColumn(cursor, "rel2_entity_id");
        if (entityRelationship2Id != null) {
            entityEvent.setEntityRelationship2(new Entity(entityRelationship2Id));
            entityEvent.setEntityRelationship2Type(this.getStringColumn(cursor, "rel2_typ_id"));
        }

        Long derivedLocationEntityId = this.getLongColumn(cursor, "derived_location_entity_remote_id");
        if (derivedLocationEntityId != null) {
            entityEvent.setDerivedLocationEntity(new Entity(derivedLocationEntityId));
        }

        String hoursTypeId = this.getStringColumn(cursor, "hours_typ_id");
        if (hoursTypeId != null) {
            entityEvent.setHoursType(EnumHelper.lookup(HoursType.class, hoursTypeId));
        }

        String statusId = this.getStringColumn(cursor, "status_id");
        if (statusId != null) {
            entityEvent.setStatus(EnumHelper.lookup(EventStatus.class, statusId));
        }

        String displayFormatFacts = this.getStringColumn(cursor, "disp_fmt_facts_id");
        if (displayFormatFacts != null) {
            entityEvent.setDisplayFormatFacts(EnumHelper.lookup(DisplayFormatFacts.class, displayFormatFacts));
        }

        String displayFormatHours = this.getStringColumn(cursor, "disp_fmt_hours_id");
        if (displayFormatHours != null) {
            entityEvent.setDisplayFormatHours(EnumHelper.lookup(DisplayFormatHours.class, displayFormatHours));
        }

        entityEvent.setNextHoursDescription(this.getStringColumn(cursor, "calc_next_hours_description"));
        entityEvent.setNextHoursForTripDatesDescription(this.getStringColumn(cursor, "calc_next_hours_trip_dates_description"));
    }

    /**
     * Each facet row links one entity id to one searchable facet id. Only ids are set on the
     * linked objects.
     */
    private EntitySearchableFacet mapToEntitySearchableFacet(Cursor cursor) {

        EntitySearchableFacet entitySearchableFacet = new EntitySearchableFacet();

        entitySearchableFacet.setId(this.getLongColumn(cursor, "id"));
        entitySearchableFacet.setEntity(new Entity(this.getLongColumn(cursor, "entity_id")));
        entitySearchableFacet.setFacet(new SearchableFacet(this.getStringColumn(cursor, "searchable_facet_id")));

        return entitySearchableFacet;
    }

    /**
     * Same shape as the entity facet mapper, but the link is to an event id.
     */
    private EventSearchableFacet mapToEventSearchableFacet(Cursor cursor) {

        EventSearchableFacet eventSearchableFacet = new EventSearchableFacet();

        eventSearchableFacet.setId(this.getLongColumn(cursor, "id"));
        eventSearchableFacet.setEvent(new EntityEvent(this.getLongColumn(cursor, "event_id")));
        eventSearchableFacet.setFacet(new SearchableFacet(this.getStringColumn(cursor, "searchable_facet_id")));

        return eventSearchableFacet;
    }

    private EntityEventDetail mapToEntityEventDetail(Cursor cursor) {

        EntityEventDetail entityEventDetail = new EntityEventDetail();

        this.mapToEntityEventDetail(cursor, entityEventDetail);

        return entityEventDetail;
    }

    /**
     * Reads the "eed_"-prefixed detail columns. The content link is set only when "eed_content_id"
     * is not null.
     */
    private void mapToEntityEventDetail(Cursor cursor, EntityEventDetail entityEventDetail) {

        entityEventDetail.setId(this.getLongColumn(cursor, "eed_remote_id"));
        entityEventDetail.setTypeId(this.getStringColumn(cursor, "eed_event_detail_typ_id"));

        EntityEvent entityEvent = new EntityEvent(this.getLongColumn(cursor, "eed_event_id"));
        // The owning entity id comes from the unprefixed "entity_remote_id" column, not an "eed_"
        // one, so the query feeding this mapper must supply that column alongside the detail
        // columns.
        entityEvent.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        entityEventDetail.setEntityEvent(entityEvent);

        Long contentId = this.getLongColumn(cursor, "eed_content_id");
        if (contentId != null) {
            entityEventDetail.setContent(new EntityContent(contentId));
        }

        entityEventDetail.setName(this.getStringColumn(cursor, "eed_name"));
        entityEventDetail.setSequence(this.getIntegerColumn(cursor, "eed_sequence"));
        entityEventDetail.setFacts(this.getStringColumn(cursor, "eed_facts"));
        entityEventDetail.setFactsTypeId(this.getStringColumn(cursor, "eed_facts_typ_id"));
        entityEventDetail.setWebsiteUrl(this.getStringColumn(cursor, "eed_website_url"));

        entityEventDetail.setPrice(this.getDoubleColumn(cursor, "eed_price"));
        entityEventDetail.setPriceRule(this.getStringColumn(cursor, "eed_price_rule"));
        entityEventDetail.setPriceIncludesTax(this.getBooleanColumn(cursor, "eed_price_includes_tax"));
    }

    /**
     * Base fields shared by every review provider. The provider-specific mappers call this first,
     * then add their own columns.
     */
    private void mapToReviewSummary(Cursor cursor, ReviewSummary reviewSummary) {

        reviewSummary.setId(this.getLongColumn(cursor, "remote_id"));
        reviewSummary.setEntity(new Entity(this.getLongColumn(cursor, "entity_remote_id")));
        reviewSummary.setUrl(this.getStringColumn(cursor, "url"));
        reviewSummary.setSequence(this.getIntegerColumn(cursor, "sequence"));
    }

    /**
     * Facebook is the only provider here that also reads "likes".
     */
    private void mapToReviewSummaryFacebook(Cursor cursor, ReviewSummaryFacebook reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setLikes(this.getLongColumn(cursor, "likes"));
        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    /**
     * Yelp, TripAdvisor, Google, FourSquare and OpenTable share the same extra columns: review
     * count and rating.
     */
    private void mapToReviewSummaryYelp(Cursor cursor, ReviewSummaryYelp reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryTripAdvisor(Cursor cursor, ReviewSummaryTripAdvisor reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryGoogle(Cursor cursor, ReviewSummaryGoogle reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryFourSquare(Cursor cursor, ReviewSummaryFourSquare reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }

    private void mapToReviewSummaryOpenTable(Cursor cursor, ReviewSummaryOpenTable reviewSummary) {

        this.mapToReviewSummary(cursor, reviewSummary);

        reviewSummary.setNumberOfReviews(this.getLongColumn(cursor, "num_of_reviews"));
        reviewSummary.setRating(this.getDoubleColumn(cursor, "rating"));
    }


    /**
     * Returns the new row id, or null when the insert fails or throws. Errors are logged, not
     * rethrown.
     */
    @Override
    public Long createVersionedData(VersionedData versionedData) {

        Long id = null;

        SQLiteDatabase db = null;

        try {
            // Get the database in write mode
            db = this.getWritableDatabase();

            ContentValues values = this.mapToContentValues(versionedData);

            // Insert Row
            long rowId = db.insert(TABLE_VERSIONED_DATA, null, values);

            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the returned id
            // stays null in that case as well as when an exception is caught.
            if (rowId != -1) {
                id = rowId;
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem creating the versioned data.", e);
        } finally {
            // Close the connection
            if (db != null && db.isOpen()) {
                // The handle is closed after every call, so a later call reopens it through
                // getWritableDatabase.
                db.close();
            }
        }

        return id;
    }

    /**
     * Overwrites the row whose "id" matches versionedData's id with all mapped values. Returns
     * false on any failure instead of throwing.
     */
    @Override
    public boolean updateVersionedData(VersionedData versionedData) {

        SQLiteDatabase db = null;

        boolean isUpdateSuccessful = false;

        try {
            // Get the database in write mode
            db = this.getWritableDatabase();

            ContentValues values = this.mapToContentValues(versionedData);

            String whereClause = "id = ?";

            long numRowsAffected = db.update(TABLE_VERSIONED_DATA, values, whereClause, new String[] { versionedData.getId().toString() });

            // Only exactly one affected row counts as success. Zero rows means no record has that
            // id and returns false. A null id throws inside the try and also returns false.
            if (numRowsAffected == 1) {
                isUpdateSuccessful = true;
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem updating the versioned data.", e);
        } finally {
            // Close the connection
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return isUpdateSuccessful;
    }

    /**
     * Removes every versioned data row. The label is used by deleteAll for its log message.
     */
    @Override
    public boolean deleteAllVersionedData() {

        return this.deleteAll(TABLE_VERSIONED_DATA, "versioned data");
    }

    /**
     * Returns all versioned data rows sorted by "name". The list is never null, even when the
     * query fails.
     */
    @Override
    public List<VersionedData> findVersionedData() {

        List<VersionedData> versionedDatas = new ArrayList<VersionedData>();

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Get the database in read only mode
            db = this.getReadableDatabase();

            // Query all versioned data ordered by name
            cursor = db.query(TABLE_VERSIONED_DATA, ALL_VERSIONED_DATA_COLUMNS, null, null, null, null, "name");
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned. If mapping throws partway, the rows added
            // so far are still returned.
            while (!cursor.isAfterLast()) {
                VersionedData versionedData = this.mapToVersionedData(cursor);
                versionedDatas.add(versionedData);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the versioned data.", e);
        } finally {

            // Close the cursor
            if (cursor != null && !cursor.isClosed()) {
                // The cursor is closed before the database so it is not left open against a closed
                // handle.
                cursor.close();
            }

            // Close the connection
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return versionedDatas;
    }
}
