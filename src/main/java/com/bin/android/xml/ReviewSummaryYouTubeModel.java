/*
 * Shares all review summary elements with ReviewSummaryModel and adds no fields.
 */
package com.bin.android.xml;

public class ReviewSummaryYouTubeModel extends ReviewSummaryModel {
}
