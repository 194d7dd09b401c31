/*
 * Defines two seasons, each bounded by a start and end Month; WINTER runs from November to April
 * and so wraps past the year end. The next and previous maps each just swap the two seasons, so
 * getNextMonth and getPreviousMonth both return the other season. findSeason matches the
 * lower-case short key exactly and returns null otherwise.
 */
package com.nordelor.util.tg.hours;

import java.util.HashMap;
import java.util.Map;

public enum Season {

    /**
     * Bounds are stored as given; nothing here checks them against Month.isBetween or against the
     * other season's span.
     */
    SUMMER("summer", "Summer", Month.MAY,  Month.OCTOBER),
    WINTER("winter", "Winter",  Month.NOVEMBER, Month.APRIL);

    private static Map<Season, Season> NEXT_SEASON = new HashMap<Season, Season>();
    private static Map<Season, Season> PREVIOUS_SEASON = new HashMap<Season, Season>();

    public Season getNextMonth() {
        return NEXT_SEASON.get(this);
    }

    public Season getPreviousMonth() {
        return PREVIOUS_SEASON.get(this);
    }

    static {
        // With only two seasons, next and previous are the same mapping.
        NEXT_SEASON.put(SUMMER, WINTER);
        NEXT_SEASON.put(WINTER, SUMMER);

        PREVIOUS_SEASON.put(SUMMER, WINTER);
        PREVIOUS_SEASON.put(WINTER, SUMMER);
    }

    private String shortAbbreviation;
    private String name;
    private Month startMonth;
    private Month endMonth;

    Season(String shortAbbreviation, String name, Month startMonth, Month endMonth) {
        this.setShortAbbreviation(shortAbbreviation);
        this.setName(name);
        this.setStartMonth(startMonth);
        this.setEndMonth(endMonth);
    }

    public String getShortAbbreviation() {
        return shortAbbreviation;
    }

    private void setShortAbbreviation(String shortAbbreviation) {
        this.shortAbbreviation = shortAbbreviation;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public Month getStartMonth() {
        return startMonth;
    }

    private void setStartMonth(Month startMonth) {
        this.startMonth = startMonth;
    }

    public Month getEndMonth() {
        return endMonth;
    }

    private void setEndMonth(Month endMonth) {
        this.endMonth = endMonth;
    }

    public static Season findSeason(String abbreviation) {
        Season found = null;
        for (Season season : Season.values()) {
            // The match is case-sensitive, unlike Month.findMonth, so "Summer" gives null and only
            // "summer" gives SUMMER.
            if (season.getShortAbbreviation().equals(abbreviation)) {
                found = season;
                break;
            }
        }
        return found;
    }

}
