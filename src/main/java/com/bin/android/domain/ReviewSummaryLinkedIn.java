/*
 * Summary for the LINKED_IN provider that shows no text: all three descriptions and toString
 * return null.
 */
package com.bin.android.domain;

public class ReviewSummaryLinkedIn extends ReviewSummary {

	public ReviewSummaryLinkedIn() {
		super(ReviewProvider.LINKED_IN);
	}

	@Override
	public String getDescription1(){
		return null;
	}

	@Override
	public String getDescription2(){
		return null;
	}

	@Override
	public String getDescription3(){
		return null;
	}

	@Override
	public String toString() {
		return null;
	}

}
