/*
 * Lists the booked policies for one agent and scheme, fetched from a web service. onCreate takes
 * AGENT_CODE and SCHEME_ID from the intent extras, builds the request URL and launches FetchData.
 * FetchData performs the GET off the UI thread and, on success, calls setListData. setListData
 * splits the text into records, turns each usable one into a ListModel in the shared rows list and
 * shows them in customer_list through CustomAdapter. Back opens GoaActivity with the same two ids.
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

public class CusomerViewSchemeGoa extends Activity {

	String URL_SCHEME;
	ListView list;
    CustomAdapter adapter;

	String agent_code;
	String scheme_id;

	TextView header_title;
	ArrayList<String> cust_detail;
	ImageView home_btn;
	CustomerView_Adapter_scheme customerview_adapter;
	
	Policy_list_Details policy_list;
	
	ArrayList<Policy_list_Details> Customer_array;

	Bundle extras,extras1;
	LayoutInflater inflater;

	DatabaseHelper dhelper;
	
	View convertView;
	Cursor cur = null;
	
	TextView cust_name,policy_no,inverd_no,od_prem,comp_name,exp_date;
	
	EditText edtCustname;

	
	String date_str = "",startdate,enddate,Sql;
	int prog_temp=1,progress_data=0;;

	ListView customer_list = null;

	Context appContext;
	String[] response_str;
	String[] sub_response_str;

	ImageView back_button;

	/**
	 * Assigned in onCreate before the fetch begins, so it is set by the time setListData hands it
	 * to CustomAdapter.
	 */
	public CusomerViewSchemeGoa activity = null;
    /**
     * Accumulates parsed rows and is never cleared here. Each accepted record appends one entry,
     * and each CustomAdapter receives this same list.
     */
    public ArrayList<ListModel> rows = new ArrayList<ListModel>();
	
	ProgressDialog progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_view_scheme_goa);

        dhelper = new DatabaseHelper(this);
		
		cust_detail = new ArrayList<String>();

		appContext = getApplicationContext();
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears any shown notification with id 30 on entry.
		notificationManager.cancel(30);

		header_title = (TextView)findViewById(R.id.header_title);
		
		// getExtras returns null when the intent has none, and the following getString would then
		// throw, so callers must supply the extras. An absent key yields a null id.
		extras = getIntent().getExtras();
		agent_code = extras.getString("AGENT_CODE");
		scheme_id = extras.getString("SCHEME_ID");

        try {
            customer_list = (ListView)findViewById(R.id.customer_list);
        }
        catch(Exception e){
            Toast.makeText(CusomerViewSchemeGoa.this, "Error",Toast.LENGTH_LONG).show();
        }

        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activity = this;

        // The ids go into the query unencoded by plain concatenation, and a null id becomes the
        // literal text null.
        URL_SCHEME = "http://www.policydesk.example/irenewand/bookedhistory.aspx?agentid="+agent_code+"&schemeid="+scheme_id;
        // The request completes later; until onPostExecute calls setListData, the list shows
        // nothing.
        new FetchData().execute(URL_SCHEME);
	}


	// Records are separated by '!' and their fields by ','.
	public void setListData(String response)
	{
		// The response holds records separated by '!', and each record holds comma-separated
		// fields. Indices 0 to 6 map to setCustName, setPolicyNo, setInverdNo, setOdPrem,
		// setCompName, setInsType and setPayDate. Any further fields are ignored.
		ArrayList<String> resp_arr_list =new ArrayList<String>();
		String[] response_arr = response.split("!");
		for (int i = 0; i <response_arr.length; i=i+1)
		{
			resp_arr_list.add(response_arr[i]);
		}
		for (int j = 0; j <resp_arr_list.size(); j=j+1)
		{
			String[] sub_response_arr = resp_arr_list.get(j).split(",");
			// Records with fewer than seven fields are skipped without notice. For
			// "A,P1,I1,500,C,T,d1!B,P2", only the first makes a row. Because split discards
			// trailing empty strings, "A,P1,I1,500,C,T," has just 6 fields and is skipped as well.
			if (sub_response_arr.length < 7)
			{
				continue;
			}

			final ListModel row = new ListModel();

			// Each iteration repeats the same seven assignments from indices 0 to 6, so the result
			// equals a single pass.
			for (int k = 0; k <sub_response_arr.length; k=k+1)
			{
				row.setCustName(sub_response_arr[0]);
                row.setPolicyNo(sub_response_arr[1]);
                row.setInverdNo(sub_response_arr[2]);
                row.setOdPrem(sub_response_arr[3]);
                row.setCompName(sub_response_arr[4]);
                row.setInsType(sub_response_arr[5]);
                row.setPayDate(sub_response_arr[6]);
			}

			Log.d("array......",""+row);

            list = ( ListView )findViewById( R.id.customer_list );

            Resources res =getResources();
            // The adapter is recreated per accepted record over the shared rows list, before the
            // row is appended, and setAdapter follows the append. With no accepted record,
            // setAdapter is never called.
            adapter = new CustomAdapter( activity, rows,res );

            rows.add(row);
            list.setAdapter( adapter );
		}
	}

	@Override
	public void onBackPressed() 
	{
		// Launches a fresh GoaActivity carrying the current agent and scheme ids, then finishes
		// this screen, rather than popping back.
		Intent i = new Intent(CusomerViewSchemeGoa.this,GoaActivity.class);
		i.putExtra("AGENT_CODE",agent_code);
		i.putExtra("SCHEME_ID",scheme_id);
		startActivity(i);
		finish();
	}
	
	public void btn_home_click()
	{
        Intent i = new Intent(CusomerViewSchemeGoa.this, Mainmenu.class);
        // With CLEAR_TOP, activities above an existing Mainmenu in the task are removed, and that
        // instance is brought forward.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
		finish();
	}

	/****
	 /********* Async Task to get Scheme wise policy webservice response *********/
	private class FetchData extends AsyncTask <String, Void, Void>
	{
		/**
		 * These fields live for one execution, since an AsyncTask can run only once; a new
		 * FetchData is created in onCreate.
		 */
		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;
		private ProgressDialog Dialog = new ProgressDialog(CusomerViewSchemeGoa.this);


		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so the dialog appears before the background
			// request begins.
			Dialog.setMessage("Please wait for few seconds...");

			Dialog.show();
		}

		@Override
		protected Void doInBackground(String... urls)
		{
			Log.d("Update........",""+progress_data);
			try {
				HttpGet httpget = new HttpGet(urls[0]);

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// For a 2xx status, BasicResponseHandler returns the body text. For status 300 or
				// above it throws, so server errors land in the catch like connection failures.
				Content = Client.execute(httpget, responseHandler);

			} catch (Exception e) {
				// A non-null Error is what onPostExecute checks to detect failure. In that case
				// Content is left unset.
				Error = e.getMessage();
				Dialog.dismiss();
			}
			return null;
		}

		@SuppressLint("InflateParams") @Override
		protected void onPostExecute(Void unused) 
		{
			// Called on the UI thread once doInBackground returns, so parsing and binding the list
			// in setListData happen on that thread.
			Dialog.dismiss();

			if (Error != null) {

				Log.d("Output : ",""+Error);
				Toast.makeText(getApplicationContext(), "Not Found",Toast.LENGTH_SHORT).show();

			} else {

				setListData(Content);

			}
		}
	}

}
