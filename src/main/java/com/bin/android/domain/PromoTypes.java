/*
 * Container pairing two lists, entity promo types and promo source types, with plain accessors;
 * neither list is created or copied here, so both stay null until set.
 */
package com.bin.android.domain;

import java.util.List;

public class PromoTypes
{

    private List<EntityPromoType> entityPromoTypes;

    private List<PromoSourceType> promoSourceTypes;

    public List<EntityPromoType> getEntityPromoTypes()
    {
        return entityPromoTypes;
    }

    public void setEntityPromoTypes(List<EntityPromoType> entityPromoTypes)
    {
        this.entityPromoTypes = entityPromoTypes;
    }

    public List<PromoSourceType> getPromoSourceTypes()
    {
        return promoSourceTypes;
    }

    public void setPromoSourceTypes(List<PromoSourceType> promoSourceTypes)
    {
        this.promoSourceTypes = promoSourceTypes;
    }

}
