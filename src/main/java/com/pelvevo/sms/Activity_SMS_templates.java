/*
 * Shows the stored SMS templates in a list and offers a button to create a new one. onCreate reads
 * the templates once from DatabaseHelper into a TemplateListAdapter, which also handles the edit
 * and delete icons on each row. Tapping a row shows its title and description in an alert, and the
 * create button opens a CreateTemp dialog. The back and home handlers start another activity and
 * finish this one.
 */
package com.pelvevo.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.dialog.CreateTemp;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.TemplateData;

import java.util.ArrayList;

public class Activity_SMS_templates extends Activity implements
		View.OnClickListener {
	
	ListView listView;
	Button createTemp;
	CreateTemp createTempDialog;
	ArrayList<TemplateData> listData;
	DatabaseHelper helper;
	TemplateListAdapter adapter;
	Context context;
	/**
	 * One builder is reused for every row tap; each tap overwrites its title, message and button
	 * before show builds a new dialog.
	 */
	AlertDialog.Builder alertDialogBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.sms_templates);
	        
	        context = this;
	        alertDialogBuilder = new AlertDialog.Builder(context);
	        helper = new DatabaseHelper(context);
	        
	        createTemp = (Button)findViewById(R.id.temp_btn_createTemp);
	        
	        
	        createTemp.setOnClickListener(this);
	        listView = (ListView)findViewById(R.id.temp_listDisplay);
	        
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
				// The item comes from the adapter's getItem, so it is the TemplateData at this
				// list position.
				TemplateData data =	(TemplateData)parent.getItemAtPosition(position);
				alertDialogBuilder.setTitle(data.getTemp_Title());
				alertDialogBuilder.setMessage(data.getTemp_Desc());
				alertDialogBuilder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialogBuilder.show();
				}
	        	});
	       
	        
	        
	        // The list is read only here; nothing else in this class reloads it.
	        listData = helper.getTemplateList();
	        adapter = new TemplateListAdapter(context, listData);
	        listView.setAdapter(adapter);
	        adapter.notifyDataSetChanged();
	        // The adapter creates and keeps its own DatabaseHelper, so closing this one does not
	        // affect row deletes.
	        helper.close();
	}

	
	@Override
	public void onClick(View v) {
		// createTemp is the only view registered with this listener.
		if(v == createTemp){
			createTempDialog = new CreateTemp(context);
			createTempDialog.show();
		}
		
	}

	@Override
	public void onBackPressed() 
    {
    	
    	// Back always starts a fresh Activity_SMS_module and finishes this screen.
    	Intent agent=new Intent(context, Activity_SMS_module.class);
		startActivity(agent);
		finish();
		
    	
    }
    
    //BACK BUTTON CLICK
	public void btn_back_click(View v){
		onBackPressed();
	}
	
	public void btn_home_click(View v){
		Intent home=new Intent(context, Mainmenu.class);
		startActivity(home);
		finish();
	}
}
