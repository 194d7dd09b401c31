/*
 * Shows the state of two background jobs, a data sync and a local data update, and lets the user
 * start either one in plain or clean mode. Each button sends a start intent to the matching
 * service with a boolean extra. The activity takes no results from the services directly. Instead
 * it listens for four monitor broadcast actions, and on each one it rereads status, times and
 * counts from shared preferences and rewrites the text views. Receivers are registered in onCreate
 * and unregistered in onDestroy, and the sync panel is hidden while the app is in its initial
 * mode.
 */
package com.bin.android.tg_kauai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bin.android.service.DataSyncService;
import com.bin.android.service.LocalDataUpdaterService;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

public class UpdateHomeActivity extends BaseSecuredActivity {

	/**
	 * Menu item id for the settings entry; onCreateOptionsMenu adds it and onOptionsItemSelected
	 * matches it, so both must use this same value.
	 */
	public static final int OPTIONS_MENU_SETTINGS = -1;

	private Button updateCleanButton;
	/**
	 * Views for the most recent data sync, filled in refreshViewForDataSync from the update_*
	 * preference keys.
	 */
	private TextView updateStatusTextView;
	private TextView updateStartTextView;
	private TextView updateEndTextView;
	private TextView updateDurationTextView;
	private TextView updateDBRecordCountTextView;
	private TextView updateContentFileCountTextView;

	/**
	 * Same kinds of values, filled from the update_success_* preference keys.
	 */
	private TextView updateSuccessStartTextView;
	private TextView updateSuccessEndTextView;
	private TextView updateSuccessDurationTextView;
	private TextView updateSuccessDBRecordCountTextView;
	private TextView updateSuccessContentFileCountTextView;

	/**
	 * Views for the local update, filled in refreshViewForLocalUpdater; this panel has no count
	 * views.
	 */
	private TextView localUpdateStatusTextView;
	private TextView localUpdateStartTextView;
	private TextView localUpdateEndTextView;
	private TextView localUpdateDurationTextView;

	private TextView localUpdateSuccessStartTextView;
	private TextView localUpdateSuccessEndTextView;
	private TextView localUpdateSuccessDurationTextView;

	/**
	 * Container for the whole data sync panel, hidden or shown on each refresh according to the
	 * app mode.
	 */
	private View updateDataSyncLayout;

