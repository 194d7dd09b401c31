/*
 * Rating-and-review-count summary bound to the GOOGLE provider constant.
 */
package com.bin.android.domain;

public class ReviewSummaryGoogle extends ReviewSummaryWithReviews {

	public ReviewSummaryGoogle() {
		super(ReviewProvider.GOOGLE);
	}

}
