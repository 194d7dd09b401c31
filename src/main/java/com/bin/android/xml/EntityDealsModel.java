/*
 * Root message for a list of deals: each entityDealModel element, placed directly under
 * EntityDealsModel with no wrapper, becomes one EntityDealModel. The list starts empty, and strict
 * is false so unknown elements are ignored.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.MESSAGES_NS;
import static com.bin.android.xml.Constants.TYPES_NS;
import static com.bin.android.xml.Constants.TYPES_PREFIX;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Entity deals model.
 */
@Root(name = "EntityDealsModel", strict = false)
@NamespaceList({@Namespace(reference = MESSAGES_NS),
        @Namespace(reference = TYPES_NS, prefix = TYPES_PREFIX)})
public class EntityDealsModel {

    @ElementList(inline = true, required = false, entry = "entityDealModel")
    private List<EntityDealModel> deals;

    public EntityDealsModel() {
        setDeals(new ArrayList<EntityDealModel>());
    }

    // Returns the live list, so changes made through it alter this model.
    public List<EntityDealModel> getDeals() {
        return deals;
    }

    public void setDeals(List<EntityDealModel> deals) {
        this.deals = deals;
    }
}
