/*
 * Wraps event type models read from repeated eventTypeModel elements placed inline in the parent,
 * with no wrapper element.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityEventTypesModel {
	
	@ElementList(inline=true,entry="eventTypeModel", required=false)
	private List<EntityEventTypeModel> types;
	
	public EntityEventTypesModel() {
		
		setTypes(new ArrayList<EntityEventTypeModel>());		
		
	}

	public List<EntityEventTypeModel> getTypes() {
		return types;
	}

	public void setTypes(List<EntityEventTypeModel> types) {
		this.types = types;
	}	
	
	/**
	 * Appends to the current list, which the constructor starts empty. After setTypes(null) this
	 * throws NullPointerException.
	 */
	public void addType(EntityEventTypeModel type) {
		
		this.getTypes().add(type);
		
	}

}
