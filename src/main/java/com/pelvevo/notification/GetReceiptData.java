/*
 * Fetches receipt data for an agent code over HTTP and reports the outcome to a listener.
 * doInBackground only starts an AsyncHttpClient GET; the handler's callbacks later call
 * OnAsyncResult, so a listener must be set before execute. A body counts as success only if it
 * contains the text "Acknowledgement".
 */
package com.pelvevo.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class GetReceiptData extends AsyncTask<String, String, String> { 
	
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


	

	public GetReceiptData(Context activity_context,String _user_code) {
		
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

			String Url = "http://service.example/irenewand/receiptresponse.aspx?agentcode="+User_Code;
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Url,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					// A body without "Acknowledgement", an empty one for example, is reported with
					// the same code and message as a network failure, so the listener cannot tell
					// the two apart.
					if (response.contains("Acknowledgement")) {
						
						result_str=response;
						onAsyncResult.onResultSuccess(response,User_Code, "Success");
						}
					else{
						onAsyncResult.onResultFail(1, "Failed");
						}
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					onAsyncResult.onResultFail(1, "Failed");
					Log.d("ServiceHandler", "Couldn't get any data from the url");
				}
				
			});
		}catch (Exception ex1){
			Toast.makeText(context, ex1.getMessage().toString(), Toast.LENGTH_LONG).show();
		}

		return result_str;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
	}
	
	public interface OnAsyncResult {
		void onResultFail(int errorCode, String message);
		void onResultSuccess(String string, String User_Code, String responseMessage);
	}

}
