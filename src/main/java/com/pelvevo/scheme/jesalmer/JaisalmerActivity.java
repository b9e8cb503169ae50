/*
 * Entry screen for a scheme: onCreate reads the agent code and scheme id, fills a ViewFlipper with
 * five drawable images sized to the screen, and waits for a tap on the first target row. That tap
 * builds a query URL with target=1 and runs FetchData, which fetches the comma-separated reply
 * and, when it has at least seven fields, hands the raw text and the scheme id to
 * JaiTarOneActivity for display. Failures and short replies show a toast and stay on this screen.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelvevo.R;
import com.squareup.picasso.Picasso;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class JaisalmerActivity extends Activity implements OnClickListener{
	
	Context Appcontext;
	TextView txtTarget1,txtTarVal1;
	RelativeLayout clickTarOne;
	String URL_SCHEME,response,agent_code,scheme_id;
	Bundle extras;
	ProgressDialog progressBar;
	Typeface font;
	ViewFlipper viewFlipper;
	/**
	 * Image ids are added to the flipper in this order, which is also the order they cycle in.
	 */
	int[] mResources = {
	       R.drawable.a1,R.drawable.a2, R.drawable.a3,
	       R.drawable.a5,R.drawable.a6
	    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jaisalmer_one);
		
		Appcontext=this;
		
		extras = getIntent().getExtras();
		agent_code=extras.getString("AGENT_CODE");
		scheme_id = extras.getString("SCHEME_ID");
		font = Typeface.createFromAsset(getAssets(), "Fonts/arial.ttf");	
		
		txtTarget1=(TextView)findViewById(R.id.tar_one);
		txtTarget1.setTypeface(font);
		
		txtTarVal1=(TextView)findViewById(R.id.tar_one_val);
		txtTarVal1.setTypeface(font);

		clickTarOne=(RelativeLayout)findViewById(R.id.target_one);
		clickTarOne.setOnClickListener(this);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		
		// Each iteration adds one ImageView, so the flipper ends up with five children.
		for (int i = 0 ; i < mResources.length ;i++){
		      
		      setFlipperImage(mResources[i]);
		      
		    }
				
	}
	
	/******************************************************/
	 /********************** LISTENER *********************/
	@Override
	public void onClick(View v) {
		
		if(v==clickTarOne)
		{
			           // target=1 is fixed here; both ids come from the launching intent and are
			           // appended as they stand.
			           URL_SCHEME="http://www.appserver.example/irenewand/Scheme_outputresponse.aspx?agentcode="+
			        		   	agent_code + "&schemetripid="+ scheme_id + "&target=1";	
			           // Each tap starts a new FetchData with its own progress dialog, so repeated
			           // taps issue repeated requests.
			           new FetchData().execute(URL_SCHEME);
			           Log.d("URL_SCHEME", URL_SCHEME);			
		}
						
	}
    
    /******************************************************/
	/********************** FLIPPER FOR IMAGES ************/
	private void setFlipperImage(int drawable_id) {
	    Log.i("Set Filpper Called", drawable_id+"");
	    ImageView image = new ImageView(getApplicationContext());
	    // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
	    image.setScaleType(ScaleType.FIT_XY);
	    	    
	    Resources resources = Appcontext.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;

	    // Picasso loads the drawable at full screen width and half the screen height using integer
	    // division, so a 1080 by 1920 screen gives 1080 by 960.
	    Picasso.with(Appcontext).load(drawable_id).resize(width, (height/2)).into(image);
	    viewFlipper.addView(image);
	    // startFlipping is called after every add, and the flipper cycles through whatever
	    // children it holds at that point.
	    viewFlipper.startFlipping();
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
			Dialog.setMessage("Fetching Data...");
			Dialog.show();
		}

		// Call after onPreExecute method
		protected Void doInBackground(String... urls) {
			try {
				HttpGet httpget = new HttpGet(urls[0]);
				// Create a response handler
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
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
			if (Error != null || Content.split(",").length < 7) {
				Log.d("Output : ", "" + Error);

				Toast.makeText(Appcontext, "No Data Found", Toast.LENGTH_SHORT)
						.show();

			} else {
				
				// Content is passed unparsed; JaiTarOneActivity splits it again and relies on the
				// seven-field check made above.
				Intent tar_one_intent = new Intent(Appcontext,JaiTarOneActivity.class);	
				tar_one_intent.putExtra("RESPONSE_STR", Content);
				tar_one_intent.putExtra("SCHEME_ID", scheme_id);
				// This activity is not finished, so back from the result screen returns here.
				startActivity(tar_one_intent);
					
				Log.d("Output : ", "" + Content);
			}
		}
	}// End of FetchData
	
}
