/*
 * Shows one promotion together with the business that offers it, identified by the Long extras
 * "entityPromoId" and "entityId" on the launching intent. init clears the cached entity and promo
 * and starts two independent lookups, FindEntitiesTask for the provider and FindPromotionsTask for
 * the promo. Each callback stores its own result and refreshes only its own part of the screen, so
 * the two may finish in either order. The provider refresh rebuilds the options menu so that Call
 * appears once a phone number is known. The menu can bookmark the promo, place a call or send
 * feedback, and tapping the panels opens the promo website, the provider viewer or a content
 * viewer.
 */
package com.bin.android.tg_kauai.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bin.android.domain.Entity;
import com.bin.android.domain.EntityPromo;
import com.bin.android.domain.EntityPromoBookmarkSummary;
import com.bin.android.shared.CRUDTaskAction;
import com.bin.android.shared.Helper;
import com.bin.android.shared.PromotionSearchCriteria;
import com.bin.android.task.BookmarkCRUDListener;
import com.bin.android.task.BookmarkCRUDResult;
import com.bin.android.task.BookmarkCRUDTask;
import com.bin.android.task.BookmarkCRUDTaskParms;
import com.bin.android.task.FindEntitiesListener;
import com.bin.android.task.FindEntitiesResult;
import com.bin.android.task.FindEntitiesTask;
import com.bin.android.task.FindEntitiesTaskParms;
import com.bin.android.task.FindPromotionsListener;
import com.bin.android.task.FindPromotionsResult;
import com.bin.android.task.FindPromotionsTask;
import com.bin.android.task.FindPromotionsTaskParms;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.TravelGuideApplication;
import com.bin.android.tg_kauai.ui.core.BaseSecuredActivity;

