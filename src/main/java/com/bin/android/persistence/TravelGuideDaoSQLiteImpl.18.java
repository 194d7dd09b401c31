package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.CalculatedHoursSummaryImpl;
import com.bin.android.domain.FactCategoryDefinition;
import com.bin.android.domain.FactDefinition;
import com.bin.android.domain.FactType;
import com.bin.android.domain.Hours;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.shared.HoursHelper;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.HoursType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {

    private static final String TAG;

    private static String TABLE_ENTITY = "Entity";
    private static String TABLE_ENTITY_EVENT = "EntityEvent";

    private static String TABLE_FACT_TYPE = "FactType";
    private static String TABLE_FACT_CATEGORY_DEFINITION = "FactCategoryDefinition";
    private static String TABLE_FACT_DEFINITION = "FactDefinition";
    private static String TABLE_PROMO_SOURCE_SYNC = "PromoSourceSync";

    private static String SQL_SELECT_EVENTS_WITH_HOURS;

    /**
     * Binds the date string twice and the day of the week third, matching the query's
     * placeholders. Any failure is logged and yields whatever was read so far, possibly empty.
     */
    private List<CalculatedHoursSummary> findCalculatedHoursForEvents(CalendarDate reverseDate, Integer dayOfTheWeek) {
        List<CalculatedHoursSummary> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            String reverseDateString = reverseDate.toString();

            cursor = db.rawQuery(SQL_SELECT_EVENTS_WITH_HOURS,
                    new String[]{reverseDateString, reverseDateString, dayOfTheWeek.toString()});

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                CalculatedHoursSummary summary = new CalculatedHoursSummaryImpl();

                mapToCalculatedHoursSummary(cursor, summary);

                list.add(summary);
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem finding the events with hours.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();

            if (db != null && db.isOpen()) db.close();
        }

        return list;
    }

    /**
     * Recomputes today's hours, trip-date hours and next hours for every entity row the summary
     * query returns, and writes them back to Entity. Returns false only when a mapping or write
     * error stops the run; a failure inside one entity's calculation is absorbed.
     */
    private boolean updateCalculatedHoursForEntities(CalendarDate reverseDate, Integer dayOfTheWeek,
                                             CalendarDate tripStartDate, CalendarDate tripEndDate) {
        boolean error = false;
        boolean doneReading = false;

        int recordCount = 0;

        // Keep fetching summaries until the query returns none.
        while (!doneReading) {
            // The loop stops only on an empty result or an escaping exception, so the writes in
            // each pass must take those rows out of the query's result; rows that still match
            // would be fetched and recomputed forever. A failed query also comes back empty, which
            // ends the loop without setting the error flag.
            List<CalculatedHoursSummary> list =
                findCalculatedHoursForEntities(reverseDate, dayOfTheWeek);

            if (list == null || list.size() == 0) {
                doneReading = true;
                continue;
            }

            List<Hours> hoursList;

            SQLiteDatabase db = null;

            try {
                for (CalculatedHoursSummary summary : list) {
                    recordCount++;

                    // A failure here is confined to this entity: its hours are reset and it is
                    // marked to skip calculation, but the row is still written so it is not picked
                    // up again unchanged.
                    try {
                        // Without special hours the helpers are handed a null list.
                        if (summary.isSpecialHoursAvailable())
                            hoursList =
                                findHours(summary.getEntityId(), summary.getEventId());
                        else
                            hoursList = null;

                        HoursHelper.calculateTodaysHours(summary, hoursList, reverseDate);

                        String normalizedHours = summary.getTodaysHours();
                        HoursType hoursType = summary.getTodaysHoursType();
                        CommonHours todaysHours =
                                HoursHelper.parseHours(normalizedHours, hoursType);

                        // When the hours cannot be parsed, openToday and the start and end times
                        // keep whatever calculateTodaysHours left in the summary.
                        if (todaysHours != null) {
                            boolean open = todaysHours.isOpen(reverseDate, reverseDate, null);

                            summary.setOpenToday(open);

                            // Start and end times are only kept for an open day; a closed day
                            // clears them so stale times are not written.
                            if (open) {
                                CommonHoursStartEndTimeResult startEndTime =
                                        todaysHours.calcStartEndTime(reverseDate);

                                summary.setTodaysHoursStartTime(startEndTime.formatStartTime());
                                summary.setTodaysHoursEndTime(startEndTime.formatEndTime());
                            }
                            else {
                                summary.setTodaysHoursStartTime(null);
                                summary.setTodaysHoursEndTime(null);
                            }
                        }

                        // Trip fields are touched only when both trip dates are given; otherwise
                        // they keep their mapped values.
                        if (tripStartDate != null && tripEndDate != null) {
                            boolean openTripDates = HoursHelper
                                    .isOpenForDates(summary.getEntityId(), summary.getEventId(),
                                            tripStartDate, tripEndDate, summary, hoursList);

                            summary.setOpenTripDates(openTripDates);

                            // Next trip hours start from the later of trip start and today, so a
                            // trip already under way is not calculated for days that have passed.
                            if (openTripDates)
                                HoursHelper.calculateNextHoursForTripDates(summary, hoursList,
                                        tripStartDate.getReverseDate() < reverseDate.getReverseDate()
                                                ? reverseDate
                                                : tripStartDate);
                        }

                        HoursHelper.calculateNextHours(summary, hoursList, reverseDate);
                    } catch (Exception e) {
                        String message = "Problem calculating the hours for entity id = " + summary.getEntityId();

                        Log.e(TAG, message, e);

                        FirebaseCrashlytics.getInstance().recordException(new Exception(message, e));

                        summary.resetHours();
                        summary.setSkipHoursCalc(true);
                    }

                    ContentValues values = mapToContentValues(summary);

                    // The writable handle is fetched for every summary and closed once, in the
                    // finally, after the whole batch.
                    db = getWritableDatabase();

                    String whereClause = "remote_id = " + summary.getEntityId();

                    long ret = db.update(TABLE_ENTITY, values, whereClause, null);

                    if (ret != -1) {
                        Log.d(TAG, "Updated hours for entity id = " + summary.getEntityId());
                    }
                    else {
                        Log.d(TAG, "Problems updating hours for entity id = " + summary.getEntityId());
                    }
                }
            } catch (Exception e) {
                // A mapping or update failure abandons the rest of this batch and all later
                // batches.
                Log.e(TAG, "Problem calculating the entity's hours.", e);

                error = true;
                doneReading = true;
            } finally {
                if (db != null && db.isOpen()) db.close();
            }
        }

        Log.d(TAG, "Updated " + recordCount + " entity hours records.");

        return !error;
    }

    /**
     * Same steps as updateCalculatedHoursForEntities, keyed by event id and written to
     * EntityEvent; the same stopping rule applies, so updated events must drop out of the events
     * query.
     */
    private boolean updateCalculatedHoursForEvents(CalendarDate reverseDate, Integer dayOfTheWeek,
                                             CalendarDate tripStartDate, CalendarDate tripEndDate) {
        boolean error = false;
        boolean doneReading = false;

        int recordCount = 0;

        // Keep fetching summaries until the query returns none.
        while (!doneReading) {
            List<CalculatedHoursSummary> list =
                findCalculatedHoursForEvents(reverseDate, dayOfTheWeek);

            if (list == null || list.size() == 0) {
                doneReading = true;
                continue;
            }

            List<Hours> hoursList;

            SQLiteDatabase db = null;

            try {
                for (CalculatedHoursSummary summary : list) {
                    recordCount++;

                    try {
                        if (summary.isSpecialHoursAvailable())
                            hoursList =
                                    findHours(summary.getEntityId(), summary.getEventId());
                        else
                            hoursList = null;

                        HoursHelper.calculateTodaysHours(summary, hoursList, reverseDate);

                        String normalizedHours = summary.getTodaysHours();
                        HoursType hoursType = summary.getTodaysHoursType();
                        CommonHours todaysHours =
                                HoursHelper.parseHours(normalizedHours, hoursType);

                        if (todaysHours != null) {
                            boolean open = todaysHours.isOpen(reverseDate, reverseDate, null);

                            summary.setOpenToday(open);

                            if (open) {
                                CommonHoursStartEndTimeResult startEndTime =
                                        todaysHours.calcStartEndTime(reverseDate);

                                summary.setTodaysHoursStartTime(startEndTime.formatStartTime());
                                summary.setTodaysHoursEndTime(startEndTime.formatEndTime());
                            }
                            else {
                                summary.setTodaysHoursStartTime(null);
                                summary.setTodaysHoursEndTime(null);
                            }
                        }

                        if (tripStartDate != null && tripEndDate != null) {
                            boolean openTripDates = HoursHelper
                                    .isOpenForDates(summary.getEntityId(), summary.getEventId(),
                                            tripStartDate, tripEndDate, summary, hoursList);

                            summary.setOpenTripDates(openTripDates);

                            if (openTripDates)
                                HoursHelper.calculateNextHoursForTripDates(summary, hoursList,
                                        tripStartDate.getReverseDate() < reverseDate.getReverseDate()
                                                ? reverseDate
                                                : tripStartDate);
                        }

                        HoursHelper.calculateNextHours(summary, hoursList, reverseDate);
                    } catch (Exception e) {
                        String message = "Problem calculating the hours for event id = " + summary.getEventId();

                        Log.e(TAG, message, e);

                        FirebaseCrashlytics.getInstance().recordException(new Exception(message, e));

                        summary.resetHours();
                        summary.setSkipHoursCalc(true);
                    }

                    ContentValues values = mapToContentValues(summary);

                    db = getWritableDatabase();

                    String whereClause = "remote_id = " + summary.getEventId();

                    long ret = db.update(TABLE_ENTITY_EVENT, values, whereClause, null);

                    if (ret != -1) {
                        Log.d(TAG, "Updated hours for event id = " + summary.getEventId());
                    }
                    else {
                        Log.d(TAG, "Problems updating hours for event id = " + summary.getEventId());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Problem calculating the event's hours.", e);

                error = true;
                doneReading = true;
            } finally {
                if (db != null && db.isOpen()) db.close();
            }
        }

        Log.d(TAG, "Updated " + recordCount + " event hours records.");

        return !error;
    }

    /**
     * Inserts the type, its categories and their definitions in one transaction, so a single
     * failed insert leaves none of them stored. Returns null on any failure.
     */
    @Override
    public String createFactType(FactType factType) {
        String id = null;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction();

            long ret = db.insert(TABLE_FACT_TYPE, null, mapToContentValues(factType));

            if (ret == -1) {
                throw new RuntimeException("Problems creating the fact type.");
            }

            for (FactCategoryDefinition fcd : factType.getCategories()) {
                ret = db.insert(TABLE_FACT_CATEGORY_DEFINITION, null,
                        mapToContentValues(fcd));

                if (ret == -1) {
                    throw new RuntimeException("Problems creating the fact category definition.");
                }

                for (FactDefinition fd : fcd.getDefinitions()) {
                    ret = db.insert(TABLE_FACT_DEFINITION, null, mapToContentValues(fd));

                    if (ret == -1) {
                        throw new RuntimeException("Problems creating the fact definition.");
                    }
                }
            }

            // The id is taken only after every insert succeeded, so a non-null result means the
            // whole tree was written.
            id = factType.getId();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the fact types.", e);
        } finally {
            if (db != null) {
                // Ending without setTransactionSuccessful rolls the inserts back; this must happen
                // before the close.
                if (db.inTransaction()) db.endTransaction();

                if (db.isOpen()) db.close();
            }
        }

        return id;
    }

    @Override
    public boolean deleteAllFactTypes() {
        // Children are deleted before parents, definitions then categories then types, and the
        // first failure stops the rest.
        boolean b = deleteAll(TABLE_FACT_DEFINITION, "fact definitions");
        if (b) b = deleteAll(TABLE_FACT_CATEGORY_DEFINITION, "fact category definitions");
        if (b) b = deleteAll(TABLE_FACT_TYPE, "fact types");

        return b;
    }

    @Override
    public List<FactType> findFactTypes() {
        List<FactType> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();

            List<String> fields = new ArrayList<>();

            Collections.addAll(fields,
                    "a.id as ft_id", "a.name as ft_name",
                    "b.id as fcd_id", "b.name as fcd_name", "b.sequence as fcd_seq",
                    "c.id as fd_id", "c.code as fd_code", "c.name as fd_name", "c.sequence as fd_seq");

            // Left outer joins keep every fact type with its categories and definitions flattened
            // into one row per definition.
            String sql = TABLE_FACT_TYPE + " a LEFT OUTER JOIN " +
                    TABLE_FACT_CATEGORY_DEFINITION + " b ON b.fact_typ_id = a.id " +
                    "LEFT OUTER JOIN " +
                    TABLE_FACT_DEFINITION + " c ON c.fact_cat_def_id = b.id ";
            // Ordering by type then category keeps the rows of one type, and of one category
            // within it, adjacent; the grouping below depends on that, since it starts a new
            // object whenever the id changes.
            cursor = db.query(sql, fields.toArray(new String[0]),
                    null, null, null, null,
                    "ft_id, fcd_id");

            cursor.moveToFirst();

            FactType factType = null;
            FactCategoryDefinition fcd = null;
            FactDefinition fd = null;

            String factTypeId = null, fcdId = null;

            while (!cursor.isAfterLast()) {
                String ftId = getStringColumn(cursor, "ft_id");
                String tmpFcdId = getStringColumn(cursor, "fcd_id");

                if (!ftId.equals(factTypeId)) {
                    factTypeId = ftId;

                    // Cleared for each new type so its first category always starts a new object,
                    // even if a category id repeats across types.
                    fcdId = null;

                    factType = new FactType(factTypeId);
                    list.add(factType);
                    factType.setName(getStringColumn(cursor, "ft_name"));

                    fcd = null;
                }

                if (!tmpFcdId.equals(fcdId)) {
                    fcdId = tmpFcdId;

                    fcd = new FactCategoryDefinition(fcdId);
                    factType.addCategory(fcd);
                    fcd.setFactType(factType);
                    fcd.setName(getStringColumn(cursor, "fcd_name"));
                    fcd.setSequence(getIntegerColumn(cursor, "fcd_seq"));
                }

                // Every row adds one definition to the current category.
                fd = new FactDefinition(getLongColumn(cursor, "fd_id"));
                fcd.addDefinition(fd);
                fd.setCategory(fcd);
                fd.setCode(getStringColumn(cursor, "fd_code"));
                fd.setName(getStringColumn(cursor, "fd_name"));
                fd.setSequence(getIntegerColumn(cursor, "fd_seq"));

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // A failure mid-read returns the types built so far.
            Log.e(TAG, "Problem finding the fact types.", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();

            if (db != null && db.isOpen()) db.close();
        }

        return list;
    }

    @Override
    public Long createPromoSourceSync(PromoSourceSync record) {
        Long id = null;

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            ContentValues values = mapToContentValues(record);

            long ret = db.insert(TABLE_PROMO_SOURCE_SYNC, null, values);
            // The result is the record's own id, not the row id from insert, and stays null if the
            // insert fails.
            if (ret != -1) id = record.getId();
        } catch (Exception e) {
            Log.e(TAG, "Problem creating the promo source sync record.", e);
        } finally {
            if (db != null && db.isOpen()) db.close();
        }

        return id;
    }

    @Override
    public boolean deleteAllPromoSourceSyncRecords() {
        return deleteAll(TABLE_PROMO_SOURCE_SYNC, "promo source sync records");
    }
}
