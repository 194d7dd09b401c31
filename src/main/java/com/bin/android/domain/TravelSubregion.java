/*
 * A subregion with an id, name, display sequence and a link back to its parent region. Identity is
 * the id: equals and hashCode use nothing else, and toString returns the name.
 */
package com.bin.android.domain;

public class TravelSubregion {

	private String id;
	private String name;
	private Integer sequence;
	private TravelRegion region;

	public TravelSubregion() {
	}

	public TravelSubregion(String id) {
		setId(id);
	}

	public TravelSubregion(String id, String name) {
		setId(id);
		setName(name);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public TravelRegion getRegion() {
		return region;
	}

	public void setRegion(TravelRegion region) {
		this.region = region;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		// Matches on class name as TravelRegion does, so a subclass instance never equals this
		// class; the parent region plays no part in equality.
		if (o != null && getClass().getName().equals(o.getClass().getName())) {

			TravelSubregion other = (TravelSubregion) o;
			result = getId().equals(other.getId());

		}

		return result;
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
