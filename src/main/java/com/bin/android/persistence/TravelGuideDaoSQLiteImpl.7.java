package com.bin.android.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityIdentifier;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.EntitySync;
import com.bin.android.domain.PromoSource;
import com.bin.android.domain.PromoSourceSync;
import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.DisplayFormatHours;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TaggableObjectSearchResult;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;
import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the TravelGuideDao that utilizes 
 * sqlite to store and query the content for the app.
 */
public class TravelGuideDaoSQLiteImpl extends SQLiteOpenHelper implements TravelGuideDao {
	private static String TABLE_ENTITY = "Entity";	
	private static String[] ENTITY_IDENTIFIER_COLUMNS;	
	private static final String TAG;	
	

	/**
	 * Given a particular criteria, see if there is any results.  This will switch
	 * based on the TaggableObjectSearchCriteria to see if there is anything that
	 * matches based on the criteria values.
	 * @param taggableObjectSearchCriteria The criteria to use to perform the search.
	 */
	@Override
	public TaggableObjectSearchResult findTaggableObjects(TaggableObjectSearchCriteria taggableObjectSearchCriteria) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		TaggableObjectSearchResult searchResult = new TaggableObjectSearchResult();
		
		try {
			db = this.getReadableDatabase();					
			
			List<String> queryArgs = new ArrayList<String>();
			// The builder fills queryArgs with the bind values for the placeholders it writes into
			// the SQL. The list order must match the placeholder order.
			String sql = this.buildTaggableObjectSearchSql(taggableObjectSearchCriteria, queryArgs);
			
			Log.d(TAG, sql);
			
			// When there are no bind values, rawQuery is given null instead of an empty array.
			String[] queryArgArray = null;
			
			if(queryArgs.size() > 0) {
				queryArgArray = queryArgs.toArray(new String[]{});
			}
			
			cursor = db.rawQuery(sql.toString(), queryArgArray);
			
			// On an empty cursor isAfterLast is already true, so the loop body never runs and the
			// result stays empty.
			cursor.moveToFirst();
			
			// created lazily from the criteria on the first row that needs it
			LatLng searchLatLng = null;
			
			while(!cursor.isAfterLast())
			{				
				Long id = this.getLongColumn(cursor, "id");
				String name = this.getStringColumn(cursor, "name");
				String entityTypeId = this.getStringColumn(cursor, "type_id");
				String entityTypeName = this.getStringColumn(cursor, "type_name");
				Long entityId = this.getLongColumn(cursor, "entity_id");
				String taggableType = this.getStringColumn(cursor, "taggable_type");
				String subregionName = this.getStringColumn(cursor, "subregion_name");
				String regionName = this.getStringColumn(cursor, "region_name");
				String description = this.getStringColumn(cursor, "description");
				// For events, the owning entity's name comes from the field1 column.
				String entityName = this.getStringColumn(cursor, "field1");
				String businessStatus = this.getStringColumn(cursor, "business_status");
				String priceSummaryName = this.getStringColumn(cursor, "price_summary_name");
				Double priceSummaryPrice = this.getDoubleColumn(cursor, "price_summary_price");
				Boolean priceSummaryPriceIncludesTax = this.getBooleanColumn(cursor, "price_summary_price_includes_tax");
				String priceSummaryFormatted = this.getStringColumn(cursor, "calc_price_summary_formatted");
				String hours = this.getStringColumn(cursor, "hours");
				String hoursTypeString = this.getStringColumn(cursor, "hours_typ_id");
				HoursType hoursType = null;
				
				// Enum columns may be null. They are looked up only when present, and otherwise
				// stay null on the summary.
				if(hoursTypeString != null) {
					hoursType = EnumHelper.lookup(HoursType.class, hoursTypeString);							
				}
				
				String calculatedTodaysHours = this.getStringColumn(cursor, "calc_todays_hours");
				Integer calculatedTodaysHoursStartTime = this.getIntegerColumn(cursor, "calc_todays_hours_start_time");
				Integer calculatedTodaysHoursEndTime = this.getIntegerColumn(cursor, "calc_todays_hours_end_time");
				String calculatedTodaysHoursDate = this.getStringColumn(cursor, "calc_todays_hours_date");
				String calculatedTodaysHoursDescription = this.getStringColumn(cursor, "calc_todays_hours_description");
				String calculatedTodaysHoursTypeString = this.getStringColumn(cursor, "calc_todays_hours_typ_id");
				HoursType calculatedTodaysHoursType = null;
				if(calculatedTodaysHoursTypeString != null) {
					calculatedTodaysHoursType = EnumHelper.lookup(HoursType.class, calculatedTodaysHoursTypeString);					
				}
				Boolean calculatedIsOpenToday = this.getBooleanColumn(cursor, "calc_open_today");
				Boolean calculatedIsOpenTripDates = this.getBooleanColumn(cursor, "calc_open_trip_dates");
				String calculatedTodaysHoursDefinitionTypeId = this.getStringColumn(cursor, "calc_todays_hours_def_typ_id");
				HoursDefinitionType calculatedTodaysHoursDefinitionType = null;
				if(calculatedTodaysHoursDefinitionTypeId != null) {
					calculatedTodaysHoursDefinitionType = EnumHelper.lookup(HoursDefinitionType.class, calculatedTodaysHoursDefinitionTypeId);
				}
				String displayFormatHoursId = this.getStringColumn(cursor, "disp_fmt_hours_id");
				DisplayFormatHours displayFormatHours = null;
				if(displayFormatHoursId != null) {
					displayFormatHours = EnumHelper.lookup(DisplayFormatHours.class, displayFormatHoursId);
				}
				String calculatedNextHoursDescription = this.getStringColumn(cursor, "calc_next_hours_description");
				String calculatedNextHoursForTripDatesDescription = this.getStringColumn(cursor, "calc_next_hours_trip_dates_description");
				
				// valueOf throws on a null or unrecognised taggable_type. The catch below then
				// ends the whole loop, so later rows are not returned.
				TaggableObject.TaggableObjectType taggableObjectType = TaggableObject.TaggableObjectType.valueOf(taggableType);
				
				Double geoLatitude = this.getDoubleColumn(cursor, "geo_latitude");
				Double geoLongitude = this.getDoubleColumn(cursor, "geo_longitude");
				
				boolean outsideMilesRadius = false;
				Double distanceFromSearchLocation = null;
				// The radius limit is applied here in Java, after the query, rather than in the
				// SQL. A nearby search unboxes both coordinate columns, so they must be non-null
				// for every row.
				if(taggableObjectSearchCriteria.isFindNearby()) {					
					LatLng objectLatLng = new LatLng(geoLatitude, geoLongitude);
					if(searchLatLng == null) {
						searchLatLng = new LatLng(taggableObjectSearchCriteria.getFindNearbyLatitude(), taggableObjectSearchCriteria.getFindNearbyLongitude());
					}
					
					// Distance is in miles, so it is compared directly with
					// getFindNearbyMilesRadius. Example: a row 3.2 miles away with a radius of 2.5
					// is dropped.
					distanceFromSearchLocation = LatLngTool.distance(searchLatLng, objectLatLng, LengthUnit.MILE);
					// A null radius means no limit. The distance is still computed and stored on
					// the summary.
					if(taggableObjectSearchCriteria.getFindNearbyMilesRadius() != null && 
					   distanceFromSearchLocation > taggableObjectSearchCriteria.getFindNearbyMilesRadius()) {
						outsideMilesRadius = true;
					}
				}
				
				// Rows outside the radius are skipped, and so are rows whose type is neither
				// ENTITY nor EVENT.
				if(!outsideMilesRadius) {						
					if(TaggableObject.TaggableObjectType.ENTITY.equals(taggableObjectType)) 
					{
						EntitySummary entitySummary = new EntitySummary(id);
						entitySummary.setName(name);
						entitySummary.setEntityTypeId(entityTypeId);
						entitySummary.setEntityTypeName(entityTypeName);
						entitySummary.setRegionName(regionName);
						entitySummary.setSubregionName(subregionName);
						entitySummary.setDescription(description);
						entitySummary.setBusinessStatus(businessStatus);
						entitySummary.setGeoLatitude(geoLatitude);
						entitySummary.setGeoLongitude(geoLongitude);
						// Null unless this is a nearby search.
						entitySummary.setDistance(distanceFromSearchLocation);
						entitySummary.setPriceSummaryName(priceSummaryName);
						entitySummary.setPriceSummaryPrice(priceSummaryPrice);
						entitySummary.setPriceSummaryPriceIncludesTax(priceSummaryPriceIncludesTax);					
						entitySummary.setPriceSummaryFormatted(priceSummaryFormatted);
						entitySummary.setHours(hours);
						entitySummary.setHoursType(hoursType);
						entitySummary.setDisplayFormatHours(displayFormatHours);
						entitySummary.setTodaysHours(calculatedTodaysHours);
						entitySummary.setTodaysHoursStartTime(calculatedTodaysHoursStartTime);
						entitySummary.setTodaysHoursEndTime(calculatedTodaysHoursEndTime);
						entitySummary.setTodaysHoursDate(calculatedTodaysHoursDate);
						entitySummary.setTodaysHoursDefinitionType(calculatedTodaysHoursDefinitionType);
						entitySummary.setTodaysHoursDescription(calculatedTodaysHoursDescription);
						entitySummary.setTodaysHoursType(calculatedTodaysHoursType);
						entitySummary.setNextHoursDescription(calculatedNextHoursDescription);
						entitySummary.setNextHoursForTripDatesDescription(calculatedNextHoursForTripDatesDescription);
						entitySummary.setOpenToday(calculatedIsOpenToday);
						entitySummary.setOpenTripDates(calculatedIsOpenTripDates);
						
						searchResult.addTaggableObject(entitySummary);
					} else if(TaggableObject.TaggableObjectType.EVENT.equals(taggableObjectType)) {
						EntityEventSummary eventSummary = new EntityEventSummary(id);
						eventSummary.setName(name);
						eventSummary.setEventTypeId(entityTypeId);
						eventSummary.setEventTypeName(entityTypeName);
						eventSummary.setEntityId(entityId);
						eventSummary.setEntityName(entityName);
						eventSummary.setRegionName(regionName);
						eventSummary.setSubregionName(subregionName);
						eventSummary.setDescription(description);
						eventSummary.setBusinessStatus(businessStatus);
						eventSummary.setGeoLatitude(geoLatitude);
						eventSummary.setGeoLongitude(geoLongitude);
						eventSummary.setDistance(distanceFromSearchLocation);
						eventSummary.setPriceSummaryName(priceSummaryName);
						eventSummary.setPriceSummaryPrice(priceSummaryPrice);
						eventSummary.setPriceSummaryPriceIncludesTax(priceSummaryPriceIncludesTax);					
						eventSummary.setPriceSummaryFormatted(priceSummaryFormatted);
						eventSummary.setHours(hours);
						eventSummary.setHoursType(hoursType);
						eventSummary.setDisplayFormatHours(displayFormatHours);
						eventSummary.setTodaysHours(calculatedTodaysHours);
						eventSummary.setTodaysHoursStartTime(calculatedTodaysHoursStartTime);
						eventSummary.setTodaysHoursEndTime(calculatedTodaysHoursEndTime);
						eventSummary.setTodaysHoursDate(calculatedTodaysHoursDate);
						eventSummary.setTodaysHoursDefinitionType(calculatedTodaysHoursDefinitionType);
						eventSummary.setTodaysHoursDescription(calculatedTodaysHoursDescription);
						eventSummary.setTodaysHoursType(calculatedTodaysHoursType);
						eventSummary.setNextHoursDescription(calculatedNextHoursDescription);
						eventSummary.setNextHoursForTripDatesDescription(calculatedNextHoursForTripDatesDescription);
						eventSummary.setOpenToday(calculatedIsOpenToday);
						eventSummary.setOpenTripDates(calculatedIsOpenTripDates);
						
						// Set only when an event actually passes the radius filter, not merely
						// when the query returned one.
						searchResult.setEventPresent(true);
						searchResult.addTaggableObject(eventSummary);
					}
				}
				
				cursor.moveToNext();
			}		
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the taggable objects.", e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			// The database is closed after every call, and getReadableDatabase opens it again on
			// the next call.
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return searchResult;
	}
	
