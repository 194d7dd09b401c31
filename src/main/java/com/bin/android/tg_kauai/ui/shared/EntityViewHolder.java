/*
 * Binds one entity summary into a list row (logo, name, type, region, description, hours and, for
 * nearby searches, distance) and opens the entity viewer on tap. The logo ImageView's tag records
 * the bitmap on screen, so a rebind can return it through the adapter's recycleBitmap before
 * asking createBitmap for the next one. The search criteria are passed on each bind rather than
 * stored, and they only decide whether the distance shows.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntitySummary;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.EntityViewerActivity;

public class EntityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private EntitySummary entitySummary;
	private ImageView logo;
	private TextView entityName;
	private TextView entityType;
	private TextView entityRegion;
	private TextView entityDescription;
	private TextView entityHours;
	private TextView entityDistance;
	
	public EntityViewHolder(View itemView) {
		super(itemView);
		
		this.logo = (ImageView) itemView.findViewById( R.id.logo_image );
		this.entityName = (TextView) itemView.findViewById( R.id.entity_name );
		this.entityType = (TextView) itemView.findViewById( R.id.entity_type );
		this.entityRegion = (TextView) itemView.findViewById( R.id.entity_region );
		this.entityDescription = (TextView) itemView.findViewById( R.id.entity_description);
		this.entityHours = (TextView) itemView.findViewById( R.id.entity_hours );
		this.entityDistance = (TextView) itemView.findViewById( R.id.entity_distance);
		itemView.setOnClickListener(this);
	}
	
	/**
	 * Logo handling matches the promo rows: the old bitmap goes back to the pool before a new
	 * decode. If there is no entity id or no logo file, a logo this row showed before is cleared.
	 */
	public void bindEntity(Context context, EntityAdapter adapter, EntitySummary es, EntitySearchCriteria searchCriteria) {
		this.entitySummary = es;
		
		String logoImageFile = null;
		if (this.entitySummary.getEntityId() != null){
			// The file is looked up only when there is an entity id, and the type id is used as
			// well. Without an id, the row takes the clearing branch.
			logoImageFile = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(context), this.entitySummary.getEntityId(), this.entitySummary.getTypeId());
		}

		if (logoImageFile != null){
			if ( this.logo.getTag() != null){
				// Released first, so the pool can offer this same bitmap as the target for the
				// next decode.
				adapter.recycleBitmap((Bitmap) this.logo.getTag());
				this.logo.setTag( null );
			}
			Bitmap logoBitmap = adapter.createBitmap(logoImageFile);
			this.logo.setImageBitmap(logoBitmap);
			this.logo.setTag(logoBitmap);
		} else if ( this.logo.getTag() != null){
			this.logo.setImageDrawable( null );
			adapter.recycleBitmap((Bitmap) this.logo.getTag());
			this.logo.setTag( null );
		}

		this.entityName.setText( this.entitySummary.getName() );
		this.entityType.setText( this.entitySummary.getEntityTypeName() );
		this.entityRegion.setText( this.entitySummary.formatRegion() );
		this.entityDescription.setText( this.entitySummary.formatDescription2() );
		
		// There are three outcomes. With hours data present and formatted, the formatted text
		// shows. With hours present but not yet formatted, "Updating..." shows. With no hours or
		// no hours type, "----" shows. Every branch sets text, so a recycled row never keeps old
		// hours.
		if (this.entitySummary.getHours() != null && this.entitySummary.getHoursType() != null) {
			if (this.entitySummary.getFormattedHours() == null){
				this.entityHours.setText( "Updating..." );
			}else {
				this.entityHours.setText( this.entitySummary.getFormattedHours() );
			}
		}else {
			this.entityHours.setText( "----" );
		}

		// Distance shows only for a find-nearby search. Otherwise the view is GONE, so the row
		// gives up the space and a recycled row hides any earlier distance.
		if (searchCriteria != null
				&& searchCriteria.isFindNearby() ) {
			this.entityDistance.setVisibility(View.VISIBLE);
			this.entityDistance.setText(this.entitySummary.formatDistance());
		}else{
			this.entityDistance.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The viewer receives the summary's getId() under the extra key "entityId".
		navigateToEntityViewer(v.getContext(), entitySummary.getId());
	}

	private void navigateToEntityViewer(Context context, Long entityId) {
		Intent intent = new Intent().setClass(context, EntityViewerActivity.class);
		intent.putExtra("entityId", entityId);
		context.startActivity(intent);
	}
}
