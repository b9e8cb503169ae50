/*
 * Lists the cashless garages for a company, state, city and vehicle make, lets the user filter
 * that list by text, and shows one garage's details in a dialog with call and email actions.
 * onCreate reads the four query values from the intent extras and calls listviewdispaly, which
 * fetches '~'-separated names into list_garage and the list view. Tapping a name fetches that
 * garage's '`'-separated fields into list_details, and the request's onFinish passes them to
 * display_details. One progress dialog is shown before each request and dismissed when it ends.
 */
package com.pelvevo.information;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class Cashless_Garage extends Activity{
	
	/**
	 * Query values shared by both requests, set once in onCreate and pasted into each URL as they
	 * stand.
	 */
	String City_Name;
	String State_Name;
	String Company_Name;
	String Make_Name;
	
	/**
	 * Starts empty, so text typed before the names arrive shows an empty list; each successful
	 * name response replaces it whole.
	 */
	ArrayList<String> list_garage = new ArrayList<String>();
	/**
	 * Filled only by the details request and read by display_details; null until the first tap.
	 */
	ArrayList<String> list_details;
	ArrayAdapter<String> listAdapter;
	EditText search_edit;
	ListView Garage_listview;
	
	Bundle extras;
	
	ProgressDialog progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cashless_list);
		
		Garage_listview = (ListView)  findViewById(R.id.cashless_listview);
				
		// Dismissed by the request's onFailure or onFinish, or by the catch block if the request
		// cannot start.
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Fetching data in progress ...");
		progressBar.show();
		
		extras = getIntent().getExtras();
		// All four extras must be set by the caller, already encoded for a query string as
		// Cashless_Garage_Select encodes them. Spaces left raw become %20.
		Company_Name = extras.getString("Company Name").replace(" ", "%20");
		State_Name = extras.getString("State Name").replace(" ", "%20");
		City_Name = extras.getString("City Name").replace(" ", "%20");
		Make_Name = extras.getString("Make Name").replace(" ", "%20");
		
		listviewdispaly();
		
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// Keeps the names that hold the text in any letter case, as Info_Center's search does.
				ArrayList<String> found = new ArrayList<String>();
				for(String name : list_garage)
					if(name.toLowerCase().contains(s.toString().toLowerCase()))
						found.add(name);
				// Replaces the adapter set by the name request, so tap positions refer to the
				// filtered rows; for example "auto" with names "Auto Care" and "Zed" leaves "Auto
				// Care" alone at position 0.
				Garage_listview.setAdapter(new ArrayAdapter<String>(Cashless_Garage.this,R.layout.cashless_row,found));
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}
	
	public void listviewdispaly(){
		// Only spaces were encoded in onCreate; nothing further is encoded here.
		String garage_list_url = "http://www.garagelookup.example/insurancelogin/garagenameresponse.aspx?companyname="+Company_Name+
									"&statename="+State_Name+
									"&cityname="+City_Name+
									"&make="+Make_Name;
		try{
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(garage_list_url,new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(String response)
				{
					// Only that exact text, in any letter case, counts as the empty answer; the
					// list then stays as it was.
					if(response != null && response.equalsIgnoreCase("No data found"))
					{
						Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(response != null)
						{
							list_garage = new ArrayList<String>();
							
							// garage names arrive separated by '~'
							String[] ln = response.split("~");
							int maxlen = ln.length;
							Log.d("maxlen", ""+maxlen);
							for(int lnrow = 0 ; lnrow < maxlen ; lnrow++)
							{
								list_garage.add(ln[lnrow].toString());								
								// The adapter is rebuilt from all names so far on each pass, so
								// after the last pass the list holds every name in response order.
								String[] Garage_list_str = list_garage.toArray(new String[list_garage.size()]);
								
								listAdapter = new ArrayAdapter<String>(Cashless_Garage.this,R.layout.cashless_row,Garage_list_str);
								listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								Garage_listview.setAdapter(listAdapter);
							}
						}
					}
				}
				@Override
				public void onFailure(Throwable arg0) {
					
					progressBar.dismiss();
				}
				@Override
			    public void onFinish() {
			        progressBar.dismiss();
			    }
			});
		}
		catch(Exception e){
			progressBar.dismiss();
			Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
			Cashless_Garage.this.finish();
		}
		
		// Set regardless of the request's outcome, and reads from whichever adapter is current,
		// the full list or a filtered one.
		Garage_listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Every character a query string reserves is encoded. Left raw, '&' or '#' would cut
				// the name short.
				String Garage_Name = Uri.encode(Garage_listview.getItemAtPosition(arg2).toString());
				
				Log.d("Garage_Name", ""+Garage_Name);
				
				progressBar.show();
				// Cleared so that a failed request shows no earlier garage's details.
				list_details = null;
				
				// The four list query values again, with the encoded garage name added.
				String garage_link = "http://www.garagelookup.example/insurancelogin/garagedetailsresponse.aspx?companyname="+Company_Name+
						"&statename="+State_Name+"&cityname="+City_Name+"&make="+Make_Name+"&garagename="+Garage_Name;
				
				try{
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(garage_link,new AsyncHttpResponseHandler() {
				
						@Override
						public void onSuccess(String response) {
						
							if(response != null)
							{
								list_details = new ArrayList<String>();
								
								// garage detail fields arrive separated by '`'
								String[] ln = response.split("`");
								int maxlen = ln.length;
								Log.d("length", ""+maxlen);
								for(int lnrow = 0 ; lnrow < maxlen ; lnrow++)
								{
									list_details.add(ln[lnrow].toString());
								}
							}
						}
						@Override
						public void onFailure(Throwable arg0) {
							progressBar.dismiss();						
						}
			
						@Override
						public void onFinish() {
							progressBar.dismiss();
							
							// onSuccess runs before onFinish, so the details list is filled from
							// this response here, or still null when it failed.
							int length = list_details == null ? 0 : list_details.size();
							display_details(length);
						}});
				}
				catch(Exception e1){
					progressBar.dismiss();
					Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
					Cashless_Garage.this.finish();
				}
			}	
		});	
	}
		
		/**
		 * Expects at least 13 '`'-separated fields in fixed positions. 0 is the name, 1 address, 2
		 * zone, 3 area, 4 and 6 city, 5 state, 7 and 8 phone, 9 mobile, 10 and 11 contact, and 12
		 * email. With fewer, or none, only "No Data Found" is shown.
		 */
		public void display_details(int length)
		{			
			if (list_details == null || list_details.size() < 13) {
				Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
				return;
			}
			String garage_name = list_details.get(0).toString();
			String Address = list_details.get(1).toString();
			String Zone = list_details.get(2).toString();
			String Area = list_details.get(3).toString();
			String State = list_details.get(5).toString();
			// Fields 4 and 6 are joined with " , ", so this value always holds a comma and none of
			// the blank checks below can hide it.
			String City = list_details.get(4).toString() +" , "+ list_details.get(6).toString();
			// Joined with nothing between, so two empty parts give an empty number and the phone
			// line stays hidden.
			final String PhoneNo = list_details.get(7).toString() +  list_details.get(8).toString();
			final String MobileNo = list_details.get(9).toString();
			String ContactName = list_details.get(10).toString() +" " + list_details.get(11).toString();
			final String Email = list_details.get(12).toString();
			
			final Dialog builder = new Dialog(Cashless_Garage.this);
			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(R.layout.cashless_garage_alertrow);
			
			TextView tvgaragename = (TextView)builder.findViewById(R.id.garage_name);
			tvgaragename.setText(garage_name);
			
			TextView tvaddress = (TextView)builder.findViewById(R.id.address);
			// Each field is made visible only when its text is not "NULL" in any letter case, not
			// empty and not exactly two spaces; the same test repeats for the fields below.
			if(!(Address.equalsIgnoreCase("NULL") || Address.isEmpty() || Address.equals("  ")))
			{
				tvaddress.setVisibility(View.VISIBLE);
				tvaddress.setText(Address);
			}
			
			TextView tvzone = (TextView)builder.findViewById(R.id.zone);
			if(!(Zone.equalsIgnoreCase("NULL") || Zone.isEmpty() || Zone.equals("  ")))
			{
				tvzone.setVisibility(View.VISIBLE);
				tvzone.setText(Zone);
			}
			
			TextView tvarea = (TextView)builder.findViewById(R.id.area);
			if(!(Area.equalsIgnoreCase("NULL") || Area.isEmpty() || Area.equals("  ")))
			{
				tvarea.setVisibility(View.VISIBLE);
				tvarea.setText(Area);
			}
			
			TextView tvstate = (TextView)builder.findViewById(R.id.state);
			if(!(State.equalsIgnoreCase("NULL") || State.isEmpty() || State.equals("  ")))
			{
				tvstate.setVisibility(View.VISIBLE);
				tvstate.setText(State);
			}
			
			TextView tvcity = (TextView)builder.findViewById(R.id.city);
			if(!(City.equalsIgnoreCase("NULL") || City.isEmpty() || City.equals("  ")))
			{
				tvcity.setVisibility(View.VISIBLE);
				tvcity.setText(City);
			}
			
			TextView tvphoneno = (TextView)builder.findViewById(R.id.phoneno);
			
			final ImageView phoneimage = (ImageView)builder.findViewById(R.id.phonenoimage);
			
			if(!(PhoneNo.equalsIgnoreCase("NULL") || PhoneNo.isEmpty() || PhoneNo.equals("  ")))
			{
				phoneimage.setVisibility(View.VISIBLE);
				phoneimage.setClickable(true);
				tvphoneno.setVisibility(View.VISIBLE);				
				tvphoneno.setText(PhoneNo);				
			}
			
			TextView tvmobileno = (TextView)builder.findViewById(R.id.mobileno);
			
			ImageView mobilenoimage = (ImageView)builder.findViewById(R.id.mobilenoimage);
			if(!(MobileNo.equalsIgnoreCase("NULL") || MobileNo.isEmpty() || MobileNo.equals("  ")))
			{
				mobilenoimage.setVisibility(View.VISIBLE);
				mobilenoimage.setClickable(true);
				tvmobileno.setVisibility(View.VISIBLE);
				tvmobileno.setText(MobileNo);
			}
			
			TextView tvemail = (TextView)builder.findViewById(R.id.email);
			if(!(Email.equalsIgnoreCase("NULL") || Email.isEmpty() || Email.equals("  ")))
			{
				tvemail.setVisibility(View.VISIBLE);
				tvemail.setClickable(true);
				tvemail.setText(Email);
			}
			
			TextView tvcontact = (TextView)builder.findViewById(R.id.contactname);
			if(!(ContactName.equalsIgnoreCase("NULL") || ContactName.isEmpty() || ContactName.equals("  ")))
			{
				tvcontact.setVisibility(View.VISIBLE);
				tvcontact.setText(ContactName);
			}
			
			// Listeners attached after show still catch every tap, because taps are handled on the
			// main thread only after this method returns.
			builder.show();
			
			tvemail.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// ACTION_SEND with the message/rfc822 type goes through a chooser so the user
					// picks a mail app, with field 12 as the address.
					final Intent email = new Intent(android.content.Intent.ACTION_SEND);
					email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{Email});
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email, "Choose an Email client :"));
				}
			});
			
			phoneimage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// ACTION_CALL dials at once without the dialer screen, which Android allows
					// only when the app holds the call phone permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+PhoneNo));
					startActivity(callIntent);
					Log.d("Value", ""+PhoneNo);
				}
			});
			
			mobilenoimage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// Dials field 9 the same way as the phone number.
					callIntent.setData(Uri.parse("tel:"+MobileNo));
					startActivity(callIntent);
				}
			});
		}
		
		@Override
		public void onBackPressed() {			
			
			// The default behaviour finishes this screen and returns to the one below it.
			super.onBackPressed();
			
		}
		
		public void btn_back_click(View v){
			// An exception while going back is shown as a long toast instead of stopping the app.
			try {
				onBackPressed();
			}
			catch (Exception ex) {
				Toast.makeText(Cashless_Garage.this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
			}		
		}
}
