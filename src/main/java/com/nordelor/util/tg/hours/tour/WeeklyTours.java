/*
 * Holds the weekly tour schedule as one Tours per Day. Every day starts at the shared
 * NOT_AVAILABLE_TODAY instance, which is replaced as parsed entries are added. parseWeeklyTours
 * splits comma-separated segments into a day range and schedule entries, and passes each pair to
 * addTours. The query methods read the map by stepping through Day.getNextDay: they build
 * Monday-first lists, find the next day with tours, or test openness up to a selected date.
 * getDailyToursNext and getScheduleEntries call isNotAvailableToday on map values without null
 * checks, so they depend on the constructor having filled all seven days.
 */
package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.Day;
import com.nordelor.util.tg.hours.DayRange;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyTours {
	
	private Map<Day, Tours> toursMap;
	
	/**
	 * @param daysHoursMap the toursMap to set
	 */
	private void setToursMap(Map<Day, Tours> daysHoursMap) {
		this.toursMap = daysHoursMap;
	}

    /**
     * default constructor, every day starts as not available
     */
    public WeeklyTours() {
        setToursMap(new HashMap<Day, Tours>());
        initToursMap();
    }
    
	/**
	 * @return the toursMap
	 */
	public Map<Day, Tours> getToursMap() {
		return toursMap;
	}

	private void initToursMap() {
		getToursMap().put(Day.MONDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.TUESDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.WEDNESDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.THURSDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.FRIDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.SATURDAY, Tours.NOT_AVAILABLE_TODAY);
		getToursMap().put(Day.SUNDAY, Tours.NOT_AVAILABLE_TODAY);
	}
	
	protected void addTours(DayRange dayRange, List<ScheduleEntry> dayToursList) {
		for (ScheduleEntry scheduleEntry: dayToursList) {
			for (Day day : dayRange.getDays()) {
				Tours tours = getToursMap().get(day);
				// A day still holding the shared sentinel, or nothing, first gets its own new
				// Tours, so adding an entry never changes the sentinel that other days and other
				// WeeklyTours share.
				if (tours == null || tours.isNotAvailableToday()) {
					tours = new Tours();
					getToursMap().put(day, tours);
				} 
				tours.addScheduleEntry(scheduleEntry);
				// The same entry object is added to every day in the range, and it records each of
				// those days.
				scheduleEntry.addDay(day);
			}
		}
	}
	
	public static WeeklyTours parseWeeklyTours(String strDailyHours) throws ParseException {
		WeeklyTours weeklyHours;
		try {
			if (strDailyHours == null || strDailyHours.length() == 0)
				throw new ParseException("Problems parsing the WeeklyTours, zero length string", -1);
			
			String [] dailyHoursArr = strDailyHours.split(",");
			String [] tokens;
			String strDayRange, strScheduleEntry;
			DayRange dayRange;
			weeklyHours = new WeeklyTours();
			for (int i=0; i<dailyHoursArr.length; i++) {
				// A segment splits on single spaces. Two tokens mean a day range followed by
				// entries, and one token applies the entries to every day via M-Su. Anything else
				// fails, including a doubled space, which yields an empty middle token.
				tokens = dailyHoursArr[i].trim().split(" ");
				if (tokens.length == 2) {
					strDayRange = tokens[0].trim();
					strScheduleEntry = tokens[1].trim();		
					dayRange = DayRange.parseDayRange(strDayRange);
					weeklyHours.addTours(dayRange, ScheduleEntry.parseScheduleEntries(strScheduleEntry));
				} else {
					if (tokens.length == 1) {
						strScheduleEntry = tokens[0].trim();
						dayRange = DayRange.parseDayRange("M-Su");
						weeklyHours.addTours(dayRange, ScheduleEntry.parseScheduleEntries(strScheduleEntry));
					} else {
						throw new ParseException("Problems parsing the WeeklyTours, cannot determine day and time range", -1);
					}
				}
			}
		} catch (ParseException pe) {
			throw pe;
		} catch (Exception e) {
			// Runtime failures from the helper parsers surface as a ParseException with offset -1,
			// while ParseExceptions from the block pass through unchanged.
			throw new ParseException("Problems parsing the WeeklyTours", -1);
		}
		return weeklyHours;
	}

	/**
	 * @return a list of DailyTours: Mon-Sun
	 */
	public List<DailyTours> getDailyToursList(CalendarDate currentDate) {
		List<DailyTours> dailyToursList = new ArrayList<DailyTours>();
		
		Day firstDay = Day.MONDAY;
		Day currentDay = firstDay;
		
		dailyToursList.add(new DailyTours(currentDay, getToursMap().get(currentDay)));
		
		currentDay = currentDay.getNextDay();
		// The loop stops only when getNextDay comes back around to Monday, so the list holds the
		// seven days in Monday-to-Sunday order.
		while(!currentDay.equals(firstDay)) {
			dailyToursList.add(new DailyTours(currentDay, getToursMap().get(currentDay)));
			currentDay = currentDay.getNextDay();
		}
		
		return dailyToursList;
	}
	
	/**
	 * @return the {@link DailyTours} found for the Day constant given
	 */
	public DailyTours getDailyTours(Day day) {
		return new DailyTours(day, getToursMap().get(day));
	}
	
    public DailyTours getDailyToursForToday(CalendarDate currentDate) {
        return getDailyTours(currentDate.getDayConstant());
    }	

    /**
     * @return the next Tours
     */
    public DailyToursResult getDailyToursNext(CalendarDate currentDate) {
    	DailyToursResult result = new DailyToursResult();
    	Day currentDay = currentDate.getDayConstant();
    	
    	boolean found = false;
    	int days = 0;
    	Tours tours;
    	CalendarDate date = currentDate;
    	
    	// Checks the current weekday first, so a day with tours today returns currentDate itself.
    	// For example, with tours only on Wednesday and a Monday date, days ends at 2 and the
    	// result date is two days later.
    	while (!found) {
    		tours = getToursMap().get(currentDay);
    		if (!tours.isNotAvailableToday()) {
    			result.setScheduleEntries(tours.getScheduleEntries());
    			result.setDate(date.addDays(days));
    			found = true;
    		} else {
    			currentDay = currentDay.getNextDay();
    			days++;
    			// After seven days without tours, stops with null entries and a date seven days ahead.
    			if (days == 7) {
    				result.setScheduleEntries(null);
    				result.setDate(date.addDays(days));
    				found = true;
    			}
    		}
    	}
    	
    	return result;
    }
    
    /**
     * @return all the {@link ScheduleEntry}'s (unique), will not return null objects
     */
    public List<ScheduleEntry> getScheduleEntries() {
        List<ScheduleEntry> retValue = new ArrayList<ScheduleEntry>();
        
        // loop through all the days
        Day firstDay = Day.MONDAY;
        Day currentDay = firstDay;
        int weeksComplete = 0;
        boolean weeksNotFinished = true;
        
        // Runs for exactly seven days from Monday. An entry shared by several days is kept once,
        // at the position of the first day it appears on.
        while (weeksNotFinished) {
            Tours th = getToursMap().get(currentDay);
            if (!th.isNotAvailableToday() && th.getScheduleEntries() != null) {
                // add only unique ScheduleEntry objects (using the equals from ScheduleEntry)
                for (ScheduleEntry se : th.getScheduleEntries()) {
                    if (!retValue.contains(se)) {
                        retValue.add(se);
                    }
                }
            }
            
            // advance to the next day
            currentDay = currentDay.getNextDay();
            weeksComplete++;
            if (weeksComplete == 7) {
                weeksNotFinished = false;
            } 
        }
        return retValue;
    }

	public boolean isOpen(CalendarDate currentDate, CalendarDate selectedDate) {
		boolean open = false;
		
		// check if tours are available on any day up to the selected date, at most one week
		Day currentDay = currentDate.getDayConstant();
		long daysToCheck;
		long datesBetween = CalendarDate.calcDaysBetween(currentDate, selectedDate);
		
		// With datesBetween 2 from a Friday, daysToCheck is 3, so Friday, Saturday and Sunday are
		// checked. A negative datesBetween leaves the loop empty, and the result stays false.
		if (datesBetween < 7) {
			daysToCheck = datesBetween + 1;
		} else {
			daysToCheck = 7;
		}

		for (int i = 1; i <= daysToCheck; i++) {
			Tours businessHours = getToursMap().get(currentDay);
			if (businessHours != null && !businessHours.isNotAvailableToday()) {
				open = true;
				break;
			} 
			// advance to the next day
			currentDay = currentDay.getNextDay();
		}

		return open;
	}
    
}
