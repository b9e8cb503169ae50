/*
 * Runs a chained health-insurance premium form with six spinners: company, product, policy type,
 * family size, age and sum insured. Each spinner loads its choices from a web service once the one
 * above it is picked, and a button passes the picks on to a result screen. Each AsyncTask fills
 * shared list fields on its background thread. Then, on the UI thread, a Load...todisplay method
 * rebinds the next spinner and sets a listener that starts the next task. Every display list
 * starts with a placeholder entry, so a spinner position minus one indexes the matching id list.
 * When the chosen family size has more than one person, an added ListView shows one row per extra
 * member; for INDIVIDUAL cover those rows get their own age and sum insured lists through age_main
 * and sum_main.
 */
package com.pelvevo.health;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class Health_main_activity extends Activity implements OnClickListener, OnItemSelectedListener{
	
	/**
	 * One spinner per step of the chain, listed in the order each step is unlocked.
	 */
	Spinner  company_spinner,  product_spinner, policy_type_spinner, familysize_spinner, agegroup_spinner, suminsured_spinner;
	/**
	 * Display lists for the spinners; index 0 of each holds the placeholder text that the
	 * listeners and onClick compare against.
	 */
	ArrayList<String> company_array,  product_array, policy_type_array, family_size_array, age_array, sum_insured_array;
	/**
	 * Server ids aligned with the display lists shifted by one: entry k here belongs to entry k+1
	 * there, since the id lists get no placeholder.
	 */
	ArrayList<Integer> companyid_array,productid_array, policytypeid_array, familysizeid_array, ageid_array,suminsuredid_array;
	ArrayAdapter<String> company_adapter, product_adapter, policy_type_adapter, family_size_adapter, age_adapter, sum_insured_adapter;
	Button  calculate_premium;
	Button calculate;	
	
	ListView  sum_age_listview;
	RelativeLayout spinner_view;
	LinearLayout main_age_sum_layout;
	
	/**
	 * Shared by every fetch task; each onPreExecute replaces it, and each onPostExecute checks and
	 * dismisses whatever dialog it holds at that moment.
	 */
	public ProgressDialog pDialog;
	/**
	 * Written by each task from a string resource just before its request.
	 */
	String url;
	
	ConnectivityManager connectivityManager;
	/**
	 * Set once in onCreate; only when true is the company fetch started.
	 */
	boolean connected = false;
	
	/**
	 * Selected display texts; each stays null until its spinner's listener first runs.
	 */
	String company, product, policytype, familysize, agegroup, suminsured;
	int company_index, product_index, policytype_index, familysize_index, agegroup_index,suminsured_index;
	
	/**
	 * Server ids of the current picks, kept as strings and sent as request fields by the later
	 * tasks.
	 */
	String company_name_id, product_name_id, policy_type_id, family_size_id, age_group_id,sum_insured_id;

	
	
	int  count;
	/**
	 * Persons count of the chosen family size; the member list shows size - 1 rows, because the
	 * first member uses the top spinners.
	 */
	int size=0;
	
	
	/**
	 * Persons count per family size option, aligned with familysizeid_array.
	 */
	ArrayList<Integer> size_array;
	
	/**
	 * One age list per extra member row; GetNewSuminsuredGroup pairs its entries by index with
	 * sum_main.
	 */
	ArrayList<ArrayList<String>> age_main=new ArrayList<ArrayList<String>>();
	
	/**
	 * Last sum insured list built by GetNewSuminsuredGroup; onClick checks every row's pick
	 * against it.
	 */
	ArrayList<String> sum_new_array=new ArrayList<String>();
	ArrayAdapter<String> sum_new_adapter;
	/**
	 * One sum insured list per extra member row; it is cleared only in GetNewSuminsuredGroup, and
	 * the other paths append to it.
	 */
	ArrayList<ArrayList<String>> sum_main=new ArrayList<ArrayList<String>>();
	/**
	 * Sum insured ids for the member rows, aligned with sum_new_array shifted by one.
	 */
	ArrayList<Integer> sumid_new_array;
	
	 /**
	  * Row data for the member list view; rebuilt whenever the set of rows changes.
	  */
	 Health_DataHolder row_holders[];
	   Health_DataAdapter dataAdapter;

	/**
	 * Binds the six spinners, puts each on a placeholder-only list, and starts the company fetch
	 * when a network is up. The member ListView is created here in code and added to
	 * spinner_layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_main_activity);
		
		
		company_spinner=(Spinner)findViewById(R.id.comp_spinner);
		product_spinner=(Spinner)findViewById(R.id.product_spinner);
		policy_type_spinner=(Spinner)findViewById(R.id.policytype_spinner);
		familysize_spinner=(Spinner)findViewById(R.id.family_spinner);
		agegroup_spinner=(Spinner)findViewById(R.id.age_spinner);
		suminsured_spinner=(Spinner)findViewById(R.id.sum_spinner);
		
 		
 		// Each spinner starts with only its placeholder, so later position-minus-one lookups line
 		// up with the id lists.
 		company_referesh();
 		product_referesh();
 		policy_type_referesh();
 		family_size_referesh();
		age_referesh();
		sum_insured_referesh();
		
		
		calculate_premium=(Button)findViewById(R.id.calculate_premium);
		calculate_premium.setOnClickListener(this);
		

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so the null check comes
		// first.
		connected = networkInfo != null && networkInfo.isAvailable()&& networkInfo.isConnected();
		if (connected) {
			
			new GetCompany().execute();
		}
		
		
		// The activity's own onItemSelected handles the first sum insured selection; it then swaps
		// in an inner listener for later picks.
		suminsured_spinner.setOnItemSelectedListener(this);
		
		
		
		sum_age_listview = new ListView(this);
		spinner_view = (RelativeLayout) findViewById(R.id.spinner_layout);
		spinner_view.addView(sum_age_listview);
		// Asks the ancestors not to intercept this list's touches, so the list itself gets the
		// gesture; returning false keeps normal list handling.
		sum_age_listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		main_age_sum_layout=(LinearLayout)findViewById(R.id.main_age_sum_layout);
		
		
	}

	
	
	
	/**
	 * Sizes a list to show every row at once. Each row is measured with an unspecified height
	 * mode, the heights are summed, and one divider is added between each pair of rows. Example: 2
	 * rows of 80 px each and a 2 px divider give 80 + 80 + 2 = 162.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		View view = null;
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			
			// The previous row's view is passed back as convertView, so the adapter may reuse it;
			// only the first pass sets layout params.
			if(i==0){
				view.setLayoutParams(new LayoutParams(desiredWidth,

		                LayoutParams.WRAP_CONTENT));
			}
			
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// count rows have count - 1 dividers between them.
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	

	
	
	/**
	 * Resets the company spinner to a list holding just its placeholder; the other *_referesh
	 * methods below do the same for their own spinner.
	 */
	public void company_referesh() {
		company_array=new ArrayList<String>();
		company_array.add("Select Company");
			
		company_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,company_array);
		
		company_spinner.setAdapter(company_adapter);	
		
	}
		
	
