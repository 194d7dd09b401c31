/*
 * Accumulates the outcome of one sync run: a status that starts as UNKNOWN, start and end times,
 * and per-kind counters of created or updated records and content files. The sync code bumps
 * counters one at a time through the increment methods or overwrites them with the setters.
 * DataSynchronizerListener callbacks and the caller of execute receive this object, and the two
 * total methods reduce its counters to a record total and a content-file total.
 */
package com.bin.android.command;

public class DataSynchronizerResponse {

	/**
	 * Starts as UNKNOWN, so a response read before any setStatus call reports that value rather
	 * than null.
	 */
	private DataSyncStatus status = DataSyncStatus.UNKNOWN;

	/**
	 * Raw values stored by the caller; this class neither fills nor checks them, so both read 0
	 * until set, and a duration is endTime minus startTime only once both have been assigned.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Every counter starts at 0 and grows by one per increment call; a setter replaces the current
	 * value, so setEntitiesCreatedCount(10) followed by incrementEntitiesCreatedCount() yields 11.
	 * An int counter pushed past Integer.MAX_VALUE wraps to a negative number.
	 */
	private int entitiesCreatedCount;
	private int entitiesUpdatedCount;

	/**
	 * Content file counters are kept apart from the record counters and are summed only by
	 * getTotalContentFileCountCreatedUpdated.
	 */
	private int entityContentFilesCreatedCount;
	private int entityContentFilesUpdatedCount;

	private int entityTypesCreatedCount;

	private int entityBusinessStatusesCreatedCount;

	private int travelRegionsCreatedCount;
	private int travelSubregionsCreatedCount;

	private int searchableFacetsCreatedCount;
	private int searchableTagCategoriesCreatedCount;
	private int searchableTagsCreatedCount;

	private int entityEventTypesCreatedCount;

	private int entityGeoTypesCreatedCount;

	private int factTypesCreatedCount;

	private int promoTypesCreatedCount;

	private int holidaysCreatedCount;
	private int hoursCreatedCount;

	private int promoSourcesCreatedCount;

	private int entityPromosCreatedCount;
	private int entityEventsCreatedCount;

	/**
	 * Only an incrementer exists for this counter in this class, and neither total method adds it
	 * in.
	 */
	private int referralsCreatedCount;

	public void incrementEntitiesCreatedCount() {
		this.entitiesCreatedCount++;
	}

	public int getEntitiesCreatedCount() {
		return entitiesCreatedCount;
	}

	public void setEntitiesCreatedCount(int entitiesCreatedCount) {
		this.entitiesCreatedCount = entitiesCreatedCount;
	}

	public int getEntitiesUpdatedCount() {
		return entitiesUpdatedCount;
	}

	public void setEntitiesUpdatedCount(int entitiesUpdatedCount) {
		this.entitiesUpdatedCount = entitiesUpdatedCount;
	}

	public void incrementEntitiesUpdatedCount() {
		this.entitiesUpdatedCount++;
	}

	public int getEntityContentFilesCreatedCount() {
		return entityContentFilesCreatedCount;
	}

	public void setEntityContentFilesCreatedCount(int entityContentFilesCreatedCount) {
		this.entityContentFilesCreatedCount = entityContentFilesCreatedCount;
	}

	public void incrementEntityContentFilesCreatedCount() {
		this.entityContentFilesCreatedCount++;
	}

	public int getEntityContentFilesUpdatedCount() {
		return entityContentFilesUpdatedCount;
	}

	public void setEntityContentFilesUpdatedCount(int entityContentFilesUpdatedCount) {
		this.entityContentFilesUpdatedCount = entityContentFilesUpdatedCount;
	}

	public void incrementEntityContentFilesUpdatedCount() {
		this.entityContentFilesUpdatedCount++;
	}

	public int getEntityTypesCreatedCount() {
		return entityTypesCreatedCount;
	}

	public void setEntityTypesCreatedCount(int entityTypesCreatedCount) {
		this.entityTypesCreatedCount = entityTypesCreatedCount;
	}

	public void incrementEntityTypesCreatedCount() {
		this.entityTypesCreatedCount++;
	}

	public int getEntityBusinessStatusesCreatedCount() {
		return entityBusinessStatusesCreatedCount;
	}

