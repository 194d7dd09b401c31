package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityEvent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.ReviewSummaryFacebook;
import com.bin.android.domain.ReviewSummaryFourSquare;
import com.bin.android.domain.ReviewSummaryGoogle;
import com.bin.android.domain.ReviewSummaryOpenTable;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.ReviewSummaryYelp;
import com.bin.android.domain.TravelRegion;
import com.bin.android.domain.TravelSubregion;
import com.bin.android.domain.VersionedData;
import com.bin.android.shared.Helper;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite-backed DAO. Each public method opens its own database, closes the cursor and database in
 * finally, and only logs exceptions, so failures come back as null, false or an empty list rather
 * than as thrown errors.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

	private static String TABLE_VERSIONED_DATA = "VersionedData";

	private static String TABLE_TRAVEL_REGION = "TravelRegion";

	private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";

	private static String TABLE_REVIEW_SUMMARY = "ReviewSummary";
	
	private static String[] ALL_VERSIONED_DATA_COLUMNS;

    private static String[] ALL_REVIEW_SUMMARY_COLUMNS;

	private static final String TAG;

	@Override
	public VersionedData findVersionedDataByName(String name) {
		VersionedData v = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Only the first matching row is mapped. Returns null when no row matches or the query
			// fails.
			cursor = db.query(TABLE_VERSIONED_DATA, ALL_VERSIONED_DATA_COLUMNS,
					"name = ?", new String[] { name }, null, null, null);
			if (cursor.moveToFirst()) {
				v = mapToVersionedData(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the versioned data.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return v;
	}

	@Override
	public String createTravelRegion(TravelRegion travelRegion) {
		String id = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues values = mapToContentValues(travelRegion);
			// The returned id is the region's own id, not the SQLite row id; null means the insert
			// failed or threw.
			long success = db.insert(TABLE_TRAVEL_REGION, null, values);
			if (success != -1) {
				id = travelRegion.getId();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the travel region.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return id;
	}

	@Override
	public boolean deleteAllTravelRegions() {
		return deleteAll(TABLE_TRAVEL_REGION, "travel regions");
	}

	@Override
	public List<TravelRegion> findTravelRegions(String destinationId) {
		List<TravelRegion> travelRegions = new ArrayList<TravelRegion>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// TODO - use constants or make the underlying table look more intuitive.
			String selection =  "tr_travel_destination_id = ?";
			db = getReadableDatabase();
			// A null projection returns every column. Rows come ordered by tr_sequence, and an
			// unknown destination gives an empty list.
			cursor = db.query(TABLE_TRAVEL_REGION, null, selection, new String[] { destinationId }, null, null, "tr_sequence");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// If mapping throws partway, the catch only logs, so the caller gets the rows
				// mapped so far, not an empty list.
				TravelRegion t = mapToTravelRegion(cursor);
				travelRegions.add(t);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the travel regions.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}			
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return travelRegions;
	}

	@Override
	public TravelSubregion findTravelSubregion(String id) {
		TravelSubregion subregion = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// TODO - bad design or should we just do two queries. Seems hackish though.
			// TODO - use constants or make the underlying table look more intuitive.
			String[] columns = new String[] { 
					"a.ts_id as subId", "a.ts_name as subName",
					"b.tr_id as regId", "b.tr_name as regName" };
			String selection = "a.id = ?";
			String[] selectionArgs = new String[] { id }; 
			// The left outer join still yields a row for a subregion whose region is missing, so
			// the TravelRegion below is attached even when its region columns come back null. The
			// aliases in the projection are the names read back below; renaming one means changing
			// the matching getStringColumn call.
			cursor = db.query(TABLE_TRAVEL_SUBREGION + " a LEFT OUTER JOIN " + TABLE_TRAVEL_REGION + " b ON (b.tr_id = a.ts_travel_region_id)", 
					columns, selection, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				subregion = new TravelSubregion();
				subregion.setId(getStringColumn(cursor, "subId"));
				subregion.setName(getStringColumn(cursor, "subName"));
				TravelRegion tr = new TravelRegion();
				subregion.setRegion(tr);
				tr.setId(getStringColumn(cursor, "regId"));
				tr.setName(getStringColumn(cursor, "regName"));
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the travel subregion.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}			
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return subregion;
	}

	@Override
	public List<ReviewSummary> findReviewSummariesByEntity(Long entityId) {
		List<ReviewSummary> reviewSummaries = new ArrayList<ReviewSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// A null entityId throws in toString, which is caught, so the result is an empty list.
			// Rows come ordered by sequence.
			cursor = db.query(TABLE_REVIEW_SUMMARY, ALL_REVIEW_SUMMARY_COLUMNS,
					"entity_remote_id = ?", new String[] { entityId.toString() }, null, null, "sequence");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ReviewSummary summary = mapToReviewSummary(cursor);
				reviewSummaries.add(summary);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the review summary.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return reviewSummaries;
	}

	@Override
	public ReviewSummary findReviewSummary(Long id) {
		ReviewSummary r = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// The id is matched against remote_id, not the SQLite row id.
			cursor = db.query(TABLE_REVIEW_SUMMARY, ALL_REVIEW_SUMMARY_COLUMNS,
					"remote_id = ?", new String[] { id.toString() }, null, null, null);
			if (cursor.moveToFirst()) {
				r = mapToReviewSummary(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the review summary.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return r;
	}

	@Override
	public Long createReviewSummary(ReviewSummary reviewSummary) {
		Long id = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			id = createReviewSummary(reviewSummary, db);
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return id;
	}

	/**
	 * Stops at the first failed insert and returns false; rows inserted before it stay, since no
	 * transaction is opened here. A null or empty list returns true. The caller owns the database
	 * and closes it.
	 */
	private boolean createReviewSummaries(List<ReviewSummary> reviewSummaries, SQLiteDatabase db) {
		try {
			if (reviewSummaries != null) {
				for (ReviewSummary r : reviewSummaries) {
					Long summaryId = createReviewSummary(r, db);
					if (summaryId == null) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns the SQLite row id from insert, not the summary's remote id. Insert gives -1 on
	 * failure and exceptions are only logged, so null is the single failure signal. The database
	 * is left open for the caller.
	 */
	private Long createReviewSummary(ReviewSummary reviewSummary, SQLiteDatabase db) {
		Long id = null;
		try {
			ContentValues values = mapToContentValues(reviewSummary);
			long success = db.insert(TABLE_REVIEW_SUMMARY, null, values);
			if (success != -1) {
				id = success;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the review summary.", e);
		}
		return id;
	}

	private ContentValues mapToContentValues(ReviewSummary reviewSummary) {
		ContentValues values = new ContentValues();
		mapToContentValues(reviewSummary, values);
		return values;
	}

	private void mapToContentValues(ReviewSummary reviewSummary, ContentValues values) {
		values.put("remote_id", reviewSummary.getId());
		if (reviewSummary.getEntity() != null) {
			values.put("entity_remote_id", reviewSummary.getEntity().getRemoteId());
		}
		values.put("url", reviewSummary.getUrl());
		// A null review provider throws here; the callers catch it and report failure as null or
		// false.
		values.put("rev_prov_id", reviewSummary.getReviewProvider().getId());
		values.put("sequence", reviewSummary.getSequence());
		// Any subtype not listed below stores only the shared columns above. Facebook is the only
		// one that also writes likes.
		if (ReviewSummaryFacebook.class.isInstance(reviewSummary)) {
			ReviewSummaryFacebook r = (ReviewSummaryFacebook) reviewSummary;
			values.put("likes", r.getLikes());
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryGoogle.class.isInstance(reviewSummary)) {
			ReviewSummaryGoogle r = (ReviewSummaryGoogle) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryTripAdvisor.class.isInstance(reviewSummary)) {
			ReviewSummaryTripAdvisor r = (ReviewSummaryTripAdvisor) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryYelp.class.isInstance(reviewSummary)) {
			ReviewSummaryYelp r = (ReviewSummaryYelp) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryOpenTable.class.isInstance(reviewSummary)) {
			ReviewSummaryOpenTable r = (ReviewSummaryOpenTable) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		} else if (ReviewSummaryFourSquare.class.isInstance(reviewSummary)) {
			ReviewSummaryFourSquare r = (ReviewSummaryFourSquare) reviewSummary;
			values.put("num_of_reviews", r.getNumberOfReviews());
			values.put("rating", r.getRating());
		}
	}

	private ContentValues mapToContentValues(EntityEvent event) {
		ContentValues values = new ContentValues();
		mapToContentValues(event, values);
		return values;
	}

	private void mapToContentValues(EntityEvent event, ContentValues values) {
		values.put("remote_id", event.getId());
		if (event.getEntity() != null) {
			values.put("entity_remote_id", event.getEntity().getRemoteId());
		}
		values.put("hours", event.getHours());
		values.put("hours_today_ignore_start", event.getHoursTodayIgnoreStart());
		values.put("facts", event.getFacts());
		values.put("facts_typ_id", event.getFactsTypeId());
		values.put("name", event.getName());
		values.put("description", event.getDescription());
		values.put("reservation_info", event.getReservationInfo());
		values.put("reservation_url", event.getReservationUrl());
		values.put("website_url", event.getWebsiteUrl());
		values.put("sequence", event.getSequence());
		values.put("max_capacity", event.getMaximumCapacity());
		values.put("restrict_min_age", event.getRestrictionMinimumAge());
		values.put("restrict_max_age", event.getRestrictionMaximumAge());
		values.put("restrict_min_weight", event.getRestrictionMinimumWeight());
		values.put("restrict_max_weight", event.getRestrictionMaximumWeight());		
		values.put("restrict_min_height", event.getRestrictionMinimumHeight());
		values.put("restrict_max_height", event.getRestrictionMaximumHeight());
		values.put("restrict_health", event.getRestrictionHealth());
		if (event.getEventType() != null) {
			values.put("event_typ_id", event.getEventType().getId());
		}
		if (event.getEntityRelationship1() != null) {
			// The relationship type is written only with its entity, so a type without an entity
			// is never stored.
			values.put("rel1_entity_id", event.getEntityRelationship1().getRemoteId());
			values.put("rel1_typ_id", event.getEntityRelationship1Type());
		}
		if (event.getEntityRelationship2() != null) {
			values.put("rel2_entity_id", event.getEntityRelationship2().getRemoteId());
			values.put("rel2_typ_id", event.getEntityRelationship2Type());
		}
		if (event.getHoursType() != null) {
			// Enum-like values are stored by their toString form, so reading them back depends on
			// that text staying stable.
			values.put("hours_typ_id", event.getHoursType().toString());
		}
		if (event.getStatus() != null) {
			values.put("status_id", event.getStatus().toString());
		}
		if (event.getDisplayFormatFacts() != null) {
			values.put("disp_fmt_facts_id", event.getDisplayFormatFacts().toString());
		}
		if (event.getDisplayFormatHours() != null) {
			values.put("disp_fmt_hours_id", event.getDisplayFormatHours().toString());
		}
		// Price summary is derived from the facts and stored alongside them.
		values.put("calc_price_summary_formatted", Helper.formatPriceSummary(event.getFactsTypeId(), event.getFacts()));
		// Location falls back in order: the departure location, then the owning entity, then null.
		// For example, departure 12 with entity 40 stores 12; no departure with entity 40 stores
		// 40.
		Long derivedLocationEntityId = null;
		Long savedEntityId = event.getDepartureLocationEntityId();
		if (savedEntityId != null) {
			derivedLocationEntityId = savedEntityId;
		} else if (event.getEntity() != null) {
			derivedLocationEntityId = event.getEntity().getRemoteId();
		}
		values.put("derived_location_entity_remote_id", derivedLocationEntityId);
	}

	private ContentValues mapToContentValues(EntityDeal entityDeal) {
		final ContentValues values = new ContentValues();
		values.put("remote_id", entityDeal.getId());
		if (entityDeal.getEntity() != null) {
			values.put("entity_remote_id", entityDeal.getEntity().getRemoteId());
		}
		values.put("short_description", entityDeal.getShortDescription());
		values.put("long_description", entityDeal.getLongDescription());
		values.put("terms_conditions", entityDeal.getTermsConditions());
		values.put("instructions", entityDeal.getInstructions());
		values.put("status", entityDeal.getStatus());
		values.put("type", entityDeal.getType());
		values.put("version", entityDeal.getVersion());
		values.put("reservations_limit", entityDeal.getReservationsLimit());
		values.put("reservations_available", entityDeal.getReservationsAvailable());
		return values;
	}

	private ContentValues mapToContentValues(EntityDealReservation entityDealReservation) {
		final ContentValues values = new ContentValues();
		values.put("remote_id", entityDealReservation.getId());
		if (entityDealReservation.getEntityDeal() != null) {
			// Unlike the other mappings, this stores the deal's getId rather than a getRemoteId.
			values.put("entity_deal_remote_id", entityDealReservation.getEntityDeal().getId());
		}
		values.put("status", entityDealReservation.getStatus());
		values.put("reservation_seq_number", entityDealReservation.getReservationSequenceNumber());
		return values;
	}

    private ContentValues mapToContentValues(EntityEventDetail entityEventDetail) {
        ContentValues values = new ContentValues();
        mapToContentValues(entityEventDetail, values);
        return values;
    }

}
