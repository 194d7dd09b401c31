/*
 * Builds the activities hub screen, where each tappable row either assembles a search criteria
 * object for the ACTIVITY facet and opens a list screen with it, or opens the region list or a
 * separate search screen. The private navigate helpers carry the criteria to the next screen as
 * Intent extras. Two floating buttons lead to the trial and subscription screens. The init() and
 * refreshViewForToolTips() overrides pass both button fields to base-class helpers, and those
 * fields are assigned only in onCreate.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class TravelGuideHomeActivitiesActivity extends BaseSecuredActivity {

    /**
     * Kept as a field so init() and refreshViewForToolTips() can hand it to base-class helpers
     * after onCreate has wired its click listener.
     */
    private View trialFloatingActionButton;

    private View purchaseFloatingActionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first, and setContentView then inflates home_activities; every
        // findViewById below relies on that layout holding these ids, because findViewById returns
        // null otherwise and the following setOnClickListener call would throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activities);

        // init toolbar
        initToolbar();

        // setup nav layouts
        findViewById(R.id.nav_activity_types_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Types search over the ACTIVITY facet limited to the OPEN and CLOSED_TEMP
                // statuses, with the search filter shown and trip-date filtering set to whatever
                // Helper.searchByTripDates returns for this activity.
                TypeSearchCriteria typeSearchCriteria = new TypeSearchCriteria();
                typeSearchCriteria.setSearchableFacetId("ACTIVITY");
                typeSearchCriteria.addBusinessStatusId("OPEN");
                typeSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                typeSearchCriteria.setShowSearchFilter(true);
                typeSearchCriteria.setOpenTripDates(Helper.searchByTripDates(TravelGuideHomeActivitiesActivity.this));
                navigateToFindTypes(typeSearchCriteria);
            }
        });
        findViewById(R.id.nav_activity_all_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the other rows, this one searches taggable objects rather than types: it
                // is titled All Activities, marked as a UI search, sorted by price and sent to
                // TaggableObjectListActivity.
                TaggableObjectSearchCriteria taggableObjectSearchCriteria = new TaggableObjectSearchCriteria();
                taggableObjectSearchCriteria.setSearchResultsTitle("All Activities");
                taggableObjectSearchCriteria.setSearchableFacetId("ACTIVITY");
                taggableObjectSearchCriteria.addBusinessStatusId("OPEN");
                taggableObjectSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                taggableObjectSearchCriteria.setUISearch();
                taggableObjectSearchCriteria.setSortByPrice();
                navigateToFindTaggableObjects(taggableObjectSearchCriteria);
            }
        });
        findViewById(R.id.nav_activity_today_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same facet and statuses as the types row, but narrowed by setOpenToday(true)
                // instead of trip dates, and without the search filter flag.
                TypeSearchCriteria typeSearchCriteria = new TypeSearchCriteria();
                typeSearchCriteria.setSearchResultsTitle("Today's Activities");
                typeSearchCriteria.setSearchableFacetId("ACTIVITY");
                typeSearchCriteria.addBusinessStatusId("OPEN");
                typeSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                typeSearchCriteria.setOpenToday(true);
                navigateToFindTypes(typeSearchCriteria);
            }
        });
        findViewById(R.id.nav_activity_family_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens ActivitySearchActivity directly, with no criteria extra.
                Intent intent = new Intent(TravelGuideHomeActivitiesActivity.this, ActivitySearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.nav_activity_region_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToRegionList();
            }
        });
        findViewById(R.id.nav_activity_cruise_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Adds the ACT_CRUISE tag on top of the usual facet and status filters, so only
                // tagged activities are listed.
                TypeSearchCriteria typeSearchCriteria = new TypeSearchCriteria();
                typeSearchCriteria.setSearchResultsTitle("Activities (Cruise)");
                typeSearchCriteria.setSearchableFacetId("ACTIVITY");
                typeSearchCriteria.addSearchableTagId("ACT_CRUISE");
                typeSearchCriteria.addBusinessStatusId("OPEN");
                typeSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                navigateToFindTypes(typeSearchCriteria);
            }
        });

        // floating action button
        trialFloatingActionButton = findViewById(R.id.fab_trial);
        trialFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToFreeTrialScreens();
            }
        });
        purchaseFloatingActionButton = findViewById(R.id.fab_purchase);
        purchaseFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToSubscriptionHome();
            }
        });

        // set logo images
        CircleImageView nav_activity_types_image_view = (CircleImageView) findViewById(R.id.nav_activity_types_image_view);
        CircleImageView nav_activity_all_image_view = (CircleImageView) findViewById(R.id.nav_activity_all_image_view);
        CircleImageView nav_activity_region_image_view = (CircleImageView) findViewById(R.id.nav_activity_region_image_view);
        CircleImageView nav_activity_today_image_view = (CircleImageView) findViewById(R.id.nav_activity_today_image_view);
        CircleImageView nav_activity_cruise_image_view = (CircleImageView) findViewById(R.id.nav_activity_cruise_image_view);
        CircleImageView nav_activity_search_image_view = (CircleImageView) findViewById(R.id.nav_activity_search_image_view);
        // Each bitmap is decoded once, and the same instance is set on all five activity image
        // views; only the search row gets a different icon.
        Bitmap activitiesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_activity);
        Bitmap searchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.magnifying_glass_icon);
        nav_activity_types_image_view.setImageBitmap(activitiesBitmap);
        nav_activity_all_image_view.setImageBitmap(activitiesBitmap);
        nav_activity_region_image_view.setImageBitmap(activitiesBitmap);
        nav_activity_today_image_view.setImageBitmap(activitiesBitmap);
        nav_activity_cruise_image_view.setImageBitmap(activitiesBitmap);
        nav_activity_search_image_view.setImageBitmap(searchBitmap);

        CircleImageView nav_image_logo_background = (CircleImageView) findViewById(R.id.nav_image_logo_background);
        Bitmap bottomNavInBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_background);
        nav_image_logo_background.setImageBitmap(bottomNavInBackgroundBitmap);

        // init drawer nav layout
        initDrawerNavLayouts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the title only when the base class has a toolbar, then refreshes the floating buttons.
     */
    @Override
    protected void init() {

        // set the title
        if (toolbar != null) {
            toolbar.setTitle("Activities");
        }

        // refresh the view
        refreshView();
    }

    /**
     * Both button views must already be assigned by onCreate, since they are passed straight to
     * the base helper.
     */
    private void refreshView() {

        // fab
        refreshViewForFloatingActionButtons(trialFloatingActionButton, purchaseFloatingActionButton);
    }

    @Override
    protected void refreshViewForToolTips() {

        refreshViewForTrialButtonToolTip(trialFloatingActionButton);

        refreshViewForPurchaseButtonToolTip(purchaseFloatingActionButton);
    }

    /**
     * The criteria goes under the typeSearchCriteria key; putExtra accepts an object like this
     * only if it is a type such as Serializable or Parcelable, so the criteria class has to stay
     * one of those.
     */
    private void navigateToFindTypes(TypeSearchCriteria criteria) {
        Intent intent = new Intent().setClass(this, TypeListActivity.class);
        intent.putExtra("typeSearchCriteria", criteria);
        this.startActivity(intent);
    }

    /**
     * Same pattern as navigateToFindTypes, but under the taggableObjectSearchCriteria key and
     * aimed at TaggableObjectListActivity.
     */
    private void navigateToFindTaggableObjects(TaggableObjectSearchCriteria criteria) {
        Intent intent = new Intent().setClass(this, TaggableObjectListActivity.class);
        intent.putExtra("taggableObjectSearchCriteria", criteria);
        this.startActivity(intent);
    }

    /**
     * Opens the region list in its ACTIVITY mode, passed as the regionListMode extra; an enum
     * constant is Serializable, so putExtra accepts it.
     */
    private void navigateToRegionList() {
        Intent intent = new Intent().setClass(this, RegionListActivity.class);
        intent.putExtra("regionListMode", RegionListActivity.Mode.ACTIVITY);
        this.startActivity(intent);
    }

    private UserSubscriptionPurchaseState getCurrentPurchaseState() {
        return EnumHelper.lookup(UserSubscriptionPurchaseState.class, getParmPurchaseCurrentState());
    }

    private String getParmPurchaseCurrentState() {
        return getPrefs().getString(getString(R.string.prefs_key_purch_curr_state), null);
    }
}
