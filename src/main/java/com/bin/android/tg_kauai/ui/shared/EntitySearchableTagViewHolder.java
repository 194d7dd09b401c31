/*
 * Shows a tag's name and its category's name in one row and, when tapped, starts a taggable-object
 * search for that tag. Binding stores the tag and the adapter's criteria. The click handler builds
 * fresh TaggableObjectSearchCriteria from them and hands it to TaggableObjectListActivity.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.SearchableTag;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.TaggableObjectListActivity;

public class EntitySearchableTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	private SearchableTag searchableTag;
	private EntitySearchableTagSearchCriteria searchCriteria;
	private TextView tagName;
	private TextView tagCategoryName;
	
	public EntitySearchableTagViewHolder(View itemView) {
		super(itemView);
		
		this.tagName = (TextView) itemView.findViewById( R.id.tag_name );
		this.tagCategoryName = (TextView) itemView.findViewById( R.id.tag_category_name );
		itemView.setOnClickListener(this);
	}
	
	public void bindEntitySearchableTag(SearchableTag st, EntitySearchableTagSearchCriteria aSearchCriteria) {
		this.searchableTag = st;
		this.searchCriteria = aSearchCriteria;
		this.tagName.setText(this.searchableTag.getName());
		// getTagCategory must return non-null for every bound tag, or binding fails.
		this.tagCategoryName.setText(this.searchableTag.getTagCategory().getName());
	}

	@Override
	public void onClick(View v) {
		// A new criteria object is built on each tap, so nothing from an earlier search carries
		// over.
		TaggableObjectSearchCriteria taggableObjectSearchCriteria = new TaggableObjectSearchCriteria();
		taggableObjectSearchCriteria.addSearchableTagId(searchableTag.getId());
		// The facet id is copied only when criteria were bound; otherwise the search has no facet.
		if (this.searchCriteria != null) {
			taggableObjectSearchCriteria.setSearchableFacetId( this.searchCriteria.getSearchableFacetId() );
		}
		taggableObjectSearchCriteria.setSearchResultsTitle( searchableTag.getName() );
		taggableObjectSearchCriteria.setOptions( searchableTag.getOptions() );
		// Limits the search to objects whose business status is OPEN or CLOSED_TEMP.
		taggableObjectSearchCriteria.addBusinessStatusId( "OPEN" );
		taggableObjectSearchCriteria.addBusinessStatusId( "CLOSED_TEMP" );
		navigateToFindTaggableObjects (v.getContext(), taggableObjectSearchCriteria );
	}

	private void navigateToFindTaggableObjects(Context context, TaggableObjectSearchCriteria taggableObjectSearchCriteria) {
		Intent intent = new Intent().setClass(context, TaggableObjectListActivity.class);
		intent.putExtra("taggableObjectSearchCriteria", taggableObjectSearchCriteria);
		context.startActivity(intent);
	}
}
