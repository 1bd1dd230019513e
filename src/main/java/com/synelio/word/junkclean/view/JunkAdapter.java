/*
 * Feeds PinnedHeaderExpandableListView from JunkGroup objects. Group rows show name, size and a
 * check box, and child rows show icon, name, size and a check box. A click writes straight into
 * JunkItem.checked, the same objects LeritasService.startClean later reads. onSelectionChanged
 * then redraws every row and tells the JunkCleanListener. setGroups replaces the data, and release
 * drops the listener.
 */
package com.synelio.word.junkclean.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.R;
import com.synelio.word.junkclean.JunkCleanListener;
import com.synelio.word.junkclean.data.JunkItem;
import com.synelio.word.modules.storage.ScanDetialJunkActivity.JunkGroup;

import java.util.List;

/**
 * Junk groups with their size and a check box, each opening to its items with a check box.
 */
public class JunkAdapter extends BaseExpandableListAdapter {
    public Activity activity;
    public List<JunkGroup> groups;
    public PinnedHeaderExpandableListView listView;
    public JunkCleanListener listener;

    public JunkAdapter(Activity activity, List<JunkGroup> groups, PinnedHeaderExpandableListView listView) {
        this.activity = activity;
        this.groups = groups;
        this.listView = listView;
    }

    public void setListener(JunkCleanListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list as given and redraws at once.
     */
    public void setGroups(List<JunkGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void release() {
        // Once the listener is dropped, later clicks still change checked flags but no longer call
        // back.
        listener = null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public JunkGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public JunkItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds() returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Everything below rebinds
            // the row, recycled or not.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_junk_group, parent, false);
        }
        // The size shows "..." until the group is scanned or expanded, and the formatted total
        // after that.
        final JunkGroup group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.junk_group_name)).setText(group.name);
        ((TextView) convertView.findViewById(R.id.junk_group_size)).setText(
                group.scanned || group.expanded ? SizeFormatter.formatSize(group.totalSize) : "...");
        CheckBox check = (CheckBox) convertView.findViewById(R.id.junk_group_check);
        // An empty group always shows unchecked.
        check.setChecked(!group.items.isEmpty() && group.isAllSelected());
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // above does not fire it. It is set again on every bind, so a recycled row acts on the
        // group it now shows.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state is applied to
                // every item in the group.
                boolean checked = ((CheckBox) v).isChecked();
                for (JunkItem item : group.items) {
                    item.setChecked(checked);
                }
                onSelectionChanged(group);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_junk_child, parent, false);
        }
        final JunkGroup group = groups.get(groupPosition);
        final JunkItem item = group.items.get(childPosition);
        ((ImageView) convertView.findViewById(R.id.junk_child_icon)).setImageDrawable(item.getIcon());
        ((TextView) convertView.findViewById(R.id.junk_child_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.junk_child_size)).setText(SizeFormatter.formatSize(item.getSize()));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.junk_child_check);
        check.setChecked(item.isChecked());
        // Like the group box, this is rebound on every bind and ignores the programmatic
        // setChecked above.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(((CheckBox) v).isChecked());
                onSelectionChanged(group);
            }
        });
        return convertView;
    }

    public void onSelectionChanged(JunkGroup group) {
        group.isAllSelected();
        group.isNoneSelected();
        // Redraws all rows so the group box follows a child change and child boxes follow a group
        // change. The listener is always told the total size changed.
        notifyDataSetChanged();
        if (listener != null) {
            listener.updateSelectedSize(true);
        }
    }
}
