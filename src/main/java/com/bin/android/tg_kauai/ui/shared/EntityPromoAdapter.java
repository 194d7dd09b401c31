/*
 * Feeds a RecyclerView with promo summaries, keeping the full list apart from a filtered working
 * list that rows are bound from. The constructor copies the original list into a new working list.
 * The filter rebuilds the working list from the original on each query, and
 * notifyDataSetChanged(true) restores it unfiltered. The adapter also keeps a pool of bitmaps that
 * its view holders hand back when a row's logo changes, and createBitmap first looks in that pool
 * for one the new logo can be decoded into before it decodes a fresh one.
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

import com.bin.android.domain.EntityPromoSummary;
import com.bin.android.shared.Helper;

import java.util.ArrayList;
import java.util.List;

public class EntityPromoAdapter extends RecyclerView.Adapter<EntityPromoViewHolder> {

	private static final String TAG = TaggableObjectAdapter.class.getName();

    private Context context;
	private LayoutInflater inflater;
	private ValueFilter filter;
    private int listRowResourceId;
    /**
     * Full, unfiltered list as passed in; the code here never adds to it or clears it, and only
     * reads it when filtering or refreshing.
     */
    private List<EntityPromoSummary> originalList;
    /**
     * Rows that are shown and counted. It is a separate list, so clearing it during filtering
     * never empties the original.
     */
    private List<EntityPromoSummary> workingList;
    /**
     * Pool of bitmaps released by rows, waiting to be reused as decode targets; an entry leaves
     * the pool when findRecycledBitmap picks it.
     */
    private List<Bitmap> recycledBitmapList = new ArrayList<Bitmap>();

    public EntityPromoAdapter(Context context, int aListRowResourceId,
                              List<EntityPromoSummary> aOriginalList) {
        setContext(context);
        setOriginalList(aOriginalList);
        // A new list is made rather than sharing the passed one because publishResults clears the
        // working list, which would otherwise wipe the original too.
        setWorkingList(new ArrayList<EntityPromoSummary>());
        getWorkingList().addAll(aOriginalList);

        setListRowResourceId(aListRowResourceId);
		setInflater( LayoutInflater.from( this.context ) );
    }

	private List<Bitmap> getRecycledBitmapList() {
		return this.recycledBitmapList;
	}

    public Context getContext() {
        return this.context;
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
        return this.inflater;
    }

    public void setInflater(LayoutInflater inflater){
        this.inflater = inflater;
    }

    /**
     * Created on the first call and kept, so every later caller gets the same filter instance.
     */
    public Filter getFilter() {
		if (this.filter == null){
			this.filter = new ValueFilter();
		}
		return this.filter;
	}

    public List<EntityPromoSummary> getOriginalList() {
        return this.originalList;
    }

    public void setOriginalList(List<EntityPromoSummary> originalList){
        this.originalList = originalList;
    }

    public List<EntityPromoSummary> getWorkingList() {
        return this.workingList;
    }

    public void setWorkingList(List<EntityPromoSummary> workingList){
        this.workingList = workingList;
    }

    @Override
    public EntityPromoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because the RecyclerView attaches row views itself; parent is
        // passed so the row's layout params are resolved against it.
        View v = getInflater().inflate(getListRowResourceId(), parent, false);
        EntityPromoViewHolder rowViewHolder = new EntityPromoViewHolder(v);
        return rowViewHolder;
    }

    @Override
    public void onBindViewHolder(EntityPromoViewHolder holder, int position) {
        EntityPromoSummary entityPromoSummary = getWorkingList().get(position);
        holder.bindEntityPromo( getContext(), this, entityPromoSummary);
    }

    @Override
    public int getItemCount() { return getWorkingList().size(); }

	/**
	 * With refresh true, the working list is rebuilt from the original, which drops any filter
	 * that was applied; with false, the current rows are only redrawn. A null original leaves the
	 * working list empty.
	 */
	public void notifyDataSetChanged(boolean refresh) {
		if (refresh){
			getWorkingList().clear();

			if (getOriginalList() != null) {
				getWorkingList().addAll(getOriginalList());
			}
		}

		notifyDataSetChanged();
	}

    public void recycleBitmap(Bitmap bitmap){
		getRecycledBitmapList().add(bitmap);
		Log.d(TAG, "**Bitmap** bitmap added to recycle list, list size = " + getRecycledBitmapList().size());
	}

	/**
	 * Returns null when the pool is empty or no pooled bitmap passes Helper.canUseForInBitmap for
	 * this file. Otherwise it returns the first bitmap that passes, removed from the pool so no
	 * two rows are handed it.
	 */
	private Bitmap findRecycledBitmap(String logoImageFile) {
		Bitmap p_bitmap = null;

		if (getRecycledBitmapList().size() > 0) {
			// decode only the bounds to find a recycled bitmap the new image fits into
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(logoImageFile, bitmapOptions);

			// The first match wins, and the break right after remove stops the loop before the
			// shifted indices matter.
			for (int i = 0; i < getRecycledBitmapList().size(); i++) {
				if (Helper.canUseForInBitmap((Bitmap)getRecycledBitmapList().get(i), bitmapOptions)) {
					p_bitmap = getRecycledBitmapList().get(i);
					getRecycledBitmapList().remove(i);

					Log.d(TAG, "**Bitmap** reusing bitmap " + i + " of " + getRecycledBitmapList().size());
					break;
				}
			}
		}

		return p_bitmap;
	}

	/**
	 * Decodes the file into a pooled bitmap via inBitmap when one fits, and into a newly allocated
	 * bitmap otherwise.
	 */
	public Bitmap createBitmap(String logoImageFile) {
		Bitmap p_bitmap = findRecycledBitmap(logoImageFile);

		if (p_bitmap == null){
			Log.d(TAG, "**Bitmap** creating new bitmap");
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Fresh bitmaps are made mutable because Android only decodes into a mutable bitmap
			// through inBitmap, so this one can join the pool later.
			bitmapOptions.inMutable = true;
			p_bitmap = BitmapFactory.decodeFile(logoImageFile, bitmapOptions);
		}else{
			Log.d(TAG, "**Bitmap** reusing bitmap");
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Decoding into the pooled bitmap reuses its memory instead of allocating new pixels.
			bitmapOptions.inBitmap = p_bitmap;
			p_bitmap = BitmapFactory.decodeFile(logoImageFile, bitmapOptions);
		}

		return p_bitmap;
	}

    private class ValueFilter extends Filter {
        /**
         * Runs off the main thread, per the Filter contract. A non-empty query keeps items whose
         * short description or entity name contains it, ignoring case: "surf" matches "Kauai Surf
         * School" because both sides are upper-cased and "SURF" is found. A null or empty query
         * returns the original list object itself.
         */
        @Override
        protected FilterResults performFiltering(CharSequence anAttribute) {

            FilterResults fr = new FilterResults();
            if(anAttribute != null && anAttribute.length() > 0){

                List<EntityPromoSummary> fList = new ArrayList();

                for(int i=0; i<getOriginalList().size(); i++){
                    if(	 getOriginalList().get(i).getShortDescription().toUpperCase().contains(anAttribute.toString().toUpperCase())
                            ||	 getOriginalList().get(i).getEntityName().toUpperCase().contains(anAttribute.toString().toUpperCase())){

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

            if(results != null && results.values != null){
                getWorkingList().addAll((List<EntityPromoSummary>)results.values);
            }

            notifyDataSetChanged();
        }
    }

}
