/*
 * Feeds a two-level ExpandableListView: CGroup groups, and under each one the CTalkTemplate items
 * that itemMap holds under the group's name. Checked state lives only in checkedStateMap, keyed by
 * template id; the caller passes it in, so toggles made here show in the caller's map. A group's
 * box is not stored but is derived each time as true when all its children are checked. Checking a
 * group sets every child, and each toggle calls notifyDataSetChanged so rows redraw from the map.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import java.util.List;
import java.util.Map;

public class TreeExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CGroup> groupList;
    private Map<String, List<CTalkTemplate>> itemMap;
    /**
     * Shared with the caller; any template id missing from it counts as unchecked.
     */
    private Map<Long, Boolean> checkedStateMap;

    public TreeExpandableListAdapter(
            Context context,
            List<CGroup> groupList,
            Map<String, List<CTalkTemplate>> itemMap,
            Map<Long, Boolean> checkedStateMap) {
        this.context = context;
        this.groupList = groupList;
        this.itemMap = itemMap;
        this.checkedStateMap = checkedStateMap;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group name must be a key of itemMap; getChild and the check helpers use the same
        // lookup.
        return itemMap.get(groupList.get(groupPosition).getGroupName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return itemMap.get(groupList.get(groupPosition).getGroupName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, for groups and for children within a group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(
            int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupName = ((CGroup) getGroup(groupPosition)).getGroupName();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.group_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.textGroup);
        textView.setText(groupName);

        CheckBox cb = convertView.findViewById(R.id.checkGroup);
        // Clear the previous listener to prevent it from being called during initialization
        cb.setOnCheckedChangeListener(null);
        // The box shows the derived state; for example, children checked true, true, false gives
        // an unchecked group.
        cb.setChecked(areAllChildrenChecked(groupPosition));
        // Checking or unchecking the group writes that value to every child id, then redraws all
        // rows.
        cb.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    setAllChildrenChecked(groupPosition, isChecked);
                    notifyDataSetChanged();
                });

        return convertView;
    }

    /**
     * An empty group counts as all checked, because the loop never runs.
     */
    private boolean areAllChildrenChecked(int groupPosition) {
        for (CTalkTemplate talkTemplate :
                itemMap.get(groupList.get(groupPosition).getGroupName())) {
            if (!isChecked(talkTemplate.getId())) {
                return false;
            }
        }
        return true;
    }

    private void setAllChildrenChecked(int groupPosition, boolean isChecked) {
        for (CTalkTemplate talkTemplate :
                itemMap.get(groupList.get(groupPosition).getGroupName())) {
            setChecked(talkTemplate.getId(), isChecked);
        }
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CTalkTemplate talkTemplate = (CTalkTemplate) getChild(groupPosition, childPosition);
        String talkTitle = talkTemplate.getTalkTitle();
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.child_item, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.textChild);
        textView.setText(talkTitle);

        CheckBox checkBox = convertView.findViewById(R.id.checkChild);
        // Clear the previous listener to prevent it from being called during initialization
        checkBox.setOnCheckedChangeListener(null);
        // A recycled row may still carry a listener bound to another template, which is why it was
        // cleared before this setChecked.
        checkBox.setChecked(isChecked(talkTemplate.getId()));
        // Writes this child's state, then updates the group: a check sets the group box only when
        // every sibling is now checked, and an uncheck clears it.
        checkBox.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    setChecked(talkTemplate.getId(), isChecked);
                    if (isChecked) {
                        if (areAllChildrenChecked(groupPosition)) {
                            setGroupChecked(groupPosition, true);
                        }
                    } else {
                        setGroupChecked(groupPosition, false);
                    }
                    notifyDataSetChanged();
                });
        return convertView;
    }

    /**
     * Inflates a detached group row whose box already shows areAllChildrenChecked. setChecked
     * fires that row's listener, and with it setAllChildrenChecked, only when isChecked differs
     * from that state. The visible row is redrawn by the caller's notifyDataSetChanged.
     */
    private void setGroupChecked(int groupPosition, boolean isChecked) {
        View groupView = getGroupView(groupPosition, false, null, null);
        CheckBox checkBox = groupView.findViewById(R.id.checkGroup);
        checkBox.setChecked(isChecked);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean isChecked(Long posId) {
        // getOrDefault returns false for ids that were never toggled, so a new template starts
        // unchecked.
        return checkedStateMap.getOrDefault(posId, false);
    }

    private void setChecked(Long posId, boolean checked) {
        checkedStateMap.put(posId, checked);
    }
}
