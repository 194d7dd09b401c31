/*
 * Fixed set of external review and link providers, each a shared constant pairing a short code, a
 * display name and an Android drawable resource for its logo. The setters are private and only the
 * constructor calls them, so an instance does not change after construction; no equals is defined
 * here, so two providers are equal only when they are the same object.
 */
package com.bin.android.domain;

import com.bin.android.R;

public class ReviewProvider {
	
	/**
	 * Summary subclasses pass one of these constants to their super constructor, which ties each
	 * summary type to its code, name and logo.
	 */
	public static final ReviewProvider FACEBOOK = new ReviewProvider("FB", "Facebook", R.drawable.facebook_f_logo);
	public static final ReviewProvider YELP = new ReviewProvider("YLP", "Yelp", R.drawable.yelp_logo);
	public static final ReviewProvider TRIP_ADVISOR = new ReviewProvider("TA", "Trip Advisor", R.drawable.tripadvisor_logo_square);
	public static final ReviewProvider INSTAGRAM = new ReviewProvider("INS", "Instagram", R.drawable.instagram_logo);
	public static final ReviewProvider OPEN_TABLE = new ReviewProvider("OT", "Open Table", R.drawable.opentable_logo);
	public static final ReviewProvider FODOR = new ReviewProvider("FO", "Fodor", R.drawable.fodor_logo);
	public static final ReviewProvider FOUR_SQUARE = new ReviewProvider("FS", "Four Square", R.drawable.foursquare_logo);
	public static final ReviewProvider PINTEREST = new ReviewProvider("PIN", "Pinterest", R.drawable.pinterest_logo);
	public static final ReviewProvider TWITTER = new ReviewProvider("TWT", "Twitter", R.drawable.twitter_logo);
	public static final ReviewProvider WEB_LINK = new ReviewProvider("WEB", "Web Link", R.drawable.www_transparent);
	public static final ReviewProvider ZOMATO = new ReviewProvider("ZOM", "Zomato", R.drawable.zomato_logo);
	public static final ReviewProvider ZAGAT = new ReviewProvider("ZAG", "Zagat", R.drawable.zagat_logo);
	public static final ReviewProvider GOOGLE = new ReviewProvider("GL", "Google", R.drawable.google);
	public static final ReviewProvider LINKED_IN = new ReviewProvider("IN", "LinkedIn", R.drawable.linkedin_logo);

	public static final ReviewProvider GO_FUND_ME = new ReviewProvider("GO", "GoFundMe", R.drawable.gofundme_logo);

	public static final ReviewProvider YOUTUBE = new ReviewProvider("YT", "YouTube", R.drawable.youtube_logo);

	public static final ReviewProvider APP_APPLE = new ReviewProvider("APP", "Apple App Store", R.drawable.ios);
	public static final ReviewProvider APP_ANDROID = new ReviewProvider("AND", "Google Play Store", R.drawable.android10hero);

	/**
	 * name is the display label, logoResourceId an R.drawable identifier, and id the short
	 * provider code.
	 */
	private String name;
	private int logoResourceId;
	private String id;
	
	/**
	 * The constructor is public, so providers beyond these constants can still be created.
	 */
	public ReviewProvider(String id, String name, int logoResourceId){
		setId(id);
		setName(name);
		setLogoResourceId(logoResourceId);
	}
	
	public String getName() {
		return name;
	}
	private void setName(String name) {
		this.name = name;
	}
	public int getLogoResourceId() {
		return logoResourceId;
	}
	private void setLogoResourceId(int logoResourceId) {
		this.logoResourceId = logoResourceId;
	}
	public String getId() {
		return id;
	}
	private void setId(String id) {
		this.id = id;
	}

}
