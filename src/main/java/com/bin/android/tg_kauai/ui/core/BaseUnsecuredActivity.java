/*
 * Base activity that caches the default SharedPreferences in onCreate and adds a settings item and
 * a feedback item to the options menu. getPrefs() and the getParm and updateParm methods use that
 * cached object, so they must run only after onCreate. Choosing feedback first stores a screenshot
 * in a field. navigateToFeedback then writes it to a file, clears the field and passes the file
 * path to FeedbackActivity. The initToolbar overloads all delegate to the two-argument form.
 */
package com.bin.android.tg_kauai.ui.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bin.android.shared.AppMode;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.FeedbackActivity;
import com.bin.android.tg_kauai.ui.TravelGuidePreferencesActivity;

import java.io.File;
import java.lang.reflect.Field;

public abstract class BaseUnsecuredActivity extends Activity {

	/**
	 * These ids are used both when the items are added in onCreateOptionsMenu and in the switch in
	 * onOptionsItemSelected.
	 */
	public static final int OPTIONS_MENU_SETTINGS = -1;
	public static final int OPTIONS_MENU_SEND_FEEDBACK = -2;

	private SharedPreferences prefs;
	/**
	 * Holds a capture only between takeScreenshot and navigateToFeedback; it is null the rest of
	 * the time.
	 */
	private Bitmap screenshot;
	protected Toolbar toolbar;
	
    protected void takeScreenshot() {
    	this.screenshot = Helper.takeScreenshot(this);
    }
    
    protected void cleanupScreenshot() {
    	this.screenshot = null;
    }
	
	protected SharedPreferences getPrefs() {
		return prefs;
	}	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With readAgain set to true, the XML defaults are read on every onCreate, but only keys
        // that have no value yet are filled in; stored user values are left unchanged.
        PreferenceManager.setDefaultValues(this.getBaseContext(), R.xml.preferences, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    }
    
    /**
     * Add the options menu to the display.
     * @param menu the options menu to display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal = super.onCreateOptionsMenu(menu);
    	MenuItem mi;
    	// Orders 1 and 2 put settings above feedback, and SHOW_AS_ACTION_NEVER keeps both items in
    	// the overflow menu.
    	mi = menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS, 1, R.string.opt_menu_settings);
    	mi.setIcon(getDrawable(R.drawable.ic_settings_black));
    	mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    	mi = menu.add(Menu.NONE, OPTIONS_MENU_SEND_FEEDBACK, 2, R.string.opt_menu_feedback);
    	mi.setIcon(getDrawable(R.drawable.ic_help_black));
    	mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return retVal;
	}
	
	/**
     * Invoked when an item is selected from the options menu.
     * @param item the menu item
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
            	// The up button closes this activity
                this.finish();
                return true;
            case OPTIONS_MENU_SETTINGS:
            	navigateToSettings();
                return true;
            case OPTIONS_MENU_SEND_FEEDBACK:
            	// The screenshot is taken before navigating, so it shows this screen and not the
            	// feedback screen.
            	takeScreenshot();
      			navigateToFeedback();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    protected void initToolbar() {
		initToolbar(R.drawable.ic_menu_black, true);
    }    
    
    protected void initToolbarWithoutNavigation() {
		// The -1 icon id is never used, because with useNavigation false no up indicator is set.
		initToolbar(-1, false);
    }    
    
    protected void initToolbar(int chevronResourceId) {
		initToolbar(chevronResourceId, true);
    }    
    
	protected void initToolbar(int chevronResourceId, boolean useNavigation) {
        toolbar = (Toolbar) findViewById(R.id.tg_toolbar);
        if (toolbar != null) {
        	// Tint the overflow icon black.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        		Drawable d = toolbar.getOverflowIcon();
        		if (d != null)
        		{
                    d.setTint(Color.BLACK);
        		}
        	}
			// Makes the toolbar this activity's action bar, so getActionBar and the options menu
			// callbacks act on it.
			setActionBar(toolbar);
			ActionBar actionBar = getActionBar();
			if (useNavigation) {
    			if (actionBar != null) {
    			  actionBar.setDisplayHomeAsUpEnabled(true);
    			  actionBar.setHomeAsUpIndicator(chevronResourceId);
    			}
			}
			else {
    			if (actionBar != null) {
      			  actionBar.setDisplayHomeAsUpEnabled(false);
    			}
			}
			// fix toolbar title so that it scrolls horizontally if the text exceeds the toolbar's boundaries
			try {
	            // getDeclaredField searches only the runtime class, so a Toolbar subclass, or a
	            // platform without this private field, falls into the NoSuchFieldException branch
	            // and keeps the default title behavior.
	            Field toolbarTitleField = toolbar.getClass().getDeclaredField("mTitleTextView");
	            toolbarTitleField.setAccessible(true);
	            TextView mTitleTextView = (TextView) toolbarTitleField.get(toolbar);
	            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	            mTitleTextView.setFocusable(true);
	            mTitleTextView.setFocusableInTouchMode(true);
	            mTitleTextView.requestFocus();
	            mTitleTextView.setSingleLine(true);
	            mTitleTextView.setSelected(true);
	            // A repeat limit of -1 makes the marquee scroll without end.
	            mTitleTextView.setMarqueeRepeatLimit(-1);
			}
			catch (NoSuchFieldException e) {
			}
			catch (IllegalAccessException e) {
			}
        }
	}
	
	protected void navigateToSettings() {
		Intent settingsIntent = new Intent().setClass(this, TravelGuidePreferencesActivity.class);
		startActivity(settingsIntent);		
	}
		
	protected void navigateToFeedback() {
		navigateToFeedback(null);
	}		
	
	protected void navigateToFeedback(String feedbackSubject) {
		Intent navIntent = new Intent().setClass(this, FeedbackActivity.class);
		// The screenshot is written before the field is cleared; when no file comes back, for
		// example because no screenshot was taken, the intent is sent without a path extra.
		File f = Helper.storeScreenshot(this, this.screenshot);
		cleanupScreenshot();
		if (f != null) navIntent.putExtra("screenCaptureFilePath", f.getAbsolutePath());
		if (feedbackSubject != null) {
			navIntent.putExtra("feedbackSubject", feedbackSubject);
		}
		startActivity(navIntent);		
	}	
	
	protected boolean isAppModeInitial() {
		// equalsIgnoreCase returns false for null, so an unset mode does not count as INITIAL.
		return AppMode.INITIAL.toString().equalsIgnoreCase(getParmAppMode());
	}	
	
	protected String getParmAppMode() {
		return getPrefs().getString(getString(R.string.prefs_key_app_mode), null);
	}

	protected String getParmTravelDestinationId() {
		return getPrefs().getString(getString(R.string.prefs_key_trav_dest_id), null);
	}
	
	protected void updateParmAppMode(AppMode appMode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // The enum's toString value is stored, and isAppModeInitial compares against it ignoring
        // case; commit writes synchronously.
        editor.putString(getString(R.string.prefs_key_app_mode), appMode.toString());
        editor.commit();
	}
	
	
}
