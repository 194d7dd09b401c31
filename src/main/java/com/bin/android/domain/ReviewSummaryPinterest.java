/*
 * Summary for the PINTEREST provider that shows no text: all three descriptions and toString
 * return null.
 */
package com.bin.android.domain;

public class ReviewSummaryPinterest extends ReviewSummary {

	public ReviewSummaryPinterest() {
		super(ReviewProvider.PINTEREST);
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
