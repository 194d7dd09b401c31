/*
 * Describes one fact type: an identifier and a name plus the categories it groups, each category
 * written inline as a categoryTypeModel element in the types namespace. The constructor fills in
 * an empty category list, so addCategory works before any setCategories call.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;

public class FactTypeModel {

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String factTypeId;

    /**
     * Entries sit directly inside this type's element with no list wrapper; an empty list is
     * allowed.
     */
    @ElementList(entry="categoryTypeModel",inline=true, required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private List<FactCategoryDefModel> categories;

    @Element(required=false)
    @Namespace(reference="http://xml.vendor.example/travel-guide/1.0/types")
    private String name;

    public FactTypeModel()
    {
        this.setCategories(new ArrayList<FactCategoryDefModel>());
    }


    public String getFactTypeId() {
        return factTypeId;
    }

    public void setFactTypeId(String factTypeId) {
        this.factTypeId = factTypeId;
    }

    public List<FactCategoryDefModel> getCategories() {
        return categories;
    }

    public void setCategories(List<FactCategoryDefModel> categories) {
        this.categories = categories;
    }


    public void addCategory(FactCategoryDefModel category)
    {
        // Appends to the list currently held, so a list passed earlier to setCategories is changed
        // in place.
        this.getCategories().add(category);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
