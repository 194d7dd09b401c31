package com.nordelor.util.tg.hours.date;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CalendarDateTime;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursClosures;
import com.nordelor.util.tg.hours.CommonHoursNextHoursResult;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.Hours;
import com.nordelor.util.tg.hours.HoursStatus;
import com.nordelor.util.tg.hours.Tense;
import com.nordelor.util.tg.hours.TimeRange;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * A set of dates, each with optional opening times, kept in parse order; every lookup scans that
 * order.
 */
public class DateSpecificHours implements CommonHours {
	
	// SAMPLE decodeHours strings that can be parsed by DateSpecificHours:
    // 20130611 Tu 10:00am-11:00pm
    // 20130612     10:00am-11:00pm
    // 20130611 tu 4:00am,20130618 tu 4:00am
    // 20130618 su 12:00am,20130618 Su 12:00am
    // [20120801 MEMORIAL DAY END: 10AM 05Aug 2012 (You and your party must arrive at the Restaurant by 10am) Fr][20121003 TARPON REGATTA END: 10AM 08Aug 2012 (You and your party must arrive at the Restaurant by 10am) Fr][20120820 TIKI BASH END: 10AM 21Aug 2012 (You and your party must arrive at the Restaurant by 10am) Tu][20120907 LABOR DAY END: 10AM 10Sep 2012 (You and your party must arrive at the Restaurant by 10am) Tu][20120915 PIDGEON KEY END: 10AM 17Sep 2012 (You and your party must arrive at the Restaurant by 10am) Sa][20120922 POKER RUN END: 10AM 24Sep 2012 (You and your party must arrive at the Restaurant by 10am) Sa][20120929 SPAM JAM END: 10AM 01Oct 2012 (You and your party must arrive at the Restaurant by 10am) Mo]

	// SAMPLE decodeHours strings that can be parsed by DateSpecificHours:
    // 20130611 Tu     [10:00am-11:00pm]
    // 20130612        [10:00am-11:00pm]
	private static final String START_BRACKET = "[";
	private static final String END_BRACKET   = "]";
	private static final String SPLIT         = "\\]\\[";
	
    /**
     * decodes a string into a DateSpecificHours instance
     *
     * SAMPLE decodeHours strings that can be parsed by DateSpecificHours:
     * 20130611 Tu 10:00am-11:00pm
     * 20130612     10:00am-11:00pm
     * 20130611 tu 4:00am,20130618 tu 4:00am
     * 20130618 su 12:00am,20130618 Su 12:00am
     * [20120801 MEMORIAL DAY END: 10AM 05Aug 2012 (You and your party must arrive at the Restaurant by 10am) Fr][20121003 TARPON REGATTA END: 10AM 08Aug 2012 (You and your party must arrive at the Restaurant by 10am) Fr][20120820 TIKI BASH END: 10AM 21Aug 2012 (You and your party must arrive at the Restaurant by 10am) Tu][20120907 LABOR DAY END: 10AM 10Sep 2012 (You and your party must arrive at the Restaurant by 10am) Tu][20120915 PIDGEON KEY END: 10AM 17Sep 2012 (You and your party must arrive at the Restaurant by 10am) Sa][20120922 POKER RUN END: 10AM 24Sep 2012 (You and your party must arrive at the Restaurant by 10am) Sa][20120929 SPAM JAM END: 10AM 01Oct 2012 (You and your party must arrive at the Restaurant by 10am) Mo]
     */
	public static DateSpecificHours parseDateSpecificHours(String descriptor) throws ParseException {
		// Any failure other than a ParseException is rethrown as a ParseException at offset -1.
		try {
			if (descriptor == null || descriptor.length() == 0) {
				throw new ParseException("Problems parsing the DateSpecificHours, zero length string", -1);
			}
			DateSpecificHours rVal = new DateSpecificHours();
			// Any "[" switches to bracketed form: entries are split on "][" and every remaining
			// bracket, including any inside entry text, is removed before each entry is parsed.
			if (descriptor.indexOf(START_BRACKET) >= 0) {
				String parsableDates[] = descriptor.split(SPLIT);
				for (int i=0; i<parsableDates.length; i++) {
					String parsableDate = parsableDates[i];
					parsableDate = parsableDate.replace(START_BRACKET, "");
					parsableDate = parsableDate.replace(END_BRACKET, "");
					parseDate(parsableDate, rVal);
				}
			} else {
				descriptor = descriptor.trim();
				String parsableParents[];
				// The last space separates the date part from a time part, so "20130611 Tu
				// 10:00am-11:00pm" yields "20130611 Tu" and "10:00am-11:00pm".
				int indexSpace = descriptor.lastIndexOf(" ");
				boolean timeExists = indexSpace > 0;
				if (timeExists) {
					parsableParents = new String[2];
					parsableParents[0] = descriptor.substring(0, indexSpace);
					parsableParents[1] = descriptor.substring(indexSpace+1);					
				} else {
					parsableParents = new String[1];
					parsableParents[0] = descriptor;
				}

				if (timeExists) {
					// time is needed
					String parsableTime = parsableParents[1];
					// A final token holding "/" after its first character is taken as part of the
					// date, so the whole string is parsed as dates with no time.
					if (parsableTime.indexOf("/") > 0) {
						parsableParents = new String[1];
						parsableParents[0] = descriptor;
						timeExists = false;
					}
				}
				// In this form an entry without a time still gets an empty Hours, unlike bracketed
				// entries, whose hours stay null.
				Hours hours = new Hours();
				if (timeExists) {
					TimeRange timeRange = TimeRange.parseTimeRange(parsableParents[1]);
					hours = new Hours();
					hours.addTimeRange(timeRange);
				}
				String parsableDates = parsableParents[0];
				// is there a single date or a list?
				if (parsableDates.indexOf(",") > 0) {
					// date list
					String calendarDateStrings[] = parsableDates.split(",");
					// Every date in a comma list shares the same Hours instance.
					for (int i=0; i<calendarDateStrings.length; i++) {
						String calendarDateString = calendarDateStrings[i];
						CalendarDate calendarDate = CalendarDate.parseDate(calendarDateString.trim());
						rVal.add(new DateSpecificHour(calendarDate, hours));
					}
				} else {
					// single date
					CalendarDate calendarDate = CalendarDate.parseDate(parsableParents[0].trim());
					rVal.add(new DateSpecificHour(calendarDate, hours));					
				}
			}
			return rVal;
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException("Problems parsing the DateSpecificHours", -1);
		}		
	}

