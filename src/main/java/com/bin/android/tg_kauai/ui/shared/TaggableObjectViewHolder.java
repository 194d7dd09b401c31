/*
 * Holds the views of one taggable-object row, fills them from a TaggableObject and the current
 * search criteria, and opens the matching viewer when the row is tapped. Logo bitmaps come from
 * TaggableObjectAdapter.createBitmap. The bitmap now shown is kept in the logo view's tag, so the
 * next bind of this reused row can return it to the adapter's pool through recycleBitmap.
 * RecyclerView rebinds the same holder for other objects, so texts and visibilities are set on
 * every bind.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.EntityViewerActivity;

public class TaggableObjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Object bound last, which onClick reads; bindTaggableObject must run before a click is
     * handled.
     */
    private TaggableObject taggableObject;
    private ImageView logo;
    private TextView nameTextView;
    private TextView description1TextView;
    private TextView regionTextView;
    private TextView description2TextView;
    private TextView hoursTextView;
    private TextView priceSummaryTextView;
    private TextView distanceTextView;

    /**
     * The row's views are looked up once here, so each bind only sets values; the whole row is the
     * click target.
     */
    public TaggableObjectViewHolder(View itemView) {
        super(itemView);

        this.logo = (ImageView) itemView.findViewById(R.id.taggable_object_logo_image);
        this.nameTextView = (TextView) itemView.findViewById(R.id.taggable_object_name);
        this.description1TextView = (TextView) itemView.findViewById(R.id.taggable_object_description_1);
        this.regionTextView = (TextView) itemView.findViewById(R.id.taggable_object_region);
        this.description2TextView = (TextView) itemView.findViewById(R.id.taggable_object_description_2);
        this.hoursTextView = (TextView) itemView.findViewById(R.id.taggable_object_hours);
        this.priceSummaryTextView = (TextView) itemView.findViewById(R.id.taggable_object_price_summary);
        this.distanceTextView = (TextView) itemView.findViewById(R.id.taggable_object_distance);

        itemView.setOnClickListener(this);
    }

    /**
     * Binds one object into this row. A row for a type other than ENTITY or EVENT, or one with no
     * logo file, clears a logo that the reused view showed before.
     */
    public void bindTaggableObject(Context context, TaggableObjectAdapter adapter, TaggableObject taggableObject, TaggableObjectSearchCriteria searchCriteria) {
        this.taggableObject = taggableObject;

        // Only ENTITY and EVENT objects look for a logo file; any other type leaves logoFile null.
        String logoFile = null;
        if (TaggableObject.TaggableObjectType.ENTITY.equals(this.taggableObject.getTaggableObjectType())) {
            logoFile = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(context), this.taggableObject.getEntityId(), this.taggableObject.getTypeId());
        } else if (TaggableObject.TaggableObjectType.EVENT.equals(this.taggableObject.getTaggableObjectType())) {
            logoFile = Helper.findLogoImageFileForEvent(Helper.getBaseContentDirectory(context), this.taggableObject.getEntityId(), this.taggableObject.getEventId(), this.taggableObject.getTypeId());
        }

        if (logoFile != null) {
            // The previous logo goes back to the pool before the new one is created, so
            // createBitmap may pick it again for this very image.
            if (logo.getTag() != null) {
                adapter.recycleBitmap((Bitmap) logo.getTag());
                logo.setTag(null);
            }
            Bitmap bitmap = adapter.createBitmap(logoFile);
            logo.setImageBitmap(bitmap);

            // The tag records the bitmap for the next rebind. It stays null when loading failed,
            // so nothing is returned to the pool then.
            logo.setTag(bitmap);
        } else if (logo.getTag() != null) {
            logo.setImageDrawable(null);
            adapter.recycleBitmap((Bitmap) logo.getTag());
            logo.setTag(null);
        }
        nameTextView.setText(this.taggableObject.getName());
        description1TextView.setText(this.taggableObject.formatDescription1(true));
        regionTextView.setText(this.taggableObject.formatRegion());
        description2TextView.setText(this.taggableObject.formatDescription2());

        // Hours show as "----" when today's hours or their type are missing, or the business
        // status is CLOSED_TEMP. Otherwise trip-date mode shows the next hours for those dates.
        // Without it the formatted hours are shown, or "Updating..." while they are null.
        if (this.taggableObject.getTodaysHours() == null
                || this.taggableObject.getTodaysHoursType() == null
                || "CLOSED_TEMP".equals(this.taggableObject.getBusinessStatus())) {
            hoursTextView.setText("----");
        } else {
            if (searchCriteria != null && searchCriteria.isOpenTripDates()) {
                hoursTextView.setText(this.taggableObject.getNextHoursForTripDatesDescription());
            } else {
                if (this.taggableObject.getFormattedHours() == null) {
                    hoursTextView.setText("Updating...");
                } else {
                    hoursTextView.setText(this.taggableObject.getFormattedHours());
                }
            }
        }

        // Price and distance are set visible or gone on every bind, since a reused row would
        // otherwise keep the visibility left by its previous object.
        if (searchCriteria != null &&
                searchCriteria.isDisplayPrice()) {
            priceSummaryTextView.setVisibility(View.VISIBLE);
            priceSummaryTextView.setText(this.taggableObject.formatPriceSummary());
        } else {
            priceSummaryTextView.setVisibility(View.GONE);
        }

        if (searchCriteria != null &&
                searchCriteria.isFindNearby()) {
            distanceTextView.setVisibility(View.VISIBLE);
            distanceTextView.setText(this.taggableObject.formatDistance());
        } else {
            distanceTextView.setVisibility(View.GONE);
        }

    }

    /**
     * ENTITY rows open EntityViewerActivity with the object's id. EVENT rows pass the related id,
     * id and type id to UIHelper.navigateToEventViewer. Other types do nothing.
     */
    @Override
    public void onClick(View view) {
        if (TaggableObject.TaggableObjectType.ENTITY.equals(this.taggableObject.getTaggableObjectType())) {
            navigateToEntityViewer(view.getContext(), this.taggableObject.getId());
        } else if (TaggableObject.TaggableObjectType.EVENT.equals(this.taggableObject.getTaggableObjectType())) {
            UIHelper.navigateToEventViewer(view.getContext(), this.taggableObject.getRelatedId(), this.taggableObject.getId(), this.taggableObject.getTypeId());
        }
    }

    /**
     * Starts EntityViewerActivity from the tapped view's context, passing the id as the Long extra
     * "entityId".
     */
    private void navigateToEntityViewer(Context context, Long entityId) {
        Intent viewerActivity = new Intent().setClass(context, EntityViewerActivity.class);
        viewerActivity.putExtra("entityId", entityId);
        context.startActivity(viewerActivity);
    }
}
