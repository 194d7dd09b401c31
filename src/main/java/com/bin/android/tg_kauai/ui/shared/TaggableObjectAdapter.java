/*
 * Feeds a RecyclerView with TaggableObject rows. It keeps the full list given to the constructor
 * apart from a working list that holds what is shown. Each row is bound by
 * TaggableObjectViewHolder, which gets this adapter back so it can load logos through createBitmap
 * and hand old ones back through recycleBitmap. Those two methods share one pool of bitmaps. A
 * name filter rebuilds the working list from the full list, and notifyDataSetChanged(true)
 * restores it unfiltered.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.TaggableObject;
import com.bin.android.shared.Helper;
import com.bin.android.shared.TaggableObjectSearchCriteria;
import com.bin.android.tg_kauai.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TaggableObjectAdapter extends RecyclerView.Adapter<TaggableObjectViewHolder> {

    private final static String TAG = TaggableObjectAdapter.class.getCanonicalName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Full list as passed in, held by reference rather than copied, so the filter and resets see
     * any later changes the caller makes to it.
     */
    private List<TaggableObject> originalList;
    /**
     * List actually displayed and indexed by onBindViewHolder. It must stay a different instance
     * from originalList, because reset and publishResults clear it before refilling it from the
     * original.
     */
    private List<TaggableObject> workingList;
    /**
     * Pool of logo bitmaps that rows gave up; recycleBitmap fills it and findRecycledBitmap takes
     * out one match at a time.
     */
    private List<Bitmap> recycledBitmapList = new ArrayList<Bitmap>();
    private int listRowResourceId;
    private TaggableObjectSearchCriteria searchCriteria;
    private ValueFilter filter;

    /**
     * The working list starts as a copy of every given object, so the list shows unfiltered until
     * the filter first runs.
     */
    public TaggableObjectAdapter(Context context, int listRowResourceId, List<TaggableObject> taggableObjects, TaggableObjectSearchCriteria searchCriteria) {
        setContext(context);
        setOriginalList(taggableObjects);
        setWorkingList(new ArrayList<TaggableObject>());
        getWorkingList().addAll(taggableObjects);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(context));
        setSearchCriteria(searchCriteria);
    }

    private List<Bitmap> getRecycledBitmapList() {
        return recycledBitmapList;
    }

    /**
     * Created on first use and then reused, so every caller shares one filter instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ValueFilter();
        }
        return filter;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<TaggableObject> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<TaggableObject> objects) {
        this.originalList = objects;
    }

    public List<TaggableObject> getWorkingList() {
        return workingList;
    }

    public void setWorkingList(List<TaggableObject> workingList) {
        this.workingList = workingList;
    }

    public TaggableObjectSearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(TaggableObjectSearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int resourceId) {
        this.listRowResourceId = resourceId;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public TaggableObjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = getInflater().inflate(getListRowResourceId(), viewGroup, false);
        TaggableObjectViewHolder mh = new TaggableObjectViewHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(TaggableObjectViewHolder taggableObjectViewHolder, int i) {
        TaggableObject taggableObject = getWorkingList().get(i);
        taggableObjectViewHolder.bindTaggableObject(getContext(), this, taggableObject, getSearchCriteria());
    }

    @Override
    public int getItemCount() {
        // Reports zero rather than failing when no working list is set.
        return getWorkingList() != null ? getWorkingList().size() : 0;
    }

    /**
     * With true, the working list is refilled from the full list first, which undoes any filter;
     * with false only the current rows are redrawn.
     */
    public void notifyDataSetChanged(boolean resetWorkingList) {
        if (resetWorkingList) {
            getWorkingList().clear();
            getWorkingList().addAll(getOriginalList());
        }
        super.notifyDataSetChanged();
    }

    /**
     * The pool has no size limit and keeps each bitmap until findRecycledBitmap hands it out.
     */
    public void recycleBitmap(Bitmap bitmap) {
        getRecycledBitmapList().add(bitmap);
        Log.d(TAG, "**Bitmap** bitmap added to recycle list, list size = " + getRecycledBitmapList().size());
    }

    /**
     * Asks Helper.canUseForInBitmap about each pooled bitmap against the bounds of the image at
     * url. It takes the first match out of the pool so it is handed out only once, and returns
     * null when the pool is empty or nothing fits.
     */
    private Bitmap findRecycledBitmap(String url) {
        Bitmap recycledBitmap = null;
        boolean foundBitmap = false;

        if (getRecycledBitmapList().size() > 0) {

            // Only the image bounds are decoded, to check whether a recycled bitmap fits
            BitmapFactory.Options tempOptions = new BitmapFactory.Options();

            tempOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(url, tempOptions);

            // Removing inside the loop does not skip entries, because the loop breaks right after
            // the removal.
            for (int q = 0; q < getRecycledBitmapList().size(); q++) {
                recycledBitmap = getRecycledBitmapList().get(q);

                boolean canUseBitmap = Helper.canUseForInBitmap(recycledBitmap, tempOptions);

                if (canUseBitmap) {
                    foundBitmap = true;
                    getRecycledBitmapList().remove(q);
                    Log.d(TAG, "**Bitmap** reusing bitmap " + q + " of " + getRecycledBitmapList().size());
                    break;
                }
            }
        }

        // The flag is needed because recycledBitmap still holds the last candidate checked even
        // when none of them fitted.
        if (foundBitmap) {
            return recycledBitmap;
        }

        return null;

    }

    /**
     * Loads the image file at url, first asking the pool for a fitting bitmap, which leaves the
     * pool once found. Returns null when Helper reports no read access, when decoding yields
     * nothing, or when any exception is thrown; in that last case the stack trace is printed.
     */
    public Bitmap createBitmap(String url) {

        Log.d(TAG, "**Bitmap** createBitmap() - start");

        Bitmap newBitmap = null;

        try {
            if (Helper.checkMediaStoreAccessReadable()) {
                Bitmap recycledBitmap = findRecycledBitmap(url);

                if (recycledBitmap == null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inMutable = true;

                    Log.d(TAG, "**Bitmap** creating new bitmap, url = " + url);
                    InputStream is = new FileInputStream(url);
                    newBitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    if (newBitmap != null) {
                        Log.d(TAG, "**Bitmap** creating new bitmap, size = " + newBitmap.getByteCount());
                    } else {
                        Log.d(TAG, "**Bitmap** problems creating bitmap, url = " + url);
                    }
                } else {
                    Log.d(TAG, "**Bitmap** creating new bitmap, url = " + url);
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    options.inBitmap = recycledBitmap;

                    InputStream is = new FileInputStream(url);
                    newBitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    Log.d(TAG, "**Bitmap** reusing bitmap, size = " + newBitmap.getByteCount());
                }
            } else {
                Log.e(TAG, "Does not have proper permissions.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newBitmap;
    }

    /**
     * Returns the location saved in the default shared preferences under the key from
     * R.string.prefs_key_content_storage_location, or null when none is saved.
     */
    protected String getParmContentStorageLocation() {
        SharedPreferences customSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        String extPath = customSharedPreferences.getString(getContext().getString(R.string.prefs_key_content_storage_location), null);
        return extPath;
    }

    /**
     * Per android.widget.Filter, performFiltering runs off the UI thread and publishResults runs
     * on it.
     */
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // Matching is a substring test on upper-cased text, so case is ignored. For example,
            // "fall" becomes "FALL" and keeps "Waterfall Hike" via "WATERFALL HIKE". A null or
            // empty constraint yields the full list itself.
            if (constraint != null && constraint.length() > 0) {
                List<TaggableObject> filterList = new ArrayList<TaggableObject>();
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
            // The list is cleared and refilled rather than reassigned, so the working list stays
            // its own instance; this works even when results.values is the full list itself.
            getWorkingList().clear();
            getWorkingList().addAll((List<TaggableObject>) results.values);
            notifyDataSetChanged();
        }
    }

}
