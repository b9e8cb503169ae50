/*
 * Shows the same grouped policy summary as the ExpDate-based screen, but filters on the NUM4
 * column against the dtf and dtt extras. It shows only counts and amounts. onCreate reads the
 * extras and calls LoadGrid, which runs a grouped query for the list and a totals query for the
 * summary views through DatabaseHelper.ShowSqlData. Tapping a group opens a dialog with a GridView
 * that breaks that group down by the other dimension, filtered on the tapped value. Back returns
 * to whatever activity is below this one in the stack.
 */
package com.pelvevo.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.math.BigDecimal;

public class Company_and_Product_wise_Curbiz extends Activity {

	DatabaseHelper dhelper;
	/**
	 * Cursor behind the main list, managed by the activity once LoadGrid assigns it.
	 */
	Cursor c = null;
	ImageView back_btn, home_btn;
	ListView list_view_company = null;
	/**
	 * Name of the last tapped group, used as the filter in the dialog queries.
	 */
	String value;
	/**
	 * dtf and dtt are inclusive bounds compared against NUM4, and type chooses between "product"
	 * and "company" grouping.
	 */
	String type = "", dtf = "", dtt = "", head = "";

	public String monRet = "0", yearRet = "0";
	/**
	 * Filled from the extras in onCreate; no navigation path in this class sends it anywhere.
	 */
	Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.companywise_curbiz);
		dhelper = new DatabaseHelper(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("type");
			dtf = extras.getString("dtf");
			dtt = extras.getString("dtt");
			head = extras.getString("head");
			monRet = extras.getString("monRet");
			yearRet = extras.getString("yearRet");
		}

		list_view_company = (ListView) findViewById(R.id.datalist_company);
		TextView tv = (TextView) findViewById(R.id.tvheading);
		tv.setText(head);
		bundle.putString("type", type);
		bundle.putString("dtf", dtf);
		bundle.putString("dtt", dtt);
		bundle.putString("head", head);

		bundle.putString("monRet", monRet);
		bundle.putString("yearRet", yearRet);

		// Needs list_view_company looked up first, since LoadGrid sets its adapter and listener.
		LoadGrid();

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_back_click();
			}
		});

		home_btn = (ImageView) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_home_click();
			}
		});

	}

	/**
	 * Pops back to the previous activity in the stack instead of starting Calendar_View.
	 */
	public void btn_back_click() {
		super.onBackPressed();
		finish();
	}

	public void btn_home_click() {
		Intent i = new Intent(Company_and_Product_wise_Curbiz.this,
				Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Sets the labels, the policy count and the premium total, then binds the grouped list and its
	 * tap-to-drill-down dialog. Exceptions are logged.
	 */
	public void LoadGrid() {
		try {
			String Sql = "", Sqltotal = "";
			TextView tv = (TextView) findViewById(R.id.txtcompanyprod);
			TextView tvheader = (TextView) findViewById(R.id.header_title);

			TextView tv_nop = (TextView) findViewById(R.id.no_policy);

			// This layout has no collection view; Paid is still computed by the queries but never
			// shown.
			TextView tv_premium = (TextView) findViewById(R.id.total_premium);

			// matches() needs the whole string to equal "product".
			if (type.matches("product")) {

				tv.setText("PRODUCT");
				tvheader.setText("Current Biz Product Wise Details");
				// _id repeats the group value because the cursor adapter requires that column
				// name. The NUM4 bounds are inclusive and quoted as literals.
				Sql = "select POLICYTYPE as _id, POLICYTYPE , count(id) as cnt,sum(AMOUNT) as amt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid  from  PolicyDetails  where NUM4>='"
						+ escapeSql(dtf)
						+ "' and NUM4<='"
						+ escapeSql(dtt)
						+ "' group by PolicyType";

				// Totals row column order: 0 _id, 1 amt, 2 cnt, 3 Paid; only indices 1 and 2 are
				// read below.
				Sqltotal = "select sum(AMOUNT) as _id, sum(AMOUNT) as amt , count(id) as cnt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid from  PolicyDetails   where NUM4>='"
						+ escapeSql(dtf) + "' and NUM4<='" + escapeSql(dtt) + "' ";

			}
			if (type.matches("company")) {

				tv.setText("COMPANY");
				tvheader.setText("Current Biz Company Wise Details");
				// Aliasing company as POLICYTYPE keeps one column set and one row layout for both
				// groupings.
				Sql = "select company as _id, company as POLICYTYPE , count(id) as cnt,sum(AMOUNT) as amt ,count(CASE WHEN ISPAID='Y'  THEN 1 END)as Paid  from  PolicyDetails  where NUM4>='"
						+ escapeSql(dtf)
						+ "' and NUM4<='"
						+ escapeSql(dtt)
						+ "'  group by company";

				Sqltotal = "select sum(AMOUNT) as  _id,sum(AMOUNT) as amt , count(id) as cnt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid from  PolicyDetails   where NUM4>='"
						+ escapeSql(dtf) + "' and NUM4<='" + escapeSql(dtt) + "' ";

			}

			c = dhelper.ShowSqlData(Company_and_Product_wise_Curbiz.this, Sql);
			startManagingCursor(c);

			Cursor c1 = dhelper.ShowSqlData(
					Company_and_Product_wise_Curbiz.this, Sqltotal);

			int groups = c.getCount();

			// Without any group, no adapter is set and the two totals views keep their layout
			// text.
			if (groups >= 1) {
				// For example, rows of 300 and 680.25 give amt 980.25 and cnt 2.
				c1.moveToFirst();

				// sum(AMOUNT) is read as a decimal, so a sum such as 980.25 is shown as it is, like
				// the rows' amounts.
				BigDecimal premium = new BigDecimal(c1.getString(1).toString());
				int policies = Integer.parseInt(c1.getString(2).toString());

				tv_nop.setText(String.valueOf(policies));

				tv_premium.setText(String.valueOf(premium));

				// Three columns map in order to col_PolicyName, col_Counter and col_amount; Paid
				// is left out.
				String[] from = { "POLICYTYPE", "cnt", "amt" };
				SimpleCursorAdapter Adapter = new SimpleCursorAdapter(this,
						R.layout.companywise_gridrow_curbiz, c, from,
						new int[] { R.id.col_PolicyName, R.id.col_Counter,
								R.id.col_amount });

				list_view_company.setAdapter(Adapter);
				list_view_company
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								// The adapter hands back its cursor positioned on the tapped row,
								// so _id yields that group's name.
								SQLiteCursor c = (SQLiteCursor) list_view_company
										.getItemAtPosition(position);

								value = c.getString(c.getColumnIndex("_id"));
								final Dialog dialog = new Dialog(
										Company_and_Product_wise_Curbiz.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

								Context mContext = Company_and_Product_wise_Curbiz.this;
								LayoutInflater inflater = (LayoutInflater) mContext
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View layout = inflater.inflate(
										R.layout.companywise_dialog_curbiz,
										(ViewGroup) findViewById(R.id.root_header));

								// The dialog layout here holds a GridView, bound with the same row
								// layout as the main list.
								final GridView gridview = (GridView) layout
										.findViewById(R.id.dataGrid_customer_new);

								TextView tvheading = (TextView) layout
										.findViewById(R.id.tvheading_new);
								tvheading.setText(head);
								TextView tv = (TextView) layout
										.findViewById(R.id.txtcompanyprod_new);

								TextView tvheader = (TextView) layout
										.findViewById(R.id.header_title_new);

								TextView tv_nop = (TextView) layout
										.findViewById(R.id.no_policy);

								TextView tv_premium = (TextView) layout
										.findViewById(R.id.total_premium);

								String Sql = "", Sqltotal = "";
								// Swaps the dimension: a tapped company shows its products, and a
								// tapped product shows its companies.
								if (type.matches("company")) {
									tv.setText("PRODUCT");
									tvheader.setText("Current Biz Product Wise Details");
									Sql = "select POLICYTYPE as _id, POLICYTYPE , count(id) as cnt,sum(AMOUNT) as amt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid   from policydetails where NUM4 >='"
											+ escapeSql(dtf)
											+ "' and NUM4 <='"
											+ escapeSql(dtt)
											+ "'  and company='"
											+ escapeSql(value)
											+ "'  group by policytype";

									Sqltotal = "select sum(AMOUNT) as _id, sum(AMOUNT) as amt , count(id) as cnt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid from  PolicyDetails   where NUM4>='"
											+ escapeSql(dtf)
											+ "' and NUM4<='"
											+ escapeSql(dtt)
											+ "' and company='" + escapeSql(value) + "' ";

								}

								if (type.matches("product")) {
									tv.setText("COMPANY");
									tvheader.setText("Current Biz Company Wise Details");

									Sql = "select company as _id, company as POLICYTYPE , count(id) as cnt,sum(AMOUNT) as amt ,count(CASE WHEN ISPAID='Y'  THEN 1 END)as Paid  from  PolicyDetails  where NUM4>='"
											+ escapeSql(dtf)
											+ "' and NUM4<='"
											+ escapeSql(dtt)
											+ "' and policytype='"
											+ escapeSql(value)
											+ "' group by company";

									// Totals are limited to the tapped product, matching that
									// row's figures in the main list.
									Sqltotal = "select sum(AMOUNT) as  _id,sum(AMOUNT) as amt , count(id) as cnt ,count(CASE WHEN ISPAID='Y'  THEN 1 END) as Paid from  PolicyDetails   where NUM4>='"
											+ escapeSql(dtf)
											+ "' and NUM4<='"
											+ escapeSql(dtt)
											+ "' and policytype='"
											+ escapeSql(value)
											+ "' ";
								}

								Cursor c2 = dhelper.ShowSqlData(
										Company_and_Product_wise_Curbiz.this,
										Sql);
								startManagingCursor(c2);

								Cursor c1 = dhelper.ShowSqlData(
										Company_and_Product_wise_Curbiz.this,
										Sqltotal);

								int groups = c2.getCount();

								// With no rows, the dialog opens with its layout defaults.
								if (groups >= 1) {
									c1.moveToFirst();

									BigDecimal premium = new BigDecimal(c1.getString(1)
											.toString());

									int policies = Integer.parseInt(c1.getString(2)
											.toString());

									tv_nop.setText(String.valueOf(policies));

									tv_premium.setText(String.valueOf(premium));

									String[] from = { "POLICYTYPE", "cnt",
											"amt" };
									SimpleCursorAdapter Adapter = new SimpleCursorAdapter(
											Company_and_Product_wise_Curbiz.this,
											R.layout.companywise_gridrow_curbiz,
											c2, from, new int[] {
													R.id.col_PolicyName,
													R.id.col_Counter,
													R.id.col_amount });

									gridview.setAdapter(Adapter);

								}

								dialog.setContentView(layout);
								dialog.show();

							}
						});

				// Called only inside the non-empty branch, after the main list and listener are
				// set.
				dhelper.close();
			}
		} catch (Exception e) {
			Log.d("EROOR", e.getMessage().toString());
		}
	}
}
