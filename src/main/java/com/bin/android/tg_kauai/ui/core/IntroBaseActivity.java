package com.bin.android.tg_kauai.ui.core;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bin.android.tg_kauai.R;

/**
 * Base for the intro steps. The menu ids match BaseUnsecuredActivity's values, and there is no
 * home case, so up falls through to the superclass.
 */
public abstract class IntroBaseActivity extends BaseSecuredActivity {
	
	public static final int OPTIONS_MENU_SETTINGS = -1;
	public static final int OPTIONS_MENU_SEND_FEEDBACK = -2;
	
	/**
     * Add the options menu to the display.
     * @param menu the options menu to display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		boolean retVal = super.onCreateOptionsMenu(menu);
    	MenuItem mi;
    	// Orders 0 and 1 put settings first.
    	mi = menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS, 0, R.string.opt_menu_settings);
    	mi.setIcon(getDrawable(R.drawable.ic_settings_black));
    	mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    	mi = menu.add(Menu.NONE, OPTIONS_MENU_SEND_FEEDBACK, 1, R.string.opt_menu_feedback);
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
            case OPTIONS_MENU_SETTINGS:
            	navigateToSettings();
                return true;
            case OPTIONS_MENU_SEND_FEEDBACK:
            	takeScreenshot();
      			navigateToFeedback();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    
    /**
     * super.onBackPressed is not called, so back never leaves an intro step. The user is shown a
     * toast instead.
     */
    @Override
    public void onBackPressed() {
    	// Disable going back
    	Toast.makeText(this, "Back button disabled, please continue forward to the next step.", Toast.LENGTH_LONG).show();
    }
}
