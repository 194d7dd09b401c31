/*
 * Runs the referral step: it downloads a list of referral sources, shows them in a spinner, and
 * stores the chosen one's id as the install referrer in preferences. init checks connectivity and
 * either starts ReferralDownloaderTask behind a progress dialog or shows a not-connected dialog
 * whose OK retries. referralDownloaderFinished refills the spinner's list in place and picks a
 * default: the stored install referrer, else the "play" entry, else the first entry. Next logs
 * analytics, including the chosen referrer, and opens the trip info step.
 */
package com.bin.android.tg_kauai.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.command.ReferralDownloaderResponse;
import com.bin.android.domain.Referral;
import com.bin.android.shared.Helper;
import com.bin.android.task.ReferralDownloaderListener;
import com.bin.android.task.ReferralDownloaderTask;
import com.bin.android.task.ReferralDownloaderTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.IntroBaseActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings ("Convert2Lambda")
public class IntroReferralActivity extends IntroBaseActivity implements ReferralDownloaderListener {

  private ProgressDialog progressDialog;
  private TextView referralTextView;

  // The current choice; it stays null until the download picks a default or the user selects one,
  // and reportAnalytics sends the referrer event only when it is set.
  private Referral referral;
  private Referral getReferral() {
    return referral;
  }
  private void setReferral(Referral referral) {
    this.referral = referral;
  }

  // The spinner adapter's list; the download callback clears and refills this same instance.
  private List <Referral> referrals;
  private List <Referral> getReferrals() {
    return referrals;
  }
  private void setReferrals(List<Referral> referrals) {
    this.referrals = referrals;
  }

  private Spinner referralSpinner;
  private ArrayAdapter<Referral> referralAdapter;
  private ArrayAdapter<Referral> getReferralAdapter() {
    return referralAdapter;
  }
  private void setReferralAdapter(ArrayAdapter<Referral> referralAdapter) {
    this.referralAdapter = referralAdapter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.intro_referral);
    initToolbarWithoutNavigation();

    referralTextView = findViewById(R.id.intro_referral_text_view);
    referralTextView.setText("How did you hear about our app?");

