/*
 * Review summary subtype adding rating and number of reviews as optional strings; a missing
 * element leaves its getter returning null, not zero or an empty string.
 */
package com.bin.android.xml;

import static com.bin.android.xml.Constants.TYPES_NS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class ReviewSummaryOpenTableModel extends ReviewSummaryModel {

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String rating;

    @Element(required=false)
    @Namespace(reference=TYPES_NS)
    private String numberOfReviews;

    public String getRating() {
        return rating;
    }

    public String getNumberOfReviews() {
        return numberOfReviews;
    }

}
