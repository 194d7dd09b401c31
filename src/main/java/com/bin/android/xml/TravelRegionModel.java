/*
 * One travel region mapped to XML, holding a region id, a name, a nested subregions container, a
 * seq value and a travelDestinationId. Each is an optional element in the types namespace, so
 * absent ones are left null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class TravelRegionModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String regionId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * Nested container whose TravelSubregionModel entries each carry a regionId of their own. It
     * is null when the element is absent, so check it before listing subregions.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private TravelSubregionsModel subregionsModel;

    /**
     * seq stays a string as read. Sorting on it is therefore lexical unless the caller parses it:
     * for example "10" sorts before "9".
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String seq;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String travelDestinationId;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TravelSubregionsModel getSubregionsModel() {
        return subregionsModel;
    }

    public void setSubregionsModel(TravelSubregionsModel subregions) {
        this.subregionsModel = subregions;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getTravelDestinationId() {
        return travelDestinationId;
    }

    public void setTravelDestinationId(String travelDestinationId) {
        this.travelDestinationId = travelDestinationId;
    }
}
