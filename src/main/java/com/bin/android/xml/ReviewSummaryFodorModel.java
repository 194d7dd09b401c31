/*
 * Review summary subtype that adds no fields of its own.
 */
package com.bin.android.xml;

public class ReviewSummaryFodorModel extends ReviewSummaryModel {
}
