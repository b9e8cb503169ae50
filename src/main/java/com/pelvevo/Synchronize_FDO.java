/*
 * Lists the users of the type given in the launching intent's UserType extra, read from the local
 * Users_Details table, and lets the user tap one to download that user's agents from the server. A
 * tap stores the chosen code in FDO_CODE, shows a progress dialog and calls Getting_Record. That
 * method's asynchronous callback passes the response body to Get_Response_Data. Get_Response_Data
 * reads FDO_CODE again as the FDOCODE of every row it inserts, so the field must be set before the
 * request starts. Once a non-empty response has been handled, control moves to Menu_FDO and this
 * screen finishes.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.fdo.MakeGroups;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.FDO_AGENT;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

@SuppressLint("SimpleDateFormat")
public class Synchronize_FDO extends Activity {

	ListView customer_grid;
	ProgressDialog progressBar;
	DatabaseHelper dhelper;
	Cursor c = null;
	String FDO_CODE,UserType;
	Sync_FDO_Adapter sync_fdo_adapter;
	TextView tv_response,tv_result;
	Bundle extras;
	
	MakeGroups makeGroups;
	FDO_AGENT fdo_agent_model = new FDO_AGENT();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synchronize);

		dhelper = new DatabaseHelper(Synchronize_FDO.this);
		
		// onCreate expects the intent to carry extras with a UserType string, because LoadGrid
		// filters on it and onBackPressed branches on it.
		extras = getIntent().getExtras();
		UserType=extras.getString("UserType");

		tv_response=(TextView)findViewById(R.id.lbl_result);
	    tv_result=(TextView)findViewById(R.id.lbl_result2);
	    LoadGrid();
	    
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String sqlEscape(String value) {
		// String.valueOf turns null into the text "null", so a missing value is written as that
		// word; a non-null value such as a'b becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}

	public void LoadGrid() {
		try{
		// Rows with an empty or null USER_CODE are left out and the rest are sorted by code, so
		// list position i corresponds to username_str[i] when a row is tapped.
		String Sql = "select id as _id,USER_CODE as Username,SYNC_DATE as Syncdate from Users_Details where USER_TYPE='"+sqlEscape(UserType)+"' and USER_CODE <> '' and USER_CODE is not null Order by USER_CODE";
		Cursor c = dhelper.ShowSqlData(this, Sql);	        	
    	int user_count=c.getCount();
		
		// When no user matches, no adapter and no click listener are installed, so the list stays
		// empty.
		if(user_count > 0){
			int row=0;
			String[] username_str = new String[user_count];
			String[] syncdate_str = new String[user_count];
			// The cursor starts before its first row, so moveToNext visits every row once, row
			// runs from 0 to count-1, and both arrays are filled in query order.
			while (c.moveToNext()) {
				username_str[row] = c.getString(c.getColumnIndex("Username"));
				syncdate_str[row] = c.getString(c.getColumnIndex("Syncdate"));
				row++;
			}
			customer_grid=(ListView)findViewById(R.id.customer_grid);
			sync_fdo_adapter = new Sync_FDO_Adapter(Synchronize_FDO.this, username_str,syncdate_str);
			customer_grid.setAdapter(sync_fdo_adapter);
			
			customer_grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
					// The dialog is kept in a field because the HTTP callbacks dismiss it later,
					// whether the response is empty, non-empty or a failure.
					progressBar = new ProgressDialog(view.getContext());
					progressBar.setMessage("Synchronize in progress ...");
					progressBar.show();
					FDO_CODE=username_str[position];
					Getting_Record(FDO_CODE);
				}
			});
		}
	
		} catch (Exception ex) {
			
		}
		// The helper is closed whether the query succeeded or threw, because the catch above
		// swallows the exception.
		dhelper.close();
	}

	public void Getting_Record(final String username) {
		// Making a request to url and getting response
		String url1 = getString(R.string.local_domain)+"getagents.aspx?username="+username;
		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs asynchronously: this method returns at once, and the handler methods
		// are called later.
		client.get(url1, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				// called when response HTTP status is "200 OK"
				if (response.equals("")) {
					// An empty body is treated as an expired login: a toast is shown and the
					// dialog is dismissed, and the screen stays open without touching the
					// database.
					Toast.makeText(getApplicationContext(), "Login Expired",
							Toast.LENGTH_LONG).show();
					progressBar.dismiss();
					return;
				}
				
				progressBar.dismiss();
				Get_Response_Data(response);
				
			}

			@Override
			public void onFailure(Throwable error) {
				// A failed request only closes the dialog; no message is shown and no navigation
				// happens.
				progressBar.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	// Response rows are separated by '~', fields within a row by ','
	public void Get_Response_Data(String response) {
		
		// An empty string skips the parsing loop but still reaches the navigation below.
		if (!response.isEmpty()) {
			String[] fields;
			String[] rows = response.split("~");
			int maxlen = rows.length;
			for (int lnrow = 0; lnrow < maxlen; lnrow++) {
				// Each row must yield at least five fields (code, name, mobile, email, photo) or
				// fields[4] throws. String.split also drops trailing empty fields, so a row such
				// as A1,N1,M1,, gives only three.
				fields = rows[lnrow].split(",");
				
				// When DuplicateEntry reports the AGENTCODE as already present, the row is only
				// logged. For example, if A1 is stored and the response is A1,...~A2,..., only A2
				// is inserted.
				boolean duplicate_flag=dhelper.DuplicateEntry(this,"FDO_AGENT","AGENTCODE",fields[0]);
				String sql;
				
				if(duplicate_flag==false){
					// Every value goes through sqlEscape before it is placed in the literal, and
					// FDOCODE comes from the row the user tapped.
					sql = "Insert into FDO_AGENT(FDOCODE,AGENTCODE,AGENTNAME,AGENTMOBILE,AGENTEMAIL,AGENTPHOTO) values('"+sqlEscape(FDO_CODE)+"','"+sqlEscape(fields[0])+"','"+sqlEscape(fields[1])+"','"+sqlEscape(fields[2])+"','"+sqlEscape(fields[3])+"','"+sqlEscape(fields[4])+"');";
					dhelper.savesql(this,sql);   
						
					fdo_agent_model.setAGENTCODE(FDO_CODE);
					fdo_agent_model.setAGENTCODE(fields[0]);
					fdo_agent_model.setAGENTCODE(fields[1]);
					fdo_agent_model.setAGENTCODE(fields[2]);
					fdo_agent_model.setAGENTCODE(fields[3]);
					fdo_agent_model.setAGENTCODE(fields[4]);
			
				}else{
					Log.d("DuplicateCode",fields[0]);
				}
			}			
		}
		
		Intent i = new Intent(Synchronize_FDO.this,Menu_FDO.class);
		// With CLEAR_TOP, if Menu_FDO is already in the task, the activities above it are finished
		// instead of a second copy being stacked.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		
		// Only "Agent" and "FDO" (in any letter case) leave the screen. For any other type, back
		// does nothing, since super.onBackPressed is never called.
		if(UserType.equalsIgnoreCase("Agent")){
			Intent i = new Intent(Synchronize_FDO.this,Menu_Agent.class);
			startActivity(i);
			finish();
		}if(UserType.equalsIgnoreCase("FDO")){
			Intent i = new Intent(Synchronize_FDO.this,Menu_FDO.class);
			startActivity(i);
			finish();
		}
		
	}

	public void btn_back_click(View v) {
		onBackPressed();
	}

	public void btn_home_click(View v) {
		Intent i = new Intent(Synchronize_FDO.this,Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@SuppressLint("ViewHolder")
	public class Sync_FDO_Adapter extends BaseAdapter {
       
		Context _context;
		String[] user_name;
		String[] _sync_date;
		
		public Sync_FDO_Adapter (Synchronize_FDO synchronize_fdo, String[] username_str, String[] syncdate_str) {
			this.user_name = username_str;
			this._sync_date = syncdate_str; 
			_context = synchronize_fdo;
		}

		@Override
		public int getCount() {
			return user_name.length;
		}

		@Override
		public Object getItem(int position) {
			return user_name;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A new row view is inflated on every call and convertView is ignored, so no text from
			// an earlier row can carry over.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.synchronize_usergrid, parent, false);
			
			TextView user_text = (TextView) v.findViewById(R.id.user_name_sync);
			user_text.setText(user_name[position]);
			
			TextView syncdate_text = (TextView) v.findViewById(R.id.date_sync);
			syncdate_text.setText(_sync_date[position]);
		
			return v;
		}
	}
}
