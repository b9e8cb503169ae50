/*
 * Creates a contact group or edits the members of an existing one; the IS_EDIT extra picks the
 * mode. onCreate loads all agents and the group's current members, builds one Group_Create_model
 * per agent with its checkbox preset, and passes the models with the checked count to
 * Group_Create_Adapter. onClick validates the name and the selection, writes Groupdetails and
 * ContactGroup rows from the adapter's model list, and returns to FDO_Group. escapeSql is shared
 * with FDO_Group for quoting names in SQL.
 */
package com.pelvevo.fdo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Group_Create_model;

import java.util.ArrayList;

public class FDO_Group_Create extends Activity implements View.OnClickListener {

	TextView group_name;
	String group_name_str, Sql;
	Button save_group_contact;
	ListView group_contact_gv;
	AlertDialog.Builder builder;
	/**
	 * Set from the IS_EDIT extra. When true, the name field is locked to GROUPNAME and save
	 * replaces the memberships instead of creating a group.
	 */
	boolean is_edit_flag = false;
	Bundle get_extras;
	Group_Create_model contact;
	DatabaseHelper dhelper;
	Group_Create_Adapter dataAdapter = null;
	/**
	 * Number of agents preset as members. It starts at zero and only onCreate increments it.
	 */
	int checked_count;
	ArrayList<Group_Create_model> group_contact = new ArrayList<Group_Create_model>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdo_group_contact);
		dhelper = new DatabaseHelper(this);
		get_extras = getIntent().getExtras();
		// Without extras the screen is in create mode and group_name_str stays null.
		if (get_extras != null) {
			is_edit_flag = get_extras.getBoolean("IS_EDIT");
			group_name_str = get_extras.getString("GROUPNAME");
		}
		group_name = (TextView) findViewById(R.id.group_name);
		if (is_edit_flag) {
			group_name.setEnabled(false);
			group_name.setText(group_name_str);
		}
		builder = new AlertDialog.Builder(this);
		Sql = "Select ID,AGENTNAME from FDO_AGENT order by AGENTNAME";
		// In create mode group_name_str is null, so escapeSql returns null and concatenation
		// inserts the text null. Members are then looked up for a group of that name.
		String member_Sql = "select ContactId  from ContactGroup where GroupId=(select GroupId from Groupdetails where GroupName='"
				+ escapeSql(group_name_str) + "')";

		Cursor member_cursor = dhelper.ShowSqlData(this, member_Sql);
		Cursor agent_cursor = dhelper.ShowSqlData(this, Sql);
		group_contact_gv = (ListView) findViewById(R.id.group_contact);

		int agent_count = agent_cursor.getCount();
		int member_count = member_cursor.getCount();
		boolean check_box_val = false;
		if (agent_count > 0) {
			agent_cursor.moveToFirst();
			// For each agent, the group's member IDs are scanned. A match checks the row and adds
			// one to checked_count.
			if (member_count > 0) {
				while (!agent_cursor.isAfterLast()) {
					String contact_str = agent_cursor.getString(agent_cursor
							.getColumnIndex("AGENTNAME"));
					int photo_id = R.drawable.icon_contact;
					// IDs are read as strings and parsed, so a non-numeric ID throws
					// NumberFormatException here.
					int contact_id = Integer.parseInt(agent_cursor
							.getString(agent_cursor.getColumnIndex("ID")));
					// The member cursor is rewound for each agent, so every agent is compared
					// against every member ID.
					member_cursor.moveToFirst();
					while (!member_cursor.isAfterLast()) {

						int group_contact_id = Integer.parseInt(member_cursor
								.getString(member_cursor
										.getColumnIndex("ContactId")));
						Log.d("group_contact_id", "" + group_contact_id);
						Log.d("contact_id", "" + contact_id);
						// On a match the scan stops with check_box_val true. If the inner loop
						// runs out instead, the last comparison has left it false.
						if (group_contact_id == contact_id) {

							check_box_val = true;
							checked_count++;
							break;
						} else {
							check_box_val = false;
						}
						member_cursor.moveToNext();
					}
					// The cursor moves on before the model is built, but the row's values are
					// already in locals, so the model still describes this agent.
					agent_cursor.moveToNext();
					contact = new Group_Create_model(contact_id, photo_id,
							contact_str, check_box_val);
					group_contact.add(contact);
				}
			} else {
				// With no members, every agent starts unchecked and checked_count stays zero.
				while (!agent_cursor.isAfterLast()) {
					String contact_str = agent_cursor.getString(agent_cursor
							.getColumnIndex("AGENTNAME"));
					int photo_id = R.drawable.icon_contact;
					int contact_id = Integer.parseInt(agent_cursor
							.getString(agent_cursor.getColumnIndex("ID")));
					check_box_val = false;
					agent_cursor.moveToNext();
					contact = new Group_Create_model(contact_id, photo_id,
							contact_str, check_box_val);
					group_contact.add(contact);
				}
			}
			dhelper.close();
		}

		// checked_count seeds the adapter's selection count, so the 20-contact limit and the "at
		// least one" check start from the saved membership.
		dataAdapter = new Group_Create_Adapter(this,
				R.layout.fdo_group_contact_gridrow, group_contact,
				checked_count);

		group_contact_gv.setAdapter(dataAdapter);
		save_group_contact = (Button) findViewById(R.id.save_group_contact);
		save_group_contact.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The name is read again from the field and the selection count comes from the adapter's
		// cnt. A query for an existing group with the same name then feeds the create or edit
		// branch.
		if (v == save_group_contact) {
			group_name_str = group_name.getText().toString();
			int count_value = dataAdapter.cnt;
			if (group_name_str.isEmpty()) {
				builder.setMessage("Please Enter Group Name");
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.cancel();

							}
						});
				builder.show();

			} else {
				Sql = "select GroupName from groupdetails where GroupName='"
						+ escapeSql(group_name_str) + "'";
				Cursor c = dhelper.ShowSqlData(this, Sql);
				int x = c.getCount();
				// In create mode any existing row with this name blocks the save. In edit mode
				// that row is expected, and x is not checked.
				if (is_edit_flag == false) {

					if (x >= 1) {
						builder.setMessage("Group Name is in Use");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();

									}
								});
						builder.show();
					} else {

						ArrayList<Group_Create_model> group_contact = dataAdapter.groupcontact;
						// A cnt of zero means no contact is ticked, so nothing is written.
						if (count_value != 0) {
							String group_details = "Insert into Groupdetails (GroupName) values ('"
									+ escapeSql(group_name_str) + "');";
							// The group row is inserted before the memberships, because each
							// membership insert looks up GroupId by this name.
							dhelper.savesql(this, group_details);

							for (int i = 0; i < group_contact.size(); i++) {
								Group_Create_model contact = group_contact
										.get(i);
								// Only models the adapter marked as selected get a membership row.
								if (contact.getSelected()) {
									String contactGroup = "Insert into ContactGroup (GroupId,ContactId) values ((select GroupId from Groupdetails where GroupName='"
											+ escapeSql(group_name_str)
											+ "'),'"
											+ contact.getId() + "');";
									Log.d("contactGroup", contactGroup);
									dhelper.savesql(this, contactGroup);
								}
							}
							Intent fdo_menu = new Intent(this, FDO_Group.class);
							startActivity(fdo_menu);
							finish();
						} else {
							builder.setMessage("Please Select Atleast One Contact");
							builder.setNegativeButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.cancel();

										}
									});
							builder.show();
						}

					}
				} else {

					ArrayList<Group_Create_model> group_contact = dataAdapter.groupcontact;
					if (count_value != 0) {
						// Edit replaces the whole membership. All rows for the group are deleted,
						// then one row is inserted per ticked contact, so unticked contacts drop
						// out.
						String delete_contact = "delete from ContactGroup where GroupId=(select GroupId from Groupdetails where GroupName='"
								+ escapeSql(group_name_str) + "')";
						dhelper.savesql(this, delete_contact);
						for (int i = 0; i < group_contact.size(); i++) {
							Group_Create_model contact = group_contact.get(i);
							if (contact.getSelected()) {
								String contactGroup = "Insert into ContactGroup (GroupId,ContactId) values ((select GroupId from Groupdetails where GroupName='"
										+ escapeSql(group_name_str)
										+ "'),'"
										+ contact.getId() + "');";
								dhelper.savesql(this, contactGroup);
								Log.d("delete_contact", delete_contact);
								Log.d("contactGroup", contactGroup);

							}
						}
						Intent fdo_menu = new Intent(this, FDO_Group.class);
						startActivity(fdo_menu);
						finish();
					} else {
						builder.setMessage("Please Select Atleast One Contact");
						builder.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.cancel();

									}
								});
						builder.show();
					}

				}
			}

		}
	}

	public void btn_home_click(View v) {
		Intent home = new Intent(this, Mainmenu.class);
		startActivity(home);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent fdo_menu = new Intent(this, FDO_Group.class);
		startActivity(fdo_menu);
		finish();
	}

	public void btn_back_click(View v) {
		this.onBackPressed();
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	static String escapeSql(String value) {
		// Example: Bob's becomes Bob''s, and null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

}
