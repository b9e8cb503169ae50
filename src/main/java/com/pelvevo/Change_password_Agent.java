/*
 * Screen where a user changes a password by entering a user code, the old password and the new one
 * twice. reset_password checks the fields in order, then sends all three values to the server's
 * change-password page and reads a plain-text reply. "Fail" or any unknown reply shows a toast,
 * while "updated" opens a confirmation dialog whose OK returns to Login_main_Agent. The UserType
 * extra read at creation is passed back on every route to the login screen, and the home icon goes
 * to Mainmenu instead.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Change_password_Agent extends Activity implements View.OnClickListener{

	EditText user_code,old_password,new_password,retype_password;
	String user_code_str,password_str,password_str_retype,old_password_str;
	Button reset_password;
	Context AppContext;
	ProgressDialog progressBar;
	String finalres_str;
	String UserType;
	Bundle extras;
	ImageView back_image;
	ImageView home_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_pass_change);
		
		AppContext=this;
		user_code=(EditText)findViewById(R.id.user_code);
		new_password=(EditText)findViewById(R.id.new_password);
		retype_password=(EditText)findViewById(R.id.retype_password);
		old_password = (EditText)findViewById(R.id.old_password);
		
		extras=getIntent().getExtras();
		// The launching intent must carry extras, since getExtras returns null otherwise and this
		// line would throw.
		UserType=extras.getString("UserType");

		reset_password=(Button)findViewById(R.id.reset_password);
		reset_password.setOnClickListener(this);

		back_image=(ImageView)findViewById(R.id.back_image);
		back_image.setOnClickListener(this);

		home_image=(ImageView)findViewById(R.id.home_image);
		home_image.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==reset_password){reset_password();}
		if(v==back_image){onBackPressed();}
		if(v==home_image){btn_home_click();}
	}
    public void reset_password(){
		
    	user_code_str=user_code.getText().toString();
		password_str=new_password.getText().toString();
		password_str_retype=retype_password.getText().toString();
		old_password_str =old_password.getText().toString();
		
		// Checks stop at the first problem, so only one field is flagged per tap; the retyped
		// value must equal the new password exactly, case included.
		if(user_code_str.isEmpty()){
			user_code.setError("Enter User Code");
		}
		else if(old_password_str.isEmpty()){
			old_password.setError("Enter Password");
		}
		else if(password_str.isEmpty()){
			new_password.setError("Enter Password");
		}
		else if(password_str_retype.isEmpty()){
			retype_password.setError("Retype Password");
		}
		else if(!password_str_retype.equals(password_str)){
			Toast.makeText(AppContext, "Password Not Match", Toast.LENGTH_SHORT).show();
		}
		else{
		// The dialog is kept in a field so the response callbacks, which run later, can dismiss it
		// in every outcome.
		progressBar=new ProgressDialog(this);
		progressBar.setMessage("Change password in progress..");
		progressBar.show();

		{
		@SuppressWarnings("deprecation")
		AsyncHttpClient client = new AsyncHttpClient();
		// Each value goes through Uri.encode so characters such as & or spaces stay inside their
		// own query parameter.
		String change_password_url = getString(R.string.local_domain)
		+"changepassword.aspx"+"?username="
		+Uri.encode(user_code_str)+"&password="+Uri.encode(password_str)+"&oldpassword="+Uri.encode(old_password_str);
	client.get(change_password_url,new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response) {
			// The reply is compared ignoring case, so "UPDATED" also counts as success, and any
			// reply other than the two known words shows the code toast.
			if (response.equalsIgnoreCase("Fail")) {
				progressBar.dismiss();
				Toast.makeText(AppContext, "Enter Valid Details", Toast.LENGTH_SHORT).show();
			} else if (response.equalsIgnoreCase("updated")) {
				progressBar.dismiss();
				password_changed();
			} else {
				progressBar.dismiss();
				Toast.makeText(AppContext, "Enter Valid Code", Toast.LENGTH_SHORT).show();
			}		}
		@Override
		public void onFailure(Throwable error) {
			// A network failure only closes the dialog and logs the error; the user is shown no
			// message.
			progressBar.dismiss();
			Log.d("Login_Request", error.toString());
		}

	});

		}

	} 

	}

	public void password_changed(){

		AlertDialog.Builder success = new AlertDialog.Builder(AppContext);
		success.setMessage("Your Password has been successfully Changed.");
 	
 	   success.setPositiveButton("OK", new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int id) {
 			  
 			 				Intent login_main = new Intent(AppContext,Login_main_Agent.class);
 							login_main.putExtra("UserType",UserType);
 							startActivity(login_main);
 							// finish() drops this screen, so Back from the login screen does not
 							// come back to the form.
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
	   		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_in_right);
	   		finish();
	}
	public void btn_home_click(){
		Intent home=new Intent(AppContext,Mainmenu.class);
		startActivity(home);
		finish();
	}
}
