/*
 * Shows entity summaries in a RecyclerView with name filtering, and keeps a pool of bitmaps that
 * row images can decode into. originalList is the caller's full list. workingList is a separate
 * copy that the rows and the item count read, and the inner filter rebuilds it from originalList.
 * Each bind passes the holder the context, this adapter and the search criteria, so holders can
 * reach createBitmap and recycleBitmap. recycleBitmap puts a bitmap into the pool. createBitmap
 * decodes into the first pooled bitmap that fits the file, or decodes a new mutable bitmap when
 * none fits.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntitySummary;
import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.EntitySearchCriteria;
import com.bin.android.shared.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display entities in the UI.
 */
public class EntityAdapter extends RecyclerView.Adapter<EntityViewHolder> {

    private int listRowResourceId;

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    /**
     * Handed unchanged to every bound holder, including when the caller supplied null.
     */
    private EntitySearchCriteria searchCriteria;
    public EntitySearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(EntitySearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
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

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private static final String TAG = TaggableObjectAdapter.class.getName();

    /**
     * Bitmaps handed back for reuse. A bitmap is removed when it is picked, so each one is given
     * out only once.
     */
    private List<Bitmap> recycledBitmapList = new ArrayList<Bitmap>();

    private List<Bitmap> getRecycledBitmapList() {
        return this.recycledBitmapList;
    }

    private List<EntitySummary> originalList;

    public List<EntitySummary> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<EntitySummary> originalList) {
        this.originalList = originalList;
    }

    private List<EntitySummary> workingList;

    public List<EntitySummary> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<EntitySummary> workingList) {
        this.workingList = workingList;
    }

    private ValueFilter filter;

    public Filter getFilter() {
        if (filter == null) {
            filter = new ValueFilter();
        }
        return filter;
    }

    public EntityAdapter(Context context, int listRowResourceId, List<EntitySummary> entities, EntitySearchCriteria searchCriteria) {
        setContext(context);
        setOriginalList(entities);
        setWorkingList(new ArrayList<EntitySummary>());
        getWorkingList().addAll(entities);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(this.context));
        setSearchCriteria(searchCriteria);
    }

    @Override
    public EntityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listRow = getInflater().inflate(getListRowResourceId(), parent, false);
        EntityViewHolder viewHolder = new EntityViewHolder(listRow);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EntityViewHolder holder, int position) {
        EntitySummary entityObject = getWorkingList().get(position);
        // Passing this adapter lets the holder use the adapter's bitmap pool.
        holder.bindEntity(getContext(), this, entityObject, getSearchCriteria());
    }

    @Override
    public int getItemCount() {
        return getWorkingList().size();
    }

    /**
     * With true, workingList is rebuilt from originalList, clearing any filter; with false, the
     * view is only refreshed.
     */
    public void notifyDataSetChanged(boolean resetToOriginal) {
        if (resetToOriginal) {
            getWorkingList().clear();
            getWorkingList().addAll(getOriginalList());
        }
        notifyDataSetChanged();
    }

    public void recycleBitmap(Bitmap bitmap) {
        getRecycledBitmapList().add(bitmap);
        Log.d(TAG, "**Bitmap** bitmap added to recycle list, list size = " + getRecycledBitmapList().size());
    }

    private Bitmap findRecycledBitmap(String bitmapFile) {
        Bitmap result = null;

        // With an empty pool the file is not read at all, and null comes back, so createBitmap
        // falls through to a fresh decode.
        if(getRecycledBitmapList().size() > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills the size fields of options without allocating pixels, so
            // Helper.canUseForInBitmap can compare each pooled bitmap cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmapFile, options);
            int i = 0;
            boolean reuse = false;
            // Stops at the first match. Example: with a pool of 3 where the first is rejected and
            // the second accepted, i stays 1, that bitmap is removed, and the log reads "reusing
            // bitmap 1 of 2" because the size is read after removal.
            while (!reuse && i < getRecycledBitmapList().size()) {
                Bitmap recycledBitmap = getRecycledBitmapList().get(i);
                reuse = Helper.canUseForInBitmap(recycledBitmap, options);
                if(reuse) {
                    result = recycledBitmap;
                    getRecycledBitmapList().remove(i);
                    Log.d(TAG, "**Bitmap** reusing bitmap " + i + " of " + getRecycledBitmapList().size());
                } else {
                    i++;
                }
            }
        }

        return result;
    }

    public Bitmap createBitmap(String bitmapFile) {
        Bitmap bitmap = null;
        Bitmap recycledBitmap = findRecycledBitmap(bitmapFile);
        if(recycledBitmap == null) {
            Log.d(TAG, "**Bitmap** creating new bitmap");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bitmap is made mutable so it can later be recycled and used as inBitmap;
            // BitmapFactory only reuses mutable bitmaps.
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile(bitmapFile, options);
        } else {
            Log.d(TAG, "**Bitmap** reusing bitmap");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes into the recycled bitmap's memory instead of allocating a new bitmap.
            options.inBitmap = recycledBitmap;
            bitmap = BitmapFactory.decodeFile(bitmapFile, options);
        }
        return bitmap;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns originalList itself. Otherwise each name is
            // matched as an upper-cased substring, so "inn" matches "Harbor Inn".
            if(constraint != null && constraint.length() > 0) {
                List<TaggableObject> filteredResults = new ArrayList<TaggableObject>();
                for(int i = 0; i < getOriginalList().size(); i++) {
                    TaggableObject nextObject = getOriginalList().get(i);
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
            // workingList is changed in place, then the whole view is refreshed.
            getWorkingList().clear();
            getWorkingList().addAll((List<EntitySummary>)results.values);
            notifyDataSetChanged();
        }
    }
}
