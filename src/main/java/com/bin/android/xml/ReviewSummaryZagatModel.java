/*
 * Review summary subtype with no fields beyond the base.
 */
package com.bin.android.xml;

public class ReviewSummaryZagatModel extends ReviewSummaryModel {
}
