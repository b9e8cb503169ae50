/*
 * Runs a two-wheeler insurance quote screen. It fills the agent spinner from the local
 * Users_Details table and the company, zone and nil-dep options from web services, then checks the
 * form and posts it to a premium calculation service. The returned breakdown is shown on screen
 * and can be shared as text or mailed with the downloaded quote PDF. Startup runs GetCompany;
 * picking a company runs GetZone, and picking a year or finishing GetZone runs GetNilDepRequired.
 * The four network tasks share the single pDialog field, and each one updates the UI in
 * onPostExecute only while that dialog is still showing.
 */
package com.pelvevo.twowheeler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.calc.Calculator;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.privatecar.JsonServiceHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's hard-coded storage path warning is suppressed because DownloadPolicy writes to and
 * attaches from a fixed /mnt/sdcard folder.
 */
@SuppressLint("SdCardPath")
public class Two_wheeler_main_activity extends Activity
{
	// spinner variable set
	Spinner two_agent_spinner,two_company_spinner,two_zone_spinner,two_year_spinner,two_ncb_spinner,two_noofseat_spinner,two_suminsured_spinner;
	Button two_submit_btn,send_quatation_btn,share_quatation_btn;
	/**
	 * Each display list keeps a "Select ..." placeholder at index 0, so spinner position p matches
	 * index p-1 in the matching id list.
	 */
	ArrayList<String> two_company_array,two_zone_array,two_year_array,two_agent_array,two_nildep_array;
	/**
	 * The id lists hold no placeholder; GetCompany and GetZone fill them in the same loop as their
	 * name lists so the two stay aligned.
	 */
	ArrayList<Integer> two_companyid_array,two_zoneid_array ;
	ArrayAdapter<String> two_zone_adapter,two_company_adapter;
	/**
	 * GetResult fills most of these from the form on each submit, and the network tasks and share
	 * methods read them later; GetNilDepRequired sets NilDepReq and NilDepRateIn.
	 */
	String two_company_str,two_company_id,two_zone_str,two_zone_id,two_year_str,two_ncb_str,two_agent_str,
	two_cc_val,two_idv_val,two_discount_val,two_loading_val,two_insured_name_str,two_lpg_cng_text,two_ele_str,two_non_ele_str,two_no_of_seat,two_suminsured,nil_dep_str,
	NilDepReq,NilDepRateIn;
	/**
	 * Kept parallel to two_ncb_array_val: the spinner position of a label picks the numeric value
	 * sent, so "35%" at position 4 sends "35".
	 */
	String[] two_ncb_array = { "Select NCB","0%","20%","25%","35%","45%","50%","55%","65%" };
	String[] two_ncb_array_val = { "Select NCB","0","20","25","35","45","50","55","65" };
	/**
	 * Each placeholder at position 0 is turned into "0" by GetResult when both of these spinners
	 * are left unselected.
	 */
	String[] two_noofseat_array = { "Select No Of Seat","1","2" };
	String[] two_suminsured_array = { "Select Sum Insured","50000","100000" };
	// Checkbox variable set
	CheckBox two_lpg_cng_checkbox,two_pa_owner_checkbox,two_nildep_checkbox;
	/**
	 * These flags are sent to the service as "Yes"/"No" text; nothing in this class reassigns
	 * two_unname_pa_checkbox_val, so it is always sent as "Yes".
	 */
	String two_pa_owner_checkbox_val="No",two_lpg_cng_checkbox_val="No",two_unname_pa_checkbox_val="Yes",two_nildep_checkbox_val="No";
	// Edittext button
	EditText two_cc_edittext,two_idv_edittext,two_discount_edittext,two_loading_edittext,two_ele_edittext,two_non_ele_edittext,two_lpg_cng_edittext,two_nildep_edittext,two_insured_name_edittext;
	// Textview button declare
	TextView premium_before_val,premium_after_val,addon_val,premium_OD_val,service_tax_val,premium_TP_val;
	// Context 
	Context AppContext;
	// Web service results
	String url,TotalPremium,ServiceTax,TotalPayable,AnnualTPPremium,ODPremium,two_addon_val,PDFFile_link,PDF_filename="";
	// Database Helper
	DatabaseHelper dhelper;
	// Progress bar
	public ProgressDialog pDialog;
	/**
	 * Set by the LPG/CNG radio group listener; GetResult reads its position in the group to tell
	 * company-fitted (0) from the second option (1).
	 */
	RadioButton two_checkedRadioButton;
	//for layout
	LinearLayout two_layout_radio_lpgcng,layout_addon_premium;
	RelativeLayout two_layout_nildep,final_premium_layout;
	RadioGroup two_lpg_cng_radio_group;
	/**
	 * req_Unique_id holds the UniqueId returned by the last calculation, and GetResult copies it
	 * into UniqueId before sending; both start at 0 for the first request.
	 */
	int two_company_index,two_zone_index,cur_year,year_res,UniqueId=0,req_Unique_id = 0;
	/**
	 * Built by GetResult from the agent's stored signature and appended to both the shared text
	 * and the mail body.
	 */
	static String  Signature_str; 
	Cursor sign_cur=null;
	
