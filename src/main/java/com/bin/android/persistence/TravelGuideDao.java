package com.bin.android.persistence;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityBusinessStatus;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityDealReservationSummary;
import com.bin.android.domain.EntityDealSummary;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityEventType;
import com.bin.android.domain.EntityGeo;
import com.bin.android.domain.EntityGeoType;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.EntityType;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.domain.FactType;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.PromoSourceType;
import com.bin.android.domain.Referral;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.SearchableFacet;
import com.bin.android.domain.SearchableTag;
import com.bin.android.domain.SearchableTagCategory;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.TypeSummary;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.EntityDealReservationSearchCriteria;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.EventSearchCriteria;
import com.bin.android.shared.RelatedEntitySearchCriteria;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TaggableObjectSearchResult;
import com.bin.android.shared.TypeSearchCriteria;
import com.nordelor.util.tg.facts.FactsParser;
import com.nordelor.util.tg.hours.CalendarDate;

import java.util.List;

/**
 * Data access interface for the travel guide data
 */
public interface TravelGuideDao {

    /**
     * This is the lookup key for the implementation. It repeats the fully qualified name of this
     * interface, so moving or renaming the interface requires editing this string as well.
     */
    String BEAN_NAME = "com.bin.android.persistence.TravelGuideDao";

    //
    // Create operations
    //

    /**
     * Create a new Travel Region in the database
     *
     * @param travelRegion the travel region to create
     *
     * @return the new unique identifier created for the travel region
     */
    public String createTravelRegion(TravelRegion travelRegion);

    /**
     * Create a new Travel Subregion in the database
     *
     * @param travelSubregion the travel subregion to create
     *
     * @return the new unique identifier created for the travel subregion
     */
    public String createTravelSubregion(TravelSubregion travelSubregion);


    /**
     * Create new Entity Types in the database
     *
     * @param entityType the entity type to create
     *
     * @return the new unique identifier created for the entity type
     */
    public String createEntityType(EntityType entityType);

    /**
     * Create new Entity Geo Types in the database
     *
     * @param entityGeoType the entity geo type to create
     *
     * @return the new unique identifier created for the entity geo type
     */
    public String createEntityGeoType(EntityGeoType entityGeoType);

    /**
     * Create new Entity Event Types in the database
     *
     * @param entityEventType the entity event type to create
     *
     * @return the new unique identifier created for the entity event type
     */
    public String createEntityEventType(EntityEventType entityEventType);

    /**
     * Create new Entity Promo Types in the database
     *
     * @param entityPromoType the entity promo type to create
     *
     * @return the new unique identifier created for the entity promo type
     */
    public String createEntityPromoType(EntityPromoType entityPromoType);

    /**
     * Create new Promo Source Types in the database
     *
     * @param promoSourceType the promo source type to create
     *
     * @return the new unique identifier created for the promo source type
     */
    public String createPromoSourceType(PromoSourceType promoSourceType);

    /**
     * Create new Fact Types in the database
     *
     * @param factType the fact type to create
     *
     * @return the unique identifier created for the fact type
     */
    public String createFactType(FactType factType);

    /**
     * Create a new Searchable Tag Category in the database
     *
     * @param searchableTagCategory the searchable tag category to create
     *
     * @return the new  unique identifier created for the searchable tag category
     */
    public String createSearchableTagCategory(SearchableTagCategory searchableTagCategory);

    /**
     * Create a new Searchable Tag in the database
     *
     * @param searchableTag the searchable tag to create
     *
     * @return the new  unique identifier created for the searchable tag
     */
    public String createSearchableTag(SearchableTag searchableTag);

    /**
     * Create a new Searchable Facet in the database
     *
     * @param searchableFacet the searchable facet to create
     *
     * @return the new  unique identifier created for the searchable facet
     */
    public String createSearchableFacet(SearchableFacet searchableFacet);

    /**
     * Create a new Entity Business Status in the database
     *
     * @param entityBusinessStatus the entity business status to create
     *
     * @return the new  unique identifier created for the entity business status
     */
    public String createEntityBusinessStatus(EntityBusinessStatus entityBusinessStatus);