    Button nextButton = (Button) findViewById(R.id.intro_trip_info_button);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Helper.updateParmLastIntroScreen(IntroReferralActivity.this, getString(R.string.intro_screen_referral));
        reportAnalytics();
        navigateToTripInfo();
      }
    });

    referralSpinner = findViewById(R.id.referrals_spinner);
    setReferrals(new ArrayList<Referral>());
    setReferralAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getReferrals()));
    referralSpinner.setAdapter(getReferralAdapter());
    // Each selection the spinner reports updates both the field and the stored install referrer
    // id.
    referralSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int i, long l) {
        Referral referral = (Referral) parent.getItemAtPosition(i);
        setReferral(referral);
        updateParmInstallReferer(IntroReferralActivity.this, referral.getId());
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }
    });

    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage("Downloading referrals...");
    // Being cancelable lets the user dismiss the dialog, which is why the callback dismisses only
    // when it is still showing.
    progressDialog.setCancelable(true);

  }

  @Override
  protected void init() {
    if (toolbar != null) {
      toolbar.setTitle("Referral (Step 4 of 8)");
    }
    startDownload();
  }

  private void startDownload() {
    // is the device connected to the internet?
    if (Helper.isConnected(getApplicationContext())) {
      progressDialog.show();
      startTaskDownloadReferrals();
    }
    else {
      AlertDialog.Builder alertDialog = Helper.buildNotConnectedDialog(this);
      // Each OK repeats the connectivity check, which either starts the download or shows this
      // dialog again.
      alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          startDownload();
        }
      });
      alertDialog.show();
    }
  }

  private void dismissProgressDialogIfShowing() {
    if ((progressDialog != null) && (progressDialog.isShowing())) {
      progressDialog.dismiss();
    }
  }

  private void navigateToTripInfo() {
    startActivity(new Intent().setClass(this, IntroTripInfoActivity.class));
  }

  private void reportAnalytics() {
    if (!Helper.getParmDeveloperMode(this)) {
      Bundle bundle = new Bundle();
      bundle.putLong("current_time", System.currentTimeMillis());
      ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("intro_referral", bundle);
      // A second event goes out only when a referral is chosen, carrying its id as "referrer".
      if (getReferral() != null) {
        bundle = new Bundle();
        bundle.putString("referrer", getReferral().getId());
        ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("user_verified_referrer", bundle);
      }
    }
  }

  private void startTaskDownloadReferrals() {
    ReferralDownloaderTask referralDownloaderTask = new ReferralDownloaderTask(this, getApplicationContext());
    ReferralDownloaderTaskParms referralDownloaderTaskParms = new ReferralDownloaderTaskParms();
    // The account comes from the same preference key that IntroGoogleAccountActivity writes.
    referralDownloaderTaskParms.setUser(getParmGoogleAccount());
    referralDownloaderTaskParms.setServerUrl(getParmServerUrl());
    referralDownloaderTaskParms.setTravelDestinationId(getParmTravelDestinationId());
    referralDownloaderTask.execute(referralDownloaderTaskParms);
  }

  private String getParmInstallReferer() {
    return getPrefs().getString(getString(R.string.prefs_key_install_referrer), null);
  }

  private void updateParmInstallReferer(Context inContext, String inParmInstallReferer) {
    SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(inContext);
    SharedPreferences.Editor editor = myPrefs.edit();
    editor.putString(inContext.getString(R.string.prefs_key_install_referrer), inParmInstallReferer);
    editor.commit();
  }

  @Override
  public void referralDownloaderFinished(ReferralDownloaderResponse inResponse) {
    dismissProgressDialogIfShowing();

    // A null response, a null list or an empty list all take the else branch, which empties the
    // spinner and shows the no-referrals toast.
    if (inResponse != null &&
        inResponse.getReferrals() != null &&
        inResponse.getReferrals().size() > 0)
    {
      Toast.makeText(getApplicationContext(), inResponse.getReferrals().size() + " referrals found.", Toast.LENGTH_SHORT).show();
      getReferrals().clear();
      getReferrals().addAll(inResponse.getReferrals());
      getReferralAdapter().notifyDataSetChanged();
      // default the referral spinner based on the install referer...
      String installReferer = getParmInstallReferer();
      // Matching uses exact equals on ids; e.g. a stored "web" against ids [play, web] selects
      // position 1, and because referral is then set, the "play" fallback is skipped. A stored id
      // that is not in the list leaves referral null and falls through.
      if (installReferer != null) {
        int pos = 0;
        for (Referral r : inResponse.getReferrals()) {
          if (r.getId().equals(installReferer)) {
            referralSpinner.setSelection(pos);
            setReferral(r);
            break;
          }
          pos++;
        }
      }
      // default the referral spinner to 'play'
      if (getReferral() == null) {
        int pos = 0;
        for (Referral r : inResponse.getReferrals()) {
          if (r.getId().equals("play")) {
            referralSpinner.setSelection(pos);
            setReferral(r);
            break;
          }
          pos++;
        }
      }
      // as a last resort, use the first item in the referral list...
      if (getReferral() == null) {
        // Position 0 always exists here, because this branch runs only when the list is non-empty.
        referralSpinner.setSelection(0);
        setReferral(inResponse.getReferrals().get(0));
      }
    }
    else {
      Toast.makeText(getApplicationContext(), "No referrals were found.", Toast.LENGTH_SHORT).show();
      getReferrals().clear();
      getReferralAdapter().notifyDataSetChanged();
    }
  }

  // Returns null when no server URL is stored.
  private String getParmServerUrl() {
    return getPrefs().getString(getString(R.string.prefs_key_server_url), null);
  }

  private String getParmGoogleAccount() {
    return getPrefs().getString(getString(R.string.prefs_key_google_account), null);
  }

}
