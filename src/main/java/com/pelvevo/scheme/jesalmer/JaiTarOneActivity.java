/*
 * Displays a scheme result that another screen has already fetched: the raw comma-separated reply
 * arrives as the RESPONSE_STR extra, and onCreate splits it to fill the date, target, booked and
 * balance fields and three per-day rate fields. The target and booked fields are kept for the
 * graph and map screens, which the two tap areas open with those values, and the map screen also
 * receives the scheme id.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;

public class JaiTarOneActivity extends Activity implements OnClickListener{
	
	Context Appcontext;
	ImageView btnBack;
	TextView tarText,txtMap,txtGraph,txtAson,txtTarget,txtTargetVal,txtBooked,txtBookedVal,txtBalance,txtBalanceVal,
	txtStart,txtStartVal,txtCurrent,txtCurrentVal,txtRequired,txtRequiredVal;
	RelativeLayout clickGraph,clickMap;
	ProgressDialog progressBar;
	String  booked_val,response_new,target_val,scheme_id;
	Bundle extras;
	String[] response_str;
	Typeface font;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jai_tar_one);
		
		Appcontext=this;
		
		extras = getIntent().getExtras();
		// JaisalmerActivity passes this extra only after checking that the reply splits into at
		// least seven fields, which the indexing below up to response_str[6] relies on.
		response_new = extras.getString("RESPONSE_STR");
		scheme_id = extras.getString("SCHEME_ID");
		
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");	
		
		//BACK BUTTON
		btnBack=(ImageView)findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		
		//TARGET
		tarText=(TextView)findViewById(R.id.tarText);
		tarText.setTypeface(font);
		
		txtMap=(TextView)findViewById(R.id.txtmap);
		txtMap.setTypeface(font);
		
		txtGraph=(TextView)findViewById(R.id.txtgraph);
		txtGraph.setTypeface(font);
		
		txtTarget=(TextView)findViewById(R.id.txt_target);
		txtTarget.setTypeface(font);
		
		txtTargetVal=(TextView)findViewById(R.id.txt_target_val);
		txtTargetVal.setTypeface(font);
		
		txtBooked=(TextView)findViewById(R.id.txt_booked);
		txtBooked.setTypeface(font);
		
		txtBookedVal=(TextView)findViewById(R.id.txt_booked_val);
		txtBookedVal.setTypeface(font);
		
		txtBalance=(TextView)findViewById(R.id.txt_balance);
		txtBalance.setTypeface(font);
		
		txtBalanceVal=(TextView)findViewById(R.id.txt_balance_val);
		txtBalanceVal.setTypeface(font);
		
		txtStart=(TextView)findViewById(R.id.txt_start);
		txtStart.setTypeface(font);
		
		txtStartVal=(TextView)findViewById(R.id.txt_start_val);
		txtStartVal.setTypeface(font);
		
		txtCurrent=(TextView)findViewById(R.id.txt_current);
		txtCurrent.setTypeface(font);

		txtCurrentVal=(TextView)findViewById(R.id.txt_current_val);
		txtCurrentVal.setTypeface(font);

		txtRequired=(TextView)findViewById(R.id.txt_required);
		txtRequired.setTypeface(font);
		
		txtRequiredVal=(TextView)findViewById(R.id.txt_required_val);
		txtRequiredVal.setTypeface(font);
		
		txtAson=(TextView)findViewById(R.id.ason);
		
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");
							
		txtAson.setTypeface(font);
		
		clickGraph=(RelativeLayout)findViewById(R.id.clickGraph);
		clickGraph.setOnClickListener(this);
		
		clickMap=(RelativeLayout)findViewById(R.id.clickMap);
		clickMap.setOnClickListener(this);
		
	 	// String.split drops trailing empty strings, so "d,500,200,300,10,8," yields six entries,
	 	// not seven, even though it has six commas.
	 	response_str=response_new.split(",");
			
		txtAson.setText("As On "+response_str[0]);
		
		txtTargetVal.setText(response_str[1]);
		txtBookedVal.setText(response_str[2]);
		txtBalanceVal.setText(response_str[3]);
		
		// Fields 4 to 6 get a "/Day" suffix, e.g. "10" becomes "10/Day"; GoaActivity shows the
		// same fields without it.
		txtStartVal.setText(response_str[4]+"/Day");
		txtCurrentVal.setText(response_str[5]+"/Day");
		txtRequiredVal.setText(response_str[6]+"/Day");
		
		// Kept as the raw strings, so the graph and map screens receive e.g. "500" and "200"
		// rather than parsed numbers.
		target_val=response_str[1];
		booked_val=response_str[2];
		
			
	}
	
	 	 
	 /******************************************************/
	 /********************** LISTENER *********************/	 
		@Override
		public void onClick(View v) {
			
			// Each branch compares the tapped view's identity with a field assigned in onCreate,
			// so a view matches at most one branch.
			if(v==btnBack)
			{
				onBackPressed();				
			}	
			
			if (v == clickGraph) {
				Intent scheme_intent = new Intent(Appcontext,
						View_Graph_Activity.class);
				scheme_intent.putExtra("TARGET_VAL", target_val);
				scheme_intent.putExtra("BOOKED_VAL", booked_val);
				startActivity(scheme_intent);
			}

			if (v == clickMap) {
				Intent scheme_intent = new Intent(Appcontext,
						View_Map_Activity.class);
				scheme_intent.putExtra("TARGET_VAL", target_val);
				scheme_intent.putExtra("BOOKED_VAL", booked_val);
				// Only the map screen gets the scheme id; the graph screen receives just the two
				// values.
				scheme_intent.putExtra("SCHEME_ID", scheme_id);
				startActivity(scheme_intent);
			}
			
		}
			
		public void onBackPressed() {
			super.onBackPressed();
		}
	 
}
