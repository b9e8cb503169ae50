/*
 * Collects an agent selection, a financial year and a month, then opens ShowReportGraph with them
 * as Intent extras. onCreate fills the user spinner from Users_Details and the year spinner with
 * the current and two earlier financial years. Choosing a year loads the month spinner in
 * April-to-March order. The report button checks network connectivity, then the user and year
 * choices, before show_data_click starts the graph screen.
 */
package com.pelvevo.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.ShowReportGraph;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Report_graph extends Activity{
	
	 MultiSelectionSpinner spinner_user;
	 Spinner spinner_year,spinner_month;
	 Button report_btn;
	 Bundle extras;
	 TextView header_title; 
	 /**
	  * Month choices in financial-year order, April first, split on commas to fill the month
	  * spinner.
	  */
	 String selectmonth="Select Month,April,May,June,July,August,September,October,November,December,January,February,March";
	 private GraphicalView mChartView; 
	 private static String[] NAME_LIST = null;
	 private static double[] PER_VALUES = null;
	 private static double[] PREMIUM= null;
	
	 String UserType="Agent";
	 DatabaseHelper dbhelp;
	 SeriesSelection seriesSelection;
	 String ReportType,year_selection,month_selection;
	 List<String> user_list;
	 String user_selection;
	 TextView title_graph;
	 ProgressDialog progressBar;
	 ProgressBar progressBar1;
	 String[] months=new String[13]; 
	 String url_check;
	 String[] len;
	 
	 Cursor cur_user=null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_graph);
        extras=getIntent().getExtras();
        // The "type" extra is required; it sets the header and is forwarded to ShowReportGraph as
        // rep_type.
        ReportType=extras.getString("type");
        dbhelp=new DatabaseHelper(this);
        
        spinner_year=(Spinner) findViewById(R.id.spinner_year);
        spinner_month=(Spinner) findViewById(R.id.spinner_month);
        
        user_list=new ArrayList<String>();
        // Column 1 is USER_CODE. Only users with a non-empty code and password and a USER_TYPE of
        // Agent are listed.
        cur_user=dbhelp.ShowSqlData(this, "Select id,USER_CODE,PASSWORD  from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE='"+UserType+"'");
		  
		  if (cur_user.moveToFirst()){
			   do {					
					user_list.add(cur_user.getString(1));
			} while (cur_user.moveToNext());
		  }
		  spinner_user = (MultiSelectionSpinner) findViewById(R.id.spinner_user);
		  spinner_user.setItems(user_list,getString(R.string.report_string));
		  
		  Calendar cal=Calendar.getInstance();
		  int start_year = cal.get(Calendar.YEAR);
		  int end_year=start_year+1;
		  ArrayList<String> spinner_val=new ArrayList<String>();
		  
		  spinner_val.add("Select Year");
		  // Three financial-year labels follow the "Select Year" prompt, newest first: with
		  // current year Y they read "Y-(Y+1)", "(Y-1)-Y" and "(Y-2)-(Y-1)".
		  for(int i=0;i<3;i++) {
			  spinner_val.add(start_year+"-"+end_year);
			  end_year=end_year-1;
			  start_year=start_year-1;
			  
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item_popup,spinner_val);
	    adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
	    spinner_year.setAdapter(adapter);
	    
	    spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				String selitem = (String) spinner_year.getSelectedItem();
				
				Calendar cal=Calendar.getInstance();
				 int start_year = cal.get(Calendar.YEAR);
				 int end_year=start_year+1;
				 final String newest_year=start_year+"-"+end_year;
				 
				// The month list is reloaded on every year choice, which also puts the month
				// spinner back on "Select Month". Android also fires this once when the spinner is
				// first laid out, so the months appear before any pick.
				months=selectmonth.split(",");		
			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Report_graph.this,R.layout.simple_spinner_item_popup, months);	
			    adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		        spinner_month.setAdapter(adapter);
						
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				months=selectmonth.split(",");
				
			}
      });

	    report_btn=(Button) findViewById(R.id.report_btn);
	    report_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {					
				 			
				// Connectivity is checked first; with no connected network nothing else is
				// validated and only a toast appears.
				if(isNetworkAvailable())  
				{
					
					user_selection=spinner_user.getItem();
					if(user_selection.equalsIgnoreCase("Select User")){
						Toast.makeText(getApplicationContext(), "Please Select User", Toast.LENGTH_SHORT).show();
					}
					else{
						year_selection=spinner_year.getSelectedItem().toString();
						// Only the user and the year need a real choice. The month is passed as
						// selected, including the prompt entry.
						if(year_selection.equalsIgnoreCase("Select Year")){
							Toast.makeText(getApplicationContext(), "Please Select Year", Toast.LENGTH_SHORT).show();
						}
						else{
						
							month_selection=spinner_month.getSelectedItem().toString();
							// Spaces become %20 before the month goes into the extras; of the
							// listed entries only "Select Month" contains a space.
							month_selection=month_selection.replace(" ", "%20");
							
							progressBar = new ProgressDialog(v.getContext());
							progressBar.setMessage("Generating Report in progress ...");
							show_data_click();															
						}
					}	
			   }
			else{
			     Toast.makeText(getApplicationContext(), "Internet not available",Toast.LENGTH_LONG).show();
			   }
			}
		});
	    
	    header_title=(TextView) findViewById(R.id.header_title);
		  
		  if(ReportType.equals("Company Wise")){
			  header_title.setText("Company Wise");
		  }
		  if(ReportType.equals("Product Wise")){	
			  header_title.setText("Product Wise");
		  }
	    dbhelp.close();
	}
	
	
	/**
	 * True only when there is an active network that reports itself connected; no active network
	 * counts as unavailable.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	
	    
	 @SuppressLint("SetJavaScriptEnabled")
	public void show_data_click() {
	    	
          // ShowReportGraph receives the raw comma-joined user string, a year label such as
          // "(Y-1)-Y", the encoded month and the report type under these extra keys.
          Intent rep_int=new Intent(getApplicationContext(),ShowReportGraph.class);
          rep_int.putExtra("username",user_selection);
          rep_int.putExtra("financialyear",year_selection);
          rep_int.putExtra("financialmonth",month_selection);
          rep_int.putExtra("rep_type",ReportType);
          startActivity(rep_int);	
	    	
	}

	public void showdata() {
		CategorySeries mSeries = new CategorySeries("");
		DefaultRenderer mRenderer = new DefaultRenderer();
		
		mRenderer.setChartTitleTextSize(20);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setShowLegend(false);
		mRenderer.setStartAngle(45);
		mRenderer.setDisplayValues(true);
		mRenderer.setPanEnabled(true);
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setZoomEnabled(true);
		for (int i = 0; i < PREMIUM.length; i++) {
			Random rnd = new Random();
			int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),rnd.nextInt(256));

			mSeries.add("(" + PER_VALUES[i] + "%) " + NAME_LIST[i], PREMIUM[i]);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(color);
			mRenderer.addSeriesRenderer(renderer);
		}

		mChartView = ChartFactory.getPieChartView(Report_graph.this, mSeries, mRenderer);
		mChartView.repaint();
		
		Dialog builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.report_graph_dialog,(ViewGroup) findViewById(R.id.chart));
		
		title_graph=(TextView) layout.findViewById(R.id.title_graph);
		title_graph.setText(ReportType);
		
		((ViewGroup) layout).addView(mChartView); 
		builder.setContentView(layout);
		builder.show();	
		dbhelp.close();
	}

	@Override
	public void onBackPressed() {
			 // As in Report_Table, Back always opens Report_main and finishes this screen.
			 Intent i=new Intent(Report_graph.this,Report_main.class);
		     startActivity(i);
		     finish();
	}

	public void btn_back_click(View v) {
			 onBackPressed();
	}

}
