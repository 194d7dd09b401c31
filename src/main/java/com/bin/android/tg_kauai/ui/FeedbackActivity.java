/*
 * Collects a feedback subject and body from the user and emails them through the Gmail API from a
 * Google account on the device. The account comes first: onResume calls refreshView, which walks
 * through permission checks, a warning dialog, runtime permission requests and the system account
 * chooser until an account name is stored in preferences. Pressing send asks AccountManager for an
 * OAuth token with the gmail.send scope, then SendEmailTask builds a MIME message with a
 * device-info attachment and an optional screenshot, sends it off the main thread, shows a toast
 * and finishes the activity. The displayMode, authTokens and the two temporary files are shared
 * across these steps, and onDestroy removes both files.
 */
package com.bin.android.tg_kauai.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;


public class FeedbackActivity extends BaseUnsecuredActivity {
    private final String   LOG_TAG = FeedbackActivity.class.getName();
    /**
     * Request code for the first account setup; once every permission is granted,
     * onRequestPermissionsResult continues with selectGoogleAccount.
     */
    private static final int PERMISSIONS_REQUEST_SELECT_ACCOUNT = 1;
    /**
     * Request code for the "select different account" button; once every permission is granted,
     * the flow goes straight to the account chooser.
     */
    private static final int PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT = 2;
    /**
     * Request code for the chooser intent; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_ACCOUNT_SELECT = 3;

    private ImageView screenCaptureImageView;
    private EditText feedbackSubjectEditText;
    private EditText feedbackBodyEditText;
    private ProgressDialog progressDialog;
    private Button selectDifferentAccountButton;

    private TextView feedbackFromTextView;

    private CheckBox includeScreenshotCheckBox;
    /**
     * Each successful token callback in sendMail appends one entry here, and SendEmailTask reads
     * entry 0.
     */
    private List<String> authTokens = new ArrayList<String>();
    /**
     * Built from the path passed in the intent extras; stays null when no path was given, and it
     * is handed to Helper for removal in onDestroy.
     */
    private File screenshotFile;
    /**
     * Assigned while the MIME message is built so that onDestroy can remove the device-info file
     * after the send.
     */
    private File deviceInfoFile;
    /**
     * When non-null, refreshView locks the subject field to this text; when null, the user types
     * the subject.
     */
    private String feedbackSubject;


    private String getFeedbackSubject() {
        return feedbackSubject;
    }

    private void setFeedbackSubject(String feedbackSubject) {
        this.feedbackSubject = feedbackSubject;
    }

    /**
     * ACCOUNT_CHOOSER_VISIBLE is set just before the chooser starts and reset in onActivityResult,
     * so refreshView does not restart the permission flow while the chooser covers this screen.
     */
    private enum DisplayMode {
        STANDARD, ACCOUNT_CHOOSER_VISIBLE
    }

    private DisplayMode displayMode = DisplayMode.STANDARD;

    private DisplayMode getDisplayMode() {
        return displayMode;
    }

    private void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        initToolbar(R.drawable.ic_arrow_back_black);

