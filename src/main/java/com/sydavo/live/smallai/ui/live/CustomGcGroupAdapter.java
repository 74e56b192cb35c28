/*
 * Spinner adapter that shows each CGroup by its group name, using the spinner_item_hs layout for
 * both the closed view and the dropdown rows. Both paths share one helper that reuses a recycled
 * row when it is given one.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CGroup;

import java.util.List;

public class CustomGcGroupAdapter extends ArrayAdapter<CGroup> {
    public CustomGcGroupAdapter(Context context, List<CGroup> groupList) {
        super(context, R.layout.spinner_item_hs, groupList);
        setDropDownViewResource(R.layout.spinner_item_hs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, R.layout.spinner_item_hs);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, R.layout.spinner_item_hs);
    }

    /**
     * Inflates the layout only when no recycled view is passed, then sets the row's
     * spinner_item_text TextView to the group name; the layout must contain that id, or
     * findViewById returns null.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }

        // 获取 CGroup 对象
        CGroup group = getItem(position);
        // 获取要展示的内容
        String groupName = group.getGroupName();

        // 更新视图显示
        TextView textView = convertView.findViewById(R.id.spinner_item_text);
        textView.setText(groupName); // 显示 groupName

        return convertView;
    }
}
