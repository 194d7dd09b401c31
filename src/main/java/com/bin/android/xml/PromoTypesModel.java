/*
 * Combines the promo source types list and the entity promo types block into one container. Each
 * is optional and is read from an element named promoSourceTypesModel or entityPromoTypesModel, so
 * either getter may return null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;

public class PromoTypesModel {

    @Element(required = false, name = "promoSourceTypesModel")
    private PromoSourceTypesModel promoSourceTypes;

    @Element(required = false, name = "entityPromoTypesModel")
    private EntityPromoTypesModel entityPromoTypes;

    public EntityPromoTypesModel getEntityPromoTypes() {
        return entityPromoTypes;
    }

    public void setEntityPromoTypes(EntityPromoTypesModel entityPromoTypes) {
        this.entityPromoTypes = entityPromoTypes;
    }

    public PromoSourceTypesModel getPromoSourceTypes() {
        return promoSourceTypes;
    }

    public void setPromoSourceTypes(PromoSourceTypesModel promoSourceTypes) {
        this.promoSourceTypes = promoSourceTypes;
    }
}
