/*
 * Maps one promo type as an optional id and an optional name, each a text element in the types
 * namespace named after its field; absent elements leave nulls.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityPromoTypeModel {
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityPromoTypeId;
		
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String name;

	public String getEntityPromoTypeId() {
		return entityPromoTypeId;
	}

	public void setEntityPromoTypeId(String entityPromoTypeId) {
		this.entityPromoTypeId = entityPromoTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	

}
