/*
 * Feeds a RecyclerView with event details, inflating one row layout per holder and binding each
 * row through EventDetailViewHolder.bindEventDetail together with the adapter's context. The list
 * is held by reference, so the row count follows it. The entity id is stored at construction and
 * can only be reached from inside the class.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bin.android.domain.EntityEventDetail;

import java.util.List;

public class EventDetailArrayAdapter extends RecyclerView.Adapter<EventDetailViewHolder>{

	private Context context;
	private Long entityId;
	private LayoutInflater inflater;
    private int listRowResourceId;
    private List<EntityEventDetail> objects;
    
    public EventDetailArrayAdapter(Context context, int aListRowResourceId, List<EntityEventDetail> objects, Long anEntityId) {
        setContext(context);
        setListRowResourceId(aListRowResourceId);
		// The inflater comes from the same context that the rows are later bound with.
		setInflater( LayoutInflater.from( context ));
		setEntityId(anEntityId);
		setObjects(objects);
    }

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId){
        this.listRowResourceId = listRowResourceId;
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    public List<EntityEventDetail> getObjects() {
        return objects;
    }

    public void setObjects(List<EntityEventDetail> objects){
        this.objects = objects;
    }

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	private Long getEntityId() {
		return entityId;
	}

	private void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	@Override
	public EventDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = getInflater().inflate(getListRowResourceId(), parent, false);
		return new EventDetailViewHolder(v);
	}

	@Override
	public void onBindViewHolder(EventDetailViewHolder holder, int position) {
		// Each bind receives the adapter's context as well as the detail at that position.
		holder.bindEventDetail(getObjects().get(position), getContext());
	}

	@Override
	public int getItemCount() {
		return getObjects().size();
	}
}
