/*
 * Settings screen that lists users of the type given in the "UserType" extra and offers deletes:
 * the selected user with their PolicyDetails rows, all PolicyDetails rows, or all users together
 * with all PolicyDetails. onCreate calls load_data, which fills the spinner with a "Select User"
 * placeholder followed by each matching USER_CODE. The spinner listener keeps the field user in
 * step with the selection, and btn_DeleteUser_click reads it.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Settings_FDO extends Activity {
	DatabaseHelper dbhelp;
	Bundle extras;
	String user;
	Cursor c = null;
	String UserType;
	List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.settings_fdo);
		dbhelp = new DatabaseHelper(this);
		extras = getIntent().getExtras();
		UserType = extras.getString("UserType");
		load_data();
	}

	private void load_data() {
		final Spinner user_spinner = (Spinner) findViewById(R.id.userspinner);
		list = new ArrayList<String>();
		list.add("Select User");
		// id is aliased as _id, but only column 1, USER_CODE, is read into the list.
		String query = "Select id as _id,USER_CODE  from Users_Details where USER_TYPE="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(UserType));
		c = dbhelp.ShowSqlData(Settings_FDO.this, query);

		if (c.moveToFirst()) {
			do {
				list.add(c.getString(1));
			} while (c.moveToNext());
		}

		// The adapter gets an array copy, so the list shown changes only when load_data runs
		// again.
		String user_names[] = list.toArray(new String[list.size()]);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, user_names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		user_spinner.setAdapter(adapter);

		user_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				user = (String) user_spinner.getSelectedItem();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		dbhelp.close();
	}

	public void btn_Delete_click(View v) {
		dbhelp.savesql(Settings_FDO.this, "Delete from PolicyDetails");
	}

	/**
	 * Clears every user and all policy details in one step; no other table is touched.
	 */
	public void btn_delete_user(View v) {
		dbhelp.savesql(Settings_FDO.this, "Delete from Users_Details");
		dbhelp.savesql(Settings_FDO.this, "Delete from PolicyDetails");
	}

	public void btn_DeleteUser_click(View v) {
		try {
			// "Select User" is the placeholder entry, not a real user.
			if (user.equals("Select User")) {
				Toast.makeText(getApplicationContext(), "Select Valid User",
						Toast.LENGTH_SHORT).show();
			} else {
				String user_literal = DatabaseUtils.sqlEscapeString(user);
				// Policy rows are matched on USERNAME and removed before the Users_Details row.
				dbhelp.savesql(Settings_FDO.this,
						" delete from PolicyDetails where  USERNAME =" + user_literal);
				dbhelp.savesql(Settings_FDO.this,
						"delete from Users_Details  where  USER_CODE =" + user_literal);
				String query = "Select id as _id,USER_CODE  from Users_Details where USER_CODE ="
						+ user_literal;
				c = dbhelp.ShowSqlData(Settings_FDO.this, query);
				if (c.moveToFirst()) {
					do {
						list.remove(Boolean.valueOf(c.equals(user)));
					} while (c.moveToNext());
				}
				// Reloads the spinner from the database so the deleted user no longer appears.
				load_data();
			}
			dbhelp.close();
		} catch (Exception e) {
			// Exceptions raised in the delete path are caught and logged here rather than ending
			// the activity.
			Log.d("Error Message", e.getMessage().toString());
		}

	}

	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back always returns to Menu_FDO and finishes this screen.
		Intent i = new Intent(Settings_FDO.this, Menu_FDO.class);
		startActivity(i);
		finish();
	}

	public void btn_back_click(View v) {
		onBackPressed();
	}
}
