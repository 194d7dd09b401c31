/*
 * Holds promo source identifiers as promoSourceIdentifierModel elements placed directly under the
 * root, with no wrapper. The messages namespace is declared without a prefix and the types
 * namespace under types, and strict = false skips unknown elements on read.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "PromoSourceIdentifiersModel", strict = false)
@NamespaceList({
        @Namespace(reference = "http://xml.company.example/travel-guide/1.0/messages"),
        @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types", prefix = "types")
})
public class PromoSourceIdentifiersModel {

    @ElementList(inline = true, entry = "promoSourceIdentifierModel", required = false)
    private List<PromoSourceIdentifierModel> identifiers;

    // An empty starting list lets callers add entries at once, and input with no entries leaves it
    // empty rather than null.
    public PromoSourceIdentifiersModel() {
        setIdentifiers(new ArrayList<PromoSourceIdentifierModel>());
    }

    public List<PromoSourceIdentifierModel> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<PromoSourceIdentifierModel> identifiers) {
        this.identifiers = identifiers;
    }
}