public void product_referesh() {
		
	product_array=new ArrayList<String>();
	product_array.add("Select Product");
			
		product_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,product_array);
		
		product_spinner.setAdapter(product_adapter);	
		
	}


public void policy_type_referesh() {
	
	policy_type_array=new ArrayList<String>();
	policy_type_array.add("Select Policy Type");
		
	policy_type_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,policy_type_array);
	
	policy_type_spinner.setAdapter(policy_type_adapter);	
	
}

public void family_size_referesh() {
	
	family_size_array=new ArrayList<String>();
	family_size_array.add("Select Family Size");
		
	family_size_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,family_size_array);
	
	familysize_spinner.setAdapter(family_size_adapter);	
	
}

public void age_referesh() {
	  
	age_array=new ArrayList<String>();
	age_array.add("Select Age");

		age_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,age_array);
		
		agegroup_spinner.setAdapter(age_adapter);	
		
	}
	
	public void sum_insured_referesh() {
		
		sum_insured_array=new ArrayList<String>();
		sum_insured_array.add("Select SumInsured");
			
		sum_insured_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,sum_insured_array);
		
		suminsured_spinner.setAdapter(sum_insured_adapter);	
		
	}
	
	
	
/**
 * Called on the UI thread after GetCompany; binds the fetched names and installs the listener that
 * drives the next step. A placeholder pick resets the product, policy type, family size and age
 * spinners; a real pick maps the position to an id and starts GetProduct.
 */
