/*
 * Builds a private-car premium quote form with spinners, text fields and add-on checkboxes, then
 * shows the server's premium breakdown and lets the user share, mail or open add-on screens for
 * it. Agent codes come from the local database. Companies, makes and models come from web services
 * in a chain: each AsyncTask fills a list, and its onPostExecute installs the adapter and the
 * listener that starts the next fetch. GetResult checks the inputs, copies them into fields
 * (several static), reads the agent's signature and runs GetFinalPremium. The server response
 * fills the values that GetFinalResult, Share_Message and Send_Message read, so those need a
 * finished calculation first. Every task shares the single pDialog field.
 */
package com.pelvevo.privatecar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.NetworkStatus;
import com.pelvevo.R;
import com.pelvevo.calc.Calculator;
import com.pelvevo.model.DatabaseHelper;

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

@SuppressLint("SdCardPath")
public class Private_car_main_activity extends Activity {

	/**
	 * Each list starts with a placeholder at index 0, such as "Select Make". GetResult compares
	 * the selected text against that placeholder to tell an empty choice.
	 */
	ArrayList<String> company_array, make_array, model_array, year_array,
			Agent_array;
	/**
	 * Parallel to company_array without its placeholder: company_array entry i+1 belongs to
	 * companyid_array entry i. For example, the second company in the spinner (position 2) reads
	 * id index 1.
	 */
	ArrayList<Integer> companyid_array;

	Context AppContext;
	DatabaseHelper dhelper;

	Spinner company_spinner, make_spinner, model_spinner, zone_spinner,
			cc_spinner, year_spinner, ncb_spinner, noofseat_spinner,
			agent_spinner;
	Button submit_btn, share_quatation_btn, send_quatation_btn;
	ArrayAdapter<String> company_adapter, make_adapter, model_adapter;
	/**
	 * Set once in onCreate and not refreshed, so the company listener relies on the connection
	 * state from start-up.
	 */
	boolean connected;

	LinearLayout layout_radio_lpgcng, layout_premium_rsa;
	RelativeLayout layout_rsa_standalone, final_premium_layout;

	EditText insured_name_edittext, idv_edittext, discount_edittext,
			loading_edittext, lpg_cng_edittext, sum_insured_edittext,
			non_ele_edittext, ele_edittext;

	CheckBox pa_owner_checkbox, lpg_cng_checkbox, rsa_standalone_checkbox;

	TextView premium_before_val, premium_after_val, premium_rsa_val,
			premium_OD_val, premium_TP_val, service_tax_val;

	static RadioGroup lpg_cng_radio_group;

	/**
	 * These are static, so the add-on screens can read them; GetResult takes them from the
	 * checkboxes.
	 */
	static String pa_owner_checkbox_val = "No";
	static String lpg_cng_checkbox_val = "No";
	/**
	 * Nothing in this class sets it, so here it stays "Yes" and GetResult's seat and sum-insured
	 * checks apply on every submit.
	 */
	static String unname_pa_checkbox_val = "Yes";
	static String rsa_standalone_val = "No";
	/**
	 * Set to "Company Fitted" when the kit box is ticked and the typed value is "0"; otherwise it
	 * holds the typed value. It is recomputed before sharing, mailing or opening an add-on screen.
	 */
	static String LPG_CNG_VALUE = "0";

	String[] zone_array = { "Select Zone", "Zone A", "Zone B" };
	String[] ncb_array = { "Select NCB", "0%", "20%", "25%", "35%", "45%",
			"50%", "55%", "65%" };
	/**
	 * Same order as ncb_array, so one spinner position picks both: position 3 shows "25%" and
	 * GetFinalPremium sends "25".
	 */
	String[] ncb_array_val = { "Select NCB", "0", "20", "25", "35", "45", "50",
			"55", "65" };
	String[] cc_array = { "Select Cubic Capacity", "UPTO 1000", "1000 TO 1500",
			"> 1500" };
	String[] noofseat_array = { "No of Seat", "2", "5", "6", "7", "8", "9",
			"10" };

	/**
	 * UniqueId is sent with the next calculation; req_Unique_id holds the id the server returned
	 * last. GetResult copies one into the other, so the first request sends 0 and later ones send
	 * the previous server id.
	 */
	int UniqueId = 0, req_Unique_id = 0, cur_year, year_res;

	String url, company_id, discount_val, loading_val, non_ele_str,
			ele_str, suminsured, rsa_value, insured_name_str;

	/**
	 * Last values taken from the form by GetResult; the sharing, mailing and add-on paths read
	 * them afterwards.
	 */
	static String ncb_str, lpg_cng_text, zone_str, cc_str, year_str,
			no_of_seat_str, company_str, model_str, make_str, agent_str;

	/**
	 * Either empty or "\nFrom : \n" followed by the agent's stored signature, so it can be
	 * appended to shared text unchanged.
	 */
	static String Signature_str, idv_val;

	RadioButton checkedRadioButton;

	/**
	 * Filled from the PremiumCalculation response in GetFinalPremium; they stay null until a
	 * calculation succeeds.
	 */
	String AnnualTPPremium, ODPremium, TotalPremium, ServiceTax, TotalPayable,
			PDFFile_link, addon_required;
	/**
	 * Holds the link's last segment including its leading slash, so it can be joined straight onto
	 * the folder path.
	 */
	String PDF_filename = "";
	Button addon_call_btn;
	Cursor sign_cur = null;

