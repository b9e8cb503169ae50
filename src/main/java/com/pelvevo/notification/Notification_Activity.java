/*
 * Shows a menu of notification categories, with an unread-count badge on the receipt, policy and
 * claim tiles. onCreate counts the rows with STATUS 'NR' in RECEIPTDATA, POLICYDATA and ClaimData;
 * it shows each count on its tile, or hides the badge when the count is zero. Tapping one of these
 * tiles opens that category's list screen and finishes this activity. The check, renew and meeting
 * tiles only show a toast. The database helper is closed at the end of onCreate, after all three
 * counts have been read.
 */
package com.pelvevo.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

public class Notification_Activity extends Activity {
	Context AppContext;
	ImageView back_btn,home_btn;
	DatabaseHelper dhelper;
	/**
	 * These cursors are used only for their row counts.
	 */
	Cursor cur_receipt=null,cur_policy=null,cur_claim=null;
	String receipt_Sql,policy_Sql,claim_Sql;
	View v_proposal,v_policy,v_claim,v_renew;
	View noti_iv_check,noti_iv_meeting;
	BadgeView count_receipt,count_policy,count_claim,count_checkbau;
	Button receipt_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppContext=this;
		dhelper=new DatabaseHelper(this);
		
		///// RECEIPT Start////
		receipt_Sql="Select * from  RECEIPTDATA where STATUS='NR'";
		// A cursor is required here, because getCount is called on it below without a null check.
		cur_receipt=dhelper.ShowSqlData(AppContext, receipt_Sql);
		
		v_proposal = findViewById(R.id.v_proposal);
		v_proposal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			Intent receipt=new Intent(AppContext,Receipt_activity.class);
			startActivity(receipt);
			// This screen is finished rather than kept on the stack; Claim_activity, for one,
			// restarts it from its own back handler.
			finish();
			}
		});
		// The badge is attached to the tile view it counts for.
		count_receipt = new BadgeView(this, v_proposal);
		// For example, three unread receipts show "3", and a count of zero hides the badge.
		if (cur_receipt.getCount() >= 1) {
			count_receipt.setText(""+cur_receipt.getCount());
			count_receipt.show();
		} else {
			count_receipt.hide();
		}
		///// RECEIPT END////
		
		///// POLICY Start////
		policy_Sql="Select * from  POLICYDATA where STATUS='NR'";
		cur_policy=dhelper.ShowSqlData(AppContext, policy_Sql);
		
		v_policy = findViewById(R.id.noti_pol);
		v_policy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			Intent policy=new Intent(AppContext,Policy_activity.class);
			startActivity(policy);
			finish();
			}
		});
		count_policy = new BadgeView(this, v_policy);
		if (cur_policy.getCount() >= 1) {
			count_policy.setText(""+cur_policy.getCount());
			count_policy.show();
		} else {
			count_policy.hide();
		}
		///// POLICY END////
		
		noti_iv_check = findViewById(R.id.noti_iv_check);
		noti_iv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			// This tile has no screen of its own and only shows a toast.
			Toast.makeText(AppContext,"Comming Soon..", Toast.LENGTH_SHORT).show();
			}
		});
		
		///// RENEW Start////
		v_renew= findViewById(R.id.v_renew);
		v_renew.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Toast.makeText(AppContext,"Comming Soon..", Toast.LENGTH_SHORT).show();
			}
		});
		///// RENEW END////
		
		///// CLAIM Start////
				claim_Sql="Select * from ClaimData where STATUS='NR'";
				// Claim_activity marks every claim as 'R' when it opens, so this count is zero on
				// the next visit unless new claims arrive.
				cur_claim=dhelper.ShowSqlData(AppContext, claim_Sql);
				v_claim= findViewById(R.id.v_claim);
				v_claim.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						startActivity(new Intent(AppContext,Claim_activity.class));
						finish();
					}
				});
				count_claim = new BadgeView(this, v_claim);
				// The claim badge follows the same show and hide rule as the receipt badge.
				if (cur_claim.getCount() >= 1) {
					count_claim.setText(""+cur_claim.getCount());
					count_claim.show();
				} else {
					count_claim.hide();
				}
				///// CLAIM END////
				
				///// MEETING Start////
				noti_iv_meeting = findViewById(R.id.noti_iv_meeting);
				noti_iv_meeting.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					Toast.makeText(AppContext,"Comming Soon..", Toast.LENGTH_SHORT).show();
					}
				});
				///// MEETING END////
				
				
				
				
				back_btn=(ImageView)findViewById(R.id.back_btn);
				back_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) 
					{
						onBackPressed();
					}
				});
				home_btn=(ImageView)findViewById(R.id.home_btn);
				home_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent receipt=new Intent(AppContext,Mainmenu.class);
						startActivity(receipt);
						finish();
					}
				});
				
				// The helper is closed only after the last query, once all three counts have been
				// read into their badges.
				dhelper.close();
	}
	@Override
	public void onBackPressed() 
	{
		// Back leads to Menu_Agent and finishes this screen, rather than returning to whatever
		// screen came before it.
		Intent receipt=new Intent(AppContext,Menu_Agent.class);
		startActivity(receipt);
		finish();
	}
}
