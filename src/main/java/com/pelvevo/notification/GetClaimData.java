/*
 * Fetches claim data for an agent code over HTTP and hands the response text to a listener.
 * doInBackground only starts an AsyncHttpClient GET; the body arrives later in the handler's
 * callbacks, which pass it to OnAsyncResult. A listener must therefore be set before execute,
 * since both callbacks call it. Unlike the policy and receipt fetchers, any successful body is
 * passed on without a content check.
 */
package com.pelvevo.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class GetClaimData extends AsyncTask<String, String, String> { 
	
	Context context;
	String User_Code,result_str,url_data;
	OnAsyncResult onAsyncResult;
	
	/**
	 * A null argument is ignored and any earlier listener is kept.
	 */
	public void setOnResultListener(OnAsyncResult onAsyncResult) {
		if (onAsyncResult != null) {
			this.onAsyncResult = onAsyncResult;
		}
	}


	

	public GetClaimData(Context activity_context,String _user_code) {
		
        this.context = activity_context;
        this.User_Code = _user_code;
       
   	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... args) {
		try{

			String Url = "http://service.example/irenewand/claimresponse.aspx?agentcode="+User_Code;
			Log.e("Url============",Url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Url,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					Log.e("response===================",response);
					result_str=response;
					// The whole body is passed on together with the agent code it was requested
					// for.
					onAsyncResult.onResultSuccess(response,User_Code, "Success");
				}
				
				@Override
				public void onFailure(Throwable error) {
					// 1 is the only error code used.
					onAsyncResult.onResultFail(1, "Failed");
					Log.d("ServiceHandler", "Couldn't get any data from the url");
				}
				
			});
		}catch (Exception ex1){
			publishProgress(String.valueOf(ex1));
		}

		return result_str;
	}
	
	// The request is started off the main thread, so a failure to start it is shown from here.
	@Override
	protected void onProgressUpdate(String... message) {
		Toast.makeText(context, message[0], Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPostExecute(String result) {
		
	}
	
	public interface OnAsyncResult {
		void onResultFail(int errorCode, String message);
		void onResultSuccess(String string, String User_Code, String responseMessage);
	}

}
