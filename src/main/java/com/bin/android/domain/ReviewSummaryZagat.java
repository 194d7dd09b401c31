/*
 * Review summary tied to the Zagat provider. Construction passes only the provider to the base
 * class, and every overridden text method returns null.
 */
package com.bin.android.domain;

public class ReviewSummaryZagat  extends ReviewSummary {

    //
    // Public Constructors
    //

    /**
     * Public Constructor
     */
    public ReviewSummaryZagat(){
        super(ReviewProvider.ZAGAT);
    }

    //
    // Public overridden methods
    //

    @Override
    public String getDescription1() {
        // Null here means a display of Zagat descriptions has nothing to show.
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
