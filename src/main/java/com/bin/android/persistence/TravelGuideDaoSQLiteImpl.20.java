package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import com.bin.android.domain.EntityPromoType;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.Holiday;
import com.bin.android.domain.Hours;
import com.bin.android.domain.PromoSourceType;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.facts.FactsDefinition;
import com.nordelor.util.tg.facts.FactsParser;
import java.util.ArrayList;
import java.util.List;

/**
 * The TravelGuideDao SQLite database implementation.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
	
	private static final String TAG;
	
	private static String TABLE_HOLIDAY = "Holiday";
	private static String TABLE_HOURS = "Hours";
	private static String TABLE_FACT_TYPE = "FactType";
	private static String TABLE_FACT_CATEGORY_DEFINITION = "FactCategoryDefinition";
	private static String TABLE_FACT_DEFINITION = "FactDefinition";
	private static String TABLE_ENTITY_SYNC = "EntitySync";
	private static String TABLE_PROMO_SOURCE = "PromoSource";
	private static String TABLE_PROMO_SOURCE_TYPE = "PromoSourceType";
	private static String TABLE_ENTITY_PROMO = "EntityPromo";
	private static String TABLE_ENTITY_PROMO_TYPE = "EntityPromoType";
	private static String SQL_UPDATE_EVENTS_SCHEDULED_HOURS;
	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_EXPIRED;
	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_ACTIVE;
	private static String SQL_UPDATE_ENTITY_PROMO_STATUS_PENDING;

	/**
	 * Sets the active, expired and pending status of the entity promos based on the current date at the destination.
	 */
	private boolean updateEntityPromoStatus() {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			// The date is computed once, so all three updates compare against the same day even if
			// midnight passes between them.
			String currentDate = Helper.formatDateReverse(Helper.getCurrentLocalTimeAtDestination());
			// SQLiteOpenHelper returns the same open database on repeated getWritableDatabase
			// calls, so closing db in the finally block also closes the one these statements run
			// on. The active statement takes four parameters, all bound to the date.
			SQLiteStatement activeStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_ACTIVE);
			activeStatement.clearBindings();
			activeStatement.bindString(1, currentDate);
			activeStatement.bindString(2, currentDate);
			activeStatement.bindString(3, currentDate);
			activeStatement.bindString(4, currentDate);
			activeStatement.execute();
			// No transaction wraps the three updates. If a later one throws, the earlier ones stay
			// applied and false is returned.
			SQLiteStatement expiredStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_EXPIRED);
			expiredStatement.clearBindings();
			expiredStatement.bindString(1, currentDate);
			expiredStatement.execute();
			SQLiteStatement pendingStatement = getWritableDatabase().compileStatement(SQL_UPDATE_ENTITY_PROMO_STATUS_PENDING);
			pendingStatement.clearBindings();
			pendingStatement.bindString(1, currentDate);
			pendingStatement.execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems setting the status on entity promo records.", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Runs the scheduled-hours statement once with no parameters, and returns false only when it
	 * throws.
	 */
	private boolean updateEventScheduledHours() {
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			getWritableDatabase().compileStatement(SQL_UPDATE_EVENTS_SCHEDULED_HOURS).execute();
		} catch (Exception e) {
			Log.e(TAG, "Problems setting the hours on events scheduled.", e);
			return false;
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return true;
	}

	@Override
	public boolean deleteAllEntitySyncRecords() {
		return deleteAll(TABLE_ENTITY_SYNC, "entity sync records");
	}

	@Override
	public List<EntitySync> findEntitySyncRecords(final boolean onlyNeedUpdates, Integer limit) {
		
		// Selects rows not yet INSYNC that have no data or content status recorded.
		final String NEED_UPDATES_WHERE_CLAUSE = "es_status <> 'INSYNC' and es_data_status IS NULL and es_content_status IS NULL";
		
		List<EntitySync> entitySyncs = new ArrayList<EntitySync>();
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
	    
	    try {
	    	db = this.getReadableDatabase();
	    	String where = null;
	    	if (onlyNeedUpdates) {
	    		where = NEED_UPDATES_WHERE_CLAUSE;
	    	}
	    	String limitAsString = null;
	    	if (limit != null) {
	    		limitAsString = limit.toString();
	    	}
	        cursor = db.query(TABLE_ENTITY_SYNC, null, where, null, null, null, "es_id", limitAsString);
	        cursor.moveToFirst();
	        while(!cursor.isAfterLast()) {
	        	entitySyncs.add(mapToEntitySync(cursor));
	            cursor.moveToNext();
	        }
	    } catch (Exception e) {
	        Log.e(TAG, "Problem finding the entity sync records.", e);
	    } finally {
	    	if (cursor != null && !cursor.isClosed()) {
	    		cursor.close();
	    	}
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return entitySyncs;
	}

	@Override
	public boolean updateEntitySync(EntitySync entitySync) {
		
		boolean result = false;
		SQLiteDatabase db = null;

		try {
			db = getWritableDatabase();
			ContentValues values = mapToContentValues(entitySync);
			String[] whereArgs = {entitySync.getId().toString()};
			// Succeeds only when exactly one row matches es_id. A missing row, or a null id that
			// throws, gives false.
			final int rowsAffected = getWritableDatabase().update(TABLE_ENTITY_SYNC, values, "es_id = ?", whereArgs);
			if (rowsAffected == 1) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity sync record.", e);
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return result;
	}

	@Override
	public String createEntityPromoType(EntityPromoType entityPromoType) {
		
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(entityPromoType);
	    	final long rowId = db.insert(TABLE_ENTITY_PROMO_TYPE, null, values);
	    	
	        // SQLite insert returns -1 on failure. On success the entity's own id is returned, not
	        // the SQLite row id, and null means the insert failed.
	        if (rowId != -1) {
	            result = entityPromoType.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the entity promo type.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public boolean deleteAllEntityPromoTypes() {
		return deleteAll(TABLE_ENTITY_PROMO_TYPE, "entity promo types");
	}

	@Override
	public boolean deleteAllEntityPromos() {
		return deleteAll(TABLE_ENTITY_PROMO, "entity promos");
	}

	@Override
	public String createPromoSourceType(PromoSourceType promoSourceType) {
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(promoSourceType);
	    	final long rowId = db.insert(TABLE_PROMO_SOURCE_TYPE, null, values);
	    	
	        if (rowId != -1) {
	            result = promoSourceType.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the promo source type.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public boolean deleteAllPromoSourceTypes() {
		return deleteAll(TABLE_PROMO_SOURCE_TYPE, "promo source types");
	}

	@Override
	public boolean deleteAllPromoSources() {
		return deleteAll(TABLE_PROMO_SOURCE, "promo sources");
	}
	
	private ContentValues mapToContentValues(PromoSourceType promoSourceType) {
		final ContentValues values = new ContentValues();
		values.put("pst_id", promoSourceType.getId());
		values.put("pst_name", promoSourceType.getName());
		return values;
	}
	
	private ContentValues mapToContentValues(Holiday holiday) {
		final ContentValues values = new ContentValues();
		values.put("hol_id", holiday.getId());
		values.put("hol_name", holiday.getName());
		values.put("hol_date", holiday.getHolidayDate());
		// A null day type leaves the column out of the insert, so the column default applies.
		if (holiday.getHolidayDayType() != null) {
			values.put("hol_day_typ_id", holiday.getHolidayDayType().toString());
		}
		return values;
	}
	
	private ContentValues mapToContentValues(Hours hours) {
		final ContentValues values = new ContentValues();
		values.put("hrs_id", hours.getId());
		if (hours.getEntity() != null) {
			values.put("hrs_entity_remote_id", hours.getEntity().getRemoteId());
		}
		// Hours without an event leave hrs_event_id unset, and findHours relies on that NULL to
		// tell entity-level hours from event hours.
		if (hours.getEntityEvent() != null) {
			values.put("hrs_event_id", hours.getEntityEvent().getId());
		}
		if (hours.getHoliday() != null) {
			values.put("hrs_hol_id", hours.getHoliday().getId());
		}
		if (hours.getHoursType() != null) {
			values.put("hrs_hours_typ_id", hours.getHoursType().toString());
		}
		if (hours.getHoursDefinitionType() != null) {
			values.put("hrs_hours_def_typ_id", hours.getHoursDefinitionType().toString());
		}
		values.put("hrs_hours", hours.getHours());
		values.put("hrs_hours_date", hours.getHoursDate());
		values.put("hrs_seq", hours.getSequence());
		values.put("hrs_short_description", hours.getShortDescription());
		return values;
	}

	@Override
	public FactsParser findFactsParser(String typeName) {
		FactsParser factsParser = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Left outer joins keep the fact type row even when it has no categories or
			// definitions. Each result row carries at most one fact definition with its category.
			String table = TABLE_FACT_TYPE + " LEFT OUTER JOIN " + TABLE_FACT_CATEGORY_DEFINITION 
					+ " ON fcd_fact_typ_id = ft_id" 		
					+ "  LEFT OUTER JOIN " + TABLE_FACT_DEFINITION 
					+ " ON fd_fact_cat_def_id = fcd_id";
			db = this.getReadableDatabase();
			String where = "ft_id = ?";
			String[] whereArgs = {typeName};
			cursor = db.query(table, null, where, whereArgs, null, null, null);
			cursor.moveToFirst();
			FactsDefinition factsDefinition = null;
			while (!cursor.isAfterLast()) {
				// The parser is created only on the first row, so a typeName with no FactType row
				// returns null rather than an empty parser.
				if (factsParser == null) {
					factsParser = new FactsParser();
				}
				// The query filters on a single ft_id, so every row lands in the same
				// FactsDefinition.
				String factsDefinitionTypeId = getStringColumn(cursor, "ft_id");
				factsDefinition = factsParser.findFactsDefinition(factsDefinitionTypeId);
				if (factsDefinition == null) {
					factsDefinition = new FactsDefinition(factsDefinitionTypeId);
					factsParser.addFactsDefinition(factsDefinition);
				}
				String factDefinitionCode = getStringColumn(cursor, "fd_code");
				com.nordelor.util.tg.facts.FactDefinition factDefinition = factsDefinition.findFactDefinition(factDefinitionCode);
				// Definitions are keyed by fd_code, so a repeated code keeps the first row's
				// values. Each definition gets its own category object, even when several share an
				// fcd_id.
				if (factDefinition == null) {
					String factCategoryDefinitionId = getStringColumn(cursor, "fcd_id");
					String factCategoryDefinitionName = getStringColumn(cursor, "fcd_name");
					Integer factCategoryDefinitionSequence = getIntegerColumn(cursor, "fcd_sequence");
					com.nordelor.util.tg.facts.FactCategoryDefinition factCategoryDefinition = new com.nordelor.util.tg.facts.FactCategoryDefinition(factCategoryDefinitionId, 
							factCategoryDefinitionName, factCategoryDefinitionSequence);
					String factDefinitionName = getStringColumn(cursor, "fd_name");
					Integer factDefinitionSequence = getIntegerColumn(cursor, "fd_sequence");
					factDefinition = new com.nordelor.util.tg.facts.FactDefinition(factDefinitionCode, factDefinitionName, factDefinitionSequence, factCategoryDefinition);
					factsDefinition.addFactDefinition(factDefinition);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the facts parser data.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return factsParser;
	}

	@Override
	public boolean createEntitySyncRecords(List<EntitySync> entitySyncs) {
		
		final int CHUNK_SIZE = 100;
		
		boolean result = false;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	// A null or empty list starts no transaction, inserts nothing and returns false.
	    	boolean done = (entitySyncs == null || entitySyncs.size() == 0);
	    	int entitySync = 0;

	    	// Inserts the records in transactions of at most CHUNK_SIZE records each
	    	while(!done) {
	    		db.beginTransaction();
	    		// Chunk n covers indices n*100 to n*100+99. With 250 records the chunks are 0-99,
	    		// 100-199 and 200-249, and the last one stops at the list size.
	    		int startIndex = entitySync * CHUNK_SIZE;
	    		int endIndex = startIndex + CHUNK_SIZE - 1;
	    		int currentIndex = startIndex;
	    		while(currentIndex <= endIndex && currentIndex < entitySyncs.size() && !done) {
	    			EntitySync ent = entitySyncs.get(currentIndex);
	    			ContentValues values = mapToContentValues(ent);
	    			final long rowId = db.insert(TABLE_ENTITY_SYNC, null, values);
	    			if (rowId != -1) {
	    				currentIndex++;
	    				if (currentIndex >= entitySyncs.size()) {
	    					done = true;
	    				}
	    				Log.d(TAG, "created entity sync record " + currentIndex + ", ent id =" + ent.getId().toString() + ", version=" + ent.getVersion());
	    				result = true;
	    			} else {
	    				// A failed insert stops the whole run. The current chunk is never marked
	    				// successful, so the finally block's endTransaction rolls it back, while
	    				// chunks committed earlier stay in the table.
	    				done = true;
	    				result = false;
	    			}
	    		}
	    		// A chunk is committed only when its last insert succeeded, and only then does
	    		// entitySync move on to the next chunk.
	    		if (result) {
	    			db.setTransactionSuccessful();
	    			db.endTransaction();
	    			entitySync++;
	    		}
    		}
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating entity sync records.", e);
	        result = false;
	    } finally {
	    	if (db != null) {
	    		// This ends a transaction left open by a failed insert or an exception, which
	    		// discards that chunk's rows.
	    		if (db.inTransaction()) {
	    			db.endTransaction();
	    		}
	    		if (db.isOpen()) {
	    			db.close();
	    		}
    		}
	    }
	    return result;
	}

	@Override
	public String createHoliday(Holiday holiday) {
		String result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(holiday);
	    	final long rowId = db.insert(TABLE_HOLIDAY, null, values);
	    	
	        if (rowId != -1) {
	            result = holiday.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the holiday.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}
	
	@Override
	public boolean deleteAllHolidays() {
		return deleteAll(TABLE_HOLIDAY, "holiday");
	}
	
	@Override
	public boolean deleteAllHours() {
		return deleteAll(TABLE_HOURS, "hours");
	}
	
	@Override
	public Long createHours(Hours hours) {
		Long result = null;
	    SQLiteDatabase db = null;

	    try {
	    	db = this.getWritableDatabase();
	    	ContentValues values = mapToContentValues(hours);
	    	final long rowId = db.insert(TABLE_HOURS, null, values);
	    	
	        // As with the other inserts, null means the insert failed, and success returns the
	        // Hours id.
	        if (rowId != -1) {
	            result = hours.getId();
	        }   
	    } catch (Exception e) {
	        Log.e(TAG, "Problem creating the hours.", e);
	    } finally {
	    	if (db != null && db.isOpen()) {
	    		db.close();
	    	}
	    }
	    return result;
	}

	@Override
	public List<Hours> findHours(Long entityRemoteId, Long eventId) {
		List<Hours> hoursList = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			String table = TABLE_HOURS + " LEFT OUTER JOIN " + TABLE_HOLIDAY 
					+ " ON (hol_id = hrs_hol_id)";
			StringBuilder where = new StringBuilder("(hrs_entity_remote_id = ? and hrs_event_id IS NULL)");
			List<String> whereArgs = new ArrayList<>();
			// entityRemoteId is required. A null value throws, is logged, and yields an empty
			// list.
			whereArgs.add(entityRemoteId.toString());
			// When an event is given, all of its hours are added whichever entity they carry,
			// alongside the entity's own event-less hours. Everything is ordered by hrs_seq.
			if (eventId != null) {
				where.append(" or (hrs_event_id = ?)");
				whereArgs.add(eventId.toString());
			}
			cursor = db.query(table, null, where.toString(), whereArgs.toArray(new String[0]), null, null, "hrs_seq");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Hours hours = new Hours();
				mapToHours(cursor, hours);
				hoursList.add(hours);
				// The holiday's fields are filled from the joined Holiday columns of the same row.
				if (hours.getHoliday() != null) {
					mapToHoliday(cursor, hours.getHoliday());
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the hours for entity id = " + entityRemoteId, e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return hoursList;
	}

}
