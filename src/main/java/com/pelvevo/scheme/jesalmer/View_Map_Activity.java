/*
 * Shows a map image for a scheme: the target, booked and scheme id passed in the launching intent
 * become query parameters of a GET request, and the text it returns is treated as an image
 * address. onCreate builds the request address and calls fetchData. When NetworkStatus reports no
 * network, fetchData shows an error dialog; otherwise it sends the request behind a progress
 * dialog. The response handler keeps the address in response_new_map, and onFinish has Picasso
 * load it into map_image_view with a loader placeholder.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.NetworkStatus;
import com.pelvevo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

public class View_Map_Activity extends Activity {

	ProgressDialog progressBar;
	Context context;
	String url,target_val,booked_val,scheme_id;
	Bundle extras;
	boolean connected;
	String response_new_map;
	ImageView map_image_view, back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scheme_view_map_activity);
		
		context = this;
		extras = getIntent().getExtras();
		target_val = extras.getString("TARGET_VAL");
		booked_val = extras.getString("BOOKED_VAL");
		scheme_id = extras.getString("SCHEME_ID");
		
		// The extras are concatenated as they are, so a missing extra appears in the query as the
		// text null.
		url="http://www.map-server.example/irenewand/mapresponse.aspx?target="+target_val+"&booked="+booked_val+"&schemeid="+scheme_id;
		Log.e("url>>",url);
		
		fetchData(url);
		
		// The view is looked up after fetchData has started the request, because it is read only
		// inside the response callbacks and never during fetchData itself.
		map_image_view = (ImageView) findViewById(R.id.map_image_view);
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
private void call_dialog() {
        
        AlertDialog.Builder builder = new  AlertDialog.Builder(context); 
        builder.setTitle("Connection Error");  
        builder.setMessage("Please check your Internet Connection. \nInternet Connection is Required.");
      
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				dialog.cancel();
			}
		});
        builder.show();
    }

	protected void fetchData(String url_str) {
		
		connected = NetworkStatus.isNetworkAvailable(context);
		if(!connected)
			
			call_dialog();
		
		else
			
		{
		
		progressBar = new ProgressDialog(context);
		progressBar.setMessage("Fetching in progress..");
		progressBar.show();
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_str, new AsyncHttpResponseHandler() {
	          
	        @Override
	        public void onSuccess(String response) {
	        	
	        	// A body is kept as the image address only when it is not empty and is not FAIL in
	        	// any letter case. Otherwise response_new_map keeps its earlier value, which is
	        	// null on the first load, and a No Data toast is shown.
	        	if(!response.equalsIgnoreCase("FAIL")&&!response.isEmpty()){
	        		
			        response_new_map = response;
	        		
					progressBar.dismiss();
	        		}
	        	else
	        	{
					progressBar.dismiss();
					
					Toast.makeText(context, "No Data",Toast.LENGTH_SHORT).show();
		        	}
	        	
	        }
	        
	      
	        @Override
	        public void onFailure(Throwable error) {
	        	progressBar.dismiss();
				
	        	Toast.makeText(getApplicationContext(), "No Connection",Toast.LENGTH_SHORT).show();
	            
	        	finish();
	        }
	        
	        @Override
	        public void onFinish() {
	          
	        	Log.d("map_resp", String.valueOf(response_new_map));
	        	// onFinish runs after either outcome, so Picasso receives whatever
	        	// response_new_map holds at that point.
	        	Picasso.with(context).load(response_new_map).placeholder(R.drawable.loader).into(map_image_view);
	        }
		});
		
	}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
