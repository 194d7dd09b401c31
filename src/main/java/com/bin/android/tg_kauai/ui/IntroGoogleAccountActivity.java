/*
 * Makes the user choose a Google account, stores its name in preferences, and shows Next only once
 * one is stored. Account selection is gated by runtime permissions that depend on the API level:
 * below 26 GET_ACCOUNTS is needed, from 26 READ_CONTACTS. When one is missing, a warning dialog
 * requests it under a request code, and onRequestPermissionsResult resumes the action tied to that
 * code. With one Google account on the device its name is stored directly; with more, the system
 * chooser opens and its answer returns through onActivityResult. refreshView runs on every resume
 * and after each selection, and sets the buttons from the stored account and the device's account
 * count.
 */
package com.bin.android.tg_kauai.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings ({"Convert2Lambda", "Anonymous2MethodRef", "unused"})
public class IntroGoogleAccountActivity extends BaseUnsecuredActivity {

  private final String LOG_TAG = IntroGoogleAccountActivity.class.getName();

  // REQUEST_CODE_ACCOUNT_SELECT and MY_PERMISSIONS_REQUEST_SELECT_ACCOUNT share the value 1
  // without clashing, because activity results and permission results arrive in separate
  // callbacks.
  private static final int REQUEST_CODE_ACCOUNT_SELECT = 1;
  private static final int MY_PERMISSIONS_REQUEST_SELECT_ACCOUNT = 1;
  private static final int MY_PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT = 2;

  private TextView accountTextView;

  private Button selectAccountButton;
  private Button selectDifferentAccountButton;
  private Button nextButton;

