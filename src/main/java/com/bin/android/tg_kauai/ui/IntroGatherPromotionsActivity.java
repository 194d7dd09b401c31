/*
 * Runs the last intro step, which shows a grid of promotion sources fetched in the background and
 * a button that records progress and opens the home screen. onCreate binds the grid to an empty
 * list through a PromoSourceAdapter. init, an override from IntroBaseActivity, starts
 * FindPromoSourcesTask with this activity as its listener. promoSourcesSearchComplete then clears
 * and refills that same list and notifies the adapter, so the list and adapter set in onCreate are
 * the state every callback works on.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.bin.android.domain.PromoSource;
import com.bin.android.shared.Helper;
import com.bin.android.task.FindPromoSourcesListener;
import com.bin.android.task.FindPromoSourcesResult;
import com.bin.android.task.FindPromoSourcesTask;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.IntroBaseActivity;
import com.bin.android.tg_kauai.ui.shared.PromoSourceAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings ({"Convert2Lambda", "Anonymous2MethodRef"})
public class IntroGatherPromotionsActivity extends IntroBaseActivity implements FindPromoSourcesListener {

  // promoSourcesSearchComplete clears and refills this instance rather than assigning a new one,
  // so it stays the list that was handed to the adapter in onCreate.
  private List <PromoSource> promoSources;
  private List <PromoSource> getPromoSources() {
    return promoSources;
  }
  private void setPromoSources(List <PromoSource> promoSources) {
    this.promoSources = promoSources;
  }

  private PromoSourceAdapter promoSourceAdapter;
  private PromoSourceAdapter getPromoSourceAdapter() { return promoSourceAdapter; }
  private void setPromoSourceAdapter(PromoSourceAdapter promoSourceAdapter) { this.promoSourceAdapter = promoSourceAdapter; }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.intro_gather_promotions);
    initToolbarWithoutNavigation();

    Button intro_gather_promotions_button = findViewById(R.id.intro_gather_promotions_button);
    intro_gather_promotions_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The step name is saved before analytics and navigation, so the stored last intro screen
        // already names this step when home opens.
        Helper.updateParmLastIntroScreen(IntroGatherPromotionsActivity.this, getString(R.string.intro_screen_promotions));
        reportAnalytics();
        navigateToHome();
      }
    });

    // The list is created before the adapter so both share it; the completion callback calls clear
    // on it and would throw NullPointerException if this were still null.
    setPromoSources(new ArrayList<PromoSource>());
    GridView gridview = findViewById(R.id.intro_promotions_gridview);
    setPromoSourceAdapter(new PromoSourceAdapter(this, R.layout.row_promo_source, getPromoSources()));
    gridview.setAdapter(getPromoSourceAdapter());

  }

  @Override
  protected void init() {
    if (toolbar != null) {
      toolbar.setTitle("Gather Promotions (Step 8 of 8)");
    }
    // The task gets this activity as listener, so its result comes back through
    // promoSourcesSearchComplete.
    startTaskFindPromoSources();
  }

  private void startTaskFindPromoSources() {
    new FindPromoSourcesTask(this, this).execute();
  }

  private void navigateToHome() {
    startActivity(new Intent().setClass(this, TravelGuideHomeActivity.class));
  }

  @Override
  public void promoSourcesSearchComplete(FindPromoSourcesResult result) {
    // A null result, a null list and an empty list all take the else branch, which empties the
    // grid; e.g. a result with 3 sources shows "3 results found." and replaces whatever the grid
    // held.
    if (result != null &&
        result.getPromoSources() != null &&
        result.getPromoSources().size() > 0)
    {
      Toast.makeText(this, result.getPromoSources().size() + " results found.", Toast.LENGTH_SHORT).show();
      getPromoSources().clear();
      getPromoSources().addAll(result.getPromoSources());
      getPromoSourceAdapter().notifyDataSetChanged();
    }
    else {
      Toast.makeText(this, "No results were found.", Toast.LENGTH_SHORT).show();
      getPromoSources().clear();
      getPromoSourceAdapter().notifyDataSetChanged();
    }
  }

  private void reportAnalytics() {
    // Nothing is logged in developer mode; otherwise the event carries only the current time in
    // milliseconds.
    if (!Helper.getParmDeveloperMode(this)) {
      Bundle bundle = new Bundle();
      bundle.putLong("current_time", System.currentTimeMillis());
      ((TravelGuideApplication)getApplication()).getFirebaseInstance().logEvent("intro_gather_promotions", bundle);
    }
  }

}
