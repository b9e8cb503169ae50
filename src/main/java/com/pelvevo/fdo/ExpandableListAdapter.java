/*
 * Serves an expandable list from two structures: the ordered group names, and a map from each name
 * to its member names. A position indexes the list, and the name found there keys the map. Ids are
 * plain positions and hasStableIds is false, so rows are rebound by position on each refresh.
 * Header and child views are inflated only when no recycled view is given.
 */
package com.pelvevo.fdo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.util.List;
import java.util.Map;

/**
 * Group names as headers and the names of their member agents as children. Each header has an
 * Edit button that opens FDO_Group_Create for that group with IS_EDIT and GROUPNAME. The
 * DatabaseHelper is taken because FDO_Group passes it; nothing here reads the database.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	private List<String> groups;
	/**
	 * Keyed by group name. Each name in groups needs an entry here, or getChildrenCount and
	 * getChild throw NullPointerException.
	 */
	private Map<String, List<String>> groupCollections;

	public ExpandableListAdapter(Activity context, List<String> groups,
			Map<String, List<String>> groupCollections, DatabaseHelper dhelper) {
		this.context = context;
		this.groups = groups;
		this.groupCollections = groupCollections;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Two lookups: position to name, then name to member list. For example, groups ["A","B"]
		// with position 1 give the size of the list mapped to "B".
		return groupCollections.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupCollections.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only together with the group
		// position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids are positions, which shift when the lists change.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Final so the click listener below can capture it. Each bind makes a new listener holding
		// the name of the row's current group, so a recycled header never keeps an older group's
		// name.
		final String group_name = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.fdo_group_row, parent, false);
		}
		TextView group_text = (TextView) convertView.findViewById(R.id.fdo_group_name);
		group_text.setText(group_name);
		
		Button edit = (Button) convertView.findViewById(R.id.fdo_group_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the group's membership for editing, the same way FDO_Group opens a new one.
				Intent group_edit = new Intent(context, FDO_Group_Create.class);
				group_edit.putExtra("IS_EDIT", true);
				group_edit.putExtra("GROUPNAME", group_name);
				context.startActivity(group_edit);
				// Calling finish() after startActivity takes this list off the back stack, so Back
				// from the editor does not land here.
				context.finish();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.fdo_group_child_row, parent, false);
		}
		TextView child_text = (TextView) convertView.findViewById(R.id.fdo_child_name);
		child_text.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Member rows ignore taps; only a header's Edit button acts.
		return false;
	}
}
