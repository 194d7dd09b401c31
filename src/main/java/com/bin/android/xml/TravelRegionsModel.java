/*
 * Gathers regions as an inline list, each one a repeated regionModel element with no wrapping
 * element around them.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class TravelRegionsModel {

    @ElementList(entry = "regionModel", required = false, inline = true)
    private List<TravelRegionModel> regions;

    /**
     * addRegion can append at once because the list starts empty. setRegions replaces it with the
     * caller's own instance.
     */
    public TravelRegionsModel() {
        setRegions(new ArrayList<TravelRegionModel>());
    }

    public List<TravelRegionModel> getRegions() {
        return regions;
    }

    public void setRegions(List<TravelRegionModel> regions) {
        this.regions = regions;
    }

    public void addRegion(TravelRegionModel region) {
        getRegions().add(region);
    }
}
