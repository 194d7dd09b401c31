/*
 * Builds list rows for review summaries, each with a provider logo, a star-rating image and the
 * summary's text. The rating image is cut out of one of two drawable sprite sheets. The summary's
 * subtype picks the sheet, and the string form of its rating is looked up in the matching static
 * map. That lookup gives a row index, which sets the crop's vertical offset. Rows are inflated
 * anew on each getView call, so no state carries between rows.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.android.domain.ReviewSummary;
import com.bin.android.domain.ReviewSummaryTripAdvisor;
import com.bin.android.domain.ReviewSummaryYelp;
import com.bin.android.tg_kauai.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewArrayAdapter extends ArrayAdapter<ReviewSummary> {

	/**
	 * Maps the string form of a Yelp rating to a row index in the Yelp sprite sheet, in ascending
	 * order, for example "3.5" gives 6.
	 */
	private static Map<String, Integer> YELP_IMAGE_MAP = new HashMap<String, Integer>();

	static {
		YELP_IMAGE_MAP.put("0.0", 0);
		YELP_IMAGE_MAP.put("1.0", 1);
		YELP_IMAGE_MAP.put("1.5", 2);
		YELP_IMAGE_MAP.put("2.0", 3);
		YELP_IMAGE_MAP.put("2.5", 4);
		YELP_IMAGE_MAP.put("3.0", 5);
		YELP_IMAGE_MAP.put("3.5", 6);
		YELP_IMAGE_MAP.put("4.0", 7);
		YELP_IMAGE_MAP.put("4.5", 8);
		YELP_IMAGE_MAP.put("5.0", 9);
	};

	/**
	 * Maps the string form of a TripAdvisor rating to a row index in descending order, from "5.0"
	 * at 0 down to "0.0" at 10.
	 */
	private static Map<String, Integer> TA_IMAGE_MAP = new HashMap<String, Integer>();

	static {
		TA_IMAGE_MAP.put("5.0", 0);
		TA_IMAGE_MAP.put("4.5", 1);
		TA_IMAGE_MAP.put("4.0", 2);
		TA_IMAGE_MAP.put("3.5", 3);
		TA_IMAGE_MAP.put("3.0", 4);
		TA_IMAGE_MAP.put("2.5", 5);
		TA_IMAGE_MAP.put("2.0", 6);
		TA_IMAGE_MAP.put("1.5", 7);
		TA_IMAGE_MAP.put("1.0", 8);
		TA_IMAGE_MAP.put("0.5", 9);
		TA_IMAGE_MAP.put("0.0", 10);
	};

	/** Backing field for resource id of the list row view */
	private int listRowResourceId;

	/** Backing field for layout inflater */
	private LayoutInflater inflater;

	public ReviewArrayAdapter(Context context, int listRowResourceId,
			List<ReviewSummary> objects) {

		// ArrayAdapter keeps the list and the context, and getItem and getContext below read them
		// from it.
		super(context, listRowResourceId, objects);

		this.setListRowResourceId(listRowResourceId);

		setInflater(LayoutInflater.from(this.getContext()));
	}

	/**
	 * Accessor for listRowResourceId attribute.
	 * 
	 * @return current value of listRowResourceId attribute
	 */
	public int getListRowResourceId() {
		return listRowResourceId;
	}

	/**
	 * Setter for listRowResourceId attribute.
	 * 
	 * @param listRowResourceId
	 *            new value for listRowResourceId attribute
	 */
	public void setListRowResourceId(int listRowResourceId) {
		this.listRowResourceId = listRowResourceId;
	}

	/**
	 * Accessor for inflater attribute.
	 * 
	 * @return current value of inflater attribute
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Setter for inflater attribute.
	 * 
	 * @param inflater
	 *            new value for inflater attribute
	 */
	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		// A fresh row is inflated every time and the passed rowView is not reused, so a visibility
		// or background set for an earlier row cannot leak into this one.
		rowView = getInflater().inflate(getListRowResourceId(), null);

		ReviewSummary reviewSummary = (ReviewSummary) getItem(position);

		ImageView reviewProviderLogo = (ImageView) rowView
				.findViewById(R.id.review_provider_logo);
		reviewProviderLogo.setImageResource(reviewSummary
				.getReviewProviderResourceId());

		ImageView reviewRatingImage = (ImageView) rowView
				.findViewById(R.id.review_rating);

		// A Yelp summary with no rating fails this test, and since it is not a TripAdvisor summary
		// it reaches the final branch, which hides the rating image.
		if (ReviewSummaryYelp.class.isInstance(reviewSummary)
				&& ((ReviewSummaryYelp) reviewSummary).getRating() != null) {
			ReviewSummaryYelp reviewSummaryYelp = (ReviewSummaryYelp) reviewSummary;
			Bitmap reviewRatingsBitmap = (BitmapFactory.decodeResource(
					getContext().getResources(), R.drawable.yelp_stars_map));

			// Crop the row for this rating out of the sprite sheet
			String imageKey = reviewSummaryYelp.getRating().toString();
			// Worked example: a rating whose string is "3.5" maps to 6, so a 125 by 25 pixel
			// region is cut starting at x 0, y 6 * 27 = 162.
			Bitmap croppedBitmap = Bitmap.createBitmap(reviewRatingsBitmap,
					0, YELP_IMAGE_MAP.get(imageKey) * 27, 125, 25);

			reviewRatingImage.setImageBitmap(croppedBitmap);
		} else if (ReviewSummaryTripAdvisor.class.isInstance(reviewSummary)) {
			ReviewSummaryTripAdvisor reviewSummaryTripAdvisor = (ReviewSummaryTripAdvisor) reviewSummary;
			if (reviewSummaryTripAdvisor.getRating() != null) {

				Bitmap bitmap = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.tripadvisor_ratings_v3);

				String imageKey = reviewSummaryTripAdvisor.getRating()
						.toString();
				// Worked example: "4.5" maps to 1, so a 107 by 26 pixel region is cut at x 223, y
				// 1 * 27 + 2 = 29.
				Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 223,
						TA_IMAGE_MAP.get(imageKey) * 27 + 2, 107, 26);

				reviewRatingImage.setImageBitmap(croppedBitmap);
				reviewRatingImage.setBackgroundColor(Color.WHITE);
			} else {
				reviewRatingImage.setVisibility(View.GONE);
			}
		} else {
			reviewRatingImage.setVisibility(View.GONE);
		}

		TextView reviewSummaryTextVIew = (TextView) rowView
				.findViewById(R.id.review_summary);
		// The row text is the summary's toString result, so changing that method changes what the
		// list shows.
		reviewSummaryTextVIew.setText(reviewSummary.toString());

		return rowView;
	}

}
