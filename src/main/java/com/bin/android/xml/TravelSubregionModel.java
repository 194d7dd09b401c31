/*
 * One subregion holding its own id, a regionId, a name and a seq. All are optional string elements
 * in the types namespace, and missing elements leave nulls.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class TravelSubregionModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String subregionId;

    /**
     * regionId is a plain string kept beside the enclosing region, and no code here checks it
     * against that region's id.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String regionId;

    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    /**
     * seq is kept as text, so numeric ordering needs parsing by the caller.
     */
    @Element(required = false)
    @Namespace(reference = "http://xml.vendor.example/travel-guide/1.0/types")
    private String seq;

    public String getSubregionId() {
        return subregionId;
    }

    public void setSubregionId(String subregionId) {
        this.subregionId = subregionId;
    }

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

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
