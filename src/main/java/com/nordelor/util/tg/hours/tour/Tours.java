package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarTime;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.Time;

import java.util.Collection;
import java.util.TreeSet;

/**
 * The tour entries for one day, or the shared NOT_AVAILABLE_TODAY marker.
 */
public class Tours {
	
	/**
	 * This one instance is shared by every day without tours. WeeklyTours.addTours replaces it
	 * before adding entries, so it is never filled.
	 */
	public static final Tours NOT_AVAILABLE_TODAY = new Tours(true);

	private Collection<ScheduleEntry> scheduleEntries;
	private boolean notAvailableToday = false;
	
	/**
	 * @param notAvailableToday whether no tours are available today
	 */
	private Tours(boolean notAvailableToday) {
		setNotAvailableToday(notAvailableToday);
	}

	/**
	 * default constructor
	 */
	public Tours() {
	}

	/**
	 * @return the scheduleEntries
	 */
	public Collection<ScheduleEntry> getScheduleEntries() {
		return scheduleEntries;
	}

	/**
	 * @param scheduleEntries the scheduleEntries to set
	 */
	public void setScheduleEntries(Collection<ScheduleEntry> scheduleEntries) {
		this.scheduleEntries = scheduleEntries;
	}
	
	/**
	 * The TreeSet keeps entries in ScheduleEntry's ordering and drops any that compare equal.
	 */
	protected void addScheduleEntry(ScheduleEntry scheduleEntry) {
		if (getScheduleEntries() == null) {
			setScheduleEntries(new TreeSet<ScheduleEntry>());
		}
		getScheduleEntries().add(scheduleEntry);
	}

	/**
	 * @return the FLAG: NotAvailableToday, true if no tours are available today
	 */
	public boolean isNotAvailableToday() {
		return notAvailableToday;
	}

	/**
	 * @param hoursNotAvailable the FLAG: NotAvailableToday, true if no tours are available today
	 */
	public void setNotAvailableToday(boolean hoursNotAvailable) {
		this.notAvailableToday = hoursNotAvailable;
	}
	
	/**
	 * @return the Tour Guide textual representation of the Tours
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		if (isNotAvailableToday())
			sb.append("Not Available");
		else {
			if (getScheduleEntries() != null) {
				for (ScheduleEntry scheduleEntry: getScheduleEntries()) {
					if (sb.length() > 0)
						sb.append(";");
					sb.append(scheduleEntry.toString());
				}
			}
		}
		
		return sb.toString();
	}
	
    /**
     * @return the formatted start time for the day
     */
    public String formatStartTime() {
        String retValue = "";
        
        if (isNotAvailableToday()) {
            retValue = "Not Available";
        } else {
            if (getScheduleEntries() != null && getScheduleEntries().size() > 0) {
                // Takes the first entry in iteration order. It is the lowest entry when the set
                // was filled by addScheduleEntry, but setScheduleEntries can install any
                // collection.
                retValue = getScheduleEntries().iterator().next().formatStartTime();
            }
        }
        
        return retValue;
    }
    
    /**
     * @return the next {@link ScheduleEntry} after the start time given, null if none
     */
    public ScheduleEntry getNextScheduleEntry(CalendarTime startTime) {
        // Requires entries to be set. Returns the first entry in iteration order that is after
        // startTime.
        for (ScheduleEntry scheduleEntry : getScheduleEntries()) {
            if (scheduleEntry.isAfter(startTime)) {
                return scheduleEntry;
            }
        }
        return null;
    }
    
    /**
     * @return the first ScheduleEntry
     */
    public ScheduleEntry getFirstEntry() {
        ScheduleEntry firstEntry = null;
        
        // Compares start times instead of relying on collection order. Unlike getLastEntry, it
        // requires entries to be set.
        for (ScheduleEntry scheduleEntry : getScheduleEntries()) {
            if (firstEntry == null) {
                firstEntry = scheduleEntry;
            } else if (firstEntry.getStartTime().isAfter(scheduleEntry.getStartTime())) {
                firstEntry = scheduleEntry;
            }
        }
        
        return firstEntry;
    }

    /**
     * @return the last ScheduleEntry
     */
    public ScheduleEntry getLastEntry() {
        ScheduleEntry lastEntry = null;
        
        // Returns null when no entries are set.
        if (getScheduleEntries() != null) {
        	
        	for (ScheduleEntry scheduleEntry : getScheduleEntries()) {
        		if (lastEntry == null) {
        			lastEntry = scheduleEntry;
        		} else if (scheduleEntry.getStartTime().isAfter(lastEntry.getStartTime())) {
        			lastEntry = scheduleEntry;
        		}
        	}
        	
        }
        
        return lastEntry;
    }

	/**
	 * @return the CommonHoursStartEndTimeResult calculated results
	 */
	public CommonHoursStartEndTimeResult calcStartEndTime() {
		// When there are no entries, the time fields are left unset. Otherwise the range comes
		// from the latest-starting entry only.
		CommonHoursStartEndTimeResult result = new CommonHoursStartEndTimeResult();
		
		// calculate the last schedule entry
		ScheduleEntry scheduleEntry = getLastEntry();
		if (scheduleEntry != null) {
			Time startTime = scheduleEntry.getStartTime();
			Time endTime = scheduleEntry.getStartTime();
			// AM-only and PM-only entries get fixed ranges
			if (startTime.isAmOnly()) {
				// An AM-only entry gives 8:00 to 11:59, and a PM-only entry gives 12:00 to 16:00.
				result.setStartTimeHour(8);
				result.setStartTimeMinute(0);
				
				result.setEndTimeHour(11);
				result.setEndTimeMinute(59);
			} else if (startTime.isPmOnly()) {
				result.setStartTimeHour(12);
				result.setStartTimeMinute(0);
				
				result.setEndTimeHour(16);
				result.setEndTimeMinute(0);
			} else {
				result.setStartTimeHour(startTime.getHour());
				result.setStartTimeMinute(startTime.getMinute());
				
				result.setEndTimeHour(endTime.getHour());
				result.setEndTimeMinute(endTime.getMinute());
			}
			
		}
		
		return result;
	}
}
