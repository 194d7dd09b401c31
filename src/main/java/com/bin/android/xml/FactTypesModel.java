/*
 * Holds a list of fact types, each written inline as a factTypeModel element, and lets callers add
 * types one at a time.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class FactTypesModel {

    @ElementList(entry="factTypeModel",inline=true, required=false)
    private List<FactTypeModel> types;

    public FactTypesModel()
    {
        super();
        // A new instance starts with an empty list, so addType needs no setup.
        this.setTypes(new ArrayList<FactTypeModel>());
    }

    public List<FactTypeModel> getTypes() {
        return types;
    }

    public void setTypes(List<FactTypeModel> types) {
        this.types = types;
    }

    public void addType(FactTypeModel type)
    {
        this.getTypes().add(type);
    }
}
