/*
 * Screen that lists receipt notification messages. On creation it clears notification 10, sets
 * STATUS 'R' on every RECEIPTDATA row, then loads all rows with the highest RECEIPTID first into
 * Receipt_Adapter. Back returns to Notification_Activity and home goes to Mainmenu, and both
 * finish this screen.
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
import com.pelvevo.model.Receipt_noti_list_Details;

import java.util.ArrayList;

public class Receipt_activity extends Activity {

	ListView receipt_listview;
	Cursor cur = null;
	Context AppContext;
	DatabaseHelper dhelper;
	Receipt_Adapter receipt_adapter;
	String receipt_Sql,update_receipt;
	Receipt_noti_list_Details receipt_list;
	ArrayList<Receipt_noti_list_Details> receipt_array;
	
	ImageView back_btn,home_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.receipt_noti_activity);
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Dismisses any posted notification with id 10 as soon as the receipt list opens.
		notificationManager.cancel(10);
		
		AppContext = this;
		dhelper = new DatabaseHelper(this);
		
		receipt_listview = (ListView)findViewById(R.id.receipt_listview);		
		
		// Runs before the select, so every row is already set to STATUS 'R' by the time it is
		// listed.
		update_receipt = "Update RECEIPTDATA set STATUS ='R'";
		dhelper.savesql(AppContext, update_receipt);
		
		// Descending RECEIPTID shows the highest id at the top.
		receipt_Sql = "Select * from  RECEIPTDATA order by RECEIPTID desc";
		cur = dhelper.ShowSqlData(AppContext, receipt_Sql);
		receipt_array = new ArrayList<Receipt_noti_list_Details>();		
		
		// With a null cursor the adapter gets an empty list. Starting before the first row,
		// moveToNext visits every row in query order.
		if (cur != null) 
		{
			while (cur.moveToNext())
			{
				// A fresh object per row, because the list stores the reference itself.
				receipt_list = new Receipt_noti_list_Details();
				receipt_list.setRECEIPTID(cur.getString(cur.getColumnIndex("RECEIPTID")));
				receipt_list.setUSER_CODE(cur.getString(cur.getColumnIndex("USER_CODE")));
				receipt_list.setMESSAGE(cur.getString(cur.getColumnIndex("MESSAGE")));
				receipt_list.setUSER_TYPE(cur.getString(cur.getColumnIndex("USER_TYPE")));					
				receipt_array.add(receipt_list);
				
			}
		}
		// The adapter is given this Activity because it casts the context to inflate each row.
		receipt_adapter = new Receipt_Adapter(AppContext, receipt_array);
		receipt_listview.setAdapter(receipt_adapter);
				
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
				// Home goes to Mainmenu and finishes this screen.
				Intent receipt = new Intent(AppContext, Mainmenu.class);
				startActivity(receipt);
				finish();
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		Intent receipt = new Intent(AppContext, Notification_Activity.class);
		startActivity(receipt);
		finish();
	}	
}
