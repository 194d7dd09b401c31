/*
 * Parses an hours string into one or more sub-entities, each holding an optional name and a
 * TimeFrame that carries weekly hours. Text without "[" becomes a single unnamed sub-entity.
 * Otherwise it is split into bracketed pieces such as "[<Name> text][text]". The next-hours and
 * start/end queries read only the first sub-entity. isOpen succeeds when any sub-entity is open
 * for the range and the optional closures do not cover the whole range.
 */
package com.nordelor.util.tg.hours;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntityHours implements CommonHours {

	private static final String SUB_ENTITY_START_BRACKET = "[";
	private static final String SUB_ENTITY_END_BRACKET = "]";
	/**
	 * A regular expression, because String.split takes a regex; this is why the brackets are
	 * escaped.
	 */
	private static final String SUB_ENTITY_SPLIT = "\\]\\[";
	private static final String SUB_ENTITY_NAME_START = "<";
	private static final String SUB_ENTITY_NAME_END = ">";
	
	public static class SubEntity {

		private String name;
		private TimeFrame timeframe;
		
		public SubEntity(String name, TimeFrame timeframe) {
			setName(name);
			setTimeframe(timeframe);
		}
		
		public SubEntity(TimeFrame timeframe) {
			setTimeframe(timeframe);
		}
		
		public String getName() {
			return name;
		}
		
		private void setName(String name) {
			this.name = name;
		}
		
		public TimeFrame getTimeframe() {
			return timeframe;
		}
		
		private void setTimeframe(TimeFrame timeframe) {
			this.timeframe = timeframe;
		}
		
		/**
		 * Checks the time frame's own range first, and the weekly hours only when that passes.
		 */
		public boolean isOpen(CalendarDate startDate, CalendarDate endDate) {
			boolean returnValue = getTimeframe().isOpen(startDate, endDate);
			if (returnValue) {
				returnValue = getTimeframe().getWeeklyHours().isOpen(startDate, endDate);
			}
			return returnValue;
		}
		
		/**
		 * Returns the start and end time of the hours for the day of the week
		 * of the specified date.
		 */
		public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate startDate) {
			// Uses only the weekday of the date, so any Monday gives the same result.
			return getTimeframe().getWeeklyHours().getDailyHours(startDate.getDayConstant()).getHours().calcStartEndTime();
		}

		public boolean isOpen(Date dateTime) {
			return true;
		}

	}

	private List<SubEntity> subEntities;

	protected void addSubEntity(SubEntity subEntity) {
		if (getSubEntities() == null) {
			setSubEntities(new ArrayList<SubEntity>());
		}
		getSubEntities().add(subEntity);
	}

	public List<SubEntity> getSubEntities() {
		return subEntities;
	}

	private void setSubEntities(List<SubEntity> subEntities) {
		this.subEntities = subEntities;
	}

	/**
	 * Empty or null text raises ParseException. Any other exception during parsing is wrapped into
	 * a ParseException with offset -1, while parser errors pass through unchanged. A successful
	 * parse adds at least one sub-entity.
	 */
	public static EntityHours parseEntityHours(String hoursString) throws ParseException {
		EntityHours entityHours = new EntityHours();
		try {
			if (hoursString != null && hoursString.length() != 0) {
				if (hoursString.indexOf(SUB_ENTITY_START_BRACKET) < 0) {
					// Parse single EntityHours
					parseTimeFrame(null, hoursString, entityHours);
				} else {
					// "[<A> x][y]" splits into "[<A> x" and "y]". The first gives name "A" and
					// frame text "x"; the second loses its bracket to give "y".
					String[] subEntityStrings = hoursString.split(SUB_ENTITY_SPLIT);
					for (int i = 0; i < subEntityStrings.length; i++) {
						String subEntityString = subEntityStrings[i];
						String subEntityName = null;
						if (subEntityString.indexOf(SUB_ENTITY_NAME_START) != -1) {
							subEntityName = subEntityString.substring(subEntityString.indexOf(SUB_ENTITY_NAME_START) + 1, subEntityString.indexOf(SUB_ENTITY_NAME_END));
						}
						String timeFrameString;
						if (subEntityName == null) {
							timeFrameString = subEntityString.replace(SUB_ENTITY_START_BRACKET, "").replace(SUB_ENTITY_END_BRACKET, "");
						} else {
							timeFrameString = subEntityString.substring(subEntityString.indexOf(SUB_ENTITY_NAME_END) + 1).trim().replace(SUB_ENTITY_END_BRACKET, "");
						}
						parseTimeFrame(subEntityName, timeFrameString, entityHours);
					}
				}
			} else {
				throw new ParseException("Problems parsing the EntityHours, zero length string", -1);
			}
		} catch (ParseException pe) {
			throw pe;
		} catch (Exception e) {
			throw new ParseException("Problems parsing the EntityHours", -1);
		}
		return entityHours;
	}

	/**
	 * The text before the first space is offered to TimeFrame as a date frame. When TimeFrame
	 * reports the frame was present, only the rest is weekly hours. Otherwise the whole string is
	 * parsed as weekly hours.
	 */
	private static void parseTimeFrame(String subEntityName, String timeFrameString, EntityHours entityHours) throws ParseException {
		boolean containsSpace = true;
		int indexOfSpace = timeFrameString.indexOf(" ");
		if (indexOfSpace == -1) {
			containsSpace = false;
		}
		String date = containsSpace ? timeFrameString.substring(0, indexOfSpace) : timeFrameString;
		TimeFrame timeFrame = TimeFrame.parseTimeFrame(date);
		// The sub-entity is registered before its weekly hours are parsed, so a failure there
		// leaves it in the list.
		entityHours.addSubEntity(new SubEntity(subEntityName, timeFrame));
		if (timeFrame.timeFramePresentInOriginalSourceString()) {
			String weeklyHoursString;
			if (!containsSpace) {
				weeklyHoursString = "";
			} else {
				weeklyHoursString = timeFrameString.substring(indexOfSpace + 1).trim();
			}
			timeFrame.parseWeeklyHours(weeklyHoursString);
		} else {
			timeFrame.parseWeeklyHours(timeFrameString);
		}
	}

	@Override
	public CommonHoursNextHoursResult calcNextHours(CalendarDate date) {
		
		SubEntity subEntity = null;
		if (getSubEntities() != null && getSubEntities().size() > 0) {
			subEntity = getSubEntities().get(0);
		}
		
		CommonHoursNextHoursResult returnValue = null;
		if (subEntity != null) {
			DailyHoursResult result = subEntity.getTimeframe().getDailyHoursNext(date);
			if (result != null) {
				returnValue = new CommonHoursNextHoursResult();
				returnValue.setDate(result.getDate());
				if (result.getDailyHours() != null) {
					// Builds text such as the date formatted against the query date, then the
					// medium day abbreviation, then the start time. For example, "3/5 Mon" is
					// followed by the start time.
					returnValue.setDescription(result.getDate().format(date) + " " + result.getDailyHours().getDay().getMediumAbbreviation() + " " + result.getDailyHours().getHours().formatStartTime());
				}
			}
		}
		
		return returnValue;
	}
	
	@Override
	public boolean isOpen(CalendarDate startDate, CalendarDate endDate, CommonHoursClosures commonHoursClosures) {
		boolean returnValue = false;
		// The closures are checked against the same range for every sub-entity; only the
		// sub-entity check differs between loop passes.
		for (SubEntity subEntity : getSubEntities()) {
			if (subEntity.isOpen(startDate, endDate)
					&& (commonHoursClosures == null || commonHoursClosures.isOpen(startDate, endDate))) {
				returnValue = true;
				break;
			}
		}
		return returnValue;
	}
	
	@Override
	public CommonHoursStartEndTimeResult calcStartEndTime(CalendarDate startDate) {
		CommonHoursStartEndTimeResult returnValue = null;

		List<SubEntity> subEntities = getSubEntities();
		
		if (subEntities != null && subEntities.size() > 0) {
			
			SubEntity subEntity = subEntities.get(0);
			
			returnValue = subEntity.calcStartEndTime(startDate);
		}
		
		return returnValue;
	}

	public boolean isOpen(Date date) {
		return true;
	}

}