    /**
     * Creates a new holiday in the database
     *
     * @param holiday the holiday to create
     *
     * @return the new unique identifier created for the holiday
     */
    public String createHoliday(Holiday holiday);


    /**
     * Creates a new entity
     *
     * @param entity the entity to create
     *
     * @return the new unique identifier created for the entity
     */
    public Long createEntity(Entity entity);

    /**
     * Creates a new entity content
     *
     * @param entityContent the entity content to create
     *
     * @return the new unique identifier created for the entity content
     */
    public Long createEntityContent(EntityContent entityContent);

    /**
     * Creates a new entity deal
     *
     * @param entityDeal the entity deal to create
     *
     * @return the new unique identifier created for the entity deal
     */
    public Long createEntityDeal(EntityDeal entityDeal);

    /**
     * Creates EntitySync records
     *
     * @param entitySync the EntitySync records to create
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean createEntitySyncRecords(List<EntitySync> entitySync);

    /**
     * Creates a Hours
     *
     * @param hours the Hours objects to create
     *
     * @return the new unique identifier created for the Hours
     */
    public Long createHours(Hours hours);

    /**
     * Creates a new Versioned Data
     *
     * @param versionedData the versionedData to create
     *
     * @return the new unique identifier created for the Versioned Data
     */
    public Long createVersionedData(VersionedData versionedData);

    /**
     * Creates a new entity verification
     *
     * @param entityVerification the entityVerification to create
     *
     * @return the new unique identifier created for the entity verification
     */
    public Long createEntityVerification(EntityVerification entityVerification);

    /**
     * Creates a new entity verification records
     *
     * @param entityVerifications list of verifications
     */
    public boolean createEntityVerifications(List<EntityVerification> entityVerifications);

    /**
     * Creates a new referral
     *
     * @param referral the referral to create
     *
     * @return the new unique identifier created for the referral
     */
    public String createReferral(Referral referral);

    /**
     * Creates a new reservation
     *
     * @param reservation the reservation to create
     *
     * @return the new unique identifier created for the reservation
     */
    public Long createEntityDealReservation(EntityDealReservation reservation);

    /**
     * Creates a new promo source
     *
     * @param promoSource the promo source to create
     *
     * @return the new unique identifier created for the promo source
     */
    public Long createPromoSource(PromoSource promoSource);

    /**
     * Creates a new promo source sync record
     *
     * @param promoSourceSync the promo source sync record to create
     *
     * @return the new unique identifier created for the promo source sync record
     */
    public Long createPromoSourceSync(PromoSourceSync promoSourceSync);

    /**
     * Creates a new bookmark
     *
     * @param bookmarkable the bookmarkable object to create a bookmark for
     *
     * @return the new unique identifier created for the bookmark
     */
    public Long createBookmark(Bookmarkable bookmarkable);

    /**
     * Creates a new review summary
     *
     * @param reviewSummary the review summary to create
     *
     * @return the new unique identifier created for the review summary
     */
    public Long createReviewSummary(ReviewSummary reviewSummary);

    //
    // Read one operations
    //

    /**
     * Finds existing Travel Regions
     *
     * @param travelRegionId the identifier of the travel region to read
     *
     * @return the list of travel regions
     */
    public List<TravelRegion> findTravelRegions(String travelRegionId);

    /**
     * Finds an existing Travel Subregion
     *
     * @param travelSubregionId the identifier of the travel subregion to read
     *
     * @return the travel subregion, otherwise null if not found
     */
    public TravelSubregion findTravelSubregion(String travelSubregionId);

    /**
     * Finds an existing Entity Types
     *
     * @param entityTypeId the identifier of the entity type to read
     *
     * @return the entity type, otherwise null if not found
     */
    public EntityType findEntityType(String entityTypeId);

    /**
     * Finds an existing Entity Event Types
     *
     * @param entityEventTypeId the identifier of the entity event type to read
     *
     * @return the entity event type, otherwise null if not found
     */
    public EntityEventType findEntityEventType(String entityEventTypeId);

