/*
 * Lists promo source types as inline promoSourceTypeModel elements with no wrapper; the list is
 * not preset, so it stays null when no entries appear.
 */
package com.bin.android.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class PromoSourceTypesModel {

    @ElementList(inline = true, required = false, entry = "promoSourceTypeModel")
    private List<PromoSourceTypeModel> types;

    public List<PromoSourceTypeModel> getTypes() {
        return types;
    }

    public void setTypes(List<PromoSourceTypeModel> types) {
        this.types = types;
    }
}
