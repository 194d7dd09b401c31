/*
 * Rating-and-review-count summary bound to the TRIP_ADVISOR provider constant.
 */
package com.bin.android.domain;

public class ReviewSummaryTripAdvisor extends ReviewSummaryWithReviews {

	public ReviewSummaryTripAdvisor() {
		super(ReviewProvider.TRIP_ADVISOR);
	}

}
