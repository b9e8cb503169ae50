/*
 * Shows each contact group from groupdetails as an expandable header, with the names of agents
 * linked to it through ContactGroup as its children. onCreate runs createData before building the
 * adapter, because the adapter is built from groupList and GroupCollection, which createData
 * fills. The create button opens FDO_Group_Create for a new group, and back returns to
 * FDO_menu_contact.
 */
package com.pelvevo.fdo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FDO_Group extends Activity implements View.OnClickListener {

	/**
	 * Maps each group name to its member names. LinkedHashMap keeps the groups in query order,
	 * which matches groupList.
	 */
	Map<String, List<String>> GroupCollection;
	ExpandableListView expListView;
	Button fdo_group_create;
	DatabaseHelper dhelper;
	String group_name_str;

	ExpandableListAdapter expListAdapter;
	List<String> groupList;
	List<String> childList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdo_group);
		dhelper = new DatabaseHelper(this);
		createData();
		expListView = (ExpandableListView) findViewById(R.id.listView);

		expListAdapter = new ExpandableListAdapter(this, groupList,
				GroupCollection, dhelper);
		expListView.setAdapter(expListAdapter);
		fdo_group_create = (Button) findViewById(R.id.fdo_group_create);
		fdo_group_create.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == fdo_group_create) {
			Intent home = new Intent(this, FDO_Group_Create.class);
			startActivity(home);
			finish();
		}
	}

	/**
	 * Runs one member query per group. For each GroupName row, agents are joined to ContactGroup
	 * on contactId for the GroupId looked up by that name. A group with no members still gets an
	 * entry with an empty list.
	 */
	public void createData() {
		groupList = new ArrayList<String>();
		childList = new ArrayList<String>();
		GroupCollection = new LinkedHashMap<String, List<String>>();
		String group_sql = "select GroupName from groupdetails";
		Cursor c = dhelper.ShowSqlData(this, group_sql);
		int x = c.getCount();
		if (x > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				group_name_str = c.getString(c.getColumnIndex("GroupName"));
				groupList.add(group_name_str);
				// The name passes through escapeSql, so a group name with a quote, such as Bob's,
				// stays one literal.
				String member_sql = "SELECT AGENTNAME FROM FDO_AGENT a INNER JOIN ContactGroup b ON a.id=b.contactId WHERE b.GroupId=(Select Groupid from groupdetails where groupName='"
						+ FDO_Group_Create.escapeSql(group_name_str) + "')";

				Cursor c1 = dhelper.ShowSqlData(this, member_sql);
				int x1 = c1.getCount();
				// A fresh list per group keeps each map value separate. Reusing one list would
				// give every group the same members.
				childList = new ArrayList<String>();
				if (x1 > 0) {
					c1.moveToFirst();
					while (!c1.isAfterLast()) {
						String agent_name = c1.getString(c1
								.getColumnIndex("AGENTNAME"));
						childList.add(agent_name);
						c1.moveToNext();
					}
				}

				GroupCollection.put(group_name_str, childList);
				c.moveToNext();
			}

		}
		dhelper.close();
	}

	public void btn_home_click(View v) {
		Intent home = new Intent(this, Mainmenu.class);
		startActivity(home);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent fdo_menu = new Intent(this, FDO_menu_contact.class);
		startActivity(fdo_menu);
		finish();
	}

	public void btn_back_click(View v) {
		this.onBackPressed();
	}

}
