/*
 * Declares what a bookmarkable item exposes: ids, names, formatted descriptions and region, and
 * one of three kinds.
 */
package com.bin.android.domain;

public interface Bookmarkable {

	String formatDescription1(boolean likelyToJoinNextWeek);

	String formatDescription2();

	String formatRegion();

	Long getId();

	String getTypeId();

	String getName();

	String getTypeName();

	BookmarkType getBookmarkType();
	
	public enum BookmarkType {
		ENTITY,
		EVENT,
		PROMO
	}
}
