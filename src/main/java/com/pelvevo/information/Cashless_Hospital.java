/*
 * Shows the cashless hospitals for the company, state and city received in the starting intent,
 * and a details dialog for a tapped hospital. onCreate reads the three extras, then
 * listviewdispaly fetches the '~'-separated names into list_hospital and the list view, and the
 * search box filters list_hospital into a fresh adapter on each edit. A tap fetches that
 * hospital's '`'-separated fields into list_details, and the request's onFinish hands them to
 * display_details, which fills the dialog and sets its call, email and web actions. One progress
 * dialog is shared by both requests, and the extras must be read before listviewdispaly because
 * both URLs are built from them.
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

public class Cashless_Hospital extends Activity {
	ListView Hospital_listview;
	EditText search_edit;
	/**
	 * list_hospital starts empty, so typing before the names arrive shows an empty list;
	 * list_details starts null, which display_details treats like a missing response.
	 */
	ArrayList<String> list_details,list_hospital = new ArrayList<String>();
	String Company_Name,State_Name,City_Name;
	ArrayAdapter<String> listAdapter;
	ProgressDialog progressBar;
	Bundle extras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.cashless_list);
		Hospital_listview=(ListView)findViewById(R.id.cashless_listview);
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Fetching data in progress...");	
		// The dialog stays up until the name request's onFailure or onFinish dismisses it, or the
		// catch in listviewdispaly does.
		progressBar.show();
		
		// The keys must match those written by Cashless_Hospital_Select. The values arrive already
		// URL-encoded, so they go into the URL unchanged.
		extras = getIntent().getExtras();
		Company_Name = extras.getString("Company Name");
		State_Name = extras.getString("State Name");
		City_Name = extras.getString("City Name");
		
		listviewdispaly();

		try  {
			search_edit = (EditText)findViewById(R.id.search_edit);
			search_edit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {		
					// Keeps the names that hold the text in any letter case, as Info_Center's search does.
					ArrayList<String> found = new ArrayList<String>();
					// An empty search text is contained in every name, so clearing the box lists
					// all names again.
					for (String name : list_hospital)
						if (name.toLowerCase().contains(s.toString().toLowerCase()))
							found.add(name);
					// list_hospital itself is never narrowed, so each edit filters from the full
					// set of names.
					Hospital_listview.setAdapter(new ArrayAdapter<String>(Cashless_Hospital.this, R.layout.cashless_row, found));
				}
		
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				public void onTextChanged(CharSequence s, int start,int before, int count) {}		
			});

		} 
		catch (Exception e) { 
			Log.d("CATCH", "caTCH");
		}
	}
	
	/**
	 * Starts the asynchronous name request and sets the item click handler at once, before any
	 * response; the handler works on whatever adapter the list shows at tap time.
	 */
	public void listviewdispaly(){
		// The parameters are joined into the query as they are. Their earlier URL-encoding
		// protects the query from splitting.
		String hospital_list_url = "http://www.hospital-lookup.example/insurancelogin/hospitalnameresponse.aspx?companyname="+Company_Name+"&statename="+State_Name+"&cityname="+City_Name;
		
		try{
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(hospital_list_url, new AsyncHttpResponseHandler() {
	
				// A response that is null or "No data found" in any letter case leaves
				// list_hospital as it was; any other text is read as names.
				@Override
				public void onSuccess(String response) {
					// hospital names are separated by '~'
					if (response != null && !response.equalsIgnoreCase("No data found")) {
						list_hospital = new ArrayList<String>();
						// E.g. "Alpha~Beta" splits into two names, and list_hospital is a new list
						// holding only them.
						String ln[] = response.split("~");
						int maxlen = ln.length;
						for (int lnrow = 0; lnrow < maxlen; lnrow++) {
							list_hospital.add(ln[lnrow].toString());
												
							String Hospital_list_str[] = list_hospital.toArray(new String[list_hospital.size()]);
							listAdapter = new ArrayAdapter<String>(Cashless_Hospital.this, R.layout.cashless_row,Hospital_list_str);
							listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							Hospital_listview.setAdapter(listAdapter);
						}
				}
			}
	
			// onFinish also runs after a failure, so the dialog is dismissed there as well.
			public void onFailure(Throwable arg0) {
				progressBar.dismiss();
			}
			
			public void onFinish(){
				progressBar.dismiss();
			}				
			});
		}
		catch(Exception e){
			// Reached only if starting the request throws; the whole screen then closes after the
			// toast.
			progressBar.dismiss();
			Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
			finish();
		}
					
				// Set outside the try, so taps are handled even while the name request is still
				// pending.
				Hospital_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3){
						// The item comes from the adapter shown at tap time, so a tap on a
						// filtered list gives the filtered name, not the one at that position in
						// list_hospital.
						String Hospital_Name = (String) Hospital_listview.getItemAtPosition(arg2);
						// The name is URL-encoded, e.g. "A & B" becomes "A%20%26%20B" and '#'
						// becomes %23, so no reserved character in it splits the query.
						Hospital_Name=Uri.encode(Hospital_Name);
						// The same progress dialog as the name request; this request's handlers
						// dismiss it.
						progressBar.show();
						// Cleared so that a failed request shows no earlier hospital's details.
						list_details = null;
						String hospital_link="http://www.hospital-lookup.example/insurancelogin/hospitaldetailsresponse.aspx?companyname="+Company_Name +"&statename="+State_Name+"&cityname="+City_Name+"&hospitalname="+Hospital_Name;
						try{
						AsyncHttpClient client = new AsyncHttpClient();
						client.get(hospital_link, new AsyncHttpResponseHandler() {
			
						@Override
						public void onSuccess(String response) {
							// detail fields are separated by '`'
							if (response != null) {
								 // Each details response fills a new list; display_details reads
								 // fixed positions 0 to 11 from it.
								 list_details = new ArrayList<String>();
								 String ln[] = response.split("`");
								 int maxlen = ln.length;
					
							for (int lnrow = 0; lnrow < maxlen; lnrow++) {
								list_details.add(ln[lnrow].toString());
							}					 
						}
					}
					public void onFailure(Throwable arg0) {
						progressBar.dismiss();
					}
					// Runs after onSuccess or onFailure, so each tap ends in either the dialog or
					// a toast.
					public void onFinish() {
				 		progressBar.dismiss();
						// list_details is still null when this request's response was not parsed.
						// Zero is then passed on.
						int length = list_details == null ? 0 : list_details.size();
						display_details(length);
						}
					});
				}
				catch (Exception e) {
							// Reached only when the details request cannot be started; the whole
							// screen closes, not just the request.
							progressBar.dismiss();
							Toast.makeText(getApplicationContext(),"No Data Found",Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
	}
					
					
					
	/**
	 * Fields are read by position: 0 name, 1 address, 2 location, 3 area, 5 state, 4 and 6 joined
	 * as city, 7 and 8 joined as phone, 9 mobile, 10 email, 11 website; fewer than 12 fields gives
	 * a toast and no dialog.
	 */
	public void display_details(int length){
		 if (list_details == null || list_details.size() < 12) {
			 Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
			 return;
		 }
		 String hospital_name=list_details.get(0).toString();
		 String Address=list_details.get(1).toString();
		 String Location=list_details.get(2).toString();
		 String Area=list_details.get(3).toString();
		 String State=list_details.get(5).toString();
		 // E.g. fields 4 = "X" and 6 = "Y" give "X , Y"; since " , " is always in the result, the
		 // empty, "NULL" and two-space checks below never match it.
		 String City=list_details.get(4).toString()+" , "+list_details.get(6).toString();
		 // Joined with no separator, e.g. "012" and "345" give "012345"; it is empty only when
		 // both fields are.
		 String PhoneNo= list_details.get(7).toString()+list_details.get(8).toString();
		 final String MobileNo=list_details.get(9).toString();
		 final String Email=list_details.get(10).toString();
		 final String WebSite=list_details.get(11).toString();
		 
		 final Dialog builder = new Dialog(this);
         builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
         builder.setContentView(R.layout.cashless_hos_alertrow);
         TextView tvhospitalname=(TextView)builder.findViewById(R.id.hospital_name);
			tvhospitalname.setText(hospital_name);
			
         TextView tvaddress=(TextView)builder.findViewById(R.id.address);
			// A field is shown only if it is not "NULL" in any case, not empty and not exactly two
			// spaces; otherwise the view keeps the visibility set in the layout.
			if(Address.equalsIgnoreCase("NULL") || Address.isEmpty() || Address.equals("  "))
			{}
			else{
				tvaddress.setVisibility(View.VISIBLE);
				tvaddress.setText(Address);
			}
			TextView tvlocation=(TextView)builder.findViewById(R.id.location);
				if(Location.equalsIgnoreCase("NULL") || Location.isEmpty() || Location.equals("  "))
				{
				}
				else{
					tvlocation.setVisibility(View.VISIBLE);
					tvlocation.setText(Location);
				}
			TextView tvarea=(TextView)builder.findViewById(R.id.area);
				if(Area.equalsIgnoreCase("NULL") || Area.isEmpty() || Area.equals("  "))
				{
				}
				else{
					tvarea.setVisibility(View.VISIBLE);
					tvarea.setText(Area);
				}
			TextView tvstate=(TextView)builder.findViewById(R.id.state);
				if(State.equalsIgnoreCase("NULL") || State.isEmpty() || State.equals("  "))
				{
				}
				else{
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText(State);
				}
			TextView tvcity=(TextView)builder.findViewById(R.id.city);
				if(City.equalsIgnoreCase("NULL") || City.isEmpty() || City.equals("  "))
				{
				}
				else{
					tvcity.setVisibility(View.VISIBLE);
					tvcity.setText(City);
				}
			TextView tvphoneno=(TextView)builder.findViewById(R.id.phoneno);
			final ImageView phoneimage=(ImageView)builder.findViewById(R.id.phonenoimage);
				// The icon's click listener is attached further down in every case; only here is
				// the icon made visible and clickable, together with its number.
				if(PhoneNo.equalsIgnoreCase("NULL") || PhoneNo.isEmpty() || PhoneNo.equals("  "))
				{
					
				}
				else{
					phoneimage.setVisibility(View.VISIBLE);
					phoneimage.setClickable(true);
					tvphoneno.setVisibility(View.VISIBLE);
					tvphoneno.setText(PhoneNo);
				}
			TextView tvmobileno=(TextView)builder.findViewById(R.id.mobileno);
			final ImageView mobilenoimage=(ImageView)builder.findViewById(R.id.mobilenoimage);
				
				if(MobileNo.equalsIgnoreCase("NULL") || MobileNo.isEmpty() || MobileNo.equals("  "))
				{							
				}
				else{
					mobilenoimage.setVisibility(View.VISIBLE);
					mobilenoimage.setClickable(true);
					tvmobileno.setVisibility(View.VISIBLE);
					tvmobileno.setText(MobileNo);
				}
			final TextView tvemail=(TextView)builder.findViewById(R.id.email);
				if(Email.equalsIgnoreCase("NULL") || Email.isEmpty() || Email.equals("  "))
				{
				}
				else{
					tvemail.setVisibility(View.VISIBLE);
					tvemail.setClickable(true);
					tvemail.setText(Email);
				}
			final TextView tvwebsite=(TextView)builder.findViewById(R.id.website);
				if(WebSite.equalsIgnoreCase("NULL") || WebSite.isEmpty() || WebSite.equals(" "))
				{
				}
				else{
					tvwebsite.setVisibility(View.VISIBLE);
					tvwebsite.setText(WebSite);
					tvwebsite.setClickable(true);
				}
			// The listeners below are attached after showing; the views already exist, so they
			// still apply to later taps.
			builder.show();
		 		
	
		 	tvemail.setOnClickListener(new View.OnClickListener() {
		 	 public void onClick(View v) {
		 		Intent email=new Intent(Intent.ACTION_SEND);
		 		// EXTRA_EMAIL takes an array of addresses; the chooser lists apps that accept the
		 		// message/rfc822 type.
		 		email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
				 email.setType("message/rfc822");
				  startActivity(Intent.createChooser(email, "Choose an Email client :"));
			}
		 	});
		 	tvwebsite.setOnClickListener(new View.OnClickListener() {
		 	 public void onClick(View v) {
		 		 // Only http or https links open; a value with no scheme, such as a bare host
		 		 // name, parses with a null scheme and the tap does nothing.
		 		 Uri webUri = Uri.parse(WebSite);
		 		 String scheme = webUri.getScheme();
		 		 if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
		 			 return;
		 		 }
		 		 Intent webintent=new Intent(Intent.ACTION_VIEW,webUri);
		 		 startActivity(webintent);
			}
		 	});
		 	phoneimage.setOnClickListener(new View.OnClickListener() {
		 	 public void onClick(View v) {
		 	   		     // ACTION_CALL places the call without the dialer screen, which Android
		 	   		     // allows only with the CALL_PHONE permission.
		 	   		     Intent callIntent = new Intent(Intent.ACTION_CALL);
		    		     // Uri.fromParts uses the joined number as the scheme-specific part and
		    		     // encodes it.
		    		     callIntent.setData(Uri.fromParts("tel", PhoneNo, null));
		    		     startActivity(callIntent);
		    		     	 Log.d("Value",""+PhoneNo); 
			}
		 	});
		 	mobilenoimage.setOnClickListener(new View.OnClickListener() {
		 	 public void onClick(View v) {
		 		     Intent callIntent = new Intent(Intent.ACTION_CALL);
		    		     callIntent.setData(Uri.fromParts("tel", MobileNo, null));
		    		     startActivity(callIntent);
			}
		 	});
	}
	@Override
	public void onBackPressed() {
		   // Default behaviour, which finishes this screen.
		   super.onBackPressed();
		  }
	public void btn_back_click(View v) {
		 // Any exception from going back is shown as a long toast instead of propagating.
		 try {
		  onBackPressed();  
		  } catch (Exception ex) {
		  Toast.makeText(this, "Error : " + ex.getMessage().toString(),Toast.LENGTH_LONG).show();
		  }
		 }
}
