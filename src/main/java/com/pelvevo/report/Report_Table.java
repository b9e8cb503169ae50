/*
 * Builds a per-company or per-product amount table for the agents picked in a multi-select
 * spinner, plus a row of overall totals. onCreate fills the spinner from Users_Details, sets the
 * header from the "type" extra and computes the three date bounds once. The report button then
 * calls show_data_click, which runs one grouping query and three sum queries per group, then three
 * overall sum queries, and hands four parallel lists to Report_Table_Adapter. The date bounds set
 * in onCreate are reused on every click, so they stay at the day the screen was created.
 */
package com.pelvevo.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen showing amounts per company or per product for the chosen users, with FTD (today), MTD
 * (from the 1st of this month) and YTD (from 1 April, the start of the financial year) columns. All
 * date bounds are "yyyy-MM-dd" strings compared as text against NUM4.
 */
@SuppressLint("SimpleDateFormat")
public class Report_Table extends Activity{
	
	 MultiSelectionSpinner spinner_user;
	 Button report_btn;
	 Bundle extras;
	 TextView header_title; 
	 DatabaseHelper dbhelp;
	 /**
	  * Only users whose USER_TYPE equals this value are offered in the spinner.
	  */
	 String UserType="Agent";		  
	 String ReportType,user_selection;
	 List<String> user_list;
	 String Sql_type,Sql_ftd,Sql_mtd,Sql_ytd;
	 /**
	  * Range bounds compared against NUM4 are formatted with this zero-padded pattern, because
	  * text comparison only orders dates correctly when every field has a fixed width.
	  */
	 SimpleDateFormat output_format= new SimpleDateFormat("yyyy-MM-dd");
	 CharSequence last_year_month_start,today;
	 int first_day,current_month,current_year;
	 String mtd_str,ytd_str;
	 Cursor cur_ftd=null,cur_mtd=null,cur_ytd=null,cur_type=null,cur_user=null;
	 Context AppContext;
	 /**
	  * Parallel lists: index i of each amount list belongs to the name at index i of
	  * company_product_array.
	  */
	 ArrayList<String> company_product_array,ftd_array,mtd_array,ytd_array;
	 ListView report_listview;
	 Report_Table_Adapter report_table_adapter;
	 static LinearLayout Result_layout;
	 TextView txtcompanyprod;
	 TextView ftd_total,mtd_total,ytd_total;
	 StringBuilder users_in;
	 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_table);
		
		AppContext=this;
	  extras=getIntent().getExtras();
	  // The launching Intent must carry extras with a "type" string. It is matched exactly against
	  // "Company Wise" and "Product Wise"; any other value leaves the header at the layout default
	  // and the table with no rows, while the totals still fill in.
	  ReportType=extras.getString("type");
	  dbhelp=new DatabaseHelper(this);
	  
	  user_list=new ArrayList<String>();
	  // Column 1 of this cursor is USER_CODE, which becomes the spinner entry and later the
	  // USERNAME matched in PolicyDetails.
	  cur_user=dbhelp.ShowSqlData(this, "Select id, USER_CODE,PASSWORD  from Users_Details  where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE='"+UserType+"'");
	    if (cur_user.moveToFirst()){
		   do {	
			user_list.add(cur_user.getString(1));
		} while (cur_user.moveToNext());
	  }
	  cur_user.close();
	  spinner_user = (MultiSelectionSpinner) findViewById(R.id.spinner_user);
	  spinner_user.setItems(user_list,getString(R.string.report_string));
	  
	  report_listview=(ListView) findViewById(R.id.report_listview);
	  Result_layout=(LinearLayout) findViewById(R.id.Result_layout);

	  report_btn=(Button) findViewById(R.id.report_btn);
	  report_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {					
				 
				user_selection = spinner_user.getItem();
				// The string "Select User" counts as no choice, and the result block is hidden
				// then so figures from an earlier run are not left on screen.
				if(user_selection.equalsIgnoreCase("Select User")){
					Result_layout.setVisibility(View.GONE);
					 Toast.makeText(getApplicationContext(), "Please Select User", Toast.LENGTH_SHORT).show();
				}
				else{
					Result_layout.setVisibility(View.VISIBLE);
					show_data_click();
				}
														
			}
		});
	 
	  header_title=(TextView) findViewById(R.id.header_title);
	  txtcompanyprod=(TextView) findViewById(R.id.txtcompanyprod);
	  
	  if(ReportType.equals("Company Wise")){
		  header_title.setText("Company Wise");
		  txtcompanyprod.setText("COMPANY");
	  }
	  if(ReportType.equals("Product Wise")){	
		  header_title.setText("Product Wise");
		  txtcompanyprod.setText("PRODUCT");
	  }
 	
 	 Calendar cal = Calendar.getInstance();
	 cal.set(Calendar.MONTH,cal.get(Calendar.MONTH));
	 cal.set(Calendar.YEAR,cal.get(Calendar.YEAR));
	 // Today's date as yyyy-MM-dd; it is both the FTD match value and the inclusive upper bound of
	 // the MTD and YTD ranges.
	 today=DateFormat.format("yyyy-MM-dd", cal.getTime());
	 
	 current_year=cal.get(Calendar.YEAR);
		current_month=cal.get(Calendar.MONTH)+1;
		// First day of the month, 1 in the Gregorian calendar, used as the day part of both range
		// starts.
		first_day=cal.getActualMinimum(Calendar.DAY_OF_MONTH);
		last_year_month_start=current_year-1+"-0"+current_month+"-0"+first_day;
		// Built unpadded: month 3 gives "Y-3-1", and the parse and format below turn it into
		// "Y-03-01". Without that step, text comparison would put "Y-3-1" after "Y-03-15", since
		// '3' sorts after '0', and the month range would match nothing.
		mtd_str=current_year+"-"+current_month+"-"+first_day;
		// Start of the YTD range, 1 April when the financial year began: "Y-4-1" from April on,
		// "(Y-1)-4-1" in January to March.
		ytd_str=(current_month>=4?current_year:current_year-1)+"-"+4+"-"+first_day;
		 Date mtd_date=null;
		 Date ytd_date=null;
		 try
		 {
		  mtd_date=output_format.parse(mtd_str);
		  ytd_date=output_format.parse(ytd_str);
		 }
		 catch (ParseException e){
			 e.printStackTrace();
		 }
		 mtd_str=output_format.format(mtd_date);
		 ytd_str=output_format.format(ytd_date);
 	  
 	 ytd_total=(TextView) findViewById(R.id.ytd_total); 
	 mtd_total=(TextView) findViewById(R.id.mtd_total);
	 ftd_total=(TextView) findViewById(R.id.ftd_total);
}


