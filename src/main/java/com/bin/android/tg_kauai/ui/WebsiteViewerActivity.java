/*
 * Loads a web address passed in the intent into a WebView and shows a spinner dialog while pages
 * load. onCreate reads the url plus entity and event ids from extras, configures the WebView, and
 * installs a client that shows and hides the spinner. When the requested page fails, that client
 * reports the failure with those ids to Crashlytics and shows a dialog whose OK button closes the
 * screen. A chrome client asks the user before a page may use location. The load itself is started
 * by refreshView, which is reached through the init override.
 */
package com.bin.android.tg_kauai.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebsiteViewerActivity
    extends BaseSecuredActivity {
    public static final int OPTIONS_MENU_BOOKMARKS   = -1;
    public static final int OPTIONS_MENU_SETTINGS    = -2;

    @SuppressWarnings("FieldCanBeLocal")
    private static final String TAG = "WebsiteViewerActivity";

    /**
     * Required for anything to load; when it is null, refreshView shows a toast instead of
     * loading.
     */
    private String websiteUrl;
    /**
     * Used only to label error reports; it may be null when the extra is absent.
     */
    private Long eventId;
    private Long entityId;
    private ProgressDialog progressDialog;
    private WebView webView;

    private String getWebsiteUrl() {
        return websiteUrl;
    }
    private void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }
    private Long getEntityId() {
        return entityId;
    }
    private void setEntityId(Long entityId) {
        this.entityId = entityId;
    }
    private Long getEventId() {
        return eventId;
    }
    private void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website_viewer);
        this.initToolbar(R.drawable.ic_arrow_back_black);

        // Extras must exist. A missing entityId or eventId key yields null, which casts without
        // error and appears as "null" in error reports.
        Bundle bundle = getIntent().getExtras();
        this.setWebsiteUrl((String)bundle.get("websiteUrl"));
        this.setEntityId((Long)bundle.get("entityId"));
        this.setEventId((Long)bundle.get("eventId"));

        // create web view ----------------------------------------------------------------------
        this.webView = findViewById(R.id.current_website);
        this.webView.setHorizontalScrollBarEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setGeolocationEnabled(true);
        // Location permission data for pages is kept under the app's private files directory.
        this.webView.getSettings().setGeolocationDatabasePath(this.getFilesDir().getPath());
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Created once and reused for every page start. No cancel listener is attached, so
        // dismissing it with back does not stop the WebView from loading.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage("Loading...");
        this.progressDialog.setCancelable(true);

        // create web view client  --------------------------------------------------------------
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The spinner is dismissed first so that the error dialog is not left behind a
                // visible spinner.
                dismissProgressDialogIfShowing();
                String errorMessage = "Website error, code = "  + errorCode +
                    ", url = " + getWebsiteUrl() +
                    ", entityId = " + entityId +
                    ", eventId = " + eventId;
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                showErrorDialog();
            }

            @Override
            public void onReceivedHttpError (WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (getWebsiteUrl().equals(request.getUrl().toString())) {
                    dismissProgressDialogIfShowing();
                    String errorMessage = "Website error, http status = "  + errorResponse.getStatusCode() +
                        ", url = " + getWebsiteUrl() +
                        ", entityId = " + entityId +
                        ", eventId = " + eventId;
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                    showErrorDialog();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(WebsiteViewerActivity.this);
                alertDialogBuilder.setMessage("SSL Certificate Invalid");
                alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.proceed();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        handler.cancel();
                    }
                });

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted can fire several times in one load (redirects, for example), and
                // the guard keeps a single spinner on screen.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialogIfShowing();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing the
                // link to another app.
                return false;
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
            {
                // ask the user about geolocation usage without retaining the decision
                AlertDialog.Builder geolocationDialogBuilder = new AlertDialog.Builder(WebsiteViewerActivity.this);
                geolocationDialogBuilder.setMessage(origin + " would like to use your location.");
                geolocationDialogBuilder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        callback.invoke(origin, true, false);
                    }
                });
                geolocationDialogBuilder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        callback.invoke(origin, false, false);
                    }
                });
                geolocationDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        // Dismissing the prompt without pressing a button is treated as a denial,
                        // so backing out still answers the callback.
                        callback.invoke(origin, false, false);
                    }
                });
                geolocationDialogBuilder.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a spinner that may still be showing as the activity goes away, so the dialog
        // does not outlive its window.
        this.dismissProgressDialogIfShowing();
    }

    @Override
    protected void init() {
        // The toolbar may be absent, and in that case only the title step is skipped.
        if (this.toolbar != null) {
            this.toolbar.setTitle("Website");
        }
        this.refreshView();
    }

    private void dismissProgressDialogIfShowing() {
        // Called from error callbacks, page finish, refreshView and onDestroy, so it tolerates a
        // dialog that is null or already hidden.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog, so a page that triggers both a load error and an HTTP error
     * shows two dialogs, and either OK button finishes the screen.
     */
    private void showErrorDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Website Error");
        alertDialogBuilder.setIcon(android.R.drawable.ic_menu_more);
        TextView message = new TextView(this);
        alertDialogBuilder.setView(message);
        alertDialogBuilder.setMessage("This website cannot be loaded right now, we have been notified of the problem.");
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    public void refreshView() {
        // Clears any spinner before a fresh load; onPageStarted shows it again once loading
        // begins.
        this.dismissProgressDialogIfShowing();

        if (this.getWebsiteUrl() != null) {
            this.webView.loadUrl(this.getWebsiteUrl());
        }
        else {
            Toast.makeText(getApplicationContext(), "Website url was not provided.", Toast.LENGTH_LONG).show();
        }
    }
}
