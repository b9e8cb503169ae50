/*
 * Shows one agent's progress on one scheme. The agent code and scheme id come from the launching
 * intent's extras, and a background task fetches a comma-separated summary for them. That summary
 * fills the target, booked, balance, start, current and required labels. The target and booked
 * strings kept from the response are later passed to the graph and map screens, and they stay null
 * until a fetch succeeds. A one-time overlay is tracked by a boolean in the activity's private
 * preferences, and a tap on the booked panel swaps this screen for the customer list of the same
 * agent and scheme.
 */
package com.pelvevo.scheme.jesalmer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class KeralaActivity extends Activity implements View.OnClickListener {

	TextView txtTargetVal, txtBookedVal, txtBalanceVal, txtBooked, txtBalance,
			txtTarget, txt_start_val, txt_current_val, txt_required_val, txtMap, txtGraph;
	RelativeLayout clickMap, clickGraph, rl_book_agent;
	String[] response_str;
	String target_val, booked_val;
	TextView tarText, txtAson;
	Typeface font;
	ImageView btnBack;
	Context context;
	Bundle extras;
	String agent_code, scheme_id;
	View booked_first;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jai_tar_three);
		context = this;

		extras = getIntent().getExtras();
		// Both extras are read without a fallback, so the launching intent is expected to carry
		// AGENT_CODE and SCHEME_ID.
		agent_code = extras.getString("AGENT_CODE");
		scheme_id = extras.getString("SCHEME_ID");
		
		booked_first = (RelativeLayout) findViewById(R.id.rl_book_agent_first);
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		tarText = (TextView) findViewById(R.id.tarText);
		tarText.setTypeface(font);
		txtMap = (TextView) findViewById(R.id.txtmap);
		txtMap.setTypeface(font);
		txtGraph = (TextView) findViewById(R.id.txtgraph);
		txtGraph.setTypeface(font);
		txtTarget = (TextView) findViewById(R.id.txt_target);
		txtTarget.setTypeface(font);
		txtTargetVal = (TextView) findViewById(R.id.txt_target_val);
		txtTargetVal.setTypeface(font);
		txtBooked = (TextView) findViewById(R.id.txt_booked);
		txtBooked.setTypeface(font);
		txtBookedVal = (TextView) findViewById(R.id.txt_booked_val);
		txtBookedVal.setTypeface(font);
		txtBalance = (TextView) findViewById(R.id.txt_balance);
		txtBalance.setTypeface(font);
		txtBalanceVal = (TextView) findViewById(R.id.txt_balance_val);
		txtBalanceVal.setTypeface(font);
		txt_start_val = (TextView) findViewById(R.id.txt_start_val);
		txt_start_val.setTypeface(font);
		txt_current_val = (TextView) findViewById(R.id.txt_current_val);
		txt_current_val.setTypeface(font);
		txt_required_val = (TextView) findViewById(R.id.txt_required_val);
		txt_required_val.setTypeface(font);

		txtAson = (TextView) findViewById(R.id.ason);
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");
		txtAson.setTypeface(font);
		clickGraph = (RelativeLayout) findViewById(R.id.clickGraph);
		clickGraph.setOnClickListener(this);
		clickMap = (RelativeLayout) findViewById(R.id.clickMap);
		clickMap.setOnClickListener(this);

		// Appcontext must be assigned before FetchData is constructed, because FetchData's field
		// initializer builds its ProgressDialog from it.
		Appcontext = this;

		// The agent code and scheme id are appended to the query exactly as received, with no
		// encoding.
		URL_SCHEME = "http://office-backend.example/irenewand/systemschemeresponse.aspx?agentid="
				+ agent_code + "&schemeid=" + scheme_id;
		new FetchData().execute(URL_SCHEME);
		
		
		
		rl_book_agent = (RelativeLayout) findViewById(R.id.rl_book_agent);
		rl_book_agent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent custlist = new Intent(getApplicationContext(),
						CusomerViewSchemeKerala.class);
				custlist.putExtra("AGENT_CODE", agent_code);
				custlist.putExtra("SCHEME_ID", scheme_id);
				startActivity(custlist);
				// Finishing removes this screen from the stack, so Back from the customer list
				// does not land here again.
				finish();

			}
		});
		
		// isFirstTime returns the stored flag's previous value, so on every visit after the first
		// this hides the overlay; on the first visit the call itself has already made the overlay
		// visible.
		if (isFirstTime()) {
            booked_first.setVisibility(View.INVISIBLE);
        }

	}
	
	/**
	 * Reads the "booked_histyory" flag. When it is absent, the method stores true, shows the
	 * overlay and attaches a touch listener that hides it. It returns false on the very first run
	 * and true afterwards.
	 */
	private boolean isFirstTime() {
		    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		    boolean ranBefore = preferences.getBoolean("booked_histyory", false);
		    if (!ranBefore) {
		        // first time
		        SharedPreferences.Editor editor = preferences.edit();
		        editor.putBoolean("booked_histyory", true);
		        // commit writes synchronously, so the flag is already saved by the time the
		        // overlay is shown.
		        editor.commit();
		        booked_first.setVisibility(View.VISIBLE);
		        booked_first.setOnTouchListener(new View.OnTouchListener() {

		            @SuppressLint("ClickableViewAccessibility")
					@Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	booked_first.setVisibility(View.INVISIBLE);
		                // Returning false leaves the touch unconsumed, so the view's normal touch
		                // handling still runs after the overlay is hidden.
		                return false;
		            }
		        });
		    }
		    return ranBefore;
		}

	/**
	 * Runs one GET on the first URL passed to execute. The body goes into Content and any
	 * exception message into Error, and onPostExecute then applies the result on the UI thread.
	 */
	@SuppressWarnings("unused")
	private class FetchData extends AsyncTask<String, Void, Void> {
		// Variable Delaration
		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;
		private ProgressDialog Dialog = new ProgressDialog(Appcontext);

		protected void onPreExecute() {
			Dialog.setMessage("Please wait for few seconds...");
			Dialog.show();
		}

		// Call after onPreExecute method
		protected Void doInBackground(String... urls) {
		
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				// Make the Http GET Request and receive response
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				Content = Client.execute(httpget, responseHandler);

			} catch (Exception e) {
				Error = e.getMessage();
				Dialog.dismiss();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			Dialog.dismiss();
			// The body must split into at least seven comma fields, indices 0 to 6. For example,
			// "d,100,40,60,a,b,c" shows "As On d", target 100, booked 40 and balance 60, then a, b
			// and c in the last three labels.
			if (Error != null || Content.split(",").length < 7) {

				Log.d("Output : ", "" + Error);
				Toast.makeText(Appcontext, "No Data Found", Toast.LENGTH_SHORT)
						.show();

			} else {
				response_str = Content.split(",");
				txtAson.setText("As On " + response_str[0]);
				// These two strings are kept in fields because onClick forwards them to the graph
				// and map screens.
				target_val = response_str[1];
				booked_val = response_str[2];
				txtTargetVal.setText(response_str[1]);
				txtBookedVal.setText(response_str[2]);
				txtBalanceVal.setText(response_str[3]);

				txt_start_val.setText(response_str[4]);
				txt_current_val.setText(response_str[5]);
				txt_required_val.setText(response_str[6]);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The three checks are independent ifs on the clicked view, and only one of them can match
		// a given view.
		if (v == btnBack)
			onBackPressed();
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
			scheme_intent.putExtra("SCHEME_ID", scheme_id);
			startActivity(scheme_intent);

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * URL_SCHEME and Appcontext are assigned in onCreate before the fetch starts.
	 */
	String URL_SCHEME;
	Context Appcontext;
	String response_new;
	ProgressDialog progressBar;

}
