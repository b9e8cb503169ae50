/*
 * Shows every stored claim record, newest first, after marking all of them as read. onCreate first
 * sets STATUS to 'R' on every ClaimData row, then reads the table, copies each row into a details
 * object and hands the resulting list to Claim_Adapter. The back and home buttons both leave for
 * another screen and finish this one.
 */
package com.pelvevo.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.Claim_noti_list_Details;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;

public class Claim_activity extends Activity {
	Context AppContext;
	ImageView back_btn,home_btn;
	DatabaseHelper dhelper;
	Cursor cur=null;
	String claim_Sql,update_claim;
	Claim_Adapter claim_adapter;
	Claim_noti_list_Details claim_list;
	ArrayList<Claim_noti_list_Details> claim_array;
	ListView claim_listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claim_noti_activity);
		AppContext=this;
		dhelper=new DatabaseHelper(this);
		claim_listview=(ListView)findViewById(R.id.claim_listview);
		// This update has no WHERE clause and runs before the query, so every claim becomes 'R';
		// Notification_Activity counts only 'NR' claims, so its claim badge is cleared once this
		// screen has opened.
		update_claim="Update ClaimData set STATUS ='R'";
		dhelper.savesql(AppContext, update_claim);
		
		// Descending ID order puts the row with the highest ID first.
		claim_Sql="Select * from ClaimData order by ID desc";
		cur=dhelper.ShowSqlData(AppContext, claim_Sql);
		claim_array= new ArrayList<Claim_noti_list_Details>();
		// A null cursor leaves the list empty, so the adapter shows no rows.
		if(cur !=null) { 
		    while(cur.moveToNext()) {
		    	claim_list =new Claim_noti_list_Details();
		    	// Column names must match the table exactly as written here, including "clainm_no"
		    	// and "cliamamount".
		    	claim_list.setClaimId(cur.getString(cur.getColumnIndex("ID")));
		    	claim_list.setAgentCode(cur.getString(cur.getColumnIndex("agent_code")));
		    	claim_list.setPolicyNo(cur.getString(cur.getColumnIndex("policy_no")));
		    	claim_list.setClaimNo(cur.getString(cur.getColumnIndex("clainm_no")));
		    	claim_list.setClientName(cur.getString(cur.getColumnIndex("client_name")));
		    	claim_list.setOutStandingAmt(cur.getString(cur.getColumnIndex("outstndg")));
		    	// Paid loss and the claim ID are stored on each record, but Claim_Adapter displays
		    	// neither.
		    	claim_list.setPaidLoss(cur.getString(cur.getColumnIndex("paid_loss")));
		    	claim_list.setClaimAmt(cur.getString(cur.getColumnIndex("cliamamount")));
		    	claim_list.setDateOccur(cur.getString(cur.getColumnIndex("dt_occur")));
		    	claim_list.setClaimYear(cur.getString(cur.getColumnIndex("claim_year")));
		    	claim_list.setClaimDesc(cur.getString(cur.getColumnIndex("claim_desc")));
		    	
		    	claim_list.setCompany(cur.getString(cur.getColumnIndex("company")));
		    	claim_array.add(claim_list);
		    }
		}
		
		// The adapter gets this list by reference.
		claim_adapter = new Claim_Adapter(AppContext, claim_array);
		claim_listview.setAdapter(claim_adapter);
		back_btn=(ImageView)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			onBackPressed();
			}
		});
		home_btn=(ImageView)findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent claim=new Intent(AppContext,Mainmenu.class);
				startActivity(claim);
				finish();
			}
		});
	}
	/******************************* Go To previous activity on pressed back button ***********************************/

	@Override
	public void onBackPressed(){
			// Notification_Activity finished itself when it opened this screen, so it is started
			// again here instead of relying on the back stack.
			Intent claim=new Intent(AppContext,Notification_Activity.class);
			startActivity(claim);
			finish();
	}
}
