/*
 * Spinner adapter over a String array that draws both the closed view and the dropdown rows with
 * spinner_item_voice, writing each string into its spinner_item_text view.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydavo.live.smallai.R;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    public CustomSpinnerAdapter(Context context, String[] items) {
        // Resource 0 is passed to the base class because both view methods below are overridden
        // and inflate spinner_item_voice themselves.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, R.layout.spinner_item_voice);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, R.layout.spinner_item_voice);
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        // A recycled row is reused as it is, and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        String item = getItem(position);
        TextView textView = convertView.findViewById(R.id.spinner_item_text);
        textView.setText(item);

        return convertView;
    }
}
