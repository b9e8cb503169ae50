/*
 * Fetches a comma-separated scheme record for an agent over HTTP and shows its seven fields on
 * screen. onCreate takes the agent code and scheme id from the intent extras, puts them into the
 * query string and runs FetchData. FetchData shows a progress dialog, makes the request on a
 * background thread and then, on the UI thread, either shows a "No Data Found" toast or fills the
 * views and keeps the target and booked values for the graph and map screens. On the first visit a
 * touch-dismissed overlay appears, tracked by a preference flag.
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

public class DubaiActivity extends Activity implements OnClickListener {

    String agent_code, scheme_id;
    Bundle extras;
    Context context;
    Context Appcontext;

    View booked_first;
    TextView txtAson, txtTargetVal, txtBookedVal, txtBalanceVal;
    TextView txtMap, txtGraph, txtTarget, txtBooked, txtBalance;
    TextView txt_start_val, txt_current_val, txt_required_val, tarText;
    RelativeLayout clickGraph, clickMap;
    Typeface font;
    String URL_SCHEME;
    String[] response_str;
    /**
     * Set only by a successful fetch and read by onClick when opening the graph or map screen, so
     * before that they are null.
     */
    String target_val, booked_val;
    ProgressDialog progressBar;
    ImageView btnBack;
    RelativeLayout rl_book_agent;
    String response_new;

    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_jai_tar_four);

        context = this;

        // Both extras must be present in the launching intent, since the request and the customer
        // list use them.
        extras = getIntent().getExtras();
        agent_code = extras.getString("AGENT_CODE" );
        scheme_id = extras.getString( "SCHEME_ID" );


        /* Locate control with id */
        booked_first 		= (RelativeLayout) findViewById( R.id.rl_book_agent_first );

        font 				= Typeface.createFromAsset( getAssets() , "Fonts/arial.ttf" );
        
        btnBack				= (ImageView) findViewById( R.id.back );
        btnBack.setOnClickListener( this );
        
        tarText 			= (TextView) findViewById( R.id.tarText );
        tarText.setTypeface( font );
        
        txtMap 				= (TextView) findViewById( R.id.txtmap );
        txtMap.setTypeface( font );
        
        txtGraph 			= (TextView) findViewById( R.id.txtgraph );
        txtGraph.setTypeface( font );
        
        txtTarget 			= (TextView) findViewById( R.id.txt_target );
        txtTarget.setTypeface( font );
        
        txtTargetVal        = (TextView) findViewById( R.id.txt_target_val );
        txtTargetVal.setTypeface( font );
        
        txtBooked 			= (TextView) findViewById( R.id.txt_booked );
        txtBooked.setTypeface( font );
        
        txtBookedVal        = (TextView) findViewById( R.id.txt_booked_val );
        txtBookedVal.setTypeface( font );
        
        txtBalance 			= (TextView) findViewById( R.id.txt_balance );
        txtBalance.setTypeface( font );
        
        txtBalanceVal       = (TextView) findViewById( R.id.txt_balance_val );
        txtBalanceVal.setTypeface( font );

        txt_start_val       = (TextView) findViewById( R.id.txt_start_val );
        txt_start_val.setTypeface(font);
        
        txt_current_val     = (TextView) findViewById( R.id.txt_current_val );
        txt_current_val.setTypeface(font);
        
        txt_required_val     = (TextView) findViewById( R.id.txt_required_val );
        txt_required_val.setTypeface(font);
        
        txtAson  			= (TextView) findViewById( R.id.ason );
        font = Typeface.createFromAsset( this.getAssets(), "Fonts/arial.ttf" );
        txtAson.setTypeface( font );

        clickGraph          = (RelativeLayout) findViewById( R.id.clickGraph );
        clickGraph.setOnClickListener(this);

        clickMap            = (RelativeLayout) findViewById( R.id.clickMap );
        clickMap.setOnClickListener( this );
        


        // Has to be assigned before new FetchData() below, because the task's Dialog field builds
        // a ProgressDialog from it at construction.
        Appcontext          	= this;
        // The agent code and scheme id are joined into the query string as given, with no
        // encoding.
        URL_SCHEME			= "http://scheme-server.example/irenewand/systemschemeresponse.aspx?agentid="+agent_code+"&schemeid="+scheme_id;
        
	 	// Returns at once while the request runs in the background.
	 	new FetchData().execute(URL_SCHEME);

        rl_book_agent = (RelativeLayout) findViewById( R.id.rl_book_agent );
        // The customer list receives the same agent code and scheme id that this screen was opened
        // with.
        rl_book_agent.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent custlist = new Intent(getApplicationContext(), CusomerViewSchemeDubai.class);
                custlist.putExtra( "AGENT_CODE", agent_code );
                custlist.putExtra("SCHEME_ID", scheme_id);
                startActivity(custlist);
                // Finishes this screen, so returning from the customer list skips it.
                finish();
            }
        });
        // A true result means the flag already existed, so the overlay stays hidden after the
        // first visit.
        if (isFirstTime()) {
            booked_first.setVisibility( View.INVISIBLE);
        }
    }

    /**
     * Reads and sets a flag in preferences private to this activity and shows the overlay the
     * first time it finds the flag unset.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // Defaults to false when the key is absent, which is the first-run case.
        boolean ranBefore = preferences.getBoolean("booked_histyory", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("booked_histyory", true);
            editor.commit();
            // Shown once, since the flag is already saved as true before this point.
            booked_first.setVisibility( View.VISIBLE);
            booked_first.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
                    DubaiActivity.this.booked_first.setVisibility( View.INVISIBLE);
                    // The listener hides the overlay but does not consume the touch.
                    return false;
                }
            });
        }
        // Gives back the earlier flag value, so the caller sees false only on the first run.
        return ranBefore;
    }

    /**
     * Compares the clicked view by reference against the three registered views, so a click
     * matches at most one branch.
     */
    public void onClick(View v) {
        
        if( v == btnBack ) {
			onBackPressed();
		}

    	// The graph screen gets the target and booked values from the last successful fetch.
    	if( v == clickGraph )
        {
    		Intent scheme_intent = new Intent( DubaiActivity.this.Appcontext, View_Graph_Activity.class );
    		scheme_intent.putExtra( "TARGET_VAL", target_val );
    		scheme_intent.putExtra( "BOOKED_VAL", booked_val );
    		startActivity( scheme_intent );
        }
        // The map screen also receives the scheme id along with both values.
        if( v == clickMap )
        {
            Intent scheme_intent = new Intent( DubaiActivity.this.Appcontext, View_Map_Activity.class );
            scheme_intent.putExtra( "TARGET_VAL", target_val );
            scheme_intent.putExtra( "BOOKED_VAL", booked_val );
            scheme_intent.putExtra( "SCHEME_ID", scheme_id );
            startActivity( scheme_intent );
        }
    }

    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    }  
    
    
    
    /** Async Task to get data from URL **/
    private class FetchData extends AsyncTask<String, Void, Void> {
          
        /**
         * Used once per task; onCreate makes a fresh task for its one request.
         */
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        /**
         * Holds the exception message when the request fails and stays null on success.
         */
        private String Error = null;
        /**
         * Built when the task is created, which is why Appcontext has to be set first.
         */
        private ProgressDialog Dialog = new ProgressDialog( DubaiActivity.this.Appcontext );
     
        protected void onPreExecute() { 
        	// NOTE: You can call UI Element here.
            
          //Start Progress Dialog (Message)
       	   
          Dialog.setMessage("Please wait for few seconds...");
          Dialog.show();
        }
        
        // Call after onPreExecute method
        protected Void doInBackground( String... urls ) {
            // Runs off the UI thread and only sets Content or Error for onPostExecute to read.
            try
            { 
              HttpGet httpget = new HttpGet(urls[0]);
              // Turns a successful response into its body text and throws on an error status,
              // which is then caught like a network failure.
              ResponseHandler<String> responseHandler = new BasicResponseHandler();
                            
              Content = Client.execute( httpget, responseHandler );
            }
            catch( Exception ex )
            {
               // On this path Content is never assigned, so onPostExecute relies on the Error
               // check to avoid splitting it.
               Error = ex.getMessage();
               Dialog.dismiss();
            } 
          
            return null;
        }
     
        /**
         * Runs on the UI thread after the request, so the dialog is closed and the views are
         * updated here.
         */
        protected void onPostExecute( Void unused ) {
                // NOTE: You can call UI Element here.
         
              // Close progress dialog
              Dialog.dismiss();
               	
             // Error is tested first so Content is split only after a successful request; fewer
             // than seven comma-separated fields is treated the same as a failure.
             if( Error != null || Content.split(",").length < 7 )
             { 
            	 Log.d( "Output : ",""+Error );
            	 Toast.makeText( DubaiActivity.this.Appcontext, "No Data Found", Toast.LENGTH_SHORT ).show();
             }
             else
             {
                // Show comma-separated response values on screen
                response_str = Content.split(",");
                // Each index maps to one view: 0 is the date prefixed by "As On", then 1 target, 2
                // booked, 3 balance, 4 start, 5 current, 6 required.
                txtAson.setText( "As On "+ response_str[0]);
                // With a body like "d,500,120,380,s,c,r", target_val is "500" and booked_val is
                // "120".
                target_val = response_str[1];
                booked_val = response_str[2];

                txtTargetVal.setText( response_str[1] );
                txtBookedVal.setText( response_str[2] );
                txtBalanceVal.setText( response_str[3] );
                txt_start_val.setText( response_str[4] );
                txt_current_val.setText( response_str[5] );
                txt_required_val.setText( response_str[6] );
             } 
          }
    }
}
