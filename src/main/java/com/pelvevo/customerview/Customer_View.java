/*
 * Lists policy rows from the PolicyDetails table and filters them as the user types in a search
 * box. LoadGrid builds a query whose shape depends on the launching intent. With no extras it
 * searches all rows. With Value "viewname" it first restricts rows to one expiry date, and with
 * "view_name" to an expiry range. It copies the cursor into Policy_list_Details objects and hands
 * them to a new CustomerView_Adapter. Row taps and the back button route on the same extras,
 * carrying month, year and date values to the details screen or back to the calendar.
 */
package com.pelvevo.customerview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.calendar.Calendar_View;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_list_Details;

import java.util.ArrayList;

public class Customer_View extends Activity {

	ListView customer_list;
	EditText edtCustname;
	/**
	 * Set only in LoadGrid. Until then it is null, and onBackPressed treats a null as a launch
	 * without extras.
	 */
	Bundle extras;
	DatabaseHelper dhelper;
	CustomerView_Adapter customerview_adapter;
	Cursor cur = null;
	TextView header_title;
	ImageView back_button, home_btn;
	/**
	 * The single date from the "dt" extra, passed on to the details screen under the same key.
	 */
	String date_str = "";
	ArrayList<Policy_list_Details> Customer_array;
	Policy_list_Details policy_list;
	/**
	 * Range bounds from the "dtf" and "dtt" extras, used in view_name mode.
	 */
	String startdate, enddate;

