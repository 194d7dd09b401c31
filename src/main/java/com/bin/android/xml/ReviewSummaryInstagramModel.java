/*
 * Review summary subtype declaring no extra fields or behaviour.
 */
package com.bin.android.xml;

public class ReviewSummaryInstagramModel extends ReviewSummaryModel {
}
