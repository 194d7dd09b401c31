/*
 * Subtype of ReviewSummaryModel that adds nothing; its type marks the Apple app link entries.
 */
package com.bin.android.xml;

public class ReviewSummaryAppLinkAppleModel extends ReviewSummaryModel {
}
