/*
 * Lets the user pick a contact type, then a group or an agent from the local database, then a
 * stored template, and hands the template text and the phone numbers to the device's SMS app
 * through an sms: URI. Three spinners drive this: choosing a type fills the contact spinner,
 * choosing a contact resolves mobile numbers into MobilNo_list or IndividualMobil, and choosing a
 * template sets TamplateDesc. The Group and Individual flags, set by the two loaders, decide how a
 * contact selection is resolved and which send path onClick takes. Send proceeds only when no
 * spinner still shows its placeholder text.
 */
package com.pelvevo.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.TemplateData;

import java.util.ArrayList;
import java.util.Arrays;

public class Activity_SMS_sendSms extends Activity implements OnClickListener{

	Context context=this;
	/**
	 * Group and Individual record which list the contact spinner holds. Each loader sets one to
	 * true and the other to false, but only when its table has rows.
	 */
	boolean Group=false;
	boolean Individual=false;

	AlertDialog.Builder dialog;
	
	DatabaseHelper helper;
	
	MySpinner spinnerSmsType,spinnerTemplate,spinnerUserSelection;
	Button btnSend;
	
	String[] Select_tamplate,smsType,Contact_list;
	/** The database id of each entry of Contact_list, read by the same listing query. */
	int[] Contact_ids;
	ArrayList<TemplateData> listTemplate;
	
