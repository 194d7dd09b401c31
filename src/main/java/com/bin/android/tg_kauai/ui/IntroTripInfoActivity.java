/*
 * Intro step that collects optional trip start and end dates with date pickers, seeded from dates
 * already stored in preferences. Both pickers report to one onDateSet, which tells them apart by a
 * tag string on the picker, parses the chosen date into the matching field, validates the pair and
 * refreshes the labels. Next stores the dates only when both are set, skip clears the stored
 * dates, and both then record the screen, log analytics and open the space check screen. The init
 * override sets the title and labels.
 */
package com.bin.android.tg_kauai.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.IntroBaseActivity;
import com.nordelor.util.tg.hours.CalendarDate;

import java.text.ParseException;
import java.util.Calendar;

public class IntroTripInfoActivity extends IntroBaseActivity implements DatePickerDialog.OnDateSetListener{

	private CalendarDate tripStartDate;
	private CalendarDate tripEndDate;
	private TextView tripInfoTextView;
	private TextView tripStartDateTextView;
	private TextView tripEndDateTextView;
	private Button nextButton;
	private Button skipButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_trip_info);

		initToolbarWithoutNavigation();

		tripInfoTextView = (TextView)findViewById(R.id.intro_trip_info_text_view);
		tripStartDateTextView = (TextView)findViewById(R.id.trip_start_date);
		tripEndDateTextView = (TextView)findViewById(R.id.trip_end_date);

		tripStartDateTextView.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		showTripStartDateDialog();
			}
		});
		tripEndDateTextView.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		showTripEndDateDialog();
			}
		});
		
		Button resetDatesButton = (Button)findViewById(R.id.intro_trip_info_reset_dates_button);
		resetDatesButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		// Reset clears only the in-memory dates; preferences keep their values until next
	    		// or skip is pressed.
	    		tripStartDate = null;
	    		tripEndDate = null;
	    		
	    		refreshTripDates();
	    		tripInfoTextView.setText(R.string.label_trip_dates);
	    		
	    		nextButton.setVisibility(View.GONE);
	    		skipButton.setVisibility(View.VISIBLE);
			}
		});


		nextButton = (Button)findViewById(R.id.intro_trip_info_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		// When either date is missing the stored dates are left as they were, unlike skip,
	    		// which clears them.
	    		if (tripStartDate != null && tripEndDate != null) {
	    			
		    		// update preferences
		    		Helper.updateParmTripStartDate(IntroTripInfoActivity.this, tripStartDate);
		    		Helper.updateParmTripEndDate(IntroTripInfoActivity.this, tripEndDate);
	    		}

	    		Helper.updateParmLastIntroScreen(IntroTripInfoActivity.this, getString(R.string.intro_screen_trip_info));

	    		reportAnalytics();
	    		
	    		navigateToSpaceCheck();
			}
		});
		
		skipButton = (Button)findViewById(R.id.intro_trip_info_skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {

	    		// update preferences
	    		Helper.updateParmTripStartDate(IntroTripInfoActivity.this, null);
	    		Helper.updateParmTripEndDate(IntroTripInfoActivity.this, null);

	    		Helper.updateParmLastIntroScreen(IntroTripInfoActivity.this, getString(R.string.intro_screen_trip_info));

	    		reportAnalytics();

	    		navigateToSpaceCheck();
			}
		});

		// Loaded here, but the labels are filled in init, which sets them from these fields.
		this.tripStartDate = Helper.getParmTripStartDate(this);
		this.tripEndDate = Helper.getParmTripEndDate(this);

		Helper.createToolTip(this, tripStartDateTextView, null, "Click to add or change your trip dates", Integer.MAX_VALUE);
	
	}

	
	@Override
	protected void init() {

		if (toolbar != null) {
			toolbar.setTitle( "Trip Info (Step 5 of 8)" );
		}
		refreshTripDates();
		tripInfoTextView.setText(R.string.label_trip_dates);
	}

	/**
	 * An end value less than or equal to the start value is invalid, so equal values keep next
	 * hidden. With one date set, a message naming the missing date hides next. With neither set,
	 * the text is cleared and button visibility is left unchanged. The skip button is never
	 * touched here.
	 */
	private void validateTripDates() {
		
		tripInfoTextView.setText("");
		
		if (tripStartDate != null & tripEndDate != null) {
			
			if (tripEndDate.getReverseDate() <= tripStartDate.getReverseDate()) {
				
				tripInfoTextView.setText(R.string.trip_dates_invalid);

				nextButton.setVisibility(View.GONE);
				
			} else {
				
				nextButton.setVisibility(View.VISIBLE);
			}
			
		} else if (tripStartDate != null && tripEndDate == null) {
			
			tripInfoTextView.setText(R.string.trip_dates_invalid_end_date);
			
			nextButton.setVisibility(View.GONE);

		} else if (tripEndDate != null && tripStartDate == null) {
			
			tripInfoTextView.setText(R.string.trip_dates_invalid_start_date);
			
			nextButton.setVisibility(View.GONE);
		}
	}
	
	private void refreshTripDates() {

		// Placeholder shown for whichever date is not set.
		String sDate = "Add Date";
		
		if (tripStartDate != null) {
			
			sDate = tripStartDate.toString();
		}
		
		tripStartDateTextView.setText(sDate);
		
		sDate = "Add Date";
		
		if (tripEndDate != null) {
			
			sDate = tripEndDate.toString();
		}
		
		tripEndDateTextView.setText(sDate);
		
	}

	private void showTripStartDateDialog() {

		// The picker opens on the current start date, or on today when none is set.
		CalendarDate initCalendarDate = getTodaysDate();
		
		if (tripStartDate != null) {
			
			initCalendarDate = tripStartDate;
		}

		int newYear = initCalendarDate.getYear();
		int newMonth = initCalendarDate.getMonth() -1;	// DatePicker months are zero-based
		int newDay = initCalendarDate.getDay();
		
	    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
														     IntroTripInfoActivity.this,
														     newYear, newMonth, newDay);
	    // The tag is how the shared onDateSet tells which date was picked; it must match the
	    // strings compared there.
	    datePickerDialog.getDatePicker().setTag("tripStartDate");
	    datePickerDialog.show();
	}
	
	private void showTripEndDateDialog() {

		CalendarDate initCalendarDate = getTodaysDate();
		
		if (tripEndDate != null) {
			
			initCalendarDate = tripEndDate;
		}
		
		int newYear = initCalendarDate.getYear();
		// Same one-based to zero-based month conversion as the start dialog.
		int newMonth = initCalendarDate.getMonth() -1;
		int newDay = initCalendarDate.getDay();
		
	    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
														     IntroTripInfoActivity.this,
														     newYear, newMonth, newDay);
	    datePickerDialog.getDatePicker().setTag("tripEndDate");
	    datePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

		// A picker with any other tag updates no date, but the labels are still refreshed below.
		if (datePicker.getTag().equals("tripStartDate")) {
			
			try {
				// Adds 1 back to the zero-based month to build a month/day/year string:
				// monthOfYear 0 and dayOfMonth 5 give "1/5/" followed by the year. If parsing
				// fails, the field keeps its previous value, yet validation still runs.
				tripStartDate = CalendarDate.parseDate( ""+(monthOfYear+1) +"/"+dayOfMonth +"/"+ year);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}

			validateTripDates();

		} else if (datePicker.getTag().equals("tripEndDate")) {
			
			try {
				tripEndDate = CalendarDate.parseDate( ""+(monthOfYear+1) +"/"+dayOfMonth +"/"+ year);
			} catch (ParseException e) {
				
				e.printStackTrace();
			}

			validateTripDates();
		}

		// Runs after either branch, so the labels always show the current fields.
		refreshTripDates();
	}

	private CalendarDate getTodaysDate() {

		return CalendarDate.parseDate(Calendar.getInstance());
	}


	private void navigateToSpaceCheck() {
		
		Intent myIntent = new Intent().setClass(this, IntroSpaceCheckActivity.class);
		
		startActivity(myIntent);
	}
	
	/**
	 * Skipped in developer mode; otherwise logs this intro step with the current time in
	 * milliseconds.
	 */
	private void reportAnalytics() {
		
		if ( ! Helper.getParmDeveloperMode(IntroTripInfoActivity.this)) {
			
			Bundle params = new Bundle();
			params.putLong("current_time", System.currentTimeMillis());
			TravelGuideApplication application = (TravelGuideApplication)getApplication();
			
			application.getFirebaseInstance().logEvent("intro_trip_info", params);
		}
	}
}
