package com.bin.android.domain;

import java.net.URI;

public class ReviewSummaryWebLink extends ReviewSummary {

	public ReviewSummaryWebLink() {
		super(ReviewProvider.WEB_LINK);
	}

	/**
	 * Shows only the host part of the URL. URI.create throws IllegalArgumentException on a
	 * malformed URL.
	 */
	@Override
	public String getDescription2(){
		return (getUrl() != null) ? URI.create(getUrl()).getHost() : null;
	}

	@Override
	public String getDescription1(){
		return "Web Link";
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
