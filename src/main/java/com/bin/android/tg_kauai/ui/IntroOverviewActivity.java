/*
 * Runs the first intro step, which shows bundled HTML in a WebView and reveals Next only after the
 * page finishes loading. Next records the step, logs analytics when not in developer mode, and
 * opens the Google account step.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseUnsecuredActivity;

@SuppressWarnings ("Convert2Lambda")
public class IntroOverviewActivity extends BaseUnsecuredActivity {

  private WebView webView;
  private Button nextButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.intro_overview);
    initToolbarWithoutNavigation();

    webView = findViewById(R.id.intro_overview_webview);
    // Revealing Next from onPageFinished keeps the user from advancing before the content loads;
    // nextButton is assigned later in onCreate, but before onResume starts any load.
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        nextButton.setVisibility(View.VISIBLE);
      }
    });

    nextButton = (Button) findViewById(R.id.intro_next_button);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Helper.updateParmLastIntroScreen(IntroOverviewActivity.this, getString(R.string.intro_screen_overview));
        reportAnalytics();
        navigateToGoogleAccount();
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();

    if (toolbar != null) {
      toolbar.setTitle("Overview (Step 1 of 8)");
    }

    // Loaded from res/raw on every resume, so the page reloads and onPageFinished reveals Next
    // again each time the activity returns.
    webView.loadUrl("file:///android_res/raw/intro_overview_content.htm");
  }

  @Override
  public void onBackPressed() {
    // super is not called, so Back cannot leave this first step.
    Toast.makeText(this,
        "Back button disabled, please continue forward to the next step.",
        Toast.LENGTH_LONG).show();
  }

  private void navigateToGoogleAccount() {
    startActivity(new Intent().setClass(this, IntroGoogleAccountActivity.class));
  }

  private void reportAnalytics() {
    // Developer mode skips the event, which carries only the current time.
    if (!Helper.getParmDeveloperMode(this)) {
      Bundle bundle = new Bundle();
      bundle.putLong("current_time", System.currentTimeMillis());
      ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("intro_overview", bundle);
    }
  }

}
