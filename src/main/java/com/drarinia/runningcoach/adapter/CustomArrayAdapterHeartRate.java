/*
 * Binds HeartRate items to rows of list_heart_rate, reusing a recycled row when the ListView
 * passes one and filling its three text fields from the item at that position.
 */
package com.drarinia.runningcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarinia.runningcoach.R;
import com.drarinia.runningcoach.model.HeartRate;

import java.util.List;

/**
 * One row per heart-rate reading: the rate, its comment and its date.
 */
public class CustomArrayAdapterHeartRate extends ArrayAdapter<HeartRate> {

    public CustomArrayAdapterHeartRate(Context context, int resource, List<HeartRate> items) {
        // The resource id goes to ArrayAdapter only; getView below inflates list_heart_rate
        // itself.
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_heart_rate, parent, false);
        }
        // The rate is an int, so it goes through Integer.toString; TextView.setText(int) would
        // look it up as a string resource id.
        HeartRate item = getItem(position);
        ((TextView) row.findViewById(R.id.textHeartRate)).setText(Integer.toString(item.getHeartRate()));
        ((TextView) row.findViewById(R.id.textHeartRateComment)).setText(item.getComment());
        ((TextView) row.findViewById(R.id.textDateTime)).setText(item.getCreated_atString());
        return row;
    }
}
