/*
 * Summary for the Apple app store link: it shows a fixed label as the first description and
 * nothing else, with toString returning null.
 */
package com.bin.android.domain;

public class ReviewSummaryAppLinkApple extends ReviewSummary {

	public ReviewSummaryAppLinkApple() {
		super(ReviewProvider.APP_APPLE);
	}

	@Override
	public String getDescription1(){
		return "Apple App";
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
