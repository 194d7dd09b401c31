/*
 * Rating-and-review-count summary bound to the FOUR_SQUARE provider constant.
 */
package com.bin.android.domain;

public class ReviewSummaryFourSquare extends ReviewSummaryWithReviews {

	public ReviewSummaryFourSquare() {
		super(ReviewProvider.FOUR_SQUARE);
	}

}
