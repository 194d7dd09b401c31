/*
 * Runs the data download step of the intro flow by starting DataSyncService and following its
 * progress through app-internal broadcasts. An intro download status (started, completed,
 * cancelled, failed) is kept in shared preferences and decides which buttons show. Sync
 * statistics, also read from preferences, fill the status text views on each progress broadcast.
 * If the screen opens while the status is still started, it pings the service and waits two
 * seconds for a pong before deciding whether the download is still running. Receivers are
 * registered in onCreate and unregistered in onDestroy, and the three progress dialogs are built
 * once in onCreate and reused.
 */
package com.bin.android.tg_kauai.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bin.android.command.DataSynchronizerResponse;
import com.bin.android.service.DataSyncService;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.IntroBaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class IntroStartDownloadActivity extends IntroBaseActivity {
	private BroadcastReceiver dataSyncReceiver;
	private BroadcastReceiver dataSyncPongReceiver;
	private TextView updateStatusTextView;
	private TextView updateStartTextView;
	private TextView updateEndTextView;
	private TextView updateDurationTextView;
	private TextView updateDBRecordCountTextView;
	private TextView updateContentFileCountTextView;
	private ProgressDialog downloadProgressDialog;
	private ProgressDialog determineDownloadStatusProgressDialog;
	private ProgressDialog cancelDownloadProgressDialog;
	private Button downloadCompleteButton;
	private Button downloadStartButton;
	private Button downloadRestartButton;
	/**
	 * Set to true only by the pong receiver, and reset to false just before each ping. The timer
	 * and refreshViewForDownloadProgressDialog read it to tell whether the service answered.
	 */
	private boolean dataSyncServiceRunning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro_start_download);

        initToolbarWithoutNavigation();

        downloadCompleteButton = (Button)findViewById(R.id.intro_download_complete_button);
		downloadCompleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.updateParmLastIntroScreen(IntroStartDownloadActivity.this, getString(R.string.intro_screen_download));
				reportAnalytics();
				navigateToGatherPromotions();
			}
		});

        downloadStartButton = (Button)findViewById(R.id.intro_start_download_button);
		downloadStartButton.setOnClickListener(new View.OnClickListener() {
			// Start checks for a connection first, while restart below calls processStartDownload
			// directly without that check.
			@Override
			public void onClick(View v) {
				// check for data connection
				if(Helper.isConnected(getApplicationContext())) {
					processStartDownload();
				} else {
					Helper.showNotConnectedDialog(IntroStartDownloadActivity.this);
				}
			}
		});

        downloadRestartButton = (Button)findViewById(R.id.intro_restart_download_button);
		downloadRestartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processStartDownload();
			}
		});

		registerReceivers();

		updateStatusTextView = (TextView)findViewById(R.id.update_status_text);
		updateStartTextView = (TextView)findViewById(R.id.update_start_text);
		updateEndTextView = (TextView)findViewById(R.id.update_end_text);
		updateDurationTextView = (TextView)findViewById(R.id.update_duration_text);
		updateDBRecordCountTextView = (TextView)findViewById(R.id.update_db_record_count_text);
		updateContentFileCountTextView = (TextView)findViewById(R.id.update_content_file_count_text);

		downloadProgressDialog = new ProgressDialog(this);
		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		downloadProgressDialog.setMessage("Downloading data...");
		downloadProgressDialog.setCancelable(false);
		// Cancel swaps the download dialog for the cancelling dialog and asks the service to stop
		// by broadcast. The cancelling dialog stays up until processDownloadComplete handles the
		// completed broadcast.
		downloadProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();

				cancelDownloadProgressDialog.show();

        		Intent i = new Intent("com.bin.android.tg_kauai.DATA_SYNC_CANCEL");
            	sendBroadcast(i);
            }
        });
		
		determineDownloadStatusProgressDialog = new ProgressDialog(this);
		determineDownloadStatusProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		determineDownloadStatusProgressDialog.setMessage("Determining Download status...");
		determineDownloadStatusProgressDialog.setCancelable(false);

		cancelDownloadProgressDialog = new ProgressDialog(this);
		cancelDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		cancelDownloadProgressDialog.setMessage("Cancelling download...");
		cancelDownloadProgressDialog.setCancelable(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceivers();
	}

	private void registerReceivers() {
		dataSyncReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshView();

				String action = intent.getAction();

				if("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED".equals(action)) {
					processDownloadComplete();
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PROGRESS_UPDATED");
		intentFilter.addAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_COMPLETED");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to this receiver;
		// the pong receiver below is registered the same way.
		ContextCompat.registerReceiver(this, dataSyncReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		dataSyncPongReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A pong means the service is still alive, so the status check ends early and the
				// download dialog is shown again.
				dataSyncServiceRunning = true;

				dismissDetermineDownloadStatusProgressDialogIfShowing();

				refreshViewForDownloadProgressDialog();
			}
		};
		
		IntentFilter pongIntentFilter = new IntentFilter();
		pongIntentFilter.addAction("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PONG");
		ContextCompat.registerReceiver(this, dataSyncPongReceiver, pongIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void init() {
		if (toolbar != null) {
			toolbar.setTitle("Download Data (Step 7 of 8)");
		}

        // A started status on entry means a download began on an earlier visit and may still be
        // running. The ping and the two-second timer decide this instead of trusting the stored
        // value.
        if(getString(R.string.intro_download_status_started).equals(getParmIntroDownloadStatus())) {
			determineDownloadStatusProgressDialog.show();

			// The flag is reset before the ping so that a true value from an earlier check cannot
			// count as an answer to this one.
			dataSyncServiceRunning = false;

			Intent i = new Intent("com.bin.android.tg_kauai.DATA_SYNC_MONITOR_PING");
        	sendBroadcast(i);

			setUpCheckServiceRunningTimer();
		} else {
			refreshViewForButtons();
		}
	}
	
	private void unregisterReceivers() {
		if(dataSyncReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered. The field is set to null afterwards, so a second call skips it.
			try {
				unregisterReceiver(dataSyncReceiver);
			} catch(IllegalArgumentException e) {
				//ignore
			}
			dataSyncReceiver = null;
		}

		if(dataSyncPongReceiver != null) {
			try {
				unregisterReceiver(dataSyncPongReceiver);
			} catch(IllegalArgumentException e) {
				//ignore
			}
			dataSyncPongReceiver = null;
		}
	}
	
	private void processStartDownload() {
		// The status is saved as started before the dialog refresh.
		// refreshViewForDownloadProgressDialog shows the dialog because of that status, and
		// refreshViewForButtons then hides all three buttons.
		startDataSyncService();

		updateParmIntroDownloadStatus(getString(R.string.intro_download_status_started));
		
		refreshViewForDownloadProgressDialog();

		refreshViewForButtons();
    }

	private void processDownloadComplete() {
		// Maps the sync status saved in preferences to the intro status. Success also records this
		// screen as the last intro screen so the flow can resume past it. The cancelled branch
		// does not dismiss the download dialog, since Cancel already did. Any other value,
		// including null, counts as failed.
		if (DataSynchronizerResponse.DataSyncStatus.COMPLETED_SUCCESS.toString().equals(getParmUpdateStatus())) {
			Helper.updateParmLastIntroScreen(this, getString(R.string.intro_screen_download));
			updateParmIntroDownloadStatus(getString(R.string.intro_download_status_completed));

			// update UI
			dismissCancelDownloadProgressDialogIfShowing();
			dismissDownloadProgressDialogIfShowing();
			refreshViewForButtons();
		} else if (DataSynchronizerResponse.DataSyncStatus.COMPLETED_CANCELLED.toString().equals(getParmUpdateStatus())) {
			updateParmIntroDownloadStatus(getString(R.string.intro_download_status_cancelled));

			// update UI
			dismissCancelDownloadProgressDialogIfShowing();
			refreshViewForButtons();
		} else {
			updateParmIntroDownloadStatus(getString(R.string.intro_download_status_failed));

			// update UI
			dismissCancelDownloadProgressDialogIfShowing();
			dismissDownloadProgressDialogIfShowing();
			refreshViewForButtons();
		}
	}

	private void refreshView() {
		// Each missing value reads as -1 (or null for an empty string), and its text view is then
		// cleared. For example, a start of 1000 and an end of 4500 show "3500 ms" as the duration,
		// which appears only when both times are present.
		String status = getParmUpdateStatus();
		Long updateStartTime = getParmUpdateStartTime();
		Long updateEndTime = getParmUpdateEndTime();
		Integer dbRecordCount = getParmUpdateDBRecordCount();
		Integer contentFileCount = getParmUpdateContentFileCount();

		if(updateStatusTextView != null) {
			if(status != null) {
				updateStatusTextView.setText(status);
			} else {
				updateStatusTextView.setText(null);
			}
		}

		if(updateStartTextView != null) {
			if(updateStartTime != null && updateStartTime != -1L) {
				updateStartTextView.setText(Helper.formatDateTime(updateStartTime));
			} else {
				updateStartTextView.setText(null);
			}
		}

		if(updateEndTextView != null) {
			if(updateEndTime != null && updateEndTime != -1L) {
				updateEndTextView.setText(Helper.formatDateTime(updateEndTime));
			} else {
				updateEndTextView.setText(null);
			}
		}

		if(updateDurationTextView != null) {
			if(updateStartTime != null && updateStartTime != -1L && updateEndTime != null && updateEndTime != -1L) {
				updateDurationTextView.setText((updateEndTime-updateStartTime) + " ms");
			} else {
				updateDurationTextView.setText(null);
			}
		}

		if(updateDBRecordCountTextView != null) {
			if(dbRecordCount != null && dbRecordCount != -1L) {
				updateDBRecordCountTextView.setText(dbRecordCount.toString());
			} else {
				updateDBRecordCountTextView.setText(null);
			}
		}
		
		if(updateContentFileCountTextView != null) {
			if(contentFileCount != null && contentFileCount != -1L) {
				updateContentFileCountTextView.setText(contentFileCount.toString());
			} else {
				updateContentFileCountTextView.setText(null);
			}
		}
	}

	private void refreshViewForDownloadProgressDialog() {
		// The dialog is shown when the service answered a ping or when the stored status is
		// started, so it appears both on a new start and on a resumed download.
		if(dataSyncServiceRunning || getString(R.string.intro_download_status_started).equals(getParmIntroDownloadStatus())) {
			downloadProgressDialog.show();
		}
	}

	private void refreshViewForButtons() {
		String introDownloadStatus = getParmIntroDownloadStatus();

		// Started hides every button, completed shows only continue, and cancelled or failed show
		// only restart. Null or any other value shows only start.
		if(getString(R.string.intro_download_status_started).equals(introDownloadStatus)) {
			downloadStartButton.setVisibility(View.GONE);
			downloadRestartButton.setVisibility(View.GONE);
			downloadCompleteButton.setVisibility(View.GONE);
		} else if(getString(R.string.intro_download_status_completed).equals(introDownloadStatus)) {
			downloadStartButton.setVisibility(View.GONE);
			downloadRestartButton.setVisibility(View.GONE);
			downloadCompleteButton.setVisibility(View.VISIBLE);
		} else if(getString(R.string.intro_download_status_cancelled).equals(introDownloadStatus)) {
			downloadStartButton.setVisibility(View.GONE);
			downloadRestartButton.setVisibility(View.VISIBLE);
			downloadCompleteButton.setVisibility(View.GONE);
		} else if(getString(R.string.intro_download_status_failed).equals(introDownloadStatus)) {
			downloadStartButton.setVisibility(View.GONE);
			downloadRestartButton.setVisibility(View.VISIBLE);
			downloadCompleteButton.setVisibility(View.GONE);
		} else {
			downloadStartButton.setVisibility(View.VISIBLE);
			downloadRestartButton.setVisibility(View.GONE);
			downloadCompleteButton.setVisibility(View.GONE);
		}
	}

	private void startDataSyncService() {
		Intent intent = new Intent(this, DataSyncService.class);
		intent.putExtra("dataSyncClean", true);
		startService(intent);
	}

	private Long getParmUpdateStartTime() {
    	// A missing key gives "-1", which refreshView treats as no value. A blank string gives
    	// null, and text that is not a number throws NumberFormatException; the three getters
    	// below follow the same rule.
    	String value = getPrefs().getString(getString(R.string.prefs_key_update_start), "-1");
    	
    	return value != null && value.trim().length() != 0 ? Long.valueOf(value) : null;
    }

	private Integer getParmUpdateDBRecordCount() {
    	String value = getPrefs().getString(getString(R.string.prefs_key_update_db_record_count), "-1");
    	
    	return value != null && value.trim().length() != 0 ? Integer.valueOf(value) : null;
    }

	private Integer getParmUpdateContentFileCount() {
    	String value = getPrefs().getString(getString(R.string.prefs_key_update_content_file_count), "-1");
    	
    	return value != null && value.trim().length() != 0 ? Integer.valueOf(value) : null;
    }

	private Long getParmUpdateEndTime() {
    	String value = getPrefs().getString(getString(R.string.prefs_key_update_end), "-1");
    	
    	return value != null && value.trim().length() != 0 ? Long.valueOf(value) : null;
    }

	private String getParmUpdateStatus() {
		return getPrefs().getString(getString(R.string.prefs_key_update_status), null);
	}

	private String getParmIntroDownloadStatus() {
		return getPrefs().getString(getString(R.string.prefs_key_intro_download_status), null);
	}

	private void updateParmIntroDownloadStatus(String value) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString(getString(R.string.prefs_key_intro_download_status), value);
		// commit writes synchronously, so the new status is already visible to the
		// getParmIntroDownloadStatus calls that follow it.
		editor.commit();
	}

	private void navigateToGatherPromotions() {
		Intent intent = new Intent().setClass(this, IntroGatherPromotionsActivity.class);
		startActivity(intent);
	}

	private void dismissDownloadProgressDialogIfShowing() {
		if(downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
			downloadProgressDialog.dismiss();
		}
	}

	private void dismissDetermineDownloadStatusProgressDialogIfShowing() {
		if(determineDownloadStatusProgressDialog != null && determineDownloadStatusProgressDialog.isShowing()) {
			determineDownloadStatusProgressDialog.dismiss();
		}
	}

	private void dismissCancelDownloadProgressDialogIfShowing() {
		if(cancelDownloadProgressDialog != null && cancelDownloadProgressDialog.isShowing()) {
			cancelDownloadProgressDialog.dismiss();
		}
	}

	private void setUpCheckServiceRunningTimer() {
		// Single check two seconds after the ping. The task cancels its Timer so that its thread
		// ends, then moves to the UI thread because it touches dialogs and views. If no pong came
		// and the status is still started, the download is marked cancelled so that restart is
		// offered. If a pong came, only the status dialog is dismissed, because the pong receiver
		// already showed the download dialog.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				runOnUiThread(new Runnable() {
		            public void run() {
		            	dismissDetermineDownloadStatusProgressDialogIfShowing();

						if (!dataSyncServiceRunning) {
							if (getString(R.string.intro_download_status_started).equals(getParmIntroDownloadStatus())) {
								// data sync service must be stopped before operation completed
								updateParmIntroDownloadStatus(getString(R.string.intro_download_status_cancelled));
							}

							refreshViewForButtons();
						}
			        }
	            });
			}
		}, 2000L);
	}

	private void reportAnalytics() {
		// As on the previous step, the event is sent only when developer mode is off.
		if(!Helper.getParmDeveloperMode(this)) {
			Bundle params = new Bundle();
			params.putLong("current_time", System.currentTimeMillis());
			((TravelGuideApplication) getApplication()).getFirebaseInstance().logEvent("intro_start_download", params);
		}
	}
}
