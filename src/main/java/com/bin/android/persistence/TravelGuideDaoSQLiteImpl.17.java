package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.CalculatedHoursSummaryImpl;
import com.bin.android.domain.EntityDeal;
import com.bin.android.domain.EntityDealReservation;
import com.bin.android.domain.EntityDealReservationSummary;
import com.bin.android.domain.TypeSummary;
import com.bin.android.shared.EntityDealReservationSearchCriteria;
import com.bin.android.shared.TypeSearchCriteria;
import com.nordelor.util.tg.hours.CalendarDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method here opens its own database handle and closes it before returning. Failures are
 * logged under TAG and never thrown. Callers see them as a null, false or empty-list result
 * instead.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

	private static String TABLE_ENTITY_DEAL = "EntityDeal";
	
	private static String TABLE_ENTITY_DEAL_RESERVATION = "EntityDealReservation";

	private static final String TAG;

	private static String[] ALL_ENTITY_DEAL_COLUMNS;
	
	private static String[] ALL_ENTITY_DEAL_RESERVATION_COLUMNS;

	private static String SQL_SELECT_ENTITIES_WITH_HOURS;
	private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_ENTITY_EVENT_ID;
	private static String SQL_UPDATE_ENTITY_WITH_SIMPLE_EVENT_DETAIL_TYPE_ID;
	private static String SQL_UPDATE_ENTITY_EVENT_PRICE_SUMMARY;
	private static String SQL_UPDATE_ENTITY_PRICE_SUMMARY_FOR_SIMPLE_ENTITIES;
	private static String SQL_UPDATE_EVENTS_MAPPING_DATA_RESET;
	private static String SQL_UPDATE_EVENTS_MAPPING_DATA;
	private static String SQL_UPDATE_EVENTS_SPECIAL_HOURS_RESET;
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_RESET;
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_TRUE;
	private static String SQL_UPDATE_ENTITY_RESET_CALC_HOURS;
	private static String SQL_UPDATE_EVENT_RESET_CALC_HOURS;
	private static String SQL_UPDATE_ENTITY_SPECIAL_HOURS_FALSE;
	private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE;
	private static String SQL_UPDATE_EVENT_SPECIAL_HOURS_FALSE;

		
	/**
	 * Returns null when no row has this remote_id, or on any error, including a null remoteId. If
	 * several rows match, only the first is mapped.
	 */
	@Override
	public EntityDeal findEntityDeal(Long remoteId) {
		EntityDeal entityDeal = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			cursor = db.query(TABLE_ENTITY_DEAL, ALL_ENTITY_DEAL_COLUMNS,
							"remote_id = ?", new String[] { remoteId.toString() },	null, null, null);
			if (cursor.moveToFirst()) {
				entityDeal = mapToEntityDeal(cursor);			
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return entityDeal;
	}

	/**
	 * On success this returns the id already held by the reservation object, not the SQLite row
	 * id. It returns null if the insert reports -1 or throws.
	 */
	@Override
	public Long createEntityDealReservation(
			EntityDealReservation entityDealReservation) {
		Long createdReservationId = null;
		long insertedRow;	
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			ContentValues initialValues = mapToContentValues(entityDealReservation);
			insertedRow = db.insert(TABLE_ENTITY_DEAL_RESERVATION, null, initialValues);
			// SQLiteDatabase.insert signals failure with -1 rather than an exception.
			if(insertedRow != -1L){
				createdReservationId = entityDealReservation.getId();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem creating the entity deal reservation.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return createdReservationId;
	}


	/**
	 * Never returns null. An error mid-iteration is logged, and the rows mapped before it are
	 * still returned.
	 */
	@Override
	public List<EntityDealReservationSummary> findEntityDealReservations(EntityDealReservationSearchCriteria criteria) {
		List<EntityDealReservationSummary> summaries = new ArrayList<EntityDealReservationSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			String sql = buildEntityDealReservationSearchSql(criteria, selectionArgs);
			
			// rawQuery is given null rather than an empty array when the builder added no
			// arguments.
			String[] selectionArgsArray = selectionArgs.size() > 0 ? selectionArgs.toArray(new String[]{}) : null;
			cursor = db.rawQuery(sql.toString(), selectionArgsArray);
			
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// Columns are read by name, so the built SQL must expose exactly these aliases.
				Long id = getLongColumn(cursor, "id");
				Long dealId = getLongColumn(cursor, "deal_id");
				String dealName = getStringColumn(cursor, "deal_name");
				Long entityId = getLongColumn(cursor, "entity_id");
				String entityName = getStringColumn(cursor, "entity_name");
				String subregionName = getStringColumn(cursor, "subregion_name");
				String regionName = getStringColumn(cursor, "region_name");
				String userDealStatus = getStringColumn(cursor, "user_deal_status");
				
				EntityDealReservationSummary summary = new EntityDealReservationSummary(id);
				summary.setDealId(dealId);
				summary.setDealName(dealName);
				summary.setEntityId(entityId);
				summary.setEntityName(entityName);
				summary.setRegionName(regionName);
				summary.setSubregionName(subregionName);
				summary.setUserDealStatus(userDealStatus);
				summaries.add(summary);
				
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal reservations.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}

	
	@Override
	public EntityDealReservation findEntityDealReservation(Long remoteId) {
		EntityDealReservation entityDealReservation = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			cursor = db.query(TABLE_ENTITY_DEAL_RESERVATION, ALL_ENTITY_DEAL_RESERVATION_COLUMNS,
							"remote_id = ?", new String[] { remoteId.toString() },	null, null, null);
			if (cursor.moveToFirst()) {
				entityDealReservation = mapToEntityDealReservation(cursor);			
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity deal reservation.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return entityDealReservation;
	}


	/**
	 * Steps run in a fixed order, and each runs only while all earlier ones returned true. The
	 * result is false from the first failing step onward. If no id is above zero, nothing runs and
	 * true is returned.
	 */
	@Override
	public boolean updateTablesAfterSync(long createSimpleEntityEntitesMappingsLastEventId, long createSimpleEntityResourcesLastEventId, long updateSpecialHoursDataLastEventId) {
		boolean success = true;
		
		// Any new mapping or resource events trigger the full rebuild, and special hours are then
		// always recomputed.
		if(createSimpleEntityEntitesMappingsLastEventId > 0 || createSimpleEntityResourcesLastEventId > 0){

			success = updateEntityWithSimpleEntityEventId();
			if(success){
				success = updateEntityWithSimpleEventDetailTypeId();
			}
			if(success){
				success = updateEntityEventPriceSummary();
			}
			if(success){
				success = updateEntityPriceSummaryForSimpleEntities();
			}
			if(success){
				success = updateEventMappingData();
			}
			if(success){
				updateEventScheduledHours();				
			}
			if(success){
				// Flags are cleared before being recomputed only when special-hours data itself
				// arrived. Otherwise they are recomputed over the existing rows.
				if(updateSpecialHoursDataLastEventId > 0){		
					success = resetSpecialHoursData();
					if(success){
						success = updateSpecialHoursAvailableData();						
					}
				} else {
					success = updateSpecialHoursAvailableData();
				}
			}
			
		//If special hours only data is incoming then we just need to update special hours
		} else if(updateSpecialHoursDataLastEventId > 0){
			success = resetSpecialHoursData();
			if(success){
				success = updateSpecialHoursAvailableData();						
			}
		}
		
		return success;
	}

	/**
	 * There is no transaction around the update chain. Each statement commits on its own, so a
	 * later failure leaves earlier updates in place.
	 */
	public boolean updateEntityWithSimpleEntityEventId() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_WITH_SIMPLE_ENTITY_EVENT_ID);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	
	public boolean updateEntityWithSimpleEventDetailTypeId() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_WITH_SIMPLE_EVENT_DETAIL_TYPE_ID);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean updateEntityEventPriceSummary() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_EVENT_PRICE_SUMMARY);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity event price summary", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	/**
	 * The reset statement runs before the mapping update on the same handle. If the reset throws,
	 * the mapping update is skipped and false is returned.
	 */
	public boolean updateEventMappingData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_EVENTS_MAPPING_DATA_RESET);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENTS_MAPPING_DATA);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the event mapping data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}
	
	
	/**
	 * Entity flags are set true, then false, and then event flags are set the same way. An
	 * exception stops the remaining statements, but those already executed stay applied.
	 */
	public boolean updateSpecialHoursAvailableData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_TRUE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_FALSE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENT_SPECIAL_HOURS_TRUE);
			statement.execute();
			statement   = db.compileStatement(SQL_UPDATE_EVENT_SPECIAL_HOURS_FALSE);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the special hours available data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}	
		
	
	/**
	 * Entity flags are reset before event flags. If the entity reset fails, event flags keep their
	 * previous values.
	 */
	public boolean resetSpecialHoursData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_SPECIAL_HOURS_RESET);
			statement.execute();
			statement = db.compileStatement(SQL_UPDATE_EVENTS_SPECIAL_HOURS_RESET);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems resetting the special hours available data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean resetCalcHoursData() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement = db.compileStatement(SQL_UPDATE_ENTITY_RESET_CALC_HOURS);
			statement.execute();
			statement = db.compileStatement(SQL_UPDATE_EVENT_RESET_CALC_HOURS);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems resetting the calculated hours data", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}


	public boolean updateEntityPriceSummaryForSimpleEntities() {
		
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			SQLiteStatement statement   = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PRICE_SUMMARY_FOR_SIMPLE_ENTITIES);
			statement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems updating the entity price summary", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;		
	}


	/**
	 * Same contract as the reservation search: the result is never null, and it holds partial
	 * results if an error occurs mid-loop.
	 */
	@Override
	public List<TypeSummary> findTypeSummaries(TypeSearchCriteria criteria) {
		List<TypeSummary> summaries = new ArrayList<TypeSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = getReadableDatabase();
			List<String> selectionArgs = new ArrayList<String>();
			String sql = buildTypeSummarySearchSql(criteria, selectionArgs);
			
			String[] selectionArgsArray = selectionArgs.size() > 0 ? selectionArgs.toArray(new String[]{}) : null;
			cursor = db.rawQuery(sql.toString(), selectionArgsArray);
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				// The SQL from buildTypeSummarySearchSql must alias these three columns by these
				// names.
				String typeId = getStringColumn(cursor, "type_id");
				String typeName = getStringColumn(cursor, "type_name");
				String typeOptions = getStringColumn(cursor, "type_options");
				
				TypeSummary summary = new TypeSummary();
				summary.setId(typeId);
				summary.setName(typeName);
				summary.setOptions(typeOptions);
				summaries.add(summary);
				
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the type summaries.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}

	
	@Override
	public boolean updateTablesDaily(CalendarDate currentDate, CalendarDate searchedDate,
			CalendarDate calcHoursDate, boolean resetCalcHours) {
		boolean success = true;
		success = updateEntityPromoStatus();
		if(success){
			success = updateEntityPromoStatus();
		}
		if(success){
			success = updateCalculatedHours(currentDate, searchedDate, calcHoursDate, resetCalcHours);
		}
		
		return success;
	}


	/**
	 * The optional reset runs first, then entity hours, then event hours, using the same limit.
	 * Only the event step decides the returned value.
	 */
	@Override
	public boolean updateCalculatedHours(CalendarDate currentDate, CalendarDate searchedDate,
			CalendarDate calcHoursDate, boolean resetCalcHours) {
		boolean success = true;
		//Reset all the entity and event calculated hours first when requested
		if(resetCalcHours){
			success = resetCalcHoursData();
		}
		
		// This row cap is passed to both hour updates. For entities it is bound as the second
		// query argument.
		Integer limit = 50;
		updateCalculatedHoursForEntities(currentDate, limit, searchedDate, calcHoursDate);
		success = updateCalculatedHoursForEvents(currentDate, limit, searchedDate, calcHoursDate);

		return success;
	}


	/**
	 * Binds two arguments in order: the date as text, then the limit.
	 * SQL_SELECT_ENTITIES_WITH_HOURS must have exactly two placeholders in that order. A null date
	 * or a query error yields an empty list, and a failure mid-loop keeps the rows read so far.
	 */
	private List<CalculatedHoursSummary> findCalculatedHoursForEntities(CalendarDate calcHoursDate, Integer limit) {
		List<CalculatedHoursSummary> summaries = new ArrayList<CalculatedHoursSummary>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getReadableDatabase();
			String selectionArgs0 = calcHoursDate.toString();
			String selectionArgs1 = limit.toString();			
			cursor = db.rawQuery(SQL_SELECT_ENTITIES_WITH_HOURS, new String[]{selectionArgs0, selectionArgs1});
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				CalculatedHoursSummaryImpl calculatedHoursSummary = new CalculatedHoursSummaryImpl();			
				mapToCalculatedHoursSummary(cursor, calculatedHoursSummary);
				summaries.add(calculatedHoursSummary);
				cursor.moveToNext();
			}						
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entities with hours.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return summaries;
	}
}
