package com.bin.android.shared;

import android.util.Log;

import com.bin.android.domain.CalculatedHoursSummary;
import com.bin.android.domain.Hours;
import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursClosuresImpl;
import com.nordelor.util.tg.hours.CommonHoursNextHoursResult;
import com.nordelor.util.tg.hours.DailyHours;
import com.nordelor.util.tg.hours.EntityHours;
import com.nordelor.util.tg.hours.HoursDefinitionType;
import com.nordelor.util.tg.hours.HoursStatus;
import com.nordelor.util.tg.hours.HoursType;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.Time;
import com.nordelor.util.tg.hours.date.DateDue;
import com.nordelor.util.tg.hours.date.DateSpecificHours;
import com.nordelor.util.tg.hours.date.DateSpecificHoursTense;
import com.nordelor.util.tg.hours.tour.DailyTours;
import com.nordelor.util.tg.hours.tour.ScheduleEntry;
import com.nordelor.util.tg.hours.tour.TourSchedule;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * Contains functions for dealing with hours.
 */
public class HoursHelper {
	
	private static final String LOG_TAG = "nordelor.HoursHelper";

	/**
	 * Calculates today's hours.
	 * @param hoursSummary
	 * @param closures
	 * @param todaysDate
	 */
	public static void calculateTodaysHours(CalculatedHoursSummary hoursSummary, List<Hours> closures, CalendarDate todaysDate) {
		// Blow away anything that may have previously been calculated.
		hoursSummary.setTodaysHours(null);
		// Every today-field is cleared first, so a step that sets only some of them leaves the
		// rest null rather than stale. A temporary closure, for example, sets no hours or type.
		hoursSummary.setTodaysHoursDefinitionType(null);
		hoursSummary.setTodaysHoursDescription(null);
		hoursSummary.setTodaysHoursType(null);
		// The date is stored so formatHours can tell whether these results still belong to the
		// current day; once it no longer matches, formatHours returns null.
		hoursSummary.setTodaysHoursDate(todaysDate.toString());
		// Start with the temporary closures.
		if (!HoursHelper.analyzeTemporaryClosures(hoursSummary.getEntityId(), hoursSummary.getEventId(), todaysDate, closures, hoursSummary)) {
			// Next, the alternate hours for the holiday.
			if (!HoursHelper.analyzeAlternateHours(hoursSummary.getEntityId(), hoursSummary.getEventId(), todaysDate, closures, hoursSummary)) {
				// Next, let's see if there is a holiday where they are opened for a holiday.
				if (!HoursHelper.analyzeRegularHoursOpenForHoliday(hoursSummary.getEntityId(), hoursSummary.getEventId(), hoursSummary.getHours(), hoursSummary.getHoursType(), todaysDate, closures, hoursSummary)) {
					// If none of the above occurred, we can default today's hours to the hours.
					hoursSummary.setTodaysHours(hoursSummary.getHours());
					// Fallback when no closure entry matched: only the regular hours and type are
					// copied, so the description and definition type stay null.
					hoursSummary.setTodaysHoursType(hoursSummary.getHoursType());
				}
			}
		}		
	}
	
