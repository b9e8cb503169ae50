/*
 * Lets the user narrow a cashless garage search by picking company, state, city and vehicle make
 * from four spinners, then opens Cashless_Garage with the four choices. onCreate fetches the
 * company list. Each spinner's selection listener then requests the next spinner's list, sending
 * the URL-encoded names chosen so far, so choices run in order: company, state, city, make. The
 * encoded names sit in shared fields that later listeners and the button read. One ProgressDialog
 * is shown before each request and hidden when it finishes or fails. Back returns to Cashless, and
 * home goes to Mainmenu.
 */
package com.pelvevo.information;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class Cashless_Garage_Select extends Activity {
	
	/**
	 * Spinners in cascade order; each one after the company spinner is filled only after the one
	 * before it gets a real choice.
	 */
	Spinner cashless_company, cashless_state, cashless_city, cashless_make;
	/**
	 * Each list gets just its placeholder in onCreate and backs the spinner's first adapter;
	 * server replies go into new local lists of the same name, so these never grow.
	 */
	final ArrayList<String> list_company = new ArrayList<String>(); 
	final ArrayList<String> list_state = new ArrayList<String>();
	final ArrayList<String> list_city = new ArrayList<String>();
	final ArrayList<String> list_make = new ArrayList<String>();
	/**
	 * One Bundle reused for every launch; each click overwrites the same four keys before it is
	 * attached.
	 */
	Bundle extras;
	ProgressDialog progressBar;
	
	/**
	 * The city and make URLs read company_name and state_name from here, so they carry whatever
	 * the earlier listeners last stored.
	 */
	String company_name = null, state_name = null, city_name = null, make_name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cashless_garage_select);

		extras = new Bundle();
		// The same dialog instance is shown again by every later request, and each request's
		// onFailure or onFinish dismisses it.
		progressBar = new ProgressDialog(this);
        progressBar.setMessage("Fetching data in progress ...");
        progressBar.show();
		
		cashless_company = (Spinner) findViewById(R.id.cashless_company);
		cashless_state = (Spinner) findViewById(R.id.cashless_state);
		cashless_city = (Spinner) findViewById(R.id.cashless_city);
		cashless_make = (Spinner) findViewById(R.id.cashless_make);
		
		// Placeholder first, so the spinner shows the prompt while the request is in flight.
		list_company.add("Select Company");
		ArrayAdapter<String> dataAdapter_company = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_company);
		dataAdapter_company.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		cashless_company.setAdapter(dataAdapter_company);

		// The company request has no query parameters and, unlike the later ones, does not test
		// for a "No data found" reply.
		AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://www.backend-host.example/insurancelogin/garageresponse.aspx",
        		new AsyncHttpResponseHandler() {    
		
		@Override
		public void onSuccess(String response) {

			if (response != null) {
				
				// Starts again from the placeholder, so the reply's items follow it from index 1.
				final ArrayList<String> list_company = new ArrayList<String>();
				list_company.add("Select Company");
				
				// the server answers with a comma separated list
				String[] ln = response.split(",");
				// A reply "X,Y" gives ln = {"X","Y"} and the list Select Company, X, Y; split
				// drops trailing empty strings, so "X,Y," gives the same, but an empty reply
				// yields one empty item.
				int maxlen = ln.length;

				for (int lnrow = 0; lnrow < maxlen; lnrow++)
				 {
					list_company.add(ln[lnrow].toString());

					// The adapter is rebuilt from an array copy on each pass, so only the one set
					// on the last pass, holding every item, stays on the spinner.
					String[] COMPANY_STR = list_company.toArray(new String[list_company.size()]);
					ArrayAdapter<String> dataAdapter_company = new ArrayAdapter<String>(Cashless_Garage_Select.this, R.layout.simple_spinner_item, COMPANY_STR);
										
					dataAdapter_company.setDropDownViewResource(R.layout.simple_spinner_item_popup);
					cashless_company.setAdapter(dataAdapter_company);
				}
			}
		}
		@Override
		public void onFailure(Throwable arg0) {
			progressBar.dismiss();
		}
		@Override
		public void onFinish() {
			// onFinish runs after success as well, so this is what hides the dialog once the list
			// has been set.
			progressBar.dismiss();
		}
	});
        
        
        // dataAdapter_state keeps only the placeholder and is put back on the state spinner
        // whenever a new company is picked.
        list_state.add("Select State");
        ArrayAdapter<String> dataAdapter_state = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_state);
        dataAdapter_state.setDropDownViewResource(R.layout.simple_spinner_item_popup);
        cashless_state.setAdapter(dataAdapter_state);
        
        // Picking a real company asks for its states; picking the placeholder only shows a hint
        // and leaves the state spinner as it is.
        cashless_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// The name is URL-encoded before it goes into the query string, so "A & B" becomes
				// "A%20%26%20B" and a '#' or '+' in it is sent as %23 or %2B.
				company_name=cashless_company.getSelectedItem().toString();
				// escape for use in the query string
				company_name = Uri.encode(company_name);
			
				// The placeholder is tested on the item's own text: escaped, it would never match.
				if (cashless_company.getSelectedItem().toString().equalsIgnoreCase("Select Company"))
				{
					Toast.makeText(getApplicationContext(),
							"Select Company", Toast.LENGTH_SHORT).show();
				}
				else
				{
					progressBar.show();
					// The states listed for the company chosen before go at once, so that none of
					// them can be sent with this one.
					cashless_state.setAdapter(dataAdapter_state);
					// For a company "A B" this requests
					// ...garageresponsestate.aspx?companyname=A%20B.
					String state_url="http://www.backend-host.example/insurancelogin/garageresponsestate.aspx?companyname="+company_name;
					
					AsyncHttpClient client = new AsyncHttpClient();
			        client.get(state_url,
			        		new AsyncHttpResponseHandler() {    
					
					@Override
					public void onSuccess(String response) {
		
						// A "No data found" reply, matched ignoring case, leaves the state spinner
						// showing only its placeholder, as set before the request.
						if (response != null && !response.equalsIgnoreCase("No data found"))
						{
							
							// Same rebuild as for companies: placeholder at index 0, reply items
							// after it, adapter replaced on every pass.
							final ArrayList<String> list_state = new ArrayList<String>();
							list_state.add("Select State");
							
							String[] ln = response.split(",");
							int maxlen = ln.length;
		
							for (int lnrow = 0; lnrow < maxlen; lnrow++)
							 {
								list_state.add(ln[lnrow].toString());
		
								String[] STATE_STR = list_state.toArray(new String[list_state.size()]);
								ArrayAdapter<String> dataAdapter_state = new ArrayAdapter<String>(Cashless_Garage_Select.this, R.layout.simple_spinner_item, STATE_STR);
													
								dataAdapter_state.setDropDownViewResource(R.layout.simple_spinner_item_popup);
								cashless_state.setAdapter(dataAdapter_state);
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
				

		      }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}    
		      });
        
        // Placeholder-only city adapter, kept so it can be put back whenever a new state is
        // picked.
        list_city.add("Select City");
        ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_city);
        dataAdapter_city.setDropDownViewResource(R.layout.simple_spinner_item_popup);
        cashless_city.setAdapter(dataAdapter_city);
		

        // Uses company_name from the field, so the city request carries the company last stored by
        // the company listener.
        cashless_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				state_name=cashless_state.getSelectedItem().toString();
				state_name = Uri.encode(state_name);
				
				if (cashless_state.getSelectedItem().toString().equalsIgnoreCase("Select State"))
				{
					Toast.makeText(getApplicationContext(),
							"Select State", Toast.LENGTH_SHORT).show();
					
				}
				else
				{
					progressBar.show();
					// As do the cities listed for the state chosen before.
					cashless_city.setAdapter(dataAdapter_city);
					// For company "A B" and state "C" the query is companyname=A%20B&statename=C.
					String city_url="http://www.backend-host.example/insurancelogin/garageresponsecity.aspx?companyname="+company_name+"&statename="+state_name;
					
					AsyncHttpClient client = new AsyncHttpClient();
			        client.get(city_url,
			        		new AsyncHttpResponseHandler() {    
					
					@Override
					public void onSuccess(String response) {
		
						// Parsed the same way as the state reply.
						if (response != null && !response.equalsIgnoreCase("No data found"))
						{
							
							final ArrayList<String> list_city = new ArrayList<String>();
							list_city.add("Select City");
							
							String[] ln = response.split(",");
							int maxlen = ln.length;
		
							for (int lnrow = 0; lnrow < maxlen; lnrow++)
							 {
								list_city.add(ln[lnrow].toString());
		
								String[] CITY_STR = list_city.toArray(new String[list_city.size()]);
								ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(Cashless_Garage_Select.this, R.layout.simple_spinner_item, CITY_STR);
													
								dataAdapter_city.setDropDownViewResource(R.layout.simple_spinner_item_popup);
								cashless_city.setAdapter(dataAdapter_city);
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

		      }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}    
		      });
        
        // Placeholder-only make adapter, put back whenever a new city is picked.
        list_make.add("Select Make");
        ArrayAdapter<String> dataAdapter_make = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_make);
        dataAdapter_make.setDropDownViewResource(R.layout.simple_spinner_item_popup);
        cashless_make.setAdapter(dataAdapter_make);
        
        
        // Picking a real city asks for the makes matching the stored company, state and city; the
        // make spinner has no listener, and its choice is read only by the button.
        cashless_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				city_name=cashless_city.getSelectedItem().toString();
				city_name = Uri.encode(city_name);
			
				if (cashless_city.getSelectedItem().toString().equalsIgnoreCase("Select City"))
				{
					Toast.makeText(getApplicationContext(),
							"Select City", Toast.LENGTH_SHORT).show();
				}
				else
				{
					progressBar.show();
					// As do the makes listed for the city chosen before.
					cashless_make.setAdapter(dataAdapter_make);
					// All three encoded names go as query parameters in cascade order.
					String make_url="http://www.backend-host.example/insurancelogin/garagemakeresponse.aspx?companyname="+company_name+"&statename="+state_name+"&cityname="+city_name;
					
					AsyncHttpClient client = new AsyncHttpClient();
			        client.get(make_url,
			        		new AsyncHttpResponseHandler() {    
					
					@Override
					public void onSuccess(String response) {
		
						if (response != null && !response.equalsIgnoreCase("No data found"))
						{
							
							final ArrayList<String> list_make = new ArrayList<String>();
							list_make.add("Select Make");
							
							String[] ln = response.split(",");
							int maxlen = ln.length;
		
							for (int lnrow = 0; lnrow < maxlen; lnrow++)
							 {
								list_make.add(ln[lnrow].toString());
		
								String[] MAKE_STR = list_make.toArray(new String[list_make.size()]);
								ArrayAdapter<String> dataAdapter_make = new ArrayAdapter<String>(Cashless_Garage_Select.this, R.layout.simple_spinner_item, MAKE_STR);
													
								dataAdapter_make.setDropDownViewResource(R.layout.simple_spinner_item_popup);
								cashless_make.setAdapter(dataAdapter_make);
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

		      }

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}    
		      });
        

        // The button checks the spinners in order and stops at the first one still showing its
        // placeholder, with a toast naming it; only when all four hold real items does it start
        // Cashless_Garage.
        Button btn = (Button) findViewById(R.id.button1);

        btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

				// Re-read from the spinner and compared raw, before encoding, because the field
				// may already hold an encoded value from the listener.
				company_name=cashless_company.getSelectedItem().toString();	
				if (company_name.equalsIgnoreCase("Select Company"))
				{
					Toast.makeText(getApplicationContext(),"Select Company Name", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Encoded only after the placeholder test passes, so each field ends up
					// holding the escaped form.
					company_name = Uri.encode(company_name);
			
		           state_name=cashless_state.getSelectedItem().toString();
		           if (state_name.equalsIgnoreCase("Select State"))
					{
						Toast.makeText(getApplicationContext(),"Select State", Toast.LENGTH_SHORT).show();
					}
					else
					{
						state_name = Uri.encode(state_name);
						
				           city_name=cashless_city.getSelectedItem().toString();
				           if (city_name.equalsIgnoreCase("Select City"))
							{
								Toast.makeText(getApplicationContext(),"Select City", Toast.LENGTH_SHORT).show();
							}
							else
							{
								city_name = Uri.encode(city_name);
								
								make_name=cashless_make.getSelectedItem().toString();
						           if (make_name.equalsIgnoreCase("Select Make"))
									{
										Toast.makeText(getApplicationContext(),"Select Make", Toast.LENGTH_SHORT).show();
									}
									else
									{
										make_name = Uri.encode(make_name);
							
										Intent list_garage = new Intent(Cashless_Garage_Select.this, Cashless_Garage.class);
										// The extras carry the encoded forms, so a company "A B"
										// arrives as "A%20B".
										extras.putString("Company Name",company_name);
										extras.putString("State Name",state_name);
										extras.putString("City Name",city_name);
										extras.putString("Make Name",make_name);
										list_garage.putExtras(extras);
										startActivity(list_garage);
									}
							}
					}
				}
           }
       });
		
				
	}
	
	/**
	 * Back starts Cashless as a new activity and finishes this one, rather than returning to
	 * whatever screen lay below.
	 */
	@Override
	public void onBackPressed()
	{
		
		Intent i = new Intent(Cashless_Garage_Select.this, Cashless.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Gives the on-screen back button the same behaviour as the device back key.
	 */
	public void btn_back_click(View v) { onBackPressed(); }
	
	public void btn_home_click(View v) 
	  { 
		try
		  {
			  Intent i = new Intent(Cashless_Garage_Select.this, Mainmenu.class);
			  // With CLEAR_TOP, if Mainmenu is already in the task, the activities above it are
			  // closed and it comes to the front.
			  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			  startActivity(i); 
			  finish();
		  }
		  catch(Exception ex) 
		  {
			  // Any exception while launching is shown as a long toast carrying its message.
			  Toast.makeText(Cashless_Garage_Select.this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		  }
		  
	  }
}