public void LoadCompanytodisplay() {
		
		company_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,company_array);
		company_spinner.setAdapter(company_adapter);

			
		company_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
				
				company = company_spinner.getSelectedItem().toString();
				if (company.equals("Select Company")) 
				{
					
					product_referesh();
			 		policy_type_referesh();
			 		family_size_referesh();
					age_referesh();
			        
				} 
				
				else 
				{
					// An ArrayAdapter's item id equals its position, and minus one skips the
					// placeholder. Example: the third company shown sits at position 3 and reads
					// companyid_array entry 2.
					company_index = (int) company_spinner.getSelectedItemId()-1;
					company_name_id = companyid_array.get(company_index).toString();
					
					new GetProduct().execute();
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	

/**
 * Same pattern one step down: a placeholder product resets policy type, family size and age, while
 * a real product starts GetPolicyType with the chosen product id.
 */
public void LoadProducttodisplay() {
	
	product_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,product_array);
	product_spinner.setAdapter(product_adapter);

		
	product_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
			
			product = product_spinner.getSelectedItem().toString();
			if (product.equals("Select Product")) 
			{
				policy_type_referesh();
		 		family_size_referesh();
				age_referesh();
		       
			} 
			else 
			{
				product_index = (int) product_spinner.getSelectedItemId()-1;
				product_name_id = productid_array.get(product_index).toString();
				
				new GetPolicyType().execute();
			}
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
}

/**
 * Binds the policy types; a real pick starts GetFamilySize. The text stored in policytype later
 * decides between the INDIVIDUAL per-member flow and the single age and sum path.
 */
public void LoadPolicyTypetodisplay() {
	
	policy_type_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,policy_type_array);
	policy_type_spinner.setAdapter(policy_type_adapter);

		
	policy_type_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
			
			policytype = policy_type_spinner.getSelectedItem().toString();
			if (policytype.equals("Select Policy Type")) 
			{
				
		 		family_size_referesh();
				age_referesh();
		        
			} 
			
			else 
			{
				policytype_index = (int) policy_type_spinner.getSelectedItemId()-1;
				policy_type_id = policytypeid_array.get(policytype_index).toString();
				
				// policytype_index + 1 reads the display entry that matches the id, skipping past
				// the placeholder.
				Log.e("selection","selected_id"+policy_type_id+"...."+policy_type_array.get(policytype_index+1));
				
				new GetFamilySize().execute();
			}
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
}
	
/**
 * Binds the family sizes. A real pick records the id and the Persons count, shows the member rows
 * when size is above 1, and starts GetAgeGroup.
 */
