/*
 * Summary for the TWITTER provider that shows no text: all three descriptions and toString return
 * null.
 */
package com.bin.android.domain;

public class ReviewSummaryTwitter extends ReviewSummary {

	public ReviewSummaryTwitter() {
		super(ReviewProvider.TWITTER);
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
