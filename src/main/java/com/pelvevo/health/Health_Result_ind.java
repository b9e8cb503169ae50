/*
 * Shows a health premium table priced per family member. onCreate reads labels, ids and two
 * parallel id arrays from the intent, holding one age id and one sum-insured id per member. It
 * sets the header labels and starts GetCalculation only when a network is connected. The
 * background step posts the request and fills four list fields from the reply. onPostExecute, on
 * the UI thread, hands them to Loadsuminsureddisplay, which joins them into one grid with a column
 * per title.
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

public class Health_Result_ind extends Activity 
{
	/**
	 * Filled on the background thread and read on the UI thread in onPostExecute. All four stay
	 * null when no reply came back.
	 */
	ArrayList<String> title_array,premium_array,total_premium_array,dis_premium_array;
	public ProgressDialog pDialog;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	GridView disply_grid;
	TextView final_premium_tv;
	String Final_Premium;
	int column_count,size;
	TextView company_tv,product_tv,familysize_tv,agegroup_tv;
	String company_select,product_select,
	agegroup_selected,policytype_id,familysize_id,
	familysize_selected, suminsured_selected, companyname_id, productname_id;
	Health_adapter calc_adapter;
	Bundle extras;
	String   url;
	String[] ind_age_array,ind_sum_array;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//Remove title bar

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.calculator_health_result);
		// The intent must carry extras. Without them getExtras returns null and the reads below
		// fail.
		extras = getIntent().getExtras();

		company_select = extras.getString("company");
		product_select = extras.getString("product");
		agegroup_selected=extras.getString("policytype");
		familysize_selected=extras.getString("familysize");

		companyname_id=extras.getString("companyid");
		productname_id=extras.getString("productid");
		policytype_id=extras.getString("policytypeid");
		familysize_id=extras.getString("familysizeid");
		size=extras.getInt("size");

		ind_age_array = new String[size];
		ind_sum_array = new String[size];

		// The two arrays are paired by index, so ind_sum_array must be at least as long as
		// ind_age_array. The length of ind_age_array sets how many members are sent.
		ind_age_array=extras.getStringArray("ind_agegroupid");
		ind_sum_array=extras.getStringArray("ind_suminsuredid");

		company_tv=(TextView)findViewById(R.id.company_tv);
		product_tv=(TextView)findViewById(R.id.product_tv);
		familysize_tv=(TextView)findViewById(R.id.familysize_tv);
		agegroup_tv=(TextView)findViewById(R.id.agegroup_tv);
		final_premium_tv=(TextView)findViewById(R.id.final_premium);

		company_tv.setText(company_select);
		product_tv.setText(product_select);
		agegroup_tv.setText(agegroup_selected);
		familysize_tv.setText(familysize_selected);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		connected = networkInfo != null && networkInfo.isAvailable()
				&& networkInfo.isConnected();

		// Without a connected network no request runs and the grid stays empty.
		if(connected)
		{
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
			pDialog = new ProgressDialog(Health_Result_ind.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();
			url = getString(R.string.GetIndividualCalculation);

			// Making a request to url and getting response
			JSONObject jsonParams = null;
			try {
				JSONObject obj = new JSONObject();
				obj.put("CompanyId", companyname_id);
				obj.put("ProductId", productname_id);
				// The policy id goes out under PolicyTypeId here. A null id drops its key, because
				// JSONObject.put removes a name given a null value.
				obj.put("PolicyTypeId", policytype_id);
				obj.put("FamilySizeId", familysize_id);

				// Builds one object per member, in array order. For example, two ages give two
				// objects, each holding an AgeId and a SumInsuredId.
				JSONArray sum_age_array = new JSONArray();
				for(int i=0;i<ind_age_array.length;i++)
				{
					JSONObject new_data_obj=new JSONObject();

					new_data_obj.put("AgeId", ind_age_array[i]);
					new_data_obj.put("SumInsuredId", ind_sum_array[i]);
					sum_age_array.put(i,new_data_obj);
				}

				obj.put("AgeSumInsured", sum_age_array);

				jsonParams = new JSONObject();
				// The whole request is sent as a string under jsonstr. The body is therefore an
				// object whose one field holds the inner JSON as text, not as nested JSON.
				jsonParams.put("jsonstr", obj.toString());

				Log.d("JSON_STR",obj.toString());

			}catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonStr = sh.Call_GetDetails(url, 2,
					jsonParams.toString());

			if (jsonStr != null) {
				try {
					// Created before parsing, so a JSONException partway through leaves these
					// non-null with whatever was read, and any later lists stay empty.
					title_array = new ArrayList<String>();
					premium_array = new ArrayList<String>();
					total_premium_array = new ArrayList<String>();
					dis_premium_array = new ArrayList<String>();

					JSONObject main_object = new JSONObject(jsonStr);

					JSONArray j_title_array = main_object.getJSONArray("TitleArray");
					for (int i = 0; i < j_title_array.length(); i++)
					{
						title_array.add(j_title_array.getString(i));
					}

					// Each member's PremiumVal list is appended in reply order, so the rows stay
					// flat. For example, two members with four values each give eight entries.
					JSONArray j_premium_array = main_object.getJSONArray("premium");
					for (int i = 0; i < j_premium_array.length(); i++) 
					{
						JSONObject j_premium_obj = j_premium_array.getJSONObject(i);
						JSONArray j_new_premium= j_premium_obj.getJSONArray("PremiumVal");

						for (int j = 0; j < j_new_premium.length(); j++) 
						{
							premium_array.add(j_new_premium.getString(j));
						}
					}

					// The total and discount arrays are each read as a single flat row.
					JSONArray j_total_premium_array = main_object.getJSONArray("TotalPremiumArray");
					for (int j = 0; j < j_total_premium_array.length(); j++) 
					{
						total_premium_array.add(j_total_premium_array.getString(j));
					}

					JSONArray j_dis_premium_array = main_object.getJSONArray("DiscountPremiumArray");
					for (int j = 0; j < j_dis_premium_array.length(); j++) 
					{
						dis_premium_array.add(j_dis_premium_array.getString(j));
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
				// Dismissal and display happen only if the dialog is still showing.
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
		// Grid order is the title row, then the premium rows, then the total row, then the
		// discount row. Each row is expected to have column_count entries. For example, 4 titles with 2
		// members give 4 + 8 + 4 + 4 = 20 cells.
		column_count = title_array.size();
		Log.d("title_array", "" + title_array);
		Log.d("premium_array", "" + premium_array);
		Log.d("premium_array", "" + total_premium_array);
		// These appends change title_array itself, and that one list is what the adapter shows.
		title_array.addAll(premium_array);
		title_array.addAll(total_premium_array);
		title_array.addAll(dis_premium_array);

		View view_instance = (View) findViewById(R.id.linearLayout_gridtableLayout);
		 
		ViewGroup.LayoutParams params = view_instance.getLayoutParams();
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		Log.d("width", width+"");

		// Each column gets a third of the display width. For example, 4 titles on a 1080-pixel
		// display give 4 × 360 = 1440.
		params.width = (column_count * ((width / 3))); 
		view_instance.setLayoutParams(params);

		disply_grid = (GridView)findViewById(R.id.display_grid);
		// The column count wraps the flat list into rows, so a row shorter than the title count
		// shifts every later cell.
		disply_grid.setNumColumns(column_count);
		calc_adapter = new Health_adapter(this, R.layout.calculator_gridrow, title_array);
		disply_grid.setAdapter(calc_adapter);
	}



	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void btn_back_click(View v)
	{ 
		// Takes a View so it can act as a click handler, doing what the back key does.
		onBackPressed();
	}

	/**
	 * Empty input gives true because the loop never runs. Character.isDigit also accepts digits
	 * from other scripts, so those pass too.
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
