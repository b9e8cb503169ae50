/*
 * Runs a cascading health-premium form in which six spinners are filled one after another from
 * server lookups, in the order company, product, policy type, family size, age and sum insured.
 * Each real selection starts the AsyncTask that loads the next list. Every task shows the shared
 * progress dialog, builds fresh name and id lists in doInBackground, and binds them in
 * onPostExecute, mostly through a Load...todisplay method that also installs the next spinner's
 * listener. When the family size covers more than one person, a ListView of extra age and
 * sum-insured rows is built from age_main and sum_main. The calculate button checks the choices
 * and passes names and ids to one of two result activities.
 */
package com.pelvevo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.calc.Calculator;
import com.pelvevo.privatecar.JsonServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in package fields shared by the activity, its anonymous spinner listeners and the
 * inner AsyncTasks. The tasks assign the lists on a worker thread, and the UI reads them once
 * onPostExecute runs on the main thread.
 */
@SuppressLint({ "SdCardPath", "ClickableViewAccessibility" })
public class Health_main_activity1 extends Activity  implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	
	// One adapter per spinner. Because the backing lists are reassigned rather than cleared, each
	// adapter is rebuilt and set again whenever its list is replaced.
	ArrayAdapter<String> company_adapter,product_adapter,policy_type_adapter,family_size_adapter,age_adapter,sum_insured_adapter,sum_new_adapter;
	// Display lists for the spinners. Position 0 of each holds a placeholder such as "Select
	// Company", which the listeners and onClick compare against to tell a real choice from no
	// choice.
	ArrayList<String> company_array,product_array,policy_type_array,family_size_array,age_array,sum_insured_array,sum_new_array = new ArrayList<>();
	// Server ids parallel to the display lists but without the placeholder, so display position p
	// maps to id index p - 1. size_array holds the person count parsed from each family size's
	// "Persons" field.
	ArrayList<Integer> ageid_array,companyid_array, suminsuredid_array, policytypeid_array, productid_array, familysizeid_array,size_array,sumid_new_array;
	Spinner company_spinner,product_spinner,policy_type_spinner,familysize_spinner,suminsured_spinner,agegroup_spinner;
	// The plain names hold the selected spinner text. The *_id strings hold the chosen server ids,
	// which are sent in the JSON bodies of later lookups and in the result extras.
	String company, product, policytype,familysize,agegroup,suminsured,company_name_id, product_name_id,policy_type_id,family_size_id,age_group_id,sum_insured_id;
	// Shared by every lookup task: each onPreExecute replaces it with a new dialog, and each
	// onPostExecute checks and dismisses whichever dialog is current at that moment.
	public ProgressDialog pDialog;
	String url;
	
	ListView sum_age_listview;
	// One display list per extra family member, size - 1 in all, handed to Health_DataAdapter.
	// GetNewSuminsuredGroup clears and refills sum_main, and GetAgeGroup clears and refills
	// age_main.
	ArrayList <ArrayList<String>> sum_main = new ArrayList<>();
	ArrayList <ArrayList<String>> age_main = new ArrayList<>();
	
	boolean connected = false;
	ConnectivityManager connectivityManager;
	// Persons covered by the chosen family size. The main age and sum spinners cover the first
	// person and the list view holds size - 1 extra rows, so a size of 3 gives two rows.
	int size=0;
	int agegroup_index,company_index,suminsured_index,policytype_index,product_index,familysize_index,count;
	LinearLayout main_age_sum_layout;
	RelativeLayout spinner_view;
	
	// One holder per extra row. onClick later reads each row's chosen positions from dataAdapter's
	// spinner_age, spinner_sum, spinner_age_val and spinner_sum_val arrays.
	Health_DataHolder[] row_holders;
	Health_DataAdapter dataAdapter;
	
	Button calculate, calculate_premium;
	
	@Override
	public void onCreate(Bundle SaveInstance) {
		super.onCreate(SaveInstance);
		// Window features must be requested before setContentView adds content; Android rejects
		// the request afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_main_activity);
		
		//Company Spinner
		company_spinner = (Spinner) findViewById(R.id.comp_spinner);
		product_spinner = (Spinner) findViewById(R.id.product_spinner);
		
		policy_type_spinner = (Spinner) findViewById(R.id.policytype_spinner);
		familysize_spinner = (Spinner) findViewById(R.id.family_spinner);
		agegroup_spinner = (Spinner) findViewById(R.id.age_spinner);
		suminsured_spinner = (Spinner) findViewById(R.id.sum_spinner);
		
		// Every spinner starts with a placeholder-only list, so getSelectedItem has an item to
		// return before any server data arrives.
		company_referesh();
		product_referesh();
		policy_type_referesh();
		family_size_referesh();
		age_referesh();
		sum_insured_referesh();
		
		calculate_premium = (Button) findViewById(R.id.calculate_premium);
		calculate_premium.setOnClickListener(this);
		
			// Without an active, connected network no lookup starts, the spinners stay on their
			// placeholders and company stays null, which onClick checks for.
			connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
			if (connected) {
				new GetCompany().execute();
			}
		    // The activity is the first listener here. Its onItemSelected only swaps in the real
		    // sum-insured listener, so the first selection event this spinner reports has no other
		    // effect.
		    suminsured_spinner.setOnItemSelectedListener(this);
		    
		    // The row list is created in code and placed inside spinner_layout, which is shown or
		    // hidden as a whole depending on the family size.
		    sum_age_listview = new ListView(this);
			spinner_view = (RelativeLayout)findViewById(R.id.spinner_layout);
			spinner_view.addView(sum_age_listview);
			sum_age_listview.setOnTouchListener(new View.OnTouchListener() {
			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        // Disallow the touch request for parent scroll on touch of child view
			        v.getParent().requestDisallowInterceptTouchEvent(true);
			        // Returning false leaves the event to the list's own handling; the disallow
			        // call only stops the enclosing container from taking over the drag.
			        return false;
			    }
	        });
			main_age_sum_layout=(LinearLayout)findViewById(R.id.main_age_sum_layout);
	}
	
	
	// Sizes the list view to the total height of its items
	private void setListViewHeightBasedOnChildren(ListView listView) {

		// Without an adapter there is nothing to measure, and the list keeps its current height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		// Uses the list's current width as the size but with UNSPECIFIED mode, so rows are
		// measured without a width limit.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {

			// The previous row view is passed back as the convert view, so the adapter may reuse
			// one view for measuring each position in turn.
			view = listAdapter.getView(i, view, listView);

			if (i == 0) { // measure the first time thru
				
				// Only the first view is given explicit layout params; later iterations measure
				// the view passed back through getView.
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,ViewGroup.LayoutParams.WRAP_CONTENT));
				
			  }
			    view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);    
			    totalHeight += view.getMeasuredHeight();
			
			 }

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			
			// Adds a divider between each pair of rows. For example, three rows of 100 px with a 2
			// px divider give 300 + 2 × 2 = 304 px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));	
			
			listView.setLayoutParams(params);
			// The new height only applies after a fresh layout pass, which requestLayout
			// schedules.
			listView.requestLayout();
	}

	
	// Resets the company spinner to a placeholder-only list with a new adapter. The five methods
	// below follow the same pattern, which lets an upstream listener clear later choices when its
	// spinner goes back to its placeholder.
	public void company_referesh() {
		company_array = new ArrayList<>();
		// Add the company_array
		company_array.add("Select Company");
		company_adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner,company_array);
		company_spinner.setAdapter(company_adapter);	
		
	}
	
	public void product_referesh() {
		product_array = new ArrayList<>();
		// Add the Product_array
		product_array.add("Select Product");
		product_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, product_array);
		product_spinner.setAdapter(product_adapter);
	}
	
	public void policy_type_referesh() {
		policy_type_array = new ArrayList<>();
		// Add the policy_type_array
		policy_type_array.add("Select Policy Type");
		policy_type_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, policy_type_array);
		policy_type_spinner.setAdapter(policy_type_adapter);
	}
	
	public void family_size_referesh() {
		family_size_array = new ArrayList<>();
		// Add the family_size_array
		family_size_array.add("Select Family Size");
		family_size_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, family_size_array);
		familysize_spinner.setAdapter(family_size_adapter);
	}
	
	public void age_referesh() {
		age_array = new ArrayList<>();
		// Add the age_array
		age_array.add("Select Age");
		age_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, age_array);
		agegroup_spinner.setAdapter(age_adapter);
	}
	
	// Used both when the family size or the age returns to its placeholder and at startup.
	public void sum_insured_referesh() {
		sum_insured_array = new ArrayList<>();
		sum_insured_array.add("Select SumInsured");
		sum_insured_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, sum_insured_array);
		suminsured_spinner.setAdapter(sum_insured_adapter);
	}
	
	// Binds the company_array filled by GetCompany and installs the listener that drives the
	// product lookup.
	public void LoadCompanytodisplay() {
		company_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, company_array);
		company_spinner.setAdapter(company_adapter);
			
			company_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							company = company_spinner.getSelectedItem()
									.toString();

							// Choosing the placeholder again clears product, policy type, family
							// size and age back to their placeholders without any server call.
							if (company.equals("Select Company")) {
								product_referesh();
								policy_type_referesh();
								family_size_referesh();
								age_referesh();
							} else {
								// ArrayAdapter item ids equal positions, so the subtraction skips
								// the placeholder. For example, position 3 reads companyid_array
								// index 2.
								company_index = (int) company_spinner.getSelectedItemId() - 1;
								company_name_id = companyid_array.get(company_index).toString();
								// GetProduct reads company_name_id, so the id must be set before
								// the task starts.
								new GetProduct().execute();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
	
						}
					});
	}
	
	// Binds product_array from GetProduct and chains the policy type lookup on a real selection.
	public void LoadProducttodisplay() {
		product_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, product_array);
		product_spinner.setAdapter(product_adapter);

		product_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						product = product_spinner.getSelectedItem()
								.toString();

						if (product.equals("Select Product")) {
							policy_type_referesh();
							family_size_referesh();
							age_referesh();
						} else {
							// Same position-to-id mapping as for companies: item id minus one
							// indexes productid_array.
							product_index = (int) product_spinner.getSelectedItemId() - 1;
							product_name_id = productid_array.get(product_index).toString();
							new GetPolicyType().execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
	}
	
	// Binds policy_type_array from GetPolicyType. A real choice sets policy_type_id, which
	// GetFamilySize sends as "plantype".
	public void LoadPolicyTypetodisplay() {
		policy_type_adapter = new ArrayAdapter<>(this,R.layout.calculator_spinner, policy_type_array);
		policy_type_spinner.setAdapter(policy_type_adapter);

		policy_type_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {

						policytype = policy_type_spinner.getSelectedItem().toString();

						if (policytype.equals("Select Policy Type")) {
							family_size_referesh();
							age_referesh();
							
						} else {
							// Position minus one indexes policytypeid_array, skipping the
							// placeholder entry.
							policytype_index = (int) policy_type_spinner.getSelectedItemId() - 1;
							policy_type_id = policytypeid_array.get(policytype_index).toString();
							Log.e("policy_type_id>>>", policy_type_id);
							new GetFamilySize().execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
	}
	
	// Binds the family sizes and, on a real choice, reads the person count, builds the extra rows
	// when needed and starts the age lookup.
	public void LoadFamilySizetodisplay() {
		family_size_adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner, family_size_array);
		familysize_spinner.setAdapter(family_size_adapter);

		familysize_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> parent, View view,int position, long id) {
						familysize = familysize_spinner.getSelectedItem().toString();
						
						if (familysize.equals("Select Family Size")) {
							sum_insured_referesh();
							age_referesh();
							// Returning to the placeholder hides both the row list and the age/sum
							// section.
							spinner_view.setVisibility(View.INVISIBLE);
							main_age_sum_layout.setVisibility(View.INVISIBLE);
							
						} else {
							familysize_index = (int) familysize_spinner.getSelectedItemId() - 1;
							family_size_id = familysizeid_array.get(familysize_index).toString();
							// size_array is parallel to familysizeid_array, so the same index
							// yields this choice's person count.
							size = size_array.get(familysize_index);
							main_age_sum_layout.setVisibility(View.VISIBLE);
							if (size > 1) {
								spinner_view.setVisibility(View.VISIBLE);
								// Appends one placeholder age list and one placeholder sum list
								// per extra person. With size 3, two of each are added to sum_main
								// and age_main.
								for (int i = 0; i < size-1; i++) {
									sum_insured_array = new ArrayList<>();
									sum_insured_array.add("Select SumInsured");
				
									age_array = new ArrayList<>();
									age_array.add("Select Age");
				
									sum_main.add(sum_insured_array);
									age_main.add(age_array);
								}
								// The holders are all built from the last placeholder lists
								// created in the loop above.
								row_holders = new Health_DataHolder[size-1];
								
								for (int i = 0; i < size-1; i++) {
									row_holders[i] = new Health_DataHolder(Health_main_activity1.this, sum_insured_array,age_array);
								}
								dataAdapter = new Health_DataAdapter(Health_main_activity1.this, R.layout.health_age_sum_list_row,row_holders, sum_insured_array,age_array,sum_main,age_main);
								sum_age_listview.setAdapter(dataAdapter);
								// The list's height is fixed to its rows, because it is nested
								// inside another layout that scrolls.
								setListViewHeightBasedOnChildren(sum_age_listview);
								
							} else {
								// A one-person family size needs no extra rows, so the row list
								// stays hidden.
								spinner_view.setVisibility(View.INVISIBLE);
							}
							
							// The age lookup runs for every real family size, including size 1.
							new GetAgeGroup().execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
	}
	
	// Binds the age list that GetAgeGroup left in age_array. For multi-person individual policies
	// this is the last per-row copy, and every copy holds the same entries.
	public void Loadagedisplay() {
		Log.d("age_array", "" + age_array);
		age_adapter = new ArrayAdapter<>(this, R.layout.calculator_spinner, age_array);
		agegroup_spinner.setAdapter(age_adapter);

		agegroup_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> parent, View view,int position, long id) {
						agegroup = agegroup_spinner.getSelectedItem().toString();
						
						if (agegroup.equals("Select Age")) {
							// Only the sum insured spinner is reset here; the family size and
							// earlier choices stay as they are.
							sum_insured_referesh();
							
						} else {
							// Position minus one indexes ageid_array. GetSuminsuredGroup then
							// sends the four earlier ids, not the age id.
							agegroup_index = (int) agegroup_spinner.getSelectedItemId() - 1;
							age_group_id = ageid_array.get(agegroup_index).toString();
							new GetSuminsuredGroup().execute();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		// Replaces this activity as the spinner's listener, so later sum-insured selections go to
		// the anonymous listener below.
		suminsured_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				suminsured = suminsured_spinner.getSelectedItem().toString();
				if (suminsured.equals("Select SumInsured")) {
					// "0" marks that no sum is chosen; it is the value GetNewSuminsuredGroup would
					// send if started.
					sum_insured_id = "0";
					
					if (size > 1) {
						// Appends fresh placeholder sum lists, one per extra person, to sum_main
						// before rebuilding the rows and adapter.
						for (int i = 0; i < size-1; i++) {
							sum_insured_array = new ArrayList<>();
							sum_insured_array.add("Select SumInsured");
		
							sum_main.add(sum_insured_array);
						}
						row_holders = new Health_DataHolder[size-1];
						
						for (int i = 0; i < size-1; i++) {
							row_holders[i] = new Health_DataHolder(Health_main_activity1.this, sum_insured_array,age_array);
						}
						dataAdapter = new Health_DataAdapter(Health_main_activity1.this, R.layout.health_age_sum_list_row,row_holders, sum_insured_array,age_array,sum_main,age_main);
						sum_age_listview.setAdapter(dataAdapter);
						setListViewHeightBasedOnChildren(sum_age_listview);
					}
				} else {
					
					// Position minus one indexes suminsuredid_array, the ids loaded by
					// GetSuminsuredGroup.
					suminsured_index = (int) suminsured_spinner.getSelectedItemId() - 1;
					sum_insured_id = suminsuredid_array.get(suminsured_index).toString();
					
					// Only individual policies fetch the per-member sum lists; other policy types
					// rely on the single main sum insured.
					if(policytype.equalsIgnoreCase("INDIVIDUAL"))
					{
						new GetNewSuminsuredGroup().execute();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the calculate button is handled, although this listener is attached to nothing else
		// in this class.
		if (v == calculate_premium) {

			// Checks run in spinner order and stop at the first placeholder, so only one toast
			// shows. The company is still null when the screen started without a connection.
			if (company == null || company.equals("Select Company")) {
				Toast.makeText(getApplicationContext(),"Please Select Company", Toast.LENGTH_SHORT).show();
			} else if (product.equals("Select Product")) {
				Toast.makeText(getApplicationContext(),"Please Select Product", Toast.LENGTH_SHORT).show();
			} else if (policytype.equals("Select Policy Type")) {
				Toast.makeText(getApplicationContext(),"Please Select Policy Type", Toast.LENGTH_SHORT).show();
			} else if (familysize.equals("Select Family Size")) {
				Toast.makeText(getApplicationContext(),"Please Select Family Size", Toast.LENGTH_SHORT).show();
			} else if (agegroup.equals("Select Age")) {
				Toast.makeText(getApplicationContext(),"Please Select Age", Toast.LENGTH_SHORT).show();
			} else {
				
				// These eight values are sent for every policy type; age and sum insured are added
				// per branch below.
				Bundle extras = new Bundle();
				extras.putString("company", company);
				extras.putString("product", product);
				extras.putString("policytype", policytype);
				extras.putString("familysize", familysize);
				extras.putString("companyid", company_name_id);
				extras.putString("productid", product_name_id);
				extras.putString("policytypeid", policy_type_id);
				extras.putString("familysizeid", family_size_id);
				
				if(policytype.equalsIgnoreCase("INDIVIDUAL"))
				{
					// Individual policies require the main sum insured before the row checks run.
					if (suminsured.equals("Select SumInsured")) {
						Toast.makeText(getApplicationContext(),"Please Select SumInsured", Toast.LENGTH_SHORT).show();
					} else {
					
						// One slot per person: slot 0 comes from the main spinners and slots 1 to
						// size - 1 from the rows. With size 3, the two rows fill slots 1 and 2.
						String[] ind_age_array = new String[size];
						String[] ind_sum_array = new String[size];
						
						ind_age_array[0] = age_group_id;
						ind_sum_array[0] = sum_insured_id;
						
						// Validates every row before filling any ids, so no result screen starts
						// while a row still shows a placeholder. The spinner_age and spinner_sum
						// values are used as positions in age_array and sum_new_array, where
						// position 0 is the placeholder.
						for (int i = 1; i < size; i++) {
							if (age_array.get(dataAdapter.spinner_age[i-1]).equals("Select Age")) {
								Toast.makeText(getApplicationContext(),"Please Select Age", Toast.LENGTH_SHORT).show();
								return;
							} else if (sum_new_array.get(dataAdapter.spinner_sum[i-1]).equals("Select SumInsured")) {
								Toast.makeText(getApplicationContext(),"Please Select SumInsured", Toast.LENGTH_SHORT).show();
								return;
							} 
						} 
						
							for (int i = 1; i < size; i++) {			
								// The *_val positions index the id lists directly, with no minus
								// one, unlike the main spinners.
								ind_age_array[i] = ageid_array.get(dataAdapter.spinner_age_val[i-1]).toString();
								ind_sum_array[i] = sumid_new_array.get(dataAdapter.spinner_sum_val[i-1]).toString();
							} 
							extras.putInt("size", size);
							extras.putStringArray("ind_agegroupid",ind_age_array);
							extras.putStringArray("ind_suminsuredid",ind_sum_array);
							
							// All individual-policy data, including the per-person id arrays and
							// size, goes to Health_Result_ind.
							Intent disply_result = new Intent(this, Health_Result_ind.class);
							disply_result.putExtras(extras);
							startActivity(disply_result);
						} 
				
				} else {
					// Other policy types send one age and one sum insured, as names and ids, to
					// Health_Result.
					extras.putString("agegroup", agegroup);
					extras.putString("suminsured", suminsured);
					extras.putString("agegroupid", age_group_id);
					extras.putString("suminsuredid", sum_insured_id);
					
					Intent disply_result = new Intent(this, Health_Result.class);
					disply_result.putExtras(extras);
					startActivity(disply_result);
					}
				}
			}
	}
	// To get the Home page Icon
	public void btn_home_click(View v) {
		try {
			Intent i = new Intent(Health_main_activity1.this,
					com.pelvevo.Mainmenu.class);
			// With CLEAR_TOP, if the main menu is already in the task, the activities above it are
			// removed instead of a new copy being stacked.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		} catch (Exception ex) {
			// Any failure while starting the menu is reported to the user in a long toast instead
			// of propagating.
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back opens the calculator explicitly and finishes this screen, rather than returning to
		// the previous back-stack entry.
		Intent i = new Intent(Health_main_activity1.this, Calculator.class);
		startActivity(i);
		finish();
	}
	
	public void btn_back_click(View v) {
		// Gives the on-screen back button the same behaviour as the back key.
		onBackPressed();
	}
	//To retrieve company names with id from server
		public class GetCompany extends AsyncTask<Void, Void, Void> {

			/**
			 * Loads all companies with no request body. The task is started once from onCreate
			 * when a network is available.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();
				// The endpoint address comes from a string resource. The second argument is passed
				// to the handler as given.
				url = getString(R.string.GetHealthCompany);

				// Making a request to url and getting response
				String jsonStr = sh.makeServiceCall(url, 2);

				// When no response arrives, company_array and companyid_array keep their previous
				// contents.
				if (jsonStr != null) {
					try {
						 // Expects a JSON array of objects with CompanyId and CompanyName. The
						 // lists are replaced before the loop, so a JSONException partway through
						 // leaves only the entries parsed so far.
						 JSONArray data_main = new JSONArray(jsonStr);

						// Create a ArrayList
						companyid_array = new ArrayList<>();
						company_array = new ArrayList<>();
						// Add the company_array
						company_array.add("Select Company");


						// looping through All values
						for (int i = 0; i < data_main.length(); i++) {

							JSONObject data_company = data_main.getJSONObject(i);
							companyid_array.add(Integer.parseInt(data_company.getString("CompanyId")));
							company_array.add(data_company.getString("CompanyName"));
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				
				// The spinner is bound only inside the isShowing check, so it updates only if the
				// shared dialog was still showing when this task finished.
				LoadCompanytodisplay();
				}
			}
		}

		// Loads the products for company_name_id, posted as a JSON body with the key "CompanyId".
		public class GetProduct extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url = getString(R.string.GetProduct);

				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("CompanyId", company_name_id);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				// Call_GetDetails receives the JSON body as a string along with the URL and the
				// same numeric argument.
				String jsonStr = sh.Call_GetDetails(url, 2,
						jsonParams.toString());

				if (jsonStr != null) {
					try {

						// The response is a bare JSON array of objects with ProductId and
						// ProductName, parsed into the parallel lists.
						JSONArray data_main = new JSONArray(jsonStr);

						productid_array = new ArrayList<>();
						product_array = new ArrayList<>();
						product_array.add("Select Product");

						for (int i = 0; i < data_main.length(); i++) {

							JSONObject data_product = data_main.getJSONObject(i);
							productid_array.add(Integer.parseInt(data_product.getString("ProductId")));

							product_array.add(data_product.getString("ProductName"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();

					// Show the product_array in the product spinner
					LoadProducttodisplay();
				}
			}

		}

		// Loads policy types with an empty JSON body. The response is an object whose "data" array
		// holds planid and plantype1 pairs.
		public class GetPolicyType extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url = getString(R.string.GetPolicyType);

				JSONObject jsonParams = new JSONObject();

				String jsonStr = sh.Call_GetDetails(url, 2, jsonParams.toString());

				if (jsonStr != null) {
					try {
						Log.e("jsonStr>>>>",jsonStr);
						JSONObject data_json = new JSONObject(jsonStr);
						JSONArray data_main = data_json.getJSONArray("data");
							
						policytypeid_array = new ArrayList<>();
						policy_type_array = new ArrayList<>();
						policy_type_array.add("Select Policy Type");

						for (int i = 0; i < data_main.length(); i++) {

							JSONObject data_policy = data_main.getJSONObject(i);

							policytypeid_array.add(Integer.parseInt(data_policy.getString("planid")));
							
							policy_type_array.add(data_policy.getString("plantype1"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Unlike the other lookups, this task rebinds the policy type spinner whether or
				// not the dialog was still showing.
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();

				}

				// Show the policy_type_array in the policy type spinner
				LoadPolicyTypetodisplay();
			}
		}

		// Loads the family sizes for the chosen policy type and fills three parallel lists: ids,
		// person counts and display names.
		public class GetFamilySize extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url = getString(R.string.GetFamilySize);

				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("plantype", policy_type_id);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				String jsonStr = sh.Call_GetDetails(url, 2,
						jsonParams.toString());

				if (jsonStr != null) {
					try {

						
						Log.e("jsonStr_Family",jsonStr);
						JSONObject data_json = new JSONObject(jsonStr);
						JSONArray data_main = data_json.getJSONArray("data");

						familysizeid_array = new ArrayList<>();
						size_array = new ArrayList<>();
						family_size_array = new ArrayList<>();
						family_size_array.add("Select Family Size");

						for (int i = 0; i < data_main.length(); i++) {

							JSONObject data_family_size = data_main.getJSONObject(i);
							familysizeid_array.add(Integer.parseInt(data_family_size.getString("FamilySizeId")));
							// The person count is trimmed before parsing, so a value such as "2 "
							// becomes 2.
							size_array.add(Integer.parseInt(data_family_size.getString("Persons").trim()));
							family_size_array.add(data_family_size.getString("FamilySize"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();

					// Show the family_size_array in the family size spinner
					LoadFamilySizetodisplay();
				}
			}

		}

		// Loads age bands for the chosen company, product, policy type and family size, sent
		// together in one JSON body.
		public class GetAgeGroup extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url = getString(R.string.GetAge);

				JSONObject jsonParams = new JSONObject();

				try {
					jsonParams.put("CompanyId", company_name_id);
					jsonParams.put("ProductId", product_name_id);
					jsonParams.put("PolicyTypeId", policy_type_id);
					jsonParams.put("FamilySizeId", family_size_id);
					
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				String jsonStr = sh.Call_GetDetails(url, 2, jsonParams.toString());

				if (jsonStr != null) {
					try {
						Log.e("jsonStr_age>>>", jsonStr);
						
						JSONArray data_main = new JSONArray(jsonStr);

						
						// Multi-person individual policies need one age list per extra row. In
						// that case the main age spinner is bound to the last copy built.
						if(size > 1 && policytype.equalsIgnoreCase("INDIVIDUAL"))		
						{
							if(policytype.equalsIgnoreCase("INDIVIDUAL"))
							{
								// age_main is emptied first, so it ends with exactly size - 1
								// lists. With size 3, two identical lists are built.
								age_main.clear();
								for (int i = 0; i < size-1; i++) {
									ageid_array = new ArrayList<>();
									age_array = new ArrayList<>();
									// Add the age_array
									age_array.add("Select Age");
				
									for (int j = 0; j < data_main.length(); j++) {
											JSONObject data_age = data_main.getJSONObject(j);
		
											ageid_array.add(Integer.parseInt(data_age.getString("AgeId")));
		
											age_array.add(data_age.getString("AgeName"));
									}
									age_main.add(age_array);
								}
							}
						} else {
							// A single person or a floater fills only the lists behind the main age
							// spinner.
							ageid_array = new ArrayList<>();
			    			// A single age list is built here, and age_main is left unchanged.
			    			age_array = new ArrayList<>();
			    			age_array.add("Select Age");
			
			    			for (int j = 0; j < data_main.length(); j++) {
			    					JSONObject data_age = data_main.getJSONObject(j);
		
			    					ageid_array.add(Integer.parseInt(data_age.getString("AgeId")));
		
			    					age_array.add(data_age.getString("AgeName"));
			    			}	
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();


					// Show the age_array in the age spinner
					Loadagedisplay();
				}
			}

		}

		// Loads sum-insured options for the same four ids as the age lookup and binds them
		// directly in onPostExecute, with no separate Load method.
		public class GetSuminsuredGroup extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url = getString(R.string.GetSumInsured);

				JSONObject jsonParams = new JSONObject();

				try {
					jsonParams.put("CompanyId", company_name_id);
					jsonParams.put("ProductId", product_name_id);
					jsonParams.put("PolicyTypeId", policy_type_id);
					jsonParams.put("FamilySizeId", family_size_id);
					Log.d("jsonParams--getsum",""+jsonParams);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				String jsonStr = sh.Call_GetDetails(url, 2,
						jsonParams.toString());

				if (jsonStr != null) {
					try {

						JSONArray data_main = new JSONArray(jsonStr);

						
						suminsuredid_array = new ArrayList<>();
						sum_insured_array = new ArrayList<>();
						
						// Add the sum_insured_array
						sum_insured_array.add("Select SumInsured");
						
						for (int i = 0; i < data_main.length(); i++) {

							JSONObject data_sum_insured = data_main.getJSONObject(i);
							// Ids and names are parallel, and the display list carries the extra
							// placeholder at position 0.
							suminsuredid_array.add(Integer.parseInt(data_sum_insured.getString("SumInsuredId")));
							sum_insured_array.add(data_sum_insured.getString("SumInsuredName"));
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				
					// Show the sum_insured_array in the sum insured spinner
					sum_insured_adapter = new ArrayAdapter<>(Health_main_activity1.this, R.layout.calculator_spinner, sum_insured_array);
					// Setting the adapter here leaves the listener in place that was installed
					// through the activity's onItemSelected.
					suminsured_spinner.setAdapter(sum_insured_adapter);	
				}
			}

		}
		
		// Loads the per-member sum lists for individual policies, sending the chosen SumInsuredId
		// along with the four earlier ids.
		public class GetNewSuminsuredGroup extends AsyncTask<Void, Void, Void> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Showing progress dialog
				pDialog = new ProgressDialog(Health_main_activity1.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

			}

			@Override
			protected Void doInBackground(Void... arg0) {
				JsonServiceHandler sh = new JsonServiceHandler();

				url =getString(R.string.SumInsuredIndividual);

				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("CompanyId", company_name_id);
					jsonParams.put("ProductId", product_name_id);
					jsonParams.put("PolicyTypeId", policy_type_id);
					jsonParams.put("FamilySizeId", family_size_id);
					jsonParams.put("SumInsuredId",sum_insured_id);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				String jsonStr = sh.Call_GetDetails(url,2,
						jsonParams.toString());

				if (jsonStr != null) {
					try {

						JSONArray data_main = new JSONArray(jsonStr);

						

						// sum_main is emptied and refilled with size - 1 identical lists;
						// sumid_new_array and sum_new_array end up pointing at the last one built.
						sum_main.clear();
						
						for (int i = 0; i < size-1; i++) {
							sumid_new_array = new ArrayList<>();
							sum_new_array = new ArrayList<>();
							// Add the sum_new_array
							sum_new_array.add("Select SumInsured");

							for (int j = 0; j < data_main.length(); j++) {
								JSONObject data_sum_insured = data_main.getJSONObject(j);
								
								sumid_new_array.add(Integer.parseInt(data_sum_insured.getString("SumInsuredId")));
								
								sum_new_array.add(data_sum_insured.getString("SumInsuredName"));
							}
							
							sum_main.add(sum_new_array);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Log.d("ServiceHandler", "Couldn't get any data from the url");
					return null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// The holder array is sized from sum_main before the dialog check, and it is
				// filled only while the dialog was still showing.
				row_holders = new Health_DataHolder[sum_main.size()];

				// Dismiss the progress dialog
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					
					for (int i = 0; i < sum_main.size(); i++) {
						// Rows pair sum_main and age_main by index, so age_main must hold at least
						// as many lists as sum_main.
						row_holders[i] = new Health_DataHolder(Health_main_activity1.this, sum_main.get(i),age_main.get(i));
					}
					// The new adapter replaces the previous one; the rows' sum positions then
					// refer to sum_new_array, which onClick reads.
					dataAdapter = new Health_DataAdapter(Health_main_activity1.this, R.layout.health_age_sum_list_row,row_holders, sum_new_array,age_array,sum_main,age_main);
					sum_age_listview.setAdapter(dataAdapter);
					setListViewHeightBasedOnChildren(sum_age_listview);
					
				}
			}
		}

	}
