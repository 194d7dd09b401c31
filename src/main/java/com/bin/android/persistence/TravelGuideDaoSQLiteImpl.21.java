package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityVerification;
import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.shared.Helper;
import java.util.ArrayList;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static final String TAG;

	//table names
	private static String TABLE_ENTITY_VERIFICATION = "EntityVerification";
	private static String TABLE_ENTITY_VERIFICATION_DETAIL = "EntityVerificationDetail";


    /**
     * Returns the new row id, or null if the insert fails or throws; details are inserted only
     * after the parent succeeds, and a failed detail insert does not change the returned id.
     */
    private Long createEntityVerification(EntityVerification verification, SQLiteDatabase database) {
        Long newVerificationId = null;
        try {
            ContentValues values = mapToContentValues(verification);
            // insert returns -1 when the row could not be written.
            long id = database.insert(TABLE_ENTITY_VERIFICATION, null, values);
            if (id == -1) {
                newVerificationId = null;
            } else {
                newVerificationId = id;
                if (verification.getDetails() != null) {
                    for (EntityVerificationDetail detail : verification.getDetails()) {
                        createEntityVerificationDetail(detail, database);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verification.", e);
        }
        return newVerificationId;
    }

    private Long createEntityVerificationDetail(EntityVerificationDetail detail, SQLiteDatabase database) {
        Long newDetailId = null;
        try {
            ContentValues values = mapToContentValues(detail);
            long id = database.insert(TABLE_ENTITY_VERIFICATION_DETAIL, null, values);
            if (id == -1) {
                newDetailId = null;
            } else {
                newDetailId = id;
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity verification detail.", e);
        }
        return newDetailId;
    }

    /**
     * Stops at the first content that fails and returns false, leaving earlier contents inserted;
     * a null list returns true.
     */
    private boolean createEntityContent(List<EntityContent> entityContents, SQLiteDatabase database) {
        try {
            if (entityContents != null) {
                for (EntityContent content : entityContents) {
                    Long id = createEntityContent(content, database);
                    if (id == null) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the entity content.", e);
            return false;
        }
        return true;
    }

    @Override
    public List<EntityVerification> findEntityVerifications(boolean includeCity) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<EntityVerification> entityVerifications = new ArrayList<EntityVerification>();
        try {
            database = this.getReadableDatabase();
            String where = null;
            String[] whereArgs = null;
            // Sorts by city when includeCity is true, otherwise by entity name.
            String orderBy = includeCity ? "ev_addr_city asc" : "ev_ent_name asc";

            cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, orderBy);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EntityVerification verification = mapToEntityVerification(cursor);
                entityVerifications.add(verification);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Errors are only logged; the caller receives whatever rows were mapped before the
            // failure.
            Log.e(TAG, "Problem finding the entity verifications.", e);
        } finally {
            // The cursor is closed before the database, and the database is closed on every call,
            // so each find opens it again.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (database != null && database.isOpen()) database.close();
        }
        return entityVerifications;
    }

	@Override
	public List<EntityVerification> findEntityVerificationsWithDetail(boolean completedOnly) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<EntityVerification> verifications = new ArrayList<EntityVerification>();
		EntityVerification verification = null;
		try {
			database = this.getReadableDatabase();
			String where = null;
			String[] whereArgs = null;
			//only grab those that have their status marked as complete
			if(completedOnly){
				where = "ev_status_id LIKE ?";
				// LIKE with a trailing % is a prefix match, so any status beginning with COMPLETE
				// qualifies; SQLite's LIKE also ignores ASCII case by default.
				whereArgs = new String[]{"COMPLETE%"};
			}
			String tables = TABLE_ENTITY_VERIFICATION + " LEFT OUTER JOIN " + TABLE_ENTITY_VERIFICATION_DETAIL + " ON evd_verification_remote_id = ev_remote_id";
			// Sorting by ev_remote_id keeps all joined rows of one verification next to each
			// other, which the grouping loop below relies on; without it a verification split
			// across the result would be added to the list more than once.
			String orderBy = "ev_remote_id asc, evd_remote_id asc";
			// Both tables are selected with .* and read back by column name, which works because
			// verification columns start with ev_ and detail columns with evd_.
			cursor = database.query(tables, new String[]{TABLE_ENTITY_VERIFICATION + ".*", TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, orderBy, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EntityVerification rowVerification = mapToEntityVerification(cursor);
				// A new verification starts whenever the row's id differs from the previous row's;
				// on the first row the previous id is null, so equals returns false and the row
				// always starts a group.
				if(!rowVerification.getRemoteId().equals(verification == null ? null : verification.getRemoteId())){
					//first time we are seeing this entity verification. Save it off because there can be multiple detial records for this verification
					verifications.add(rowVerification);
					// Details start empty so that only details matched by the join are attached.
					rowVerification.setDetails(new ArrayList<EntityVerificationDetail>());
					verification = rowVerification;
				}
				// A null detail type means the left outer join found no detail, so the
				// verification keeps an empty list; a stored detail whose type id is null is
				// skipped the same way.
				if(getStringColumn(cursor, "evd_type_id") != null) {
					//the outer join matched a detail record
					EntityVerificationDetail detail = mapToEntityVerificationDetail(cursor, verification);
					verification.getDetails().add(detail);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verifications.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return verifications;
	}

	@Override
	public List<EntityVerificationDetail> findEntityVerificationDetailByVerification(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<EntityVerificationDetail> entityVerificationDetails = new ArrayList<EntityVerificationDetail>();
		try {
			database = this.getReadableDatabase();
			String where = "evd_verification_remote_id = ?";
			// A null remoteId throws inside the try, is logged, and an empty list is returned.
			String[] whereArgs = new String[]{remoteId.toString()};

			cursor = database.query(TABLE_ENTITY_VERIFICATION_DETAIL, new String[]{TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Passing null makes each detail carry a verification shell holding only its id.
				EntityVerificationDetail detail = mapToEntityVerificationDetail(cursor, null);
				entityVerificationDetails.add(detail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification detail.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return entityVerificationDetails;
	}

	@Override
	public EntityVerificationDetail findEntityVerificationDetail(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		EntityVerificationDetail entityVerificationDetail = null;
		try {
			database = this.getReadableDatabase();
			String where = "evd_remote_id = ?";
			String[] whereArgs = new String[]{remoteId.toString()};

			cursor = database.query(TABLE_ENTITY_VERIFICATION_DETAIL, new String[]{TABLE_ENTITY_VERIFICATION_DETAIL + ".*",}, where, whereArgs, null, null, null);
			// Only the first matching row is used; no match returns null.
			if(cursor.moveToFirst()){
				entityVerificationDetail = mapToEntityVerificationDetail(cursor, null);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification detail.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return entityVerificationDetail;
	}

	private EntityVerification mapToEntityVerification(Cursor cursor){
		EntityVerification verification = new EntityVerification();
		mapToEntityVerification(cursor, verification);
		return verification;
	}

	private void mapToEntityVerification(Cursor cursor, EntityVerification verification) {
		verification.setRemoteId(getLongColumn(cursor, "ev_remote_id"));
        verification.setStatusId(getStringColumn(cursor, "ev_status_id"));
        verification.setNotes(getStringColumn(cursor, "ev_notes"));
        verification.setEntityName(getStringColumn(cursor, "ev_ent_name"));
        verification.setImageLocalLocation(getStringColumn(cursor, "ev_img_local"));
        verification.setImageRemoteLocation(getStringColumn(cursor, "ev_img_remote"));
        verification.setImageRemoteLocationType(getStringColumn(cursor, "ev_img_remote_typ"));
        verification.setAddress1(getStringColumn(cursor, "ev_addr_address1"));
        verification.setCity(getStringColumn(cursor, "ev_addr_city"));
        verification.setGeoLatitude(getDoubleColumn(cursor, "ev_geo_latitude"));
        verification.setGeoLongitude(getDoubleColumn(cursor, "ev_geo_longitude"));
        verification.setLocalPhone(getStringColumn(cursor, "ev_local_phone"));
		// The entity link is set only when the column is not null, so a verification may have no
		// entity.
		Long remoteId = getLongColumn(cursor, "ev_entity_remote_id");
		if(remoteId != null) {
			verification.setEntity(new Entity(remoteId));
		}
	}

	private EntityVerificationDetail mapToEntityVerificationDetail(Cursor cursor, EntityVerification verification){
		EntityVerificationDetail detail = new EntityVerificationDetail();
		mapToEntityVerificationDetail(cursor, detail, verification);
		return detail;
	}

	private void mapToEntityVerificationDetail(Cursor cursor, EntityVerificationDetail detail, EntityVerification verification) {
		detail.setRemoteId(getLongColumn(cursor, "evd_remote_id"));
		detail.setVerifyTypeId(getStringColumn(cursor, "evd_type_id"));
		detail.setNotes(getStringColumn(cursor, "evd_notes"));
		detail.setVerified(Helper.convertToBoolean(getStringColumn(cursor, "evd_verified")));
		detail.setVerifiedDate(getStringColumn(cursor, "evd_verified_date"));
		// A null verification means the caller has only the detail row, so the foreign key column
		// supplies the parent's id.
		if(verification == null) {
			//fill in the shell on verification so we have the primary key
			detail.setVerification(new EntityVerification(getLongColumn(cursor, "evd_verification_remote_id")));
		} else {
			//the full verification already exists
			detail.setVerification(verification);
		}
	}

	@Override
	public boolean deleteAllEntityVerifications() {
		return deleteAll(TABLE_ENTITY_VERIFICATION, "entityVerifications");
	}

	@Override
	public boolean deleteAllEntityVerificationDetails() {
		return deleteAll(TABLE_ENTITY_VERIFICATION_DETAIL, "entityVerificationDetails");
	}

	@Override
	public EntityVerification findEntityVerification(Long remoteId) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		EntityVerification verification = null;
		try {
			database = this.getReadableDatabase();
			String where = "ev_remote_id = ?";
			String[] whereArgs = new String[]{remoteId.toString()};
			cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, null);
			if (cursor.moveToFirst()) {
				verification = mapToEntityVerification(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity verification.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null && database.isOpen()) database.close();
		}
		return verification;
	}

    @Override
    public EntityVerification findEntityVerification(Long entityRemoteId, String state) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        EntityVerification verification = null;
        try {
            database = this.getReadableDatabase();
            // The status must match exactly here, unlike the prefix match used for completed
            // verifications; only the first matching row is returned.
            String where = "ev_entity_remote_id = ? and ev_status_id = ?";
            String[] whereArgs = new String[]{entityRemoteId.toString(), state};
            cursor = database.query(TABLE_ENTITY_VERIFICATION, new String[]{TABLE_ENTITY_VERIFICATION + ".*",}, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                verification = mapToEntityVerification(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the entity verification.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (database != null && database.isOpen()) database.close();
        }
        return verification;
    }

	@Override
	public boolean updateEntityVerificationDetail(EntityVerificationDetail detail) {
        boolean updated = false;
		SQLiteDatabase database = null;
		try {
			database = this.getWritableDatabase();
			ContentValues values = mapToContentValues(detail);
			String whereClause = "evd_remote_id = ?";
			String[] whereArgs = new String[]{detail.getRemoteId().toString()};
			// Success means exactly one row changed; no matching remote id gives 0 and returns
			// false.
			int rows = this.getWritableDatabase().update(TABLE_ENTITY_VERIFICATION_DETAIL, values, whereClause, whereArgs);
			if (rows == 1) {
				updated = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity verification detail.", e);
		} finally {
			if (database != null && database.isOpen()) database.close();
		}
		return updated;
	}

	@Override
	public boolean updateEntityVerification(EntityVerification verification) {
        boolean updated = false;
		SQLiteDatabase database = null;
		try {
			database = this.getWritableDatabase();
			ContentValues values = mapToContentValues(verification);
			String whereClause = "ev_remote_id = ?";
			// A null remote id throws inside the try and the method returns false.
			String[] whereArgs = new String[]{verification.getRemoteId().toString()};
			int rows = this.getWritableDatabase().update(TABLE_ENTITY_VERIFICATION, values, whereClause, whereArgs);
			if (rows == 1) {
				updated = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem updating the entity verification.", e);
		} finally {
			if (database != null && database.isOpen()) database.close();
		}
		return updated;
    }

	@Override
	public boolean deleteEntityVerification(Long remoteId) {
        //the details are deleted first since one verification has many details
        boolean success = deleteEntityVerificationDetail(remoteId);
        // If deleting the details does not succeed, the verification row is left in place.
        if(success) {
            success = deleteRows(TABLE_ENTITY_VERIFICATION, "ev_remote_id", remoteId);
        }
		return success;
	}

    public boolean deleteEntityVerificationDetail(Long entityVerificationRemoteId) {
        return deleteRows(TABLE_ENTITY_VERIFICATION_DETAIL, "evd_verification_remote_id", entityVerificationRemoteId);
    }


	/**
	 * Builds the comma-separated bind markers for an IN clause, e.g. len 3 gives "?,?,?", which is
	 * 5 characters, matching the len * 2 - 1 capacity; len below 1 throws.
	 */
	private static String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}
}
