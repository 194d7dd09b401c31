/*
 * Maps an entity type element to id, name and an options string, each optional in the types
 * namespace and read-only here, as Simple sets the fields directly.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityTypeModel {

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityTypeId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String name;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String options;

	public String getEntityTypeId() {
		return entityTypeId;
	}

	public String getName() {
		return name;
	}

	public String getOptions() {
		return options;
	}

}
