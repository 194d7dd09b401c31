/*
 * Lists the kinds of versioned reference data, each with a lookup name and a data path segment.
 * findByName maps a name back to its constant by scanning the values in declaration order.
 */
package com.bin.android.shared;

public enum VersionedDataType {

    ENTITY_TYPE("entity_type", "entitytypes"),
    EVENT_TYPE("event_type", "eventtypes"),
    ENTITY_GEO_TYPE("entity_geo_type", "entitygeotypes"),
    ENTITY_BUSINESS_STATUS("entity_business_status", "entitybusinessstatuses"),
    FACT_TYPE("fact_type", "facttypes"),
    TRAVEL_REGION("travel_region", "travelregions"),
    SEARCHABLE_TAG("searchable_tag", "searchabletags"),
    PROMO_TYPE("promo_type", "promotypes"),
    HOURS("hours", "hours"),
    REFERRAL("referral", "referrals");

    private String name;
    private String dataUrl;

    private VersionedDataType(String name, String dataUrl) {
        this.setName(name);
        this.setDataUrl(dataUrl);
    }

    public String getDataUrl() {
        return dataUrl;
    }

    /**
     * Enum constants are shared singletons, so these setters change the value for every user; a
     * new name also changes what findByName matches.
     */
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the first constant whose name equals the argument, or null when none matches. A null
     * argument throws NullPointerException because equals is called on it. For example, "hours"
     * returns HOURS.
     */
    public static VersionedDataType findByName(String name) {
        VersionedDataType result = null;
        for (VersionedDataType nextType : VersionedDataType.values()) {
            if (name.equals(nextType.getName())) {
                result = nextType;
                break;
            }
        }

        return result;
    }

}
