/*
 * Collects geo models from inline geoModel elements into the list field named geo, which starts
 * empty and stays empty when no entries exist.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityGeosModel {
	
	@ElementList(inline=true,entry="geoModel", required=false)
	private List<EntityGeoModel> geo;
	
	public EntityGeosModel() {
		
		setGeo(new ArrayList<EntityGeoModel>());		
		
	}

	public List<EntityGeoModel> getGeo() {
		return geo;
	}

	public void setGeo(List<EntityGeoModel> geo) {
		this.geo = geo;
	}

}
