/*
 * Shows a health premium table for one chosen set of options passed in the launching intent.
 * onCreate reads the labels and ids from the extras and starts GetCalculation only when a network
 * is connected. Its background step posts the ids as JSON and parses the reply into the
 * title_array and premium_array fields. onPostExecute then runs on the UI thread, and
 * Loadsuminsureddisplay merges the two lists into one grid whose column count is the number of
 * titles.
 */
package com.pelvevo.health;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.privatecar.JsonServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Health_Result extends Activity 
{
	/**
	 * Written on the background thread and read in onPostExecute. title_array stays null when no
	 * reply arrived, which skips the display.
	 */
	ArrayList<String> title_array,premium_array;
	public ProgressDialog pDialog;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	GridView disply_grid;
	int column_count;int flag=0;
	ArrayList<Integer> temp,temp1;
	TextView company_tv,product_tv,familysize_tv,agegroup_tv;
	String company_select , product_select,
	agegroup_selected,policytype_id,familysize_id,agegroup_id,suminsured_id,
	familysize_selected, suminsured_selected, companyname_id, productname_id;
	Health_adapter calc_adapter;
	Bundle extras;
	String   url;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Remove title bar

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Window features must be requested before content is set, so this call follows
		// requestWindowFeature; Android throws if the order is reversed.
		setContentView(R.layout.calculator_health_result);
		// The launching intent must carry extras. Without them getExtras returns null and every
		// read below fails.
		extras = getIntent().getExtras();

		company_select = extras.getString("company");
		product_select = extras.getString("product");
		agegroup_selected=extras.getString("policytype");
		familysize_selected=extras.getString("familysize");
		agegroup_selected=extras.getString("agegroup");
		suminsured_selected=extras.getString("suminsured");

		companyname_id=extras.getString("companyid");
		productname_id=extras.getString("productid");
		policytype_id=extras.getString("policytypeid");
		familysize_id=extras.getString("familysizeid");
		agegroup_id=extras.getString("agegroupid");
		suminsured_id=extras.getString("suminsuredid");

		company_tv=(TextView)findViewById(R.id.company_tv);
		product_tv=(TextView)findViewById(R.id.product_tv);
		familysize_tv=(TextView)findViewById(R.id.familysize_tv);
		agegroup_tv=(TextView)findViewById(R.id.agegroup_tv);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		connected = networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected();

		if(connected)
		{
			// Without a connected network nothing is requested or shown, and no message is given.
			new GetCalculation().execute();
		}
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	public class GetCalculation extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(Health_Result.this);
			pDialog.setMessage("Please wait...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();
			url = getString(R.string.GetCalculation);

			// Making a request to url and getting response
			JSONObject jsonParams = new JSONObject();
			try {
				// A missing extra leaves an id null, and JSONObject.put with a null value removes
				// the key, so that field is simply absent from the request.
				jsonParams.put("CompanyId", companyname_id);
				jsonParams.put("ProductId", productname_id);
				jsonParams.put("PolicyId", policytype_id);
				jsonParams.put("FamilySizeId", familysize_id);
				jsonParams.put("AgeId", agegroup_id);
				jsonParams.put("SumInsuredId",suminsured_id);

				Log.d("jsonParams--getCalc", "" + jsonParams);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonStr = sh.Call_GetDetails(url, 2,
					jsonParams.toString());

			if (jsonStr != null) {
				try {
					// The lists are created before parsing, so a JSONException partway through
					// still leaves title_array non-null, and the grid shows whatever was read.
					title_array = new ArrayList<String>();
					premium_array = new ArrayList<String>();

					JSONObject main_object = new JSONObject(jsonStr);

					JSONArray j_title_array = main_object.getJSONArray("TitleArray");
					for (int i = 0; i < j_title_array.length(); i++)
					{
						title_array.add(j_title_array.getString(i));
					}

					JSONArray j_premium_array = main_object.getJSONArray("PremiumArray");
					for (int i = 0; i < j_premium_array.length(); i++) 
					{
						// Each PremiumArray entry's val list is appended in order. For example,
						// entries with val A, 100 and val B, 200 become A, 100, B, 200.
						JSONObject j_premium_obj = j_premium_array.getJSONObject(i);
						JSONArray j_new_premium= j_premium_obj.getJSONArray("val");

						for (int j = 0; j < j_new_premium.length(); j++) 
						{
							premium_array.add(j_new_premium.getString(j));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing())
			{
				pDialog.dismiss();
				// nothing to show when no response arrived
				if (title_array != null)
				{
					Loadsuminsureddisplay();
				}
			}

		}

	}
	
	public void Loadsuminsureddisplay()
	{
		// The number of titles sets the column count. Premiums are appended after the titles, so
		// each grid row takes column_count cells. For example, 3 titles and 2 premium rows of 3 values give
		// 9 cells in 3 columns.
		column_count = title_array.size();
		Log.d("title_array", "" + title_array);
		Log.d("premium_array", "" + premium_array);
		title_array.addAll(premium_array);

		company_tv.setText(company_select);
		product_tv.setText(product_select);
		familysize_tv.setText(familysize_selected);
		agegroup_tv.setText(agegroup_selected);

		View view_instance = (View) findViewById(R.id.linearLayout_gridtableLayout);
		 
		ViewGroup.LayoutParams params = view_instance.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		// Each column gets half the display width, so three or more columns exceed the display
		// width. For example, 3 titles on a 1080-pixel display give 3 × 540 = 1620.
		params.width = (column_count * ((width / 2))); 
		view_instance.setLayoutParams(params);

		disply_grid = (GridView)findViewById(R.id.display_grid);
		disply_grid.setNumColumns(column_count);
		// Health_adapter colors digit-only and n/a cells as values and the rest as headings.
		calc_adapter = new Health_adapter(this, R.layout.calculator_gridrow, title_array);
		disply_grid.setAdapter(calc_adapter);
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Takes a View so it can serve as a click handler, and acts like the back key.
	 */
	public void btn_back_click(View v)
	{ 
		onBackPressed();
	}

	/**
	 * An empty string returns true because the loop never runs. "1200" gives true and "12.5" gives
	 * false, since '.' is not a digit.
	 */
	public static boolean isDigitsOnly(CharSequence str) {
		final int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