	public void setEntityBusinessStatusesCreatedCount(
			int entityBusinessStatusesCreatedCount) {
		this.entityBusinessStatusesCreatedCount = entityBusinessStatusesCreatedCount;
	}

	public void incrementEntityBusinessStatusesCreatedCount() {
		this.entityBusinessStatusesCreatedCount++;
	}

	public int getTravelRegionsCreatedCount() {
		return travelRegionsCreatedCount;
	}

	public void setTravelRegionsCreatedCount(int travelRegionsCreatedCount) {
		this.travelRegionsCreatedCount = travelRegionsCreatedCount;
	}

	public void incrementTravelRegionsCreatedCount() {
		this.travelRegionsCreatedCount++;
	}

	public int getTravelSubregionsCreatedCount() {
		return travelSubregionsCreatedCount;
	}

	public void setTravelSubregionsCreatedCount(int travelSubregionsCreatedCount) {
		this.travelSubregionsCreatedCount = travelSubregionsCreatedCount;
	}

	public void incrementTravelSubregionsCreatedCount() {
		this.travelSubregionsCreatedCount++;
	}

	public int getSearchableFacetsCreatedCount() {
		return searchableFacetsCreatedCount;
	}

	public void setSearchableFacetsCreatedCount(int searchableFacetsCreatedCount) {
		this.searchableFacetsCreatedCount = searchableFacetsCreatedCount;
	}

	public void incrementSearchableFacetsCreatedCount() {
		this.searchableFacetsCreatedCount++;
	}

	public int getSearchableTagCategoriesCreatedCount() {
		return searchableTagCategoriesCreatedCount;
	}

	public void setSearchableTagCategoriesCreatedCount(
			int searchableTagCategoriesCreatedCount) {
		this.searchableTagCategoriesCreatedCount = searchableTagCategoriesCreatedCount;
	}

	public void incrementSearchableTagCategoriesCreatedCount() {
		this.searchableTagCategoriesCreatedCount++;
	}

	public int getSearchableTagsCreatedCount() {
		return searchableTagsCreatedCount;
	}

	public void setSearchableTagsCreatedCount(int searchableTagsCreatedCount) {
		this.searchableTagsCreatedCount = searchableTagsCreatedCount;
	}

	public void incrementSearchableTagsCreatedCount() {
		this.searchableTagsCreatedCount++;
	}

	public int getEntityEventTypesCreatedCount() {
		return entityEventTypesCreatedCount;
	}

	public void setEntityEventTypesCreatedCount(int entityEventTypesCreatedCount) {
		this.entityEventTypesCreatedCount = entityEventTypesCreatedCount;
	}

	public void incrementEntityEventTypesCreatedCount() {
		this.entityEventTypesCreatedCount++;
	}

	public void incrementReferralsCreatedCount() {
		this.referralsCreatedCount++;
	}

	public int getEntityGeoTypesCreatedCount() {
		return entityGeoTypesCreatedCount;
	}

	public void setEntityGeoTypesCreatedCount(int entityGeoTypesCreatedCount) {
		this.entityGeoTypesCreatedCount = entityGeoTypesCreatedCount;
	}

	public void incrementEntityGeoTypesCreatedCount() {
		this.entityGeoTypesCreatedCount++;
	}

	public int getFactTypesCreatedCount() {
		return factTypesCreatedCount;
	}

	public void setFactTypesCreatedCount(int factTypesCreatedCount) {
		this.factTypesCreatedCount = factTypesCreatedCount;
	}

	public void incrementFactTypesCreatedCount() {
		this.factTypesCreatedCount++;
	}

	public int getPromoTypesCreatedCount() {
		return promoTypesCreatedCount;
	}

	public void setPromoTypesCreatedCount(int promoTypesCreatedCount) {
		this.promoTypesCreatedCount = promoTypesCreatedCount;
	}

	public void incrementPromoTypesCreatedCount() {
		this.promoTypesCreatedCount++;
	}

	public void incrementHolidaysCreatedCount() {
		this.holidaysCreatedCount++;
	}

	public void incrementHoursCreatedCount() {
		this.hoursCreatedCount++;
	}

	public int getHolidaysCreatedCount() {
		return holidaysCreatedCount;
	}

	public void setHolidaysCreatedCount(int holidaysCreatedCount) {
		this.holidaysCreatedCount = holidaysCreatedCount;
	}

