/*
 * Shows a scheme's target summary for one agent: onCreate builds a query URL from the agent code
 * and scheme id in the launching intent and starts FetchData, whose onPostExecute splits the
 * comma-separated reply into seven fields and writes them into the text views. The target and
 * booked fields are also kept in target_val and booked_val for the graph and map taps, and both
 * stay null until a fetch succeeds. Tapping the booked row opens the customer list, and a one-time
 * overlay over that row is driven by a flag in this activity's preferences.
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
import android.view.View.OnClickListener;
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

public class GoaActivity extends Activity implements OnClickListener {

	Context Appcontext;
	ImageView btnBack;
	TextView tarText, txtMap, txtGraph, txtAson, txtTarget, txtTargetVal,
			txtBooked, txtBookedVal, txtBalance, txtBalanceVal, txt_start_val,
			txt_current_val, txt_required_val;
	RelativeLayout clickGraph, clickMap, rl_book_agent;
	ProgressDialog progressBar;
	String URL_SCHEME, agent_code, scheme_id, response_new, target_val,
			booked_val;
	Bundle extras;
	String[] response_str;
	Context context;
	Typeface font;
	View booked_first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jai_tar_six);

		context = this;

		extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the launcher must supply both
		// keys; a missing key yields null, which string concatenation turns into the text "null"
		// in the URL below.
		agent_code = extras.getString("AGENT_CODE");
		scheme_id = extras.getString("SCHEME_ID");

		booked_first = (RelativeLayout) findViewById(R.id.rl_book_agent_first);

		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");

		// BACK BUTTON
		btnBack = (ImageView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		// TARGET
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

		Appcontext = this;

		URL_SCHEME = "http://appserver.example/irenewand/systemschemeresponse.aspx?agentid="
				+ agent_code + "&schemeid=" + scheme_id;
		Log.e(">>>>>>", URL_SCHEME);
		// The fetch runs asynchronously, so the listeners below are wired before any reply arrives
		// and the text fields keep their layout contents until onPostExecute fills them.
		new FetchData().execute(URL_SCHEME);

		rl_book_agent = (RelativeLayout) findViewById(R.id.rl_book_agent);
		rl_book_agent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty text means no successful fetch has filled the field yet and still opens
				// the list; otherwise the text is parsed with Integer.parseInt, so it must be a
				// whole number, e.g. "200" opens the list while "0" shows the toast.
				String bookedamt = txtBookedVal.getText().toString();
				if (bookedamt.length() == 0 || (Integer.parseInt(bookedamt)) != 0) {

					Intent custlist = new Intent(getApplicationContext(),
							CusomerViewSchemeGoa.class);
					custlist.putExtra("AGENT_CODE", agent_code);
					custlist.putExtra("SCHEME_ID", scheme_id);
					startActivity(custlist);
					// Finishing removes this screen from the back stack, so back from the customer
					// list does not return here.
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"No Business found", Toast.LENGTH_LONG).show();
				}

			}
		});

		// isFirstTime returns true when the flag was already stored, so the overlay is hidden on
		// every launch after the first; on the first launch the call itself has just made it
		// visible.
		if (isFirstTime()) {
			booked_first.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Returns whether the flag was stored before this call and sets it as a side effect, so only
	 * the first call for this activity's private preferences file yields false and shows the
	 * overlay.
	 */
	private boolean isFirstTime() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		boolean ranBefore = preferences.getBoolean("booked_histyory", false);
		if (!ranBefore) {
			// first time
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("booked_histyory", true);
			editor.commit();

			booked_first.setVisibility(View.VISIBLE);

			booked_first
					.setOnTouchListener(new RelativeLayout.OnTouchListener() {
						@SuppressLint("ClickableViewAccessibility")
						public boolean onTouch(View v, MotionEvent event) {

							booked_first.setVisibility(View.INVISIBLE);

							// Returning false leaves the touch unconsumed, so the overlay hides on
							// its first touch and the event still goes on to the view's normal
							// handling.
							return false;
						}

					});
		}
		return ranBefore;
	}

	/******************************************************/
	/********************** LISTENER *********************/
	@Override
	public void onClick(View v) {

		if (v == btnBack) {
			onBackPressed();
		}

		if (v == clickGraph) {
			Intent scheme_intent = new Intent(Appcontext,
					View_Graph_Activity.class);
			// Both values are null if FetchData has not yet succeeded.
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

	public void onBackPressed() {
		super.onBackPressed();
	}

	/******************************************************/
	/********************** TO FETCH SCHEME RESULT ********/
	private class FetchData extends AsyncTask<String, Void, Void> {
		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;
		private ProgressDialog Dialog = new ProgressDialog(Appcontext);

		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Please wait for few seconds...");
			Dialog.show();
		}

		// Call after onPreExecute method
		protected Void doInBackground(String... urls) {
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				// Create a response handler
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the body as a string for a success status and
				// throws for any other status, which lands in the catch with Content left null.
				Content = Client.execute(httpget, responseHandler);
			} catch (Exception e) {
				Error = e.getMessage();
				Dialog.dismiss();
			}

			return null;
		}

		protected void onPostExecute(Void unused) {
			// NOTE: You can call UI Element here.

			// Close progress dialog

			Dialog.dismiss();
			// The reply needs at least seven comma-separated fields; for example
			// "d,500,200,300,10,8,12" gives target 500, booked 200, balance 300, and start,
			// current and required 10, 8 and 12, with any later fields ignored.
			if (Error != null || Content.split(",").length < 7) {
				Log.d("Output : ", "" + Error);

				Toast.makeText(Appcontext, "No Data Found", Toast.LENGTH_SHORT)
						.show();

			} else {
				response_str = Content.split(",");

				txtAson.setText("As On " + response_str[0]);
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
	}// End of FetchData

}