	/**
	 * The order of steps matters here: the placeholder adapters and year list are set up before
	 * GetCompany is started, so the spinners always have a first item to test against.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.two_wheeler_main_activity);
		AppContext=this;
		dhelper = new DatabaseHelper(this);
		// spinners
		two_agent_spinner = (Spinner)findViewById(R.id.two_agent_spinner); 
		two_company_spinner = (Spinner)findViewById(R.id.two_company_spinner);
		two_zone_spinner = (Spinner)findViewById(R.id.two_zone_spinner);
		two_year_spinner = (Spinner)findViewById(R.id.two_year_spinner);
		two_ncb_spinner = (Spinner)findViewById(R.id.two_ncb_spinner);
		two_noofseat_spinner = (Spinner)findViewById(R.id.two_noofseat_spinner);
		two_suminsured_spinner = (Spinner)findViewById(R.id.two_suminsured_spinner);
		// textview
		premium_before_val = (TextView)findViewById(R.id.premium_before_val);
		premium_after_val = (TextView)findViewById(R.id.premium_after_val);
		premium_OD_val = (TextView)findViewById(R.id.premium_OD_val);
		premium_TP_val = (TextView)findViewById(R.id.premium_TP_val);
		service_tax_val	= (TextView)findViewById(R.id.service_tax_val);
		addon_val = (TextView)findViewById(R.id.addon_val);
		// checkbox
		two_pa_owner_checkbox=(CheckBox)findViewById(R.id.two_pa_owner_checkbox);		
		two_lpg_cng_checkbox = (CheckBox)findViewById(R.id.two_lpg_cng_checkbox);
		two_nildep_checkbox = (CheckBox)findViewById(R.id.two_nildep_checkbox);
		two_layout_nildep = (RelativeLayout)findViewById(R.id.two_layout_nildep);
		final_premium_layout = (RelativeLayout)findViewById(R.id.final_premium_layout);
		layout_addon_premium = (LinearLayout)findViewById(R.id.layout_addon_premium);
		// edittext
		two_cc_edittext = (EditText)findViewById(R.id.two_cc_edittext);
		two_idv_edittext = (EditText)findViewById(R.id.two_idv_edittext);
		two_discount_edittext = (EditText)findViewById(R.id.two_discount_edittext);
		two_loading_edittext = (EditText)findViewById(R.id.two_loading_edittext);
		two_nildep_edittext = (EditText)findViewById(R.id.two_nildep_edittext);
		two_insured_name_edittext = (EditText)findViewById(R.id.two_insured_name_edittext);
		// for get agent code loading
		two_agent_array=new ArrayList<String>();
		// The placeholder at position 0 is the value GetResult rejects with "Select Code".
		two_agent_array.add("Select Code");
		// Only rows of type Agent with a non-empty code and password are offered; if the cursor is
		// empty the spinner shows only the placeholder.
		Cursor c = dhelper.ShowSqlData(AppContext,"Select id,USER_CODE,PASSWORD  from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE='Agent'");
		if (c.moveToFirst()) 
		{
			do 
			{
				two_agent_array.add(c.getString(c.getColumnIndex("USER_CODE")));
			} while (c.moveToNext());
		}
		String[] agent_codes = two_agent_array.toArray(new String[two_agent_array.size()]);
		ArrayAdapter<String> two_agent_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner, agent_codes);
		two_agent_spinner.setAdapter(two_agent_adapter);
		
		// The field is checked live as the user types. Empty text or a lone "." is treated as 0 so
		// parseFloat does not throw. Values of 99.99 or more show an error, so "100" is flagged,
		// while "45.5" clears the error and restores the percent icon.
		two_discount_edittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				String discount_val = s.toString();
				if (discount_val.equals("") || discount_val.equals(".")) {
					discount_val="0";
				}
				float val = Float.parseFloat(discount_val);
				if (val >=99.99) {
					two_discount_edittext.setError("Enter Valid Discount");
				}
				else
				{
					two_discount_edittext.setError(null);
					two_discount_edittext.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.per, 0);
				}
			}
		});
		// Uses the same rule as the discount watcher: empty or "." counts as 0, and 99.99 or more
		// is an error.
		two_loading_edittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) 
			{
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				String loading_val = s.toString();
				if (loading_val.equals("") || loading_val.equals(".")) {
					loading_val="0";
				}
				float val = Float.parseFloat(loading_val);
				if (val >=99.99) {
					two_loading_edittext.setError("Enter Valid Loading");
				}
				else
				{
					two_loading_edittext.setError(null);
					two_loading_edittext.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.per, 0);
				}
			}
		}); 
		two_lpg_cng_edittext = (EditText)findViewById(R.id.two_lpg_cng_edittext);
		two_non_ele_edittext = (EditText)findViewById(R.id.two_non_ele_edittext);
		two_ele_edittext = (EditText)findViewById(R.id.two_ele_edittext);
		two_submit_btn = (Button)findViewById(R.id.two_submit_btn);
		two_submit_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				GetResult();
			}
		});
		// Each refresh installs an adapter that holds just its placeholder, so getSelectedItem
		// never returns null before the web data arrives.
		company_call_referesh();
		zone_call_referesh();
		ncb_call_referesh();
		year_call_referesh();
		no_of_seat_referesh();
		suminsured_referesh();
		// The years are appended to the list already given to the year adapter by
		// year_call_referesh, so that call must come first. The loop runs 16 times; from a current
		// year Y it adds Y down to Y-15.
		cur_year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i <= 15; i++) 
		{
			two_year_array.add(""+ cur_year);
			cur_year--;
		}
		two_layout_radio_lpgcng = (LinearLayout)findViewById(R.id.two_layout_radio_lpgcng);
		send_quatation_btn = (Button)findViewById(R.id.send_quatation_btn);
		send_quatation_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Send_Message();
			}
		});
		// Pressing Next on the keyboard closes it and moves focus to the LPG/CNG checkbox;
		// returning true consumes every editor action from this field.
		two_ele_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (actionId == EditorInfo.IME_ACTION_NEXT) 
				{
					hideKeyboard();
					two_lpg_cng_checkbox.requestFocus();
					two_lpg_cng_checkbox.setFocusable(true);
					two_lpg_cng_checkbox.setFocusableInTouchMode(true);
				}
				return true;
			}
		});
		two_ncb_spinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// Only a real NCB choice moves focus on to the discount field; the placeholder
				// leaves focus where it is.
				if (!two_ncb_spinner.getSelectedItem().equals("Select NCB")) 
				{
					two_discount_edittext.requestFocus();
					two_discount_edittext.setFocusable(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		// Nil-dep availability depends on both the company and the year. Resetting to the
		// placeholder hides the option and unticks it so "No" is sent. A real year queries the
		// service only once a company is chosen; otherwise GetZone repeats the query after a
		// company is picked.
		two_year_spinner.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
			{
				if (two_year_spinner.getSelectedItem().equals("Select Year of Manufacture"))
				{
					two_layout_nildep.setVisibility(View.GONE);
					two_nildep_checkbox.setChecked(false);
					two_nildep_checkbox_val="No";
				}
				else
				{
					if(two_company_spinner.getSelectedItem().equals("Select Company"))
					{
						Toast.makeText(AppContext, "Select Company", Toast.LENGTH_SHORT).show();
					}	
					else
					{
						new GetNilDepRequired().execute();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		two_lpg_cng_radio_group=(RadioGroup)findViewById(R.id.two_lpg_cng_radio_group);
		// Both branches set the radio group back to its company-fitted button, so reopening the
		// kit section starts from that option; unticking only hides the section.
		two_lpg_cng_checkbox.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				if (two_lpg_cng_checkbox.isChecked()) 
				{
					two_layout_radio_lpgcng.setVisibility(View.VISIBLE);
					two_lpg_cng_checkbox_val="Yes";
					two_lpg_cng_radio_group.check(R.id.two_company_fitted_checkbox);
				} 
				else 
				{
					two_layout_radio_lpgcng.setVisibility(View.GONE);
					two_lpg_cng_checkbox_val="No";
					two_lpg_cng_radio_group.check(R.id.two_company_fitted_checkbox);
				}	
			}
		});
		// Index 0 (company-fitted) hides the kit value field and index 1 shows it. Both clear the
		// text so a value typed for the other option is not sent.
		two_lpg_cng_radio_group.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				two_checkedRadioButton = (RadioButton)two_lpg_cng_radio_group.findViewById(checkedId);
				int checkedIndex = two_lpg_cng_radio_group.indexOfChild(two_checkedRadioButton);
				if(checkedIndex==0)
				{
					two_lpg_cng_edittext.setVisibility(View.GONE);
					two_lpg_cng_edittext.setText("");
				}
				if(checkedIndex==1)
				{
					two_lpg_cng_edittext.setVisibility(View.VISIBLE);
					two_lpg_cng_edittext.setText("");
				}
			}
		});
		// Tracks the owner-driver PA box as the "Yes"/"No" text sent to the service and printed in
		// the mail.
		two_pa_owner_checkbox.setOnClickListener(new OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				if (two_pa_owner_checkbox.isChecked()) 
				{
					two_pa_owner_checkbox_val="Yes";
				}
				else
				{
					two_pa_owner_checkbox_val="No";
				}	
			}
		});
		send_quatation_btn = (Button)findViewById(R.id.send_quatation_btn);
		send_quatation_btn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				Send_Message();
			}
		});
		// Share sends a plain-text summary only; the send button above goes through DownloadPolicy
		// and mails the PDF.
		share_quatation_btn = (Button)findViewById(R.id.share_quatation_btn);
		share_quatation_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Share_Message();
			}
		});
		/*create obj for two wheeler async task */
		new GetCompany().execute();
	}
	
	/**
	 * Resets the company spinner to a list holding only its placeholder, which
	 * LoadCompanytodisplay later replaces with GetCompany's list.
	 */
	public void company_call_referesh()
	{
		two_company_array=new ArrayList<String>();
		two_company_array.add("Select Company");
		two_company_adapter = new ArrayAdapter<String>(AppContext,R.layout.calculator_spinner, two_company_array);
		two_company_spinner.setAdapter(two_company_adapter);
	}
	
	/**
	 * Empties the zone spinner to its placeholder; the company listener calls it on every change
	 * so zones from an earlier company are not offered.
	 */
	public void zone_call_referesh()
	{
		two_zone_array=new ArrayList<String>();
		two_zone_array.add("Select Zone");
		two_zone_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner,two_zone_array);
		two_zone_spinner.setAdapter(two_zone_adapter);
	}

	public void ncb_call_referesh()
	{
		ArrayAdapter<String> two_ncb_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner,two_ncb_array);
		two_ncb_spinner.setAdapter(two_ncb_adapter);
	}
	
	/**
	 * Creates the list that onCreate then fills with years; the year spinner keeps this list for
	 * the life of the screen.
	 */
	public void year_call_referesh()
	{
		two_year_array=new ArrayList<String>();
		two_year_array.add("Select Year of Manufacture");
		ArrayAdapter<String> two_year_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner,two_year_array);
		two_year_spinner.setAdapter(two_year_adapter);
	}	
		
	public void no_of_seat_referesh()
	{	            
		ArrayAdapter<String> two_noofseat_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner,two_noofseat_array);
		two_noofseat_spinner.setAdapter(two_noofseat_adapter);
	}
	
	public void suminsured_referesh()
	{	            
		ArrayAdapter<String> two_suminsured_adapter = new ArrayAdapter<String>(this,R.layout.calculator_spinner,two_suminsured_array);
		two_suminsured_spinner.setAdapter(two_suminsured_adapter);
	}

	/**
	 * Called from GetCompany.onPostExecute. A new adapter is needed because GetCompany replaced
	 * two_company_array with a new list object, which the old adapter does not hold.
	 */
	public void LoadCompanytodisplay()
	{
		two_company_adapter = new ArrayAdapter<String>(AppContext,R.layout.calculator_spinner, two_company_array);
		two_company_spinner.setAdapter(two_company_adapter);
		two_company_spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				// Any change of company hides the previous premium result, since it no longer
				// matches the form.
				final_premium_layout.setVisibility(View.GONE);
				if(two_company_spinner.getSelectedItem().equals("Select Company")) // spinner call back to select zone 
				{
					zone_call_referesh();
				}
				else
				{
					// An ArrayAdapter's item id equals its position, so the placeholder offset
					// gives the id index: position 3 reads two_companyid_array index 2.
					two_company_index = (int) two_company_spinner.getSelectedItemId()-1;
					two_company_id = two_companyid_array.get(two_company_index).toString();
					// The zone spinner is cleared first, so an old zone list stays hidden while
					// GetZone fetches the new one.
					zone_call_referesh(); 
					new GetZone().execute(); 
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
	}
	
	/**
	 * Called from GetZone.onPostExecute. It binds the new zone list and maps the chosen position
	 * back to a zone id with the same minus-one offset as companies.
	 */
	public void LoadZonetodisplay()
	{
		two_zone_adapter = new ArrayAdapter<String>(AppContext,R.layout.calculator_spinner, two_zone_array);
		two_zone_spinner.setAdapter(two_zone_adapter);
		two_zone_spinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				if(two_zone_spinner.getSelectedItem().equals("Select Zone"))
				{
					Log.d("ZONE", "SELECT ZONE");
				}
				else 
				{
					two_zone_index = (int) two_zone_spinner.getSelectedItemId()-1;
					two_zone_id = two_zoneid_array.get(two_zone_index).toString();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
	}
	
	/**
	 * Reads NilDepReq as left by GetNilDepRequired. Only "Required" shows the nil-dep row, and the
	 * click listener is attached only in that case. A null or any other value unticks the box and
	 * hides both the row and the add-on premium line.
	 */
	public void LoadNildep()
	{
		if("Required".equals(NilDepReq))
		{
			two_layout_nildep.setVisibility(View.VISIBLE);
			layout_addon_premium.setVisibility(View.VISIBLE);
			two_nildep_checkbox.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// NilDepRateIn decides whether a value is needed: "Percentage" keeps the value
					// field hidden, while "Values" shows it so the user can enter an amount for
					// NilDepVal.
					if(two_nildep_checkbox.isChecked() && NilDepRateIn.equalsIgnoreCase("Percentage")) 
					{
						two_nildep_checkbox_val = "Yes";
						two_nildep_edittext.setVisibility(View.GONE);
					}
					else if(two_nildep_checkbox.isChecked() && NilDepRateIn.equalsIgnoreCase("Values"))
					{
						two_nildep_checkbox_val="Yes";
						two_nildep_edittext.setVisibility(View.VISIBLE);
					}
					else
					{
						two_nildep_checkbox_val="No";
						two_nildep_edittext.setVisibility(View.GONE);
					}
				}
				});
		}
		else
		{
			two_nildep_checkbox.setChecked(false);
			two_nildep_checkbox_val="No";
			two_layout_nildep.setVisibility(View.GONE);
			layout_addon_premium.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Submit handler. It copies every input into fields, then checks discount, loading, CC, the
	 * seat and sum-insured pair, and the spinners and values in order. The first failing check
	 * shows an error or toast and stops. If all pass, it loads the agent signature and starts
	 * GetFinalPremium.
	 */
	public void GetResult()
	{
		// Sends the id returned by the previous calculation, or 0 if there has been none.
		UniqueId = req_Unique_id;
		two_company_str=two_company_spinner.getSelectedItem().toString();
		two_zone_str=two_zone_spinner.getSelectedItem().toString();
		two_year_str=two_year_spinner.getSelectedItem().toString();
		two_ncb_str=two_ncb_spinner.getSelectedItem().toString();
		two_insured_name_str=two_insured_name_edittext.getText().toString();
		two_agent_str=two_agent_spinner.getSelectedItem().toString();
		two_cc_val=two_cc_edittext.getText().toString();
		two_idv_val=two_idv_edittext.getText().toString();
		two_discount_val=two_discount_edittext.getText().toString();
		two_loading_val=two_loading_edittext.getText().toString();
		two_lpg_cng_text=two_lpg_cng_edittext.getText().toString();
		two_no_of_seat=two_noofseat_spinner.getSelectedItem().toString();
		two_suminsured=two_suminsured_spinner.getSelectedItem().toString();		
		two_non_ele_str=two_non_ele_edittext.getText().toString();
		two_ele_str=two_ele_edittext.getText().toString();
		nil_dep_str=two_nildep_edittext.getText().toString();
		// indexOfChild returns -1 when no radio button has been recorded yet, which matches
		// neither kit check below.
		int	checkedIndex = two_lpg_cng_radio_group.indexOfChild(two_checkedRadioButton);
			// The typed text is checked again here because the watcher only marks the field and
			// does not block submit.
			if(two_discount_val.equals("") || two_discount_val.equals(".")) 
			{
				two_discount_val="0";
			}
			float dis_val = Float.parseFloat(two_discount_val);
			if(dis_val >=99.99) 
			{
				two_discount_edittext.setError("Enter Valid Discount");
			}
			else
			{
				if(two_loading_val.equals("") || two_loading_val.equals(".")) 
				{
					two_loading_val="0";
				}
				float load_val = Float.parseFloat(two_loading_val);
				if(load_val >=99.99) 
				{
					two_loading_edittext.setError("Enter Valid Loading");
				}
				else
				{
					// Empty or "0" is rejected, but other values such as "00" pass through
					// unchanged.
					if(two_cc_val.equalsIgnoreCase("") || two_cc_val.equalsIgnoreCase("0"))
					{
						two_cc_edittext.setError("Enter Valid CC");
					}
					else
					{
						// Blank optional fields are sent as "0" instead of empty strings.
						if (nil_dep_str.equals("")) 
						{
							nil_dep_str="0";
						}
						if (two_lpg_cng_text.equals("")) 
						{
							two_lpg_cng_text="0";
						}
						if (two_no_of_seat.equals("")) 
						{
							two_no_of_seat="0";
						}
						if (two_suminsured.equals("")) 
						{
							two_suminsured="0";
						}
						if (two_discount_val.equals("")) 
						{
							two_discount_val="0";
						}
						if (two_loading_val.equals("")) 
						{
							two_loading_val="0";
						}
						if(two_non_ele_str.equals(""))
						{
							two_non_ele_str="0";
						}
						if(two_ele_str.equals("")) 
						{
							two_ele_str="0";
						}
						// Seats and sum insured must be chosen together or left together. For
						// example, sum insured 50000 with no seat count shows "Select No Of Seat".
						if (!two_suminsured.equals("Select Sum Insured") && two_no_of_seat.equals("Select No Of Seat")) 
						{
							Toast.makeText(getApplicationContext(),"Select No Of Seat", Toast.LENGTH_SHORT).show();
						}
						else if (!two_no_of_seat.equals("Select No Of Seat")&& two_suminsured.equals("Select Sum Insured")) 
						{
							Toast.makeText(getApplicationContext(),"Select SumInsured", Toast.LENGTH_SHORT).show();
						}
						else 
						{
							// Here both are placeholders or both are chosen; since the unnamed PA
							// flag is "Yes", the placeholders are sent as "0".
							if (two_unname_pa_checkbox_val.equals("Yes") && two_no_of_seat.equals("Select No Of Seat")) 
							{
								two_no_of_seat="0";
							}
							if (two_unname_pa_checkbox_val.equals("Yes") && two_suminsured.equals("Select Sum Insured")) 
							{
								two_suminsured="0";
							}
						
						// Only the first unmet condition in this chain is reported, in the order
						// agent, company, zone, year, NCB, IDV, LPG/CNG value.
						if (two_agent_str.equals("Select Code")) 
						{
							Toast.makeText(getApplicationContext(),"Select Code", Toast.LENGTH_SHORT).show();
						} 
						else if(two_company_str.equals("Select Company")) 
						{
							Toast.makeText(getApplicationContext(),"Select Company", Toast.LENGTH_SHORT).show();
						} 
						else if(two_zone_str.equals("Select Zone")) 
						{
							Toast.makeText(getApplicationContext(),"Select Zone", Toast.LENGTH_SHORT).show();
						}	
						else if(two_year_str.equals("Select Year of Manufacture")) 
						{
							Toast.makeText(getApplicationContext(),"Select Year of Manufacture", Toast.LENGTH_SHORT).show();
						} 
						else if(two_ncb_str.equals("Select NCB")) 
						{
							Toast.makeText(getApplicationContext(),"Select NCB", Toast.LENGTH_SHORT).show();
						} 
						else if(two_idv_val.equals("") || two_idv_val.equalsIgnoreCase("0"))
						{
							two_idv_edittext.setError("Enter Valid Value");
						} 
						else if (two_lpg_cng_checkbox_val.equals("Yes") && checkedIndex == 0
								&& !two_lpg_cng_text.equals("0")) 
						{
							two_lpg_cng_text = "0";
						} 
						else if (two_lpg_cng_checkbox_val.equals("Yes") && checkedIndex == 1
								&& two_lpg_cng_text.equals("0")) 
						{
							two_lpg_cng_edittext.setError("Enter Valid Value");
						} 
						else 
						{
							try
							{
								/** Get the agent signature from db */
								sign_cur=dhelper.ShowSqlData(AppContext,"SELECT SIGNATURE from SIGNATUREDATA where USER_CODE='"+two_agent_str.replace("'", "''")+"'");
								// The signature stays empty when the agent has no row or a null
								// value; otherwise it gets a "From :" header on its own line.
								Signature_str = "";
								if(sign_cur.moveToFirst()) 
								{
									Signature_str = sign_cur.getString(sign_cur.getColumnIndex("SIGNATURE"));
									if(Signature_str!=null)
									{
										Signature_str = "\nFrom : \n"+Signature_str;
									}
									else
									{
										Signature_str = "";
									}
								}
								// The signature is set before the task starts because the share
								// and mail texts later append Signature_str.
								new GetFinalPremium().execute(); 
								hideKeyboard();
							} 
							catch (Exception ex) 
							{
								// Any exception from the query or from starting the task is
								// reported as a generic "Check Values" toast.
								Toast.makeText(getApplicationContext(),"Check Values", Toast.LENGTH_SHORT).show();
							}
						}
			}
				}
					}
					}
				}
	
	private void hideKeyboard()
	{
		// Hides the soft keyboard using the window token of the view that currently has focus.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	
	/** Download the quotation PDF and share it */
	public void Send_Message()
	{
		// Passes the PDF link saved by the last GetFinalPremium; DownloadPolicy builds the local
		// file name from it.
		new DownloadPolicy().execute(PDFFile_link);
	}
	
	
	/**
	 * Builds the summary from the values captured at the last submit and the last premium
	 * response, so it reflects the last calculation and not later edits.
	 */
	public void Share_Message()
	{
		String Policy_SMS = "Company : "+two_company_str+"\nMfg. Year : "+two_year_str+"\nIDV : "+two_idv_val+"\nCC : "+two_cc_val
				+"\nNCB : "+two_ncb_str+"\nPremium : "+TotalPremium+"\nService Tax : "+ServiceTax+"\nPayable Premium : "
				+TotalPayable+Signature_str;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Policy Premium Calculation");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,Policy_SMS);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/** When Mobile Back pressed */
	@Override
	public void onBackPressed() 
	{
		// Back always opens the Calculator screen and closes this one, instead of going back
		// through the stack.
		Intent i = new Intent(AppContext, Calculator.class);
		startActivity(i);
		finish();
	}
	/** Click event for back to previous page */
	public void btn_back_click(View v) 
	{
		onBackPressed();
	}
	
	/** Click event for Home Click */
	public void btn_home_click(View v)
	{
		// CLEAR_TOP removes any activities above an existing Mainmenu in the task, so going home
		// does not leave this screen stacked behind it.
		Intent i = new Intent(this,Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	/**Async Task Get Latest Company from the web service*/
	public class GetCompany extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Each task creates a new dialog in this shared field; the later isShowing test in
			// onPostExecute checks whichever dialog was assigned last.
			pDialog = new ProgressDialog(AppContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			JsonServiceHandler sh = new JsonServiceHandler();
			url = getString(R.string.GetTwoWheelerCompany);
			String jsonStr = sh.makeServiceCall(url, 2);
			if (jsonStr != null) {
				try 
				{
					// Expects a JSON array of objects, each with CompanyId (parsed as an integer)
					// and CompanyName.
					JSONArray data_main = new JSONArray(jsonStr);
					JSONObject data_company;
					// Fresh lists are built with the placeholder first, keeping the one-position
					// offset between names and ids. If the response is null these lines never run,
					// and the spinner keeps only the placeholder from company_call_referesh.
					two_companyid_array=new ArrayList<Integer>(); 
					two_company_array=new ArrayList<String>();
					two_nildep_array=new ArrayList<String>();
					two_company_array.add("Select Company");
					for (int j = 0; j < data_main.length(); j++) 
					{
						data_company = data_main.getJSONObject(j);
						two_companyid_array.add(Integer.parseInt(data_company.getString("CompanyId")));
						two_company_array.add(data_company.getString("CompanyName"));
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
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) 
			{
				// The company spinner and its listener are set only on the UI thread, after the
				// lists are complete.
				pDialog.dismiss();
				// Load company to two wheeler spinner
				LoadCompanytodisplay();
			}
		}
	}
	
	/**Async Task Get Latest Zone from the web service*/
	public class GetZone extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(AppContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			JsonServiceHandler sh = new JsonServiceHandler();
			// Only the URL is sent; the request carries no company id.
			url = getString(R.string.GetZone);
			String jsonStr = sh.makeServiceCall(url, 2);
			if (jsonStr != null) 
			{
				try 
				{
					// Expects a JSON array of objects with ZoneId (parsed as an integer) and
					// ZoneName, built with the same placeholder offset as companies.
					JSONArray data_main = new JSONArray(jsonStr);
					JSONObject data_zone;
					two_zoneid_array=new ArrayList<Integer>(); 
					two_zone_array=new ArrayList<String>();
					two_zone_array.add("Select Zone");
					for (int j = 0; j < data_main.length(); j++) 
					{
						data_zone = data_main.getJSONObject(j);
						two_zoneid_array.add(Integer.parseInt(data_zone.getString("ZoneId")));
						two_zone_array.add(data_zone.getString("ZoneName"));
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
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) 
			{
				pDialog.dismiss();
				// Load zones to two wheeler spinner
				LoadZonetodisplay();
				// Covers the case where the year was picked before any company: the year listener
				// refused to query then, so the check runs once zones are loaded.
				if(!two_year_spinner.getSelectedItem().equals("Select Year of Manufacture"))
				{
					new GetNilDepRequired().execute();
				}
			}
		}
	}
	
	/**Async Task Get NilDep Required from the web service*/
	public class GetNilDepRequired extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(AppContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			JsonServiceHandler sh = new JsonServiceHandler();
			url = getString(R.string.NilDepRequired);
			// Unknown until this answer is read: a failed request offers no nil-dep, not the last one's.
			NilDepReq = null;
			
			// The request body is a JSON object holding the selected company id and the year text
			// from the spinner.
			JSONObject jsonParams = new JSONObject(); // Params that you need to pass  
            try 
            {
				jsonParams.put("CompanyId",two_company_id);
				jsonParams.put("ManufactureYear",two_year_spinner.getSelectedItem().toString());
			}
			catch (JSONException e1) 
			{
				e1.printStackTrace();
			}
			String jsonStr = sh.Call_GetDetails(url,2, jsonParams.toString());
			if (jsonStr != null) 
			{
				try 
				{
					// Expects one object with NilDepRateIn and NilDepReq. If either key is
					// missing, NilDepReq stays null from above.
					JSONObject data_main = new JSONObject(jsonStr);
					NilDepRateIn = data_main.getString("NilDepRateIn");
					NilDepReq = data_main.getString("NilDepReq");
					
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}

			} else 
			{
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) 
			{
				pDialog.dismiss();
				// LoadNildep shows or hides the nil-dep option from the NilDepReq just read.
				LoadNildep();
			}
		}
	}
	
	/**Async Task return final premium from the web service*/
	public class GetFinalPremium extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(AppContext);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) 
		{
			JsonServiceHandler sh = new JsonServiceHandler();
			url = getString(R.string.TwoWheelerCalculation);
			
			// Sends every captured form value in one JSON body. The keys must match what the
			// calculation service reads, and most values go as the text typed.
			JSONObject jsonParams = new JSONObject(); // Params that you need to pass 
			try 
	        {
				jsonParams.put("InsuredName",two_insured_name_str);
				jsonParams.put("AgentCode",two_agent_str);
				jsonParams.put("UniqueId",UniqueId);
				jsonParams.put("CompanyId",two_company_id);
				jsonParams.put("ZoneId",two_zone_id);
				jsonParams.put("CC",two_cc_val);
				jsonParams.put("ManufactureYear",two_year_spinner.getSelectedItem().toString());
				jsonParams.put("IDV",two_idv_val);
				// The NCB position indexes the value array directly, so "50%" at position 6 is
				// sent as "50".
				int ncb_id = (int) two_ncb_spinner.getSelectedItemId();
				jsonParams.put("NCB",two_ncb_array_val[ncb_id]);
				jsonParams.put("Discount",two_discount_val);
				jsonParams.put("Loading",two_loading_val);
				jsonParams.put("NonElectrical",two_non_ele_str);
				jsonParams.put("Electrical",two_ele_str);
				jsonParams.put("LPGCNG",two_lpg_cng_checkbox_val);
				jsonParams.put("LPGCNGValue",two_lpg_cng_text);
				jsonParams.put("PAOwnDriver",two_pa_owner_checkbox_val);
				jsonParams.put("UnNamedPA",two_unname_pa_checkbox_val);
				jsonParams.put("NoOfSeats",two_no_of_seat);
				jsonParams.put("SumInsured",two_suminsured);
				jsonParams.put("NilDepReq",two_nildep_checkbox_val);
				jsonParams.put("NilDepVal",nil_dep_str);
				
				Log.e("InsuredName",two_insured_name_str);
				Log.e("AgentCode",two_agent_str);
				Log.e("UniqueId",UniqueId+"");
				Log.e("CompanyId",two_company_id);
				Log.e("ZoneId",two_zone_id);
				Log.e("CC",two_cc_val);
				Log.e("ManufactureYear",two_year_spinner.getSelectedItem().toString());
				Log.e("IDV",two_idv_val);
				Log.e("NCB",two_ncb_array_val[ncb_id]);
				Log.e("Discount",two_discount_val);
				Log.e("Loading",two_loading_val);
				Log.e("NonElectrical",two_non_ele_str);
				Log.e("Electrical",two_ele_str);
				Log.e("LPGCNG",two_lpg_cng_checkbox_val);
				Log.e("LPGCNGValue",two_lpg_cng_text);
				Log.e("PAOwnDriver",two_pa_owner_checkbox_val);
				Log.e("UnNamedPA",two_unname_pa_checkbox_val);
				Log.e("NoOfSeats",two_no_of_seat);
				Log.e("SumInsured",two_suminsured);
				Log.e("NilDepReq",two_nildep_checkbox_val);
				Log.e("NilDepVal",nil_dep_str);
				

	        } catch (JSONException e1) 
	        {
				e1.printStackTrace();
			}
			String jsonStr = sh.Call_GetDetails(url,2, jsonParams.toString());
			if (jsonStr != null) 
			{
				try 
				{
					// Reads the premium parts, the add-on value, the UniqueId for the next submit
					// and the link to the generated PDF; a missing key jumps to the catch.
					JSONObject data_main = new JSONObject(jsonStr);
					Log.d("data_main", "" + data_main);
					AnnualTPPremium = data_main.getString("TP");
					ODPremium = data_main.getString("NetBasicOd");
					TotalPremium = data_main.getString("BeforeServiceTax");
					ServiceTax = data_main.getString("ServiceTax");
					TotalPayable = data_main.getString("AfterServiceTax");
					two_addon_val = data_main.getString("AddOnVal");
					req_Unique_id = data_main.getInt("UniqueId");
					PDFFile_link = data_main.getString("PDFFile");
					
				} catch (Exception e) 
				{
					// Closing the dialog here is how failure reaches onPostExecute: it sees the
					// dialog no longer showing and leaves the result views unchanged.
					pDialog.dismiss();
				}

			} else 
			{
				pDialog.dismiss();
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (pDialog.isShowing()) 
			{
				pDialog.dismiss();
				final_premium_layout.setVisibility(View.VISIBLE);
				premium_OD_val.setText(ODPremium);
				premium_TP_val.setText(AnnualTPPremium);
				premium_before_val.setText(TotalPremium);
				service_tax_val.setText(ServiceTax);
				premium_after_val.setText(TotalPayable);
				// The add-on line is shown only when the last nil-dep query answered "Required".
				if("Required".equals(NilDepReq))
				{
					addon_val.setText(two_addon_val);
					layout_addon_premium.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_addon_premium.setVisibility(View.GONE);
				}
				
				// Scrolling is posted so it runs after layout has taken in the result panel that
				// was just made visible, bringing the totals into view.
				final ScrollView scroll = (ScrollView) findViewById(R.id.scroll_view);
				scroll.post(new Runnable()
				{
			        public void run() 
			        {
			        	scroll.fullScroll(ScrollView.FOCUS_DOWN);
			        }
			    });
			}
		}
	}
	
	/**
	 * Downloads the quote PDF from the given link into a folder on external storage, then opens a
	 * mail chooser with the file attached and a text summary as the body.
	 */
	class DownloadPolicy extends AsyncTask<String, String, String>
	{
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// Create new folder
					File folder=new File("/mnt/sdcard/"+"PELVEVO/CALC");
					// mkdirs also creates the missing parent folder, so the file stream below has
					// a directory to write into.
					if(!folder.exists())
					{
						folder.mkdirs();
					}
					
		}
		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... f_url) 
		{
			// The name keeps its leading slash, so a link ending in "/q1.pdf" gives "/q1.pdf",
			// which is appended directly to the folder path both here and in the attachment URI.
			int filenameindex = f_url[0].lastIndexOf("/"); //index of the last path separator
			PDF_filename = f_url[0].substring(filenameindex);
			Log.d("filename", ""+PDF_filename);
			
			
			//  Create new file and download
			try
			{
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// this will be useful so that you can show a tipical 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();

				// downlod the file
				InputStream input = new BufferedInputStream(url.openStream(),8192);

				// Output stream
				OutputStream output = new FileOutputStream("/mnt/sdcard/"+"PELVEVO/CALC"+PDF_filename);
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte data[] = new byte[1024];

				// Progress is the percent of the reported content length: 512 of 2048 bytes
				// publishes "25".
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) 
				{
					total += count;
					// publishing the progress....
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					output.write(data, 0, count);
				}
				// Flushouput and close streams.
				output.flush();
				output.close();
				input.close();
				// Returns the link only after the file is fully written; any exception returns
				// null, which onPostExecute reads as a failed download.
				return f_url[0];
			}
			catch (Exception e) 
			{
			     Log.e("Error: ", ""+e.getMessage());
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) 
		{
			// null: the PDF was not saved, so no mail goes with a missing attachment.
			if (file_url == null)
			{
				Toast.makeText(AppContext, "Could not download the quote", Toast.LENGTH_SHORT).show();
				return;
			}
			// The body repeats the form values from the last submit, with the agent signature at
			// the end.
			String Policy_SMS = "Hello, "+two_insured_name_str+"\n\nCompany : "+two_company_str+"\nMfg. Year : "+two_year_str+"\nIDV : "+two_idv_val+"\nCC : "+two_cc_val
					+" CC\nNCB : "+two_ncb_str+"\nCNG/LPG Kit : "+two_lpg_cng_checkbox_val+"\nUn-Named PA : "+
					two_unname_pa_checkbox_val+"\nOwner-Driver-PA : "+two_pa_owner_checkbox_val+"\nPayable Premium : "+TotalPayable+"\n\n"+Signature_str;
	        
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					// The recipient list is left empty so the user fills it in the mail app.
					sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{});
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Policy Premium Calculation");
					// Points at the same path the download wrote to, built from the folder and
					// PDF_filename.
					sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///mnt/sdcard/PELVEVO/CALC"+PDF_filename));
					sendIntent.putExtra(Intent.EXTRA_TEXT,Policy_SMS);
					// The message/rfc822 type limits the chooser to apps that handle email.
					sendIntent.setType("message/rfc822");
					startActivity(Intent.createChooser(sendIntent, "Share via"));
		}
}

}
