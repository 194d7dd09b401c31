/*
 * Gives the Yelp provider a review summary with reviews, through a no-argument constructor.
 */
package com.bin.android.domain;

public class ReviewSummaryYelp  extends ReviewSummaryWithReviews {

    //
    // Public Constructors
    //

    /**
     * Public Constructor
     */
    public ReviewSummaryYelp(){
        super(ReviewProvider.YELP);
    }

}
