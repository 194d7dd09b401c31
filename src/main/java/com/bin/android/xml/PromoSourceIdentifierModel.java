/*
 * Maps one promo source identifier, holding optional promoSourceId and version text, to a
 * promoSourceIdentifierModel element. That root name matches the list entry name in
 * PromoSourceIdentifiersModel. The types namespace is bound here to prefix types, and strict =
 * false lets reads ignore extra child elements.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "promoSourceIdentifierModel", strict = false)
@Namespace(reference = "http://xml.company.example/travel-guide/1.0/types", prefix = "types")
public class PromoSourceIdentifierModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String promoSourceId;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String version;

    public String getPromoSourceId() {
        return promoSourceId;
    }

    public void setPromoSourceId(String promoSourceId) {
        this.promoSourceId = promoSourceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
