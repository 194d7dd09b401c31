/*
 * Collects promotion models from inline promoModel elements. The constructor's empty list stays in
 * place when no entries are present.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityPromosModel {
	
	@ElementList(inline=true,entry="promoModel", required=false)
	private List<EntityPromoModel> promotions;
	
	public EntityPromosModel() {
		
		setPromotions(new ArrayList<EntityPromoModel>());		
		
	}

	public List<EntityPromoModel> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<EntityPromoModel> promotions) {
		this.promotions = promotions;
	}

}
