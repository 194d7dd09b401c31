/*
 * Feeds a RecyclerView with event summaries from a list given at construction, inflating one row
 * layout per holder and passing each bind to EventViewHolder.bindEvent. The list is held by
 * reference as passed, so changes to it show once the adapter is notified.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityEventSummary;
import com.bin.android.shared.Helper;
import com.nordelor.util.tg.hours.CalendarDateTime;

import java.util.List;

public class EventArrayAdapter extends RecyclerView.Adapter<EventViewHolder> {
    private Context context;
	private LayoutInflater inflater;
    private int listRowResourceId;
    private List<EntityEventSummary> objects;
    private CalendarDateTime dateTime;
    
    public EventArrayAdapter(Context context, int aListRowResourceId, List<EntityEventSummary> objects) {
        setContext(context);
        setObjects(objects);
		
        setListRowResourceId(aListRowResourceId);
		setInflater( LayoutInflater.from( this.context ) );
		// Taken once at construction from Helper.getCurrentLocalTimeAtDestination, so it does not
		// move forward while the adapter lives.
		setDateTime( CalendarDateTime.parseDateTime( Helper.getCurrentLocalTimeAtDestination() ));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public List<EntityEventSummary> getObjects() {
        return objects;
    }

    public void setObjects(List<EntityEventSummary> objects){
        this.objects = objects;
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

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	public CalendarDateTime getDateTime() {
		return this.dateTime;
	}

	public void setDateTime(CalendarDateTime dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Not attached to parent here, because RecyclerView adds the row itself.
		View v = getInflater().inflate(getListRowResourceId(), parent, false);
		return new EventViewHolder(v);
	}

	@Override
	public void onBindViewHolder(EventViewHolder holder, int position) {
		holder.bindEvent(getObjects().get(position));
	}

	@Override
	public int getItemCount() {
		// The count follows the held list directly, so that list must be non-null.
		return getObjects().size();
	}
}
