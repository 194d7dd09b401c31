/*
 * Holds one promo source type, its id and name, as optional text in the types namespace. Having no
 * @Root, it takes the promoSourceTypeModel entry name from PromoSourceTypesModel when read as a
 * list item.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class PromoSourceTypeModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String promoSourceTypeId;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String name;

    public String getPromoSourceTypeId() {
        return promoSourceTypeId;
    }

    public void setPromoSourceTypeId(String promoSourceTypeId) {
        this.promoSourceTypeId = promoSourceTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
