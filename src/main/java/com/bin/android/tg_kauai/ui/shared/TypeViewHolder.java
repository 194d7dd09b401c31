/*
 * Shows a type's name in a row. On tap, it turns that type plus the type-level search settings
 * into a TaggableObjectSearchCriteria and opens TaggableObjectListActivity with it. bindType
 * stores both the summary and the criteria, and onClick reads both, so a row must be bound before
 * it is clicked.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.TypeSummary;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.shared.TypeSearchCriteria;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.TaggableObjectListActivity;

public class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TypeSummary typeSummary;
    /**
     * Criteria handed in from the adapter. Its facet, tags, open-date flags, business statuses and
     * every restriction field are copied into each new search.
     */
    private TypeSearchCriteria typeSearchCriteria;
    private TextView typeName;

    public TypeViewHolder(View itemView) {
        super(itemView);

        this.typeName = (TextView) itemView.findViewById(R.id.type_name);

        // The whole row, not only the name text, is the click target.
        itemView.setOnClickListener(this);
    }

    public void bindType(TypeSummary typeSummary, TypeSearchCriteria typeSearchCriteria) {
        this.typeSummary = typeSummary;
        this.typeSearchCriteria = typeSearchCriteria;
        this.typeName.setText(this.typeSummary.getName());
    }

    /**
     * The new search is limited to this one type id, titled with the type's name and set to show
     * its criteria in the title. The type's own options are carried over; the remaining fields are
     * copied from the stored type criteria.
     */
    @Override
    public void onClick(View view) {
        TaggableObjectSearchCriteria searchCriteria = new TaggableObjectSearchCriteria();
        searchCriteria.addTypeId(this.typeSummary.getId());
        searchCriteria.setSearchableFacetId(this.typeSearchCriteria.getSearchableFacetId());
        searchCriteria.setSearchableTagIds(this.typeSearchCriteria.getSearchableTagIds());
        searchCriteria.setOpenToday(this.typeSearchCriteria.isOpenToday());
        searchCriteria.setOpenTripDates(this.typeSearchCriteria.isOpenTripDates());
        searchCriteria.setSearchResultsTitle(this.typeSummary.getName());
        searchCriteria.setOptions(this.typeSummary.getOptions());
        searchCriteria.setBusinessStatusIds(this.typeSearchCriteria.getBusinessStatusIds());
        searchCriteria.setShowSearchCriteriaInTitle(true);
        searchCriteria.setRestrictionMinimumAge(this.typeSearchCriteria.getRestrictionMinimumAge());
        searchCriteria.setRestrictionMaximumAge(this.typeSearchCriteria.getRestrictionMaximumAge());
        searchCriteria.setRestrictionMinimumWeight(this.typeSearchCriteria.getRestrictionMinimumWeight());
        searchCriteria.setRestrictionMaximumWeight(this.typeSearchCriteria.getRestrictionMaximumWeight());
        searchCriteria.setRestrictionMinimumHeight(this.typeSearchCriteria.getRestrictionMinimumHeight());
        searchCriteria.setRestrictionMaximumHeight(this.typeSearchCriteria.getRestrictionMaximumHeight());
        searchCriteria.setRestrictionPregnant(this.typeSearchCriteria.getRestrictionPregnant());
        searchCriteria.setRestrictionSwim(this.typeSearchCriteria.getRestrictionSwim());
        searchCriteria.setRestrictionHeart(this.typeSearchCriteria.getRestrictionHeart());
        searchCriteria.setRestrictionBack(this.typeSearchCriteria.getRestrictionBack());
        searchCriteria.setRestrictionHeights(this.typeSearchCriteria.getRestrictionHeights());
        searchCriteria.setRestrictionMotion(this.typeSearchCriteria.getRestrictionMotion());
        navigateToFindTaggableObjects(view.getContext(), searchCriteria);
    }

    /**
     * Passes the criteria under the extra key "taggableObjectSearchCriteria" and starts the list
     * from the tapped view's context.
     */
    private void navigateToFindTaggableObjects(Context context, TaggableObjectSearchCriteria searchCriteria) {
        Intent listActivity = new Intent().setClass(context, TaggableObjectListActivity.class);
        listActivity.putExtra("taggableObjectSearchCriteria", searchCriteria);
        context.startActivity(listActivity);
    }

}
