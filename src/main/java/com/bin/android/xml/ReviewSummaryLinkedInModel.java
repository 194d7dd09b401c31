/*
 * Reuses every XML-mapped review summary field of ReviewSummaryModel without adding any.
 */
package com.bin.android.xml;

public class ReviewSummaryLinkedInModel extends ReviewSummaryModel {
}