	/**
	 * Parses one bracketed entry: everything before the last space goes to CalendarDate, the final
	 * token to TimeRange; with no space the entry is a date with null hours.
	 */
	private static void parseDate(String parsableDate, DateSpecificHours target) throws ParseException {
		try {
			String parsableParents[];
			parsableDate = parsableDate.trim();
			int indexSpace = parsableDate.lastIndexOf(" ");
			boolean timeExists = indexSpace > 0;
			if (timeExists) {
				parsableParents = new String[2];
				parsableParents[0] = parsableDate.substring(0, indexSpace);
				parsableParents[1] = parsableDate.substring(indexSpace+1);					
			} else {
				parsableParents = new String[1];
				parsableParents[0] = parsableDate;					
			}
			CalendarDate calendarDate = CalendarDate.parseDate(parsableParents[0].trim());
			
			Hours hours = null;
			if (timeExists) {
				String timeDescriptor = parsableParents[1];
				TimeRange timeRange = TimeRange.parseTimeRange(timeDescriptor);
				hours = new Hours();
				hours.addTimeRange(timeRange);
			}
			
			target.add(new DateSpecificHour(calendarDate, hours));			
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException("Problems parsing the DateSpecificHours", -1);
		}		
	}
	
    private List<DateSpecificHour> dates;

    /**
     * Returns the live list, so changes made through it affect every later query.
     */
    public List<DateSpecificHour> getDates() {
		return dates;
	}
    private void setDates(List<DateSpecificHour> dates) {
		this.dates = dates;
	}
		
    private DateSpecificHours() {
    	this.setDates(new ArrayList<DateSpecificHour>());
    }
    protected void add(DateSpecificHour dateSpecificHour) {
    	this.getDates().add(dateSpecificHour);
    }
    
