/*
 * Maps a root EntityIdentifiersModel element whose direct children are entityIdentifierModel
 * entries, each read into an EntityIdentifierEmbeddedModel. The list starts empty,
 * setEntityIdentifiers swaps the whole list, and addEntityIdentifier appends to the current one.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The messages namespace is declared without a prefix, which makes it the default. The types
 * namespace gets the types prefix that the entry class also uses.
 */
@NamespaceList({ 
	@Namespace(reference = "http://xml.nordelor.com/travel-guide/1.0/messages"), 
	@Namespace(prefix = "types", reference = "http://xml.nordelor.com/travel-guide/1.0/types") })
@Root(name = "EntityIdentifiersModel", strict = false)
public class EntityIdentifiersModel {
	
	@ElementList(inline=true,entry="entityIdentifierModel", required=false)
	private List<EntityIdentifierEmbeddedModel> entityIdentifiers;

	public EntityIdentifiersModel() {
		
		setEntityIdentifiers(new ArrayList<EntityIdentifierEmbeddedModel>());		
		
	}
	
	public List<EntityIdentifierEmbeddedModel> getEntityIdentifiers() {
		return entityIdentifiers;
	}

	public void setEntityIdentifiers(List<EntityIdentifierEmbeddedModel> entityIdentifiers) {
		this.entityIdentifiers = entityIdentifiers;
	}
	
	// Appends to the list held at call time. After setEntityIdentifiers(null) it throws
	// NullPointerException.
	public void addEntityIdentifier(EntityIdentifierEmbeddedModel entityIdentifier) {
		
		this.getEntityIdentifiers().add(entityIdentifier);
		
	}

}
