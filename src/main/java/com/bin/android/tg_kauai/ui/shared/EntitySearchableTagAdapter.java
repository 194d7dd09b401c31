/*
 * Feeds a RecyclerView with searchable tags, keeping the full list apart from a working list that
 * rows are bound from and that a name filter narrows. Every row is bound with the same search
 * criteria, passed in at construction, so tapping a tag can carry its facet into the next search.
 * notifyDataSetChanged(true) restores the full list after filtering.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.SearchableTag;
import com.bin.android.shared.EntitySearchableTagSearchCriteria;

import java.util.ArrayList;
import java.util.List;

public class EntitySearchableTagAdapter extends RecyclerView.Adapter<EntitySearchableTagViewHolder> {
	
    private Context context;
	/**
	 * Shared by all rows. It may be null, which the view holder allows for when a tag is tapped.
	 */
	private EntitySearchableTagSearchCriteria searchCriteria;
	private LayoutInflater inflater;
	private ValueFilter valueFilter;
    private int listRowResourceId;
    private List<SearchableTag> originalList;
    /**
     * Kept separate from the original list, so clearing it in publishResults never empties the
     * full list.
     */
    private List<SearchableTag> workingList;

    public EntitySearchableTagAdapter(Context context, 
					    			  int aListRowResourceId, 
					    			  List<SearchableTag> aOriginalList,
					    			  EntitySearchableTagSearchCriteria aSearchCriteria) {
        setContext(context);
        setOriginalList(aOriginalList);
        setWorkingList(new ArrayList<SearchableTag>());
        // The original list must be non-null here. Its items are copied into a new list, so the
        // two lists stay independent.
        getWorkingList().addAll(aOriginalList);
		
        setListRowResourceId(aListRowResourceId);
		setInflater( LayoutInflater.from( this.context ) );
		setSearchCriteria(aSearchCriteria);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public int getListRowResourceId() {
        return this.listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId){
        this.listRowResourceId = listRowResourceId;
    }
    
    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater){
        this.inflater = inflater;
    }

    public EntitySearchableTagSearchCriteria getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(EntitySearchableTagSearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	
	/**
	 * Returns whatever filter exists, which is null until getFilter has created one.
	 */
	public ValueFilter getValueFilter() {
		return valueFilter;
	}

	public void setValueFilter(ValueFilter valueFilter) {
		this.valueFilter = valueFilter;
	}

	public List<SearchableTag> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<SearchableTag> originalList){
        this.originalList = originalList;
    }

    public List<SearchableTag> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<SearchableTag> workingList){
        this.workingList = workingList;
    }

    @Override
    public EntitySearchableTagViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = getInflater().inflate(getListRowResourceId(), parent, false);
        EntitySearchableTagViewHolder rowViewHolder = new EntitySearchableTagViewHolder(v);
        return rowViewHolder;
    }

    @Override
    public void onBindViewHolder(EntitySearchableTagViewHolder holder, int position) {
        SearchableTag searchableTag = getWorkingList().get(position);
        holder.bindEntitySearchableTag( searchableTag, getSearchCriteria());
    }

    @Override
    public int getItemCount() { return getWorkingList().size(); }

    /**
     * With refresh true, the working list is reset to the full original, which drops any filter;
     * with false, rows are only redrawn. The original list must be non-null when refresh is true.
     */
    public void notifyDataSetChanged(boolean refresh) {
		if (refresh){
			getWorkingList().clear();
			getWorkingList().addAll(getOriginalList());
		}
		
		notifyDataSetChanged();
	}

    /**
     * Created on the first call and reused afterwards; from then on it is also what getValueFilter
     * returns.
     */
    public Filter getFilter() {
		if (this.valueFilter == null){
			this.valueFilter = new ValueFilter();
		}	
		return this.valueFilter;
	}

    private class ValueFilter extends Filter {
        /**
         * Runs on a worker thread, per Filter. It keeps tags whose name contains the query,
         * ignoring case: the query "beach" matches "Beaches" because "BEACHES" contains "BEACH". A
         * null or empty query hands back the original list object itself.
         */
        @Override
        protected FilterResults performFiltering(CharSequence anAttribute) {

            FilterResults fr = new FilterResults();
            if(anAttribute != null && anAttribute.length() > 0){

                List<SearchableTag> fList = new ArrayList();

                for(int i=0; i<getOriginalList().size(); i++){
                    if(	 getOriginalList().get(i).getName().toUpperCase().contains(anAttribute.toString().toUpperCase()) ){

                        fList.add(getOriginalList().get(i));
                    }
                }

                fr.count = fList.size();
                fr.values = fList;
            }else{
                fr.count = getOriginalList().size();
                fr.values = getOriginalList();
            }

            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            getWorkingList().clear();
            getWorkingList().addAll((List<SearchableTag>) results.values);

            notifyDataSetChanged();
        }
    }

}
