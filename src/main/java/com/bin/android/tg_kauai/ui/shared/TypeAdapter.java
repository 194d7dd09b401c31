/*
 * Feeds a RecyclerView with TypeSummary rows, each bound by TypeViewHolder together with the
 * shared TypeSearchCriteria. It keeps the list given to the constructor apart from a working list
 * that is actually shown. The name filter rebuilds the working list from the full list, and
 * notifyDataSetChanged(true) restores it. Both filtering and reset clear and refill the working
 * list in place, so it must never be the same instance as the full list.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.TypeSummary;
import com.bin.android.shared.TypeSearchCriteria;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference as given; nothing in this class modifies it.
     */
    private List<TypeSummary> originalList;
    /**
     * Rows shown and indexed by onBindViewHolder; it starts as a copy of all types.
     */
    private List<TypeSummary> workingList;
    private int listRowResourceId;
    private TypeSearchCriteria searchCriteria;
    private ValueFilter filter;

    public TypeAdapter(Context context, int listRowResourceId, List<TypeSummary> types, TypeSearchCriteria searchCriteria) {
        setContext(context);
        setOriginalList(types);
        setWorkingList(new ArrayList<TypeSummary>());
        getWorkingList().addAll(types);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(context));
        setSearchCriteria(searchCriteria);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId) {
        this.listRowResourceId = listRowResourceId;
    }

    public TypeSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(TypeSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public List<TypeSummary> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<TypeSummary> originalList) {
        this.originalList = originalList;
    }

    public List<TypeSummary> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<TypeSummary> workingList) {
        this.workingList = workingList;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = getInflater().inflate(getListRowResourceId(), viewGroup, false);
        TypeViewHolder mh = new TypeViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(TypeViewHolder typeViewHolder, int i) {
        TypeSummary typeSummary = getWorkingList().get(i);
        // Every row gets the same criteria object, which the holder uses to build the search
        // started when a type is tapped.
        typeViewHolder.bindType(typeSummary, getSearchCriteria());
    }

    @Override
    public int getItemCount() {
        // There is no null check here; the constructor creates the working list and nothing in
        // this class sets it to null.
        return getWorkingList().size();
    }

    /**
     * With true, the working list is refilled from the full list before redrawing, dropping any
     * filter.
     */
    public void notifyDataSetChanged(boolean resetWorkingList) {
        if (resetWorkingList) {
            getWorkingList().clear();
            getWorkingList().addAll(getOriginalList());
        }
        super.notifyDataSetChanged();
    }

    /**
     * Created on first use and then shared by all callers.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ValueFilter();
        }
        return filter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // Keeps names containing the constraint regardless of case: "bea" keeps "Beaches"
            // because "BEACHES" contains "BEA". A null or empty constraint returns the full list.
            if (constraint != null && constraint.length() > 0) {
                List<TypeSummary> filterList = new ArrayList<TypeSummary>();
                for (int i = 0; i < getOriginalList().size(); i++) {
                    if ((getOriginalList().get(i).getName().toUpperCase()).contains(constraint.toString().toUpperCase())) {
                        filterList.add(getOriginalList().get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = getOriginalList().size();
                results.values = getOriginalList();
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread, so the shown list changes and is redrawn there.
            getWorkingList().clear();
            getWorkingList().addAll((List<TypeSummary>) results.values);
            notifyDataSetChanged();
        }
    }

}
