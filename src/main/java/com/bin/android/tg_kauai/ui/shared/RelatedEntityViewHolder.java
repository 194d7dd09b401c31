package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.EntityViewerActivity;

/**
 * Row holder for a related entity. Clicking the row opens the entity viewer.
 */
public class RelatedEntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Backing field for view attribute */
    private ImageView logo;

    /** Backing field for view attribute */
    private TextView entityName;

    /** Backing field for view attribute */
    private TextView entityType;

    /** Backing field for view attribute */
    private TextView entityRegion;

    /** Backing field for view attribute */
    private TextView entityDescription;

    /** Backing field for view attribute */
    private TextView entityRelationship;

    private EntitySummary entitySummary;

    /**
     * Default Constructor.
     *
     * @param view view
     */
    public RelatedEntityViewHolder(final View view) {
        super(view);
        logo = (ImageView) view.findViewById(R.id.logo_image);
        entityName = (TextView) view.findViewById(R.id.entity_name);
        entityType = (TextView) view.findViewById(R.id.entity_type);
        entityRegion = (TextView) view.findViewById(R.id.entity_region);
        entityDescription = (TextView) view.findViewById(R.id.entity_description);
        entityRelationship = (TextView) view.findViewById(R.id.entity_relationship);
        view.setOnClickListener(this);

    }

    public void bindEntity(final Context context, final EntitySummary entitySummary) {
        this.entitySummary = entitySummary;

        // The logo is set only when there is an entity id and a matching file exists; otherwise
        // the image view is left empty.
        logo.setImageDrawable(null);
        if (entitySummary.getEntityId() != null) {
            String imageFilePath = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(context), this.entitySummary.getEntityId(), this.entitySummary.getTypeId());
            if (imageFilePath != null) {
                // The file is decoded in full, on the thread that binds the row.
                Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
                logo.setImageBitmap(myBitmap);
            }
        }
        entityName.setText(this.entitySummary.getName());
        entityType.setText(this.entitySummary.getEntityTypeName());
        entityRegion.setText(this.entitySummary.formatRegion());
        entityDescription.setText(this.entitySummary.formatDescription2());
        entityRelationship.setText(this.entitySummary.formatRelationshipType());
    }

    @Override
    public void onClick(View v) {
        // Sends getId() of the summary under the "entityId" extra, while the logo lookup above
        // uses getEntityId().
        navigateToEntityViewer(v.getContext(), entitySummary.getId());
    }

    /**
     * Navigate to the EntityViewer activity.
     *
     * @param entityId entity id
     */
    private void navigateToEntityViewer(final Context context, final Long entityId) {
        Intent intent = new Intent().setClass(context, EntityViewerActivity.class);
        intent.putExtra("entityId", entityId);
        context.startActivity(intent);
    }

}
