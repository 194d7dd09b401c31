/*
 * Holds the type search criteria that FindTypesTask passes unchanged to
 * TravelGuideDao.findTypeSummaries as its single argument.
 */
package com.bin.android.task;

import com.bin.android.shared.TypeSearchCriteria;

public class FindTypesTaskParms
{
	private TypeSearchCriteria searchCriteria;

	public TypeSearchCriteria getSearchCriteria()
	{
		return searchCriteria;
	}

	public void setSearchCriteria(TypeSearchCriteria searchCriteria)
	{
		this.searchCriteria = searchCriteria;
	}
}
