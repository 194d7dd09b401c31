/*
 * Decides where the downloaded content will be stored during the intro flow, based on a required
 * size kept in shared preferences. checkSpace tries internal storage first and then external
 * private storage, saving the first option that passes. If neither passes, it clears the saved
 * location and shows a retry button instead of the continue button. init runs the first check, and
 * the retry button repeats it on demand. Continuing records this screen as the last intro screen,
 * logs an analytics event, and opens IntroStartDownloadActivity.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.IntroBaseActivity;

public class IntroSpaceCheckActivity extends IntroBaseActivity {
	private TextView spaceCheckTextView;
	private Button startDownloadButton;
	private Button notEnoughSpaceButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_space_check);

        initToolbarWithoutNavigation();

        spaceCheckTextView = (TextView)findViewById(R.id.intro_space_check_text_view);

        startDownloadButton = (Button)findViewById(R.id.intro_start_download_button);
		// The last-screen record and the analytics event both happen before navigation, so the
		// saved progress already points past this step when the next activity opens.
		startDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.updateParmLastIntroScreen(IntroSpaceCheckActivity.this, getString(R.string.intro_screen_space_check));
				reportAnalytics();
				navigateToStartDownload();
			}
		});

        notEnoughSpaceButton = (Button)findViewById(R.id.intro_not_enough_space_button);
		// Retrying runs the same check again, so after the user frees space a tap updates the
		// text, the buttons and the saved location without leaving the screen.
		notEnoughSpaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSpace();
			}
		});
	}

	@Override
	protected void init() {
	    // The toolbar may be absent, so the title is set only when it exists.
	    if(toolbar != null) {
            toolbar.setTitle("Space Check (Step 6 of 8)");
        }

        checkSpace();
	}

	/**
	 * The first storage that passes wins and its option string is saved: internal first, then
	 * external private. When neither passes, the location is set to null, a failure event is
	 * logged and only the retry button is shown. Exactly one of the two buttons is visible after
	 * every branch.
	 */
	private void checkSpace() {
		String requiredSpaceString = getParmInstallSpaceNeeded();

		// The stored value may be fractional text, and it is rounded up, so "150.7"
		// gives 151. A missing key gives 0. Text that is not a number throws
		// NumberFormatException.
		long requiredSpace = requiredSpaceString != null ? (long)Math.ceil(Double.parseDouble(requiredSpaceString)) : 0L;

		if(Helper.checkSpaceInternalStorage(IntroSpaceCheckActivity.this, requiredSpace)) {
			Helper.updateParmContentStorageLocation(IntroSpaceCheckActivity.this, getString(R.string.storage_option_internal));
			// Only the internal branch fills in the required amount; the external branch shows
			// fixed text.
			spaceCheckTextView.setText(getString(R.string.prompt_space_needed, String.valueOf(requiredSpace)));
			startDownloadButton.setVisibility(View.VISIBLE);
			notEnoughSpaceButton.setVisibility(View.GONE);
		} else if(Helper.checkSpaceExternalPrivateStorage(IntroSpaceCheckActivity.this, requiredSpace)) {
			Helper.updateParmContentStorageLocation(IntroSpaceCheckActivity.this, getString(R.string.storage_option_external_private));
			spaceCheckTextView.setText("You have enough space on your device");
			startDownloadButton.setVisibility(View.VISIBLE);
			notEnoughSpaceButton.setVisibility(View.GONE);
		} else {
			Helper.updateParmContentStorageLocation(IntroSpaceCheckActivity.this, null);
			reportAnalyticsFailure();
			spaceCheckTextView.setText("Sorry, you do not have enough space, please clean up and retry");
			startDownloadButton.setVisibility(View.GONE);
			notEnoughSpaceButton.setVisibility(View.VISIBLE);
		}
	}

	private void navigateToStartDownload() {
		Intent intent = new Intent().setClass(this, IntroStartDownloadActivity.class);
		startActivity(intent);
	}

	private String getParmInstallSpaceNeeded() {
		// Returns null when the key has never been written, which checkSpace turns into a
		// requirement of 0.
		return getPrefs().getString(getString(R.string.prefs_key_install_space), null);
	}

	private void reportAnalytics() {
		// Analytics events are sent only when developer mode is off; the failure event below
		// follows the same rule.
		if(!Helper.getParmDeveloperMode(this)) {
			Bundle params = new Bundle();
			params.putLong("current_time", System.currentTimeMillis());
			((TravelGuideApplication) getApplication()).getFirebaseInstance().logEvent("intro_space_check", params);
		}
	}

	private void reportAnalyticsFailure() {
		if(!Helper.getParmDeveloperMode(this)) {
			Bundle params = new Bundle();
			params.putLong("current_time", System.currentTimeMillis());
			((TravelGuideApplication) getApplication()).getFirebaseInstance().logEvent("intro_space_check_fail", params);
		}
	}
}
