/*
 * Describes one promo source as the PromoSourceModel root element. It holds optional text for the
 * id, version, name, source type id and edition, plus a nested EntityPromosModel. Every child is
 * qualified by the types namespace, which the root binds to prefix types, while the messages
 * namespace has no prefix. With strict = false, a read ignores child elements that have no field
 * here, and any absent child leaves its field null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "PromoSourceModel", strict = false)
@NamespaceList({
        @Namespace(reference = "http://xml.company.example/travel-guide/1.0/messages"),
        @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types", prefix = "types")
})
public class PromoSourceModel {

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String promoSourceId;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String version;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String name;

    // sourceTypeId is kept as text exactly as read; nothing here checks it against a list of known
    // types.
    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String sourceTypeId;

    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private String edition;

    // The nested model is read from an element named entityPromosModel, after the field name. It
    // is null when that element is absent, so callers must check it before reading into it.
    @Element(required = false)
    @Namespace(reference = "http://xml.company.example/travel-guide/1.0/types")
    private EntityPromosModel entityPromosModel;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceTypeId() {
        return sourceTypeId;
    }

    public void setSourceTypeId(String sourceTypeId) {
        this.sourceTypeId = sourceTypeId;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public EntityPromosModel getEntityPromosModel() {
        return entityPromosModel;
    }

    public void setEntityPromosModel(EntityPromosModel entityPromosModel) {
        this.entityPromosModel = entityPromosModel;
    }
}