  @SuppressWarnings ("ConstantConditions")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.intro_google_account);
    initToolbarWithoutNavigation();

    accountTextView = findViewById(R.id.intro_account_text_view);

    selectAccountButton = findViewById(R.id.intro_select_account_button);
    selectAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The three checks together need only READ_CONTACTS on API 26+, and GET_ACCOUNTS below 26
        // (plus USE_CREDENTIALS below 23), since each check is true on the levels where its
        // permission is not asked for.
        if (hasPermissionGetAccounts() && hasPermissionReadContacts() && hasPermissionUseCredentials()) {
          selectGoogleAccount();
        }
        else {
          showAccessContactsWarningDialog(
              IntroGoogleAccountActivity.this, MY_PERMISSIONS_REQUEST_SELECT_ACCOUNT);
        }
      }
    });

    selectDifferentAccountButton = (Button) findViewById(R.id.intro_select_different_account_button);
    selectDifferentAccountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // From API 26 the chooser opens with no permission check; below 26 GET_ACCOUNTS must
        // already be granted, otherwise the warning dialog asks for it under the different-account
        // code.
        if (((Build.VERSION.SDK_INT < 26) &&
            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(IntroGoogleAccountActivity.this,
                android.Manifest.permission.GET_ACCOUNTS)) ||
            (Build.VERSION.SDK_INT >= 26))
        startAccountManagerChooserActivity();
        else {
          showAccessContactsWarningDialog(
              IntroGoogleAccountActivity.this, MY_PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT);
        }
      }
    });

    nextButton = (Button) findViewById(R.id.intro_next_button);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Next saves progress, logs analytics and opens the start-trial step; finishAndRemoveTask
        // then finishes this activity and removes its task.
        Helper.updateParmLastIntroScreen(IntroGoogleAccountActivity.this, getString(R.string.intro_screen_google_account));
        reportAnalytics();
        navigateToStartTrial();
        finishAndRemoveTask();
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();

    if (toolbar != null) {
      // The title and refreshView run on every resume, so the view is rebuilt whenever the
      // activity comes back to the front, e.g. after the chooser or a permission prompt closes.
      toolbar.setTitle("Select Google Account (Step 2 of 8)");
    }
    refreshView();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so Back leaves the activity open and only shows the toast.
    Toast.makeText(this,
        "Back button disabled, please continue forward to the next step.",
        Toast.LENGTH_LONG).show();
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode,
                                         @NonNull final String[] permissions,
                                         @NonNull final int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_SELECT_ACCOUNT: {
        // An empty grantResults does nothing; otherwise one denial is enough to clear
        // permissionGranted, e.g. {GRANTED, DENIED} shows the error dialog instead of selecting.
        if (grantResults.length > 0) {
          boolean permissionGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              permissionGranted = false;
            }
          }

          if (permissionGranted) {
            selectGoogleAccount();
          }
          else
            showErrorDialog(this, "Permissions must be granted in order to select the google account.");

        }
      }
      break;

      case MY_PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT: {
        if (grantResults.length > 0) {
          boolean permissionGranted = true;
          for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              permissionGranted = false;
            }
          }

          // Same all-granted rule as above, but a full grant opens the chooser directly instead of
          // counting the device's accounts.
          if (permissionGranted)
            startAccountManagerChooserActivity();
          else
            showErrorDialog(this, "Permissions must be granted in order to select a different google account.");
        }
      }
      break;
    }
  }

  // The caller's request code travels with the request, so onRequestPermissionsResult knows
  // whether to select an account or open the chooser.
  private void requestGetAccountsPermission(int inRequestCode) {
    Log.d(LOG_TAG, "requestGetAccountsPermission()");
    ActivityCompat.requestPermissions(this,
        new String[] {android.Manifest.permission.GET_ACCOUNTS},
        inRequestCode);
  }

  private void requestReadContactsPermission(int inRequestCode) {
    Log.d(LOG_TAG, "requestReadContactsPermission()");
    ActivityCompat.requestPermissions(this,
        new String[] {android.Manifest.permission.READ_CONTACTS},
        inRequestCode);
  }

  public void showAccessContactsWarningDialog(Context context, final int inRequestCode) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    alertDialog.setTitle("Access Contacts List Warning");

    TextView messageTextView = new TextView(context);
    alertDialog.setView(messageTextView);

    alertDialog.setMessage(R.string.access_contacts_warning_select_account);
    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Below API 26 GET_ACCOUNTS is requested, otherwise READ_CONTACTS, matching whichever of
        // hasPermissionGetAccounts or hasPermissionReadContacts can be false on that level; a
        // request is sent only when OK is pressed.
        if (Build.VERSION.SDK_INT < 26)
          requestGetAccountsPermission(inRequestCode);
        else
          requestReadContactsPermission(inRequestCode);
        dialog.dismiss();
      }
    });
    alertDialog.show();
  }

  @SuppressWarnings ("unused")
  private boolean hasPermissionGetAccounts() {
    Log.d(LOG_TAG, "hasPermissionGetAccounts()");
    // True on API 26+ whatever is granted; below 26 true only with GET_ACCOUNTS granted, e.g. API
    // 25 without it gives false.
    return ((Build.VERSION.SDK_INT < 26) &&
        PackageManager.PERMISSION_GRANTED ==
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS)) ||
        (Build.VERSION.SDK_INT >= 26);
  }

  private boolean hasPermissionReadContacts() {
    Log.d(LOG_TAG, "hasPermissionReadContacts()");
    // The mirror of hasPermissionGetAccounts: always true below API 26, and from 26 true only with
    // READ_CONTACTS granted.
    return ((Build.VERSION.SDK_INT >= 26) &&
        PackageManager.PERMISSION_GRANTED ==
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)) ||
        (Build.VERSION.SDK_INT < 26);
  }

  private boolean hasPermissionUseCredentials() {
    Log.d(LOG_TAG, "hasPermissionUseCredentials()");
    // Only below API 23 does USE_CREDENTIALS have to be granted; from 23 this is always true.
    return ((Build.VERSION.SDK_INT < 23) &&
        PackageManager.PERMISSION_GRANTED ==
            ContextCompat.checkSelfPermission(this, "android.permission.USE_CREDENTIALS")) ||
        (Build.VERSION.SDK_INT >= 23);
  }

  @Override
  protected void onActivityResult(
      int requestCode,
      int resultCode,
      Intent data)
  {
    Log.d(LOG_TAG, "onActivityResult()");
    // Only the chooser's result is handled; RESULT_OK stores the KEY_ACCOUNT_NAME extra and
    // refreshes, while any other result, including a cancel, just shows the toast and leaves the
    // stored account as it was.
    if (requestCode == REQUEST_CODE_ACCOUNT_SELECT) {
      if (resultCode == RESULT_OK) {
        String googleAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        updateParmGoogleAccount(googleAccount);
        refreshView();
      }
      else {
        Toast.makeText(getApplicationContext(), "You must select a user in order to start the trial", Toast.LENGTH_LONG).show();
      }
    }
  }

  private void startAccountManagerChooserActivity() {
    // The chooser is limited to the "com.google" account type, and the true argument
    // (alwaysPromptForAccount) shows it even when only one account exists.
    Intent i = AccountManager.newChooseAccountIntent(
        null, null, new String[] {"com.google"},
        true, null, null, null, null);
    startActivityForResult(i, REQUEST_CODE_ACCOUNT_SELECT);
  }

  private void selectGoogleAccount() {
    List<Account> googleUserList = findGoogleAccounts();
    // Zero accounts (findGoogleAccounts returns null) does nothing and leaves the view unchanged;
    // exactly one is stored without the chooser; two or more open the chooser.
    if ((googleUserList != null) && (googleUserList.size() > 1)) {
      startAccountManagerChooserActivity();
    }
    else if ((googleUserList != null) && (googleUserList.size() == 1)) {
      updateParmGoogleAccount(googleUserList.get(0).name);
      refreshView();
    }
  }

  @SuppressWarnings ("unused")
  private List<Account> findGoogleAccounts() {
    // An empty device yields null rather than an empty list, so callers such as
    // selectGoogleAccount and refreshView must check for null before calling size.
    List<Account> retVal;
    Log.d(LOG_TAG, "findGoogleAccounts() - start");
    AccountManager am = AccountManager.get(this);
    Account[] accounts = am.getAccountsByType("com.google");
    if (accounts.length > 0)
      retVal = Arrays.asList(accounts);
    else
      retVal = null;
    return retVal;
  }

  private void navigateToStartTrial() {
    startActivity(new Intent().setClass(this, IntroStartTrialActivity.class));
  }

  @SuppressWarnings ("ConstantConditions")
  private void updateParmGoogleAccount(String inParmLatestGoogleAccount) {
    // commit writes synchronously, so the name is stored before the refreshView call that follows
    // each use of this method.
    SharedPreferences.Editor editor = getPrefs().edit();
    editor.putString(getString(R.string.prefs_key_google_account), inParmLatestGoogleAccount);
    editor.commit();
  }

  private void refreshView() {
    String googleAccount = Helper.getParmGoogleAccount(this);
    // A null or empty stored account shows the prompt with only Select visible. A stored one hides
    // Select and shows Next, and shows Select Different only when the device has more than one
    // Google account.
    if (googleAccount != null && googleAccount.length() > 0) {
      accountTextView.setText(googleAccount + " selected");
      selectAccountButton.setVisibility(View.GONE);
      if ((findGoogleAccounts() != null) && (findGoogleAccounts().size() > 1)) {
        selectDifferentAccountButton.setVisibility(View.VISIBLE);
      }
      else {
        selectDifferentAccountButton.setVisibility(View.GONE);
      }
      nextButton.setVisibility(View.VISIBLE);
    }
    else {
      accountTextView.setText("You need to select a google account in order to initialize the app.");
      selectAccountButton.setVisibility(View.VISIBLE);
      selectDifferentAccountButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
    }
  }

  // Static, so any context can show it; it has a fixed title, and OK only dismisses it.
  public static void showErrorDialog(Context context, String message) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
    alertDialog.setTitle("Cannot Select Google Account");
    alertDialog.setIcon(android.R.drawable.ic_menu_more);

    @SuppressWarnings ("UnnecessaryLocalVariable")
    TextView messageTextView = new TextView(context);
    alertDialog.setView(messageTextView);

    alertDialog.setMessage(message);
    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
  }

  private void reportAnalytics() {
    // Skipped in developer mode; the event carries only the current time.
    if (!Helper.getParmDeveloperMode(this)) {
      Bundle bundle = new Bundle();
      bundle.putLong("current_time", System.currentTimeMillis());
      ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("intro_google_account", bundle);
    }
  }

}
