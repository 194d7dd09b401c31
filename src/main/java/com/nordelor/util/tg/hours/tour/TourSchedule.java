package com.nordelor.util.tg.hours.tour;

import com.nordelor.util.tg.hours.CalendarDate;
import com.nordelor.util.tg.hours.CommonHours;
import com.nordelor.util.tg.hours.CommonHoursClosures;
import com.nordelor.util.tg.hours.CommonHoursNextHoursResult;
import com.nordelor.util.tg.hours.CommonHoursStartEndTimeResult;
import com.nordelor.util.tg.hours.Tense;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the Schedule of the Tour Guide business
 */
public class TourSchedule implements CommonHours { 

    /**
     * Stays null until the first addTimeFrame call. Frames are kept in parse order, and that order
     * decides which frame wins when several are active.
     */
    private List<TimeFrame> timeFrames;

    private static final String TIMEFRAME_END_BRACKET = "]";
    private static final String TIMEFRAME_START_BRACKET = "[";
    private static final String TIMEFRAME_SPLIT = "\\]\\[";
    
    /**
     * No public constructor. Use the {@link #parseSchedule(String)} method to retrieve an instance of TourSchedule
     */
    private TourSchedule() {
    }
    
    protected void addTimeFrame(TimeFrame timeFrame) {
        if (getTimeFrames() == null) {
            setTimeFrames(new ArrayList<TimeFrame>());
        }
        getTimeFrames().add(timeFrame);
    }

    public List<TimeFrame> getTimeFrames() {
        return timeFrames;
    }

    private void setTimeFrames(List<TimeFrame> timeFrame) {
        this.timeFrames = timeFrame;
    }
    
    /**
     * Bracketed input is split on "][". In each piece, the text after "[" up to the first space
     * names the frame, and the rest (with "]" removed) is its schedule. Unbracketed input may
     * start with a frame name followed by a space.
     */
    public static TourSchedule parseSchedule(String strSchedule) throws ParseException {
        TourSchedule ts = new TourSchedule();
        String strTimeFrame;
        try {
            if (strSchedule == null || strSchedule.length() == 0)
                throw new ParseException("Problems parsing the schedule, zero length string", -1);

            // check if more than one TimeFrame
            int ndx = strSchedule.indexOf(TIMEFRAME_START_BRACKET);
            if (ndx >= 0) {
                // The split leaves the outer "[" on the first piece and the outer "]" on the last,
                // so each piece is cut after "[" and has "]" stripped.
                String [] timeFrames = strSchedule.split(TIMEFRAME_SPLIT);
                for (int i=0; i<timeFrames.length; i++) {
                    String strTf = timeFrames[i];
                    // A piece without a space gives -1 here, so substring throws and the caller
                    // sees the generic ParseException.
                    int spaceNdx = strTf.indexOf(" ");
                    strTimeFrame = strTf.substring(strTf.indexOf(TIMEFRAME_START_BRACKET) + 1, spaceNdx);
                    String strTfSchedule = strTf.substring(spaceNdx + 1).trim().replace(TIMEFRAME_END_BRACKET, "");
                    TimeFrame timeFrame = TimeFrame.parseTimeFrame(strTimeFrame);
                    ts.addTimeFrame(timeFrame);
                    timeFrame.parseSchedule(strTfSchedule);
                }
            } else {
                ndx = strSchedule.indexOf(" ");
                // With no space in the string, an empty name goes to parseTimeFrame.
                TimeFrame timeFrame = TimeFrame.parseTimeFrame(ndx != -1 ? strSchedule.substring(0, ndx) : "");
                ts.addTimeFrame(timeFrame);
                // The first word is dropped only when the frame says it named itself. Frames
                // reporting false, such as TimeFrameYearRound, receive the whole string.
                if (timeFrame.timeFramePresentInOriginalSourceString()) {
                	ndx++;
                	timeFrame.parseSchedule(strSchedule.substring(ndx).trim());
                } else {
                	timeFrame.parseSchedule(strSchedule);
                }
            }
        } catch (ParseException pe) {
            // A ParseException is rethrown unchanged to keep its message. Any other exception,
            // such as an index error, becomes a ParseException with offset -1.
            throw pe;
        } catch (Exception e) {
            throw new ParseException("Problems parsing the schedule", -1);
        }
        return ts;
    }
    
