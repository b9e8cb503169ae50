/*
 * Shows a Reliance private-car quote. The header premiums come from the launching intent's extras,
 * and the add-on rows come from a service call started in onCreate. GetaddonList fills four
 * static, index-aligned lists (id, name, required state, value), and CustomAdapter draws one
 * checkbox row per index from them. A checkbox click records the choice in mChecked and starts
 * GetPremiumwithaddon, which posts the choices, swaps in the returned lists and totals, and
 * rebuilds the adapter. The three tasks share pDialog and signal failure by dismissing it early,
 * which makes onPostExecute skip the screen update.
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

public class Reliance_activity_new extends Activity{
	Button send_quatation_btn,share_quatation_btn;
	Bundle values_bundle;
	int UniqueId;
	/**
	 * Quote inputs read from the intent extras in onCreate. Make, Model, Zone, CC, IDV and
	 * ManufactureYear go into the add-on list request, and ODPremium and AnnualTPPremium go into
	 * the premium request.
	 */
	String Make,Model,Zone,CC,IDV,ManufactureYear,CompanyID,CompanyName,PDFFile_link,AnnualTPPremium,ODPremium,
	TotalPremium,ServiceTax,TotalPayable,BeforeTax,AfterTax;
	/**
	 * Row position to selected state. A row not drawn yet has no key and is sent as its Addonreq
	 * shows.
	 */
	SparseBooleanArray mChecked = new SparseBooleanArray();
	private ListView mListView;
	// Header display
	TextView od_premium_val,tp_premium_val,premium_addon_val,total_premium_val,FinalServiceTax_val,total_payable_val;
	/**
	 * Each task's onPreExecute replaces this dialog. Each onPostExecute treats a dialog that is
	 * still showing as the sign that doInBackground succeeded.
	 */
	public ProgressDialog pDialog;
	/**
	 * Static, so these lists outlive this screen. Index i in every list describes the same add-on,
	 * and the adapter, addon_str and the premium request all read them by that shared position.
	 */
	static ArrayList<String> add_on_arraylist,Addonreq,Addonvalue,Addonid;
	String insured_name_str;
	private static int count = 0;
	//pdf file name
	String PDF_filename,url,Addon_sms_str,add_on_premium= "0",total_premium="0",service_tax="0",total_payable="0";
	String rsa_val;
	Boolean checkbox_val;
	
	CustomAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_car_reliance);
		
		// The screen expects to be started with these extras. UniqueId reads as 0 when absent.
		values_bundle = getIntent().getExtras();
		UniqueId = values_bundle.getInt("UniqueId");
		PDFFile_link = values_bundle.getString("PDFFile_link");
		CompanyName = values_bundle.getString("CompanyName");
		CompanyID = values_bundle.getString("CompanyID");
		
		insured_name_str = values_bundle.getString("InsuredName");
		Make = values_bundle.getString("Make");
		Model = values_bundle.getString("Model");
		CC = values_bundle.getString("CC");
		Zone = values_bundle.getString("Zone");
		ManufactureYear = values_bundle.getString("ManufactureYear");
		IDV = values_bundle.getString("IDV");
		AnnualTPPremium = values_bundle.getString("AnnualTPPremium");
		ODPremium = values_bundle.getString("ODPremium");
		TotalPremium = values_bundle.getString("TotalPremium");
		ServiceTax = values_bundle.getString("ServiceTax");
		TotalPayable = values_bundle.getString("TotalPayable");
		// Seeds the payable amount used in the share and email text until a recalculation replaces
		// it.
		total_payable = TotalPayable;
		
		od_premium_val = (TextView) findViewById(R.id.od_premium_val);
		tp_premium_val = (TextView) findViewById(R.id.tp_premium_val);
		premium_addon_val = (TextView) findViewById(R.id.premium_addon_val);
		total_premium_val = (TextView) findViewById(R.id.total_premium_val);
		FinalServiceTax_val = (TextView) findViewById(R.id.FinalServiceTax_val);
		total_payable_val = (TextView) findViewById(R.id.total_payable_val);
		
		od_premium_val.setText(ODPremium);
		tp_premium_val.setText(AnnualTPPremium);
		total_premium_val.setText(TotalPremium);
		FinalServiceTax_val.setText(ServiceTax);
		// The add-on premium field keeps its layout text until the first recalculation fills it.
		total_payable_val.setText(TotalPayable);
		mListView = (ListView) findViewById(R.id.list_view);
		// This fills the add-on lists on a background thread. The button handlers read those
		// lists, so they only reflect this quote once the task has finished.
		new GetaddonList().execute();
		
		send_quatation_btn = (Button) findViewById(R.id.send_quatation_btn);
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
	//share via
	public void Share_Message()
	{
		// Vehicle details come from static fields of Private_car_main_activity, so that screen
		// must have set them. The add-on part and the payable amount come from this screen's
		// current state.
		String Policy_SMS = "Co. Name : "+Private_car_main_activity.company_str+"\nMake and Model : "+Private_car_main_activity.make_str+" & "+Private_car_main_activity.model_str+"\nManu. Year : "+Private_car_main_activity.year_str+"\nIDV : "+Private_car_main_activity.idv_val+"\nCC : "+Private_car_main_activity.cc_str+" CC\nNCB : "+Private_car_main_activity.ncb_str+"\nCNG/LPG : "+Private_car_main_activity.lpg_cng_checkbox_val+"\nCNG/LPG VALUE : "+Private_car_main_activity.LPG_CNG_VALUE+"\nAdd On Cover Opt.\n("+addon_str()+")\nPayable Premium : "+total_payable+Private_car_main_activity.Signature_str;
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Policy Premium Calculation");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Policy_SMS);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	public void Send_Message()
	{
		// The PDF is downloaded first. The email is composed only when the task's onPostExecute
		// gets a non-null result.
		new DownloadPolicy().execute(PDFFile_link);
	}
	//get all selected addons as comma separated text
		public String addon_str()
		{
			StringBuilder addon_str = new StringBuilder();
			// An add-on counts as chosen when its server-side Addonreq is anything but false or
			// NA, so Automatically Covered add-ons are listed too. Because every checkbox click
			// triggers a recalculation, Addonreq reflects the ticks once that answer arrives.
			for(int i=0; i<Addonreq.size(); i++)
			{

				if(   !Addonreq.get(i).equalsIgnoreCase("false")  &&  !Addonreq.get(i).equalsIgnoreCase("NA")    )
				{
					addon_str.append(add_on_arraylist.get(i)+",");	
				}
			}
			if(addon_str.length()>=1)
			{
				// Drops the trailing comma. With Addonreq [true, false, Automatically Covered] and
				// names [A, B, C], the builder holds "A,C," and this gives "A,C".
				Addon_sms_str = addon_str.substring(0, addon_str.lastIndexOf(","));
			}
			else
			{
				Addon_sms_str="No Add On Found";
			}

			return Addon_sms_str;
		}
		public class CustomAdapter extends BaseAdapter
		{

			Activity sActivity;
			public CustomAdapter(Activity mActivity) {
				sActivity = mActivity;
			}

			@Override
			public int getCount() {
				// The row count follows the name list. getView and the premium request index the
				// other three lists by the same position, so they must be at least as long.
				count = add_on_arraylist.size();
				return count;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}
			@SuppressLint({ "InflateParams", "ViewHolder" })
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				// A new row is inflated on every call and convertView is ignored. Each redraw
				// therefore starts from the layout and re-applies the state from Addonreq.
				LayoutInflater mInflater = (LayoutInflater) sActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mView = mInflater.inflate(R.layout.private_car_list_row, null, false);

				TextView addon_text = (TextView) mView.findViewById(R.id.addon_text);
				final CheckBox mCheckBox = (CheckBox) mView.findViewById(R.id.addon_checkbox);
				TextView addon_value = (TextView) mView.findViewById(R.id.addon_value);
				addon_text.setText(add_on_arraylist.get(position));
				
				addon_value.setText(Addonvalue.get(position));

				// Each draw sets the box and mChecked from the server's Addonreq before the
				// listener is attached, so these setChecked calls do not fire it.
				String addon_req = Addonreq.get(position);
				Log.d("Addonreq"+add_on_arraylist.get(position),""+Addonreq.get(position));
				if(addon_req.equalsIgnoreCase("Automatically Covered") || addon_req.equalsIgnoreCase("NA")) //nothing to choose, hide the checkbox
				{
					// No mChecked entry is written for these rows; the premium request forces them
					// to false.
					mCheckBox.setVisibility(View.INVISIBLE);
				}
				else if(addon_req.equalsIgnoreCase("False")) 
				{

					mCheckBox.setChecked(false);
					mChecked.put(position,false);
				}
				else
				{

					mCheckBox.setChecked(true);
					mChecked.put(position,true);
				}
				// Keeps mChecked in step with the box. On a user tap, CompoundButton toggles the
				// box before the click listener runs, so mChecked is already updated when
				// GetPremiumwithaddon starts.
				mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							
							
							
							// Rows 1 and 2 are treated as alternatives: checking one writes false
							// for the other into mChecked and unticks the other's box where it is shown.
							if(position == 1)
							{

								mChecked.put(2, false);
								// getChildAt takes an index among the visible children, so the
								// adapter position is offset by the first visible one. For
								// example, with position 1 scrolled to the top, row 2 is child 1.
								// Unticking that box fires its own listener, which writes the same
								// false.
								View other = mListView.getChildAt(2 - mListView.getFirstVisiblePosition());
								if (other != null) ((CheckBox) other.findViewById(R.id.addon_checkbox)).setChecked(false);
							}
							else if(position ==2)
							{

								mChecked.put(1, false);
								View other = mListView.getChildAt(1 - mListView.getFirstVisiblePosition());
								if (other != null) ((CheckBox) other.findViewById(R.id.addon_checkbox)).setChecked(false);
							}
							
							
							mChecked.put(position, isChecked);
						} else {
							mChecked.put(position, false);
						}

					}
				});
				// Every click, tick or untick, sends a new premium request for the whole set of
				// add-ons.
				mCheckBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new GetPremiumwithaddon().execute();
					}
				});



				return mView;
			}

		}
		/**
		 * Saves the PDF at the given link under /mnt/sdcard/PELVEVO/CALC, then opens an email
		 * chooser with it attached. doInBackground returns the link on success and null on any
		 * exception.
		 */
		class DownloadPolicy extends AsyncTask<String, String, String> {

			@SuppressLint("SdCardPath") @Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(Reliance_activity_new.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
				// Created before the background download so that the output stream can open a file
				// inside it.
				File folder = new File("/mnt/sdcard/PELVEVO/CALC");
				if (!folder.exists()) {
					folder.mkdirs();
				}


			}

			@SuppressLint("SdCardPath")
			@Override
			protected String doInBackground(String... f_url) {
				int count;
				// The file name keeps its leading slash. A link ending in ".../files/quote.pdf"
				// gives "/quote.pdf", which is then saved as
				// "/mnt/sdcard/PELVEVO/CALC/quote.pdf".
				int filenameindex = f_url[0].lastIndexOf("/");
				PDF_filename = f_url[0].substring(filenameindex);
				Log.d("filename",""+PDF_filename);
				try {
					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.connect();
					// this will be useful so that you can show a tipical 0-100% progress bar
					int lenghtOfFile = conection.getContentLength();

					// download the file
					InputStream input = new BufferedInputStream(url.openStream(), 8192);
					// The path is the folder plus the slash-led name, matching the attachment URI
					// built in onPostExecute.
					OutputStream output = new FileOutputStream("/mnt/sdcard/PELVEVO/CALC"+PDF_filename);

					byte data[] = new byte[1024];

					long total = 0;

					// Progress is the share of the reported length: 512 of 2048 bytes gives 25. A
					// reported length of 0 makes this division throw, and the catch turns that
					// into a null result.
					while ((count = input.read(data)) != -1) {
						total += count;
						// publishing the progress....
						publishProgress(""+(int)((total*100)/lenghtOfFile));
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
					// The link serves only as a success flag; onPostExecute rebuilds the file path
					// from PDF_filename.
					return f_url[0];
				} catch (Exception e) {
					Log.e("Error: ", ""+e.getMessage());
				}

				return null;
			}
			@Override
			protected void onPostExecute(String file_url) {
				pDialog.dismiss();
				// null: the PDF was not saved, so no mail goes with a missing attachment.
				if (file_url == null) {
					Toast.makeText(Reliance_activity_new.this, "Could not download the quote", Toast.LENGTH_SHORT).show();
					return;
				}
				// This text matches the share text, with a greeting added and a blank line before
				// the signature. It is built after the download, so it uses the add-ons and total
				// current at that moment.
				String Policy_SMS = "Hello, "+insured_name_str+"\n\nCompany : "+Private_car_main_activity.company_str+"\nMake and Model : "+Private_car_main_activity.make_str+" & "+Private_car_main_activity.model_str+"\nManu. Year : "+Private_car_main_activity.year_str+"\nIDV : "+Private_car_main_activity.idv_val+"\nCC : "+Private_car_main_activity.cc_str+" CC\nNCB : "+Private_car_main_activity.ncb_str+"\nCNG/LPG : "+Private_car_main_activity.lpg_cng_checkbox_val+"\nCNG/LPG VALUE : "+Private_car_main_activity.LPG_CNG_VALUE+"\nAdd On Cover Opt.\n("+addon_str()+")\nPayable Premium : "+total_payable+"\n\n"+Private_car_main_activity.Signature_str;
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("message/rfc822");
				// An empty recipient array leaves the address for the user to enter in the mail
				// app.
				sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL  , new String[]{});
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Policy Premium Calculation");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///mnt/sdcard/PELVEVO/CALC"+PDF_filename));
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Policy_SMS);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		}
		
		//Get the premium for the chosen addons
		public class GetPremiumwithaddon extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Reliance_activity_new.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@SuppressLint("NewApi") @Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				JsonServiceHandler sh = new JsonServiceHandler();
				// The endpoint comes from a string resource. The answer lists the add-ons again,
				// along with the recalculated totals.
				url = getString(R.string.RelianceAddOnRate);
				JSONObject jsonParams = null;


				try {
					JSONObject obj = new JSONObject();

					// The CompanyName key carries CompanyID, as it does in the add-on list
					// request.
					obj.put("CompanyName",CompanyID);
					obj.put("Make",Make);
					obj.put("Model",Model);
					obj.put("ManufactureYear",ManufactureYear);
					obj.put("IDV",IDV);
					obj.put("UniqueId",UniqueId);
					obj.put("TP",AnnualTPPremium);
					obj.put("TotalOdPremium",ODPremium);

					JSONObject jsonadd_on;
					JSONArray json_add_on_array = new JSONArray();
					for(int i=0;i<add_on_arraylist.size();i++)
					{
						jsonadd_on = new JSONObject();


						jsonadd_on.put("AddonId",Addonid.get(i));
						jsonadd_on.put("AddonName",add_on_arraylist.get(i));

						String addon_req = Addonreq.get(i);
						if(addon_req.equalsIgnoreCase("Automatically Covered") || addon_req.equalsIgnoreCase("NA")) //not selectable, send as unchecked
						{
							// Forced to false here because getView writes no mChecked entry for
							// these rows.
							mChecked.put(i,false);
						}



						// Rows drawn at least once send the stored choice; other rows fall back to
						// their Addonreq, so "True" gives true and "False" gives false. The value
						// is sent as the text "true" or "false".
						jsonadd_on.put("Addonreq",""+mChecked.get(i, !addon_req.equalsIgnoreCase("False")));
						jsonadd_on.put("Addonvalue",Addonvalue.get(i));

						json_add_on_array.put(jsonadd_on);
					}
					obj.put("Relianceadd",json_add_on_array);


					// The whole request travels as a string under the single key json.
					jsonParams = new JSONObject();
					jsonParams.put("json", obj.toString());
					Log.d("OBJECT",""+obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = sh.Call_GetDetails(url, 2,jsonParams.toString());
				if (jsonStr == null) {
					// No answer: with the dialog dismissed, onPostExecute leaves the screen as it was.
					pDialog.dismiss();
					return null;
				}
				try {
					Log.d("premium_with_addon",""+jsonStr);
					JSONObject final_premium = new JSONObject(jsonStr);
					JSONArray add_josn_array = final_premium.getJSONArray("Relianceadd");

					// The answer is read whole before any field changes, so a malformed one
					// leaves the four lists of equal length and the totals as they were.
					ArrayList<String> names = new ArrayList<String>(), reqs = new ArrayList<String>(),
							values = new ArrayList<String>(), ids = new ArrayList<String>();
					for(int i=0;i<add_josn_array.length();i++)
					{
						ids.add(add_josn_array.getJSONObject(i).getString("AddonId"));
						names.add(add_josn_array.getJSONObject(i).getString("AddonName"));
						reqs.add(add_josn_array.getJSONObject(i).getString("Addonreq"));
						values.add(add_josn_array.getJSONObject(i).getString("Addonvalue"));
					}
					add_on_premium = final_premium.getString("Addonpremium");
					total_premium = final_premium.getString("TotalPremium");
					service_tax = final_premium.getString("FinalServiceTax");
					total_payable = final_premium.getString("TotalPayable");
					add_on_arraylist = names;
					Addonreq = reqs;
					Addonvalue = values;
					Addonid = ids;

				} catch (JSONException e) {
					e.printStackTrace();
					// Dismissing here makes onPostExecute keep the old rows and header values.
					pDialog.dismiss();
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

					// A fresh adapter redraws the visible rows from the new Addonreq, which
					// rewrites mChecked for those rows.
					adapter = new CustomAdapter(Reliance_activity_new.this);
					mListView.setAdapter(adapter);
					premium_addon_val.setText(add_on_premium);
					total_premium_val.setText(total_premium);
					FinalServiceTax_val.setText(service_tax);
					total_payable_val.setText(total_payable);
				}



			}

		}
		
		//get the addon list
		public class GetaddonList extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Reliance_activity_new.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@SuppressLint("NewApi") @Override
			protected Void doInBackground(Void... arg0) {
				// Creating service handler class instance
				JsonServiceHandler sh = new JsonServiceHandler();
				// Asks for the add-ons available to the selected vehicle, with Required sent as
				// Yes.
				url = getString(R.string.RelianceAddOnRequired);

				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("CompanyName",CompanyID);
					jsonParams.put("Make", Make);
					jsonParams.put("Model", Model);
					jsonParams.put("Zone", Zone);
					jsonParams.put("CC", CC);
					jsonParams.put("IDV", IDV);
					jsonParams.put("ManufactureYear",ManufactureYear);
					jsonParams.put("Required",  "Yes");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String jsonStr = sh.Call_GetDetails(url, 2,jsonParams.toString());
				// Emptied first: without a full answer this quote lists no add-ons, not the last
				// quote's (the lists are static).
				Addonid = new ArrayList<String>();
				add_on_arraylist = new ArrayList<String>();
				Addonreq = new ArrayList<String>();
				Addonvalue = new ArrayList<String>();
				try {
					if (jsonStr != null) 
					{
						JSONObject add_on = new JSONObject(jsonStr);
						//get all the values from main json object
						JSONArray add_josn_array = add_on.getJSONArray("Relianceadd");
						// Each item adds one entry to all four lists in the same pass, which keeps
						// the lists index-aligned.
						for(int i=0;i<add_josn_array.length();i++)
						{
							Addonid.add(add_josn_array.getJSONObject(i).getString("AddonId"));
							add_on_arraylist.add(add_josn_array.getJSONObject(i).getString("AddonName"));
							Addonreq.add(add_josn_array.getJSONObject(i).getString("Addonreq"));
							Addonvalue.add(add_josn_array.getJSONObject(i).getString("Addonvalue"));
						}
					} else {
						// With the dialog already dismissed, onPostExecute skips setting the
						// adapter, and the lists stay empty.
						pDialog.dismiss();
						Log.d("ServiceHandler", "Couldn't get any data from the url");
					}
				} catch (JSONException e) {
					// Unlike a null answer, a parse failure leaves the dialog showing.
					// onPostExecute therefore still sets an adapter, which has no rows.
					e.printStackTrace();
					// An item missing a field would leave the lists of unequal length.
					Addonid.clear();
					add_on_arraylist.clear();
					Addonreq.clear();
					Addonvalue.clear();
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

					// Reached after a parsed answer or a parse failure. The adapter's first
					// drawing writes mChecked for each visible row.
					adapter = new CustomAdapter(Reliance_activity_new.this);
					mListView.setAdapter(adapter);
				}


			}

		}

}
