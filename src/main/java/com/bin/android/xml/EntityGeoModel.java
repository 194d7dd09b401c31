/*
 * Maps one geographic point of an entity, read from XML and exposed through getters only: its own
 * id, owning entity id, name, details, type, coordinates and display sequence.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class EntityGeoModel {

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityGeoId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String entityId;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String name;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String details;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String type;

	/**
	 * Latitude and longitude stay as the text that was sent; nothing here parses or range-checks
	 * them, so any malformed value passes straight through to the caller.
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String geoLat;

	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String geoLong;

	/**
	 * Sequence is also text, so sorting on it as a string would place "10" before "9".
	 */
	@Element(required=false)
	@Namespace(reference=TYPES_NS)
	private String sequence;

	public String getEntityGeoId() {
		return entityGeoId;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getName() {
		return name;
	}

	public String getDetails() {
		return details;
	}

	public String getType() {
		return type;
	}

	public String getGeoLat() {
		return geoLat;
	}

	public String getGeoLong() {
		return geoLong;
	}

	public String getSequence() {
		return sequence;
	}

}