	public List<DateSpecificHoursTense> getDateSpecificHoursByTense(Tense tense, Calendar relativeTo) {
		return getDateSpecificHoursByTense(tense, CalendarDate.parseDate(relativeTo));
	}
	/**
	 * A null targetTense returns every entry with its computed tense; order follows the stored
	 * list.
	 */
	public List<DateSpecificHoursTense> getDateSpecificHoursByTense(Tense targetTense, CalendarDate relativeTo) {
		
		List<DateSpecificHoursTense> rVal = new ArrayList<DateSpecificHoursTense>();
		
		long referenceDate = relativeTo.getReverseDate();
		
		Iterator<DateSpecificHour> i = this.getDates().iterator();
		while (i.hasNext()) {
			DateSpecificHour thisDateSpecificHour = i.next();
			
			CalendarDate matchDate = thisDateSpecificHour.getCalendarDate();						
			long matchDateDate = matchDate.getReverseDate();
			
			Tense matchTense;
			if (referenceDate == matchDateDate) {
				matchTense = Tense.PRESENT;
			} else if (referenceDate > matchDateDate) {
				matchTense = Tense.PAST;
			} else {
				matchTense = Tense.FUTURE;
			}

			long dayCount = CalendarDate.calcDaysBetween(relativeTo, matchDate); 			
			if (targetTense != null) {
				if (targetTense.equals(matchTense)) {
					rVal.add(new DateSpecificHoursTense(matchDate, thisDateSpecificHour.getHours(), matchTense, dayCount));
				}
			} else {
				rVal.add(new DateSpecificHoursTense(matchDate, thisDateSpecificHour.getHours(), matchTense, dayCount));
			}			
		}
		return rVal;
	}
	
	@Override
	public CommonHoursNextHoursResult calcNextHours(CalendarDate referenceDate) {
		// Entries on the reference date win over later ones; within a tense the first in stored
		// order is taken, not the nearest. Null is returned if that entry has no time range, even
		// when a later one has.
		List<DateSpecificHoursTense> futureDates = this.getDateSpecificHoursByTense(Tense.PRESENT, referenceDate);
		if (futureDates == null || futureDates.size() == 0) {
			futureDates = this.getDateSpecificHoursByTense(Tense.FUTURE, referenceDate);
		}
		if (futureDates != null && futureDates.size() > 0) {
			DateSpecificHoursTense dateSpecificHoursTense = futureDates.get(0);
			if (dateSpecificHoursTense.getTimeRange() != null) {
				CommonHoursNextHoursResult rVal = new CommonHoursNextHoursResult();
				rVal.setDate(dateSpecificHoursTense.getCalendarDate());
				rVal.setDescription(dateSpecificHoursTense.getCalendarDate().format(referenceDate) + " " + dateSpecificHoursTense.getCalendarDate().getDayConstant().getMediumAbbreviation() + " " + dateSpecificHoursTense.getTimeRange().getStartTime().toString());
				return rVal;
			}
		}
		return null;
	}

	/**
	 * True only for exactly one entry whose hours, or their range list, are null.
	 */
	private boolean isSingleDateWithNoTime() {
		return (this.getDates() != null && this.getDates().size() == 1 && (this.getDates().get(0).getHours() == null || this.getDates().get(0).getHours().getTimeRanges() == null));
	}
	
	public HoursStatus determineHoursStatus(CalendarDateTime forDate) {
		Iterator<DateSpecificHour> i = this.getDates().iterator();
		while (i.hasNext()) {
			DateSpecificHour dateSpecificHour = i.next();
			// The first entry on the same date decides; an entry with no hours yields null rather
			// than CLOSED.
			if (dateSpecificHour.getCalendarDate().equals(forDate.getDate())) {
				return dateSpecificHour.determineHoursStatus(forDate);
			}
		}
		return HoursStatus.CLOSED;
	}
	
	
	@Override
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate,CommonHoursClosures closures) {
		// For a lone date without times, open means that date is on or after endDate; startDate
		// and closures are not consulted.
		if (isSingleDateWithNoTime()){
			CalendarDate dateSpecificHoursEndDate = this.getDates().get(0).getCalendarDate();
			return dateSpecificHoursEndDate.getReverseDate() >= endDate.getReverseDate();
		} else {
			// Otherwise open as soon as any entry falls in the range and passes closures.
			Iterator<DateSpecificHour> i = this.getDates().iterator();
			while (i.hasNext()) {
				DateSpecificHour thisDate = i.next();
				if (thisDate.isOpen(startDate, endDate, closures)) {
					return true;
				}
			}
			return false;
		}
	}
	
	@Override
	public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate referenceDate) {
		// Only entries dated on referenceDate count; the first one's hours give the times, and
		// null is returned when none match.
		List<DateSpecificHoursTense> futureDates = this.getDateSpecificHoursByTense(Tense.PRESENT, referenceDate);
		if (futureDates != null && futureDates.size() > 0) {
			DateSpecificHoursTense dateSpecificHoursTense = futureDates.get(0);
			if (dateSpecificHoursTense.getHours() == null) {
				return null;
			}
			return dateSpecificHoursTense.getHours().calcStartEndTime();
		} else {
			return null;
		}
		
	}
	
}
