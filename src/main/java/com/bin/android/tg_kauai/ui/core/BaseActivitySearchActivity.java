/*
 * Builds an activity search from values saved in shared preferences and opens the type list with
 * it. The click listener from createSearchButtonOnClickListener reads the stored age, weight and
 * height bounds and the health flags through the getParm methods when the click happens, copies
 * only non-empty bounds and only true flags into a new TypeSearchCriteria, and passes it to
 * navigateToFindTypes. The getParm methods read through the inherited getPrefs(), while the
 * updateParm methods write the same string-resource keys into the default SharedPreferences of the
 * context they are given.
 */
package com.bin.android.tg_kauai.ui.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.TypeListActivity;

/**
 * Declares no fields; every value it works with is kept in shared preferences under keys taken
 * from string resources.
 */
public abstract class BaseActivitySearchActivity extends BaseSecuredActivity {
	
	/**
	 * Sends the criteria to TypeListActivity as the extra "typeSearchCriteria", the key the
	 * receiving screen has to read it back under.
	 */
	protected void navigateToFindTypes(TypeSearchCriteria crit) {
		Intent browseIntent = new Intent().setClass(this, TypeListActivity.class);
		browseIntent.putExtra("typeSearchCriteria", crit);
		// finishAffinity closes this activity and the ones below it in the task that share its
		// affinity, so Back from the list does not return to the search screens; startActivity
		// still works because the finishing activity is not yet destroyed.
		finishAffinity();
		startActivity(browseIntent);		
	}		
	
