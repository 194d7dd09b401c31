/*
 * Data holder for one tag attached to an event's searchable facet, pointing back to its owning
 * facet entry and to the tag itself.
 */
package com.bin.android.domain;

public class EventSearchableFacetTag implements Cloneable {
	
	private Long id;
	private EventSearchableFacet eventSearchableFacet;
	private SearchableTag tag;
	
	public EventSearchableFacetTag(Long id) {
		super();
		setId(id);
	}
	
	/**
	 * Parses a decimal id; null or non-numeric input throws NumberFormatException.
	 */
	public EventSearchableFacetTag(String id) {
		this(new Long (id));
	}	
	
	public EventSearchableFacetTag() {
		super();
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public EventSearchableFacet getEventSearchableFacet() {
		return eventSearchableFacet;
	}
	public void setEventSearchableFacet(EventSearchableFacet eventSearchableFacet) {
		this.eventSearchableFacet = eventSearchableFacet;
	}
	public SearchableTag getTag() {
		return tag;
	}
	public void setTag(SearchableTag tag) {
		this.tag = tag;
	}

	/**
	 * Shows just the id; an unset id throws NullPointerException here.
	 */
	@Override
	public String toString() {
		return getId().toString();
	}	
}