    /**
     * Finds the facts parser for the given facts name
     *
     * @param factsName the facts name
     *
     * @return the fact parser, otherwise null if not found
     */
    public FactsParser findFactsParser(String factsName);

    /**
     * Finds the hours of an entity
     *
     * @param entityId the id of the entity
     * @param holidayId the id of holiday
     *
     * @return the list of hours
     */
    public List<Hours> findHours(Long entityId, Long holidayId);

    /**
     * Finds an existing Entity
     *
     * @param id the identifier of the entity to read
     *
     * @return the entity, otherwise null if not found
     */
    public Entity findEntity(Long id);

    /**
     * Finds existing EntitySync records
     *
     * @param syncStatus filters records by NEW and MODIFIED sync status
     * @param limit the max number of records to return
     *
     * @return the list of EntitySync records
     */
    public List<EntitySync> findEntitySyncRecords(boolean syncStatus, Integer limit);

    /**
     * Finds all existing EntityTypes
     * @return the list of EntityTypes
     */
    public List<EntityType> findEntityTypes();

    /**
     * Finds all existing EntityEventTypes
     * @return the list of event types
     */
    public List<EntityEventType> findEntityEventTypes();

    /**
     * Finds all existing FactTypes
     * @return the list of fact types
     */
    public List<FactType> findFactTypes();

    /**
     * Finds all existing Travel Subregions
     * @return the list of travel subregions
     */
    public List<TravelSubregion> findTravelSubregions();

    /* Finds all existing versioned data
    *
    * @return the list of versioned data
     */
    public List<VersionedData> findVersionedData();

    /**
     * Finds the versioned data of a table
     *
     * @param tableName the name of the table
     *
     * @return the versioned data
     */
    public VersionedData findVersionedDataByName(String tableName);

    /**
     * Find an existing reservation
     *
     * @param id the identifier of the reservation to read
     *
     * @return the reservation, otherwise null if not found
     */
    public EntityDealReservation findEntityDealReservation(Long id);

    //
    // Read all operations
    //



    /**
     * Finds all existing Entity Business Statuses
     *
     * @return the list of entity business statuses, otherwise an empty list if not found
     */
    public List<EntityBusinessStatus> findEntityBusinessStatuses();

    /**
     * Finds entity summaries
     *
     * @return the list of summaries of all entities
     */
    public List<EntitySummary> findEntities();

    /**
     * Finds entities using the search criteria
     *
     * @param searchCriteria the search criteria to use
     *
     * @return the list of summaries of entities matching the search criteria
     */
    public List<EntitySummary> findEntities(EntitySearchCriteria searchCriteria);

    /**
     * Finds the contents of an entity by type
     *
     * @param id the id of the entity
     * @param type the type of the entity content
     *
     * @return the entity contents
     */
    public List<EntityContent> findEntityContentByEntity(Long id, String type);

    /**
     * Finds the geos of an entity by type
     *
     * @param id the id of the entity
     * @param type the type of the entity geo
     *
     * @return the entity geos
     */
    public List<EntityGeo> findEntityGeoByEntity(Long id, String type);

    /**
     * Finds entity parents
     *
     * @return the list of parent entities, otherwise an empty list if not found
     */
    public List<Entity> findParentEntities();

    /**
     * Finds related entity summaries using the search criteria
     *
     * @param searchCriteria the search criteria to use
     *
     * @return the list of summaries of related entities matching the search criteria
     */
    public List<EntitySummary> findRelatedEntities(RelatedEntitySearchCriteria searchCriteria);

    /**
     * Finds entity types using the search criteria
     *
     * @param searchCriteria the search criteria to use
     *
     * @return the list of summaries of entity types matching the search criteria
     */
    public List<TypeSummary> findTypeSummaries(TypeSearchCriteria searchCriteria);

    /**
     * Finds entity deals
     *
     * @return the list of summaries of deals
     */
    public List<EntityDealSummary> findEntityDeals(EntityDealSearchCriteria searchCriteria);

    /**
     * Finds entity events
     *
     * @return the list of summaries of entity events
     */
    public List<EntityEventSummary> findEntityEvents(EventSearchCriteria searchCriteria);

