/*
 * Backs an expandable list of employee rows, each with a tick box. setItem replaces the rows,
 * rebuilds the ticked positions from each row's "selectStatus", and sets the mode: several ticks
 * are allowed once any row carries that key. Every group shows the same rows, so the ticked list
 * holds row indexes shared by all groups. Clicks on a tick update that list and redraw, and the
 * getSelects methods read names and ids back from it in the order it holds them: preset rows by
 * index, then clicks in click order.
 */
package com.example.likun.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.likun.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The people pickers' list: each group (a title) holds the employees given with setItem ("empName",
 * "empId"), each with a tick. When the rows carry "selectStatus" (those already chosen have 1), several
 * may be ticked; otherwise ticking one unticks the others.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter {
    private final String[] groupData;
    private final Context context;
    /**
     * Rows copied from the last setItem call; the ticked list stores indexes into it.
     */
    private List<JSONObject> items = new ArrayList<>();
    /**
     * Child positions currently ticked; in single mode it holds at most one.
     */
    private List<Integer> ticked = new ArrayList<>();
    private boolean multiple;

    public PinnedHeaderExpandableAdapter(String[] groupData, Context context) {
        this.groupData = groupData;
        this.context = context;
    }

    public void setItem(List<JSONObject> list) {
        items = new ArrayList<>(list);
        ticked = new ArrayList<>();
        multiple = false;
        for (int i = 0; i < items.size(); i++) {
            // optInt gives 0 for a missing key, so rows without "selectStatus" start unticked, and
            // a single row having the key is enough to switch multiple on.
            multiple |= items.get(i).has("selectStatus");
            if (items.get(i).optInt("selectStatus") == 1) {
                ticked.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /** The ticked employee's name, or null when none is ticked. */
    public String getSelects() {
        // Only the first entry is read, which in single mode is the only one.
        return ticked.isEmpty() ? null : items.get(ticked.get(0)).optString("empName");
    }

    /** The ticked employee's id, or 0. */
    public int getSelects1() {
        return ticked.isEmpty() ? 0 : items.get(ticked.get(0)).optInt("empId");
    }

    /** The names of all ticked employees. */
    public List<String> getSelects11() {
        ArrayList<String> names = new ArrayList<>();
        for (int i : ticked) {
            names.add(items.get(i).optString("empName"));
        }
        return names;
    }

    /** The ids of all ticked employees. */
    public List<Integer> getSelects22() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i : ticked) {
            ids.add(items.get(i).optInt("empId"));
        }
        return ids;
    }

    @Override
    public int getGroupCount() {
        return groupData.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is ignored, so each group returns the same row.
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pinned_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(groupData[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pinned_child, parent, false);
        }
        JSONObject item = items.get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_name)).setText(item.optString("empName"));
        CheckBox tick = (CheckBox) convertView.findViewById(R.id.child_tick);
        // Set on every bind because convertView may be a recycled row that was ticked for another
        // position.
        tick.setChecked(ticked.contains(childPosition));
        // A new listener on each bind captures this row's position and replaces the one a recycled
        // view carried.
        tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticked.contains(childPosition)) {
                    // Integer.valueOf makes this remove the value rather than the element at that
                    // index.
                    ticked.remove(Integer.valueOf(childPosition));
                } else {
                    // In single mode the previous tick is dropped, so at most one stays.
                    if (!multiple) {
                        ticked.clear();
                    }
                    ticked.add(childPosition);
                }
                // Redraws every row, so a tick cleared from another row disappears too.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
