package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.android.domain.PromoSource;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;

import java.util.List;

/**
 * ListView adapter over promo sources. Each row shows the logo file found in the content
 * directory, plus the source name and edition.
 */
public class PromoSourceAdapter extends BaseAdapter {

    /** Backing field for context */
    private Context context;

    /** Backing field for resource id of the list row view */
    private int listRowResourceId;

    /** Backing field for the displayed promo sources */
    private List<PromoSource> objects;

    /** Backing field for layout inflater */
    private LayoutInflater inflater;

    /**
     * Default constructor.
     *
     * @param context context
     * @param listRowResourceId resource id of the list page row layout
     * @param objects list of promo sources to display
     */
    public PromoSourceAdapter(final Context context, final int listRowResourceId, final List<PromoSource> objects) {

        this.setContext(context);
        this.setObjects(objects);
        this.setListRowResourceId(listRowResourceId);

        // The inflater is built from the context set above, so setContext must run first.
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
     * Accessor for objects attribute.
     *
     * @return current value of objects attribute
     */
    public List<PromoSource> getObjects() {
        return objects;
    }

    /**
     * Setter for objects attribute.
     *
     * @param objects new value for objects attribute
     */
    public void setObjects(List<PromoSource> objects) {
        // The caller's list is stored as given, so later changes to that list show up in getCount
        // and getItem.
        this.objects = objects;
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

    @Override
    public int getCount() {
        // The list must be non-null, because the count is read straight from it.
        return getObjects().size();
    }

    @Override
    public PromoSource getItem(int position) {
        return getObjects().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows the position rather than the promo
        // source.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        rowView = getInflater().inflate(getListRowResourceId(), null);

        PromoSource promoSource = (PromoSource) getItem(position);

        ImageView logoImage = (ImageView) rowView.findViewById(R.id.promo_source_logo_image);
        String imageFilePath = Helper.findPromoLogoImageFile(Helper.getBaseContentDirectory(getContext()), promoSource.getId(), promoSource.getSourceTypeId());

        // When no logo file is found, the image view is left as the layout defines it.
        if(imageFilePath != null) {
            logoImage.setImageURI(Uri.parse(imageFilePath));
        }

        TextView promoSourceName = (TextView) rowView.findViewById(R.id.promo_source_name);
        promoSourceName.setText(promoSource.getName());

        TextView promoSourceEdition = (TextView) rowView.findViewById(R.id.promo_source_edition);
        promoSourceEdition.setText(promoSource.getEdition());

        return rowView;
    }

}
