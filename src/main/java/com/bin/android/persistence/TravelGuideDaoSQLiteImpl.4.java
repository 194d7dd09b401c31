package com.bin.android.persistence;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.RelatedEntitySearchCriteria;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads entity summaries from SQLite. Each query opens a readable database and closes it again in
 * its finally block.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
	private static final String TAG;

	private static String TABLE_ENTITY = "Entity";
	private static String TABLE_TRAVEL_SUBREGION = "TravelSubregion";
	private static String TABLE_TRAVEL_REGION = "TravelRegion";
	private static String TABLE_ENTITY_TYPE = "EntityType";
	private static String TABLE_ENTITY_SEARCHABLE_FACET = "EntitySearchableFacet";

	@Override
	public List<EntitySummary> findEntities(EntitySearchCriteria criteria) {
		// The caller always gets a list, never null. On failure it holds whatever rows were mapped
		// before the exception.
		List<EntitySummary> entities = new ArrayList<EntitySummary>();
		
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = getReadableDatabase();
			
			StringBuilder sql = new StringBuilder();
			List<String> columns = new ArrayList<String>();		
			// The sort uses the "entity_name" alias from the column list, so renaming that alias
			// breaks the ORDER BY. Nearby searches replace this sort.
			String sortColumn = "entity_name";
			
			Collections.addAll(columns, "a.remote_id", "a.name as entity_name", "a.entity_type_id", "a.business_status_id", "a.hours", "a.hours_typ_id",
					"a.disp_fmt_hours_id", "a.calc_open_today", "a.calc_open_trip_dates", "a.calc_todays_hours_date", "a.calc_todays_hours", "a.calc_todays_hours_description",
					"a.calc_todays_hours_typ_id", "a.calc_todays_hours_def_typ_id", "a.calc_next_hours_description", "a.calc_next_hours_trip_dates_description", "b.et_name as entity_type_name",
					"a.geo_latitude", "a.geo_longitude", "y.ts_name as subregion_name", "z.tr_name as region_name");
			
			// Outer joins keep entities that have no type or subregion; those name columns come
			// back null. The region is reached only through the subregion, so an entity without a
			// subregion also has no region name.
			sql.append(TABLE_ENTITY
					+ " a LEFT OUTER JOIN "
					+ TABLE_ENTITY_TYPE
					+ " b ON b.et_id = a.entity_type_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_SUBREGION
					+ " y ON y.ts_id = a.travel_subregion_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_REGION
					+ " z ON z.tr_id = y.ts_travel_region_id ");
			
			String selector = null;
			String[] selectionArgs = null;
			
			boolean findNearby = false;
			LatLng searchCoordinates = null;
			double milesRadius = 0;
			String limit = null;
			
			// With null criteria there is no WHERE clause and every entity is returned, sorted by
			// name.
			if (criteria != null) {
				StringBuilder whereClause = new StringBuilder();
				List<Object> whereArgs = new ArrayList<Object>();
				
				if (criteria.getSearchableFacetId() != null) {
					sql.append(" INNER JOIN " + TABLE_ENTITY_SEARCHABLE_FACET + " c ON c.entity_id = a.remote_id AND c.searchable_facet_id = ?");
					whereArgs.add(criteria.getSearchableFacetId());
				}
				
				if (criteria.getSearchableTagIds() != null && criteria.getSearchableTagIds().size() > 0) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.remote_id IN (select distinct sf.entity_id from EntitySearchableFacet sf");
					
					for (String searchableTagId : criteria.getSearchableTagIds()) {
						whereClause.append(" INNER JOIN EntitySearchableFacetTag sft1 ON sf.id = sft1.entity_searchable_facet_id AND sft1.searchable_tag_id = ?");
						whereArgs.add(searchableTagId);
					}
					
					whereClause.append(")");
				}
				
				if (criteria.isFindNearby()) {
					// Sorting by the squared difference gives the same order as sorting by its
					// square root, so SQL needs no sqrt. The difference is in raw degrees, so this
					// only orders rows roughly; the exact distance in miles is computed per row
					// below. For a search at (10, 20) and an entity at (13, 24), partial_distance
					// is 9 + 16 = 25.
					sortColumn = "partial_distance asc";
					
					// Add in some partial calculations so that we can use the basic distance formulas (something like "a^2 + b^2 = c^2") in SQL.
					columns.add("((? - a.geo_latitude) * (? - a.geo_latitude) + (? - a.geo_longitude) * (? - a.geo_longitude)) AS partial_distance");
					
					// A null nearby latitude or longitude throws here. The exception is caught
					// below, and an empty list is returned.
					String latitudeString = criteria.getFindNearbyLatitude().toString();
					String longitudeString = criteria.getFindNearbyLongitude().toString();
					
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					// Rows without coordinates are excluded because the loop builds a LatLng from
					// both values.
					whereClause.append("a.geo_latitude IS NOT NULL AND a.geo_longitude IS NOT NULL");
					
					Collections.addAll(whereArgs, latitudeString, latitudeString, longitudeString, longitudeString);
					
					// The limit is applied in SQL before the radius filter, so the result can hold
					// fewer rows than the limit.
					limit = String.valueOf(criteria.getFindNearbyRecordLimit());
					
					findNearby = true;
					searchCoordinates = new LatLng(criteria.getFindNearbyLatitude(), criteria.getFindNearbyLongitude());
					milesRadius = criteria.getFindNearbyMilesRadius();
				}
				
				if (criteria.getEntityTypeIds() != null && criteria.getEntityTypeIds().size() > 0) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.entity_type_id IN (?)");
					whereArgs.add(TextUtils.join(", ", criteria.getEntityTypeIds()));
				}
				
				if (criteria.getTravelSubregionId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.travel_subregion_id = ?");
					whereArgs.add(criteria.getTravelSubregionId());
				}
				
				if (criteria.getBusinessStatusIds() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}

					// The clause gets one placeholder per business status id.
					whereClause.append("a.business_status_id IN (" + makePlaceholders(criteria.getBusinessStatusIds().size()) + ")");
					whereArgs.addAll(criteria.getBusinessStatusIds());
				}
				
				if (criteria.getParentEntityRemoteId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					
					whereClause.append("a.parent_remote_id = ?");
					whereArgs.add(criteria.getParentEntityRemoteId().toString());
				}

				// With no arguments, selectionArgs stays null.
				if (whereArgs.size() > 0) {
					selectionArgs = whereArgs.toArray(new String[0]);
				}

				if (whereClause.length() > 0) {
					selector = whereClause.toString();
				}
			}

			cursor = database.query(sql.toString(), columns.toArray(new String[0]), selector, selectionArgs, null, null, sortColumn, limit);

			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				if (findNearby) {
					Double latitude = getDoubleColumn(cursor, "geo_latitude");
					Double longitude = getDoubleColumn(cursor, "geo_longitude");
					LatLng entityCoordinates = new LatLng(latitude, longitude);
					
					double distanceInMiles = LatLngTool.distance(searchCoordinates, entityCoordinates, LengthUnit.MILE);
					// The radius is inclusive. A distance is set only in nearby mode.
					if (distanceInMiles <= milesRadius) {
						EntitySummary e = mapToEntitySummary(cursor);
						e.setDistance(distanceInMiles);
						entities.add(e);
					}
				} else {
					EntitySummary e = mapToEntitySummary(cursor);
					entities.add(e);
				}

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entities.", e);
		} finally {
			// The cursor is closed before the database it reads from.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}

		return entities;
	}

	@Override
	public List<EntitySummary> findRelatedEntities(RelatedEntitySearchCriteria criteria) {
		List<EntitySummary> entities = new ArrayList<EntitySummary>();
		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			database = getReadableDatabase();

			StringBuilder sql = new StringBuilder();
			List<String> columns = new ArrayList<String>();
			String selector = null;
			String[] selectionArgs = null;

			Collections.addAll(columns, "a.remote_id", "a.name as entity_name", "a.entity_type_id", "a.description",
					"a.disp_fmt_hours_id", "b.et_name as entity_type_name", "a.geo_latitude",
					"a.geo_longitude", "y.ts_name as subregion_name", "z.tr_name as region_name", "a.rel1_typ_id");

			sql.append(TABLE_ENTITY
					+ " a LEFT OUTER JOIN "
					+ TABLE_ENTITY_TYPE
					+ " b ON b.et_id = a.entity_type_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_SUBREGION
					+ " y ON y.ts_id = a.travel_subregion_id ");

			sql.append("LEFT OUTER JOIN "
					+ TABLE_TRAVEL_REGION
					+ " z ON z.tr_id = y.ts_travel_region_id ");

			if (criteria != null) {
				StringBuilder whereClause = new StringBuilder();
				List<Object> whereArgs = new ArrayList<Object>();
				
				StringBuilder orConditions = new StringBuilder();

				// Find child entities and entities related to this entity.
				if (criteria.getEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("a.parent_remote_id = ?");
					// The same id is bound twice, once for each placeholder.
					whereArgs.add(criteria.getEntityId().toString());
					
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("(a.rel1_entity_id = ?)");
					whereArgs.add(criteria.getEntityId().toString());
				}

				// Find parent from child entity.
				if (criteria.getParentEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("a.remote_id = ?");
					whereArgs.add(criteria.getParentEntityId().toString());
				}
				
				// Find related entity from entity.
				if (criteria.getRelatedEntityId() != null) {
					if (orConditions.length() > 0) {
						orConditions.append(" or ");
					}
					orConditions.append("(a.remote_id = ?)");
					whereArgs.add(criteria.getRelatedEntityId().toString());
				}
				
				// The parentheses make the AND conditions below apply to every OR alternative.
				// Without them AND binds tighter and would filter only the last alternative.
				if (orConditions.length() > 0) {
					whereClause.append("(");
					whereClause.append(orConditions.toString());
					whereClause.append(")");
				}
				
				if (criteria.getEntityId() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}
					// Excludes the source entity itself from its own related results.
					whereClause.append("a.remote_id <> ?");
					whereArgs.add(criteria.getEntityId().toString());
				}
				
				if (criteria.getBusinessStatusIds() != null) {
					if (whereClause.length() > 0) {
						whereClause.append(" and ");
					}

					whereClause.append("a.business_status_id IN (" + makePlaceholders(criteria.getBusinessStatusIds().size()) + ")");
					whereArgs.addAll(criteria.getBusinessStatusIds());
				}

				if (whereArgs.size() > 0) {
					selectionArgs = whereArgs.toArray(new String[0]);
				}

				if (whereClause.length() > 0) {
					selector = whereClause.toString();
				}
			}

			// There is no limit here, and results are ordered by name.
			cursor = database.query(sql.toString(),
					columns.toArray(new String[0]), selector, selectionArgs, null, null, "entity_name", null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				EntitySummary e = mapToEntitySummary(cursor);

				entities.add(e);

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the related entities.", e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}

		return entities;
	}

}
