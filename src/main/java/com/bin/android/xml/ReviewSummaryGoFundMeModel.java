/*
 * Carries the review summary fields of ReviewSummaryModel and adds no members.
 */
package com.bin.android.xml;

public class ReviewSummaryGoFundMeModel extends ReviewSummaryModel {
}
