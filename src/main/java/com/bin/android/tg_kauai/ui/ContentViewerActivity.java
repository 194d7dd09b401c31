/*
 * Displays one content item for an entity in a WebView or an ImageView. HTML files and source URLs
 * go to the WebView, and any other file goes to the ImageView. The intent extras decide the
 * source: offline content is looked up on disk through Helper, and a non-empty source url is
 * loaded directly. Otherwise a FindEntityContentFileTask fetches the file and returns its path
 * through entityContentFileFound. Every successful path ends in refreshView, which picks the
 * visible view from contentFile and the offline flag.
 */
package com.bin.android.tg_kauai.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bin.android.shared.Helper;
import com.bin.android.task.FindEntityContentFileListener;
import com.bin.android.task.FindEntityContentFileResult;
import com.bin.android.task.FindEntityContentFileTask;
import com.bin.android.task.FindEntityContentFileTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

public class ContentViewerActivity extends BaseSecuredActivity implements FindEntityContentFileListener {

    private WebView webView;
    private ImageView imageView;

    private Long entityId;
        private Long getEntityId() { return entityId; }
        private void setEntityId(Long value) { entityId = value; }

    private Long contentId;
        private Long getContentId() { return contentId; }
        private void setContentId(Long value) { contentId = value; }

    private String contentFile;
        private String getContentFile() { return contentFile; }
        private void setContentFile(String value) { contentFile = value; }

    private Boolean offlineContent;
        private Boolean getOfflineContent() { return offlineContent; }
        private void setOfflineContent(Boolean value) { offlineContent = value; }

    private String contentSourceUrl;
        private String getContentSourceUrl() { return contentSourceUrl; }
        private void setContentSourceUrl(String value) { contentSourceUrl = value; }

    private String contentTitle;
        private String getContentTitle() { return contentTitle; }
        private void setContentTitle(String value) { contentTitle = value; }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_viewer);
        initToolbar(R.drawable.ic_arrow_back_black);

        // Parameters
        Bundle extras = getIntent().getExtras();
        // The extras are cast directly, so the caller must supply entityId and entityContentId as
        // Long, entityContentOffline as Boolean, and the url and title as String. A missing key
        // yields null.
        setEntityId((Long) extras.get("entityId"));
        setContentId((Long) extras.get("entityContentId"));
        setOfflineContent((Boolean) extras.get("entityContentOffline"));
        setContentSourceUrl((String) extras.get("entityContentUrl"));
        setContentTitle((String) extras.get("title"));

        webView = (WebView)this.findViewById(R.id.content_web_view);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // local file access is needed for offline content and for a file fetched from the server (no source url)
        boolean offline = Boolean.TRUE.equals(getOfflineContent())
                || getContentSourceUrl() == null || getContentSourceUrl().length() == 0;
        webView.getSettings().setAllowContentAccess(offline);
        webView.getSettings().setAllowFileAccess(offline);

        imageView = (ImageView)this.findViewById((R.id.content_image_view));
    }


    @Override
    protected void init() {
        if (toolbar != null) {
            String title = "Content";
            if (getContentTitle() != null) {
                title = getContentTitle();
            }
            toolbar.setTitle(title);
        }

        // hide any views and initialize controls
        imageView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        // Clearing the old path means refreshView cannot show a file from an earlier pass while a
        // new lookup is under way.
        setContentFile(null);

        this.findContentFile();
    }


    /**
     * The source is chosen in a fixed order: the offline flag first, then the source url, then a
     * remote fetch.
     */
    private void findContentFile() {
        if (Boolean.TRUE.equals(getOfflineContent())) {
            String contentFile = Helper.findContentFileLocally(
                    Helper.getBaseContentDirectory(this),
                    Helper.getBaseContentCacheDirectory(this),
                    getEntityId(), getContentId());
            // When no local file is found, the method stops silently, leaving both views hidden
            // and showing no toast.
            if (contentFile != null) {
                setContentFile(contentFile);
                this.refreshView();
            }
        }
        else {
            // first check whether the content has a source url
            if (getContentSourceUrl() != null && getContentSourceUrl().length() > 0) {
                this.refreshView();
            }
            // next fetch the file remotely
            else {
                this.startTaskFindEntityContentFile();
            }
        }
    }


    /**
     * Passes the content, cache and zip directories along with the server url and both ids; the
     * task reports back to entityContentFileFound.
     */
    private void startTaskFindEntityContentFile() {
        FindEntityContentFileTask task = new FindEntityContentFileTask(this, getApplicationContext());
        FindEntityContentFileTaskParms parms = new FindEntityContentFileTaskParms();
        parms.setBaseContentDirectory(Helper.getBaseContentDirectory(this));
        parms.setBaseContentCacheDirectory(Helper.getBaseContentCacheDirectory(this));
        parms.setServerUrl(this.getParmServerUrl());
        parms.setContentZipFileDirectory(Helper.getBaseContentZipDirectory(this));
        parms.setEntityId(getEntityId());
        parms.setContentId(getContentId());
        task.execute(parms);
    }


    /**
     * Falls back to an empty string when no server url has been saved in the preferences.
     */
    private String getParmServerUrl() {
        SharedPreferences prefs = getPrefs();
        return prefs.getString(getString(R.string.prefs_key_server_url), "");
    }


    /**
     * A known file path wins over the source url; the url is used only when the content is not
     * offline and no file path is set.
     */
    private void refreshView() {
        if (Boolean.TRUE.equals(getOfflineContent()) || getContentFile() != null) {
            if (getContentFile() != null) {
                if (getContentFile().endsWith(".htm") ||
                        getContentFile().endsWith(".html")) {

                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    webView.loadUrl("file://" + getContentFile());
                }
                else {
                    imageView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    Uri uri = Uri.parse(getContentFile());
                    imageView.setImageURI(uri);
                }
            }
            else {
                Toast.makeText(this, "Content file not found.", Toast.LENGTH_LONG).show();
            }
        }
        else {
            if (getContentSourceUrl() != null && getContentSourceUrl().length() > 0) {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                webView.loadUrl(getContentSourceUrl());
            }
            else {
                Toast.makeText(this, "Content source url not found.", Toast.LENGTH_LONG).show();
            }
        }
    }


    // FindEntityContentFileListener methods
    @Override
    public void entityContentFileFound(FindEntityContentFileResult result) {
        // A null or failed result is dropped, so the screen stays blank with no message. On
        // success the returned path is stored before refreshView reads it.
        if (result != null) {
            if (result.isSuccess()) {
                setContentFile(result.getContentFilePath());
                refreshView();
            }
        }
    }

}
