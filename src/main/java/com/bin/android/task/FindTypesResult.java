/*
 * Holds a type lookup's outcome: a success flag and the list of type summaries it returned.
 */
package com.bin.android.task;

import com.bin.android.domain.TypeSummary;

import java.util.List;

public class FindTypesResult
{
	private boolean success;
	private List<TypeSummary> types;

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public List<TypeSummary> getTypes()
	{
		return types;
	}

	public void setTypes(List<TypeSummary> types)
	{
		this.types = types;
	}
}
