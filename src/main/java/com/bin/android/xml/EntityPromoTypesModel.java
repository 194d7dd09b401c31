/*
 * Unlike the other list wrappers, this one has no constructor, so types stays null until entries
 * are read or setTypes is called.
 */
package com.bin.android.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityPromoTypesModel {
	
	@ElementList(inline=true,entry="entityPromoTypeModel", required=false)
	private List<EntityPromoTypeModel> types;

	public List<EntityPromoTypeModel> getTypes() {
		return types;
	}

	public void setTypes(List<EntityPromoTypeModel> types) {
		this.types = types;
	}

}