	public int getHoursCreatedCount() {
		return hoursCreatedCount;
	}

	public void setHoursCreatedCount(int hoursCreatedCount) {
		this.hoursCreatedCount = hoursCreatedCount;
	}

	public int getPromoSourcesCreatedCount() {
		return promoSourcesCreatedCount;
	}

	public void setPromoSourcesCreatedCount(int promoSourcesCreatedCount) {
		this.promoSourcesCreatedCount = promoSourcesCreatedCount;
	}

	public int getEntityPromosCreatedCount() {
		return entityPromosCreatedCount;
	}

	public void setEntityPromosCreatedCount(int entityPromosCreatedCount) {
		this.entityPromosCreatedCount = entityPromosCreatedCount;
	}

	public int getEntityEventsCreatedCount() {
		return entityEventsCreatedCount;
	}

	public void setEntityEventsCreatedCount(int entityEventsCreatedCount) {
		this.entityEventsCreatedCount = entityEventsCreatedCount;
	}

	public void incrementEntityPromosCreatedCount() {
		this.entityPromosCreatedCount++;
	}

	public void incrementEntityEventsCreatedCount() {
		this.entityEventsCreatedCount++;
	}

	public void incrementPromoSourcesCreatedCount() {
		this.promoSourcesCreatedCount++;
	}

	/**
	 * Sums eighteen record counters: both entity counters plus every other created counter except
	 * referrals, leaving out the two content file counters. For example, 5 entities created, 2
	 * entities updated and 3 tags created give 10. The int sum wraps if it exceeds
	 * Integer.MAX_VALUE.
	 */
	public int getTotalDBRecordCountCreatedUpdated() {
		int totalCount;
		totalCount = this.getEntitiesCreatedCount()
						+ this.getEntitiesUpdatedCount()
        				+ this.getEntityBusinessStatusesCreatedCount()
        				+ this.getEntityEventTypesCreatedCount()
        				+ this.getEntityGeoTypesCreatedCount()
        				+ this.getEntityTypesCreatedCount()
        				+ this.getFactTypesCreatedCount()
        				+ this.getPromoSourcesCreatedCount()
        				+ this.getPromoTypesCreatedCount()
        				+ this.getSearchableFacetsCreatedCount()
        				+ this.getSearchableTagCategoriesCreatedCount()
        				+ this.getSearchableTagsCreatedCount()
        				+ this.getTravelRegionsCreatedCount()
        				+ this.getTravelSubregionsCreatedCount()
        				+ this.getEntityEventsCreatedCount()
        				+ this.getEntityPromosCreatedCount()
        				+ this.getHolidaysCreatedCount()
        				+ this.getHoursCreatedCount();
		return totalCount;
	}

	/**
	 * Adds created and updated content files; for example, 4 created and 1 updated give 5.
	 */
	public int getTotalContentFileCountCreatedUpdated() {
		int totalContentFileCount;
		totalContentFileCount = this.getEntityContentFilesCreatedCount()
				+ this.getEntityContentFilesUpdatedCount();
		return totalContentFileCount;
	}

	public DataSyncStatus getStatus() {
		return status;
	}

	/**
	 * Accepts any enum value, or null, with no check that the new status follows from the current
	 * one.
	 */
	public void setStatus(DataSyncStatus status) {
		this.status = status;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * RUNNING_ values name phases of a sync still in progress, COMPLETED_ values name how a run
	 * ended, and UNKNOWN is the value the status field starts with.
	 */
	public enum DataSyncStatus {
		RUNNING_INITIALIZING,
		RUNNING_STEP1_START,
		RUNNING_STEP2_START,
		RUNNING_STEP3_START,
		/**
		 * The only completion value without a failure, warning or cancellation qualifier.
		 */
		COMPLETED_SUCCESS,
		COMPLETED_FAILURE_OTHER,
		COMPLETED_FAILURE_SERVER_NOT_AVAILABLE,
		COMPLETED_FAILURE_SUBSCRIPTION_EXPIRED,
		COMPLETED_FAILURE_NO_NETWORK_CONNECTION,
		COMPLETED_WARNING_OUTSIDE_OF_TIME_WINDOW,
		COMPLETED_WARNING_DAILY_UPDATE_ALREADY_RUN_TODAY,
		COMPLETED_CANCELLED,
		UNKNOWN,
	}
}