public void LoadFamilySizetodisplay() {
	
	family_size_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,family_size_array);
	familysize_spinner.setAdapter(family_size_adapter);

		
	familysize_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
			
			
			familysize = familysize_spinner.getSelectedItem().toString();
			if (familysize.equals("Select Family Size")) 
			{

				
			// Clears the two spinners below and hides both member areas.
			sum_insured_referesh();
			age_referesh();
			// INVISIBLE, not GONE, so the views keep their space in the layout.
			spinner_view.setVisibility(View.INVISIBLE);
			main_age_sum_layout.setVisibility(View.INVISIBLE);
		        
			} 
			else 
			{
				familysize_index = (int) familysize_spinner.getSelectedItemId()-1;
				family_size_id = familysizeid_array.get(familysize_index).toString();
				
				// size is the "Persons" value of the chosen row. Rows for members beyond the first are built
				// from it: Persons 3 gives 2 list rows, and the first member uses the top
				// spinners.
				size = size_array.get(familysize_index);
				
				main_age_sum_layout.setVisibility(View.VISIBLE);
				
				
				Log.e("selected...index..","..."+familysize_index);
				Log.e("LoadFamilySizetodisplay","...selected..........family_size_id......."+familysize_index+"....size...."+size);
				
				// With one person only the top spinners are used, so the row list stays hidden.
				if(size>1){
					Log.e(".....in // INDIVIDUAL....",".....// INDIVIDUAL....");
					
					spinner_view.setVisibility(View.VISIBLE);
					
					// Appends size - 1 placeholder-only lists to sum_main and age_main without
					// clearing them, so entries from earlier picks stay ahead of these. The lists
					// are cleared only when GetAgeGroup or GetNewSuminsuredGroup refills them.
					for(int i=0;i<size-1;i++)
			         {
						sum_insured_array = new ArrayList<String>();
						sum_insured_array.add("Select SumInsured");
						age_array = new ArrayList<String>();
						age_array.add("Select Age");
						
				         sum_main.add(sum_insured_array);
				         age_main.add(age_array);
			         }
					
					// One holder per extra member; each gets the last placeholder lists built
					// above until GetNewSuminsuredGroup replaces them with fetched ones.
					row_holders = new Health_DataHolder[size-1];
					
					for(int i=0;i<size-1;i++){
						row_holders[i] = new Health_DataHolder(Health_main_activity.this,sum_insured_array, age_array);
					}
					
					
					dataAdapter = new Health_DataAdapter(Health_main_activity.this, R.layout.health_age_sum_list_row, row_holders,sum_insured_array,age_array, sum_main,age_main);
			         sum_age_listview.setAdapter(dataAdapter);
			         // Sets the list's height to fit all rows, so every member row shows at once
			         // inside its parent.
			         setListViewHeightBasedOnChildren(sum_age_listview);
			        
				}else{
					Log.e(".....in // FLOATER....",".....// FLOATER....");
				spinner_view.setVisibility(View.INVISIBLE);
		
				}
				
				// Ages are fetched in both branches; GetAgeGroup reads size and policytype to
				// decide how many lists to build.
				new GetAgeGroup().execute();
			}
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
}
	
	
	
/**
 * Binds age_array to the top age spinner. A real pick starts GetSuminsuredGroup, and a placeholder
 * pick clears the sum insured spinner. In the multi-member INDIVIDUAL case, age_array is the last
 * per-member list GetAgeGroup built, which holds the same names as the others.
 */
public void Loadagedisplay() {
	Log.e("age_array",""+age_array);
	Log.e("policytype",""+policytype);
		
	
	age_adapter=new ArrayAdapter<String>(this, R.layout.calculator_spinner,age_array);
	agegroup_spinner.setAdapter(age_adapter);



	agegroup_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
			
			
			agegroup = agegroup_spinner.getSelectedItem().toString();
			if (agegroup.equals("Select Age")) 
			{

				sum_insured_referesh();
		        
			} 
			else 
			{
				// Position minus one indexes ageid_array, which after GetAgeGroup holds the ids
				// from the last list built.
				agegroup_index = (int) agegroup_spinner.getSelectedItemId()-1;
				age_group_id = ageid_array.get(agegroup_index).toString();
				
				new GetSuminsuredGroup().execute();
			}
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
}
	


/**
 * Registered in onCreate for the sum insured spinner. Its first call replaces the activity with
 * the inner listener below, which then handles later picks; that first call does nothing else.
 */
@Override
public void onItemSelected(AdapterView<?> parent, View arg1, int arg2,
		long arg3) {
	
	
	suminsured_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
			
			
			suminsured = suminsured_spinner.getSelectedItem().toString();
			// On a placeholder pick the id falls back to the string "0", and for multi-member
			// cover the rows are rebuilt from placeholder-only sum lists.
			if (suminsured.equals("Select SumInsured")) 
			{
				sum_insured_id = "0";
				
				if(size>1){
				for(int i=0;i<size-1;i++)
		         {
					sum_insured_array = new ArrayList<String>();
					sum_insured_array.add("Select SumInsured");
		         // Appends without clearing, as the family size branch does.
		         sum_main.add(sum_insured_array);
		         
		         }
				
				 row_holders = new Health_DataHolder[size-1];
				 
					for(int i=0;i<size-1;i++){
						row_holders[i] = new Health_DataHolder(Health_main_activity.this,sum_insured_array, age_array);
					}
				
				
					dataAdapter = new Health_DataAdapter(Health_main_activity.this, R.layout.health_age_sum_list_row, row_holders,sum_insured_array,age_array, sum_main, age_main);
		         sum_age_listview.setAdapter(dataAdapter);
		         setListViewHeightBasedOnChildren(sum_age_listview);
				}
		        
			} 
			else 
			{
				
				
				suminsured_index = (int) suminsured_spinner.getSelectedItemId()-1;
				sum_insured_id = suminsuredid_array.get(suminsured_index).toString();
				
				// Only INDIVIDUAL cover fetches per-member sum lists; other policy types stop at
				// the top spinner.
				if((policytype).equalsIgnoreCase("INDIVIDUAL"))
				{
					
					new GetNewSuminsuredGroup().execute();
					
				}
				
			}
			
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
}