/**
 * Runs only after a real user selection is stored in user_selection. Each press rebuilds every
 * list and the adapter, so earlier results are replaced rather than appended.
 */
public void show_data_click() {
	
	// These are reset first so that a total stays "0" when its sum query gives NULL because no
	// rows match.
	ftd_total.setText("0");
	mtd_total.setText("0");
	ytd_total.setText("0");
	
	// The selection arrives as one comma-joined string of user codes.
	String user_str[]=user_selection.split(",");
	
	users_in=new StringBuilder();
	for(int i =0; i< user_str.length; i++) {  
	   users_in.append("'");
	   // Each code is quoted for the IN list with single quotes doubled, so the parts "a" and
	   // "b'c" become 'a','b''c'.
	   users_in.append(user_str[i].replace("'", "''"));
	   users_in.append("'");
	   // A comma goes only between entries, never after the last one.
	   if(i == user_str.length - 1) {
	      //Do nothing
	       users_in.append("");
	   } else {
	       //Seperate the strings 
	       users_in.append(",");
	   }
	}

	company_product_array=new ArrayList<String>();
	ftd_array=new ArrayList<String>();
	mtd_array=new ArrayList<String>();
	ytd_array=new ArrayList<String>();
	
	
	 if(ReportType.equals("Product Wise")){
		 // GROUP BY yields one row per distinct policy type among the selected users' rows, and
		 // each of these rows becomes one table row.
		 Sql_type="Select POLICYTYPE from  PolicyDetails where USERNAME in ("+users_in+") group by PolicyType";
		 cur_type=dbhelp.ShowSqlData(AppContext, Sql_type);
		 
		 // A fresh cursor sits before its first row, so moveToNext alone steps through every row.
		 if(cur_type.getCount() >=1){	
			 while (cur_type.moveToNext()) {
			     String policy_type=cur_type.getString(cur_type.getColumnIndex("POLICYTYPE")).toString();
				 company_product_array.add(policy_type);
				 // The quote-doubled copy goes into the SQL literals, while the unescaped name
				 // goes into the display list.
				 String policy_type_sql=policy_type.replace("'", "''");
				
				 Sql_ftd="Select POLICYTYPE,sum(AMOUNT) as AMT from  PolicyDetails where USERNAME in ("+users_in+") and POLICYTYPE='"+policy_type_sql+"' and NUM4='"+today+"' group by POLICYTYPE";
				 cur_ftd=dbhelp.ShowSqlData(AppContext, Sql_ftd);
				 
			 	 // Filtering on one type and grouping by it gives at most one row. Each of the
			 	 // FTD, MTD and YTD lists therefore gets exactly one entry per type, or "0" when
			 	 // no row matches, which keeps the lists aligned for the adapter.
			 	 if(cur_ftd.getCount() >=1){	
				      while(cur_ftd.moveToNext()){
					 ftd_array.add(cur_ftd.getString(1).toString());
				  }
			   }
				 else{
					 ftd_array.add("0");
				 }
				 cur_ftd.close();
		 	 
			 	 // Inclusive month range from the first of the month to today, compared as text on
			 	 // NUM4.
			 	 Sql_mtd="Select POLICYTYPE,sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and POLICYTYPE='"+policy_type_sql+"' and NUM4>='"+mtd_str+"' and NUM4<='"+today+"'  group by POLICYTYPE";
				 
				 cur_mtd=dbhelp.ShowSqlData(AppContext, Sql_mtd);
				 if(cur_mtd.getCount() >=1){	
				      while(cur_mtd.moveToNext()){
					 mtd_array.add(cur_mtd.getString(1).toString());
					
				  }
			   }
				 else{
					 mtd_array.add("0");
				 }
				 cur_mtd.close();
		 	 
			 	 // Inclusive range from 1 April of the financial year to today.
			 	 Sql_ytd="Select POLICYTYPE,sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and policytype='"+policy_type_sql+"' and NUM4>='"+ytd_str+"' and NUM4<='"+today+"'  group by POLICYTYPE";
				 Log.d("Query..........",Sql_ytd);
				 cur_ytd=dbhelp.ShowSqlData(AppContext, Sql_ytd);
				 if(cur_ytd.getCount() >=1){
					 
					 while(cur_ytd.moveToNext()){
				 	     ytd_array.add(cur_ytd.getString(1).toString());
				 	 }
				}
				 else{
					 ytd_array.add("0");
				 }
				 cur_ytd.close();
			 	 
			 }
		 }
		 cur_type.close();
	   }
	  
	 // Same steps as the product branch, grouped on company instead of POLICYTYPE.
	 if(ReportType.equals("Company Wise")){	
		 
		 Sql_type="Select company from  PolicyDetails where USERNAME in ("+users_in+") group by company";
		 
		 cur_type=dbhelp.ShowSqlData(AppContext, Sql_type);
		 
		 if(cur_type.getCount() >=1){	
			 while (cur_type.moveToNext()) {
			     String company_type=cur_type.getString(cur_type.getColumnIndex("COMPANY")).toString();
				 company_product_array.add(company_type);
				 String company_type_sql=company_type.replace("'", "''");
				
				 Sql_ftd="Select company,sum(AMOUNT) as AMT from  PolicyDetails where USERNAME in ("+users_in+") and company='"+company_type_sql+"' and NUM4='"+today+"' group by company";
				 cur_ftd=dbhelp.ShowSqlData(AppContext, Sql_ftd);
				 
			 	 if(cur_ftd.getCount() >=1){	
				      while(cur_ftd.moveToNext()){
					 ftd_array.add(cur_ftd.getString(1).toString());
				  }
			   }
				 else{
					 ftd_array.add("0");
				 }
				 cur_ftd.close();
		 	 
			 	 Sql_mtd="Select company,sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and company='"+company_type_sql+"' and NUM4>='"+mtd_str+"' and NUM4<='"+today+"'  group by company";
				 cur_mtd=dbhelp.ShowSqlData(AppContext, Sql_mtd);
				 if(cur_mtd.getCount() >=1){	
				      while(cur_mtd.moveToNext()){
					 mtd_array.add(cur_mtd.getString(1).toString());
					
				  }
			   }
				 else{
					 mtd_array.add("0");
				 }
				 cur_mtd.close();
		 	 
			 	 Sql_ytd="Select company,sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and company='"+company_type_sql+"' and NUM4>='"+ytd_str+"' and NUM4<='"+today+"'  group by company";
				 cur_ytd=dbhelp.ShowSqlData(AppContext, Sql_ytd);
				 if(cur_ytd.getCount() >=1){
					 
					 while(cur_ytd.moveToNext()){
				 	     ytd_array.add(cur_ytd.getString(1).toString());
				 	 }
				}
				 else{
					 ytd_array.add("0");
				 }
				 cur_ytd.close();
			 	 
			 }
		 }
		 cur_type.close();
	   }
	
	 
	 	String Sql_ftd_total="Select sum(AMOUNT) as AMT from  PolicyDetails where USERNAME in ("+users_in+") and NUM4='"+today+"'";
		 Log.d("DAY_________:  ",Sql_ftd_total);
		 Cursor cur_ftd_total=dbhelp.ShowSqlData(AppContext, Sql_ftd_total);
		 // A SUM without GROUP BY returns one row whose value is NULL when nothing matches. The
		 // null check then keeps the "0" set at the start; the same holds for the month and year
		 // totals below.
		 if(cur_ftd_total.getCount() > 0){
			 while (cur_ftd_total.moveToNext()) {
				if(cur_ftd_total.getString(0)!=null) {  
				    ftd_total.setText(cur_ftd_total.getString(0));
				}
			}
		 }	
		 cur_ftd_total.close();
		 
		 String Sql_mtd_total="Select sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and NUM4>='"+mtd_str+"' and NUM4<='"+today+"'";
		 Log.d("MONTH_________:  ",Sql_mtd_total);
		 Cursor cur_mtd_total=dbhelp.ShowSqlData(AppContext, Sql_mtd_total);
		 if(cur_mtd_total.getCount() > 0){
			 while (cur_mtd_total.moveToNext()) {
				if(cur_mtd_total.getString(0)!=null) {  
				    mtd_total.setText(cur_mtd_total.getString(0));
				}
			}
		 }	
		 cur_mtd_total.close();
		 
		 String Sql_ytd_total="Select sum(AMOUNT) from  PolicyDetails where USERNAME in ("+users_in+") and NUM4>='"+ytd_str+"' and NUM4<='"+today+"'";
		 Log.d("YEAR_________:  ",Sql_ytd_total);
		 Cursor cur_ytd_total=dbhelp.ShowSqlData(AppContext, Sql_ytd_total);
		 if(cur_ytd_total.getCount() > 0){
			 while (cur_ytd_total.moveToNext()) {
				if(cur_ytd_total.getString(0)!=null) {  
				    ytd_total.setText(cur_ytd_total.getString(0));
				}
			}
		 }	
		 cur_ytd_total.close();
		 
	// The four lists must be the same length here, because the adapter counts rows from the first
	// list and indexes the others by the same position.
	report_table_adapter=new Report_Table_Adapter(AppContext,company_product_array,ftd_array,mtd_array,ytd_array);	
	report_listview.setAdapter(report_table_adapter);
	 
	dbhelp.close();
	 
 }

 @Override
public void onBackPressed() {
	     // Back always starts Report_main and finishes this screen instead of returning through
	     // the back stack.
	     Intent i=new Intent(Report_Table.this,Report_main.class);
	     startActivity(i);
	     finish();
	}
	
 /**
  * Gives the on-screen back button the same navigation as the system Back key.
  */
 public void btn_back_click(View v) {
	 onBackPressed();
 }

}
