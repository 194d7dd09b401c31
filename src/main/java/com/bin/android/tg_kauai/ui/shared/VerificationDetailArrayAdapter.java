/*
 * Shows EntityVerificationDetail items in an ArrayAdapter list, each row giving the verify type id
 * and whether that detail is verified.
 */
package com.bin.android.tg_kauai.ui.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bin.android.domain.EntityVerificationDetail;
import com.bin.android.tg_kauai.R;

import java.util.List;

public class VerificationDetailArrayAdapter extends ArrayAdapter<EntityVerificationDetail> {

    private LayoutInflater inflater;
    private int listRowResourceId;

    public VerificationDetailArrayAdapter(Context context, int listRowResourceId, List<EntityVerificationDetail> entityVerificationDetailList) {
        super(context, listRowResourceId, entityVerificationDetailList);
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
        // Each call inflates a fresh row with no parent and fills it from the item at position.
        View row = getInflater().inflate(getListRowResourceId(), null);
        EntityVerificationDetail entityVerificationDetail = getItem(position);
        TextView detailTypeView = (TextView) row.findViewById(R.id.detail_type);
        detailTypeView.setText(entityVerificationDetail.getVerifyTypeId());

        TextView detailVerifiedView = (TextView) row.findViewById(R.id.detail_verified);
        // isVerified can be null. Checking for null before unboxing avoids a NullPointerException,
        // and null reads as "Not Verified", the same as false.
        detailVerifiedView.setText(entityVerificationDetail.isVerified() != null && entityVerificationDetail.isVerified() ? "Verified" : "Not Verified");

        return row;
    }
}
