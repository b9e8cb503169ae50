/*
 * Opens a screen that, when it is created, requests the scheme listing from a fixed server with an
 * asynchronous GET. It only logs what comes back: the start of the request, the response body, or
 * a failure note. getScheme builds the request address by joining sc_url with the listing path.
 */
package com.pelvevo.scheme_new;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvevo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class SchemeActivity extends Activity {
	
	 ImageButton img_drawer;
	 TextView tv_header_act;
	 GridView gridView;
	 
	 CustomGridViewAdapter customGridAdapter;
	 ArrayList<Item> gridArray = new ArrayList<Item>();
	 
	 String flag_booked;
	 String sc_url = "http://scheme-server.example";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheme);
		
		getScheme();
		
		
	}
	
	public void getScheme() { 
	    // Exceptions thrown while building or starting the request are caught and ignored, so
	    // onCreate finishes either way. Outcomes that arrive later in the callbacks are not
	    // covered by this catch.
	    try {
	    	
	    	String url = sc_url + "/newmpower"
	                + "/response.asmx/Schemelisting";
       
        Log.e(">>>", url);
        
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
              
            @Override
            public void onSuccess(String response) {
                // The body is only logged; nothing here fills gridArray or the grid view.
                Log.e("response>>", response);
            }
              
            @Override 
            public void onFailure(Throwable error) {
                Log.e("onFailure>>", "Connection Not Available");
                
               
            }
              
            @Override 
            public void onStart() {
                super.onStart();
                Log.e("onStart>>", "PACKAGE POLICY PROCESS START");
                
              
            }
              
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });     
    } 
    catch (Exception e) 
    {  
    }
	}
	
	
	 @Override
	 public void onBackPressed() {
	       // Back navigation is disabled on this screen.
	    }

}