	@Override
	public List<EntityIdentifier> findEntityIdentifiers() {
		List<EntityIdentifier> entityIdentifierList = new ArrayList<EntityIdentifier>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();					
			cursor = db.query(TABLE_ENTITY, ENTITY_IDENTIFIER_COLUMNS, null, null, null, null, null);
			cursor.moveToFirst();
			
			while(!cursor.isAfterLast())
			{
				EntityIdentifier entityResult = new EntityIdentifier();
				this.mapToEntityIdentifier(cursor, entityResult);					
				entityIdentifierList.add(entityResult);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem finding the entity identifiers.", e);
		} finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			
			if(db != null && db.isOpen()) {
				db.close();
			}
		}
		
		return entityIdentifierList;
	}
	
	private ContentValues mapToContentValues(PromoSourceSync sync) {				
		ContentValues contentValues = new ContentValues();					
		contentValues.put("pss_id", sync.getId());
		contentValues.put("pss_version", sync.getVersion());
		contentValues.put("pss_status", sync.getStatus());				
		
		return contentValues;						
	}
	
	private ContentValues mapToContentValues(EntitySync sync) {
		ContentValues contentValues = new ContentValues();					
		contentValues.put("es_id", sync.getId());
		contentValues.put("es_version", sync.getVersion());
		contentValues.put("es_status", sync.getStatus());	
		contentValues.put("es_data_status", sync.getDataStatus());
		contentValues.put("es_content_status", sync.getContentStatus());
		
		return contentValues;
	}
	
	private ContentValues mapToContentValues(PromoSource promoSource) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("ps_id", promoSource.getId());
		contentValues.put("ps_version", promoSource.getVersion());
		contentValues.put("ps_name", promoSource.getName());
		contentValues.put("ps_edition", promoSource.getEdition());
		contentValues.put("ps_source_type_id", promoSource.getSourceTypeId());
		
		return contentValues;
	}
	
	/**
	 * Column names here must match the ones read back in findTaggableObjects.
	 */
	private ContentValues mapToContentValues(CalculatedHoursSummary calculatedHoursSummary) {
		ContentValues queryParams = new ContentValues();
		
		queryParams.put("calc_todays_hours", 
				calculatedHoursSummary.getTodaysHours());
		queryParams.put("calc_todays_hours_start_time", 
				calculatedHoursSummary.getTodaysHoursStartTime());
		queryParams.put("calc_todays_hours_end_time", 
				calculatedHoursSummary.getTodaysHoursEndTime());
		queryParams.put("calc_todays_hours_date", 
				calculatedHoursSummary.getTodaysHoursDate());
		queryParams.put("calc_todays_hours_description", 
				calculatedHoursSummary.getTodaysHoursDescription());
		// The two type ids are stored as the enum's toString and are read back through
		// EnumHelper.lookup. When a type is null its key is left out entirely, so an update with
		// these values keeps the stored column unchanged instead of clearing it.
		if(calculatedHoursSummary.getTodaysHoursType() != null) {
			queryParams.put("calc_todays_hours_typ_id", 
					calculatedHoursSummary.getTodaysHoursType().toString());
		}
		if(calculatedHoursSummary.getTodaysHoursDefinitionType() != null) {				
			queryParams.put("calc_todays_hours_def_typ_id", 
					calculatedHoursSummary.getTodaysHoursDefinitionType().toString());
		}
		queryParams.put("calc_next_hours_description", 
				calculatedHoursSummary.getNextHoursDescription());
		queryParams.put("calc_next_hours_trip_dates_description", 
				calculatedHoursSummary.getNextHoursForTripDatesDescription());
		// Booleans are stored through Helper.convertFromBoolean and read back with
		// getBooleanColumn.
		queryParams.put("calc_open_today", 
				Helper.convertFromBoolean(calculatedHoursSummary.isOpenToday()));
		queryParams.put("calc_open_trip_dates", 
				Helper.convertFromBoolean(calculatedHoursSummary.isOpenTripDates()));
		// calc_skip_hours is written here but is not read by findTaggableObjects.
		queryParams.put("calc_skip_hours", Helper.convertFromBoolean(calculatedHoursSummary.getSkipHoursCalc()));
		
		return queryParams;
	}
	
	private ContentValues mapToContentValues(EntityPromo entityPromo) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("ep_id", entityPromo.getId());
		contentValues.put("ep_short_description", entityPromo.getShortDescription());
		contentValues.put("ep_long_description", entityPromo.getLongDescription());
		contentValues.put("ep_terms_conditions", entityPromo.getTermsConditions());
		contentValues.put("ep_instructions", entityPromo.getInstructions());
		contentValues.put("ep_publication_page", entityPromo.getPublicationPage());
		contentValues.put("ep_seq", entityPromo.getSequence());
		contentValues.put("ep_effective_date", entityPromo.getEffectiveDate());
		contentValues.put("ep_expiration_date", entityPromo.getExpirationDate());
		contentValues.put("ep_website_url", entityPromo.getWebsiteUrl());
		contentValues.put("ep_code", entityPromo.getCode());
		// The entity and content references are stored by remote id, while promo type and promo
		// source are stored by id. Each key is written only when its reference is present.
		if(entityPromo.getEntity() != null) {
			contentValues.put("ep_entity_remote_id", entityPromo.getEntity().getRemoteId());
		}
		if(entityPromo.getPromoType() != null) {
			contentValues.put("ep_promo_type_id", entityPromo.getPromoType().getId());
		}
		if(entityPromo.getPromoSource() != null) {
			contentValues.put("ep_promo_source_id", entityPromo.getPromoSource().getId());
		}
		if(entityPromo.getContent() != null) {
			contentValues.put("ep_content_id", entityPromo.getContent().getRemoteId());
		}						
		
		return contentValues;
	}
	
	/**
	 * Delegates to the two-argument overload, which fills the fresh ContentValues.
	 */
	private ContentValues mapToContentValues(Entity entity) {
		ContentValues contentValues = new ContentValues();
		this.mapToContentValues(entity, contentValues);
		
		return contentValues;
	}
}
