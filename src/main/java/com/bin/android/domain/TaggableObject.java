package com.bin.android.domain;

/**
 * Anything that implements this must also meet the CalculatedHoursSummary contract, because this
 * interface extends it.
 */
public interface TaggableObject extends CalculatedHoursSummary {

    //
    // Public enums
    //

    /**
     * Enums to define the different types of taggable objects
     */
    public static enum TaggableObjectType {
        /**
         * Only two kinds exist: entities and events. A new value here has to be handled wherever
         * code branches on getTaggableObjectType().
         */
        ENTITY,
        EVENT
    }

    //
    // Public getters
    //

    /**
     * Gets the type of the taggable object
     *
     * @return the taggable object type
     */
    public TaggableObjectType getTaggableObjectType();

    /**
     * Gets the id of the tag object
     *
     * @return the id
     */
    Long getId();

    /**
     * Gets the name of the tag object
     *
     * @return the name
     */
    String getName();

    /**
     * Gets the id of the object that the tag object is related to
     *
     * @return the related id
     */
    Long getRelatedId();

    /**
     * Gets the identifier of the tag object type
     *
     * @return the type id
     */
    String getTypeId();

    /**
     * Gets the name of the tag object type
     *
     * @return the type name
     */
    public String getTypeName();

    /**
     * Gets the business status of the tag object
     *
     * @return the business status
     */
    public String getBusinessStatus();

    /**
     * Gets the latitude
     *
     * @return the latitude
     */
    public Double getGeoLatitude();

    /**
     * Gets the longitude
     *
     * @return the longitude
     */
    public Double getGeoLongitude();

    //
    // Public methods
    //

    /**
     * Formats the full description of the taggable object
     *
     * @param includeStatus if true, then include the status at the beginning of the description
     *
     * @return the description
     */
    public String formatDescription1(boolean includeStatus);

    /**
     * Formats the short description of the taggable object
     *
     * @return the description
     */
    public String formatDescription2();

    /**
     * Formats the region of the taggable object
     *
     * @return the region
     */
    public String formatRegion();

    /**
     * Formats the price summary of the taggable object
     *
     * @return the price summary
     **/
    public String formatPriceSummary();

    /**
     * Formats the distance from the search position to the taggable object
     *
     * @return the distance
     **/
    public String formatDistance();

    /**
     * Indicates whether the taggable object has latitude and longitude values
     *
     * @return true if the taggable object has mapping data, otherwise false
     */
    public boolean isMappingDataAvailable();

}
