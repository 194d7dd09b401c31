/*
 * Holds the result of a parse: how many tags were found and the content of the first tag.
 */
package com.bin.android.shared;

public class ParseResult {
	
	private int numberOfTags;
	private String firstTagContent;

	public int getNumberOfTags() {
		return numberOfTags;
	}

	public void setNumberOfTags(int numberOfTags) {
		this.numberOfTags = numberOfTags;
	}

	public String getFirstTagContent() {
		return firstTagContent;
	}

	public void setFirstTagContent(String firstTagContent) {
		this.firstTagContent = firstTagContent;
	}
	
}
