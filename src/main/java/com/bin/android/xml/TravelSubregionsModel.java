/*
 * Collects subregions as an inline list of repeated subregionModel elements, with no list wrapper
 * of its own.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class TravelSubregionsModel {

    @ElementList(entry = "subregionModel", required = false, inline = true)
    private List<TravelSubregionModel> subregions;

    /**
     * Starting empty lets addSubregion append at once. getSubregions returns this same list, so
     * changes made through it show up here.
     */
    public TravelSubregionsModel() {
        setSubregions(new ArrayList<TravelSubregionModel>());
    }

    public List<TravelSubregionModel> getSubregions() {
        return subregions;
    }

    public void setSubregions(List<TravelSubregionModel> subregions) {
        this.subregions = subregions;
    }

    public void addSubregion(TravelSubregionModel subregion) {
        getSubregions().add(subregion);
    }
}
