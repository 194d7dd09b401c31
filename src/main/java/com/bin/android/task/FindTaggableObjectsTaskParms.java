/*
 * Holds the search criteria that FindTaggableObjectsTask reads from its single argument and passes
 * unchanged to the DAO.
 */
package com.bin.android.task;

import com.bin.android.shared.TaggableObjectSearchCriteria;

public class FindTaggableObjectsTaskParms
{
	private TaggableObjectSearchCriteria searchCriteria;

	public TaggableObjectSearchCriteria getSearchCriteria()
	{
		return searchCriteria;
	}

	public void setSearchCriteria(TaggableObjectSearchCriteria searchCriteria)
	{
		this.searchCriteria = searchCriteria;
	}
}
