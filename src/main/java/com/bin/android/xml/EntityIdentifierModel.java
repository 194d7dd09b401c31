/*
 * Pairs an entity's id with its version, both optional elements in the types namespace; setters
 * let the same object be filled for writing, and either value is null when its element is absent.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

/**
 * Remote id and version of one entity, both as text.
 */
public class EntityIdentifierModel {

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String version;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
