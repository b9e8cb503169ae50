/*
 * Shows the booked-history list for one agent and scheme and returns to DalhousieActivity on back.
 * onCreate reads AGENT_CODE and SCHEME_ID from the intent, cancels notification 30 and starts
 * FetchData. The task downloads the history off the UI thread and, on success, hands the body to
 * setListData. setListData parses '!'-separated records of comma-separated fields into ListModel
 * objects kept in rows and shown through CustomAdapter. Records with fewer than seven fields are
 * dropped.
 */
package com.pelvevo.scheme.jesalmer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.customerview.CustomerView_Adapter_scheme;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_list_Details;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class CusomerViewSchemeDalhousie extends Activity{
	EditText edtCustname;
	ImageView home_btn, back_button;
	TextView header_title,cust_name,policy_no,inverd_no,od_prem,comp_name,exp_date;
	Cursor cur = null;
	ListView customer_list = null;
	Context appContext;
	ArrayList<String> cust_detail;
	ArrayList<Policy_list_Details> Customer_array;
	Policy_list_Details policy_list;
	DatabaseHelper dhelper;
	LayoutInflater inflater;
	String date_str = "",URL_SCHEME,agent_code,scheme_id,Sql;
	Bundle extras, extras1;
	String[] response_str,sub_response_str;
	View convertView;
	CustomAdapter adapter;
	public CusomerViewSchemeDalhousie activity = null;
	public ArrayList<ListModel> rows = new ArrayList<ListModel>();
	ListView list;
	ProgressDialog progressBar;
	CustomerView_Adapter_scheme customerview_adapter;
	String startdate, enddate;
	int prog_temp = 1,progress_data = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_view_scheme_dalhousie);
		dhelper = new DatabaseHelper(this);
		cust_detail = new ArrayList<String>();
		appContext = getApplicationContext();

		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(30);

		header_title = (TextView) findViewById(R.id.header_title);
		extras = getIntent().getExtras();
		agent_code = extras.getString("AGENT_CODE");
		// Both keys are read without a check, so the activity needs an intent with extras, since
		// getExtras returns null otherwise.
		scheme_id = extras.getString("SCHEME_ID");
		
		try {
			customer_list = (ListView) findViewById(R.id.customer_list);
		} catch (Exception e) {
			Toast.makeText(CusomerViewSchemeDalhousie.this, "Error", Toast.LENGTH_LONG).show();
		}

		back_button = (ImageView) findViewById(R.id.back_button);

		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		activity = this;

		// Makes the same booked-history request as the Abu list, keyed only by agent and scheme.
		URL_SCHEME = "http://www.policyportal.example/irenewand/bookedhistory.aspx?"+"agentid="+agent_code+"&schemeid="+scheme_id;
		new FetchData().execute(new String[]{URL_SCHEME});

	}

	// Rows are separated by '!', fields within a row by ','
	public void setListData(String response) {

		ArrayList<String> resp_arr_list = new ArrayList<String>();

		// String.split takes a regex, but '!' and ',' have no special meaning in one, so they
		// split literally. Trailing empty records are dropped by split.
		String[] response_arr = response.split("!");

		for(int ii = 0; ii < response_arr.length; ii++){
			resp_arr_list.add(response_arr[ii]);
		}

		// Example: "X,1,2,3,4,5,6,7!Y,1,2" gives one row from X using fields 0 to 6, leaving the
		// eighth field unused. Y has only three fields and is skipped.
		for(int jj = 0; jj < resp_arr_list.size(); jj++) {

			String[] sub_response_arr = resp_arr_list.get(jj).split(",");
			if (sub_response_arr.length < 7) {
				continue;
			}

			ListModel row = new ListModel();

			// Each pass assigns the same seven fields; shorter rows were skipped above. Any
			// extra fields are ignored.
			for (int kk = 0; kk < sub_response_arr.length; kk++) {
				row.setCustName(sub_response_arr[0]);
				row.setPolicyNo(sub_response_arr[1]);
				row.setInverdNo(sub_response_arr[2]);
				row.setOdPrem(sub_response_arr[3]);
				row.setCompName(sub_response_arr[4]);
				row.setInsType(sub_response_arr[5]);
				row.setPayDate(sub_response_arr[6]);
			}

			Log.d("array......",""+row);

			list = (ListView) findViewById(R.id.customer_list);
			Resources res = getResources();
			// Every adapter wraps the same rows list, so the one left on the list
			// after the loop covers all rows.
			adapter = new CustomAdapter(activity, rows, res);

			rows.add(row);
			// Setting the adapter on each pass rebinds the list with every row so far. If every
			// record is too short, setAdapter is never called and the list stays empty with no
			// message.
			list.setAdapter(adapter);

		}
	}

	@Override
	public void onBackPressed() {
		// Starts DalhousieActivity afresh with the same extras instead of relying on the back
		// stack, then finishes this list.
		Intent i = new Intent(CusomerViewSchemeDalhousie.this, DalhousieActivity.class);
		i.putExtra("AGENT_CODE", agent_code);
		i.putExtra("SCHEME_ID", scheme_id);
		startActivity(i);
		finish();
	}

	public void btn_home_click() {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	private class FetchData extends AsyncTask<String, Void, Void> {
		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;

		private ProgressDialog Dialog = new ProgressDialog(CusomerViewSchemeDalhousie.this);

		protected void onPreExecute() {
			// NOTE: You can call UI Element here.
			//Start Progress Dialog (Message)
			Dialog.setMessage("Please wait for few seconds...");
			Dialog.show();
		}


		protected Void doInBackground(String... urls) {
			Log.d("Update........",""+progress_data);

			try {
				HttpGet httpget = new HttpGet(urls[0]);
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// Any exception here, including a status of 300 or above raised by
				// BasicResponseHandler, leaves Content null and sets Error to the exception's
				// message.
				Content = Client.execute(httpget, responseHandler);

			} catch (Exception e) {
				Error = e.getMessage();
				Dialog.dismiss();

			}

			return null;
		}

		@Override
		@SuppressLint("InflateParams")
		protected void onPostExecute(Void unused) {

			Dialog.dismiss();
			if (Error != null) {
				Log.d("Output : ", "" + Error);
				Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();

			} else {
				setListData(Content);
			}
		}

	}

}
