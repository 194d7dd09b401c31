/*
 * Summary for the Android app store link: it shows a fixed label as the first description and
 * nothing else, with toString returning null.
 */
package com.bin.android.domain;

public class ReviewSummaryAppLinkAndroid extends ReviewSummary {

	public ReviewSummaryAppLinkAndroid() {
		super(ReviewProvider.APP_ANDROID);
	}

	@Override
	public String getDescription1(){
		return "Android App";
	}

	@Override
	public String getDescription2(){
		return null;
	}

	@Override
	public String getDescription3(){
		return null;
	}

	@Override
	public String toString() {
		return null;
	}

}
