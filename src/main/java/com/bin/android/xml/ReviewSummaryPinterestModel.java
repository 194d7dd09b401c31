/*
 * Review summary subtype with nothing beyond the base class.
 */
package com.bin.android.xml;

public class ReviewSummaryPinterestModel extends ReviewSummaryModel {
}
