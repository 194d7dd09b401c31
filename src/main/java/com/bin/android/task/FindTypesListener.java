/*
 * Callback that receives the outcome of a FindTypesTask when it completes.
 */
package com.bin.android.task;

public interface FindTypesListener
{
	public void typesSearchComplete(FindTypesResult result);
}