@Override
public void onNothingSelected(AdapterView<?> parent) {
	
}


/**
 * Checks the chain top to bottom and shows a toast for the first step still unset, then packs the
 * names and ids into a Bundle for the result screen. INDIVIDUAL cover goes to Health_Result_ind
 * with per-member id arrays; any other policy type goes to Health_Result with the single age and
 * sum insured.
 */
@Override
public void onClick(View view) {

	if (view == calculate_premium) {
	

		// Checks run in chain order and stop at the first spinner still on its placeholder. The
		// company is still null when the screen started without a connection.
		if (company == null || company.equals("Select Company")) {
			Toast.makeText(getApplicationContext(), "Please Select Company", Toast.LENGTH_SHORT).show();
		}
		else if (product.equals("Select Product")) {
			Toast.makeText(getApplicationContext(), "Please Select Product", Toast.LENGTH_SHORT).show();
		}
		else if (policytype.equals("Select Policy Type")) {
			Toast.makeText(getApplicationContext(), "Please Select Policy Type", Toast.LENGTH_SHORT).show();
		}
		
		else if (familysize.equals("Select Family Size")) {
			Toast.makeText(getApplicationContext(), "Please Select Family Size", Toast.LENGTH_SHORT).show();
		}
		else if (agegroup.equals("Select Age")) {
			Toast.makeText(getApplicationContext(), "Please Select Age", Toast.LENGTH_SHORT).show();
		}else{

			
			
			Bundle bundle = new Bundle();
			bundle.putString("company", company);
			bundle.putString("product", product);
			bundle.putString("policytype", policytype);
			bundle.putString("familysize", familysize);
			
			bundle.putString("companyid", company_name_id);
			bundle.putString("productid", product_name_id);
			bundle.putString("policytypeid", policy_type_id);
			bundle.putString("familysizeid", family_size_id);
			
			

		 // The sum insured pick is checked only on this branch.
		 if((policytype).equalsIgnoreCase("INDIVIDUAL"))
			{
				
				if(suminsured.equals("Select SumInsured"))
				{
					Toast.makeText(getApplicationContext(), "Please Select SumInsured", Toast.LENGTH_SHORT).show();
				}
				
				else{
				
				
			         // Checks each member row starting from i = 1, since member 0 uses the top
			         // spinners. spinner_age and spinner_sum are read as positions in age_array
			         // and sum_new_array; a row still on a placeholder stops the launch with a
			         // toast.
			         for(int i=1;i<size;i++)
			         {
			              if(age_array.get(dataAdapter.spinner_age[i-1]).equals("Select Age"))
			              {
			            	  
			                 Toast.makeText(getApplicationContext(), "Please Select Age", Toast.LENGTH_SHORT).show();
			                 return;     
			              }
			              
			              else if(sum_new_array.get(dataAdapter.spinner_sum[i-1]).equals("Select SumInsured"))
			              {
			            	  
			            	  Toast.makeText(getApplicationContext(), "Please Select SumInsured", Toast.LENGTH_SHORT).show();
			                 return;     
			              }
			         }

				
				// Member 0 takes the top spinner ids, and member i takes row i - 1's picks, using
				// spinner_age_val and spinner_sum_val directly as indexes into ageid_array and
				// sumid_new_array. Example: size 3 gives arrays of 3, filled from the top
				// spinners, row 0 and row 1. With size 1 both loops are skipped, and each array
				// holds only the top ids.
				String ind_age_array[]=new String[size];
				String ind_sum_array[]=new String[size];
				
				ind_age_array[0]=age_group_id;
				ind_sum_array[0]=sum_insured_id;
				
				for(int i=1;i<size;i++)
		         {
					
					ind_age_array[i]=ageid_array.get(dataAdapter.spinner_age_val[i-1]).toString();
					ind_sum_array[i]=sumid_new_array.get(dataAdapter.spinner_sum_val[i-1]).toString();
		         }
				 
				// size is sent alongside the two arrays, which each hold size entries.
				bundle.putInt("size", size);
				bundle.putStringArray("ind_agegroupid", ind_age_array);
				bundle.putStringArray("ind_suminsuredid", ind_sum_array);
				
				
				Intent disply_result = new Intent(this,Health_Result_ind.class);
				disply_result.putExtras(bundle);
				startActivity(disply_result);
			}
				
			}
			else{
				
				// Floater and other single-entry cover send only the top spinner names and ids.
				bundle.putString("agegroup", agegroup);
				bundle.putString("suminsured", suminsured);
				
				bundle.putString("agegroupid", age_group_id);
				bundle.putString("suminsuredid", sum_insured_id);
				
				Intent disply_result = new Intent(this,Health_Result.class);
				disply_result.putExtras(bundle);
				startActivity(disply_result);
				
			}
			
		}

		
		
	}
	
}

