/*
 * Review summary subtype that declares no members of its own.
 */
package com.bin.android.xml;

public class ReviewSummaryTwitterModel extends ReviewSummaryModel {
}
