/*
 * Shows a list of bookmarks in a RecyclerView and lets the user narrow it with a case-insensitive
 * name search. The list given to the constructor is kept as originalList. workingList holds the
 * rows actually displayed, and getItemCount and onBindViewHolder read only workingList. The inner
 * ValueFilter builds a match list from originalList on the filter's worker thread. publishResults
 * then copies that list into workingList and refreshes the view. Each row is inflated from the
 * layout id passed in and bound by a BookmarkViewHolder.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Bookmarkable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display bookmarks in the UI.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> {

    private int listRowResourceId;

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId) {
        this.listRowResourceId = listRowResourceId;
    }

    private LayoutInflater inflater;

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private ValueFilter filter;

    /**
     * Created on the first request and reused afterward, so every filter call goes through one
     * Filter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ValueFilter();
        }
        return filter;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it appear after
     * the next reset or filter.
     */
    private List<Bookmarkable> originalList;

    public List<Bookmarkable> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<Bookmarkable> originalList) {
        this.originalList = originalList;
    }

    private List<Bookmarkable> workingList;

    public List<Bookmarkable> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<Bookmarkable> workingList) {
        this.workingList = workingList;
    }

    public BookmarkAdapter(Context context, int listRowResourceId, List<Bookmarkable> bookmarks) {
        setContext(context);
        setOriginalList(bookmarks);
        // workingList is a separate ArrayList, so clearing it during filtering or reset never
        // empties originalList.
        setWorkingList(new ArrayList<Bookmarkable>());
        getWorkingList().addAll(bookmarks);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(this.context));
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View listRow = getInflater().inflate(getListRowResourceId(), parent, false);
        BookmarkViewHolder viewHolder = new BookmarkViewHolder(listRow);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        Bookmarkable bookmarkableObject = getWorkingList().get(position);
        holder.bindBoomarkableObject(getContext(), bookmarkableObject);
    }

    @Override
    public int getItemCount() {
        return getWorkingList().size();
    }

    /**
     * With true, workingList is rebuilt from originalList, which drops any active filter; with
     * false, the view is only refreshed with whatever workingList already holds.
     */
    public void notifyDataSetChanged(boolean resetToOriginal) {
        if (resetToOriginal) {
            getWorkingList().clear();
            getWorkingList().addAll(getOriginalList());
        }
        notifyDataSetChanged();
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint matches everything, and results then point at
            // originalList itself rather than at a new list.
            if(constraint != null && constraint.length() > 0) {
                List<Bookmarkable> filteredResults = new ArrayList<Bookmarkable>();
                for(int i = 0; i < getOriginalList().size(); i++) {
                    Bookmarkable nextObject = getOriginalList().get(i);
                    // Both sides are upper-cased and matched as a substring, so "bay" matches
                    // "Blue Bay" and "BAYSIDE" alike.
                    if(nextObject.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filteredResults.add(getOriginalList().get(i));
                    }
                }
                results.count = filteredResults.size();
                results.values = filteredResults;
            } else {
                results.count = getOriginalList().size();
                results.values = getOriginalList();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of workingList in place rather than swapping the reference,
            // then redraws all rows.
            getWorkingList().clear();
            getWorkingList().addAll((List<Bookmarkable>)results.values);
            notifyDataSetChanged();
        }
    }
}