/**
 * Returns to Mainmenu with CLEAR_TOP, which drops the activities stacked above it, and closes this
 * screen; any exception is shown in a long toast.
 */
public void btn_home_click(View v) {
	try {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

	catch (Exception ex) {
		Toast.makeText(this, "Error : " + ex.getMessage().toString(),Toast.LENGTH_LONG).show();
	}

	

}


/**
 * Back starts Calculator and finishes this screen, in place of the default back stack pop.
 */
@Override
public void onBackPressed() {
	Intent i = new Intent(this, Calculator.class);
	startActivity(i);
	finish();
}


public void btn_back_click(View v) {
	
	onBackPressed();
	

}



/**
 * Fetches products for company_name_id. onPreExecute shows a blocking dialog, doInBackground posts
 * the company id as JSON and rebuilds product_array and productid_array, and onPostExecute
 * dismisses the dialog on the UI thread and binds the spinner. The other Get tasks follow the same
 * three-step shape.
 */
public class GetProduct extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 // The endpoint comes from a string resource.
		 url = getString(R.string.GetProduct);

		JSONObject json = new JSONObject();
		try {

			json.put("CompanyId", company_name_id);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The JSON body is the third argument; a null reply leaves the previous lists as they
		// were.
		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
			
					
				// The new lists are assigned before the loop, so a parse error partway through
				// leaves them holding the rows read so far; an error in new JSONArray leaves the
				// old lists in place.
				productid_array = new ArrayList<Integer>();
				product_array = new ArrayList<String>();
				product_array.add("Select Product");
				

				for (int j = 0; j < data_main.length(); j++) {

					JSONObject data_product = data_main.getJSONObject(j);

					productid_array.add(Integer.parseInt(data_product.getString("ProductId")));
					
					product_array.add(data_product.getString("ProductName"));
					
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
	    protected void onPostExecute(Void  result) {
	        // The next spinner is bound only if pDialog is still showing; since pDialog is shared,
	        // it may by then hold a later task's dialog.
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            LoadProducttodisplay();
	        }
	       
	    }

}

/**
 * Fetches all companies with no request body; it is started only from onCreate, and only when a
 * network is up.
 */
public class GetCompany extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.GetHealthCompany);

		// Uses makeServiceCall; it is the only task here that sends no JSON body.
		String jsonStr = sh.makeServiceCall(url, 2);

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
			
					
				companyid_array = new ArrayList<Integer>();
				company_array = new ArrayList<String>();
				company_array.add("Select Company");
				

				for (int j = 0; j < data_main.length(); j++) {

					JSONObject data_company = data_main.getJSONObject(j);

					companyid_array.add(Integer.parseInt(data_company.getString("CompanyId")));
					
					company_array.add(data_company.getString("CompanyName"));
					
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
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            LoadCompanytodisplay();
	        }
	    }

}

/**
 * Fetches the policy types for the chosen company and product.
 */