	protected View.OnClickListener createSearchButtonOnClickListener() {
		View.OnClickListener findButtonListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new criteria object is built on each click, so values from an earlier click
				// never carry over.
				TypeSearchCriteria typeSrchCrit = new TypeSearchCriteria();
				// Title, facet id and the two business status ids are the same for every search;
				// only the fields set after them come from preferences.
				typeSrchCrit.setSearchResultsTitle("Activities (Search)");
				typeSrchCrit.setSearchableFacetId("ACTIVITY");
				typeSrchCrit.addBusinessStatusId("OPEN");
				typeSrchCrit.addBusinessStatusId("CLOSED_TEMP");
				// Both date flags are copied as they are, false included, unlike the health flags
				// below, which are copied only when true.
				typeSrchCrit.setOpenToday(getParmActivitySearchTodaysActivities());
				typeSrchCrit.setOpenTripDates(getParmActivitySearchTripDateActivities());
				
				// set search restriction params
				String stringParmValue = getParmActivitySearchAgeMin();
				// A bound is set only when its stored text is non-empty; for example, "18" sets a
				// minimum age of 18, while null or "" leaves it unset. Text that is not a plain
				// decimal integer, such as " 5", makes Integer.valueOf throw
				// NumberFormatException, which nothing here catches.
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMinimumAge(Integer.valueOf(stringParmValue));
				stringParmValue = getParmActivitySearchAgeMax();
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMaximumAge(Integer.valueOf(stringParmValue));
				stringParmValue = getParmActivitySearchWeightMin();
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMinimumWeight(Integer.valueOf(stringParmValue));
				stringParmValue = getParmActivitySearchWeightMax();
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMaximumWeight(Integer.valueOf(stringParmValue));
				stringParmValue = getParmActivitySearchHeightMin();
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMinimumHeight(Integer.valueOf(stringParmValue));
				stringParmValue = getParmActivitySearchHeightMax();
				if (stringParmValue != null && stringParmValue.length() > 0) typeSrchCrit.setRestrictionMaximumHeight(Integer.valueOf(stringParmValue));
				
				// Only TRUE is copied, so false and an unset flag both leave the criteria at its
				// own default. The null check matters only if a subclass overrides a getter,
				// because the getters shown here autobox a primitive and never return null.
				Boolean boolParmValue = getParmActivitySearchHealthPregnant();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionPregnant(boolParmValue);
				boolParmValue = getParmActivitySearchHealthSwim();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionSwim(boolParmValue);
				boolParmValue = getParmActivitySearchHealthBack();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionBack(boolParmValue);
				boolParmValue = getParmActivitySearchHealthHeart();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionHeart(boolParmValue);
				boolParmValue = getParmActivitySearchHealthHeights();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionHeights(boolParmValue);
				boolParmValue = getParmActivitySearchHealthMotion();
				if (boolParmValue != null && boolParmValue.equals(Boolean.TRUE)) typeSrchCrit.setRestrictionMotion(boolParmValue);
				
				// navigate to type list
				navigateToFindTypes(typeSrchCrit);
			}
		};
		// The anonymous listener keeps a reference to this activity and reads preferences on each
		// click rather than when it is created, so edits made in between are picked up.
		return findButtonListener;
	}

	/**
	 * Returns null when the key has never been stored or has been removed, and the click listener
	 * treats that as no bound.
	 */
	protected String getParmActivitySearchAgeMin() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_age_min), null);
	}

	protected String getParmActivitySearchAgeMax() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_age_max), null);
	}

	protected String getParmActivitySearchWeightMin() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_weight_min), null);
	}

	protected String getParmActivitySearchWeightMax() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_weight_max), null);
	}

	protected String getParmActivitySearchHeightMin() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_height_min), null);
	}

	protected String getParmActivitySearchHeightMax() {
		return getPrefs().getString(getString(R.string.prefs_key_activity_search_height_max), null);
	}

	/**
	 * getBoolean falls back to false when the key is absent, and the result is autoboxed.
	 */
	protected Boolean getParmActivitySearchHealthPregnant() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_pregnant), false);
	}

	/**
	 * A null value is stored as false. commit writes synchronously, so a getParm call made
	 * afterwards sees the new value; commit's boolean result is ignored.
	 */
	protected void updateParmActivitySearchHealthPregnant(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_pregnant), (value == null ? false : value));
        editor.commit();		
	}

	protected Boolean getParmActivitySearchHealthSwim() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_swim), false);
	}

	protected void updateParmActivitySearchHealthSwim(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_swim), (value == null ? false : value));
        editor.commit();		
	}

	protected Boolean getParmActivitySearchHealthBack() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_back), false);
	}

	protected void updateParmActivitySearchHealthBack(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_back), (value == null ? false : value));
        editor.commit();		
	}

	protected Boolean getParmActivitySearchHealthHeart() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_heart), false);
	}

	protected void updateParmActivitySearchHealthHeart(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_heart), (value == null ? false : value));
        editor.commit();		
	}

	protected Boolean getParmActivitySearchHealthHeights() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_heights), false);
	}

	protected void updateParmActivitySearchHealthHeights(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_heights), (value == null ? false : value));
        editor.commit();		
	}

	protected Boolean getParmActivitySearchHealthMotion() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_health_motion), false);
	}

	protected void updateParmActivitySearchHealthMotion(Context context, Boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(context.getString(R.string.prefs_key_activity_search_health_motion), (value == null ? false : value));
        editor.commit();		
	}

	/**
	 * Protected like the other getters, so a subclass can override how the "today" flag is read.
	 */
	protected Boolean getParmActivitySearchTodaysActivities() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_todays_activities), false);
	}

	/**
	 * Private, unlike the other getters, so subclasses cannot override how the trip-date flag is
	 * read.
	 */
	private Boolean getParmActivitySearchTripDateActivities() {
		return getPrefs().getBoolean(getString(R.string.prefs_key_activity_search_trip_date_activities), false);
	}	

	/**
	 * Passing null to putString removes the key, so getParmActivitySearchAgeMin then returns null
	 * and the click listener leaves the minimum age unset.
	 */
	protected void updateParmActivitySearchAgeMin(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_age_min), value);
        editor.commit();		
	}

	protected void updateParmActivitySearchAgeMax(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_age_max), value);
        editor.commit();		
	}

	protected void updateParmActivitySearchWeightMin(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_weight_min), value);
        editor.commit();		
	}

	protected void updateParmActivitySearchWeightMax(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_weight_max), value);
        editor.commit();		
	}

	protected void updateParmActivitySearchHeightMin(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_height_min), value);
        editor.commit();		
	}

	protected void updateParmActivitySearchHeightMax(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(context.getString(R.string.prefs_key_activity_search_height_max), value);
        editor.commit();		
	}
	
}
