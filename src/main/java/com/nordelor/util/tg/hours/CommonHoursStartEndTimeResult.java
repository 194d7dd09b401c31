package com.nordelor.util.tg.hours;

/**
 * Times are formatted as hour * 100 + minute (hhmm), so 9:30 gives 930 and 23:59 gives 2359;
 * this is the scale the stored start/end times are compared on with the current hhmm time.
 */
public class CommonHoursStartEndTimeResult {

	private int startTimeHour;
	private int startTimeMinute;
	private int endTimeHour;
	private int endTimeMinute;
	
	public void setStartTimeHour(int startTimeHour) {
		this.startTimeHour = startTimeHour;
	}
	public void setStartTimeMinute(int startTimeMinute) {
		this.startTimeMinute = startTimeMinute;
	}
	public void setEndTimeHour(int endTimeHour) {
		this.endTimeHour = endTimeHour;
	}
	public void setEndTimeMinute(int endTimeMinute) {
		this.endTimeMinute = endTimeMinute;
	}
	
	public Integer formatStartTime() {
		return startTimeHour * 100 + startTimeMinute;
	}
	
	public Integer formatEndTime() {
		return endTimeHour * 100 + endTimeMinute;
	}
	
}
