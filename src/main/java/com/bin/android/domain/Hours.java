/*
 * Describes one block of opening hours for an entity or one of its events, classified by an hours
 * type and a definition type and tied either to a holiday or to a date or date range. The is*
 * predicates combine the definition type with whether a holiday or hoursDate is present,
 * delegating date checks to Holiday.dateMatches or to this class's own dateMatches.
 * calcLastHoursDate gives the final date the block applies to, and matchesEntityOrEvent filters
 * blocks by remote entity id and event id.
 */
package com.bin.android.domain;

import android.util.Log;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursType;

import java.text.ParseException;

public class Hours {

	/**
	 * Log tag used when calcLastHoursDate fails to parse a date.
	 */
	private static final String TAG = Hours.class.getName();

	private Long id;
	private Entity entity;
	private EntityEvent entityEvent;
	private Holiday holiday;
	private HoursType hoursType;
	private HoursDefinitionType hoursDefinitionType;
	private String hours;
	private Integer sequence;
	/**
	 * Either a single date or two dates joined by a dash, each parsed with CalendarDate.parseDate.
	 */
	private String hoursDate;
	private String shortDescription;

	public Hours(){

	}

	public Hours(Long id) {
		setId(id);
	}

	public Hours(String id) {
		this(Long.valueOf(id));
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Entity getEntity() {
		return entity;
	}
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	public Integer getSequence() {
		return sequence;
	}
	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public String formatProvider() {
		String result = null;

		if (getEntity() != null) {
			result = getEntity().getName();
		}

		return result;
	}

	public EntityEvent getEntityEvent() {
		return entityEvent;
	}

	public void setEntityEvent(EntityEvent entityEvent) {
		this.entityEvent = entityEvent;
	}

	public Holiday getHoliday() {
		return holiday;
	}

	public void setHoliday(Holiday holiday) {
		this.holiday = holiday;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public HoursType getHoursType() {
		return hoursType;
	}

	public void setHoursType(HoursType hoursType) {
		this.hoursType = hoursType;
	}

	public HoursDefinitionType getHoursDefinitionType() {
		return hoursDefinitionType;
	}

	public void setHoursDefinitionType(HoursDefinitionType hoursDefinitionType) {
		this.hoursDefinitionType = hoursDefinitionType;
	}

	public String getHoursDate() {
		return hoursDate;
	}

	public void setHoursDate(String hoursDate) {
		this.hoursDate = hoursDate;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * A closure with neither a holiday nor a date is not bound to any particular day.
	 */
	public boolean isTemporaryClosureUntilFurtherNotice(){
		return (HoursDefinitionType.TMP_CLOSURE.equals(getHoursDefinitionType()) && getHoliday() == null && getHoursDate() == null);
	}

	/**
	 * Unlike the specific-date predicates, this ignores hoursDate; a holiday set alongside a date
	 * is judged by the holiday alone.
	 */
	public boolean isTemporaryClosureForHoliday(CalendarDate calendarDate){
		return (HoursDefinitionType.TMP_CLOSURE.equals(getHoursDefinitionType()) && getHoliday() != null ) ? getHoliday().dateMatches(calendarDate) :false;
	}

	public boolean isAlternateHoursForHoliday(CalendarDate calendarDate){
		return (HoursDefinitionType.ALT_HOURS.equals(getHoursDefinitionType()) && getHoliday() != null )  ? getHoliday().dateMatches(calendarDate) :false;
	}

	public boolean isRegularHoursForHoliday(CalendarDate calendarDate){
		return (HoursDefinitionType.HOL_OPEN.equals(getHoursDefinitionType()) && getHoliday() != null )  ? getHoliday().dateMatches(calendarDate) :false;
	}

	public boolean isTemporaryClosureForSpecificDates(CalendarDate calendarDate){
		return (HoursDefinitionType.TMP_CLOSURE.equals(getHoursDefinitionType()) && getHoliday() == null && getHoursDate() != null)  ? dateMatches(calendarDate) :false;
	}

	public boolean isAlternateHoursForSpecificDates(CalendarDate calendarDate){
		return (HoursDefinitionType.ALT_HOURS.equals(getHoursDefinitionType()) && getHoliday() == null && getHoursDate() != null)  ? dateMatches(calendarDate) :false;
	}

	/**
	 * Splits at the first dash found after position 0: 01/02/2024 - 01/05/2024 yields a start and
	 * end tested with isBetween, while a lone date must equal the argument. Any parse failure
	 * prints the stack trace and leaves the result false.
	 */
	public boolean dateMatches(CalendarDate calendarDate) {
		boolean result = false;

		if( getHoursDate() != null){

			int index = getHoursDate().indexOf("-");

			if (index > 0){

				String startDateStr = getHoursDate().substring(0, index).trim();
				String endDateStr = getHoursDate().substring(index+1).trim();

				try {
					CalendarDate startDate = CalendarDate.parseDate(startDateStr);
					CalendarDate endDate = CalendarDate.parseDate(endDateStr);
					result = calendarDate.isBetween(startDate, endDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				try {
					CalendarDate startDate = CalendarDate.parseDate(getHoursDate());
					result = calendarDate.equals(startDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}

		return result;
	}

	/**
	 * hoursDate takes precedence over the holiday: a range gives its end date, a single date gives
	 * itself, and only with no hoursDate is the holiday's own date used. Parse failures are logged
	 * and give null.
	 */
	public CalendarDate calcLastHoursDate() {
		CalendarDate result = null;

		if( getHoursDate() != null){

			int index = getHoursDate().indexOf("-");

			if (index > 0){

				String endDateStr = getHoursDate().substring(index+1).trim();

				try {
					result = CalendarDate.parseDate(endDateStr);
				} catch (ParseException e) {
					Log.e(TAG, "Problems calculating the last hours date", e);
				}

			} else {
				try {
					result = CalendarDate.parseDate(getHoursDate());
				} catch (ParseException e) {
					Log.e(TAG, "Problems calculating the last hours date", e);
				}
			}

		} else if (getHoliday() != null){

			result = getHoliday().determineHolidayDate();

		}

		return result;
	}

	/**
	 * A null entityId never matches. With no eventId, only entity-level hours (no event) of that
	 * entity match. With an eventId, entity-level hours of the entity still match, while
	 * event-level hours must match both ids; e.g. entity 5 with event 9 accepts hours for entity 5
	 * with no event or with event 9.
	 */
	public boolean matchesEntityOrEvent(Long entityId, Long eventId) {

		boolean matches = false;
		if (entityId != null){
			if (eventId == null) {
				if (getEntity() != null && getEntityEvent() == null) {
					matches = getEntity().getRemoteId().equals(entityId);
				}
			} else {
				if (getEntityEvent() == null) {
					if (getEntity() != null) {
						matches = getEntity().getRemoteId().equals(entityId);
					}
				} else {
					matches = (getEntity() != null && getEntity().getRemoteId().equals(entityId)) && getEntityEvent().getId().equals(eventId);
				}
			}
		}

		return matches;

	}



}
