/*
 * Wraps geo type models read from inline entityGeoTypeModel elements, starting from an empty list
 * so reads and adds work on a fresh instance.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityGeoTypesModel {
	
	@ElementList(inline=true,entry="entityGeoTypeModel", required=false)
	private List<EntityGeoTypeModel> types;
	
	public EntityGeoTypesModel() {
		
		setTypes(new ArrayList<EntityGeoTypeModel>());		
		
	}

	public List<EntityGeoTypeModel> getTypes() {
		return types;
	}

	public void setTypes(List<EntityGeoTypeModel> types) {
		this.types = types;
	}	
	
	/**
	 * Adds to whatever list is currently set, including a list the caller passed to setTypes.
	 */
	public void addType(EntityGeoTypeModel type) {
		
		this.getTypes().add(type);
		
	}

}