	/**
	 * Checks to see if the entity/event (based on the IDs passed) have a temporary closure.
	 * @param entityId
	 * @param eventId
	 * @param todaysDate
	 * @param closures
	 * @param hoursSummary
	 * @return
	 */
	protected static boolean analyzeTemporaryClosures(Long entityId, Long eventId, CalendarDate todaysDate, List<Hours> closures, CalculatedHoursSummary hoursSummary) {
		// Null closures means no closure. Only the first matching entry in list order counts, and
		// it sets no hours or type. Within one entry, until-further-notice is tested before
		// holiday and specific dates, but an earlier entry of any kind wins over a later one.
		boolean returnValue = false;
		if (closures != null) {
			for (Hours hours : closures) {
				if (hours.matchesEntityOrEvent(entityId, eventId)) {
					if (hours.isTemporaryClosureUntilFurtherNotice()) {
						hoursSummary.setTodaysHoursDefinitionType(hours.getHoursDefinitionType());
						if (hours.getShortDescription() != null) {
							hoursSummary.setTodaysHoursDescription("Temporarily Closed (" + hours.getShortDescription() + ")");
						} else {
							hoursSummary.setTodaysHoursDescription("Temporarily Closed (Until Further Notice)");
						}
						returnValue = true;
						break;
					}
					else if (hours.isTemporaryClosureForHoliday(todaysDate)) {
						hoursSummary.setTodaysHoursDefinitionType(hours.getHoursDefinitionType());
						// A holiday closure must carry a holiday here, since its name is read
						// without a check.
						hoursSummary.setTodaysHoursDescription("Temporarily Closed (" + hours.getHoliday().getName() + ")");
						returnValue = true;
						break;
					} 
					else if (hours.isTemporaryClosureForSpecificDates(todaysDate)) {
						hoursSummary.setTodaysHoursDefinitionType(hours.getHoursDefinitionType());
						if (hours.getShortDescription() != null) {
							hoursSummary.setTodaysHoursDescription("Temporarily Closed (" + hours.getShortDescription() + ")");
						} else {
							hoursSummary.setTodaysHoursDescription("Temporarily Closed");
						}
						returnValue = true;
						break;
					}
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Finds the temporary closure of the entity/event (based on the IDs passed), if any.
	 * @param entityId
	 * @param eventId
	 * @param todaysDate
	 * @param closures
	 * @return
	 */
	protected static Hours findTemporaryClosures(Long entityId, Long eventId, CalendarDate todaysDate, List<Hours> closures) {
		// Uses the same matching rules and list order as analyzeTemporaryClosures, but returns the
		// entry itself so callers can test its kind or end date. Returns null when nothing matches
		// or closures is null.
		Hours closure = null;
		if (closures != null) {
			for (Hours hours : closures) {
				if (hours.matchesEntityOrEvent(entityId, eventId)) {
					if (hours.isTemporaryClosureUntilFurtherNotice() || hours.isTemporaryClosureForHoliday(todaysDate) || hours.isTemporaryClosureForSpecificDates(todaysDate)) {
						closure = hours;
						break;
					}
				}
			}
		}
		
		return closure;
	}
	
	/**
	 * Checks to see if the entity/event (based on the IDs passed) have alternate hours defined for the holiday.
	 * @param entityId
	 * @param eventId
	 * @param todaysDate
	 * @param closures
	 * @param hoursSummary
	 * @return
	 */
	protected static boolean analyzeAlternateHours(Long entityId, Long eventId, CalendarDate todaysDate, List<Hours> closures, CalculatedHoursSummary hoursSummary) {
		// Holiday alternate hours are tested before specific-date alternate hours on each entry,
		// and the first matching entry in list order wins. The entry's hours and type replace
		// today's regular hours.
		boolean returnValue = false;
		if (closures != null) {
			for (Hours hours : closures) {
				if (hours.matchesEntityOrEvent(entityId, eventId)) {
					if (hours.isAlternateHoursForHoliday(todaysDate)) {
						hoursSummary.setTodaysHoursDefinitionType(hours.getHoursDefinitionType());
						hoursSummary.setTodaysHours(hours.getHours());
						hoursSummary.setTodaysHoursType(hours.getHoursType());
						hoursSummary.setTodaysHoursDescription(hours.getHoliday().getName());
						returnValue = true;
						break;
					} 
					else if (hours.isAlternateHoursForSpecificDates(todaysDate)) {
						hoursSummary.setTodaysHoursDefinitionType(hours.getHoursDefinitionType());
						hoursSummary.setTodaysHours(hours.getHours());
						hoursSummary.setTodaysHoursType(hours.getHoursType());
						// A null short description leaves today's description null.
						hoursSummary.setTodaysHoursDescription(hours.getShortDescription());
						returnValue = true;
						break;
					}
				}
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Gets the alternate hours defined for the entity/event passed in.
	 * @param entityId
	 * @param eventId
	 * @param todaysDate
	 * @param closures
	 * @return
	 */
	protected static Hours findAlternateHours(Long entityId, Long eventId, CalendarDate todaysDate, List<Hours> closures) {
		// Uses the same tests and order as analyzeAlternateHours, but returns the entry instead of
		// filling the summary.
		Hours returnHours = null;
		if (closures != null) {
			for (Hours hours : closures) {
				if (hours.matchesEntityOrEvent(entityId, eventId)) {
					if (hours.isAlternateHoursForHoliday(todaysDate) || hours.isAlternateHoursForSpecificDates(todaysDate)) {
						returnHours = hours;
						break;
					}
				}
			}
		}
		
		return returnHours;
	
	}
	
	/**
	 * Checks to see if the entity/event is open with its regular hours for the holiday (based on the IDs passed).
	 * @param entityId
	 * @param eventId
	 * @param hours
	 * @param hoursType
	 * @param todaysDate
	 * @param closures
	 * @param hoursSummary
	 * @return
	 */
	protected static boolean analyzeRegularHoursOpenForHoliday(Long entityId, Long eventId, String hours, HoursType hoursType, CalendarDate todaysDate, List<Hours> closures, CalculatedHoursSummary hoursSummary) {
		// The regular hours passed in are kept; only the definition type and the holiday name come
		// from the matching entry. The formatters append that name in parentheses after the
		// status.
		if (closures != null) {
			for (Hours closure : closures) {
				if (closure.matchesEntityOrEvent(entityId, eventId)) {
					if (closure.isRegularHoursForHoliday(todaysDate)) {
						hoursSummary.setTodaysHoursDefinitionType(closure.getHoursDefinitionType());
						hoursSummary.setTodaysHours(hours);
						hoursSummary.setTodaysHoursType(hoursType);
						hoursSummary.setTodaysHoursDescription(closure.getHoliday().getName());
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Calculates the next hours in the data type to be used by the web server.  In
	 * this case it is description.
	 * @param hoursSummary
	 * @param closures
	 * @param todaysDate
	 */
	public static void calculateNextHours(CalculatedHoursSummary hoursSummary, List<Hours> closures, CalendarDate todaysDate) {
		// Cleared first, so a parse failure, an unlisted hours type or three unsuccessful tries
		// leave nothing from an earlier run.
		hoursSummary.setNextHoursDescription(null);
		CommonHours hours = null;
		if (hoursSummary.getHours() != null) {
			try {
				if (HoursType.DATE.equals(hoursSummary.getHoursType())) {
					hours = DateSpecificHours.parseDateSpecificHours(hoursSummary.getHours());
				}
				else if (HoursType.DATE_DUE.equals(hoursSummary.getHoursType())) {
					hours = DateDue.parseDateDue(hoursSummary.getHours());
				}
				else if (HoursType.TOUR.equals(hoursSummary.getHoursType())) {
					hours = TourSchedule.parseSchedule(hoursSummary.getHours());
				}
				else if (HoursType.ENTITY.equals(hoursSummary.getHoursType())) {
					hours = EntityHours.parseEntityHours(hoursSummary.getHours());
				}
			} catch (ParseException e) {
				// A parse failure is logged and treated as having no hours, so the description
				// stays null.
				Log.e(LOG_TAG, "Problems parsing the hours - " + hoursSummary.getHours(), e);
			}
		}
		if (hours != null) {
			boolean foundHours = false;
			// At most three tries, and each searches from the day after nextDate, so today is
			// never picked as the next hours. If calcNextHours returns null, the next try simply
			// starts one day later. After a dated closure, nextDate jumps to calcLastHoursDate,
			// and the following try starts the day after that.
			CalendarDate nextDate = todaysDate;
			// Don't check more than 3 times.
			int dayCount = 0;
			while (!foundHours && dayCount < 3) {
				dayCount++;
				// Calculate the next day to check
				nextDate = nextDate.calcNextDay();
				// Calculate the next hours
				CommonHoursNextHoursResult nextHoursResult = hours.calcNextHours(nextDate);
				if (nextHoursResult != null) {
					// Set the date so we don't have to hunt for it in the detailed response (entity).
					nextDate = nextHoursResult.getDate();
					// See if there is a temporary closure for these hours.
					Hours foundClosure = HoursHelper.findTemporaryClosures(hoursSummary.getEntityId(), hoursSummary.getEventId(), nextHoursResult.getDate(), closures);
					// If no closures, we can display the hours.
					if (foundClosure == null) {
						// Alternate hours on that date replace the computed description with the
						// raw alternate hours string.
						Hours foundHoursHoliday = HoursHelper.findAlternateHours(hoursSummary.getEntityId(), hoursSummary.getEventId(), nextDate, closures);
						if (foundHoursHoliday == null) {
							hoursSummary.setNextHoursDescription(nextHoursResult.getDescription());
						}
						else {
							hoursSummary.setNextHoursDescription(foundHoursHoliday.getHours());
						}
						foundHours = true;
					}
					else {
						// If the hours aren't displayed, same as above, skip forward if possible to find the next hours.
						if (foundClosure.isTemporaryClosureUntilFurtherNotice()) {
							hoursSummary.setNextHoursDescription("Temporarily Closed (Until Further Notice)");
							foundHours = true;
						}
						else {
							nextDate = foundClosure.calcLastHoursDate();
						}
					}
				}
			}
		}
	}

	/**
	 * Calculates the next hours for trip dates (b/c for trips you want to start searching on the arrival date not the day after the 
	 * arrival date) in the data type to be used by the web server.  In this case it is description.
	 * @param hoursSummary
	 * @param closures
	 * @param todaysDate
	 */
	public static void calculateNextHoursForTripDates(CalculatedHoursSummary hoursSummary, List<Hours> closures, CalendarDate todaysDate) {
		// Same as calculateNextHours, except the first try searches from todaysDate itself. The
		// result goes to its own field, so the two calculations never overwrite each other.
		hoursSummary.setNextHoursForTripDatesDescription(null);
		CommonHours hours = null;
		if (hoursSummary.getHours() != null) {
			try {
				if (HoursType.DATE.equals(hoursSummary.getHoursType())) {
					hours = DateSpecificHours.parseDateSpecificHours(hoursSummary.getHours());
				}
				else if (HoursType.DATE_DUE.equals(hoursSummary.getHoursType())) {
					hours = DateDue.parseDateDue(hoursSummary.getHours());
				}
				else if (HoursType.TOUR.equals(hoursSummary.getHoursType())) {
					hours = TourSchedule.parseSchedule(hoursSummary.getHours());
				}
				else if (HoursType.ENTITY.equals(hoursSummary.getHoursType())) {
					hours = EntityHours.parseEntityHours(hoursSummary.getHours());
				}
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours - " + hoursSummary.getHours(), e);
			}
		}
		if (hours != null) {
			boolean foundHours = false;
			CalendarDate nextDate = todaysDate;
			// Don't check more than 3 times.
			int dayCount = 0;
			while (!foundHours && dayCount < 3) {
				dayCount++;
				// Calculate the next day to check, if this is not the first iteration.
				if (dayCount > 1) {
					nextDate = nextDate.calcNextDay();
				}
				// Calculate the next hours
				CommonHoursNextHoursResult nextHoursResult = hours.calcNextHours(nextDate);
				if (nextHoursResult != null) {
					// Set the date so we don't have to hunt for it in the detailed response (entity).
					nextDate = nextHoursResult.getDate();
					// See if there is a temporary closure for these hours.
					Hours foundClosure = HoursHelper.findTemporaryClosures(hoursSummary.getEntityId(), hoursSummary.getEventId(), nextHoursResult.getDate(), closures);
					// If no closures, we can display the hours.
					if (foundClosure == null) {
						Hours foundHoursHoliday = HoursHelper.findAlternateHours(hoursSummary.getEntityId(), hoursSummary.getEventId(), nextDate, closures);
						if (foundHoursHoliday == null) {
							hoursSummary.setNextHoursForTripDatesDescription(nextHoursResult.getDescription());
						}
						else {
							hoursSummary.setNextHoursForTripDatesDescription(foundHoursHoliday.getHours());
						}
						foundHours = true;
					}
					else {
						// If the hours aren't displayed, same as above, skip forward if possible to find the next hours.
						if (foundClosure.isTemporaryClosureUntilFurtherNotice()) {
							hoursSummary.setNextHoursForTripDatesDescription("Temporarily Closed (Until Further Notice)");
							foundHours = true;
						}
						else {
							nextDate = foundClosure.calcLastHoursDate();
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Formats the hours into a displayable string.
	 * @param hoursSummary
	 * @param todaysDateTime
	 * @param includeHours
	 * @return
	 */
	public static String formatHours(CalculatedHoursSummary hoursSummary, CalendarDateTime todaysDateTime, boolean includeHours) {
		// Returns null when the stored date is missing, unparsable or not the date of
		// todaysDateTime, so calculateTodaysHours must have run for the current day first.
		String formattedHours = null;
		CalendarDate todaysHoursDate = null;
		try {
			if (hoursSummary.getTodaysHoursDate() != null) {
				todaysHoursDate = CalendarDate.parseDate(hoursSummary.getTodaysHoursDate());
			}
		} catch (ParseException e) {
			Log.e(LOG_TAG, "Problems parsing the date - " + hoursSummary.getTodaysHoursDate(), e);
		}
		if (todaysHoursDate != null && todaysDateTime != null && todaysHoursDate.equals(todaysDateTime.getDate())) {
			// A temporary closure overrides any hours type, and with no description it falls back
			// to fixed text.
			if (HoursDefinitionType.TMP_CLOSURE.equals(hoursSummary.getTodaysHoursDefinitionType())) {
				formattedHours = (hoursSummary.getTodaysHoursDescription() != null ? hoursSummary.getTodaysHoursDescription() : "Closed Today");
			}
			else if (hoursSummary.getTodaysHoursType() != null && hoursSummary.getTodaysHours() != null) {
				switch (hoursSummary.getTodaysHoursType()) {
				case ENTITY:
					formattedHours = formatHoursEntity(hoursSummary, todaysDateTime, includeHours);
					break;
				case DATE:
					formattedHours = formatHoursDate(hoursSummary, todaysDateTime);
					break;
				case DATE_DUE:
					formattedHours = formatHoursDateDue(hoursSummary, todaysDateTime);
					break;
				case TOUR:
					formattedHours = formatHoursTour(hoursSummary, todaysDateTime);
					break;
				}			
			}
		}
		
		return formattedHours;
	}

	/**
	 * Parses the hours based on the hours type passed.
	 * @param hours
	 * @param hoursType
	 * @return
	 */
	public static CommonHours parseHours(String hours, HoursType hoursType) {
		// Null hours, a null type or a parse error all give null, which callers treat as having no
		// hours.
		CommonHours commonHours = null;
		if (hours != null && hoursType != null) {
			try {
				switch (hoursType) {
				case ENTITY:
					commonHours = EntityHours.parseEntityHours(hours);
					break;
				case DATE:
					commonHours = DateSpecificHours.parseDateSpecificHours(hours);
					break;
				case DATE_DUE:
					commonHours = DateDue.parseDateDue(hours);
					break;
				case TOUR:
					commonHours = TourSchedule.parseSchedule(hours);
					break;
				}
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours - " + hours, e);
			}
		}
		return commonHours;
	}

	/**
	 * Formats the entity based hours.
	 * @param hoursSummary
	 * @param todaysDateTime
	 * @param includeHours
	 * @return
	 */
	private static String formatHoursEntity(CalculatedHoursSummary hoursSummary, CalendarDateTime todaysDateTime, boolean includeHours) {
		// Only the first sub-entity's timeframe decides today's status. The result is the status
		// text, then " (hours)" when includeHours is set, then " (description)" when one exists.
		String hoursString = null;
		// Parse the hours.
		EntityHours entityHours = null;
		if (hoursSummary.getTodaysHours() != null) {
			try {
				entityHours = com.nordelor.util.tg.hours.EntityHours.parseEntityHours(hoursSummary.getTodaysHours());
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours - " + hoursSummary.getTodaysHours(), e);
			}
		}
		boolean displayStart = DisplayFormatHours.START.equals(hoursSummary.getDisplayFormatHours());
		// Check to make sure we have valid hours.
		if (entityHours != null) {
			List<EntityHours.SubEntity> subEntities = entityHours.getSubEntities();
			if (subEntities != null && subEntities.size() > 0) {
				// Find out is anything will be displayed.
				DailyHours todaysDailyHours = subEntities.get(0).getTimeframe().getDailyHoursForToday(todaysDateTime);
				if (todaysDailyHours != null) {
					// Being closed all day, or having no hours for today, falls back to the
					// next-hours description, which is null unless calculateNextHours has run.
					if (!todaysDailyHours.isClosedAllDay()) {
						HoursStatus status = todaysDailyHours.updateStatus(todaysDateTime);
						if (status != null) {
							StringBuilder hoursBuilder = new StringBuilder();
							hoursBuilder.append(status.format(displayStart));
							if (includeHours) {
								hoursBuilder.append(" (" + todaysDailyHours.getHours().toString() + ")");
							}
							// Need to show the temporary closure/holiday hours description.
							if (hoursSummary.getTodaysHoursDescription() != null) {
								hoursBuilder.append(" (" + hoursSummary.getTodaysHoursDescription() + ")");								
							}
							hoursString = hoursBuilder.toString();
						}
					}
					else {
						hoursString = hoursSummary.getNextHoursDescription();
					}
				}
				else {
					hoursString = hoursSummary.getNextHoursDescription();
				}
			}
		}
		
		return hoursString;
	}

	/**
	 * Formats the date specific hours.
	 * @param hoursSummary
	 * @param todaysDateTime
	 * @return
	 */
	private static String formatHoursDate(CalculatedHoursSummary hoursSummary, CalendarDateTime todaysDateTime) {
		// There are three outcomes: today's status, the next-hours description when only future
		// dates remain, or the fixed marker "**Past**" when none remain.
		String hoursString = null;

		// Parse the hours.
		DateSpecificHours dateSpecificHours = null;
		if (hoursSummary.getTodaysHours() != null) {
			try {
				dateSpecificHours = DateSpecificHours.parseDateSpecificHours(hoursSummary.getTodaysHours());
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours (" + hoursSummary.getTodaysHours() + ").", e);
			}
		}
		boolean displayStart = DisplayFormatHours.START.equals(hoursSummary.getDisplayFormatHours());
		// Verify that we have valid hours.
		if (dateSpecificHours != null) {
			// Check if there are any date specific hours for today.
			List<DateSpecificHoursTense> todaysDateSpecificHoursList = dateSpecificHours.getDateSpecificHoursByTense(Tense.PRESENT, todaysDateTime.getDate());
			// If date specific hours are present for today, calculate and display it.
			if (todaysDateSpecificHoursList != null && todaysDateSpecificHoursList.size() > 0) {
				// Get the time for today.  Only get the first one since any more would be for another date.
				com.nordelor.util.tg.hours.Hours todaysHours = todaysDateSpecificHoursList.get(0).getHours();
				if (todaysHours != null) {
					HoursStatus status = todaysHours.determineStatus(todaysDateTime);
					if (status != null) {
						hoursString = status.format(displayStart);
						// Need to show the temporary closure/holiday hours description.
						if (hoursSummary.getTodaysHoursDescription() != null) {
							hoursString += (" (" + hoursSummary.getTodaysHoursDescription() + ")");
						}
					}
				}
			}
			else {
				// Check to see if there are any future date specific hours if today was not open.
				List<DateSpecificHoursTense> futureDateSpecificHours = dateSpecificHours.getDateSpecificHoursByTense(Tense.FUTURE, todaysDateTime.getDate());
				if (futureDateSpecificHours != null && futureDateSpecificHours.size() > 0) {
					// Since there is at least one future date specific hour that is defined, the next hours will display.
					hoursString = hoursSummary.getNextHoursDescription();
				}
				else {
					hoursString = "**Past**";
				}

			}
		}
		
		return hoursString;
	}	

	/**
	 * Formats the date due hours.
	 * @param hoursSummary
	 * @param todaysDateTime
	 * @return
	 */
	private static String formatHoursDateDue(CalculatedHoursSummary hoursSummary, CalendarDateTime todaysDateTime) {
		// Present shows today's description rather than a computed status, and a null tense leaves
		// the result null.
		String hoursString = null;
	
		// Parse the hours.
		DateDue dateDueHours = null;
		if (hoursSummary.getTodaysHours() != null) {
			try {
				dateDueHours = DateDue.parseDateDue(hoursSummary.getTodaysHours());
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours (" + hoursSummary.getTodaysHours() + ").", e);
			}
		}
		
		// Make sure that the hours exist.
		if (dateDueHours != null) {
			// Determine the tense of the date.
			Tense tense = dateDueHours.determineTense(todaysDateTime.getDate());
			if (tense != null) {
				// Pick the description based on the tense.
				switch (tense) {
				case PAST:
					hoursString = "**Past**";
					break;
				case PRESENT:
					hoursString = hoursSummary.getTodaysHoursDescription();
					break;
				case FUTURE:
					hoursString = hoursSummary.getNextHoursDescription();
					break;
				}
			}
		}

		return hoursString;
	}

	/**
	 * Formats the tour hours.
	 * @param hoursSummary
	 * @param todaysDateTime
	 * @return
	 */
	private static String formatHoursTour(CalculatedHoursSummary hoursSummary, CalendarDateTime todaysDateTime) {
		// Only the next tour start today is shown. Every other case, including no tours today or
		// none left today, falls back to the next-hours description.
		String hoursString = null;
		TourSchedule tourSchedule = null;
		if (hoursSummary.getTodaysHours() != null) {
			try {
				tourSchedule = TourSchedule.parseSchedule(hoursSummary.getTodaysHours());
			} catch (ParseException e) {
				Log.e(LOG_TAG, "Problems parsing the hours for " + hoursSummary.getName() + " - " + hoursSummary.getTodaysHours(), e);
			}
		}
	
		if (tourSchedule != null) {
			DailyTours todaysDailyTours = tourSchedule.getDailyToursForToday(todaysDateTime.getDate());
			if (todaysDailyTours != null) {
				if (!todaysDailyTours.isNotAvailableToday()) {
					ScheduleEntry nextEntry = todaysDailyTours.getTours().getNextScheduleEntry(todaysDateTime.getTime());
					if (nextEntry != null) {
						Time startTime = nextEntry.getStartTime();
						if (startTime != null) {
							// A start time marked only as morning or afternoon is phrased as "This
							// ..." instead of "Today @" with a clock time.
							if (startTime.isAmOnly() || startTime.isPmOnly()) {
								hoursString = "This " + startTime.toString() + (hoursSummary.getTodaysHoursDescription() != null ? " (" + hoursSummary.getTodaysHoursDescription() + ")" : "");
							}
							else {
								hoursString = "Today @ " + nextEntry.formatStartTime() + (hoursSummary.getTodaysHoursDescription() != null ? " (" + hoursSummary.getTodaysHoursDescription() + ")" : "");
							}
						}
						else {
							hoursString = hoursSummary.getNextHoursDescription();
						}
					}
					else {
						hoursString = hoursSummary.getNextHoursDescription();
					}
				}
				else {
					hoursString = hoursSummary.getNextHoursDescription();
				}
			}
			else {
				hoursString = hoursSummary.getNextHoursDescription();
			}
		}
		
		return hoursString;
	}

	/**
	 * Checks to see if the hours are open for the date range passed.
	 * @param entityId
	 * @param eventId
	 * @param startDateTime
	 * @param endDateTime
	 * @param hoursSummary
	 * @param closures
	 * @return
	 */
	public static boolean isOpenForDates(Long entityId, Long eventId, CalendarDate startDateTime, CalendarDate endDateTime, CalculatedHoursSummary hoursSummary, List<Hours> closures) {
		// With closures, an until-further-notice closure means closed for the whole range.
		// Alternate hours on any day in the range mean open without checking the regular hours.
		// Otherwise the regular hours are checked against the dated closures in the range.
		// Unparsable hours give false.
		boolean openForDate = false;
		if (closures != null && closures.size() > 0) {
			// Temporary closures indefinitely.
			if (!HoursHelper.analyzeTemporaryClosuresUntilFurtherNotice(entityId, eventId, closures)) {
				// Now, check for any alternate hours for a holiday.
				if (HoursHelper.analyzeAlternateHours(entityId, eventId, startDateTime, endDateTime, closures)) {
					openForDate = true;
				}
				else {
					// No alternate hours for holidays so we start with the closures.
					CommonHoursClosuresImpl hoursClosures = HoursHelper.calcClosures(entityId, eventId, startDateTime, endDateTime, closures);
					// Parse the hours
					CommonHours parsedHours = HoursHelper.parseHours(hoursSummary.getHours(), hoursSummary.getHoursType());
					if (parsedHours != null) {
						// Calculate
						openForDate = parsedHours.isOpen(startDateTime, endDateTime, hoursClosures);
					}
				}
			}
		}
		else {
			// Parse the hours
			CommonHours parsedHours = HoursHelper.parseHours(hoursSummary.getHours(), hoursSummary.getHoursType());
			// Without closures, the regular hours alone decide.
			if (parsedHours != null) {
				openForDate = parsedHours.isOpen(startDateTime, endDateTime, null);
			}
		
		}
		
		return openForDate;
	}

	/**
	 * Checks each day from startDateTime through endDateTime inclusive; for example, the 1st to
	 * the 3rd checks three days. The walk stops only on reaching endDateTime, so the end must not
	 * be before the start. addClosure is called once per matching entry, so a day can be added
	 * more than once.
	 */
	private static CommonHoursClosuresImpl calcClosures(Long entityId, Long eventId, CalendarDate startDateTime, CalendarDate endDateTime, List<Hours> closures) {
		CommonHoursClosuresImpl hoursClosures = new CommonHoursClosuresImpl();
		boolean continueLoop = false;
		CalendarDate nextDate = null;
		do {
			if (nextDate == null) {
				nextDate = startDateTime;
			}
			else {
				nextDate = nextDate.addDays(1);
			}
			for (Hours closure : closures) {
				if (closure.matchesEntityOrEvent(entityId, eventId)) {
					if(closure.isTemporaryClosureForHoliday(nextDate) || closure.isTemporaryClosureForSpecificDates(nextDate)) {
						hoursClosures.addClosure(nextDate);
					}
				}
			}
			// The end date is checked before the flag that ends the loop is set.
			if (nextDate.equals(endDateTime)) {
				continueLoop = true;
			}
		} while (!continueLoop);
		
		return hoursClosures;
	}

	/**
	 * Range version: returns true as soon as any day from start through end inclusive has holiday
	 * or specific-date alternate hours. It stops at the first hit, and the end must not be before
	 * the start.
	 */
	private static boolean analyzeAlternateHours(Long entityId, Long eventId, CalendarDate startDateTime, CalendarDate endDateTime, List<Hours> closures) {
		boolean altHoursExist = false;
		boolean continueLoop = false;
		CalendarDate nextDate = null;
		do {
			if (nextDate == null) {
				nextDate = startDateTime;
			}
			else {
				nextDate = nextDate.addDays(1);
			}
			for (Hours closure : closures) {
				if (closure.matchesEntityOrEvent(entityId, eventId)) {
					if(closure.isAlternateHoursForHoliday(nextDate) || closure.isAlternateHoursForSpecificDates(nextDate)) {
						altHoursExist = true;
						// This leaves only the inner loop; the flag then ends the day walk.
						break;
					}
				}
			}
			if (altHoursExist || nextDate.equals(endDateTime)) {
				continueLoop = true;
			}
		} while (!continueLoop);
		
		return altHoursExist;
		
	}

	/**
	 * Takes no date, because an until-further-notice closure applies to every date.
	 */
	private static boolean analyzeTemporaryClosuresUntilFurtherNotice(Long entityId, Long eventId, List<Hours> closures) {
		boolean returnValue = false;
		for (Hours closure : closures) {
			if (closure.matchesEntityOrEvent(entityId, eventId)) {
				if (closure.isTemporaryClosureUntilFurtherNotice()) {
					returnValue = true;
					break;
				}
			}
		}
		
		return returnValue;
	}	
}