	/**
	 * Built by LoadGrid. If extras carry a Value other than the two known modes, it keeps its
	 * previous value, which on the first load is null.
	 */
	String Sql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.customer_view);

		dhelper = new DatabaseHelper(this);

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification posted under this id when the screen opens.
		mNotificationManager.cancel(30);

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("Customer View");

		edtCustname = (EditText) findViewById(R.id.edtcustdname);

		try {
			customer_list = (ListView) findViewById(R.id.customer_list);

			// Every edit reruns LoadGrid, so each keystroke requeries the table and builds a new
			// adapter.
			edtCustname.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Both branches reload the grid. Quote stripping that takes effect happens
					// where LoadGrid places the text into the query.
					if (edtCustname.getText().toString().equals("'")) {
						edtCustname.getText().toString().replace("'", "");
						LoadGrid();
					} else {
						LoadGrid();
					}
				}
			});

			// First load, before any typing, using whatever text the box starts with.
			if (edtCustname.getText().toString().equals("'")) {
				edtCustname.getText().toString().replaceAll("'", "");
				LoadGrid();
			} else {
				LoadGrid();
			}

		} catch (Exception e) {
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
		}

		back_button = (ImageView) findViewById(R.id.back_button);

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		home_btn = (ImageView) findViewById(R.id.home_btn);

		home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_home_click();
			}
		});

	}

	public void LoadGrid() {
		try {

			// Extras are re-read on each call, so the mode always follows the launching intent.
			extras = getIntent().getExtras();

			if (extras == null) {
				// Single quotes are removed from the search text before it goes inside each quoted
				// like pattern. Typing ab'c therefore searches for abc in code, PolicyNo, name,
				// REGNO and POLICYTYPE. Results sort by expiry date.
				Sql = "select id as _id,code,NAME,MOBILENO,EMAIL,ExpDate,PolicyNo,POLICYTYPE,COMPANY,AMOUNT,ISPAID   from  PolicyDetails where code like '%"
						+ edtCustname.getText().toString().replaceAll("'", "")
						+ "%' or PolicyNo like '%"
						+ edtCustname.getText().toString().replaceAll("'", "")
						+ "%' or name like '%"
						+ edtCustname.getText().toString().replaceAll("'", "")
						+ "%' or REGNO like '%"
						+ edtCustname.getText().toString().replaceAll("'", "")
						+ "%' or POLICYTYPE like '%"
						+ edtCustname.getText().toString().replaceAll("'", "")
						+ "%'  order by ExpDate";

			}

			if (extras != null) {
				if (extras.getString("Value").equals("viewname")) {
					date_str = extras.getString("dt");
					// The inner query keeps rows whose ExpDate equals the escaped "dt" value. The
					// outer query applies the text search and sorts by name.
					Sql = "select id as _id,code,NAME,MOBILENO,EMAIL,ExpDate,PolicyNo,POLICYTYPE,COMPANY,AMOUNT,ISPAID   from (select * from PolicyDetails where ExpDate ="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(date_str))
							+ ")  where code like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or PolicyNo like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or name like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or REGNO like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or POLICYTYPE like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "") + "%' order by Name";

					Log.e("Sql>>>", Sql);
				}

				if (extras.getString("Value").equals("view_name")) {
					startdate = extras.getString("dtf");
					enddate = extras.getString("dtt");
					// The inner query keeps rows with ExpDate between the escaped dtf and dtt
					// values, both ends included. The outer query applies the text search and
					// orders by expiry date.
					Sql = "select id as _id,code,NAME,MOBILENO,EMAIL,ExpDate,PolicyNo,POLICYTYPE,COMPANY,AMOUNT,ISPAID   from (select * from PolicyDetails where ExpDate  between "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(startdate))
							+ " and "
							+ DatabaseUtils.sqlEscapeString(String.valueOf(enddate))
							+ " order by Name) where code like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or PolicyNo like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or name like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or REGNO like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "")
							+ "%' or POLICYTYPE like '%"
							+ edtCustname.getText().toString()
							.replaceAll("'", "") + "%' order by Expdate";

					Log.e("Sql>>>", Sql);
				}
			}
			// Runs the query through the helper. The helper is closed at the end of LoadGrid.
			cur = dhelper.ShowSqlData(this, Sql);

			Log.e("cur_size", "" + cur.getCount());

			// A new list on every load. The adapter and the tap handler below both read this same
			// list.
			Customer_array = new ArrayList<Policy_list_Details>();

			if (cur != null) {
				while (cur.moveToNext()) {
					policy_list = new Policy_list_Details();

					// The _id alias from the select supplies the id that the adapter's updates and
					// the details screen key on.
					policy_list.setId(cur.getString(cur.getColumnIndex("_id")));
					policy_list.setNAME(cur.getString(cur
							.getColumnIndex("NAME")));
					policy_list.setCode(cur.getString(cur
							.getColumnIndex("code")));
					policy_list.setPOLICYTYPE(cur.getString(cur
							.getColumnIndex("POLICYTYPE")));
					policy_list.setPolicyNo(cur.getString(cur
							.getColumnIndex("PolicyNo")));
					policy_list.setExpDate(cur.getString(cur
							.getColumnIndex("ExpDate")));
					policy_list.setAMOUNT(cur.getString(cur
							.getColumnIndex("AMOUNT")));
					policy_list.setISPAID(cur.getString(cur
							.getColumnIndex("ISPAID")));

					Customer_array.add(policy_list);
				}
			}
			// Each load wraps the fresh list in a new adapter. Paid-state changes made in an
			// earlier adapter's dialog reappear because that adapter also wrote them to the table
			// this query reads.
			customerview_adapter = new CustomerView_Adapter(Customer_View.this,
					Customer_array);

			customer_list.setAdapter(customerview_adapter);
			customerview_adapter.notifyDataSetChanged();

			// Taps route on the same extras. Both calendar modes pass the id, month, year, date
			// and a details tag, and range mode also passes the bounds. Without extras only the id
			// and name_to_details are sent. Each branch finishes this screen.
			customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int p,
										long id) {

					if (extras != null) {
						if (extras.getString("Value").equals("viewname")) {
							Intent i = new Intent(getApplicationContext(),
									Customer_Details.class);
							// p indexes Customer_array, which is the same list the adapter draws
							// from, so the tapped cell and the id agree.
							i.putExtra("ID", Customer_array.get(p).getId()
									.toString());
							String monRet = extras.getString("monRet");
							String yearRet = extras.getString("yearRet");
							i.putExtra("monRet", monRet);
							i.putExtra("yearRet", yearRet);
							i.putExtra("dt", date_str);
							i.putExtra("Value", "viewname");
							i.putExtra("details", "cal_to_details");
							startActivity(i);
							finish();
						}

						if (extras.getString("Value").equals("view_name")) {
							Intent i = new Intent(getApplicationContext(),
									Customer_Details.class);
							i.putExtra("ID", Customer_array.get(p).getId()
									.toString());
							String monRet = extras.getString("monRet");
							String yearRet = extras.getString("yearRet");
							i.putExtra("monRet", monRet);
							i.putExtra("yearRet", yearRet);
							i.putExtra("dt", date_str);
							i.putExtra("Value", "view_name");
							i.putExtra("dtf", startdate);
							i.putExtra("dtt", enddate);
							i.putExtra("details", "cal_to_custwise");
							startActivity(i);
							finish();
						}
					}

					if (extras == null) {
						Intent i = new Intent(getApplicationContext(),
								Customer_Details.class);
						i.putExtra("ID", Customer_array.get(p).getId()
								.toString());
						i.putExtra("details", "name_to_details");
						startActivity(i);
						finish();
					}

				}
			});
		} catch (Exception e) {
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
		}

		// Sits outside the try block, so the helper is closed after every load, including one that
		// fails.
		dhelper.close();
	}

	/**
	 * Back returns to Calendar_View with the month, year and mode the screen came from, adding dtf
	 * and dtt in view_name mode. Without extras it goes to Menu_Agent. If extras hold neither
	 * Value, nothing happens and the screen stays. FLAG_ACTIVITY_CLEAR_TOP brings an existing
	 * instance of the target forward and removes activities above it.
	 */
	@Override
	public void onBackPressed() {

		if (extras != null) {
			String monRet = extras.getString("monRet");
			String yearRet = extras.getString("yearRet");
			String startdate = extras.getString("dtf");
			String enddate = extras.getString("dtt");
			Bundle bundle = new Bundle();
			if (extras.getString("Value").equals("viewname")) {
				Intent i = new Intent(Customer_View.this, Calendar_View.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("monRet", monRet);
				bundle.putString("yearRet", yearRet);
				bundle.putString("Value", "viewname");
				bundle.putString("CUST_VIEW", "cust_view");
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
			if (extras.getString("Value").equals("view_name")) {
				Intent i = new Intent(Customer_View.this, Calendar_View.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("monRet", monRet);
				bundle.putString("yearRet", yearRet);
				bundle.putString("dtf", startdate);
				bundle.putString("dtt", enddate);
				bundle.putString("Value", "view_name");
				bundle.putString("CUST_VIEW", "cust_view");
				i.putExtras(bundle);
				startActivity(i);
				finish();
			}
		} else {
			Intent i = new Intent(Customer_View.this, Menu_Agent.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Clears the stack back to Mainmenu and closes this screen.
	 */
	public void btn_home_click() {
		Intent i = new Intent(Customer_View.this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