    /**
     * Finds promo sources
     *
     * @return the list of summaries of promo sources
     */
    public List<PromoSource> findPromoSources();

    /**
     * Finds bookmarks
     *
     * @return the list of all bookmarks
     */
    public List<Bookmarkable> findBookmarks();

    /**
     * Finds entity identifiers
     *
     * @return the list of all entity identifiers
     */
    public List<EntityIdentifier> findEntityIdentifiers();

    /**
     * Finds the review summaries of an entity
     *
     * @param entityId the identifier of the entity
     *
     * @return the list of review summaries of the entity
     */
    public List<ReviewSummary> findReviewSummariesByEntity(Long entityId);

    /**
     * Finds referrals
     *
     * @return the list of all referrals
     */
    public List<Referral> findReferrals();

    /**
     * Finds promo source sync records
     *
     * @return the list of promo source sync records
     */
    public List<PromoSourceSync> findPromoSourceSyncRecords(boolean syncStatus);



    /**
     * Finds reservations
     *
     * @return the list of all reservations
     */
    public List<EntityDealReservationSummary> findEntityDealReservations(EntityDealReservationSearchCriteria searchCriteria);

    /**
     * Finds searchable tags using the search criteria
     *
     * @return the list of searchable tags
     */
    public List<SearchableTag> findSearchableTags(EntitySearchableTagSearchCriteria searchCriteria);

    //
    // Read by custom operations
    //

    /**
     * Finds an existing Entity Promo Types by entity
     *
     * @param entityId the identifier of the entity
     * @param entityPromoTypeId the identifier of the entity promo type
     *
     * @return the list of entity promos, otherwise an empty list if not found
     */
    public List<EntityPromoSummary> findEntityPromos(Long entityId, String entityPromoTypeId);

    /**
     * Finds an existing Entity Promo
     *
     * @param entityPromoId the identifier of the entity promo
     *
     * @return the entity promo otherwise null
     */
    public EntityPromo findEntityPromo(Long entityPromoId);

    /**
     * Finds an existing Entity Event Detail
     *
     * @param entityEventDetailId the identifier of the entity event detail
     *
     * @return the entity event detail otherwise null if not found
     */
    public EntityEventDetail findEntityEventDetail(Long entityEventDetailId);


    /**
     * Finds an existing Entity Event Details by entity event
     *
     * @param entityEventId the identifier of the entity event
     * @param entityEventDetailTypeId the identifier of the entity event detail type
     * @param entityEventDetailIsRange whether the entity event detail is a range
     *
     * @return the list of entity event details, otherwise an empty list if not found
     */
    public List<EntityEventDetail> findEntityEventDetailsByEntityEvent(Long entityEventId, String entityEventDetailTypeId, boolean entityEventDetailIsRange);

    /**
     * Finds an existing Entity Deal
     *
     * @param entityDealId the identifier of the entity deal
     *
     * @return the entity deal otherwise null if not found
     */
    public EntityDeal findEntityDeal(Long entityDealId);

    /**
     * Find an existing Entity Event
     *
     * @param entityEventId the identifier of the entity event
     *
     * @return the entity event if found, otherwise null
     */
    public EntityEvent findEntityEvent(Long entityEventId);

    /**
     * Finds an existing Bookmarkable
     *
     * @param bookmarkType the type of the bookmark
     * @param entityId the identifier of the bookmarked object
     *
     * @return the bookmark
     */
    public Bookmarkable findBookmark(Bookmarkable.BookmarkType bookmarkType, Long entityId);

    /**
     * Finds an existing Review Summary
     *
     * @param summaryId the identifier of the summary
     *
     * @return the review summary
     */
    public ReviewSummary findReviewSummary(Long summaryId);

    /**
     * Find an entity verifications that corresponds to the filter
     * @param syncStatus The condition of verifications either new or modified
     * @return Entity verifications with the supplied filter
     */
    public List<EntityVerification> findEntityVerifications(boolean syncStatus);

    /**
     * Find an entity verification that corresponds to the filter
     * @param id The entity verification Id
     * @param syncStatus The condition of a verification either new or modified
     * @return Entity verification with the supplied filters
     */
    public EntityVerification findEntityVerification(Long id, String syncStatus);

