package com.bin.android.domain;

import java.net.URI;

public class ReviewSummaryWebLink extends ReviewSummary {

	public ReviewSummaryWebLink() {
		super(ReviewProvider.WEB_LINK);
	}

	/**
	 * Shows only the host part of the URL. A malformed URL shows no host.
	 */
	@Override
	public String getDescription2(){
		try {
			return (getUrl() != null) ? URI.create(getUrl()).getHost() : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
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
