/*
 * Reuses the XML-mapped fields of ReviewSummaryModel and declares nothing of its own.
 */
package com.bin.android.xml;

public class ReviewSummaryWebLinkModel extends ReviewSummaryModel {
}
