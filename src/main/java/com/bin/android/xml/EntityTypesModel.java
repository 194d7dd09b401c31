/*
 * Holds a list of entity types, written inline as sibling entityTypeModel elements, and lets
 * callers append types one at a time.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityTypesModel {

    @ElementList(entry="entityTypeModel",inline=true, required=false)
    private List<EntityTypeModel> types;

    public EntityTypesModel()
    {
        super();
        this.setTypes(new ArrayList<EntityTypeModel>());
    }

    public List<EntityTypeModel> getTypes() {
        return types;
    }

    public void setTypes(List<EntityTypeModel> types) {
        this.types = types;
    }

    /**
     * Appends to whatever list getTypes returns, so it needs a non-null list; after setTypes(null)
     * it throws a NullPointerException.
     */
    public void addType(EntityTypeModel type)
    {
        this.getTypes().add(type);
    }
}
