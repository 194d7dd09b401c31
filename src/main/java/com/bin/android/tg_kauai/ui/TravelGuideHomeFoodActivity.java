/*
 * Builds the food section's home screen from the home_food layout. Each of the five tiles gets a
 * click listener that either fills a search criteria object for the FOOD_PROV facet and starts a
 * list activity with it as an Intent extra, or opens the region list in food mode. The trial and
 * purchase floating buttons are stored in fields because the refresh methods pass them to
 * base-class helpers after onCreate has assigned them. Toolbar and drawer setup are left to the
 * base class. A purchase state can be read from preferences and mapped to an enum through
 * EnumHelper.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.EnumHelper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.UserSubscriptionPurchaseState;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class TravelGuideHomeFoodActivity extends BaseSecuredActivity {

    /**
     * Kept as fields, unlike the tile views, because init, refreshView and refreshViewForToolTips
     * need the same button instances that onCreate found and wired.
     */
    private View trialFloatingActionButton;
    private View purchaseFloatingActionButton;

    /**
     * setContentView must run before any findViewById here, or every lookup returns null and the
     * first setOnClickListener call throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_food);

        initToolbar();

        View allView = findViewById(R.id.nav_food_all_layout);
        allView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The all-providers search uses only the facet and the two business statuses OPEN
                // and CLOSED_TEMP, with no tag, so it lists every food provider in either state,
                // sorted by provider.
                TaggableObjectSearchCriteria taggableObjectSearchCriteria = new TaggableObjectSearchCriteria();
                taggableObjectSearchCriteria.setSearchableFacetId("FOOD_PROV");
                taggableObjectSearchCriteria.setSearchResultsTitle("Food Providers");
                taggableObjectSearchCriteria.addBusinessStatusId("OPEN");
                taggableObjectSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                taggableObjectSearchCriteria.setUISearch();
                taggableObjectSearchCriteria.setSortByProvider();
                navigateToFindTaggableObjects(taggableObjectSearchCriteria);
            }
        });

        View typesView = findViewById(R.id.nav_food_types_layout);
        typesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The categories tile builds the tag-list criteria type instead, with the same
                // facet and statuses, and turns on the sort toggle.
                EntitySearchableTagSearchCriteria entitySearchableTagSearchCriteria = new EntitySearchableTagSearchCriteria();
                entitySearchableTagSearchCriteria.setSearchableFacetId("FOOD_PROV");
                entitySearchableTagSearchCriteria.setSearchResultsTitle("Categories");
                entitySearchableTagSearchCriteria.addBusinessStatusId("OPEN");
                entitySearchableTagSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                entitySearchableTagSearchCriteria.setEnableSortToggle(true);
                navigateToFindSearchableTags(entitySearchableTagSearchCriteria);
            }
        });

        View socialMediaView = findViewById(R.id.nav_food_social_media_layout);
        socialMediaView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This is the all-providers search plus the FD_SOC_MED tag. Only the tag and title
                // differ, so a change to the shared filters has to be repeated in each listener.
                TaggableObjectSearchCriteria taggableObjectSearchCriteria = new TaggableObjectSearchCriteria();
                taggableObjectSearchCriteria.setSearchableFacetId("FOOD_PROV");
                taggableObjectSearchCriteria.setSearchResultsTitle("Highest Social Media Ratings");
                taggableObjectSearchCriteria.addBusinessStatusId("OPEN");
                taggableObjectSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                taggableObjectSearchCriteria.addSearchableTagId("FD_SOC_MED");
                taggableObjectSearchCriteria.setUISearch();
                taggableObjectSearchCriteria.setSortByProvider();
                navigateToFindTaggableObjects(taggableObjectSearchCriteria);
            }
        });

        View regionView = findViewById(R.id.nav_food_region_layout);
        regionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                navigateToRegionList();
            }
        });

        // The view held in shippersView is the cruise tile; its search adds the FD_CRUISE tag to
        // the usual facet and statuses.
        View shippersView = findViewById(R.id.nav_food_cruise_layout);
        shippersView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                TaggableObjectSearchCriteria taggableObjectSearchCriteria = new TaggableObjectSearchCriteria();
                taggableObjectSearchCriteria.setSearchableFacetId("FOOD_PROV");
                taggableObjectSearchCriteria.setSearchResultsTitle("Food Providers (Cruise)");
                taggableObjectSearchCriteria.addBusinessStatusId("OPEN");
                taggableObjectSearchCriteria.addBusinessStatusId("CLOSED_TEMP");
                taggableObjectSearchCriteria.addSearchableTagId("FD_CRUISE");
                taggableObjectSearchCriteria.setUISearch();
                taggableObjectSearchCriteria.setSortByProvider();
                navigateToFindTaggableObjects(taggableObjectSearchCriteria);
            }
        });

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

        // The variable names do not follow the ids: shippersImageView is found by the social-media
        // id and attractionsImageView by the cruise id.
        CircleImageView typesImageView = (CircleImageView) findViewById(R.id.nav_food_types_image_view);
        CircleImageView allImageView = (CircleImageView) findViewById(R.id.nav_food_all_image_view);
        CircleImageView regionImageView = (CircleImageView) findViewById(R.id.nav_food_region_image_view);
        CircleImageView shippersImageView = (CircleImageView) findViewById(R.id.nav_food_social_media_image_view);
        CircleImageView attractionsImageView = (CircleImageView) findViewById(R.id.nav_food_cruise_image_view);
        CircleImageView navImageView = (CircleImageView) findViewById(R.id.nav_image_logo_background);
        // The logo is decoded once, and the one Bitmap is set on all five tile images.
        Bitmap mainImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_food_small);
        typesImageView.setImageBitmap(mainImage);
        allImageView.setImageBitmap(mainImage);
        regionImageView.setImageBitmap(mainImage);
        shippersImageView.setImageBitmap(mainImage);
        attractionsImageView.setImageBitmap(mainImage);
        // The nav logo background gets its own, separately decoded bitmap.
        Bitmap backgroundImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.launcher_background);
        navImageView.setImageBitmap(backgroundImage);

        initDrawerNavLayouts();
    }

    @Override
    protected void init() {
        // init context variables : set view based on that
        if (toolbar != null)
            toolbar.setTitle("Food");
        // The title is set only when the inherited toolbar exists; the floating button refresh
        // runs either way.
        refreshView();
    }

    private void refreshView() {
        refreshViewForFloatingActionButtons(trialFloatingActionButton, purchaseFloatingActionButton);
    }

    /**
     * Passes each floating button to its own tooltip helper, the trial button first.
     */
    protected void refreshViewForToolTips() {
        refreshViewForTrialButtonToolTip(trialFloatingActionButton);
        refreshViewForPurchaseButtonToolTip(purchaseFloatingActionButton);
    }

    /**
     * Each navigate helper puts the criteria into an Intent extra, and the receiving activity has
     * to read it back under the same key string.
     */
    private void navigateToFindSearchableTags(EntitySearchableTagSearchCriteria entitySearchableTagSearchCriteria) {
        Intent intent = new Intent().setClass(this, EntitySearchableTagListActivity.class);
        intent.putExtra("entitySearchableTagSearchCriteria", entitySearchableTagSearchCriteria);
        startActivity(intent);
    }

    private void navigateToFindTaggableObjects(TaggableObjectSearchCriteria taggableObjectSearchCriteria) {
        Intent intent = new Intent().setClass(this, TaggableObjectListActivity.class);
        intent.putExtra("taggableObjectSearchCriteria", taggableObjectSearchCriteria);
        startActivity(intent);
    }

    private void navigateToRegionList() {
        Intent intent = new Intent().setClass(this, RegionListActivity.class);
        // Passes RegionListActivity.Mode.FOOD so that the shared region list opens in its food
        // mode.
        intent.putExtra("regionListMode", RegionListActivity.Mode.FOOD);
        startActivity(intent);
    }

    private UserSubscriptionPurchaseState getCurrentPurchaseState() {
        // Reads the stored purchase-state string and maps it to the enum through
        // EnumHelper.lookup; what comes back when nothing is stored depends on that helper.
        return EnumHelper.lookup(UserSubscriptionPurchaseState.class, getParmPurchaseCurrentState());
    }

    private String getParmPurchaseCurrentState() {
        SharedPreferences prefs = getPrefs();
        // Returns null when the key has never been written.
        return prefs.getString(getString(R.string.prefs_key_purch_curr_state), null);
    }

}