	/**
	 * Both receivers run the same full refresh of both panels for any of their actions and read
	 * nothing from the intent. The screen therefore shows new values only if the preferences were
	 * written before the broadcast was sent.
	 */
	private BroadcastReceiver dataSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView();
		}
	};
	private BroadcastReceiver localDataUpdaterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.update);

		initToolbar(R.drawable.ic_arrow_back_black);

		// Each view is looked up once here; a missing id leaves its field null, and the refresh
		// methods check for that before setting text.
		updateDataSyncLayout = findViewById(R.id.data_sync_layout);
		updateStatusTextView = (TextView) findViewById(R.id.update_status_text);
		updateStartTextView = (TextView) findViewById(R.id.update_start_text);
		updateEndTextView = (TextView) findViewById(R.id.update_end_text);
		updateDurationTextView = (TextView) findViewById(R.id.update_duration_text);
		updateDBRecordCountTextView = (TextView) findViewById(R.id.update_db_record_count_text);
		updateContentFileCountTextView = (TextView) findViewById(R.id.update_content_file_count_text);

		updateSuccessStartTextView = (TextView) findViewById(R.id.update_success_start_text);
		updateSuccessEndTextView = (TextView) findViewById(R.id.update_success_end_text);
		updateSuccessDurationTextView = (TextView) findViewById(R.id.update_success_duration_text);
		updateSuccessDBRecordCountTextView = (TextView) findViewById(R.id.update_success_db_record_count_text);
		updateSuccessContentFileCountTextView = (TextView) findViewById(R.id.update_success_content_file_count_text);

		localUpdateStatusTextView = (TextView) findViewById(R.id.local_update_status_text);
		localUpdateStartTextView = (TextView) findViewById(R.id.local_update_start_text);
		localUpdateEndTextView = (TextView) findViewById(R.id.local_update_end_text);
		localUpdateDurationTextView = (TextView) findViewById(R.id.local_update_duration_text);
		localUpdateSuccessStartTextView = (TextView) findViewById(R.id.local_update_success_start_text);
		localUpdateSuccessEndTextView = (TextView) findViewById(R.id.local_update_success_end_text);
		localUpdateSuccessDurationTextView = (TextView) findViewById(R.id.local_update_success_duration_text);

		// The plain and clean buttons differ only in the boolean extra they pass to the service.
		Button updateButton = (Button) findViewById(R.id.update_button);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSyncService(false);
			}
		});
		updateCleanButton = (Button) findViewById(R.id.update_clean_button);
		updateCleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSyncService(true);
			}
		});
		Button dailyUpdatesButton = (Button) findViewById(R.id.dailyUpdatesButton);
		dailyUpdatesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLocalDataUpdaterService(false);
			}
		});
		Button dailyUpdatesCleanButton = (Button) findViewById(R.id.dailyUpdatesCleanButton);
		dailyUpdatesCleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startLocalDataUpdaterService(true);
			}
		});

		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. With no
		// handler given, onReceive runs on the main thread, so it may update views directly.
		IntentFilter dataSyncIntentFilter = new IntentFilter();
		dataSyncIntentFilter.addAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED");
		dataSyncIntentFilter.addAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED");
		ContextCompat.registerReceiver(this, dataSyncReceiver, dataSyncIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		IntentFilter localDataUpdaterIntentFilter = new IntentFilter();
		localDataUpdaterIntentFilter.addAction("com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_PROGRESS_UPDATED");
		localDataUpdaterIntentFilter.addAction("com.bin.android.tg_kauai.LOCAL_DATA_UPDATER_MONITOR_COMPLETED");
		ContextCompat.registerReceiver(this, localDataUpdaterReceiver, localDataUpdaterIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each receiver is set to null after it is unregistered, so a repeated call skips it.
		cleanUpReceiver(dataSyncReceiver);
		dataSyncReceiver = null;

		cleanUpReceiver(localDataUpdaterReceiver);
		localDataUpdaterReceiver = null;
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * That exception is ignored so teardown still reaches the second receiver.
	 */
	private void cleanUpReceiver(BroadcastReceiver receiver) {
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the superclass's return value, so its decision on whether to show the menu stands
		// after the settings item is added.
		boolean viewInitialised = super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, OPTIONS_MENU_SETTINGS, Menu.NONE, R.string.opt_menu_settings);

		return viewInitialised;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemID = menuItem.getItemId();

		// Only the settings id is handled here; any other id is passed to the superclass, and its
		// result is returned.
		if (itemID == OPTIONS_MENU_SETTINGS) {
			navigateToSettings();
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
		return true;
	}

	private void startSyncService(boolean dataSyncClean) {
		// The extra key has to match the name the service reads; startService only delivers the
		// intent.
		Intent intent = new Intent(UpdateHomeActivity.this, DataSyncService.class);
		intent.putExtra("dataSyncClean", dataSyncClean);
		startService(intent);
	}
	private void startLocalDataUpdaterService(boolean localDataUpdateClean) {
		// Same pattern for the local updater, under its own extra key.
		Intent intent = new Intent(UpdateHomeActivity.this, LocalDataUpdaterService.class);
		intent.putExtra("localDataUpdateClean", localDataUpdateClean);
		startService(intent);
	}
	/**
	 * Values are stored as strings. A missing key yields the "-1" default, which the refresh
	 * methods treat as unset, and a blank string yields null. Any other non-numeric text makes
	 * Long.valueOf throw NumberFormatException. Example: "5000" gives 5000 and "  " gives null.
	 */
	private Long getParmUpdateStartTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_start), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	/**
	 * Same parsing rules, applied to the local update start key.
	 */
	private Long getParmLocalUpdateStartTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_local_update_start), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	/**
	 * Same parsing rules, applied to the key for the sync's success start time.
	 */
	private Long getParmUpdateSuccessStartTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_success_start), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	private Long getParmLocalUpdateSuccessStartTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_local_update_success_start), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	/**
	 * Same parsing rules, applied to the sync end time.
	 */
	private Long getParmUpdateEndTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_end), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	private Long getParmLocalUpdateEndTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_local_update_end), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	private Long getParmUpdateSuccessEndTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_success_end), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	private Long getParmLocalUpdateSuccessEndTime() {
		String value = getPrefs().getString(getString(R.string.prefs_key_local_update_success_end), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Long.valueOf(value);
		return null;
	}
	/**
	 * Counts follow the same rules through Integer.valueOf, which also throws for a number outside
	 * int range.
	 */
	private Integer getParmUpdateDBRecordCount() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_db_record_count), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Integer.valueOf(value);
		return null;
	}
	private Integer getParmUpdateSuccessDBRecordCount() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_success_db_record_count), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Integer.valueOf(value);
		return null;
	}
	private Integer getParmUpdateContentFileCount() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_content_file_count), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Integer.valueOf(value);
		return null;
	}
	private Integer getParmUpdateSuccessContentFileCount() {
		String value = getPrefs().getString(getString(R.string.prefs_key_update_success_content_file_count), "-1");
		if ((value != null) && (value.trim().length() != 0))
			return Integer.valueOf(value);
		return null;
	}
	/**
	 * Status is shown as stored text; it is null when the key was never written.
	 */
	private String getParmUpdateStatus() {
		return getPrefs().getString(getString(R.string.prefs_key_update_status), null);
	}
	private String getParmLocalUpdateStatus() {
		return getPrefs().getString(getString(R.string.prefs_key_local_update_status), null);
	}
	/**
	 * Refreshes both panels. It is called on every monitored broadcast and from init.
	 */
	private void refreshView() {
		refreshViewForDataSync();
		refreshViewForLocalUpdater();
	}
	private void refreshViewForLocalUpdater() {
		// All values are read from preferences before any view is touched, each through its own
		// lookup.
		String updateStatus = getParmLocalUpdateStatus();
		Long startTime = getParmLocalUpdateStartTime();
		Long endTime = getParmLocalUpdateEndTime();
		Long startSuccessTime = getParmLocalUpdateSuccessStartTime();
		Long endSuccessTime = getParmLocalUpdateSuccessEndTime();

		if (localUpdateStatusTextView != null) {
			// A null status clears the view, so stale text from an earlier refresh does not
			// remain.
			if (updateStatus != null)
				localUpdateStatusTextView.setText(updateStatus);
			else
				localUpdateStatusTextView.setText(null);
		}
		if (localUpdateStartTextView != null) {
			// Comparing a Long with -1L unboxes it, so this is a numeric test and not a reference
			// test. Both null and -1 clear the view.
			if ((startTime != null) && (startTime != -1L))
				localUpdateStartTextView.setText(Helper.formatDateTime(startTime));
			else
				localUpdateStartTextView.setText(null);
		}
		if (localUpdateEndTextView != null) {
			if ((endTime != null) && (endTime != -1L))
				localUpdateEndTextView.setText(Helper.formatDateTime(endTime));
			else
				localUpdateEndTextView.setText(null);
		}
		if (localUpdateDurationTextView != null) {
			// Duration is shown only when both ends are set. Example: start 1000 and end 3500 give
			// "2500 ms", while an unset end leaves the view empty.
			if (((startTime != null) && (startTime != -1L)) && ((endTime != null) && (endTime != -1L)))
				localUpdateDurationTextView.setText((endTime - startTime) + " ms");
			else
				localUpdateDurationTextView.setText(null);
		}
		if (localUpdateSuccessStartTextView != null) {
			// Success times follow the same unset rules as the latest-run times above.
			if ((startSuccessTime != null) && (startSuccessTime != -1L))
				localUpdateSuccessStartTextView.setText(Helper.formatDateTime(startSuccessTime));
			else
				localUpdateSuccessStartTextView.setText(null);
		}
		if (localUpdateSuccessEndTextView != null) {
			if ((endSuccessTime != null) && (endSuccessTime != -1L))
				localUpdateSuccessEndTextView.setText(Helper.formatDateTime(endSuccessTime));
			else
				localUpdateSuccessEndTextView.setText(null);
		}
		if (localUpdateSuccessDurationTextView != null) {
			// The success duration is worked out the same way from the success start and end,
			// independent of the latest-run values.
			if (((startSuccessTime != null) && (startSuccessTime != -1L)) && ((endSuccessTime != null) && (endSuccessTime != -1L)))
				localUpdateSuccessDurationTextView.setText((endSuccessTime - startSuccessTime) + " ms");
			else
				localUpdateSuccessDurationTextView.setText(null);
		}
	}
	private void refreshViewForDataSync() {
		// In initial app mode the whole sync panel is hidden and no sync preferences are read. A
		// later refresh, after the mode changes, makes the panel visible again.
		if (isAppModeInitial()) {
			updateDataSyncLayout.setVisibility(View.GONE);
			return;
		}
		updateDataSyncLayout.setVisibility(View.VISIBLE);

		String updateStatus = getParmUpdateStatus();
		Long startTime = getParmUpdateStartTime();
		Long endTime = getParmUpdateEndTime();
		Integer dbRecordCount = getParmUpdateDBRecordCount();
		Integer contentFileCount = getParmUpdateContentFileCount();
		Long startSuccessTime = getParmUpdateSuccessStartTime();
		Long endSuccessTime = getParmUpdateSuccessEndTime();
		Integer dbSuccessRecordCount = getParmUpdateSuccessDBRecordCount();
		Integer contentSuccessFileCount = getParmUpdateSuccessContentFileCount();

		if (updateStatusTextView != null) {
			if (updateStatus != null)
				updateStatusTextView.setText(updateStatus);
			else
				updateStatusTextView.setText(null);
		}
		if (updateStartTextView != null) {
			if ((startTime != null) && (startTime != -1L))
				updateStartTextView.setText(Helper.formatDateTime(startTime));
			else
				updateStartTextView.setText(null);
		}
		if (updateEndTextView != null) {
			if ((endTime != null) && (endTime != -1L))
				updateEndTextView.setText(Helper.formatDateTime(endTime));
			else
				updateEndTextView.setText(null);
		}
		if (updateDurationTextView != null) {
			if (((startTime != null) && (startTime != -1L)) && ((endTime != null) && (endTime != -1L)))
				updateDurationTextView.setText((endTime - startTime) + " ms");
			else
				updateDurationTextView.setText(null);
		}
		if (updateDBRecordCountTextView != null) {
			// The Integer is unboxed and widened to long for the comparison with -1L, so a stored
			// "-1" count clears the view just like a missing one.
			if ((dbRecordCount != null) && (dbRecordCount != -1L))
				updateDBRecordCountTextView.setText(dbRecordCount.toString());
			else
				updateDBRecordCountTextView.setText(null);
		}
		if (updateContentFileCountTextView != null) {
			// The content file count follows the same rule: null or -1 gives an empty view, and
			// any other value is shown as its decimal text.
			if ((contentFileCount != null) && (contentFileCount != -1L))
				updateContentFileCountTextView.setText(contentFileCount.toString());
			else
				updateContentFileCountTextView.setText(null);
		}
		if (updateSuccessStartTextView != null) {
			if ((startSuccessTime != null) && (startSuccessTime != -1L))
				updateSuccessStartTextView.setText(Helper.formatDateTime(startSuccessTime));
			else
				updateSuccessStartTextView.setText(null);
		}
		if (updateSuccessEndTextView != null) {
			if ((endSuccessTime != null) && (endSuccessTime != -1L))
				updateSuccessEndTextView.setText(Helper.formatDateTime(endSuccessTime));
			else
				updateSuccessEndTextView.setText(null);
		}
		if (updateSuccessDurationTextView != null) {
			if (((startSuccessTime != null) && (startSuccessTime != -1L)) && ((endSuccessTime != null) && (endSuccessTime != -1L)))
				updateSuccessDurationTextView.setText((endSuccessTime - startSuccessTime) + " ms");
			else
				updateSuccessDurationTextView.setText(null);
		}
		if (updateSuccessDBRecordCountTextView != null) {
			// The success counts use the same unboxed comparison and clearing rule as the
			// latest-run counts.
			if ((dbSuccessRecordCount != null) && (dbSuccessRecordCount != -1L))
				updateSuccessDBRecordCountTextView.setText(dbSuccessRecordCount.toString());
			else
				updateSuccessDBRecordCountTextView.setText(null);
		}
		if (updateSuccessContentFileCountTextView != null) {
			if ((contentSuccessFileCount != null) && (contentSuccessFileCount != -1L))
				updateSuccessContentFileCountTextView.setText(contentSuccessFileCount.toString());
			else
				updateSuccessContentFileCountTextView.setText(null);
		}
	}

	@Override
	protected void init() {
		// The title is set only when a toolbar exists.
		if (toolbar != null)
			toolbar.setTitle("Updates");

		// Fills both panels from the stored values, so the screen is current before any broadcast
		// arrives.
		refreshView();
	}
}
