/*
 * Screen that asks the server to resend a user's code to a mobile number or e-mail address.
 * request_code applies one combined check, then sends both values to the code-request page and
 * reads a plain-text reply. Only "success" leads to code_sent's dialog, whose OK returns to
 * Login_main_Agent with the UserType extra read at creation. Back returns to the same login
 * screen, and the home icon goes to Mainmenu.
 */
package com.pelvevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Forgot_Code_Agent extends Activity implements View.OnClickListener{

	EditText user_mobile,user_email_add;
	String user_mobile_str,user_email_add_str;
	Button send_request;

	Context AppContext;
	ProgressDialog progressBar;
	String UserType;
	Bundle extras;
	ImageView back_image;
	ImageView home_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_code_forgot);

		AppContext=this;
		user_mobile =(EditText)findViewById(R.id.user_mobile);
		user_email_add=(EditText)findViewById(R.id.user_email_add);

		extras=getIntent().getExtras();
		// getExtras returns null when the launching intent has no extras, so this screen must be
		// started with them.
		UserType=extras.getString("UserType");

		send_request=(Button)findViewById(R.id.send_request);
		send_request.setOnClickListener(this);

		back_image=(ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(this);

		home_image=(ImageView)findViewById(R.id.home_image);
		home_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==send_request){request_code();}
		if(v==back_image){onBackPressed();}
		if(v==home_image){btn_home_click();}
	}

	public void request_code(){

		user_mobile_str=user_mobile.getText().toString();
		user_email_add_str =user_email_add.getText().toString();

		
		// Input is rejected only when the mobile is empty and the e-mail is non-empty but
		// malformed. With both fields empty, isValidEmail returns true, so the request is still
		// sent, and a filled mobile lets any e-mail text through.
		if(user_mobile_str.isEmpty() && !isValidEmail(user_email_add_str)){
			Toast.makeText(AppContext, "Enter Valid Details", Toast.LENGTH_SHORT).show();
		}
		else{
			progressBar=new ProgressDialog(this);
			progressBar.setMessage("Verifying in progress..");
			progressBar.show();

			{
			@SuppressWarnings("deprecation")
			AsyncHttpClient client = new AsyncHttpClient();
			// Both values are passed through Uri.encode and are always sent, even when one of them
			// is empty.
			String code_request_url = getString(R.string.local_domain)
			+"agentcodeforgot.aspx"+"?mobileno="
			+Uri.encode(user_mobile_str)+"&emailid="+Uri.encode(user_email_add_str);
			client.get(code_request_url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// "Fail" and any reply other than "success" show the same toast; replies are
					// compared ignoring case.
					if(response.equalsIgnoreCase("Fail")){
						progressBar.dismiss();
						Toast.makeText(AppContext, "Enter Valid Details", Toast.LENGTH_SHORT).show();
					}
					else if(response.equalsIgnoreCase("success")){
						progressBar.dismiss();
						code_sent();
					}
					else{
						progressBar.dismiss();
						Toast.makeText(AppContext, "Enter Valid Details", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(Throwable error) {
					// A network failure only closes the dialog and logs the error, showing the
					// user nothing.
					progressBar.dismiss();
					Log.d("Login_Request", error.toString());
				}

			});

		}

	}

	}


	public void code_sent(){

		AlertDialog.Builder success = new AlertDialog.Builder(AppContext);
		success.setMessage("Your Code has been successfully sent to your contact details.");

		success.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				Intent Login_main = new Intent(AppContext,Login_main_Agent.class);
				Login_main.putExtra("UserType",UserType);
				startActivity(Login_main);
				finish();
				
				dialog.cancel();
			}});

		success.show();

	}

	@Override
	public void onBackPressed() {
		Intent i=new Intent(AppContext,Login_main_Agent.class);
		i.putExtra("UserType",UserType);
		startActivity(i);
		// The slide animations replace the default transition for this return to the login screen.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_in_right);
		finish();
	}
	public void btn_home_click(){
		Intent home=new Intent(AppContext,Mainmenu.class);
		startActivity(home);
		finish();
	}
	// An empty address counts as valid, since the e-mail is optional
	public final static boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return true;
	    } else {
	        // matches() requires the whole text to fit the address pattern, so leading or trailing
	        // spaces make it fail.
	        return  Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	
}