	String TamplateDesc,IndividualMobil;
	String[] MobilNo_list;
	EditText tempDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_sendsms);
		
		// onClick compares against these exact strings, and positions 0, 1 and 2 map to the cases
		// in the type listener below.
		smsType= new String[]{"Select Contact Type","Group Contact","Individual Contact"};
		Contact_list= new String[]{"Select Contact"};
			
			dialog=new AlertDialog.Builder(context);
			helper=new DatabaseHelper(context);
			
		Init();
		
		// This must run before resetSpinners, which builds the template adapter from
		// Select_tamplate.
		getDataForTamplateSpinner();
		
		resetSpinners();
		
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,smsType);
		adapterType.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		spinnerSmsType.setAdapter(adapterType);
		
		btnSend.setOnClickListener(this);
		
		spinnerSmsType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
					// Position 0 is the placeholder and resets both dependent spinners; positions
					// 1 and 2 each replace the contact spinner's adapter with groups or with
					// agents.
					if(position==0){
						resetSpinners();
					}
					if(position==1){
						loadGroupContacts();
					}
					if(position==2){
						loadAgentContacts();
					}
					
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spinnerTemplate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				// Select_tamplate holds a placeholder at index 0, so spinner position p maps to
				// listTemplate entry p-1. For example, position 2 reads the second stored
				// template.
				if(position>0){
					
					TamplateDesc=listTemplate.get(position-1).getTemp_Desc().toString();
					tempDesc.setText(TamplateDesc);
					
				}else{
					tempDesc.setText("Please Select Template");
				}
				
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spinnerUserSelection.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) 
					{
				 // The selected row is looked up by the id that the listing query read at the same
				 // position, so deleted rows before it do not shift it.
				 int selected_id =(Group || Individual) ? Contact_ids[position] : 0;
				
				if(Group){
					// Member ids for the chosen group come from ContactGroup, and each id is then
					// looked up in FDO_AGENT one at a time.
					String q="SELECT ContactId FROM ContactGroup WHERE GroupId =  '"+selected_id+"'";
					Cursor c = helper.ShowSqlData(context, q);
					// One slot per group member. Each slot is filled with that member's mobile
					// number; a member without an agent row is skipped and its slot dropped.
					MobilNo_list=new String[c.getCount()];
					int i=0;
					if(c!=null && c.moveToFirst()){
						do {
							int contactId=c.getInt(c.getColumnIndex("ContactId"));
							
							String mobNoq="SELECT AGENTMOBILE FROM FDO_AGENT WHERE ID = '"+contactId+"'";
							 Cursor cur = helper.ShowSqlData(context, mobNoq);
							 if(cur.moveToFirst()){
								MobilNo_list[i] =cur.getString(0);
								i++;
							 }
							
						} while (c.moveToNext());
					}
					// Example: in a group of four members where one has no agent row, i ends at 3,
					// so the array is cut down to three numbers.
					MobilNo_list=Arrays.copyOf(MobilNo_list, i);
					c.close();
				}
				if(Individual){
					
					// The agent id is expected to exist in FDO_AGENT, because the mobile number is
					// read from the first column of the first row.
					String mobNoq="SELECT AGENTMOBILE FROM FDO_AGENT WHERE ID =  '"+selected_id+"'";
					 Cursor c = helper.ShowSqlData(context, mobNoq);
					 
					 c.moveToFirst();
					 IndividualMobil =c.getString(0);
					
				}
				
				helper.close();
				
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		
		
	}
	
	
	private void Init() {
		spinnerSmsType=(MySpinner)findViewById(R.id.sms_sendType_spinner);
		spinnerTemplate=(MySpinner)findViewById(R.id.sms_sendTemplate_spinner);
		spinnerUserSelection=(MySpinner)findViewById(R.id.sms_senduserSelection_spinner);
		btnSend=(Button)findViewById(R.id.btn_sendSms);
		tempDesc= (EditText)findViewById(R.id.sms_share_ETDesc);
		
	}

	/**
	 * Sets the contact spinner back to its single Select Contact entry and rebuilds the template
	 * spinner from Select_tamplate, which returns it to its placeholder. The Group and Individual
	 * flags are left as they are.
	 */
	public void resetSpinners(){
		
		Contact_list = new String[1];
		Contact_list[0]="Select Contact";
		
		ArrayAdapter<String> contact_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,Contact_list);
		contact_adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		spinnerUserSelection.setAdapter(contact_adapter);
		
		ArrayAdapter<String> tamplate_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,Select_tamplate);
		tamplate_adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		spinnerTemplate.setAdapter(tamplate_adapter);
		
		
	}

	/**
	 * Fills Contact_list with agent names and Contact_ids with their ID values at the same index,
	 * in cursor order, then installs the list in the contact spinner. With no rows, the spinner
	 * shows only Select Contact, which onClick treats as nothing chosen.
	 */
	private void loadAgentContacts() {

		String sql = "SELECT * FROM FDO_AGENT";
		Cursor c = helper.ShowSqlData(context, sql);
		int cursor_count=c.getCount();
		if(cursor_count>0){
			Contact_list = new String[cursor_count];
			Contact_ids = new int[cursor_count];
		
		int i=0;
		if(c!=null){
			c.moveToFirst();
			do {
			 String agentname=c.getString(c.getColumnIndex("AGENTNAME"));
			 Contact_list[i]=agentname;
			 Contact_ids[i]=c.getInt(c.getColumnIndex("ID"));
				i++;
			} while (c.moveToNext());
			c.close();
			Group=false;
			Individual=true;
		}
	}
	else{
		Contact_list= new String[1];
		Contact_list[0]="Select Contact";
	}
		
		ArrayAdapter<String> contact_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,Contact_list);
		contact_adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		spinnerUserSelection.setAdapter(contact_adapter);
	}
	
	/**
	 * Works like loadAgentContacts but reads Groupdetails, pairs each GroupName with its GroupId,
	 * and marks the list as groups.
	 */
	private void loadGroupContacts() {
		
		String sql = "SELECT * FROM Groupdetails";
		Cursor c = helper.ShowSqlData(context, sql);
		int cursor_count=c.getCount();
		
		if(cursor_count>0){
			Contact_list = new String[cursor_count];
			Contact_ids = new int[cursor_count];
		
		int i=0;
		if(c!=null){
			c.moveToFirst();
			do {
			 String Groupname=c.getString(c.getColumnIndex("GroupName"));
			 Contact_list[i]=Groupname;
			 Contact_ids[i]=c.getInt(c.getColumnIndex("GroupId"));
				i++;
			}while (c.moveToNext());
			c.close();
			Group=true;
			Individual=false;
		}
	}
	else{
		Contact_list= new String[1];
		Contact_list[0]="Select Contact";
	}
		
		ArrayAdapter<String> contact_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item,Contact_list);
		contact_adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		spinnerUserSelection.setAdapter(contact_adapter);
		
	}
	
	/**
	 * Builds the template titles with a leading placeholder. For three stored templates the array
	 * has four entries, and index i holds the title of template i-1.
	 */
	private void getDataForTamplateSpinner() {
		
		 listTemplate=helper.getTemplateList();
			
		 int cnt = listTemplate.size();
			Select_tamplate=new String[cnt+1];
		 Select_tamplate[0]="Select Template";
		 for (int i = 1; i <= cnt; i++) {
			 Select_tamplate[i]=listTemplate.get(i-1).getTemp_Title().toString();
		}
			
	}
	

	@Override
	public void onClick(View v) {
		
		if(v==btnSend){
			
			// The checks run in the order type, contact, template, and the first one not met shows
			// a message. The shared builder has its message and button replaced each time before
			// show.
			if(spinnerSmsType.getSelectedItem().equals("Select Contact Type")){
				
				dialog.setMessage("Please Select Contact Type");
				  dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();		
					}
				});
				  dialog.show();
			}else if(spinnerUserSelection.getSelectedItem().equals("Select Contact")){
				
				 dialog.setMessage("Synchronize Data OR Create Group");
				  dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();		
					}
				});
				  dialog.show();
			}
			else if(spinnerTemplate.getSelectedItem().equals("Select Template")){
				
				dialog.setMessage("Please Select SMS Template");
				  dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();		
					}
				});
				  dialog.show();
			}else{
				
				// Numbers are joined with semicolons after sms:, with no trailing separator. Two
				// numbers n1 and n2 give sms:n1;n2, and an empty group gives sms: alone.
				if(Group){
					String FinalSms="sms:";
					for (int i = 0; i < MobilNo_list.length; i++) {
						FinalSms=FinalSms+MobilNo_list[i];
						if(i==(MobilNo_list.length)-1){
							break;
						}else{
							FinalSms=FinalSms+";";
						}
					}
					// Clearing Individual here stops the block below from sending a second intent
					// on the same click.
					Individual=false;
					
					 Uri smsUri = Uri.parse(FinalSms);
					    Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
					    // The body is TamplateDesc as it was set when the template was chosen, not
					    // the current text of tempDesc.
					    intent.putExtra("sms_body", TamplateDesc);
					    startActivity(intent);
				}
				
				if(Individual)
				{
					 Uri smsUri = Uri.parse("sms:"+IndividualMobil);
					    Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
					    intent.putExtra("sms_body", TamplateDesc);
					    startActivity(intent);
					     Group =false;
				}
			}
		}
	}

	
	/**
	 * Back returns to the SMS menu screen and finishes this one.
	 */
	public void onBackPressed() {

		Intent agent=new Intent(context,Activity_SMS_module.class);
		startActivity(agent);
		finish();
	}
		/**
		 * These are layout click handlers: back behaves like onBackPressed, and home opens
		 * Mainmenu.
		 */
		public void btn_back_click(View v){		
			onBackPressed();		
			}		
		
		public void btn_home_click(View v){		
			Intent home=new Intent(context,Mainmenu.class);	   
			startActivity(home); 	
			finish();	   
			}
}
