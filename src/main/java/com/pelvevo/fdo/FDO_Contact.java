/*
 * Lists field agents whose name contains the search box text and opens a details screen for the
 * tapped agent. onCreate sets up the database helper and views, then calls LoadGrid once, and the
 * text watcher calls it again after each edit of the search box. LoadGrid queries FDO_AGENT and
 * fills parallel name and ID arrays by row index. It hands the names to the inner adapter, and the
 * click listener keeps the ID array, so list position i maps to ID i. Back goes to
 * FDO_menu_contact and home goes to Mainmenu, and each finishes this screen.
 */
package com.pelvevo.fdo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

public class FDO_Contact extends Activity {
	/**
	 * Created in onCreate before the first LoadGrid call; LoadGrid queries through it and closes
	 * it at the end of each load.
	 */
	DatabaseHelper dhelper;
	EditText findAgentName;
	ListView contact_name_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdo_teammenu);
		dhelper = new DatabaseHelper(this);
		findAgentName = (EditText) findViewById(R.id.find_custdname);
		contact_name_listview = (ListView) findViewById(R.id.dataGrid_fDO_Contact);
		// Both branches of the watcher reload the list, so the grid is rebuilt on every change to
		// the search text.
		findAgentName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (findAgentName.getText().toString().equals("'")) {
					findAgentName.getText().toString().replace("'", "");
					LoadGrid();
				} else {
					LoadGrid();
				}
			}
		});
		// The first load uses whatever text the box holds at creation; the same LoadGrid call
		// serves the initial fill and every later search.
		if (findAgentName.getText().toString().equals("'")) {
			findAgentName.getText().toString().replaceAll("'", "");
			LoadGrid();
		} else {
			LoadGrid();
		}
	}

	/**
	 * Rebuilds the list from FDO_AGENT for the current search text. Single quotes are stripped
	 * before the text goes into the LIKE pattern, so typing O'Neil searches for ONeil. Rows come
	 * back ordered by AGENTNAME, and index i filled from row i is the list position the click
	 * listener later uses.
	 */
	public void LoadGrid() {
		try {

			String Sql = "Select ID,AGENTNAME from FDO_AGENT where AGENTNAME like '%"
					+ findAgentName.getText().toString().replaceAll("'", "")
					+ "%' order by AGENTNAME";
			Cursor c = dhelper.ShowSqlData(this, Sql);
			int user_count = c.getCount();
			final String[] agentname_str;
			final String[] id_str;
			// The adapter and click listener are replaced when at least one agent matches;
			// otherwise the list is emptied.
			if (user_count > 0) {
				agentname_str = new String[user_count];
				id_str = new String[user_count];
				int i = 0;
				// The cursor starts before the first row, so moveToNext visits each of the
				// user_count rows once and i runs from 0 to user_count - 1.
				while (c.moveToNext()) {

					agentname_str[i] = c.getString(c
							.getColumnIndex("AGENTNAME"));
					id_str[i] = c.getString(c.getColumnIndex("ID"));
					i++;

				}
				FDO_Contact_Adapter fdo_contact_adapter = new FDO_Contact_Adapter(
						this, agentname_str);
				contact_name_listview.setAdapter(fdo_contact_adapter);
				contact_name_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent team_details = new Intent(
										FDO_Contact.this,
										FDO_team_Details.class);
								// position indexes the id_str captured by this load, so the extra
								// carries the ID of the agent shown at the tapped row.
								team_details.putExtra("ID", id_str[position]);
								startActivity(team_details);
								finish();
							}

						});

			} else {
				contact_name_listview.setAdapter(null);
			}
			dhelper.close();
		} catch (Exception e) {
			// Failures are only logged, and no message is shown to the user.
			Log.d("Error", e.getMessage().toString());
		}
	}

	/**
	 * Shows one row per agent name from the array given at construction. The position is the index
	 * into that array, and getItemId returns the position itself.
	 */
	public class FDO_Contact_Adapter extends BaseAdapter {
		Context _context;
		String[] Agent_name;

		public FDO_Contact_Adapter(FDO_Contact fdo_contact,
				String[] Agentname_str) {
			Agent_name = Agentname_str;
			_context = fdo_contact;
		}

		@Override
		public int getCount() {
			return Agent_name.length;
		}

		@Override
		public Object getItem(int position) {
			return Agent_name;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row without reusing convertView and sets its text from
			// Agent_name[position].
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.fdo_team_gridrow_new, parent,
					false);
			TextView user_text = (TextView) view
					.findViewById(R.id.contact_person_name);
			user_text.setText(Agent_name[position]);
			return view;
		}

	}

	public void btn_back_click(View v) {
		this.onBackPressed();
	}

	/**
	 * Back returns to the contact menu by starting it explicitly and finishing this screen. If
	 * starting it throws, the message appears as a long toast.
	 */
	@Override
	public void onBackPressed() {
		try {

			Intent i = new Intent(this, FDO_menu_contact.class);
			startActivity(i);
			this.finish();

		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Mainmenu in the task
		// before it is shown.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
