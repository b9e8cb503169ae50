/*
 * Builds the agent home screen. On create it counts rows with STATUS 'NR' in three local tables to
 * set a badge on the notification view. It shows a full-screen overlay only on the first launch
 * and joins the agent user codes into a comma-separated string. Most buttons start another screen
 * and finish this one. The scheme button instead sends agent_codes in a GET request and opens the
 * scheme screen with the reply, unless the reply is "No Booking Found".
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.calc.Calculator;
import com.pelvevo.calendar.Calendar_View;
import com.pelvevo.calendar.Calendar_View_Curbiz;
import com.pelvevo.customerview.Customer_View;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.notification.BadgeView;
import com.pelvevo.notification.Notification_Activity;
import com.pelvevo.report.Report_main;
import com.pelvevo.scheme.jesalmer.Scheme_Activity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

@SuppressLint("SdCardPath")			
public class Menu_Agent extends Activity implements View.OnClickListener{
	Context AppContext;
	/**
	 * Filled in onCreate; the three status cursors only feed the badge count, while user_cur
	 * supplies the agent codes.
	 */
	Cursor cur_receipt=null,cur_policy=null,cur_claim=null,user_cur=null;
	/**
	 * agent_codes is assigned only when at least one agent row matches, and btn_scheme_click reads
	 * it into the request URL.
	 */
	String receipt_Sql,policy_Sql,claim_sql,URL_SCHEME,agent_codes;
	BadgeView count_notification;
	int total_count;
	DatabaseHelper dhelper;
	ProgressDialog progressBar;
	boolean connected;
	/**
	 * Written by the request's onSuccess and read by its onFinish, which runs after it.
	 */
	String response_str;
	ImageView login_menu; 
	View topLevelLayout;
	View v_notification; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_agent);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppContext = this;
		
		dhelper=new DatabaseHelper(this);
		receipt_Sql="Select * from  RECEIPTDATA where STATUS='NR'";
		// Each query goes through the helper's ShowSqlData, which returns the cursor the counts
		// below are read from.
		cur_receipt=dhelper.ShowSqlData(AppContext, receipt_Sql);
		
		policy_Sql="Select * from  POLICYDATA where STATUS='NR'";
		cur_policy=dhelper.ShowSqlData(AppContext, policy_Sql);
		
		claim_sql="Select * from  ClaimData where STATUS='NR'";
		cur_claim=dhelper.ShowSqlData(AppContext, claim_sql);
		
		v_notification=(View)findViewById(R.id.LoginAgents_Iv_Notification);
		v_notification.setOnClickListener(this);
		
		count_notification = new BadgeView(this,v_notification);
		
		// Sums the three counts: for example 2 receipts, 0 policies and 1 claim give 3, shown as
		// "3"; a total of 0 hides the badge.
		total_count=cur_receipt.getCount()+cur_policy.getCount()+cur_claim.getCount();
		if(total_count>=1){
			count_notification.setText(total_count+"");
			count_notification.show();
		}else{
			count_notification.hide();
		}

		login_menu=(ImageView)findViewById(R.id.login_menu);
		login_menu.setOnClickListener(this);
		
		topLevelLayout=findViewById(R.id.top_layout);
		
		// topLevelLayout must be assigned before this call, because shownBefore makes it visible
		// on a first run; on later runs the call returns true and the overlay is hidden here.
		if(shownBefore()){
			topLevelLayout.setVisibility(View.INVISIBLE);
		}
		
		user_cur=dhelper.ShowSqlData(AppContext,
				"Select id,USER_CODE,PASSWORD from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE='Agent'"); 
		if(user_cur.getCount()>0){
			StringBuilder sb =new StringBuilder();
			boolean foundOne = false;
			// A comma goes only before the second and later codes, so codes A1 and B2 give
			// "A1,B2". Index 1 is USER_CODE, following the select order.
			while(user_cur.moveToNext()){
				if(foundOne){
					sb.append(",");
			    }
				foundOne = true;
				sb.append(user_cur.getString(1));
			}
			agent_codes=sb.toString();
		}
		// Closed only after all four queries and the count and code reads above are done.
		dhelper.close();
	}
	
	
	/**
	 * Returns whether the "Menu_agents" flag was already set in this activity's private
	 * preferences. On the first call it stores true and shows the overlay, so only the first
	 * launch sees it.
	 */
	private boolean shownBefore() {
	    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	    boolean ranBefore = preferences.getBoolean("Menu_agents", false);
	    if (!ranBefore) {
	        // first time
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("Menu_agents", true);
	        editor.commit();
	       topLevelLayout.setVisibility(View.VISIBLE);
			topLevelLayout.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					topLevelLayout.setVisibility(View.INVISIBLE);
					// Returning false leaves the touch unconsumed after the overlay is hidden.
					return false;
				}
			});
	    }
	    return ranBefore;
	}

	
	@Override
	public void onClick(View v) {
		// Compares view identity against the two views this activity registered itself as listener
		// on.
		if(v==v_notification){
			Intent notifications = new Intent(this,Notification_Activity.class);
			startActivity(notifications);
			// Like most handlers here, this finishes the menu after starting the next screen, so
			// that screen replaces it.
			finish();
		}
		
		if(v==login_menu){
			openOptionsMenu();
		}
	}
	
	public void btn_renew_click(View v){
		Intent renew = new Intent(this,Calendar_View.class);
		startActivity(renew);
		finish();
	}
	
	public void btn_custlist_click(View v){
		Intent custlist = new Intent(this, Customer_View.class);
		startActivity(custlist);
		finish();
	}
	
	public void btn_curbiz_click(View v){
		Intent curbiz = new Intent(this, Calendar_View_Curbiz.class);
		startActivity(curbiz);
		finish();
	}
	
	public void btn_report_click(View v){
		Intent report = new Intent(this,Report_main.class);
		startActivity(report);
		finish();
	}
	
	public void btn_scheme_click(View v){
		// Unlike the other handlers, this one stays on the menu; the result is handled
		// asynchronously in fetchData.
		URL_SCHEME="http://scheme-host.example/irenewand/schemeresponse.aspx?agentcode="+agent_codes;
		fetchData(URL_SCHEME);
	}
	
	public void btn_calc_click(View v){
		Intent calc = new Intent(this, Calculator.class);
		startActivity(calc);
		finish();
	}
	
	public void btn_sync_click(View v){
		Intent sync=new Intent(this,Synchronize_Agent.class);
		sync.putExtra("UserType", "Agent");
		startActivity(sync);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens Loginmenu explicitly instead of returning to whatever was below.
		Intent login=new Intent(this,Loginmenu.class);
		startActivity(login);
		finish();
	}
	
	public void btn_back_click(View v){
		onBackPressed();
	}
	
	public void btn_home_click(View v){
		Intent home = new Intent(this,Mainmenu.class);
		startActivity(home);
		finish();
	}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Returning true after inflating agent_menu lets the menu show; login_menu opens it
		// through openOptionsMenu.
		inflater.inflate(R.menu.agent_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value;
		// Both handled items pass UserType "Agent" and finish this menu; any other item falls
		// through to the default handling.
		switch (item.getItemId())
		{
		case R.id.Users:
			Intent login_agent = new Intent(this, Login_main_Agent.class);
			login_agent.putExtra("UserType", "Agent");
			startActivity(login_agent);
			finish();
			value=true;
			break;
			
		case R.id.Settings:
			Intent setting_agent = new Intent(this,Settings_Agent.class);
			setting_agent.putExtra("UserType", "Agent");
			startActivity(setting_agent);
			finish();
			value=true;
			break;
			
		default:
			value=super.onOptionsItemSelected(item);
		}
		return value;
	}
	
	
	/*#################### Scheme Request ###########################*/
	
	
	protected void fetchData(String url_str) {
		// Without a network it only shows the connection dialog; otherwise it shows a progress
		// dialog and issues an async GET.
		connected=NetworkStatus.isNetworkAvailable(AppContext);
		if(!connected){
			call_dialog();
		}else{
			progressBar=new ProgressDialog(AppContext);
			progressBar.setMessage("Fetching in progress..");
			progressBar.show();
			AsyncHttpClient client= new AsyncHttpClient();
			// onSuccess only stores the reply; onFinish runs after success or failure, so it
			// checks response_str before using it.
			client.get(url_str, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String response) 
				{
					response_str =response;
					progressBar.dismiss();
				}
				
				@Override
				public void onFailure(Throwable arg0) 
				{
					progressBar.dismiss();
					Toast.makeText(getApplicationContext(), "No Connection",Toast.LENGTH_SHORT).show();
					// A failed request also closes this menu after the toast.
					finish();
				}
				
				@Override
				public void onFinish() 
				{
					// no response was received (request failed)
					if(response_str==null){
						return;
					}
					// The comparison ignores case; any other reply text is passed unparsed to
					// Scheme_Activity under RESPONSE_STR.
					if(response_str.equalsIgnoreCase("No Booking Found")){
						Toast.makeText(AppContext, "No Booking Found", Toast.LENGTH_SHORT).show();
					}else{
						Intent scheme_intent=new Intent(Menu_Agent.this,Scheme_Activity.class);
						scheme_intent.putExtra("RESPONSE_STR", response_str);
						startActivity(scheme_intent);
					}
					
				}
			});

		}
	}
	
	private void call_dialog() {
		// The Close button only cancels the dialog; nothing retries the request.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext);
		builder.setTitle("Connection Error");
		builder.setMessage("Please check your Internet Connection. \nInternet Connection is Required.");
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
		});
		builder.show();
	}
}
