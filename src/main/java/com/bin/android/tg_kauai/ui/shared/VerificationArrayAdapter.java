/*
 * Shows EntityVerification items in an ArrayAdapter list. Each item gets its own inflated row with
 * the entity name, remote verification id, status id and city.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bin.android.domain.EntityVerification;
import com.bin.android.tg_kauai.R;

import java.util.List;

public class VerificationArrayAdapter extends ArrayAdapter<EntityVerification> {

    private LayoutInflater inflater;
    private int listRowResourceId;

    public VerificationArrayAdapter(Context context, int listRowResourceId, List<EntityVerification> entityVerificationList) {
        super(context, listRowResourceId, entityVerificationList);
        setListRowResourceId(listRowResourceId);
        setInflater(LayoutInflater.from(context));
    }

    public int getListRowResourceId() {
        return listRowResourceId;
    }

    public void setListRowResourceId(int listRowResourceId) {
        this.listRowResourceId = listRowResourceId;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, with no parent, and then filled from the item at
        // position.
        View row = getInflater().inflate(getListRowResourceId(), null);
        EntityVerification entityVerification = getItem(position);
        TextView entityNameView = (TextView) row.findViewById(R.id.entity_name);
        entityNameView.setText(entityVerification.getEntityName());

        TextView verificationIdView = (TextView) row.findViewById(R.id.verification_id);
        // getRemoteId must be non-null here, since toString() is called on it.
        verificationIdView.setText(entityVerification.getRemoteId().toString());

        TextView statusIdView = (TextView) row.findViewById(R.id.status_id);
        statusIdView.setText(entityVerification.getStatusId());

        TextView verificationCityView = (TextView) row.findViewById(R.id.city_text);
        verificationCityView.setText(entityVerification.getCity());

        return row;
    }
}
