package com.pelvevo.information;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Three chained spinners: companies load on create, states load when a company is picked, and
 * cities load when a state is picked. The button passes the three choices on to Cashless_Hospital.
 */
public class Cashless_Hospital_Select extends Activity {
	Spinner cashless_company,cashless_state,cashless_city;
	ProgressDialog progressBar;
	Bundle extras;

	/**
	 * These lists only ever hold the placeholder. The response callbacks build local lists with
	 * the same names that shadow them.
	 */
	final ArrayList<String> list_company = new ArrayList<String>();
	final ArrayList<String> list_state = new ArrayList<String>();
	final ArrayList<String> list_city = new ArrayList<String>();
	String company_name=null,state_name=null,city_name=null;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // This must come before setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.cashless_hos_select);
		// One Bundle is reused for every button press; each launch overwrites the same three keys.
		extras=new Bundle();
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Fetching data in progress ...");	
		progressBar.show();
	    cashless_company = (Spinner) findViewById(R.id.cashless_company);
	    cashless_state = (Spinner) findViewById(R.id.cashless_state);
	    cashless_city = (Spinner)findViewById(R.id.cashless_city);


		 //*---populating list data for company name spinner---*
	    list_company.add("Select Company");
	    ArrayAdapter<String> dataAdapter_company = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_company);// Creating adapter for spinner
	    dataAdapter_company.setDropDownViewResource(R.layout.simple_spinner_item_popup);
        cashless_company.setAdapter(dataAdapter_company);
        // The response is a comma-separated list of names, so a name containing a comma becomes
        // two entries.
        String company_url = "http://www.hospital-lookup.example/insurancelogin/hospitalresponse.aspx";
        Log.d("company_url", company_url);
    	
        final AsyncHttpClient client = new AsyncHttpClient();
		client.get(company_url,
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					final ArrayList<String> list_company = new ArrayList<String>();
					// The placeholder stays at index 0 so the button's "Select Company" check can
					// tell that nothing was chosen.
					list_company.add("Select Company");
					String ln[] = response.split(",");
					int maxlen = ln.length;
					Log.d("maxlen",""+maxlen);
					for (int lnrow = 0; lnrow < maxlen; lnrow++) {
						 list_company.add(ln[lnrow].toString());
						String COMPANY_STR[] = list_company.toArray(new String[list_company.size()]);
						ArrayAdapter<String> dataAdapter_company = new ArrayAdapter<String>(Cashless_Hospital_Select.this, R.layout.simple_spinner_item,COMPANY_STR);
						dataAdapter_company.setDropDownViewResource(R.layout.simple_spinner_item_popup);
						cashless_company.setAdapter(dataAdapter_company);
						 
					 }				
				}
			}
		
			public void onFailure(Throwable arg0) {
				progressBar.dismiss();
			}	
			public void onFinish(){
				progressBar.dismiss();	
			}
		});
		//*---end created for populating list data for company name spinner---*    
        //*----populating list data for state name spinner---*	
		list_state.add("Select State");
	    ArrayAdapter<String> dataAdapter_state = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_state);			   //creating adapter for spinner
	    dataAdapter_state.setDropDownViewResource(R.layout.simple_spinner_item_popup);
	    cashless_state.setAdapter(dataAdapter_state);	
		cashless_company.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				company_name = (String)cashless_company.getSelectedItem();
				// The name is URL-encoded, e.g. "A & B" becomes "A%20%26%20B" and '#' becomes %23.
				// The encoded value is kept in company_name and reused in the city URL.
				company_name=Uri.encode(company_name);
				// The placeholder is tested on the item's own text: encoded, it would never match.
				if(((String)cashless_company.getSelectedItem()).equalsIgnoreCase("Select Company")){
					Toast.makeText(getApplicationContext(),"Select Company", Toast.LENGTH_SHORT).show();
				}	 
			else{
					 progressBar.show();
					// The states listed for the company chosen before go at once, so that none of
					// them can be sent with this one.
					cashless_state.setAdapter(dataAdapter_state);
					String state_url = "http://www.hospital-lookup.example/insurancelogin/hospitalresponsestate.aspx?companyname="+company_name;
					Log.d("state_url", ""+state_url);
					final AsyncHttpClient client = new AsyncHttpClient();
					client.get(state_url,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// On "No data found" the state spinner keeps only its placeholder, as
							// set before the request.
							if (response != null && response.equalsIgnoreCase("No data found")) {  
					       }
						else if (response != null) {
							ArrayList<String> list_state = new ArrayList<String>();
							list_state.add("Select State");
							String ln[] = response.split(",");
							int maxlen = ln.length;
							for (int lnrow = 0; lnrow < maxlen; lnrow++) {
							 list_state.add(ln[lnrow].toString());
								String STATE_STR[] = list_state.toArray(new String[list_state.size()]);
								ArrayAdapter<String> dataAdapter_state = new ArrayAdapter<String>(Cashless_Hospital_Select.this, R.layout.simple_spinner_item,STATE_STR);
								dataAdapter_state.setDropDownViewResource(R.layout.simple_spinner_item_popup);
								cashless_state.setAdapter(dataAdapter_state);
							}    
    		}
    		}
    		
    		public void onFailure(Throwable arg0) {
    			progressBar.dismiss();
    		}
    
    
    		public void onFinish() {
    			progressBar.dismiss();
    		}
    	
    	});	
}
}
    
    
   	public void onNothingSelected(AdapterView<?> arg0) {
   	}
   	});
    //*---end created for populating list data for state name spinner---*   
    //*----populating list data for city name spinner--*	    	    
	    list_city.add("Select City");
	    ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, list_city);// Creating adapter for spinner
	    dataAdapter_city.setDropDownViewResource(R.layout.simple_spinner_item_popup);
        cashless_city.setAdapter(dataAdapter_city);
       
         
    cashless_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				state_name = (String)cashless_state.getSelectedItem();
				state_name=Uri.encode(state_name);
			if(((String)cashless_state.getSelectedItem()).equalsIgnoreCase("Select State")){
				 Toast.makeText(getApplicationContext(),"Select State", Toast.LENGTH_SHORT).show();
			 }
			 else{		
				progressBar.show();
				// As do the cities listed for the state chosen before.
				cashless_city.setAdapter(dataAdapter_city);
				// This uses company_name as last set, already encoded, by a company selection or a
				// button press.
				String city_url = "http://www.hospital-lookup.example/insurancelogin/hospitalresponsecity.aspx?companyname="+company_name+"&statename="+state_name;
						final AsyncHttpClient client = new AsyncHttpClient();
						client.get(city_url,
						new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// On "No data found" the city spinner keeps only its placeholder, as set
							// before the request.
							if (response != null && response.equalsIgnoreCase("No data found")) {  
					        }
				    	
							else if (response != null) {
								ArrayList<String> list_city = new ArrayList<String>();
								list_city.add("Select City");
								String ln[] = response.split(",");
								int maxlen = ln.length;
								for (int lnrow = 0; lnrow < maxlen; lnrow++) {
								 list_city.add(ln[lnrow].toString());
								String CITY_STR[] = list_city.toArray(new String[list_city.size()]);
								ArrayAdapter<String> dataAdapter_city = new ArrayAdapter<String>(Cashless_Hospital_Select.this, R.layout.simple_spinner_item,CITY_STR);
								dataAdapter_city.setDropDownViewResource(R.layout.simple_spinner_item_popup);
								cashless_city.setAdapter(dataAdapter_city);
								}    
								}
								}
								public void onFailure(Throwable arg0) {
									progressBar.dismiss();
								}
								public void onFinish() {
									progressBar.dismiss();
									
								}
									
								});	
}
}
public void onNothingSelected(AdapterView<?> arg0) {
}
});
	    //*---end created for populating list data for city name spinner--*
		Button btn = (Button)findViewById(R.id.button1);
        // The choices are checked in order company, state, city, stopping at the first
        // placeholder. Each value is compared before encoding and URL-encoded only after it passes,
        // because Cashless_Hospital puts the values into its URLs unchanged.
        btn.setOnClickListener(new View.OnClickListener() {
 	    	
        @Override
			public void onClick(View v) {
 	    		company_name = (String)cashless_company.getSelectedItem();
				if(company_name.equalsIgnoreCase("Select Company")){
					Toast.makeText(getApplicationContext(),"Select Company Name", Toast.LENGTH_SHORT).show();
				}
				else{
					company_name=Uri.encode(company_name);
					state_name = (String)cashless_state.getSelectedItem();
				  
					if(state_name.equalsIgnoreCase("Select State")){
				 		Toast.makeText(getApplicationContext(),"Select State", Toast.LENGTH_SHORT).show();
				 	}
					else{
						state_name=Uri.encode(state_name);
					 	city_name = (String)cashless_city.getSelectedItem();
					
 					if(city_name.equalsIgnoreCase("Select City")){
						Toast.makeText(getApplicationContext(),"Select City", Toast.LENGTH_SHORT).show();
					}
					else{				
						city_name=Uri.encode(city_name);
						Intent list_hospital=new Intent(Cashless_Hospital_Select.this,Cashless_Hospital.class); 
						extras.putString("Company Name", company_name);
						extras.putString("State Name", state_name);
						extras.putString("City Name", city_name);
						list_hospital.putExtras(extras);
						startActivity(list_hospital);
	
						}
						}
						}
						}
    });
}
	
	  @Override
	  public void onBackPressed() {
			// Back always opens Cashless and closes this screen, whatever screen came before.
			Intent i=new Intent(Cashless_Hospital_Select.this,Cashless.class);
			startActivity(i);
			finish();
	  }
	  public void btn_back_click(View v) {
			onBackPressed();  
		}
		 
		 public void btn_home_click(View v) {
		  try {
		   Intent i = new Intent(Cashless_Hospital_Select.this,Mainmenu.class);
		   // If Mainmenu is already in the task, the activities above it are cleared instead of a
		   // second copy being stacked.
		   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   startActivity(i);
		   finish();
		   } catch (Exception ex) {
		   Toast.makeText(this, "Error : " + ex.getMessage().toString(),Toast.LENGTH_LONG).show();
		   }
		 }
}