public class GetPolicyType extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.GetPolicyType);

		JSONObject json = new JSONObject();
		try {

			json.put("CompanyId", company_name_id);
			json.put("ProductId", product_name_id);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());
		Log.e("Policy Type Array","....."+jsonStr);

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
			
					
				policytypeid_array = new ArrayList<Integer>();
				policy_type_array = new ArrayList<String>();
				policy_type_array.add("Select Policy Type");
				

				for (int j = 0; j < data_main.length(); j++) {

					JSONObject data_policy = data_main.getJSONObject(j);

					policytypeid_array.add(Integer.parseInt(data_policy.getString("PolicyId")));
					
					policy_type_array.add(data_policy.getString("PolicyName"));
					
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
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            LoadPolicyTypetodisplay();
	        }
	    }

}

/**
 * Fetches family sizes. Besides ids and names, it records each row's Persons count in size_array,
 * which LoadFamilySizetodisplay reads to size the member list.
 */
public class GetFamilySize extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.GetFamilySize);

		JSONObject json = new JSONObject();
		try {

			json.put("CompanyId", company_name_id);
			json.put("ProductId", product_name_id);
			json.put("PolicyTypeId", policy_type_id);
			
			Log.e("....GetFamilySize...", "CompanyId....."+company_name_id+"......ProductId....."+product_name_id+"......PolicyTypeId....."+policy_type_id+"......");
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());
		Log.e("....GetFamilySize...", "Responce...."+jsonStr);

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
			
					
				familysizeid_array = new ArrayList<Integer>();
				size_array = new ArrayList<Integer>();
				family_size_array = new ArrayList<String>();
				family_size_array.add("Select Family Size");
				

				for (int j = 0; j < data_main.length(); j++) {

					JSONObject data_family_size = data_main.getJSONObject(j);

					familysizeid_array.add(Integer.parseInt(data_family_size.getString("FamilySizeId")));
					// Persons is parsed as an int; size_array stays aligned with
					// familysizeid_array.
					size_array.add(Integer.parseInt(data_family_size.getString("Persons")));
					family_size_array.add(data_family_size.getString("FamilySize"));
					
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
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            LoadFamilySizetodisplay();
	        }
	    }

}

/**
 * Fetches age groups for the current four ids, and fills either one list or one list per extra
 * member.
 */
public class GetAgeGroup extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.GetAge);

		JSONObject json = new JSONObject();

		
		try {

			
			json.put("CompanyId", company_name_id);
			json.put("ProductId", product_name_id);
			json.put("PolicyTypeId", policy_type_id);
			json.put("FamilySizeId", family_size_id);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());

		if (jsonStr != null) {
			try {
				
				Log.e("jsonStr_age>>>",jsonStr);
				
				JSONArray data_main = new JSONArray(jsonStr);
				
				// An INDIVIDUAL policy with size above 1 gets one list per extra member. Any
				// other cover (one person, or a floater) gets one list, for the top spinner.
				if(size>1 && (policytype).equalsIgnoreCase("INDIVIDUAL")){
					
					 if ((policytype).equalsIgnoreCase("INDIVIDUAL"))
				        {
						// Cleared first, so age_main ends with exactly size - 1 lists, each built
						// with its own fresh age_array. ageid_array is also rebuilt on each pass,
						// so after the loop it and age_array hold the last pass's data. Example:
						// size 3 gives age_main two lists built from the same reply.
						age_main.clear();
						for(int i=0;i<size-1;i++)
				         {
					
							 ageid_array = new ArrayList<Integer>();
								age_array = new ArrayList<String>();
								age_array.add("Select Age");
								
								
							  for (int j = 0; j < data_main.length(); j++) {

									JSONObject data_age = data_main.getJSONObject(j);

									
									ageid_array.add(Integer.parseInt(data_age.getString("AgeId")));
									
									age_array.add(data_age.getString("AgeName"));
									
								}
				              age_main.add(age_array);

				         }
				        }
				}else
				{	
					// Single-list path: age_main is left as it was.
					ageid_array = new ArrayList<Integer>();
					age_array = new ArrayList<String>();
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
		}

		return null;
	}
	 @Override
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            Loadagedisplay();
	        }
	    }

}

