/*
 * Review summary tied to the YouTube provider through its no-argument constructor. Its three
 * description getters and toString all return null.
 */
package com.bin.android.domain;

public class ReviewSummaryYouTube  extends ReviewSummary {

    //
    // Public Constructors
    //

    /**
     * Public Constructor
     */
    public ReviewSummaryYouTube(){
        super(ReviewProvider.YOUTUBE);
    }

    //
    // Public overridden methods
    //

    @Override
    public String getDescription1() {
        // Returns null, so callers that show these descriptions get no text for YouTube summaries.
        return null;
    }

    @Override
    public String getDescription2() {
        return null;
    }

    @Override
    public String getDescription3() {
        return null;
    }

    @Override
    public String toString() {
        return null;
    }

}
