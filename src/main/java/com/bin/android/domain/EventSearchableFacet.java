/*
 * Data holder linking an event, a searchable facet and the tags chosen under that facet, keyed by
 * a Long id; every field goes through plain accessors with no checks.
 */
package com.bin.android.domain;

import java.util.List;

public class EventSearchableFacet implements Cloneable {

	private EntityEvent event;
	private Long id;
	private SearchableFacet facet;
	private List<EventSearchableFacetTag> tags;
		
	public EventSearchableFacet(Long id) {
		super();
		setId(id);
	}
	
	/**
	 * Parses the id as a decimal Long, so a null or non-numeric string throws
	 * NumberFormatException.
	 */
	public EventSearchableFacet(String id) {
		this(new Long (id));
	}	
	
	public EventSearchableFacet() {
		super();
	}
	public EntityEvent getEvent() {
		return event;
	}

	public void setEvent(EntityEvent event) {
		this.event = event;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public SearchableFacet getFacet() {
		return facet;
	}

	public void setFacet(SearchableFacet facet) {
		this.facet = facet;
	}

	public List<EventSearchableFacetTag> getTags() {
		return tags;
	}

	public void setTags(List<EventSearchableFacetTag> tags) {
		this.tags = tags;
	}
	
	/**
	 * Renders only the id, so the id must be set before this is called.
	 */
	@Override
	public String toString() {
		return getId().toString();
	}
}
