/*
 * Supplies list rows for a set of content items, each showing the item's name and a thumbnail.
 * getView inflates the row layout and takes the item from the ArrayAdapter's backing list. It then
 * asks Helper for the content file under the base directory, using the owning entity's remote id
 * and the content's remote id. When that file is found and decodes, the row shows a resized copy
 * of the image.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bin.android.domain.EntityContent;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;

import java.util.List;

public class ContentArrayAdapter extends ArrayAdapter<EntityContent> {

    /**
     * Root folder for the content file lookups, set once at construction.
     */
    private String baseContentDirectory;

    public String getBaseContentDirectory() {
        return baseContentDirectory;
    }

    public void setBaseContentDirectory(String baseContentDirectory) {
        this.baseContentDirectory = baseContentDirectory;
    }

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

    public ContentArrayAdapter(Context context, int listRowResourceId, List<EntityContent> content, String baseContentDirectory) {
        super(context, listRowResourceId, content);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(context));
        setBaseContentDirectory(baseContentDirectory);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not used.
        View content = getInflater().inflate(getListRowResourceId(), null);

        EntityContent entityContent = getItem(position);

        TextView textView = (TextView)content.findViewById(R.id.content_text);
        textView.setText(entityContent.getName());

        ImageView imageView = (ImageView)content.findViewById(R.id.content_image);
        String imageFile = Helper.findContentFile(getBaseContentDirectory(), entityContent.getEntity().getRemoteId(), entityContent.getRemoteId());
        // When no file is found or the decode returns null, the image view is left as the layout
        // inflated it.
        if(imageFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
            if(bitmap != null) {
                // Always scaled to 150 by 100 pixels with filtering, whatever the source size, so
                // the source's aspect ratio is not kept.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 100, true);
                imageView.setImageBitmap(scaledBitmap);
            }
        }

        return content;
    }
}
