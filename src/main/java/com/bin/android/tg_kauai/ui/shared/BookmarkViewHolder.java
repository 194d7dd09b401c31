/*
 * Binds one bookmark row and handles taps and long-presses on it. bindBoomarkableObject stores the
 * bookmark in a field and fills the logo and text views. onClick and the context-menu delete
 * listener later read that same field, so they act on the bookmark bound most recently. The
 * bookmark type (entity, event or promo) decides both which logo file is looked up and which
 * screen a tap opens. Event and promo bookmarks are cast to their summary classes to reach the
 * owning entity's id. Deleting only sends a broadcast carrying the bookmark's id and type; it does
 * not touch any adapter list.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.Bookmarkable;
import com.bin.android.domain.EntityEventSummary;
import com.bin.android.domain.EntityPromoBookmarkSummary;
import com.bin.android.shared.Helper;
import com.bin.android.tg_kauai.R;
import com.bin.android.tg_kauai.ui.EntityPromoViewerActivity;
import com.bin.android.tg_kauai.ui.EntityViewerActivity;

public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

    /**
     * Item id given to the single delete entry in the context menu.
     */
    public static final int CONTEXT_MENU_DELETE_ID = -1;

    private ImageView logo;
    private TextView nameTextView;
    private TextView description1TextView;
    private TextView regionTextView;
    private TextView description2TextView;

    /**
     * Replaced on each bind and null until the first bind, so clicks before binding have nothing
     * to act on.
     */
    private Bookmarkable bookmarkableObject;

    public BookmarkViewHolder(View itemView) {
        super(itemView);
        // The view lookups are done once per holder, so binding a recycled holder does not search
        // the row's hierarchy again.
        logo = (ImageView) itemView.findViewById(R.id.bookmark_logo_image);
        nameTextView = (TextView) itemView.findViewById(R.id.bookmark_name);
        description1TextView = (TextView) itemView.findViewById(R.id.bookmark_description_1);
        regionTextView = (TextView) itemView.findViewById(R.id.bookmark_region);
        description2TextView = (TextView) itemView.findViewById(R.id.bookmark_description_2);

        // Both listeners are this holder, so click and long-press events go to the bookmark
        // currently bound.
        itemView.setOnClickListener(this);
        itemView.setOnCreateContextMenuListener(this);
    }

    public void bindBoomarkableObject(Context context, Bookmarkable bookmarkableObject) {
        this.bookmarkableObject = bookmarkableObject;
        String logoImageFilename = null;
        // A bookmark whose type matches none of the three branches leaves logoImageFilename null,
        // and the logo is cleared below.
        if(Bookmarkable.BookmarkType.ENTITY.equals(this.bookmarkableObject.getBookmarkType())) {
            Long entityId = this.bookmarkableObject.getId();
            String entityTypeId = this.bookmarkableObject.getTypeId();
            logoImageFilename = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(context), entityId, entityTypeId);
        } else if(Bookmarkable.BookmarkType.EVENT.equals(this.bookmarkableObject.getBookmarkType())) {
            EntityEventSummary eventSummary = (EntityEventSummary)this.bookmarkableObject;
            Long entityId = eventSummary.getEntityId();
            String entityTypeId = eventSummary.getEventTypeId();
            Long entityEventId = eventSummary.getEventId();
            logoImageFilename = Helper.findLogoImageFileForEvent(Helper.getBaseContentDirectory(context), entityId, entityEventId, entityTypeId);
        } else if(Bookmarkable.BookmarkType.PROMO.equals(this.bookmarkableObject.getBookmarkType())) {
            // Promo bookmarks show the owning entity's logo, using the entity id and type id taken
            // from the promo summary.
            EntityPromoBookmarkSummary entityPromoSummary = (EntityPromoBookmarkSummary)this.bookmarkableObject;
            Long entityId = entityPromoSummary.getEntityId();
            String entityTypeId = entityPromoSummary.getTypeId();
            logoImageFilename = Helper.findLogoImageFileForEntity(Helper.getBaseContentDirectory(context), entityId, entityTypeId);
        }
        // The else branch matters with recycling: without it, a holder reused for a bookmark with
        // no logo file would keep the previous row's image. If decodeFile cannot decode the file
        // it returns null, and setImageBitmap then also shows nothing.
        if(logoImageFilename != null) {
            Bitmap logoImageBitmap = BitmapFactory.decodeFile(logoImageFilename);
            this.logo.setImageBitmap(logoImageBitmap);
        } else {
            this.logo.setImageDrawable(null);
        }

        this.nameTextView.setText(this.bookmarkableObject.getName());
        this.description1TextView.setText(this.bookmarkableObject.formatDescription1(true));
        this.regionTextView.setText(this.bookmarkableObject.formatRegion());
        this.description2TextView.setText(this.bookmarkableObject.formatDescription2());
    }

    @Override
    public void onClick(View v) {
        // Each type opens a different screen, and a type matching none of the branches makes the
        // tap do nothing.
        if(Bookmarkable.BookmarkType.ENTITY.equals(this.bookmarkableObject.getBookmarkType())) {
            Long entityId = this.bookmarkableObject.getId();
            navigateToEntityViewer(v.getContext(), entityId);
        } else if (Bookmarkable.BookmarkType.EVENT.equals(this.bookmarkableObject.getBookmarkType())) {
            EntityEventSummary eventSummary = (EntityEventSummary)this.bookmarkableObject;
            Long entityId = eventSummary.getEntityId();
            Long eventId = eventSummary.getId();
            String eventTypeId = eventSummary.getEventTypeId();
            // Event taps go through UIHelper with the entity id, event id and event type id.
            UIHelper.navigateToEventViewer(v.getContext(), entityId, eventId, eventTypeId);
        } else if (Bookmarkable.BookmarkType.PROMO.equals(this.bookmarkableObject.getBookmarkType())) {
            EntityPromoBookmarkSummary entityPromoSummary = (EntityPromoBookmarkSummary)this.bookmarkableObject;
            Long entityId = entityPromoSummary.getEntityId();
            Long promoId = entityPromoSummary.getId();
            navigateToPromoViewer(v.getContext(), entityId, promoId);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds a header and one delete entry. The click listener is attached to that item
        // directly, so the holder handles it itself.
        menu.setHeaderTitle(R.string.bookmark_ctx_menu_header);
        MenuItem deleteItem = menu.add(Menu.NONE, CONTEXT_MENU_DELETE_ID, Menu.NONE, R.string.bookmark_ctx_menu_option_delete);
        deleteItem.setOnMenuItemClickListener(this.onMenuItemClickListener);
    }

    private final MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The bookmark type is put as the enum value and travels as a Serializable extra.
            // Returning true marks the menu click as handled.
            Intent delBookMarkIntent = new Intent("com.bin.android.tg_kauai.DELETE_BOOKMARK");
            delBookMarkIntent.putExtra("bookmarkId", bookmarkableObject.getId());
            delBookMarkIntent.putExtra("bookmarkType", bookmarkableObject.getBookmarkType());
            itemView.getContext().sendBroadcast(delBookMarkIntent);
            return true;
        }
    };

    private void navigateToEntityViewer(Context context, Long entityId) {
        // Starts the screen from the clicked view's context, passing the id under the "entityId"
        // extra.
        Intent entityViewerIntent = new Intent().setClass(context, EntityViewerActivity.class);
        entityViewerIntent.putExtra("entityId", entityId);
        context.startActivity(entityViewerIntent);
    }

    private void navigateToPromoViewer(Context context, Long entityId, Long promoId) {
        // Passes both the owning entity id and the promo id, under "entityId" and "entityPromoId".
        Intent promoViewerIntent = new Intent().setClass(context, EntityPromoViewerActivity.class);
        promoViewerIntent.putExtra("entityId", entityId);
        promoViewerIntent.putExtra("entityPromoId", promoId);
        context.startActivity(promoViewerIntent);
    }
}