public class EntityPromoViewerActivity extends BaseSecuredActivity
        implements FindEntitiesListener, FindPromotionsListener, BookmarkCRUDListener {

    /**
     * Item ids used by onCreateOptionsMenu to add items and by onOptionsItemSelected to tell them
     * apart.
     */
    public static final int OPTIONS_MENU_CALL = -6;
    public static final int OPTIONS_MENU_CREATE_BOOKMARK = -9;
    public static final int OPTIONS_MENU_SEND_FEEDBACK = -10;
    /**
     * Taken from the intent extra. Used to look up the provider, to build the file lookups for
     * logo and content images, and as an extra when opening other viewers.
     */
    private Long entityId;
    /**
     * Set by entitiesSearchComplete and reset to null by init, so every reader here checks it for
     * null first.
     */
    private Entity entity;
    /**
     * Taken from the intent extra. Used as the search key for the promo lookup and as the id of
     * the bookmark.
     */
    private Long entityPromoId;
    /**
     * Set by promotionsSearchComplete and reset to null by init. It stays null until the promo
     * task returns a result.
     */
    private EntityPromo entityPromo;
    private ImageView logoImageView;
    private TextView promoSource1TextView, promoSource2TextView, promoSource3TextView;
    private TextView promoTypeTextView, promoStatusTextView, promoCodeTextView;
    private View descriptionLayout, instructionsLayout, termsConditionsLayout, websiteLayout;
    private TextView descriptionTextView, instructionsTextView, termsConditionsTextView;
    private View imageLayout;
    private ImageView promoImageView;
    private TextView promoProviderNameTextView, promoProviderTypeTextView;
    private ImageView promoProviderLogoImageView;

    private Long getEntityId() {
        return entityId;
    }

    private void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    private Entity getEntity() {
        return entity;
    }

    private void setEntity(Entity entity) {
        this.entity = entity;
    }

    private Long getEntityPromoId() {
        return entityPromoId;
    }

    private void setEntityPromoId(Long entityPromoId) {
        this.entityPromoId = entityPromoId;
    }

    private EntityPromo getEntityPromo() {
        return entityPromo;
    }

    private void setEntityPromo(EntityPromo entityPromo) {
        this.entityPromo = entityPromo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entity_promo_viewer);
        initToolbar(R.drawable.ic_arrow_back_black);

        Bundle extras = getIntent().getExtras();

        // Both ids are read as Long extras. A key that is missing from the extras gives null here.
        setEntityPromoId( (Long)extras.get("entityPromoId") );
        setEntityId( (Long)extras.get("entityId") );

        // Set custom toolbar
        // Tier 1 - Get view references
        // Tier 2 - Set listeners

        // ****** Tier 1
        // Get view references
        // Set defaults
        // ******
        this.logoImageView = this.findViewById(R.id.logo_image);
        this.promoSource1TextView = this.findViewById(R.id.promo_source_1);
        this.promoSource2TextView = this.findViewById(R.id.promo_source_2);
        this.promoSource3TextView = this.findViewById(R.id.promo_source_3);
        this.promoTypeTextView = this.findViewById(R.id.promo_type);
        this.promoStatusTextView = this.findViewById(R.id.promo_status);
        this.promoCodeTextView = this.findViewById(R.id.promo_code);
        this.promoProviderNameTextView = this.findViewById(R.id.promo_provider_name);
        this.promoProviderTypeTextView = this.findViewById(R.id.promo_provider_type);
        this.promoProviderLogoImageView = this.findViewById(R.id.promo_provider_logo_image);
        this.descriptionLayout = findViewById(R.id.promo_description_layout);
        this.descriptionTextView = this.findViewById(R.id.promo_description);
        this.instructionsLayout = findViewById(R.id.promo_instructions_layout);
        this.instructionsTextView = this.findViewById(R.id.promo_instructions);
        this.termsConditionsLayout = findViewById(R.id.promo_terms_conditions_layout);
        this.termsConditionsTextView = this.findViewById(R.id.promo_terms_conditions);
        this.websiteLayout = findViewById(R.id.promo_website);

        
        // ****** Tier 2
        // Set listeners.
        // ****** 
        LinearLayout nav_promo_provider_layout = this.findViewById(R.id.promo_provider_nav_layout);
        // Does nothing until the promo has loaded and has a website URL. This matches the check in
        // refreshViewForPromo that decides whether the website row is shown.
        nav_promo_provider_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( getEntityPromo() != null
                        && getEntityPromo().getWebsiteUrl() != null ) {
                    navigateToWebsite( getEntityPromo().getWebsiteUrl(), null, null );
                }
            }
        });

        this.imageLayout = findViewById(R.id.promo_image_layout);
        this.promoImageView = this.findViewById(R.id.promo_image);

        LinearLayout nav_provider_layout = this.findViewById(R.id.promo_provider_layout);
        // Uses only the intent's entityId, so it works even before the provider lookup finishes.
        nav_provider_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToEntityViewer();
            }
        });

        LinearLayout nav_promo_image_layout = this.findViewById(R.id.nav_promo_image_layout);
        nav_promo_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the content's remote id, offline flag and source URL from the loaded
                // promo.
                navigateToContentViewer( getEntityPromo().getContent().getRemoteId()
                    , getEntityPromo().getContent().getOffline()
                    , getEntityPromo().getContent().getContentSourceUrl() );
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The base class builds its items first, and its return value is passed through unchanged.
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem item;

        // Add options for call, if available
        if ( getEntity() != null && getEntity().getLocalPhone() != null ) {
            item = menu.add(Menu.NONE, OPTIONS_MENU_CALL, 1, "Call");
            item.setIcon(getDrawable(R.drawable.ic_call_black));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        // The order arguments 1, 2 and 3 keep the items in the sequence Call, Bookmark, Feedback.
        // Feedback is never shown as an action, so it always stays in the overflow menu.
        item = menu.add(Menu.NONE, OPTIONS_MENU_CREATE_BOOKMARK, 2, "Bookmark");
        item.setIcon(getDrawable(R.drawable.ic_star_black));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(Menu.NONE, OPTIONS_MENU_SEND_FEEDBACK, 3, R.string.opt_menu_feedback);
        item.setIcon(getDrawable(R.drawable.ic_help_black));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case OPTIONS_MENU_CALL:
                // The phone is checked again before dialing, in the same way as when the item was
                // added.
                if ( getEntity() != null && getEntity().getLocalPhone() != null ) {
                    navigateToPhoneCall(getEntity().getLocalPhone());
                }
                return true;
            case OPTIONS_MENU_CREATE_BOOKMARK:
                // The bookmark needs only the promo id from the intent, so it can be created
                // before the promo details load.
                startTaskCreateBookmark();
                return true;
            case OPTIONS_MENU_SEND_FEEDBACK:
                // The screenshot is taken before navigateToFeedback starts the next screen, while
                // this activity is still in front.
                takeScreenshot();
                navigateToFeedback();
                return true;
        }
        // Any other item, including items the base class added, goes to the base class handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void init() {
        // Clearing the cached objects before starting the tasks means a later refresh shows empty
        // fields instead of stale data if init runs again.
        setEntity(null);
        startTaskFindEntity(getEntityId());

        setEntityPromo(null);
        startTaskFindEntityPromo();
    }

    @Override
    public void entitiesSearchComplete(FindEntitiesResult result) {
        // A null result keeps the entity that init cleared to null. The refresh still runs, so the
        // provider name and type are blanked.
        if ( result != null ) {
            setEntity(result.getEntity());
        }

        refreshViewForProvider();
    }

    @Override
    public void promotionsSearchComplete(FindPromotionsResult result) {
        // Analytics are sent only when a result came back, after the promo has been stored so that
        // its description can be reported.
        if ( result != null ) {
            setEntityPromo(result.getEntityPromo());

            // Capture analytics data here as promo object will be available
            reportAnalytics();
        }

        refreshViewForPromo();
    }

    @Override
    public void bookmarkCRUDActionCompleted(BookmarkCRUDResult result) {
        if ( result != null ) {
            // Only CREATE is handled. A failed create, or any other action, completes without a
            // message.
            switch ( result.getAction() ) {
                case CREATE:
                    if ( result.isSuccess() ) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Bookmarked",
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
            }
        }
    }

    private void navigateToEntityViewer() {
        Intent intent = new Intent().setClass(getApplicationContext(), EntityViewerActivity.class);
        intent.putExtra("entityId", getEntityId());
        startActivity(intent);
    }

    /**
     * Passes the intent's entityId together with the content's remote id, offline flag and source
     * URL to ContentViewerActivity.
     */
    private void navigateToContentViewer(Long entityContentId, Boolean offline, String contentUrl) {
        Intent intent = new Intent().setClass(getApplicationContext(), ContentViewerActivity.class);
        intent.putExtra("entityId", getEntityId());
        intent.putExtra("entityContentId", entityContentId);
        intent.putExtra("entityContentOffline", offline);
        intent.putExtra("entityContentUrl", contentUrl);
        startActivity(intent);
    }

    private void startTaskCreateBookmark() {
        BookmarkCRUDTask task = new BookmarkCRUDTask(this, getApplicationContext());
        BookmarkCRUDTaskParms taskParms = new BookmarkCRUDTaskParms();
        taskParms.setAction(CRUDTaskAction.CREATE);
        // The bookmark object is built from the promo id alone.
        taskParms.setBookmarkableObject(new EntityPromoBookmarkSummary(getEntityPromoId()));
        task.execute(taskParms);
    }

    private void startTaskFindEntity(Long entityId) {

        FindEntitiesTask task = new FindEntitiesTask(this, getApplicationContext());
        FindEntitiesTaskParms taskParms = new FindEntitiesTaskParms();
        taskParms.setEntityId(entityId);
        task.execute(taskParms);
    }

    private void startTaskFindEntityPromo() {

        FindPromotionsTask task = new FindPromotionsTask(this, getApplicationContext());
        FindPromotionsTaskParms taskParms = new FindPromotionsTaskParms();

        // Build search to find one promo
        PromotionSearchCriteria params = new PromotionSearchCriteria();
        // Setting the promo id narrows the search to a single promo. The callback reads it through
        // getEntityPromo rather than through a list.
        params.setEntityPromoId(getEntityPromoId());

        taskParms.setSearchCriteria(params);
        task.execute(taskParms);
    }

    private void reportAnalytics() {
        // No event is logged when developer mode is on.
        if ( ! Helper.getParmDeveloperMode(this) ) {
            Bundle bundle = new Bundle();
            bundle.putLong("entity_id", getEntityId());
            bundle.putLong("entity_promo_id", getEntityPromoId());
            // Builds the short description plus, when the promo has a source, "(name edition
            // provider)". For example, "Free dessert" with source "Guide", edition "Spring" and a
            // loaded entity named "Cafe" gives "Free dessert (Guide Spring Cafe)". Without a
            // source the value is just "Free dessert". When the promo is null the key is left out
            // entirely.
            StringBuilder shortDesc = new StringBuilder();
            if ( getEntityPromo() != null ) {
                shortDesc.append(getEntityPromo().getShortDescription());
                if (getEntityPromo().getPromoSource() != null) {
                    shortDesc.append(" (");
                    shortDesc.append(getEntityPromo().getPromoSource().getName());
                    if (getEntityPromo().getPromoSource().getEdition() != null) {
                        shortDesc.append(" ");
                        shortDesc.append(getEntityPromo().getPromoSource().getEdition());
                    }
                    if (getEntity() != null) {
                        shortDesc.append(" ");
                        shortDesc.append(getEntity().getName());
                    }
                    shortDesc.append(")");
                }
                bundle.putString("entity_promo_short_desc", shortDesc.toString());
            }

            ((TravelGuideApplication)getApplication()).getFirebaseInstance()
                    .logEvent("view_promo", bundle);
        }
    }

    /*
     * Refresh the views on this activity without any web service requests
     * 1 - may be called from within the web service response handler method listener
     */
    private void refreshViewForPromo() {

        // When the promo is loaded the sections are filled in; otherwise the text fields are
        // blanked and the optional sections are hidden.
        if ( getEntityPromo() != null ) {

            if ( toolbar != null ) {
                toolbar.setTitle(getEntityPromo().getShortDescription());
            }

            // The website row is shown only when there is a URL, matching the condition the click
            // listener checks.
            if ( getEntityPromo().getWebsiteUrl() != null ) {
                this.websiteLayout.setVisibility(View.VISIBLE);
            } else {
                this.websiteLayout.setVisibility(View.GONE);
            }

            if ( getEntityPromo().getPromoSource() != null ) {
                this.promoSource1TextView.setText("Source: " + getEntityPromo().getPromoSource().getName());
                // The source logo is looked up in the local content directory by source id and
                // source type id. When no file is found, the image view is left as it was.
                String promoLogoImageFile = Helper
                        .findPromoLogoImageFile(Helper
                                        .getBaseContentDirectory(getApplicationContext())
                                , getEntityPromo().getPromoSource().getId()
                                , getEntityPromo().getPromoSource().getSourceTypeId());
                if ( promoLogoImageFile != null ) {
                    this.logoImageView.setImageURI(Uri.parse(promoLogoImageFile));
                }

                // Add publication source attributes
                if ( "PUB".equals(getEntityPromo().getPromoSource().getSourceTypeId())) {
                    this.promoSource2TextView.setVisibility(View.VISIBLE);
                    String edition = "Unknown";
                    if ( getEntityPromo().getPromoSource().getEdition() != null ) {
                        edition = getEntityPromo().getPromoSource().getEdition();
                    }
                    this.promoSource2TextView.setText("Edition: " + edition);

                    this.promoSource3TextView.setVisibility(View.VISIBLE);
                    String page = "Unknown";
                    if ( getEntityPromo().getPublicationPage() != null ) {
                        page = getEntityPromo().getPublicationPage().toString();
                    }
                    this.promoSource3TextView.setText("Page: " + page);
                }

            } else {
                this.promoSource1TextView.setText("Source: Unknown");
            }

            this.promoTypeTextView.setText("Type: " + getEntityPromo().formatType());
            this.promoStatusTextView.setText("Status: " + getEntityPromo().formatStatus());

            // The promo code row is hidden entirely when there is no code, rather than showing an
            // empty label.
            if ( getEntityPromo().getCode() != null ) {
                this.promoCodeTextView.setVisibility(View.VISIBLE);
                this.promoCodeTextView.setText("Promo Code: " + getEntityPromo().getCode());
            } else {
                this.promoCodeTextView.setVisibility(View.GONE);
            }

            // Description, instructions and terms each follow the same rule: the section is shown
            // with its text when the field is non-null, and hidden with its text cleared when it
            // is null.
            if ( getEntityPromo().getLongDescription() != null ) {
                this.descriptionLayout.setVisibility(View.VISIBLE);
                this.descriptionTextView.setText(getEntityPromo().getLongDescription());
            } else {
                this.descriptionLayout.setVisibility(View.GONE);
                this.descriptionTextView.setText(null);
            }

            if ( getEntityPromo().getInstructions() != null ) {
                this.instructionsLayout.setVisibility(View.VISIBLE);
                this.instructionsTextView.setText(getEntityPromo().getInstructions());
            } else {
                this.instructionsLayout.setVisibility(View.GONE);
                this.instructionsTextView.setText(null);
            }

            if ( getEntityPromo().getTermsConditions() != null ) {
                this.termsConditionsLayout.setVisibility(View.VISIBLE);
                this.termsConditionsTextView.setText(getEntityPromo().getTermsConditions());
            } else {
                this.termsConditionsLayout.setVisibility(View.GONE);
                this.termsConditionsTextView.setText(null);
            }

        } else {
            this.promoSource1TextView.setText(null);
            this.promoSource2TextView.setText(null);
            this.promoSource3TextView.setText(null);
            this.promoTypeTextView.setText(null);
            this.promoStatusTextView.setText(null);

            this.descriptionLayout.setVisibility(View.GONE);
            this.descriptionTextView.setText(null);

            this.instructionsLayout.setVisibility(View.GONE);
            this.instructionsTextView.setText(null);

            this.termsConditionsLayout.setVisibility(View.GONE);
            this.termsConditionsTextView.setText(null);

        }

        // Runs on both branches, because the image section depends on the promo's content and must
        // also be hidden when the promo is null.
        refreshViewForImages();
    }

    /*
     * Refresh the views on this activity without any web service requests
     * 1 - refreshViewForPromo()
     */
    private void refreshViewForImages() {
        // The image section needs a loaded promo that has content. If the section shows but no
        // local file exists for the content, only the image view inside it is hidden.
        if ( getEntityPromo() != null
                && getEntityPromo().getContent() != null ) {
            this.imageLayout.setVisibility(View.VISIBLE);
            // The file is found by the intent's entityId and the content's remote id under the
            // base content directory.
            String file = Helper.findContentFile(
                    Helper.getBaseContentDirectory(getApplicationContext()),
                    getEntityId(), getEntityPromo().getContent().getRemoteId());
            if ( file != null ) {
                this.promoImageView.setVisibility(View.VISIBLE);
                this.promoImageView.setImageURI(Uri.parse(file));
            } else {
                this.promoImageView.setVisibility(View.GONE);
            }
        } else {
            this.imageLayout.setVisibility(View.GONE);
        }
    }

    private void refreshViewForProvider() {

        // The provider panel is filled only from the loaded entity. A null entity blanks its name
        // and type.
        if ( getEntity() != null ) {

            this.promoProviderNameTextView.setText(getEntity().getName());
            this.promoProviderTypeTextView.setText(getEntity().getEntityTypeName());

            // entityTypeId stays null when the entity has no type, and the logo lookup is still
            // made with that null.
            String entityTypeId = null;
            if ( getEntity() != null && getEntity().getEntityType() != null ) {
                entityTypeId = getEntity().getEntityType().getId();
            }
            String logoFile = Helper.findLogoImageFileForEntity(
                    Helper.getBaseContentDirectory(getApplicationContext())
                    , getEntityId(), entityTypeId);
            // When no logo file is found, the provider logo view is left unchanged.
            if ( logoFile != null ) {
                this.promoProviderLogoImageView.setImageURI(Uri.parse(logoFile));
            }

        } else {

            this.promoProviderNameTextView.setText(null);
            this.promoProviderTypeTextView.setText(null);

        }

        // Force this to enable or disable the call entity link as appropriate.
        invalidateOptionsMenu();
    }

}
