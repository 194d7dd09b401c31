/*
 * Supplies list rows for deal summaries, one for each item in the ArrayAdapter's list. getView
 * inflates the row layout and fills in the deal name, the providing entity's name and the region.
 * It shows a distance only when the search criteria ask for nearby results. The criteria object is
 * stored at construction and read for every row, so replacing it through setSearchCriteria changes
 * how rows drawn afterward look.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bin.android.domain.EntityDealSummary;
import com.bin.android.shared.EntityDealSearchCriteria;
import com.bin.android.tg_kauai.R;

import java.util.List;

public class EntityDealArrayAdapter extends ArrayAdapter<EntityDealSummary> {

    private LayoutInflater inflater;

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private int listRowResourceId;

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId) {
        this.listRowResourceId = listRowResourceId;
    }

    private EntityDealSearchCriteria searchCriteria;
    public EntityDealSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(EntityDealSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public EntityDealArrayAdapter(Context context, int listRowResourceId, List<EntityDealSummary> entityEvents, EntityDealSearchCriteria searchCriteria) {
        super(context, listRowResourceId, entityEvents);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(context));
        setSearchCriteria(searchCriteria);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, and convertView is not used.
        final View content = getInflater().inflate(getListRowResourceId(), null);

        EntityDealSummary entityDeal = getItem(position);

        // One variable is reused for each text view lookup in turn.
        TextView textView = null;

        textView = (TextView)content.findViewById(R.id.entity_deal_name);
        textView.setText(entityDeal.getName());

        textView = (TextView)content.findViewById(R.id.entity_deal_provider);
        textView.setText(entityDeal.getEntityName());

        textView = (TextView)content.findViewById(R.id.entity_deal_region);
        textView.setText(entityDeal.formatRegion());

        textView = (TextView)content.findViewById(R.id.entity_deal_distance);
        // Null criteria count as not nearby. GONE is used rather than INVISIBLE, so a hidden
        // distance takes no space in the row.
        if(getSearchCriteria() != null && getSearchCriteria().isFindNearby()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(entityDeal.formatDistance());
        } else {
            textView.setVisibility(View.GONE);
        }

        return content;
    }
}
