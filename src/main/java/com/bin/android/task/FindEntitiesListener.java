/*
 * Callback that receives a FindEntitiesResult when an entity search completes.
 */
package com.bin.android.task;

public interface FindEntitiesListener {
	
	public void entitiesSearchComplete(FindEntitiesResult result);

}
