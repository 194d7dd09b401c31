/*
 * Rating-and-review-count summary bound to the OPEN_TABLE provider constant.
 */
package com.bin.android.domain;

public class ReviewSummaryOpenTable extends ReviewSummaryWithReviews {

	public ReviewSummaryOpenTable() {
		super(ReviewProvider.OPEN_TABLE);
	}

}
