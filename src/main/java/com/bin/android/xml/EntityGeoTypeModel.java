/*
 * Maps one geo type as two optional text elements, an id and a name, each qualified with the types
 * namespace and named after its field. A missing element leaves its field null.
 */
package com.bin.android.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityGeoTypeModel {
	
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String entityGeoTypeId;
		
	@Element(required=false)
	@Namespace(reference="http://xml.nordelor.com/travel-guide/1.0/types")
	private String name;

	public String getEntityGeoTypeId() {
		return entityGeoTypeId;
	}

	public void setEntityGeoTypeId(String entityGeoTypeId) {
		this.entityGeoTypeId = entityGeoTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
