/*
 * Shows a reduced scheme summary from a reply passed in as the RESPONSE_STR extra: onCreate splits
 * it on commas and fills only the date, target, booked and balance fields, so the reply needs at
 * least four fields. Nothing is fetched here, and the back image returns to the previous screen.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevo.R;

public class JaiTarTwoActivity extends Activity implements OnClickListener{
	
	Context context;
	ImageView btnBack;
	TextView tarText,txtMap,txtGraph,txtAson,txtTarget,txtTargetVal,txtBooked,txtBookedVal,txtBalance,txtBalanceVal;
	RelativeLayout clickGraph,clickMap;
	ProgressDialog progressBar;
	String response_new;
	Bundle extras;
	String[] response_str;
	Typeface font;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jai_tar_two);
		context=this;
		
		extras = getIntent().getExtras();
		// A missing extras bundle or key makes this line or the split below throw at once, so the
		// caller must always supply RESPONSE_STR.
		response_new = extras.getString("RESPONSE_STR");
		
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
		
		txtAson=(TextView)findViewById(R.id.ason);
		
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");
							
		txtAson.setTypeface(font);
		
		clickGraph=(RelativeLayout)findViewById(R.id.clickGraph);
		clickGraph.setOnClickListener(this);
		
		clickMap=(RelativeLayout)findViewById(R.id.clickMap);
		clickMap.setOnClickListener(this);
		
	 	// With four fields such as "d,500,200,300", indexes 0 to 3 are used and further fields are
	 	// ignored; fewer than four throws ArrayIndexOutOfBoundsException.
	 	response_str=response_new.split(",");
			
		txtAson.setText("As On "+response_str[0]);
		
		txtTargetVal.setText(response_str[1]);
		txtBookedVal.setText(response_str[2]);
		txtBalanceVal.setText(response_str[3]);
		
				
	}
	
	 	 
	 /******************************************************/
	 /********************** LISTENER *********************/	 
		@Override
		public void onClick(View v) {
			
			// A tap on the back image goes through onBackPressed, which here only defers to the
			// default behaviour.
			if(v==btnBack)
			{
				onBackPressed();				
			}	
			
		}
				
		public void onBackPressed() {
			super.onBackPressed();
		}
	 
}
