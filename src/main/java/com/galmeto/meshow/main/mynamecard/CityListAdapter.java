/*
 * Feeds an expandable list whose groups are City entries and whose children are City lists looked
 * up in a map by the group's id. setData installs both, createView builds plain text rows, and
 * every get method resolves positions through that map. Group and child ids are just their
 * positions.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.data.City;

import java.util.ArrayList;
import java.util.HashMap;

final class CityListAdapter extends BaseExpandableListAdapter {
    /**
     * Starts empty so counts work before setData; childrenMap has no default and stays null until
     * setData.
     */
    private ArrayList groups = new ArrayList();
    private HashMap childrenMap;
    private CitySetter context;

    public CityListAdapter(CitySetter ctx) {
        this.context = ctx;
    }

    /**
     * A null group list leaves the old data untouched, while the child map is taken as given; each
     * group id must be a key in it or child lookups fail.
     */
    final void setData(ArrayList provinces, HashMap citys) {
        if (provinces == null) {
            return;
        }
        this.groups = provinces;
        this.childrenMap = citys;
    }

    /**
     * The lists are emptied in place before being dropped, so the same collection objects passed
     * to setData are emptied for their other holders too.
     */
    final void clearData() {
        if (this.groups != null) this.groups.clear();
        this.groups = null;
        if (this.childrenMap != null) this.childrenMap.clear();
        this.childrenMap = null;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public final Object getChild(int groupPosition, int childPosition) {
        // The int id is boxed for the lookup, so the map's keys must be Integer values equal to
        // the group ids.
        int groupId = ((City) groups.get(groupPosition)).getId();
        return ((ArrayList) childrenMap.get(groupId)).get(childPosition);
    }

    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public final int getChildrenCount(int groupPosition) {
        int groupId = ((City) groups.get(groupPosition)).getId();
        return ((ArrayList) childrenMap.get(groupId)).size();
    }

    private TextView createView(boolean child) {
        // Rows are a fixed 100 pixels high and fill the width.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 100);

        TextView result = new TextView(context);
        result.setTextSize(14);
        result.setTextColor(Color.BLACK);
        result.setLayoutParams(lp);
        result.setGravity(Gravity.CENTER_VERTICAL
                | Gravity.LEFT);
        // Children indent further than groups: with density 2.0 that is 80 pixels against 60, and
        // groups are also bold.
        if (child) {
            result.setPadding((int) (40 * AppConfig.density), 0, 0, 0);
        } else {
            result.setTypeface(Typeface.DEFAULT_BOLD);
            result.setPadding((int) (30 * AppConfig.density), 0, 0, 0);
        }
        return result;
    }

    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = createView(true);
        }

        City data = (City) getChild(groupPosition, childPosition);
        // The child's City is kept as the row's tag; recycled rows get a new tag and text on each
        // call.
        convertView.setTag(data);
        ((TextView) convertView).setText(data.getName());

        return convertView;
    }

    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = createView(false);
        }

        ((TextView) convertView).setText(((City) getGroup(groupPosition))
                .getName());

        return convertView;
    }
}