/**
 * Fetches sum insured options for the top spinner. onPostExecute binds them directly rather than
 * through a Load method, so the spinner keeps whichever listener it already had.
 */
public class GetSuminsuredGroup extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.GetSumInsured);

		JSONObject json = new JSONObject();
		try {

			json.put("CompanyId", company_name_id);
			json.put("ProductId", product_name_id);
			json.put("PolicyTypeId", policy_type_id);
			json.put("FamilySizeId", family_size_id);
			
			Log.d("jsonParams--getsum",""+json);
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
				
				suminsuredid_array = new ArrayList<Integer>();
				sum_insured_array = new ArrayList<String>();
				sum_insured_array.add("Select SumInsured");
				

				for (int j = 0; j < data_main.length(); j++) {

					JSONObject data_sum_insured = data_main.getJSONObject(j);

					suminsuredid_array.add(Integer.parseInt(data_sum_insured.getString("SumInsuredId")));
					
					sum_insured_array.add(data_sum_insured.getString("SumInsuredName"));
					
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
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // Dismiss the progress dialog
	        if (pDialog.isShowing()) {
	            pDialog.dismiss();
	       
	            sum_insured_adapter=new ArrayAdapter<String>(Health_main_activity.this, R.layout.calculator_spinner,sum_insured_array);
			    suminsured_spinner.setAdapter(sum_insured_adapter);	
	        }
	      
	    }

}


/**
 * Started only for INDIVIDUAL cover after a real sum insured pick; it also sends the chosen sum
 * insured id and builds one fetched list per extra member.
 */
public class GetNewSuminsuredGroup extends AsyncTask<Void, Void, Void> {
	 @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	 
	        // Showing progress dialog
	        pDialog = new ProgressDialog(Health_main_activity.this);
	        pDialog.setMessage("Please wait...");
	        pDialog.setCancelable(false);
	        pDialog.show();
	 
	    }
	    @Override
		protected Void doInBackground(Void... arg0) {
		// Creating service handler class instance
		JsonServiceHandler sh = new JsonServiceHandler();

		 url = getString(R.string.SumInsuredIndividual);

		JSONObject json = new JSONObject();
		try {

			
			json.put("CompanyId", company_name_id);
			json.put("ProductId", product_name_id);
			json.put("PolicyTypeId", policy_type_id);
			json.put("FamilySizeId", family_size_id);
			json.put("SumInsuredId", sum_insured_id);
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonStr = sh.Call_GetDetails(url, 2, json.toString());

		if (jsonStr != null) {
			try {
				// Getting JSON Array node
				JSONArray data_main = new JSONArray(jsonStr);
				
				// Cleared so sum_main ends with exactly size - 1 lists, dropping any placeholder
				// lists appended earlier. sum_new_array and sumid_new_array end as the last pass's
				// lists, which onClick later reads for every row.
				sum_main.clear();
				   
				
				for(int i=0;i<size-1;i++)
		         {
					sumid_new_array = new ArrayList<Integer>();
					sum_new_array = new ArrayList<String>();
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
		}

		return null;
	}
	 @Override
	    protected void onPostExecute(Void  result) {
	        super.onPostExecute(result);
	 
	        // One holder per sum_main entry, each paired with age_main.get(i), so age_main needs
	        // at least as many lists as sum_main. After GetAgeGroup with size 3, both hold two.
	        row_holders= new Health_DataHolder[sum_main.size()];
		       
		       
		       // Dismiss the progress dialog
		        if (pDialog.isShowing()) {
		            pDialog.dismiss();
		        
		        
		        
		        for(int i=0;i<sum_main.size();i++){
					row_holders[i] = new Health_DataHolder(Health_main_activity.this,sum_main.get(i), age_main.get(i));
				}
				
	
			     // Besides the per-member lists, the adapter gets the last sum_new_array and
			     // age_array, the same lists onClick uses to resolve the row picks.
			     dataAdapter = new Health_DataAdapter(Health_main_activity.this, R.layout.health_age_sum_list_row, row_holders,sum_new_array,age_array, sum_main, age_main);
		         sum_age_listview.setAdapter(dataAdapter);
		         setListViewHeightBasedOnChildren(sum_age_listview);
		        }
	       
	    }

}
}