	/**
	 * Spinner position minus one, used to index companyid_array.
	 */
	int company_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.private_car_main);
		// Kept as the Activity itself, because it is used to build dialogs, toasts and database
		// queries.
		AppContext = Private_car_main_activity.this;

		// Database
		dhelper = new DatabaseHelper(Private_car_main_activity.this);

		agent_spinner = (Spinner) findViewById(R.id.agent_spinner);
		company_spinner = (Spinner) findViewById(R.id.company_spinner);
		make_spinner = (Spinner) findViewById(R.id.make_spinner);
		model_spinner = (Spinner) findViewById(R.id.model_spinner);
		zone_spinner = (Spinner) findViewById(R.id.zone_spinner);
		cc_spinner = (Spinner) findViewById(R.id.cc_spinner);
		year_spinner = (Spinner) findViewById(R.id.year_spinner);
		ncb_spinner = (Spinner) findViewById(R.id.ncb_spinner);
		noofseat_spinner = (Spinner) findViewById(R.id.noofseat_spinner);

		premium_before_val = (TextView) findViewById(R.id.premium_before_val);
		premium_after_val = (TextView) findViewById(R.id.premium_after_val);
		premium_OD_val = (TextView) findViewById(R.id.premium_OD_val);
		premium_TP_val = (TextView) findViewById(R.id.premium_TP_val);
		service_tax_val = (TextView) findViewById(R.id.service_tax_val);
		premium_rsa_val = (TextView) findViewById(R.id.premium_rsa_val);

		pa_owner_checkbox = (CheckBox) findViewById(R.id.pa_owner_checkbox);
		lpg_cng_checkbox = (CheckBox) findViewById(R.id.lpg_cng_checkbox);
		rsa_standalone_checkbox = (CheckBox) findViewById(R.id.rsa_standalone_checkbox);

		layout_rsa_standalone = (RelativeLayout) findViewById(R.id.layout_rsa_standalone);
		final_premium_layout = (RelativeLayout) findViewById(R.id.final_premium_layout);

		layout_premium_rsa = (LinearLayout) findViewById(R.id.layout_premium_rsa);

		// Agent Code
		Agent_array = new ArrayList<String>();
		// Placeholder at index 0; GetResult rejects "Select Code".
		Agent_array.add("Select Code");

		// Get agent codes from DB
		Cursor c = dhelper
				.ShowSqlData(
						AppContext,
						"Select id,USER_CODE,PASSWORD  from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE='Agent'");
		if (c.moveToFirst()) {
			do {
				// Only the USER_CODE column feeds the spinner; id and PASSWORD are selected but
				// not read here.
				Agent_array.add(c.getString(c.getColumnIndex("USER_CODE")));

			} while (c.moveToNext());
		}
		String[] agent_codes = Agent_array.toArray(new String[Agent_array.size()]);
		ArrayAdapter<String> Agent_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, agent_codes);
		agent_spinner.setAdapter(Agent_adapter);

		idv_edittext = (EditText) findViewById(R.id.idv_edittext);
		discount_edittext = (EditText) findViewById(R.id.discount_edittext);
		loading_edittext = (EditText) findViewById(R.id.loading_edittext);
		insured_name_edittext = (EditText) findViewById(R.id.insured_name_edittext);
		insured_name_edittext
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// On next button move to the company spinner
							hideKeyboard();
							insured_name_edittext.clearFocus();
							company_spinner.requestFocus();
							company_spinner.setFocusable(true);
							// Opens the company dropdown straight away, so the user goes from the
							// name field to choosing a company.
							company_spinner.performClick();
						}
						// Returning true consumes every editor action, not only Next, so the
						// default handling never runs for this field.
						return true;
					}
				});
		
		discount_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String discount_val = s.toString();
				
				if(discount_val.equals("") || discount_val.equals(".")){
					discount_val = "0";
				}
				
				// An empty field (or a lone decimal point) counts as 0. Values of 99.99 and above
				// are flagged rather than cleared.
				float val = Float.parseFloat(discount_val);
				if(val >= 99.99){
					discount_edittext.setError("Enter Valid Discount");
				}
				else{
					discount_edittext.setError(null);
					// setError(null) also clears the right-hand drawable, so the percent icon is
					// put back whenever the value is valid.
					discount_edittext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.per, 0);
				}
			}
		 });
		
		// Follows the same rules as the discount watcher. For example, typing "100" shows the
		// error, and "12.5" clears it and restores the percent icon.
		loading_edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String loading_val = s.toString();
				
				if(loading_val.equals("") || loading_val.equals(".")){
					loading_val = "0";
				}
				
				float val = Float.parseFloat(loading_val);
				if(val >= 99.99){
					loading_edittext.setError("Enter Valid Loading");
				}
				else{
					loading_edittext.setError(null);
					loading_edittext.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.per, 0);
				}
			}
		 });

		// Every spinner gets a list holding only its placeholder before any network data arrives.
		// year_call_referesh must run before the loop below, because it creates year_array.
		company_call_referesh();
		make_call_referesh();
		model_call_referesh();
		zone_call_referesh();
		ncb_call_referesh();
		cc_call_referesh();
		year_call_referesh();
		no_of_seat_referesh();

		// Adds 16 years, from the current year back 15. If the current year is Y, the entries run
		// Y, Y-1 … Y-15 after the placeholder. The adapter wraps the same list, so the spinner
		// shows them.
		cur_year = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i <= 15; i++) {
			year_array.add(cur_year + "");
			cur_year = cur_year - 1;
		}

		layout_radio_lpgcng = (LinearLayout) findViewById(R.id.layout_radio_lpgcng);
		
		addon_call_btn = (Button) findViewById(R.id.addon_call_btn);
		addon_call_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetFinalResult();
			}
		});

		lpg_cng_edittext = (EditText) findViewById(R.id.lpg_cng_edittext);
		sum_insured_edittext = (EditText) findViewById(R.id.sum_insured_edittext);
		non_ele_edittext = (EditText) findViewById(R.id.non_ele_edittext);
		ele_edittext = (EditText) findViewById(R.id.ele_edittext);
		ele_edittext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					// On next button move to the LPG/CNG checkbox
					hideKeyboard();
					// Focus goes to the checkbox, which becomes focusable in touch mode, so the
					// Next key lands on it.
					lpg_cng_checkbox.requestFocus();
					lpg_cng_checkbox.setFocusable(true);
					lpg_cng_checkbox.setFocusableInTouchMode(true);
				}
				return true;
			}
		});

		ncb_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves on to the discount field only once a real NCB is chosen; picking the
				// placeholder leaves focus where it is.
				if (!ncb_spinner.getSelectedItem().equals("Select NCB")) {
					discount_edittext.requestFocus();
					discount_edittext.setFocusable(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		lpg_cng_radio_group = (RadioGroup) findViewById(R.id.lpg_cng_radio_group);
		lpg_cng_checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches check the first radio button again, so the value field's state
				// starts from the company-fitted choice each time the kit box changes.
				if (lpg_cng_checkbox.isChecked()) {
					layout_radio_lpgcng.setVisibility(View.VISIBLE);
					lpg_cng_checkbox_val="Yes";
					lpg_cng_radio_group.check(R.id.company_fitted_checkbox);
				} else {
					layout_radio_lpgcng.setVisibility(View.GONE);
					lpg_cng_checkbox_val="No";
					lpg_cng_radio_group.check(R.id.company_fitted_checkbox);
				}
			}
		});
		
		lpg_cng_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {				
				// The checked button is saved in a field, because GetResult reads its position
				// when it checks the LPG/CNG value.
				checkedRadioButton = (RadioButton) lpg_cng_radio_group.findViewById(checkedId);
				int checkedIndex = lpg_cng_radio_group.indexOfChild(checkedRadioButton);
				// Position 0 hides the value field and clears it, which GetResult then treats as
				// "0". Position 1 shows the field empty for the user to type in.
				if (checkedIndex == 0) {
					lpg_cng_edittext.setVisibility(View.GONE);
					lpg_cng_edittext.setText("");
				}
				if (checkedIndex == 1) {
					lpg_cng_edittext.setVisibility(View.VISIBLE);
					lpg_cng_edittext.setText("");
				}
			}
		});

		pa_owner_checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// GetResult reads the checkbox again on submit, so this listener only keeps the
				// static value current between submits.
				if (pa_owner_checkbox.isChecked()) {
					pa_owner_checkbox_val = "Yes";
				} else {
					pa_owner_checkbox_val = "No";
				}
			}
		});

		rsa_standalone_checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rsa_standalone_checkbox.isChecked()) {
					rsa_standalone_val = "Yes";
				} else {
					rsa_standalone_val = "No";
				}
			}
		});

		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GetResult();
			}
		});

		send_quatation_btn = (Button) findViewById(R.id.send_quatation_btn);
		send_quatation_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Send_Message();
			}
		});

		share_quatation_btn = (Button) findViewById(R.id.share_quatation_btn);
		share_quatation_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Share_Message();
			}
		});

		// No connection means no company list is fetched, so the company spinner keeps only its
		// placeholder.
		connected = NetworkStatus.isNetworkAvailable(AppContext);

		if (!connected) {
			Toast.makeText(AppContext, "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		} else {
			new GetCompany().execute();
		}

	}

	/**
	 * The refresh methods swap in fresh lists holding only the placeholder, so any earlier choices
	 * disappear from the spinner.
	 */
	public void company_call_referesh() {
		company_array = new ArrayList<String>();
		company_array.add("Select Company");
		company_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, company_array);
		company_spinner.setAdapter(company_adapter);
	}

	public void make_call_referesh() {
		make_array = new ArrayList<String>();
		make_array.add("Select Make");
		make_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, make_array);
		make_spinner.setAdapter(make_adapter);

	}

	public void model_call_referesh() {
		model_array = new ArrayList<String>();
		model_array.add("Select Model");
		model_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, model_array);
		model_spinner.setAdapter(model_adapter);

	}

	public void zone_call_referesh() {
		ArrayAdapter<String> zone_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, zone_array);
		zone_spinner.setAdapter(zone_adapter);
	}

	public void ncb_call_referesh() {
		ArrayAdapter<String> ncb_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, ncb_array);
		ncb_spinner.setAdapter(ncb_adapter);
	}

	public void cc_call_referesh() {
		ArrayAdapter<String> cc_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, cc_array);
		cc_spinner.setAdapter(cc_adapter);
	}

	public void year_call_referesh() {
		year_array = new ArrayList<String>();
		year_array.add("Select Year of Manufacture");
		ArrayAdapter<String> year_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, year_array);
		year_spinner.setAdapter(year_adapter);
	}

	public void no_of_seat_referesh() {
		ArrayAdapter<String> noofseat_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, noofseat_array);
		noofseat_spinner.setAdapter(noofseat_adapter);
	}

	/**
	 * Runs after GetCompany has replaced company_array, so a new adapter is built over the new
	 * list. The listener is attached here, once the list holds real companies.
	 */
	public void LoadCompanytodisplay() {
		company_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, company_array);
		company_spinner.setAdapter(company_adapter);
		company_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Any change of company hides the premium panel, so a breakdown for the previous
				// company is not left on screen.
				final_premium_layout.setVisibility(View.GONE);
				// Picking the placeholder clears makes and models. Picking a company maps it to
				// its id, shows the RSA option only for id "1", clears makes and models, and
				// fetches new makes.
				if (company_spinner.getSelectedItem().equals("Select Company")) {
					make_call_referesh();
					model_call_referesh();
				} else {
					// The spinner's item id equals its position here, so subtracting one skips the
					// placeholder before indexing the id list.
					company_index = (int) company_spinner.getSelectedItemId() - 1;
					company_id = companyid_array.get(company_index).toString();

					if (company_id.equals("1")){
						layout_rsa_standalone.setVisibility(View.VISIBLE);
					}
					else{
						layout_rsa_standalone.setVisibility(View.GONE);
					}
					make_call_referesh();
					model_call_referesh();
					if (!connected) {
						Toast.makeText(AppContext, "No Internet Connection",
								Toast.LENGTH_SHORT).show();
					} else {
						new GetMake().execute();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Runs after GetMake has filled make_array. Choosing a real make starts GetModel, and choosing
	 * the placeholder clears the model list.
	 */
	public void LoadMaketodisplay() {
		make_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, make_array);
		make_spinner.setAdapter(make_adapter);

		make_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (make_spinner.getSelectedItem().equals("Select Make")) {
					model_call_referesh();
				} else {
					new GetModel().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Binds the list that GetModel filled; no listener is needed, because nothing depends on the
	 * model choice until submit.
	 */
	public void LoadModeltodisplay() {
		model_adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, model_array);
		model_spinner.setAdapter(model_adapter);
	}

	/**
	 * Reads every input, then checks them in a fixed order: discount, then loading, then blanks
	 * turned into "0", then each spinner placeholder, IDV, seats, sum insured and LPG/CNG. The
	 * first check that fails shows its message and stops, and the premium request runs only when
	 * all checks pass.
	 */
	public void GetResult() {
		// Sends the id from the previous calculation, so the server can tie a repeated calculation
		// to it.
		UniqueId = req_Unique_id;
		insured_name_str = insured_name_edittext.getText().toString();
		idv_val = idv_edittext.getText().toString();
		discount_val = discount_edittext.getText().toString();
		loading_val = loading_edittext.getText().toString();
		lpg_cng_text = lpg_cng_edittext.getText().toString();
		no_of_seat_str = noofseat_spinner.getSelectedItem().toString();
		suminsured = sum_insured_edittext.getText().toString();
		non_ele_str = non_ele_edittext.getText().toString();
		ele_str = ele_edittext.getText().toString();
		agent_str = agent_spinner.getSelectedItem().toString();
		make_str = make_spinner.getSelectedItem().toString();
		model_str = model_spinner.getSelectedItem().toString();
		company_str = company_spinner.getSelectedItem().toString();
		zone_str = zone_spinner.getSelectedItem().toString();
		cc_str = cc_spinner.getSelectedItem().toString();
		year_str = year_spinner.getSelectedItem().toString();
		ncb_str = ncb_spinner.getSelectedItem().toString();
		// The checkboxes are read again here, so the static flags match the screen even if a click
		// listener did not run.
		pa_owner_checkbox_val = pa_owner_checkbox.isChecked() ? "Yes" : "No";
		lpg_cng_checkbox_val = lpg_cng_checkbox.isChecked() ? "Yes" : "No";
		rsa_standalone_val = rsa_standalone_checkbox.isChecked() ? "Yes" : "No";

		// Position of the LPG/CNG button last checked, from the field the radio listener saved.
		int checkedIndex = lpg_cng_radio_group.indexOfChild(checkedRadioButton);
		
			if(discount_val.equals("") || discount_val.equals(".")){
				discount_val = "0";
			}
			
			// Uses the same 99.99 limit as the field watcher, so a flagged value also stops the
			// submit.
			float dis_val = Float.parseFloat(discount_val);
			
			if(dis_val >= 99.99){
				discount_edittext.setError("Enter Valid Discount");
			}
			else {
				
					if(loading_val.equals("") || loading_val.equals(".")){
						loading_val = "0";
					}
					
					float load_val = Float.parseFloat(loading_val);
					
					if(load_val >= 99.99){
						loading_edittext.setError("Enter Valid Loading");
					}
					else {
					
						// Blank fields become "0", so the later checks and the JSON request always
						// see a number.
						if (lpg_cng_text.equals("")) {
							lpg_cng_text = "0";
						}
		
						if (no_of_seat_str.equals("")) {
							no_of_seat_str = "0";
						}
		
						if (suminsured.equals("")) {
							suminsured = "0";
						}
		
						if (discount_val.equals("")) {
							discount_val = "0";
						}
		
						if (loading_val.equals("")) {
							loading_val = "0";
						}
		
						if (non_ele_str.equals("")) {
							non_ele_str = "0";
						}
		
						if (ele_str.equals("")) {
							ele_str = "0";
						}
		
						// Each placeholder comparison below matches the text added at index 0 of
						// that spinner's list.
						if (agent_str.equals("Select Code")) {
		
							Toast.makeText(getApplicationContext(), "Select Code", Toast.LENGTH_SHORT)
									.show();
		
						} else if (company_str.equals("Select Company")) {
		
							Toast.makeText(getApplicationContext(), "Select Company", Toast.LENGTH_SHORT)
									.show();
		
						} else if (make_str.equals("Select Make")) {
		
							Toast.makeText(getApplicationContext(), "Select Make", Toast.LENGTH_SHORT).show();
		
						} else if (model_str.equals("Select Model")) {
		
							Toast.makeText(getApplicationContext(), "Select Model", Toast.LENGTH_SHORT)
									.show();
		
						} else if (zone_str.equals("Select Zone")) {
		
							Toast.makeText(getApplicationContext(), "Select Zone", Toast.LENGTH_SHORT)
									.show();
		
						} else if (cc_str.equals("Select Cubic Capacity")) {
		
							Toast.makeText(getApplicationContext(), "Select Cubic Capacity", Toast.LENGTH_SHORT)
									.show();
		
						} else if (year_str.equals("Select Year of Manufacture")) {
		
							Toast.makeText(getApplicationContext(), "Select Year of Manufacture",
									Toast.LENGTH_SHORT).show();
		
						} else if (ncb_str.equals("Select NCB")) {
		
							Toast.makeText(getApplicationContext(), "Select NCB", Toast.LENGTH_SHORT).show();
		
						} else if (idv_val.equals("") || idv_val.equalsIgnoreCase("0")) {
		
							// An empty IDV and a literal "0" are both rejected; other zero forms
							// such as "00" pass this check.
							idv_edittext.setError("Enter Valid Value");
							Toast.makeText(getApplicationContext(), "Enter Valid Value", Toast.LENGTH_SHORT).show();
		
						} else if (unname_pa_checkbox_val.equals("Yes") && no_of_seat_str.equals("No of Seat")) {
		
							// Unname Pa is Yes then show this
							Toast.makeText(getApplicationContext(), "Select No of Seats", Toast.LENGTH_SHORT)
									.show();
		
						} else if (unname_pa_checkbox_val.equals("Yes") && (suminsured.equals("0") || Integer.parseInt(suminsured) < 10000)) {
		
							// UnNamedPa is Yes then show this
							sum_insured_edittext.setError("Enter Valid SumInsured (Min. 10000)");
		
						} else if (lpg_cng_checkbox_val.equals("Yes")&& checkedIndex==0 && !lpg_cng_text.equals("0")) {
		
							// LpgCng is Yes and RadioButton 0 then Set value to Zero
							lpg_cng_text = "0";
		
						} else if (lpg_cng_checkbox_val.equals("Yes") && checkedIndex==1 && lpg_cng_text.equals("0")) {
		
							// LpgCng is Yes then show Error
							lpg_cng_edittext.setError("Enter Valid Value");
		
						} else {
		
							// Reached only when every check above has passed.
							try {
		
								// sqlEscapeString wraps the agent code in quotes and escapes any
								// quotes inside it, so the code is matched as a string literal.
								sign_cur = dhelper.ShowSqlData(AppContext, "SELECT SIGNATURE from SIGNATUREDATA where USER_CODE="+ DatabaseUtils.sqlEscapeString(agent_str));
		
								// Reset before each lookup, so an agent without a stored signature
								// does not inherit the previous agent's signature.
								Signature_str = "";
								if (sign_cur.moveToFirst()) {
									Signature_str = sign_cur.getString(sign_cur.getColumnIndex("SIGNATURE"));
									if(Signature_str != null && !Signature_str.equals("")){
									Signature_str = "\nFrom : \n"+ Signature_str;
									}
									else {
										Signature_str = "";
									}
								}
		
								// The request runs in the background and GetFinalPremium fills the
								// premium panel when it returns. The keyboard is hidden afterwards
								// so the panel is in view.
								new GetFinalPremium().execute();
								hideKeyboard();
		
							} catch (Exception e) {
								// Any exception from the signature lookup or from starting the
								// task is reported only as this toast.
								Toast.makeText(getApplicationContext(), "Check Values", Toast.LENGTH_SHORT).show();
							}
						}
						
					}
			}
	}

	/**
	 * Packs the form and the last premium values into a Bundle and starts the add-on screen for
	 * company id "1", "3" or "4". Each id adds its own extra keys, and any other id starts
	 * nothing.
	 */
	public void GetFinalResult() {
		Bundle values_premium = new Bundle();
		values_premium.putString("CompanyID", company_id);
		values_premium.putString("CompanyName", company_str);
		values_premium.putString("InsuredName", insured_name_str);
		values_premium.putString("Make", make_spinner.getSelectedItem()
				.toString());
		values_premium.putString("Model", model_spinner.getSelectedItem()
				.toString());
		values_premium.putString("Zone", zone_spinner.getSelectedItem()
				.toString());
		values_premium.putString("CC", cc_spinner.getSelectedItem().toString());
		values_premium.putString("ManufactureYear", year_spinner
				.getSelectedItem().toString());
		values_premium.putString("IDV", idv_val);
		values_premium.putString("AnnualTPPremium", AnnualTPPremium);
		values_premium.putString("ODPremium", ODPremium);
		values_premium.putString("TotalPremium", TotalPremium);
		values_premium.putString("ServiceTax", ServiceTax);
		values_premium.putString("TotalPayable", TotalPayable);
		// Passes the id the server returned for this calculation, not the one sent with it.
		values_premium.putInt("UniqueId",req_Unique_id);
		values_premium.putString("PDFFile_link",PDFFile_link);

		if(lpg_cng_checkbox_val.equalsIgnoreCase("Yes")&& lpg_cng_text.equals("0")){
			LPG_CNG_VALUE = "Company Fitted";
		}
		else{
			LPG_CNG_VALUE = lpg_cng_text;
		}	
		
		if (company_id.equals("1")) { // For Future
			values_premium.putString("RSA", rsa_standalone_val);
			values_premium.putString("RSA_VALUE", rsa_value);
			// Call Future_activity_new and pass BUNDLE
			Intent call_result = new Intent(Private_car_main_activity.this, Future_activity_new.class);
			call_result.putExtras(values_premium);
			startActivity(call_result);
		}

		if (company_id.equals("3")) { // For Bajaj
			values_premium.putString("NoOfSeats", no_of_seat_str);
			// Call Bajaj Activity and pass BUNDLE
			Intent call_result = new Intent(Private_car_main_activity.this, Bajaj_activity_new.class);
			call_result.putExtras(values_premium);
			startActivity(call_result);
		}

		if (company_id.equals("4")) { // For Reliance
			// Call Reliance Activity and pass BUNDLE
			Intent call_result = new Intent(Private_car_main_activity.this, Reliance_activity_new.class);
			call_result.putExtras(values_premium);
			startActivity(call_result);
		}

	}

	/**
	 * Downloads the quote PDF first; the mail is composed in DownloadPolicy.onPostExecute once the
	 * file is saved.
	 */
	public void Send_Message() {

		new DownloadPolicy().execute(PDFFile_link);

	}

	/**
	 * Shares a plain-text summary through the system chooser, with no download. The text includes
	 * Signature_str, so it needs a finished GetResult.
	 */
	public void Share_Message() {

		if(lpg_cng_checkbox_val.equalsIgnoreCase("Yes")&& lpg_cng_text.equals("0")){
			LPG_CNG_VALUE = "Company Fitted";
		}
		else{
			LPG_CNG_VALUE = lpg_cng_text;
		}	
		
		String Policy_SMS =  "Company : " + company_str
				+ "\nMake & Model : " + make_str + " & " + model_str
				+ "\nManu. Year : " + year_str
				+ "\nIDV : " + idv_val
				+ "\nCC : " + cc_str
				+ "\nNCB : " + ncb_str 
				+ "\nCNG/LPG : " +lpg_cng_checkbox_val
				+ "\nCNG/LPG VALUE : " +LPG_CNG_VALUE
				+ "\nPayable Premium : " + TotalPayable  + Signature_str;
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Policy Premium Calculation");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,Policy_SMS);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * Deletes the files in the download folder, then the folder itself. Only one level is handled,
	 * because the folder is emptied before it is removed.
	 */
	public void deletefolder(){
		
		File dir = new File("/mnt/sdcard/PELVEVO/CALC");
		if (dir.isDirectory())
		{
		    String[] children = dir.list();
		    for (int i = 0; i < children.length; i++)
		    {
		        new File(dir, children[i]).delete();
		    }
		    dir.delete();
		}
	}
	
	private void hideKeyboard() {   
	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    // Takes the window token from whichever view has focus, so it needs a focused view in the
	    // window.
	    inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Clears downloaded quotes, then opens the Calculator screen and finishes this one, instead of
	 * simply popping back.
	 */
	@Override
	public void onBackPressed() {
		deletefolder();
		Intent i = new Intent(this,Calculator.class);
		startActivity(i);
		finish();
	}
	
	public void btn_back_click(View v){
		onBackPressed();
	}
	
	public void btn_home_click(View v){
		Intent i = new Intent(this,Mainmenu.class);
		// CLEAR_TOP removes the screens above an existing main menu on the back stack, so the user
		// returns to it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	

	/**
	 * Saves the PDF at the given link into the CALC folder on external storage, under the link's
	 * last path segment. It returns the link on success, and onPostExecute then builds the email
	 * with the file attached.
	 */
	class DownloadPolicy extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Private_car_main_activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// The folder is created before the download starts, so the FileOutputStream in
			// doInBackground has a parent directory to write into.
			File folder = new File("/mnt/sdcard/PELVEVO/CALC");
			if (!folder.exists()) {
				folder.mkdirs();
			}
		}

		@SuppressLint("SdCardPath")
		@Override
		protected String doInBackground(String... f_url) {
			
			// For a link ending in "/files/q12.pdf" this gives "/q12.pdf", and the file is written
			// to the CALC folder path plus "/q12.pdf".
			int filenameindex = f_url[0].lastIndexOf("/");
			PDF_filename = f_url[0].substring(filenameindex);
			
			Log.d("filename", "" + PDF_filename);
			
			int count;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// The server's Content-Length is the denominator for progress: after 512 of 2048
				// bytes the value is 25.
				int lenghtOfFile = conection.getContentLength();
				// A second stream is opened from the URL to read the body.
				InputStream input = new BufferedInputStream(url.openStream(),8192);

				// File Path To Save
				OutputStream output = new FileOutputStream("/mnt/sdcard/PELVEVO/CALC" + PDF_filename);

				// The file is copied 1024 bytes at a time, writing only the count each read
				// returns.
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				// The link is returned only after the streams are closed; any exception leads to
				// the null return below.
				return f_url[0];
			} catch (Exception e) {
				Log.e("Error: ", "" + e.getMessage());
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// doInBackground catches every exception and then returns null: the PDF was not
			// saved, so no mail goes with a missing attachment.
			pDialog.dismiss();
			if (file_url == null) {
				Toast.makeText(AppContext, "Could not download the quote", Toast.LENGTH_SHORT).show();
				return;
			}

			if(lpg_cng_checkbox_val.equalsIgnoreCase("Yes")&& lpg_cng_text.equals("0")){
				LPG_CNG_VALUE = "Company Fitted";
			}
			else{
				LPG_CNG_VALUE = lpg_cng_text;
			}	
				
			String Policy_SMS = "Hello, " + insured_name_str
					+ "\n\nCompany : " + company_str
					+ "\nMake & Model : " + make_str + " & " + model_str
					+ "\nManu. Year : " + year_str
					+ "\nIDV : " + idv_val
					+ "\nCC : " + cc_str + " CC"
					+ "\nNCB : " + ncb_str 
					+ "\nCNG/LPG Kit : " +lpg_cng_checkbox_val
					+ "\nCNG/LPG VALUE : " +LPG_CNG_VALUE
					+ "\nUn-Named PA : " +unname_pa_checkbox_val
					+ "\nOwner-Driver-PA : " + pa_owner_checkbox_val
					+ "\nPayable Premium : " + TotalPayable + "\n\n" +  Signature_str;
			

			// The message/rfc822 type steers the chooser toward email apps. The recipient list is
			// empty, and the attachment URI points at the same path doInBackground wrote to.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

			// Add Email Datas
			sharingIntent.setType("message/rfc822");
			sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Policy Premium Calculation");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.parse("file:///mnt/sdcard/PELVEVO/CALC" + PDF_filename));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,Policy_SMS);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));

		}
	}

	/**
	 * Shared by every task. Each onPreExecute replaces it, and each onPostExecute updates the
	 * screen only while it is still showing.
	 */
	public ProgressDialog pDialog;

	/**
	 * Fetches a JSON array of objects that each carry CompanyName and CompanyId. It rebuilds
	 * company_array, with its placeholder, and the matching companyid_array.
	 */
	public class GetCompany extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(Private_car_main_activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();

			url = getString(R.string.GetCompany);

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, 2);

			if (jsonStr != null) {
				try {
					JSONArray data_main = new JSONArray(jsonStr);

					// Both lists are created before parsing, so a JSON error part-way keeps the
					// entries read so far.
					companyid_array = new ArrayList<Integer>();
					company_array = new ArrayList<String>();
					company_array.add("Select Company");

					for (int j = 0; j < data_main.length(); j++) {

						JSONObject data_company = data_main.getJSONObject(j);

						company_array.add(data_company.getString("CompanyName"));
						// CompanyId arrives as a string and is parsed to an int, then later turned
						// back into a string for requests and comparisons.
						companyid_array.add(Integer.parseInt(data_company
								.getString("CompanyId")));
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
			if (pDialog.isShowing()) {
				pDialog.dismiss();

				for (int i = 1; i < company_array.size(); i++) {
				}

				// Binding the new list also attaches the company listener, so choosing a company
				// only starts the make fetch after this point.
				LoadCompanytodisplay();
			}

		}

	}

	/**
	 * Sends the selected company id under the key "CompanyName" and expects an object with a
	 * "MakeName" string array. The array becomes make_array behind its placeholder.
	 */
	public class GetMake extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(Private_car_main_activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();

			url = getString(R.string.GetMake);

			JSONObject jsonParams = new JSONObject();

			try {
				jsonParams.put("CompanyName", company_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Making a request to url and getting response
			String jsonStr = sh.Call_GetDetails(url, 2,
					jsonParams.toString());

			if (jsonStr != null) {
				try {
					JSONObject json_object = new JSONObject(jsonStr);

					JSONArray make_josn_array = json_object.getJSONArray("MakeName");

					make_array = new ArrayList<String>();
					make_array.add("Select Make");

					for (int i = 0; i < make_josn_array.length(); i++) {
						make_array.add(make_josn_array.getString(i));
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
			if (pDialog.isShowing()) {
				pDialog.dismiss();

				// LoadMaketodisplay binds the new list and attaches the listener that starts the
				// model fetch.
				LoadMaketodisplay();
			}

		}

	}

	/**
	 * Sends the company id and the selected make, and expects an object with a "ModelName" string
	 * array. The array becomes model_array behind its placeholder.
	 */
	public class GetModel extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(Private_car_main_activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();

			url = getString(R.string.GetModel);

			JSONObject jsonParams = new JSONObject();

			try {
				jsonParams.put("CompanyName", company_id);
				jsonParams.put("MakeName", make_spinner.getSelectedItem()
						.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Making a request to url and getting response
			String jsonStr = sh.Call_GetDetails(url, 2,
					jsonParams.toString());

			if (jsonStr != null) {
				try {
					JSONObject json_object = new JSONObject(jsonStr);

					JSONArray model_josn_array = json_object.getJSONArray("ModelName");

					model_array = new ArrayList<String>();
					model_array.add("Select Model");

					for (int i = 0; i < model_josn_array.length(); i++) {
						model_array.add(model_josn_array.getString(i));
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
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				LoadModeltodisplay();
			}

		}

	}

	/**
	 * Posts every validated form value to the calculation service and reads the PremiumCalculation
	 * object it returns. onPostExecute fills the premium panel and decides which extra rows and
	 * buttons to show.
	 */
	public class GetFinalPremium extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Showing progress dialog
			pDialog = new ProgressDialog(Private_car_main_activity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... params) {

			// Creating service handler class instance
			JsonServiceHandler sh = new JsonServiceHandler();

			url = getString(R.string.Calculation);

			JSONObject jsonParams = new JSONObject();

			try {
				jsonParams.put("InsuredName", insured_name_str);
				jsonParams.put("AgentCode", agent_str);
				jsonParams.put("UniqueId", UniqueId);
				jsonParams.put("CompanyName", company_id);
				jsonParams.put("Make", make_str);
				jsonParams.put("Model", model_str);
				jsonParams.put("Zone", zone_str);
				jsonParams.put("CC", cc_str);
				jsonParams.put("ManufactureYear", year_str);
				jsonParams.put("IDV", idv_val);
				// The spinner position indexes ncb_array_val, so the server gets the bare number
				// rather than the "%" label.
				int ncb_id = (int) ncb_spinner.getSelectedItemId();
				jsonParams.put("NCB", ncb_array_val[ncb_id]);
				jsonParams.put("Discount", discount_val);
				jsonParams.put("Loading", loading_val);
				jsonParams.put("NonElectrical", non_ele_str);
				jsonParams.put("Electrical", ele_str);
				jsonParams.put("LPGCNG", lpg_cng_checkbox_val);
				// Carries "0" when the kit is company fitted or the box is unticked, because
				// GetResult turns a blank value into "0".
				jsonParams.put("LPGCNGValue", lpg_cng_text);
				jsonParams.put("PADriver", pa_owner_checkbox_val);
				jsonParams.put("UnNamedPA", unname_pa_checkbox_val);
				jsonParams.put("NoOfSeats", no_of_seat_str);
				jsonParams.put("SumInsured", suminsured);
				jsonParams.put("RSAStandAlone", rsa_standalone_val);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Making a request to url and getting response
			String jsonStr = sh.Call_GetDetails(url, 2,
					jsonParams.toString());

			if (jsonStr != null) {
				try {

					Log.d("jsonStr", "" + jsonStr);
					JSONObject json_object = new JSONObject(jsonStr);

					JSONObject data_from_main = json_object.getJSONObject("PremiumCalculation");

					AnnualTPPremium = data_from_main.getString("AnnualTPPremium");
					ODPremium = data_from_main.getString("ODPremium");
					TotalPremium = data_from_main.getString("TotalPremium");
					ServiceTax = data_from_main.getString("ServiceTax");
					TotalPayable = data_from_main.getString("TotalPayable");
					rsa_value = data_from_main.getString("rsavalue");
					addon_required = data_from_main.getString("Addons");
					// Kept for the next request, which GetResult copies into UniqueId, and passed
					// to the add-on screens.
					req_Unique_id = data_from_main.getInt("UniqueId");
					// Link used later by Send_Message to download the quote PDF.
					PDFFile_link = data_from_main.getString("PDFFile");

				} catch (Exception e) {
					// The dialog is dismissed here, so onPostExecute sees it is not showing and
					// leaves the panel as it was.
					pDialog.dismiss();
				}
			} else {

				pDialog.dismiss();
				Log.d("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				// Shows the panel only after a response left the dialog open, so the values set
				// below come from this calculation.
				final_premium_layout.setVisibility(View.VISIBLE);
				premium_OD_val.setText(ODPremium);
				premium_TP_val.setText(AnnualTPPremium);
				premium_before_val.setText(TotalPremium);
				service_tax_val.setText(ServiceTax);
				premium_after_val.setText(TotalPayable);
				premium_rsa_val.setText(rsa_value);

				// The RSA premium row is shown only for company id "1", matching the RSA option in
				// the company listener.
				if (company_id.equals("1")) {
					layout_premium_rsa.setVisibility(View.VISIBLE);
				} else {
					layout_premium_rsa.setVisibility(View.GONE);
				}
				
				// The add-on button appears only when the server's Addons field is exactly "AddOns
				// Required".
				if(addon_required.equals("AddOns Required")){
					addon_call_btn.setVisibility(View.VISIBLE);
				}
				else{
					addon_call_btn.setVisibility(View.GONE);
				}
				
				final ScrollView scroll = (ScrollView) findViewById(R.id.scroll_view);
				// Posting the scroll lets the newly visible panel be laid out first, so fullScroll
				// reaches its real bottom.
				scroll.post(new Runnable() {
					@Override
					public void run() {
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}

		}

	}

}
