/*
 * Screen that lists policy notification messages. On creation it clears notification 40, sets
 * STATUS 'R' on every policyDATA row, then loads all rows with the highest POLICYID first into
 * Policy_Adapter. Back returns to Notification_Activity and home goes to Mainmenu, and each
 * finishes this screen.
 */
package com.pelvevo.notification;

import android.app.Activity;
import android.app.NotificationManager;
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
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_noti_list_Details;

import java.util.ArrayList;

public class Policy_activity extends Activity {

	ListView policy_listview;
	Cursor cur = null;
	Context AppContext;
	DatabaseHelper dhelper;
	Policy_Adapter policy_adapter;
	String policy_Sql,update_policy;
	Policy_noti_list_Details policy_list;
	ArrayList<Policy_noti_list_Details> policy_array;
	
	ImageView back_btn,home_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policy_noti_activity);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes any posted notification with id 40 once this list is open.
		notificationManager.cancel(40);
		
		AppContext = this;
		dhelper = new DatabaseHelper(this);
		
		policy_listview = (ListView)findViewById(R.id.policy_listview);		
		
		// The update runs before the query, so every row the list loads already has STATUS 'R'.
		update_policy = "Update policyDATA set STATUS ='R'";
		dhelper.savesql(AppContext, update_policy);
		
		policy_Sql = "Select * from  policyDATA order by POLICYID desc";
		cur = dhelper.ShowSqlData(AppContext, policy_Sql);
		policy_array = new ArrayList<Policy_noti_list_Details>();		
		
		// A null cursor leaves the list empty. moveToNext from the cursor's start position lands
		// on the first row, so no moveToFirst is needed.
		if (cur != null) 
		{
			while (cur.moveToNext())
			{
				// A new object for each row, since the list keeps every reference it is given.
				policy_list = new Policy_noti_list_Details();
				policy_list.setPOLICYID(cur.getString(cur.getColumnIndex("POLICYID")));
				policy_list.setUSER_CODE(cur.getString(cur.getColumnIndex("USER_CODE")));
				policy_list.setMESSAGE(cur.getString(cur.getColumnIndex("MESSAGE")));
				policy_list.setUSER_TYPE(cur.getString(cur.getColumnIndex("USER_TYPE")));					
				policy_array.add(policy_list);
				
			}
		}
		// This Activity is passed as the context because the adapter casts it to inflate rows.
		policy_adapter = new Policy_Adapter(AppContext, policy_array);
		policy_listview.setAdapter(policy_adapter);
				
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v)
			{				
				onBackPressed();
			}
		});

		home_btn = (ImageView) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Home opens Mainmenu and finishes this screen, so it is not left on the back
				// stack.
				Intent policy = new Intent(AppContext, Mainmenu.class);
				startActivity(policy);
				finish();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		Intent policy = new Intent(AppContext, Notification_Activity.class);
		startActivity(policy);
		finish();
	}	
}