    /**
     * Find an entity verification that corresponds to the filter
     * @param id The entity verification Id
     * @return Entity verification with the supplied filters
     */
    public EntityVerification findEntityVerification(Long id);

    /**
     * Find entity verifications that corresponds to the filter
     * @param syncStatus The condition of the record, either new or modified
     * @return Entity verifications with the supplied filters
     */
    public List<EntityVerification> findEntityVerificationsWithDetail(boolean syncStatus);

    /**
     * Finds an entity verification detail
     * @param id The identifier of the entity verification detail to read
     */
    public EntityVerificationDetail findEntityVerificationDetail(Long id);

    /**
     * Finds entity verification details
     * @param id The identifier of the entity verification to read
     * @return the entity verification details
     */
    public List<EntityVerificationDetail> findEntityVerificationDetailByVerification(Long id);


    //
    // Find by complex operations
    //

    /**
     * Find taggable objects (entities, events)
     *
     * @param searchCriteria the search criteria to use
     *
     * @return the list of taggable objects
     */
    public TaggableObjectSearchResult findTaggableObjects(TaggableObjectSearchCriteria searchCriteria);

    //
    // Update operations
    //

    /**
     * Updates an existing Versioned Data
     *
     * @param versionedData the versioned data to update
     *
     * @return the result of the operation, true if it was updated, otherwise false if it was not
     */
    public boolean updateVersionedData(VersionedData versionedData);

    /**
     * Updates an existing EntitySync
     *
     * @param entitySync the entity sync to update
     *
     * @return the result of the operation, true if it was updated, otherwise false if it was not
     */
    public boolean updateEntitySync(EntitySync entitySync);

    /**
     * Updates all EntitySync records of all New OR Modified sync status records to the provided sync status
     *
     * @param syncStatus the sync status to update on the entity sync records
     *
     * @return the result of the operation, true if it was updated, otherwise false if it was not
     */
    public boolean updateEntitySyncRecordsWithSyncStatus(String syncStatus);

    /**
     * Updates all PromoSourceSync records of all New OR Modified sync status records to Synchronized
     *
     * @return the result of the operation, true if it was updated, otherwise false if it was not
     */
    public boolean updatePromoSourceSyncRecordsWithSyncStatus();

    /**
     * Updates tables after the data sync operation is completed
     *
     * @param referralsAdded the number of referrals added
     * @param calculatedEntityHoursUpdated the number of calculated entity hours records updated
     * @param nameAddressAliasesUpdated the number of name and address aliases updated
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean updateTablesAfterSync(long referralsAdded, long calculatedEntityHoursUpdated, long nameAddressAliasesUpdated);

    /**
     * Updates tables daily
     *
     * @param startDate the start date for updating the calculated hours related tables
     * @param stopDate the stop date for updating the calculated hours related tables
     * @param currentDate the current calendar date
     * @param checkLastRunDate if true, then check when the updates were last run, and if they have already
     *                              run today, then don't run any of them again, but if false, then always run all of them
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean updateTablesDaily(CalendarDate startDate, CalendarDate stopDate,
                                     CalendarDate currentDate, boolean checkLastRunDate);

    /**
     * Updates the calculated hours related tables
     *
     * @param startCalendarDate the start date for updating the calculated hours related tables
     * @param endCalendarDate the end date for updating the calculated hours related tables
     * @param currentCalendarDate the current starting calendar date for updating the calculated hours related tables
     * @param includeNameAddressAliases whether to include the name and address aliases
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean updateCalculatedHours(CalendarDate startCalendarDate, CalendarDate endCalendarDate,
                                         CalendarDate currentCalendarDate, boolean includeNameAddressAliases);

    /**
     * update an entity verification
     * @param entityVerification The entity verification to update
     */
    public boolean updateEntityVerification(EntityVerification entityVerification);

    /**
     * update an entity verification detail
     * @param verificationDetail The entity verification detail to update
     */
    public boolean updateEntityVerificationDetail(EntityVerificationDetail verificationDetail);


