/*
 * Collects event models from eventModel elements that sit directly inside the parent. When there
 * are none, the empty list from the constructor stays in place.
 */
package com.bin.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class EntityEventsModel {
	
	@ElementList(inline=true,entry="eventModel", required=false)
	private List<EntityEventModel> events;
	
	public EntityEventsModel() {
		
		setEvents(new ArrayList<EntityEventModel>());		
		
	}

	public List<EntityEventModel> getEvents() {
		return events;
	}

	public void setEvents(List<EntityEventModel> events) {
		this.events = events;
	}

}
