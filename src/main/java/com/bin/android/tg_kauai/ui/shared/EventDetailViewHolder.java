/*
 * Binds one event detail row in a RecyclerView: a logo, a price text, a content image, and two tap
 * targets. bindEventDetail stores the detail in a field and installs listeners that read that
 * field when tapped, so a tap acts on the most recently bound detail while using the Context
 * passed to that bind. The icon area leads to WebsiteViewerActivity through navigateToWebsite,
 * which checks connectivity first. The content area leads to ContentViewerActivity through
 * navigateToContentViewer.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityContent;
import com.bin.android.domain.EntityEventDetail;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.ContentViewerActivity;
import com.bin.android.tg_kauai.ui.WebsiteViewerActivity;

public class EventDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set by bindEventDetail; the click listeners read this field at tap time rather than
     * capturing the bound argument.
     */
    private EntityEventDetail eventDetail;

    /** Backing field for view attribute */
    private LinearLayout eventDetailIconLayout;

    /** Backing field for view attribute */
    private LinearLayout eventDetailLayout;

    /** Backing field for view attribute */
    private TextView eventDetailName;

    /** Backing field for view attribute */
    private ImageView eventDetailImage;

    /** Backing field for view attribute */
    private ImageView eventDetailLogoImage;

    /**
     * Default Constructor.
     * 
     * @param view view
     */
    public EventDetailViewHolder(final View view) {
        super(view);
        eventDetailIconLayout = (LinearLayout) view.findViewById(R.id.nav_event_detail_icon_layout);
        eventDetailLayout = (LinearLayout) view.findViewById(R.id.nav_event_detail_layout);
        eventDetailName = (TextView) view.findViewById(R.id.event_detail_name);
        eventDetailImage = (ImageView) view.findViewById(R.id.event_detail_icon);
        eventDetailLogoImage = (ImageView) view.findViewById(R.id.event_detail_icon2);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Replaces both listeners and both images on every bind, so a recycled holder keeps nothing
     * from its earlier detail; the row's text is the detail's formatted price, not its name.
     */
    public void bindEventDetail(final EntityEventDetail eventDetail, final Context inContext) {
        this.eventDetail = eventDetail;

        eventDetailLogoImage.setImageResource(eventDetail.getLogoResourceId());

        eventDetailIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity id comes from the content's entity, so a detail without content
                // yields null here and the tap is ignored even when it has a website URL.
                Long entityId = EventDetailViewHolder.this.eventDetail.getContent() != null
                        ? EventDetailViewHolder.this.eventDetail.getContent().getEntity().getEntityId() : null;
                if (entityId != null && EventDetailViewHolder.this.eventDetail.getWebsiteUrl() != null) {
                    // No event id is known at this level, so null is sent as the eventId extra.
                    navigateToWebsite(inContext, EventDetailViewHolder.this.eventDetail.getWebsiteUrl(), entityId, null);
                }
            }
        });

        eventDetailName.setText(this.eventDetail.formatPrice());

        // With no content, the fallback image resource is shown and any content click listener left
        // from an earlier bind is cleared.
        if (this.eventDetail.getContent() != null) {
            eventDetailImage.setImageURI(Helper.findContentFileURI(this.eventDetail.getContent(), inContext));
            eventDetailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title passed is the fixed string "Property Value" for every detail.
                    navigateToContentViewer(inContext, EventDetailViewHolder.this.eventDetail.getContent(), "Property Value");
                }
            });
        } else {
            eventDetailImage.setImageResource(this.eventDetail.getResourceIdContentNotPresent());
            eventDetailLayout.setOnClickListener(null);
        }

    }

    /**
     * Navigate to the content viewer.
     *
     * @param context context
     */
    private void navigateToContentViewer(final Context context, final EntityContent content, final String title) {
        // Packs the entity id, the content's remote id, its offline flag and source URL, plus the
        // given title, as extras for ContentViewerActivity.
        Intent intent = new Intent().setClass(context, ContentViewerActivity.class);
        intent.putExtra("entityId", content.getEntity().getEntityId());
        intent.putExtra("entityContentId", content.getRemoteId());
        intent.putExtra("entityContentOffline", content.getOffline());
        intent.putExtra("entityContentUrl", content.getContentSourceUrl());
        intent.putExtra("title", title);

        context.startActivity(intent);

    }

    protected void navigateToWebsite(final Context context, final String websiteUrl, final Long entityId, final Long eventId) {
        // The connectivity check comes first: when offline, a dialog is shown and nothing
        // launches, even for an empty URL; when online, a null or empty URL does nothing.
        if (!Helper.isConnected(context)) {
            Helper.showNotConnectedDialog(context);
        } else if(!TextUtils.isEmpty(websiteUrl)) {
            Intent myWebLink = new Intent().setClass(context, WebsiteViewerActivity.class);
            myWebLink.putExtra("websiteUrl", websiteUrl);
            myWebLink.putExtra("entityId", entityId);
            myWebLink.putExtra("eventId", eventId);
            context.startActivity(myWebLink);
        }
    }

}
