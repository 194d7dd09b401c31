package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntitySummary;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with name filtering. originalList holds every entry, and workingList holds
 * the rows currently shown.
 */
public class RelatedEntityArrayAdapter extends RecyclerView.Adapter<RelatedEntityViewHolder> {

    /** Backing field for context */
    private Context context;

    /** Backing field for resource id of the list row view */
    private int listRowResourceId;

    /** Backing fields for lists */
    private List<EntitySummary> originalList;

    /**
     * Must stay a separate list object from originalList. Filtering and reset clear it and then
     * refill it from originalList, so a shared object would be emptied first.
     */
    private List<EntitySummary> workingList;

    /** Backing field for layout inflater */
    private LayoutInflater inflater;

    /** Filter */
    private ValueFilter filter;

    /**
     * Private class for value filter.
     *
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this on a worker thread and then hands the results to publishResults on
            // the UI thread.
            FilterResults results = new FilterResults();

            // NULL & empty strings should return original list
            if (constraint != null && constraint.length() > 0) {
                List<EntitySummary> filterList = new ArrayList<EntitySummary>();
                for (int i = 0; i < getOriginalList().size(); i++) {
                    EntitySummary entitySummary = getOriginalList().get(i);

                    // Case-insensitive match on the name
                    if (entitySummary.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(getOriginalList().get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = getOriginalList().size();
                // The original list itself is returned here; publishResults copies its entries
                // into workingList.
                results.values = getOriginalList();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown rows with the filter result and then refreshes every row.
            getWorkingList().clear();

            getWorkingList().addAll((List<EntitySummary>) results.values);

            notifyDataSetChanged();
        }
    }

    /**
     * Default constructor.
     *
     * @param context context
     * @param listRowResourceId resource id of the list page row layout
     * @param entitySummaries list of entity summaries to display
     */
    public RelatedEntityArrayAdapter(final Context context, final int listRowResourceId, final List<EntitySummary> entitySummaries) {

        this.setContext(context);
        this.setOriginalList(entitySummaries);
        this.setWorkingList(new ArrayList<EntitySummary>());
        // Copies the entries into a fresh list, so clearing workingList leaves the caller's list
        // intact.
        this.getWorkingList().addAll(entitySummaries);
        this.setListRowResourceId(listRowResourceId);

        setInflater(LayoutInflater.from(this.context));

    }

    /**
     * Accessor for listRowResourceId attribute.
     *
     * @return current value of listRowResourceId attribute
     */
    public int getListRowResourceId() {
        return listRowResourceId;
    }

    /**
     * Setter for listRowResourceId attribute.
     *
     * @param listRowResourceId new value for listRowResourceId attribute
     */
    public void setListRowResourceId(int listRowResourceId) {
        this.listRowResourceId = listRowResourceId;
    }

    /**
     * Accessor for inflater attribute.
     *
     * @return current value of inflater attribute
     */
    public LayoutInflater getInflater() {
        return inflater;
    }

    /**
     * Setter for inflater attribute.
     *
     * @param inflater new value for inflater attribute
     */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Created on first use and reused, so every filter call goes through the same instance.
     */
    public Filter getFilter() {
        if(this.filter == null) {
            this.filter = new ValueFilter();
        }
        return this.filter;
    }

    /**
	 * Accessor for context attribute.
	 * 
	 * @return current value of context attribute
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Setter for context attribute.
	 * 
	 * @param context new value for context attribute
	 */
	public void setContext(Context context) {
		this.context = context;
	}

    public List<EntitySummary> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<EntitySummary> originalList) {
        this.originalList = originalList;
    }

    public List<EntitySummary> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<EntitySummary> workingList) {
        this.workingList = workingList;
    }

    @Override
    public RelatedEntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = getInflater().inflate(getListRowResourceId(), parent, false);

        RelatedEntityViewHolder rowViewHolder = new RelatedEntityViewHolder(rowView);

        return rowViewHolder;
    }

    @Override
    public void onBindViewHolder(RelatedEntityViewHolder rowHolder, int position) {
        EntitySummary entitySummary = (EntitySummary) getWorkingList().get(position);

        // Bind the data
        rowHolder.bindEntity(getContext(), entitySummary);
    }

    @Override
    public int getItemCount() {
        return this.getWorkingList().size();
    }

    /**
     * With reset true, the full original list is restored before the refresh; with false, the
     * adapter only refreshes.
     */
    public void notifyDataSetChanged(final boolean reset) {
        if(reset) {
            getWorkingList().clear();
            getWorkingList().addAll(getOriginalList());
        }
        super.notifyDataSetChanged();
    }
}