    /**
     * Also false when no frames have been added.
     */
    public boolean isActive(CalendarDate date) {
        if (getTimeFrames() != null && getTimeFrames().size() > 0) {
            for (TimeFrame timeFrame : getTimeFrames()) {
                if (timeFrame.isActive(date)) 
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the first active frame in list order, or null.
     */
    public TimeFrame getActiveTimeFrame(CalendarDate date) {
        if (getTimeFrames() != null && getTimeFrames().size() > 0) {
            for (TimeFrame timeFrame : getTimeFrames()) {
                if (timeFrame.isActive(date)) 
                    return timeFrame;
            }
        }
        return null;
    }
    
    public TimeFrame getNextFutureTimeFrame(CalendarDate date) {
        if (getTimeFrames() != null && getTimeFrames().size() > 0) {
            for (TimeFrame timeFrame : getTimeFrames()) {
                if (Tense.FUTURE.equals(timeFrame.determineTense(date))) 
                    return timeFrame;
            }
        }
        return null;
    }
    
    /**
     * Retrieves a list of all the {@link TimeFrameTense}s for the provided Tense constant
     * @param tense the Tense constant to check by, null to return all TimeFrameTenses
     * @param currentDate the date the tenses are determined against
     * @return the matching TimeFrameTenses
     */
    public List<TimeFrameTense> getTimeFramesByTense(Tense tense, CalendarDate currentDate) {
        // A successful parseSchedule always adds at least one frame, so the list iterated below is
        // non-null.
        List<TimeFrameTense> retValue = new ArrayList<TimeFrameTense>();
        Tense calculated;
        long days;
        for (TimeFrame tf : getTimeFrames()) {
            calculated = tf.determineTense(currentDate);
            if (tense != null) {
                if (tense.equals(calculated)) {
                    // specific tense
                    days = tf.determineTenseDays(calculated, currentDate);
                    retValue.add(new TimeFrameTense(tf, calculated, days));
                }
            } else {
                // all time frame tenses
                days = tf.determineTenseDays(calculated, currentDate);
                retValue.add(new TimeFrameTense(tf, calculated, days));
            }
        }
        return retValue;
    }
    
    /**
     * Assumes the active frame has weekly tours.
     */
    public DailyTours getDailyToursForToday(CalendarDate currentDate) {
        TimeFrame activeTf = getActiveTimeFrame(currentDate);
        return (activeTf != null) ? activeTf.getWeeklyTours().getDailyToursForToday(currentDate) : null;
    }

	/**
	 * @see com.nordelor.util.tg.hours.CommonHours#calcNextHours(com.nordelor.util.tg.hours.CalendarDate)
	 */
	@Override
	public CommonHoursNextHoursResult calcNextHours(CalendarDate currentDate) {
		CommonHoursNextHoursResult result = null;
		// Present frames are tried first. A null result means no present frame yielded a next
		// tour.
		List<TimeFrameTense> list = getTimeFramesByTense(Tense.PRESENT, currentDate);
		
		result = processTimeFramesForNextHours(currentDate, list, false);
		if (result == null) {
			// if null ... the period of time extends to the next calendar year
			List<TimeFrameTense> futureList = getTimeFramesByTense(Tense.FUTURE, currentDate);
			
			if (futureList.size() > 0) {
				// if there is a future date ... always prefer that
				if (list.size() == 0 && futureList.size() == 1 && futureList.get(0).getTimeFrame().getFirstDay(currentDate).getReverseDate() <= currentDate.getReverseDate()) {
					// range extends to next calendar year
					CalendarDate nextYear = currentDate.addYear();
					result = processTimeFramesForNextHours(futureList.get(0).getTimeFrame().getFirstDay(nextYear), futureList, false);
				} else {
					// With quiet set to true, each future frame is searched from its own first
					// day.
					result = processTimeFramesForNextHours(currentDate, futureList, true);
				}
			} else {
				// if there is a single timeframe then return that timeframe's next hours for the next year
				if (list.size() == 1) {
					CalendarDate nextYear = currentDate.addYear();
					result = processTimeFramesForNextHours(list.get(0).getTimeFrame().getFirstDay(nextYear), list, false);
				}
			}
		} else if (result.getDescription() == null) {
			List<TimeFrameTense> futureList = getTimeFramesByTense(Tense.FUTURE, currentDate);
			
			if (futureList != null && futureList.size() > 0) {
				result = processTimeFramesForNextHours(currentDate, futureList, true);
			} else {
				// if there is a single timeframe then return that timeframe's next hours for the next year
				if (list.size() == 1) {
					CalendarDate nextYear = currentDate.addYear();
					result = processTimeFramesForNextHours(list.get(0).getTimeFrame().getFirstDay(nextYear), list, false);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a described result for the first frame, in list order, whose next tour date lies
	 * inside that frame. Otherwise it returns the last undescribed result, or null if no frame had
	 * weekly tours.
	 */
	private CommonHoursNextHoursResult processTimeFramesForNextHours(CalendarDate currentDate, List<TimeFrameTense> list, boolean quiet) {
		CommonHoursNextHoursResult result = null;
		if (list != null && list.size() > 0) {
			TimeFrame timeFrame;
			CalendarDate startDate;
			DailyToursResult dailyTours;
			CalendarDate nextDate;
			boolean found = false;
			
			// process the time frames until one with upcoming tours is found
			for (TimeFrameTense tft : list) {
				if (found)
					break;
				
				timeFrame = tft.getTimeFrame();
				
				// When quiet is false, the search starts at currentDate. When true, it starts at
				// the frame's first day.
				startDate = (!quiet) ? currentDate : timeFrame.getFirstDay(currentDate);
				
				// get the next tours for this timeframe
				if (timeFrame.getWeeklyTours() != null) {
					dailyTours = timeFrame.getWeeklyTours().getDailyToursNext(startDate);
					if (dailyTours != null) {
						nextDate = dailyTours.getDate();
						if (timeFrame.isActive(nextDate)) {
							result = new CommonHoursNextHoursResult();
							result.setDate(nextDate);
							// The description is the formatted date, the day's medium abbreviation
							// and the first schedule entry's start time.
							result.setDescription(nextDate.format(new CalendarDate())
									+ " "
									+ nextDate.getDayConstant().getMediumAbbreviation()
									+ " "
									+ timeFrame.getScheduleEntries().get(0).formatStartTime());
							found = true;
						} else {
							result = new CommonHoursNextHoursResult();
							// The next tour falls outside this frame, so the result has a date but
							// no description, which calcNextHours checks.
							result.setDate(timeFrame.getLastDay(currentDate).addDays(1));
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isOpen(CalendarDate currentDate, CalendarDate selectedDate, CommonHoursClosures closures) {
		boolean open = false;
		
		for (TimeFrame tf : getTimeFrames()) {
			// A date is open only if some frame is open and, when closures are given, the closures
			// also report it open.
			if (tf.isOpen(currentDate, selectedDate)) {
				// if there is a closures then must using the closure to determine that the selected date is open
				if (closures != null) {
					if (closures.isOpen(currentDate, selectedDate)) {
						open = true;
						break;
					}
				} else {
					open = true;
					break;
				}
			}
		}
		
		return open;
	}

	@Override
	public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate currentDate) {
		
		// get the first active timeframe and calculate the start/end time using that timeframe
		TimeFrame tf = null;
		for (TimeFrame timeFrame : getTimeFrames()) {
			if (timeFrame.isActive(currentDate)) {
				tf = timeFrame;
				break;
			}
		}
		// Uses the first active frame and assumes it has weekly tours. Returns null when no frame
		// is active.
		return (tf != null) ? tf.getWeeklyTours().getDailyTours(currentDate.getDayConstant()).getTours().calcStartEndTime() : null;
	}    
	

}
