/*
 * Shows policy rows from the PolicyDetails table in a searchable list, filtered by the text in the
 * name box and, when the activity was started with extras, by the NUM4 column. onCreate attaches a
 * TextWatcher, so every edit reruns LoadGrid. LoadGrid rebuilds the SQL, copies the cursor into
 * Policy_list_Details objects, and installs a fresh adapter and row-click listener. The extras
 * bundle, reread on each LoadGrid, picks a mode from its "Value" string: "viewname" uses one dt,
 * and "view_name" uses a dtf–dtt range. onBackPressed and row clicks pass the same keys on to
 * Calendar_View_Curbiz or Customer_Details_Curbiz.
 */
package com.pelvevo.customerview;

import android.app.Activity;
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
import com.pelvevo.calendar.Calendar_View_Curbiz;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_list_Details;

import java.util.ArrayList;

public class Customer_View_Curbiz extends Activity{
	DatabaseHelper dhelper;
	CustomerView_Adapter_Curbiz customerview_currentbiz_adapter;
	Cursor c=null;
	ListView customer_list=null;
	ImageView back_button,home_btn;
	TextView header_title;
	EditText edtCustname;
	/**
	 * dt stays "" unless the "viewname" branch of LoadGrid sets it, yet row clicks pass it on in
	 * both modes.
	 */
	String Sql,spnameid,dt="";
	/**
	 * Filled by LoadGrid from the launching intent; null means the screen was opened without
	 * extras and routes back and clicks through the menu paths.
	 */
	Bundle extras;
	/**
	 * Set only by the "view_name" branch of LoadGrid and later forwarded by row clicks.
	 */
	String startdate, enddate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_view);
		// One helper serves every LoadGrid call, and LoadGrid closes it after each query.
		dhelper=new DatabaseHelper(Customer_View_Curbiz.this);

		header_title=(TextView)findViewById(R.id.header_title);
		header_title.setText("CustomerView Current Biz");

		edtCustname=(EditText)findViewById(R.id.edtcustdname);
		try{
			customer_list=(ListView)findViewById(R.id.customer_list);
			edtCustname.addTextChangedListener(new TextWatcher() 
			{
				public void afterTextChanged(Editable arg0) {
					// Both branches reload, so the list refreshes on every keystroke; LoadGrid
					// itself strips apostrophes from the search text.
					if (edtCustname.getText().toString().equals("'")) {
						edtCustname.getText().toString().replace("'","");
						LoadGrid();
					} else {
						LoadGrid();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				}
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				}
				});
			// Initial load with empty text, which turns every pattern into '%%' and matches any
			// non-null column value.
			if(edtCustname.getText().toString().equals("'"))
			{
				edtCustname.getText().toString().replaceAll("'", "");
				LoadGrid();
			}
			else
				
			{LoadGrid();
			}
		}catch(Exception e){
			// Setup failures are only logged, and the back and home buttons below are still wired.
			Log.d("Error", e.getMessage().toString()); 
			 }
		
		
		back_button=(ImageView)findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});

		home_btn=(ImageView)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_home_click();
			}
		});
	}
	/**
	 * Replaces the default back action; if "Value" matches neither mode, no branch runs and the
	 * screen stays open.
	 */
	public void onBackPressed() 
	{
		if(extras!=null)
		{
			
			String monRet=extras.getString("monRet");
			String yearRet=extras.getString("yearRet");
			// These locals shadow the fields of the same name.
			String startdate = extras.getString("dtf");
			String enddate = extras.getString("dtt");
			
			Bundle bundle= new Bundle();
			
			
			// Any extras passed in must include a "Value" key for these comparisons.
			if(extras.getString("Value").equals("viewname"))
			{
				// "viewname" returns with only the month and year and without clear-top, while
				// "view_name" below also sends the date range and clears the stack.
				Intent i=new Intent(Customer_View_Curbiz.this,Calendar_View_Curbiz.class);
				
				bundle.putString("monRet", monRet); 
				bundle.putString("yearRet", yearRet); 
				bundle.putString("Value", "viewname"); 
				i.putExtras(bundle);
				
				startActivity(i);
				finish();
			}
			if(extras.getString("Value").equals("view_name"))
			{
				Intent i=new Intent(Customer_View_Curbiz.this,Calendar_View_Curbiz.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				bundle.putString("monRet", monRet); 
				bundle.putString("yearRet", yearRet); 
				bundle.putString("dtf", startdate); 
				bundle.putString("dtt", enddate); 
				bundle.putString("Value", "view_name"); 
				i.putExtras(bundle);
						
				startActivity(i);
				finish();
			}
		}else
		{
			Intent i=new Intent(Customer_View_Curbiz.this,Menu_Agent.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Goes to Mainmenu, clearing activities above it, and closes this screen.
	 */
	public void btn_home_click()
	{
		Intent i=new Intent(Customer_View_Curbiz.this,Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Builds the query for the current mode and search text, then rebinds the list and its click
	 * handling to the new results.
	 */
	public void LoadGrid()
	{

		try{
			// Reread on every call, so the mode always follows the launching intent.
			extras=getIntent().getExtras();

			if(extras==null){
				// Without extras, the text is matched as a substring of code, PolicyNo, name,
				// REGNO or POLICYTYPE; for example, typing O'Neil becomes LIKE '%ONeil%', and
				// results are ordered by NUM4.
				Sql="select " +
						"id as _id," +
						"code," +
						"NAME," +
						"MOBILENO," +
						"EMAIL," +
						"ExpDate," +
						"PolicyNo," +
						"POLICYTYPE," +
						"COMPANY," +
						"AMOUNT," +
						"ISPAID " +
						"  from  PolicyDetails where code like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
						"PolicyNo like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
						"name like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
						"REGNO like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
						"POLICYTYPE like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' order by NUM4";
			}
			if(extras!=null)
			{
				if(extras.getString("Value").equals("viewname")){
					dt=extras.getString("dt");
					// The inner select keeps rows whose NUM4 equals dt, quoted through
					// quoteLiteral; the outer WHERE applies the same five-column search, with no
					// ordering.
					Sql="select " +
							"id as _id," +
							"code," +
							"NAME," +
							"MOBILENO," +
							"EMAIL," +
							"ExpDate," +
							"PolicyNo," +
							"POLICYTYPE," +
							"COMPANY," +
							"AMOUNT," +
							"ISPAID " +
							" " +
							" from (select * from PolicyDetails where NUM4 ="+quoteLiteral(dt)+") " +
							" where code like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"PolicyNo like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"name like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"REGNO like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"POLICYTYPE like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%'";
				}
				if(extras.getString("Value").equals("view_name")){
					startdate = extras.getString("dtf");
					enddate=extras.getString("dtt");

					// BETWEEN includes both ends, so the rows run from NUM4 = dtf through NUM4 =
					// dtt; the outer ORDER BY NUM4 sets the final order.
					Sql="select " +
							"id as _id," +
							"code," +
							"NAME," +
							"MOBILENO," +
							"EMAIL," +
							"ExpDate," +
							"PolicyNo," +
							"POLICYTYPE," +
							"COMPANY," +
							"AMOUNT," +
							"ISPAID " +
							" " +
							" from (select * from PolicyDetails where NUM4  between "+quoteLiteral(startdate)+" and "+quoteLiteral(enddate)+" order by Name) " +
							" where code like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"PolicyNo like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"name like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"REGNO like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' or " +
							"POLICYTYPE like '%"+edtCustname.getText().toString().replaceAll("'", "")+"%' order by NUM4";
				}
			}
			c=dhelper.ShowSqlData(Customer_View_Curbiz.this, Sql);
			// Final so the click listener can read it; list positions map directly to its indexes.
			final ArrayList<Policy_list_Details>Customer_array=new ArrayList<Policy_list_Details>();
			// A null cursor yields an empty list, and the adapter is still set, so the view
			// clears.
			if(c!=null)
			{
				while (c.moveToNext()) 
				{
					Policy_list_Details policy_list=new Policy_list_Details();

					policy_list.setId(c.getString(c.getColumnIndex("_id")));
					policy_list.setNAME(c.getString(c.getColumnIndex("NAME")));
					policy_list.setCode(c.getString(c.getColumnIndex("code")));
					policy_list.setPOLICYTYPE(c.getString(c.getColumnIndex("POLICYTYPE")));
					policy_list.setPolicyNo(c.getString(c.getColumnIndex("PolicyNo")));
					policy_list.setExpDate(c.getString(c.getColumnIndex("ExpDate")));
					policy_list.setAMOUNT(c.getString(c.getColumnIndex("AMOUNT")));
					policy_list.setISPAID(c.getString(c.getColumnIndex("ISPAID")));

					Customer_array.add(policy_list);
				}
			}
			customerview_currentbiz_adapter=new CustomerView_Adapter_Curbiz(Customer_View_Curbiz.this, Customer_array);
			customer_list.setAdapter(customerview_currentbiz_adapter);
			customerview_currentbiz_adapter.notifyDataSetChanged();
			// Replaced on each LoadGrid, so clicks always index the array from the latest query.
			customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {

					if(extras!=null)
					{
						if(extras.getString("Value").equals("viewname"))
						{

							// Passes the row id, the calendar month and year, and a "details" tag
							// naming the route taken.
							Intent i=new Intent(getApplicationContext(), Customer_Details_Curbiz.class);
							i.putExtra("ID",Customer_array.get(position).getId().toString());

							String monRet=extras.getString("monRet");
							String yearRet=extras.getString("yearRet");

							i.putExtra("monRet", monRet);
							i.putExtra("yearRet", yearRet);
							i.putExtra("dt", dt);
							i.putExtra("Value", "viewname");
							i.putExtra("details", "cal_to_details");


							startActivity(i);
							finish();
						}

						if(extras.getString("Value").equals("view_name"))
						{
							// Same as above plus the dtf and dtt range, so the details screen can
							// rebuild this filter.
							Intent i=new Intent(getApplicationContext(), Customer_Details_Curbiz.class);
							i.putExtra("ID",Customer_array.get(position).getId().toString());

							String monRet=extras.getString("monRet");
							String yearRet=extras.getString("yearRet");

							i.putExtra("monRet", monRet);
							i.putExtra("yearRet", yearRet);
							i.putExtra("dt", dt);
							i.putExtra("Value", "view_name");
							i.putExtra("dtf", startdate);
							i.putExtra("dtt", enddate);
							i.putExtra("details", "cal_to_custwise");

							startActivity(i);
							finish();
						}
					}

					if (extras==null)
					{
						// From the menu path, only the id and the name_to_details tag are sent.
						Intent i=new Intent(getApplicationContext(), Customer_Details_Curbiz.class);
						i.putExtra("ID",Customer_array.get(position).getId().toString());


						i.putExtra("details", "name_to_details");


						startActivity(i);
						finish();
					}
				}
			});
		}
		catch (Exception e) {
			// Any failure while querying or binding shows a generic toast, and the previous
			// adapter remains.
			Toast.makeText(Customer_View_Curbiz.this,"Error", Toast.LENGTH_LONG).show();
		}
		// Reached after both success and error, so the helper is closed after every load.
		dhelper.close();

	}

	/**
	 * String.valueOf turns null into the text null; sqlEscapeString wraps the value in single
	 * quotes and doubles inner ones, so a'b becomes 'a''b'.
	 */
	private static String quoteLiteral(String value)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
