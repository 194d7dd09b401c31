/*
 * Displays one event summary row and opens the event viewer when the row is tapped. The
 * constructor looks up the five text views once and registers the holder itself as the row's click
 * listener. bindEvent then stores the summary and fills the views, and onClick reads that stored
 * summary, so a row must be bound before it is tapped.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityEventSummary;
import com.bin.android.tg_kauai.R;

public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Backing field for view attribute */
    private TextView eventNameTextView;

    /** Backing field for view attribute */
    private TextView description1TextView;

    /** Backing field for view attribute */
    private TextView description2TextView;

    /** Backing field for view attribute */
    private TextView hoursTextView;

    /** Backing field for view attribute */
    private TextView priceSummaryTextView;

    /** Backing field for business object attribute */
    private EntityEventSummary event;

    /** Backing field for hide price attribute */
    private boolean hidePrice;

    /**
     * Default Constructor.
     *
     * @param view view
     */
    public EventViewHolder(final View view) {
        super(view);
        eventNameTextView = (TextView) view.findViewById(R.id.event_name);
        description1TextView = (TextView) view.findViewById(R.id.event_description_1);
        description2TextView = (TextView) view.findViewById(R.id.event_description_2);
        hoursTextView = (TextView) view.findViewById(R.id.event_hours);
        priceSummaryTextView = (TextView) view.findViewById(R.id.event_price_summary);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Forwards the bound summary's entity id, event id and event type id to
        // UIHelper.navigateToEventViewer, using the tapped view's Context.
        UIHelper.navigateToEventViewer(v.getContext(), event.getEntityId(), event.getId(), event.getEventTypeId());
    }

    public void bindEvent(final EntityEventSummary event) {
        this.event = event;

        eventNameTextView.setText(event.getName());
        description1TextView.setText(this.event.formatDescription1(false));
        description2TextView.setText(this.event.formatDescription2());

        // A missing hours value, a missing hours type, or the business status CLOSED_TEMP shows
        // the dash placeholder; only otherwise are the formatted hours considered.
        if (this.event.getHours() == null || this.event.getHoursType() == null || "CLOSED_TEMP".equals(this.event.getBusinessStatus())) {
            hoursTextView.setText("----");
        } else {
            // Hours exist but have not been formatted yet, so a progress text is shown instead of
            // a blank field.
            if(this.event.getFormattedHours() == null) {
                hoursTextView.setText("Updating...");
            } else {
                hoursTextView.setText(this.event.getFormattedHours());
            }
        }

        // hidePrice starts false, so by default the price summary is shown; VISIBLE is set
        // explicitly because a recycled holder may still be GONE from an earlier bind.
        if(isHidePrice()) {
            priceSummaryTextView.setVisibility(View.GONE);
        } else {
            priceSummaryTextView.setVisibility(View.VISIBLE);
            priceSummaryTextView.setText(this.event.formatPriceSummary());
        }

    }

    private boolean isHidePrice() {
        return hidePrice;
    }

    private void setHidePrice(final boolean value) {
        this.hidePrice = value;
    }

}
