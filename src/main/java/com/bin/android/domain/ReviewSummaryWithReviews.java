/*
 * Base for summaries that show an average rating out of 5 and a review count; every text it builds
 * keys on numberOfReviews being set.
 */
package com.bin.android.domain;

public abstract class ReviewSummaryWithReviews extends ReviewSummary {

	private Long numberOfReviews;
	private Double rating;
	
	public ReviewSummaryWithReviews(ReviewProvider provider) {
		super(provider);
	}

	@Override
	public String getDescription1(){
		// Checks the count but reads the rating, so rating must be set whenever numberOfReviews
		// is; rating 4.5 with 120 reviews gives 4.5/5 and 120 reviews.
		return (getNumberOfReviews() != null) ? getRating().toString() + "/5" : null;
	}

	@Override
	public String getDescription2(){
		return (getNumberOfReviews() != null) ? getNumberOfReviews() + " reviews" : null;
	}



	public Long getNumberOfReviews() {
		return numberOfReviews;
	}
	public void setNumberOfReviews(Long numberOfReviews) {
		this.numberOfReviews = numberOfReviews;
	}
	public Double getRating() {
		return rating;
	}
	public void setRating(Double rating) {
		this.rating = rating;
	}
	@Override
	public String toString() {
		// Joins both parts, e.g. 4.5/5 (120 reviews), and falls back to no reviews when the count
		// is null.
		return (getNumberOfReviews() != null) ? getRating().toString() + "/5 (" + getNumberOfReviews() + " reviews)" : "no reviews";
	}

	@Override
	public String getDescription3() {
		return null;
	}
}
