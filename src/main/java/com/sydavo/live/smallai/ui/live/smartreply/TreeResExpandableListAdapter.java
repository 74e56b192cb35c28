/*
 * Backs an expandable list of CGroup groups, each with CAgentReply children looked up in itemMap
 * by group name, and stores a checked flag per reply id in the caller's checkedStateMap. A group
 * checkbox shows checked only when every child is checked, and toggling it sets all of that
 * group's children. Toggling a child updates the map and then the group state. Both paths end with
 * notifyDataSetChanged so all rows redraw from the map. Each group's name must map to a list in
 * itemMap, because the count, child and check helpers look it up without a null check.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CGroup;

import java.util.List;
import java.util.Map;

public class TreeResExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CGroup> groupList;
    private Map<String, List<CAgentReply>> itemMap;
    /**
     * Ids that were never set read as unchecked; writes go into the map the caller passed in.
     */
    private Map<Long, Boolean> checkedStateMap;

    public TreeResExpandableListAdapter(Context context, List<CGroup> groupList,
                                       Map<String, List<CAgentReply>> itemMap,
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are childPosition alone, so children at the same index in different groups
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CGroup groupItem = (CGroup) getGroup(groupPosition);
        String groupName = groupItem.getGroupName();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.textGroup);
        textView.setText(groupName);

        CheckBox checkBox = convertView.findViewById(R.id.checkGroup);
        // Clearing the listener before setChecked stops a reused view's old listener from firing
        // and rewriting every child of some other group.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(areAllChildrenChecked(groupPosition));
        // The lambda captures this bind's groupPosition, and it is replaced whenever the view is
        // rebound.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setAllChildrenChecked(groupPosition, isChecked);
            notifyDataSetChanged();
        });

        return convertView;
    }

    /**
     * An empty group counts as all checked, because the loop finds no unchecked child and falls
     * through to true.
     */
    private boolean areAllChildrenChecked(int groupPosition) {
        for (CAgentReply item : itemMap.get(groupList.get(groupPosition).getGroupName())) {
            if (!isChecked(item.getId())) {
                return false;
            }
        }
        return true;
    }

    private void setAllChildrenChecked(int groupPosition, boolean isChecked) {
        for (CAgentReply item : itemMap.get(groupList.get(groupPosition).getGroupName())) {
            setChecked(item.getId(), isChecked);
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CAgentReply item = (CAgentReply) getChild(groupPosition, childPosition);
        String itemName = item.getKeyWords();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.textChild);
        textView.setText(itemName);

        CheckBox checkBox = convertView.findViewById(R.id.checkChild);
        // Cleared for the same reason as the group box: rebinding a recycled child view must not
        // fire the previous item's listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isChecked(item.getId()));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setChecked(item.getId(), isChecked);
            // Checking a child marks the group only once all of its siblings are checked;
            // unchecking any child always unchecks the group.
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

    private void setGroupChecked(int groupPosition, boolean isChecked) {
        // Builds a new, detached group view whose box starts from areAllChildrenChecked, then sets
        // that box; the group row shown on screen is redrawn by the caller's notifyDataSetChanged.
        View groupView = getGroupView(groupPosition, false, null, null);
        CheckBox groupCheckBox = groupView.findViewById(R.id.checkGroup);
        groupCheckBox.setChecked(isChecked);
    }


    public boolean isChecked(Long itemId) {
        // Returns false for any id not in the map.
        return checkedStateMap.getOrDefault(itemId, false);
    }

    private void setChecked(Long itemId, boolean isChecked) {
        checkedStateMap.put(itemId, isChecked);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