    //
    // Delete operations
    //

    /**
     * Deletes all existing Versioned Data
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllVersionedData();

    /**
     * Deletes an existing Entity Type
     *
     * @param entityTypeId the identifier of the entity type
     * @param deleteIfInUse if true, then delete the entity type even if it is in use
     */
    public void deleteEntityType(String entityTypeId, boolean deleteIfInUse);

    /**
     * Deletes an existing Entity Content
     *
     * @param entityContentId the identifier of the entity content
     *
     * @return if operation is successful
     */
    public boolean deleteEntityContent(Long entityContentId);

    /**
     * Deletes all existing Entity Content
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityContent();

    /**
     * Deletes all existing Entity Types
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityTypes();

    /**
     * Deletes all existing Entity Geo Types
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityGeoTypes();

    /**
     * Delete all existing Entity Event Types
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityEventTypes();

    /**
     * Delete all existing Entity Promo Types
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityPromoTypes();

    /**
     * Deletes all existing Search Categories
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllSearchableTagCategories();

    /**
     * Deletes all existing Searchable Tag
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllSearchableTags();

    /**
     * Delete all existing Travel Subregions
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllTravelSubregions();

    /**
     * Deletes all existing Travel Regions
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllTravelRegions();

    /**
     * Delete all existing events
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityEvents();

    /**
     * Delete all existing entity deals
     */
    public boolean deleteAllEntityDeals();

    /**
     * Delete all existing entity event details
     */
    public boolean deleteAllEntityEventDetails();

    /**
     * Delete all existing entity promos
     */
    public boolean deleteAllEntityPromos();

    /**
     * Delete all existing PromoSourceType
     */
    public boolean deleteAllPromoSourceTypes();

    /**
     * Delete all existing searchable facets
     */
    public boolean deleteAllSearchableFacets();

    /**
     * Deletes an existing Entity
     *
     * @param entityId the identifier of the entity
     *
     * @return if operation is successful
     */
    public boolean deleteEntity(Long entityId);

    /**
     * Delete all existing entities
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntities();

    /**
     * Deletes all existing entity sync records
     */
    public boolean deleteAllEntitySyncRecords();

    /**
     * Deletes all existing Entity Verifications
     */
    public boolean deleteAllEntityVerifications();

    /**
     * Deletes an existing Entity Verification
     *
     * @param entityVerificationId the identifier of the entity verification
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteEntityVerification(Long entityVerificationId);

    /**
     * Deletes all existing Entity Verification Details
     */
    public boolean deleteAllEntityVerificationDetails();

    /*
     * Deletes all existing entity geos
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityGeos();

    /**
     * Deletes all existing Fact Types
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllFactTypes();

    /**
     * Deletes all existing absolute Entities Hours
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllHours();

    /**
     * Deletes all existing PromoSources
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllPromoSources();

    /**
     * Deletes all existing PromoSource sync records
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllPromoSourceSyncRecords();

    /**
     * Deletes existing PromoSource
     *
     *
     * @param promoSourceId the id of the PromoSource
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deletePromoSource(Long promoSourceId);

    /**
     * Deletes and existing bookmark
     *
     * @param bookmarkId the identifier of the bookmark
     * @param bookmarkType the type of the bookmark
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteBookmark(Long bookmarkId, Bookmarkable.BookmarkType bookmarkType);

    /**
     * Deletes all existing bookmarks
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllBookmarks();

    /**
     * Deletes all existing review summaries
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllReviewSummaries();

    /**
     * Deletes all entity search facets
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntitySearchableFacets();

    /**
     * Deletes all entity search facet tags
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntitySearchableFacetTags();

    /**
     * Deletes all event search facets
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEventSearchableFacets();

    /**
     * Deletes all event search facet tags
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEventSearchableFacetTags();

    /**
     * Deletes all referrals
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllReferrals();

    /**
     * Deletes all business status
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllEntityBusinessStatuses();

    /**
     * Deletes all holidays
     *
     *
     * @return the result of the operation, true if it was successful, otherwise false if it was not
     */
    public boolean deleteAllHolidays();

}