        // Extras are optional; without them there is no screenshot preview and the subject stays
        // editable.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            String screenshotFileName = extras.getString("screenCaptureFilePath");
            if (screenshotFileName != null) {
                screenshotFile = new File(screenshotFileName);
            }
            // A null default keeps feedbackSubject null, which refreshView treats as a free-form
            // subject.
            String emailSubject = extras.getString("feedbackSubject", null);
            setFeedbackSubject(emailSubject);
        }

        feedbackSubjectEditText = (EditText) this.findViewById(R.id.feedback_subject);
        feedbackBodyEditText = (EditText) this.findViewById(R.id.feedback_body);
        feedbackFromTextView = (TextView) this.findViewById(R.id.feedback_from);

        Button button = (Button) this.findViewById(R.id.feedback_send_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMail();
            }
        });

        // One dialog serves the whole send: sendMail shows it, and it is dismissed on each failure
        // path, in onPostExecute, and by refreshView if it is still showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Sending Email...");
        progressDialog.setCancelable(true);

        screenCaptureImageView = (ImageView) this.findViewById(R.id.feedback_screen_capture_image);
        if (screenshotFile != null) {
            // Display the screenshot scaled to the screen width
            screenCaptureImageView.setImageURI(Uri.parse(screenshotFile.getAbsolutePath()));

            // The ratio is taken from the drawable's intrinsic width, e.g. a 540 px wide
            // screenshot on a 1080 px wide screen gives 1080 / 540 = 2.0, and the same factor on
            // both axes keeps the aspect ratio.
            Matrix screenCaptureMatrix = screenCaptureImageView.getImageMatrix();
            float imageWidth = screenCaptureImageView.getDrawable().getIntrinsicWidth();
            float screenWidth = getResources().getDisplayMetrics().widthPixels;
            float scaleRatio = screenWidth / imageWidth;
            // postScale works on the matrix returned by the view, so setImageMatrix below is what
            // applies the change.
            screenCaptureMatrix.postScale(scaleRatio, scaleRatio);
            screenCaptureImageView.setImageMatrix(screenCaptureMatrix);
        }

        includeScreenshotCheckBox = (CheckBox) this.findViewById(R.id.feedback_include_screen_checkbox);

        selectDifferentAccountButton = (Button) this.findViewById(R.id.feedback_select_different_account_button);
        selectDifferentAccountButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any missing permission leads to the same warning dialog, tagged so that a full
                // grant later opens the chooser; only when all three checks pass does the chooser
                // open at once.
                if (hasPermissionGetAccounts()) {
                    if (hasPermissionReadContacts()) {
                        if (hasPermissionUseCredentials()) {
                            startAccountManagerChooserActivity();
                        } else {
                            showAccessContactsWarningDialog(FeedbackActivity.this, PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT);
                        }
                    } else {
                        showAccessContactsWarningDialog(FeedbackActivity.this, PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT);
                    }
                } else {
                    showAccessContactsWarningDialog(FeedbackActivity.this, PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume()");
        if (toolbar != null) {
            toolbar.setTitle("Feedback");
        }
        // Runs on every resume, including the return from the chooser or a permission dialog, so
        // the From line and the account flow follow the latest stored account.
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.removeScreenshot(screenshotFile);
        Helper.removeDeviceInfo(deviceInfoFile);
    }

    private void startAccountManagerChooserActivity() {
        Log.d(LOG_TAG, "startAccountManagerChooserActivity()");
        // Set before launching so that the refreshView in the onResume that follows onStop does
        // not start the permission flow again.
        setDisplayMode(DisplayMode.ACCOUNT_CHOOSER_VISIBLE);
        Account selectedAccount = null;
        // With true, the system chooser is shown even when only one Google account exists.
        boolean alwaysPromptForAccount = true;
        String descriptionOverrideText = null;
        String addAccountAuthTokenType = null;
        String[] addAccountRequiredFeatures = null;
        Bundle addAccountOptions = null;

        // Only accounts of the Google type are offered, matching findGoogleAccounts.
        String[] allowableAccountTypes = new String[]{"com.google"};
        Intent intent1 = AccountManager.newChooseAccountIntent(
                selectedAccount,
                null,
                allowableAccountTypes,
                alwaysPromptForAccount,
                descriptionOverrideText,
                addAccountAuthTokenType,
                addAccountRequiredFeatures,
                addAccountOptions);

        startActivityForResult(intent1, REQUEST_CODE_ACCOUNT_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG, "onActivityResult()");
        // Reset for any request code; Android delivers this callback before onResume, so the
        // refreshView that follows sees STANDARD again.
        setDisplayMode(DisplayMode.STANDARD);

        if (requestCode == REQUEST_CODE_ACCOUNT_SELECT) {
            if (resultCode == RESULT_OK) {
                // The chosen name is stored in preferences, then refreshView shows it in the From
                // line.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                updateParmGoogleAccount(accountName);
                refreshView();
            } else {
                // Without an account no email can be sent, so a cancelled chooser ends the
                // activity.
                Toast toast = Toast.makeText(getApplicationContext(),
                        "You must select a user in order to send email", Toast.LENGTH_LONG);
                toast.show();
                FeedbackActivity.this.finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(LOG_TAG, "onRequestPermissionsResult()");

        switch (requestCode) {
            case PERMISSIONS_REQUEST_SELECT_ACCOUNT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // The grant is all-or-nothing, e.g. results [GRANTED, DENIED] make grantResult
                    // false, which shows the toast and finishes; an empty array leaves the
                    // activity open with nothing done.
                    boolean grantResult = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            grantResult = false;
                        }
                    }
                    if (grantResult) {
                        // All granted: with one account it is stored directly, with several the
                        // chooser opens.
                        selectGoogleAccount();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "You must allow these permissions in order to send email", Toast.LENGTH_LONG);
                        toast.show();
                        FeedbackActivity.this.finish();
                    }
                }
                break;
            }
            case PERMISSIONS_REQUEST_SELECT_DIFFERENT_ACCOUNT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean grantResult = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            grantResult = false;
                        }
                    }
                    if (grantResult) {
                        // All granted: the user asked for a different account, so the chooser
                        // opens regardless of the account count.
                        startAccountManagerChooserActivity();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "You must allow these permissions in order to send email", Toast.LENGTH_LONG);
                        toast.show();
                        FeedbackActivity.this.finish();
                    }
                }
                break;
            }
        }
    }

    private void updateParmGoogleAccount(String accountName) {
        Log.d(LOG_TAG, "updateParmGoogleAccount() - start");
        // commit writes the preference synchronously before refreshView runs.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(getString(R.string.prefs_key_google_account), accountName);
        editor.commit();
    }


    // get ALL accounts, using the device default
    private List<Account> findGoogleAccounts() {
        Log.d(LOG_TAG, "findGoogleAccounts() - start");
        // Returns null rather than an empty list when no Google account is found, so every caller
        // checks for null before size().
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length > 0) {
            return Arrays.asList(accounts);
        } else {
            return null;
        }
    }


    private void refreshView() {
        Log.d(LOG_TAG, "refreshView() - start");

        // Clears a dialog left showing from an earlier send attempt.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A subject passed in by the caller is shown read-only and focus moves to the body;
        // otherwise the subject field takes focus.
        if (getFeedbackSubject() != null) {
            feedbackSubjectEditText.setEnabled(false);
            feedbackSubjectEditText.setText(getFeedbackSubject());
            feedbackBodyEditText.requestFocus();
        } else {
            feedbackSubjectEditText.setEnabled(true);
            feedbackSubjectEditText.requestFocus();
        }

        // Populate "From" field
        String googleAccount = Helper.getParmGoogleAccount(this);
        // A stored name must have at least two characters; null, empty or single-character values
        // fall to the "select an account" branch.
        if ((googleAccount != null) && (googleAccount.length() > 1)) {
            feedbackFromTextView.setText("From: " + googleAccount);
            selectDifferentAccountButton.setVisibility(View.GONE);
            // The different-account button appears only when the base-class isAppModeInitial check
            // passes and more than one Google account exists, e.g. two accounts on the device make
            // it visible, one keeps it hidden.
            if (isAppModeInitial()) {
                List<Account> googleAccounts = findGoogleAccounts();
                if (googleAccounts != null) {
                    if (googleAccounts.size() > 1) {
                        selectDifferentAccountButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            feedbackFromTextView.setText("You need to select a google account in order to initialize the app.");
            selectDifferentAccountButton.setVisibility(View.GONE);

            // open account manager, so that the user can select an account
            if (!getDisplayMode().equals(DisplayMode.ACCOUNT_CHOOSER_VISIBLE)) {
                initMailCheckPermission();
            }
        }
    }


    private void requestGetAccountsPermission(int permissionRequestCode) {
        Log.d(LOG_TAG, "requestGetAccountsPermission()");

        // Request this permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.GET_ACCOUNTS},
                permissionRequestCode);

        // The callback method gets the result of the request.
    }

    private void requestReadContactsPermission(int permissionRequestCode) {
        Log.d(LOG_TAG, "requestReadContactsPermission()");

        // Request this permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS},
                permissionRequestCode);

        // The callback method gets the result of the request.
    }


    /**
     * Several accounts open the chooser, exactly one is stored without asking, and none (null)
     * does nothing, leaving the From line with the selection prompt.
     */
    private void selectGoogleAccount() {
        Log.d(LOG_TAG, "selectGoogleAccount()");
        List<Account> accounts = findGoogleAccounts();
        if ((accounts != null) && (accounts.size() > 1)) {
            startAccountManagerChooserActivity();
        } else if ((accounts != null) && (accounts.size() == 1)) {
            updateParmGoogleAccount(accounts.get(0).name);
            refreshView();
        }
    }

    /**
     * GET_ACCOUNTS is checked only below API 26; from API 26 on this method always returns true.
     */
    private boolean hasPermissionGetAccounts() {
        Log.d(LOG_TAG, "hasPermissionGetAccounts()");
        boolean hasPermissionGetAccounts =
                ((Build.VERSION.SDK_INT < 26) && (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)) ||
                (Build.VERSION.SDK_INT >= 26);
        return hasPermissionGetAccounts;
    }

    /**
     * && binds tighter than ||, so this reads (API >= 26 and READ_CONTACTS granted) or API < 26;
     * below 26 it is always true.
     */
    private boolean hasPermissionReadContacts() {
        Log.d(LOG_TAG, "hasPermissionReadContacts()");
        boolean hasPermissionReadContacts =
                (Build.VERSION.SDK_INT >= 26) && (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) ||
                (Build.VERSION.SDK_INT < 26);
        return hasPermissionReadContacts;
    }

    /**
     * USE_CREDENTIALS is checked only below API 23; from API 23 on it always returns true.
     */
    private boolean hasPermissionUseCredentials() {
        Log.d(LOG_TAG, "hasPermissionUseCredentials()");
        boolean hasPermissionUseCredentials =
                ((Build.VERSION.SDK_INT < 23) && (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.USE_CREDENTIALS) == PackageManager.PERMISSION_GRANTED)) ||
                (Build.VERSION.SDK_INT >= 23);
        return hasPermissionUseCredentials;
    }


    /**
     * The list is used only for its size; the dialog then requests a single permission chosen by
     * SDK level, not the collected list.
     */
    private void initMailCheckPermission() {
        Log.d(LOG_TAG, "initMailCheckPermission() - start");

        List<String> permissionList = new ArrayList<String>();
        if (!hasPermissionGetAccounts()) {
            permissionList.add(android.Manifest.permission.GET_ACCOUNTS);
        }
        if (!hasPermissionUseCredentials()) {
            permissionList.add(android.Manifest.permission.USE_CREDENTIALS);
        }
        if (!hasPermissionReadContacts()) {
            permissionList.add(android.Manifest.permission.READ_CONTACTS);
        }

        // For example on API 26 with READ_CONTACTS denied the list holds one entry, so the warning
        // dialog opens; on API 25 with GET_ACCOUNTS granted it is empty and account selection
        // proceeds.
        if (permissionList.size() > 0) {
            showAccessContactsWarningDialog(this, PERMISSIONS_REQUEST_SELECT_ACCOUNT);
        } else {
            // Permission has already been granted
            selectGoogleAccount();
        }
    }

    /**
     * Non-cancelable error dialog for send failures; OK only dismisses it and the activity stays
     * open.
     */
    public static void showNoEmailDialog(Context context, String errorMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Cannot Send Email");
        alertDialogBuilder.setView(new TextView(context));
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Same pattern as showNoEmailDialog but titled for account selection.
     */
    public static void showErrorDialog(Context context, String errorMessage) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Cannot Select Google Account");
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_more);
        alertDialogBuilder.setView(new TextView(context));
        alertDialogBuilder.setMessage(errorMessage);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * OK requests GET_ACCOUNTS below API 26 and READ_CONTACTS from 26 on, passing the request code
     * through so the grant result picks the next step; Cancel finishes the activity.
     */
    public void showAccessContactsWarningDialog(Context context, final int permissionRequestCode) {
        Log.d(LOG_TAG, "showAccessContactsWarningDialog()");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Access Contacts List Warning");
        alertDialogBuilder.setView(new TextView(context));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.access_contacts_warning_send_email);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT < 26) {
                    requestGetAccountsPermission(permissionRequestCode);
                } else {
                    requestReadContactsPermission(permissionRequestCode);
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FeedbackActivity.this.finish();
            }
        });
        alertDialogBuilder.show();
    }

    private void sendMail() {
        // Shown before the token request; every exit below, or onPostExecute, dismisses it.
        progressDialog.show();

        // A null account means nothing was stored or matched, so the error is recorded and shown
        // without calling AccountManager.
        Account googleAccount = Helper.findGoogleAccount(this);
        if (googleAccount != null) {
            AccountManager am = AccountManager.get(this);
            Bundle options = new Bundle();
            options.putString("androidPackageName", "com.bin.android.tg_kauai");

            // The "oauth2:" prefix makes AccountManager treat the rest as an OAuth scope, here
            // limited to sending mail.
            final String scopes = "oauth2:https://www.googleapis.com/auth/gmail.send";
            // Passing the activity lets AccountManager show a consent screen if needed; with a
            // null handler the callback runs on the main thread.
            am.getAuthToken(googleAccount, scopes, options, this, new AccountManagerCallback<Bundle>() {

                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // getResult throws when the user cancels, authentication fails or there is
                        // an I/O error; all of these land in the catch block.
                        Bundle result = future.getResult();
                        authTokens.add(result.getString(AccountManager.KEY_AUTHTOKEN));
                        Log.d("authToken", "auth token received");
                        // The Gmail call does network I/O, so it runs on the background thread of
                        // the task.
                        new SendEmailTask().execute();
                    } catch (Exception e) {
                        Log.e("", "problems getting authToken", e);
                        FirebaseCrashlytics.getInstance().recordException(new Exception("Cannot get OAuthToken", e));
                        progressDialog.dismiss();
                        showNoEmailDialog(FeedbackActivity.this, "Problems sending the email, please try again.");
                    }
                }
            }, null);
        } else {
            final Exception e = new Exception("Account is null, cannot send email.");
            FirebaseCrashlytics.getInstance().recordException(e);
            progressDialog.dismiss();
            showNoEmailDialog(FeedbackActivity.this, "Account is null, cannot send email.");
        }
    }

    class SendEmailTask extends AsyncTask<String, Void, String> {
        private static final String APPLICATION_NAME = "Kauai Guide";
        private static final String TOKENS_DIRECTORY_PATH = "tokens";
        private JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();
        private final List<String> SCOPES =
                Collections.singletonList("https://www.googleapis.com/auth/gmail.send");

        @Override
        protected String doInBackground(String... urls) {
            String response;
            try {
                Log.d(LOG_TAG, "SendEmailTask - start");
                Helper.getParmGoogleAccount(FeedbackActivity.this);

                // The token fetched in sendMail, read from the shared list.
                String token = authTokens.get(0);
                NetHttpTransport HTTP_TRANSPORT = new NetHttpTransport();
                Credential credential = getCredentials(token);
                // The root URL comes from preferences and falls back to the Gmail API default when
                // the key is unset.
                Gmail service = new Gmail.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
                        .setRootUrl(getPrefs().getString(getString(R.string.prefs_key_gmail_root_url), Gmail.DEFAULT_ROOT_URL))
                        .setApplicationName(APPLICATION_NAME)
                        .build();

                // Set before the message is built and sent; any later exception overwrites it with
                // "failure" in the catch block.
                response = "success";
                // "me" is the Gmail API alias for the authenticated user
                MimeMessage mimeMessage = toMimeMessage("me");
                Message message = createMessageWithEmail(mimeMessage);
                // execute performs the HTTP request synchronously and returns the sent message as
                // the server describes it.
                Message message5 = service.users().messages().send("me", message).execute();

                if (message5 != null)
                    Log.d(LOG_TAG, message5.toPrettyString());
                Log.d(LOG_TAG, "SendEmailTask - success");
            } catch (Exception ex) {
                Log.d(LOG_TAG, "SendEmailTask - failure " + ex.toString());
                FirebaseCrashlytics.getInstance().recordException(ex);
                response = "failure";
            }
            return response;
        }


        @Override
        protected void onPostExecute(String response) {
            progressDialog.dismiss();
            // Show if message was sent or not.
            String sendMessage = "Message NOT sent";
            if ((response != null) && (response.equals("success"))) {
                sendMessage = "Message sent";
            }

            Toast toast = Toast.makeText(getApplicationContext(), sendMessage, Toast.LENGTH_LONG);
            toast.show();

            FeedbackActivity.this.finish();
        }

        /**
         * Creates a Credential object from an OAuth access token.
         *
         * @return A Credential object using the given access token.
         * @throws IOException
         */
        private Credential getCredentials(String token) throws IOException {
            TokenResponse tokenResponse = new TokenResponse();
            tokenResponse.setAccessToken(token);

            Credential credential = new Credential
                    .Builder(BearerToken.authorizationHeaderAccessMethod())
                    .build();

            credential.setAccessToken(token);
            return credential;
        }

        /**
         * Builds a multipart message: a text/plain body from the body field, the device-info file
         * always attached, and the screenshot only when the checkbox is ticked and a screenshot
         * file exists.
         */
        public MimeMessage toMimeMessage(String from) throws Exception {
            Properties properties = new Properties();
            // Empty properties are enough because the session is used only to build and serialize
            // the message, not to send it over SMTP.
            Session session = Session.getDefaultInstance(properties, null);

            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(from));
            mimeMessage.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse("support@travelguide.example"));
            // The subject is read from the field at send time, so a locked subject passed by the
            // caller is used as shown.
            mimeMessage.setSubject(feedbackSubjectEditText.getText().toString());

            // Create message body text
            MimeBodyPart mimeBodyPart = new MimeBodyPart();
            mimeBodyPart.setContent(feedbackBodyEditText.getText().toString(), "text/plain");

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(mimeBodyPart);

            // Attach the device info file
            MimeBodyPart mimeBodyPartImage = new MimeBodyPart();
            // The file is created at send time and kept in the field so onDestroy can remove it.
            deviceInfoFile = Helper.storeDeviceInfo(FeedbackActivity.this);
            DataSource dsDeviceInfo = new FileDataSource(deviceInfoFile);
            mimeBodyPartImage.setDataHandler(new DataHandler(dsDeviceInfo));
            mimeBodyPartImage.setFileName(deviceInfoFile.getName());
            multipart.addBodyPart(mimeBodyPartImage);

            // Attach the screenshot captured by the calling Activity
            if (includeScreenshotCheckBox.isChecked() && screenshotFile != null) {
                mimeBodyPartImage = new MimeBodyPart();
                DataSource ds = new FileDataSource(screenshotFile);
                mimeBodyPartImage.setDataHandler(new DataHandler(ds));
                mimeBodyPartImage.setFileName(screenshotFile.getName());
                multipart.addBodyPart(mimeBodyPartImage);
            }

            mimeMessage.setContent(multipart);
            return mimeMessage;
        }

        /**
         * Create a Message from an email
         *
         * @param email Email to be set to raw of message
         * @return Message containing base64 encoded email.
         * @throws IOException
         * @throws MessagingException
         */
        public com.google.api.services.gmail.model.Message createMessageWithEmail(MimeMessage email)
                throws MessagingException, IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            email.writeTo(bytes);
            String encodedEmail = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            com.google.api.services.gmail.model.Message message = new Message();
            message.setRaw(encodedEmail);
            return message;
        }
    }
}
