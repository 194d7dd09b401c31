/*
 * Holds a travel region with an id, name, display sequence, destination id and its subregions.
 * Identity rests on the id alone: equals and hashCode use only the id, and toString returns the
 * name.
 */
package com.bin.android.domain;

import java.util.List;

public class TravelRegion {

	private String id;
	private String name;
	private Integer sequence;
	private String travelDestinationId;
	private List<TravelSubregion> subregions;

	public TravelRegion() {
	}

	public TravelRegion(String id) {
		setId(id);
	}

	public TravelRegion(String id, String name) {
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

	public String getTravelDestinationId() {
		return travelDestinationId;
	}

	public void setTravelDestinationId(String travelDestinationId) {
		this.travelDestinationId = travelDestinationId;
	}

	public List<TravelSubregion> getSubregions() {
		return subregions;
	}

	public void setSubregions(List<TravelSubregion> subregions) {
		this.subregions = subregions;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		// Compares class names rather than using instanceof, so a subclass instance never equals a
		// plain TravelRegion; with matching classes, regions sharing an id are equal whatever
		// their names or sequences.
		if (o != null && getClass().getName().equals(o.getClass().getName())) {

			TravelRegion other = (TravelRegion) o;
			result = getId().equals(other.getId());

		}

		return result;
	}

	@Override
	public int hashCode() {
		// Like equals, this dereferences the id, so a region needs its id set before it goes into
		// a HashSet or HashMap; a null id throws NullPointerException.
		return getId().hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
