/*
 * Review summary subtype adding no fields or methods.
 */
package com.bin.android.xml;

public class ReviewSummaryZomatoModel extends ReviewSummaryModel {
}
