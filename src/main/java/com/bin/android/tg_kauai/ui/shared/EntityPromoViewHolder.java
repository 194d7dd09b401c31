/*
 * Holds one promo row's views, binds an EntityPromoSummary into them, and opens the promo viewer
 * when the row is tapped. The logo ImageView's tag holds the bitmap currently shown. On rebind,
 * the row can therefore hand that bitmap back to the adapter's pool and ask the adapter for a new
 * decode.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.EntityPromoViewerActivity;

public class EntityPromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private EntityPromoSummary entityPromoSummary;
	private ImageView logo;
	private TextView nameTextView;
	private TextView providerNameTextView;
	private TextView sourceDescriptionTextView;
	private TextView statusTextView;

	public EntityPromoViewHolder(View itemView) {
		super(itemView);

		this.logo = (ImageView) itemView.findViewById( R.id.promo_logo_image );
		this.nameTextView = (TextView) itemView.findViewById( R.id.promo_name );
		this.providerNameTextView = (TextView) itemView.findViewById( R.id.promo_source_provider_name );
		this.sourceDescriptionTextView = (TextView) itemView.findViewById( R.id.promo_source_description );
		this.statusTextView = (TextView) itemView.findViewById( R.id.promo_status );
		// The holder itself is the click listener, so a tap uses whichever promo was bound last.
		itemView.setOnClickListener(this);
	}

	/**
	 * The logo changes only when the promo has a source id and a logo file is found. Otherwise a
	 * logo this row showed before is cleared.
	 */
	public void bindEntityPromo(Context context, EntityPromoAdapter adapter, EntityPromoSummary entityPromo) {
		this.entityPromoSummary = entityPromo;

		Long promoSourceId = this.entityPromoSummary.getPromoSourceId();

		String logoImageFile = null;
		if (promoSourceId != null) {
			// The file is looked up only when there is a source id; a null id leaves the file null
			// and sends the row to the clearing branch.
			logoImageFile = Helper.findPromoLogoImageFile(Helper.getBaseContentDirectory(context), promoSourceId, this.entityPromoSummary.getPromoSourceTypeId());
		}

		if (logoImageFile != null){
			if ( this.logo.getTag() != null){
				// The old bitmap goes back to the pool before createBitmap runs, so it can be
				// chosen as the decode target for the new logo.
				adapter.recycleBitmap((Bitmap) this.logo.getTag());
				this.logo.setTag( null );
			}
			Bitmap logoImageBitmap = adapter.createBitmap(logoImageFile);
			this.logo.setImageBitmap(logoImageBitmap);
			this.logo.setTag(logoImageBitmap);
		} else if ( this.logo.getTag() != null){
			// The drawable is cleared before the bitmap enters the pool, so this view stops
			// drawing a bitmap that another row may decode into.
			this.logo.setImageDrawable( null );
			adapter.recycleBitmap((Bitmap) this.logo.getTag());
			this.logo.setTag( null );
		}

		this.nameTextView.setText(this.entityPromoSummary.getShortDescription());
		this.providerNameTextView.setText(this.entityPromoSummary.getEntityName());
		this.sourceDescriptionTextView.setText(this.entityPromoSummary.formatPromoSourceDescription());
		this.statusTextView.setText(this.entityPromoSummary.formatStatus());
	}

	@Override
	public void onClick(View v) {
		navigateToPromoViewer ( v.getContext(), this.entityPromoSummary );
	}

	private void navigateToPromoViewer(Context context, EntityPromoSummary entityPromo) {
		Intent intent = new Intent().setClass(context, EntityPromoViewerActivity.class);

		// The viewer receives both the entity id and the promo id under these extra keys.
		intent.putExtra("entityId", entityPromo.getEntityId());
		intent.putExtra("entityPromoId", entityPromo.getId());
		context.startActivity(intent);
	}
}
