/*
 * Shows a private car insurance quote passed in through the launching Intent's extras. It fetches
 * the insurer's add-on covers from a web service and lets the user tick them to get a recalculated
 * premium. The quote can be shared as plain text, or emailed with a downloaded PDF attached.
 * onCreate fills the totals and starts GetaddonList, which loads three static parallel lists and
 * sets CustomAdapter. Each checkbox tap records its state in mChecked and runs
 * GetPremiumwithaddon, which posts the choices and replaces the lists and totals. All three
 * AsyncTasks share pDialog, and the two web tasks treat a dialog still showing in onPostExecute as
 * the sign of success.
 */
package com.pelvevo.privatecar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Future_activity_new extends Activity{
	private ListView mListView;
	String url;
	public ProgressDialog pDialog;
	CustomAdapter adapter;
	/**
	 * Written by getCount with the add-on list size; being static, it is shared by every instance.
	 */
	private static int count = 0;
	/**
	 * Add-on names. Index i here matches index i in Addonreq and Addonvalue. They are static, so
	 * they outlive the activity and are replaced wholesale by both web tasks.
	 */
	static ArrayList<String> add_on_arraylist;
	/**
	 * Checkbox state by list position. Rows fill it as they are drawn and taps update it;
	 * GetPremiumwithaddon reads it, falling back to a row's Addonreq when a position is missing.
	 */
	SparseBooleanArray mChecked = new SparseBooleanArray();
	/**
	 * Per add-on flag as text: "False" means unticked, "NA" or "Automatically Covered" means no
	 * checkbox, and any other value counts as selected.
	 */
	static ArrayList<String> Addonreq;
	static ArrayList<String> Addonvalue;

	String CompanyName,CompanyID,Make,Model,CC,rsa_val,Zone,ManufactureYear,IDV,AnnualTPPremium,ODPremium,TotalPremium,ServiceTax,TotalPayable,RSA,RSA_VALUE,PDF_filename,insured_name_str,BeforeTax,AfterTax; 
	Bundle values_bundle;
	int  UniqueId;
	String PDFFile_link;
	TextView premium_addon_val,total_premium_val,FinalServiceTax_val,od_premium_val,tp_premium_val,total_payable_val;
	/**
	 * Figures shown after a recalculation; they stay "0" until the server answers.
	 */
	String total_premium = "0";
	String service_tax = "0";
	String total_payable = "0";
	String add_on_premium;
	String Addon_sms_str;
	Button send_quatation_btn,share_quatation_btn;
	Boolean checkbox_val; 
	
	protected void onCreate(Bundle savedInstanceState)

	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_car_future_main);

		// The launching Intent must carry these extras; if getExtras returned null, the next line
		// would throw a NullPointerException.
		values_bundle = getIntent().getExtras();
		UniqueId = values_bundle.getInt("UniqueId");
		PDFFile_link = values_bundle.getString("PDFFile_link");
		CompanyName = values_bundle.getString("CompanyName");
		CompanyID =  values_bundle.getString("CompanyID");
		
		insured_name_str=values_bundle.getString("InsuredName");
		
		Make = values_bundle.getString("Make");
		Model = values_bundle.getString("Model");
		CC = values_bundle.getString("CC");
		Zone = values_bundle.getString("Zone");
		ManufactureYear =values_bundle.getString("ManufactureYear");
		IDV =  values_bundle.getString("IDV");
		AnnualTPPremium = values_bundle.getString("AnnualTPPremium");
		ODPremium = values_bundle.getString("ODPremium");
		TotalPremium = values_bundle.getString("TotalPremium");
		ServiceTax = values_bundle.getString("ServiceTax");
		TotalPayable = values_bundle.getString("TotalPayable");
		// Seeds total_payable so that text shared before any recalculation still carries the
		// passed payable amount.
		total_payable = TotalPayable;

		
		RSA = values_bundle.getString("RSA");
		RSA_VALUE = values_bundle.getString("RSA_VALUE");
		// RSA must not be null. "Yes" in any letter case becomes "True" and anything else "False";
		// GetaddonList sends it as "rsa".
		if(RSA.equalsIgnoreCase("Yes")){
			rsa_val = "True";
		}else{
			rsa_val = "False";
		}

		od_premium_val = (TextView) findViewById(R.id.od_premium_val);
		tp_premium_val = (TextView) findViewById(R.id.tp_premium_val);
		premium_addon_val = (TextView) findViewById(R.id.premium_addon_val);
		total_premium_val = (TextView) findViewById(R.id.total_premium_val);
		FinalServiceTax_val = (TextView) findViewById(R.id.FinalServiceTax_val);
		total_payable_val = (TextView) findViewById(R.id.total_payable_val);

		// The screen shows the passed figures until a GetPremiumwithaddon answer overwrites the
		// add-on, total, tax and payable views.
		od_premium_val.setText(ODPremium);
		tp_premium_val.setText(AnnualTPPremium);
		premium_addon_val.setText(RSA_VALUE);
		total_premium_val.setText(TotalPremium);
		FinalServiceTax_val.setText(ServiceTax);
		total_payable_val.setText(TotalPayable);


		// The list has no adapter until GetaddonList completes with a parsed answer.
		mListView = (ListView) findViewById(R.id.list_view);

		//get addon list
		new GetaddonList().execute();
		//end of addon list

		send_quatation_btn = (Button) findViewById(R.id.send_quatation_btn);
		// Emailing goes through DownloadPolicy, so the mail chooser opens only after the PDF is
		// saved.
		send_quatation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Send_Message();
			}
		});

		share_quatation_btn = (Button) findViewById(R.id.share_quatation_btn);
		share_quatation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Share_Message();
			}
		});
	}


	/**
	 * Called on every checkbox tap, so each tap starts its own request and progress dialog.
	 */
	public void generatefinalresult(){
		new GetPremiumwithaddon().execute();
	}


	/**
	 * Needs no download. It builds the text from Private_car_main_activity's static fields, the
	 * add-on summary and the current total_payable.
	 */
	public void Share_Message(){
		String Policy_SMS = "Company  : "+Private_car_main_activity.company_str+"\nMake and Model : " +Private_car_main_activity. make_str+" & "+Private_car_main_activity.model_str+"\nManu. Year : "+ Private_car_main_activity.year_str+"\nIDV : "+Private_car_main_activity.idv_val+"\nCC : "+Private_car_main_activity.cc_str+" CC\nNCB : "+Private_car_main_activity.ncb_str+"\nCNG/LPG : "+Private_car_main_activity.lpg_cng_checkbox_val+"\nCNG/LPG VALUE : "+Private_car_main_activity.LPG_CNG_VALUE+"\nAdd On Cover Opt.\n("+addon_str()+")\nPayable Premium : "+total_payable+Private_car_main_activity.Signature_str;

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Policy Premium Calculation");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,Policy_SMS);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}




	public void Send_Message(){
		// PDFFile_link comes from the extras. The email itself is built in
		// DownloadPolicy.onPostExecute once the file is on storage.
		new DownloadPolicy().execute(PDFFile_link);
	}


	/**
	 * Lists the names whose Addonreq is neither "false" nor "NA". It reads Addonreq, not mChecked,
	 * so after a recalculation it reflects the server's answer. For example, names [Zero Dep, RSA,
	 * Engine] with reqs [true, Automatically Covered, false] give "Zero Dep,RSA". The result is
	 * also kept in Addon_sms_str.
	 */
	public String addon_str(){
		StringBuilder addon_str = new StringBuilder();	
		for (int i=0;i<Future_activity_new.Addonreq.size();i++)
		{
			if(!(Future_activity_new.Addonreq.get(i).equalsIgnoreCase("false") || Future_activity_new.Addonreq.get(i).equalsIgnoreCase("NA"))){
				addon_str.append(Future_activity_new.add_on_arraylist.get(i)+",");
			}
		}  
		// Each appended name ends with a comma, so the last comma is always the trailing one, even
		// if a name itself contains commas.
		if(addon_str.length() >= 1){
			// drop the trailing comma
			Addon_sms_str = addon_str.substring(0,addon_str.lastIndexOf(","));
		}else{
			Addon_sms_str =  "No Add On Found";
		}
		return Addon_sms_str;
	}


	/**
	 * One row per add-on. It reads the static lists on every call, so after the lists are replaced
	 * a new adapter is set to redraw them.
	 */
	public class CustomAdapter extends BaseAdapter {
		Activity sActivity;
		public CustomAdapter(Activity mActivity) {
			sActivity = mActivity;
		}

		@Override
		public int getCount() {
			// The list size can change when a task swaps in new lists, so it is read fresh on each
			// call.
			count = Future_activity_new.add_on_arraylist.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the add-on data; nothing here reads items through
			// the adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row gets
			// fresh listeners and no state from a recycled view.
			LayoutInflater mlInflater = (LayoutInflater) sActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mView = mlInflater.inflate(R.layout.private_car_list_row, null,
					false);
			TextView addon_text = (TextView) mView.findViewById(R.id.addon_text);
			CheckBox mCheckBox = (CheckBox) mView.findViewById(R.id.addon_checkbox);
			TextView addon_value = (TextView) mView.findViewById(R.id.addon_value);
			addon_text.setText(add_on_arraylist.get(position));
			addon_value.setText(Addonvalue.get(position));
			String addon_req = Addonreq.get(position);
			// These rows still show their name and value. They are not put into mChecked here, and
			// GetPremiumwithaddon forces them to false.
			if(addon_req.equalsIgnoreCase("Automatically Covered") || addon_req.equalsIgnoreCase("NA")){
				mCheckBox.setVisibility(View.INVISIBLE);
			}else{
				// setChecked runs before any listener is attached to the freshly inflated box, so
				// drawing a row never starts a recalculation.
				if (addon_req.equalsIgnoreCase("False")) {
					mCheckBox.setChecked(false);
					mChecked.put(position, false);
				} else {
					mCheckBox.setChecked(true);
					mChecked.put(position, true);
				}
			}

			// A tap toggles the box before its click listener runs, so mChecked already holds the
			// new state when generatefinalresult posts it.
			mCheckBox
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecking stores false: a missing key is a row not drawn yet, sent as its
					// Addonreq shows.
					if (isChecked) {
						mChecked.put(position, isChecked);
					} else {
						mChecked.put(position, false);
					}
				}
			});





			// Only taps trigger a recalculation; checks set while a row is drawn do not.
			mCheckBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					generatefinalresult();
				}
			});

			return mView;
		}

	}


	/**
	 * Download PDF 
	 * */
	class DownloadPolicy extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@SuppressLint("SdCardPath")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared pDialog reference, so the dialog of any earlier task is no
			// longer reachable through it.
			pDialog = new ProgressDialog(Future_activity_new.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

			// The folder is created on the UI thread before doInBackground writes into it; the
			// path matches the one used for the attachment.
			File folder = new File("/mnt/sdcard/PELVEVO/"+"CALC");
			if (!folder.exists()) {
				folder.mkdirs();
			}

		}

		/**
		 * Downloading file in background thread
		 * */
		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... f_url) {
			// This local count shadows the activity's static count field.
			int count;
			// The file name keeps its leading slash, so "a/b/quote.pdf" yields "/quote.pdf" and
			// the file lands at "/mnt/sdcard/PELVEVO/CALC/quote.pdf".
			int filenameindex = f_url[0].lastIndexOf("/");
			PDF_filename = f_url[0].substring(filenameindex);
			try {
				// The length used for progress comes from this connection, while the bytes are
				// read through url.openStream.
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				OutputStream output = new FileOutputStream("/mnt/sdcard/PELVEVO/"+"CALC"+PDF_filename);
				 

				byte data[] = new byte[1024];

				long total = 0;

				// Progress is the share of bytes read so far: 51200 of 102400 publishes "50".
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress(""+(int)((total*100)/lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// The URL is returned only as a success marker; onPostExecute rebuilds the file
				// path from PDF_filename.
				return f_url[0];

			} catch (Exception e) {
				// Failures return null, and onPostExecute then mails nothing.
				Log.e("Error: ", ""+e.getMessage());
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {	
			// dismiss the dialog after the file was downloaded
			pDialog.dismiss();
			// null: the PDF was not saved, so no mail goes with a missing attachment.
			if (file_url == null) {
				Toast.makeText(Future_activity_new.this, "Could not download the quote", Toast.LENGTH_SHORT).show();
				return;
			}

			// Matches Share_Message's text, plus a greeting with the insured name and a blank line
			// before the signature.
			String Policy_SMS = "Hello, "+insured_name_str+"\n\n"+"Company : "+Private_car_main_activity.company_str+"\nMake and Model : " +Private_car_main_activity. make_str+" & "+Private_car_main_activity.model_str+"\nManu. Year : "+ Private_car_main_activity.year_str+"\nIDV : "+Private_car_main_activity.idv_val+"\nCC : "+Private_car_main_activity.cc_str+" CC\nNCB : "+Private_car_main_activity.ncb_str+"\nCNG/LPG : "+Private_car_main_activity.lpg_cng_checkbox_val+"\nCNG/LPG VALUE : "+Private_car_main_activity.LPG_CNG_VALUE+"\nAdd On Cover Opt.\n("+addon_str()+")\nPayable Premium : "+total_payable+"\n\n"+Private_car_main_activity.Signature_str;

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			// message/rfc822 is the MIME type of a mail message, so the chooser offers apps that
			// handle mail.
			sharingIntent.setType("message/rfc822");
			// The empty recipient list leaves the user to enter the address.
			sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Policy Premium Calculation");
			// Same directory and PDF_filename as the download wrote to.
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///mnt/sdcard/PELVEVO/"+"CALC"+PDF_filename));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,Policy_SMS);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));	
		}
	}

	/**
	 * Posts the vehicle details with each add-on's ticked state to the FutureAddOnRate service. It
	 * then shows the returned add-on premium, total, tax and payable.
	 */
	public class GetPremiumwithaddon extends AsyncTask<Void,Void,Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Future_activity_new.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			//CALLING JSON SERVICE HANDLER
			JsonServiceHandler sh = new JsonServiceHandler();
			//CALLING RESOURCE URL
			url = getString(R.string.FutureAddOnRate);
			JSONObject jsonParams = null;
			try {
				JSONObject obj = new JSONObject();

				// The CompanyName key carries CompanyID, just as in GetaddonList.
				obj.put("CompanyName", CompanyID);
				obj.put("Make", Make);
				obj.put("Model", Model);
				obj.put("ManufactureYear", ManufactureYear);
				obj.put("IDV", IDV);
				obj.put("UniqueId", UniqueId);
				obj.put("TP", AnnualTPPremium);
				obj.put("TotalOdPremium",ODPremium);

				JSONArray json_add_on_array = new JSONArray();
				for (int i=0;i<add_on_arraylist.size();i++)
				{
					JSONObject jsonadd_on = new JSONObject();
					jsonadd_on.put("AddonName",add_on_arraylist.get(i));
					String addon_req = Addonreq.get(i);
					// Rows without a checkbox always go out as unselected.
					if(addon_req.equalsIgnoreCase("Automatically Covered") || addon_req.equalsIgnoreCase("NA")){
						mChecked.put(i, false);
					}
					if(mChecked.get(1)){
						mChecked.put(0, false);
					}
					// Sent as the string "true" or "false"; positions never put into mChecked go
					// out as their Addonreq shows.
					jsonadd_on.put("Addonreq", ""+mChecked.get(i, !addon_req.equalsIgnoreCase("False")));

					// The add-on value is sent back exactly as the last answer gave it.
					jsonadd_on.put("Addonvalue", Addonvalue.get(i));
					json_add_on_array.put(jsonadd_on);
				}

				obj.put("ADDON",json_add_on_array);
				// The request is wrapped once more: the body is {"json": "<request as a string>"},
				// with the inner object escaped as text.
				jsonParams = new JSONObject();
				jsonParams.put("json", obj.toString());
				Log.e("OBJECT is", ""+obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}


			String jsonStr = sh.Call_GetDetails(url, 2, jsonParams.toString());
			if (jsonStr != null) {
				try {
					JSONObject final_premium = new JSONObject(jsonStr);

					// All three lists are replaced from the response, so the rebuilt adapter
					// redraws every checkbox from the server's Addonreq rather than from the
					// user's clicks. The answer is read whole before any field changes, so a
					// malformed one leaves the lists of equal length and the totals as they were.
					JSONArray add_josn_array = final_premium.getJSONArray("ADDON");
					ArrayList<String> names = new ArrayList<String>(), reqs = new ArrayList<String>(),
							values = new ArrayList<String>();
					for (int i = 0; i < add_josn_array.length(); i++){
						names.add(add_josn_array.getJSONObject(i).getString("AddonName"));
						reqs.add(add_josn_array.getJSONObject(i).getString("Addonreq"));
						values.add(add_josn_array.getJSONObject(i).getString("Addonvalue"));
					}
					add_on_premium = final_premium.getString("Addonpremium");
					// These fields are read by onPostExecute and by the share and mail texts.
					total_premium = final_premium.getString("TotalPremium");
					service_tax = final_premium.getString("FinalServiceTax");
					total_payable = final_premium.getString("TotalPayable");
					add_on_arraylist = names;
					Addonreq = reqs;
					Addonvalue = values;
				} catch (JSONException e) {
					e.printStackTrace();
					// Dismissing the dialog here makes onPostExecute skip the redraw, so the lists
					// and figures stay as they were.
					pDialog.dismiss();
				}
			} else {
				// No answer: with the dialog dismissed, onPostExecute leaves the screen as it was.
				pDialog.dismiss();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is still showing only when an answer arrived and parsed fully.
			if (pDialog.isShowing()){
				pDialog.dismiss();

				// The new adapter redraws every row from the replaced lists, and its getView
				// writes mChecked again to match the server's Addonreq.
				adapter = new CustomAdapter(Future_activity_new.this);
				mListView.setAdapter(adapter);

				premium_addon_val.setText(add_on_premium);
				total_premium_val.setText(total_premium);
				FinalServiceTax_val.setText(service_tax);
				total_payable_val.setText(total_payable);
			}
		}
	}

	/**
	 * Runs once from onCreate. It posts the vehicle details and the RSA flag to the
	 * FutureAddOnRequired service and fills the three add-on lists.
	 */
	public class GetaddonList extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Future_activity_new.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {
			//CALLING JSON SERVICE HANDLER
			JsonServiceHandler sh = new JsonServiceHandler();
			//CALLING RESOURCE URL
			url = getString(R.string.FutureAddOnRequired);
			// A flat object, unlike the "json" wrapper that GetPremiumwithaddon sends.
			JSONObject jsonParams = new JSONObject();

			try {
				jsonParams.put("CompanyName", CompanyID);
				jsonParams.put("Make", Make);
				jsonParams.put("Model", Model);
				jsonParams.put("Zone", Zone);
				jsonParams.put("CC", CC);
				jsonParams.put("ManufactureYear", ManufactureYear);
				jsonParams.put("rsa", rsa_val);
				jsonParams.put("Required","Yes");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonStr = sh.Call_GetDetails(url, 2, jsonParams.toString());

			// Emptied first: without a full answer this quote lists no add-ons, not the last
			// quote's (the lists are static).
			add_on_arraylist = new ArrayList<String>();
			Addonreq = new ArrayList<String>();
			Addonvalue = new ArrayList<String>();
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// This service returns its list under "futureadd", while the rate service uses
					// "ADDON".
					JSONArray add_josn_array = jsonObj.getJSONArray("futureadd");

					for (int i = 0; i < add_josn_array.length(); i++)
					{
						add_on_arraylist.add(add_josn_array.getJSONObject(i).getString("AddonName"));
						Addonreq.add(add_josn_array.getJSONObject(i).getString("Addonreq"));
						Addonvalue.add(add_josn_array.getJSONObject(i).getString("Addonvalue"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// An item missing a field would leave the lists of unequal length.
					add_on_arraylist.clear();
					Addonreq.clear();
					Addonvalue.clear();
				}
			} else {
				// On a null response the dialog is dismissed here, so onPostExecute sees it not
				// showing and leaves the list without an adapter (and the lists empty).
				pDialog.dismiss();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A showing dialog means a response arrived; after a parse failure the lists are empty
			// and the adapter shows no rows.
			if (pDialog.isShowing()){
				pDialog.dismiss();

				adapter = new CustomAdapter(Future_activity_new.this);
				mListView.setAdapter(adapter);
			}
		}
	}
}
