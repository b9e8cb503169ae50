/*
 * Requests a password for a user code. It sends the code to the first-login page, and on any reply
 * other than "Fail" stores the returned mobile and email against that code. It then shows a
 * confirmation whose OK button opens Change_password_Agent. user_code_str is captured in
 * get_password and read again by Login_user_success when the asynchronous reply arrives. UserType
 * is forwarded to Change_password_Agent and, on back, to Login_main_Agent, which reads it in
 * onCreate.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.model.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Login_request_Agent extends Activity  implements OnClickListener {
	Context AppContext;
	Bundle extras; 
	String UserType;
	// Response Field 
	String[] details_array;
	Button get_password;
	EditText user_code;
	String user_code_str;
	Boolean duplicate_check = false;
	ImageView back_image,home_image;
	ProgressDialog progressBar;
	DatabaseHelper dbhelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_request);
		AppContext = this;
		dbhelp = new DatabaseHelper(AppContext);
		extras = getIntent().getExtras();
		// Needs extras on the launching Intent; Login_main_Agent passes UserType when it opens
		// this screen.
		UserType = extras.getString("UserType");
		get_password = (Button) findViewById(R.id.get_password);
		get_password.setOnClickListener(this);
		// Footer
	    back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		home_image = (ImageView) findViewById(R.id.home_image);
		home_image.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == get_password)
			get_password();
		if(v == back_image)
			 onBackPressed();
		if(v == home_image)
			 btn_home_click();
	}
	public void get_password()
	{
		// An empty code only sets an error on the field and sends no request.
		user_code = (EditText) findViewById(R.id.user_code);
		user_code_str = user_code.getText().toString();
		 if(user_code_str.isEmpty())
			 user_code.setError("Enter User Code");
		 else
		 {
			 progressBar = new ProgressDialog(this);
			 progressBar.setMessage("Verifying in progress..");
			 progressBar.show();
			 AsyncHttpClient client = new AsyncHttpClient();
			 // Only the user code varies, percent-encoded by Uri.encode; the password parameter is
			 // always the constant 1.
			 String password_request_url = getString(R.string.local_domain)+"firstloginresponse.aspx?username="+Uri.encode(user_code_str)+"&password=1";
			 client.get(password_request_url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String response)
				{
				    if(response.equals("Fail"))
				    {
				    	progressBar.dismiss();
				        Toast.makeText(AppContext, "Enter Valid Code", Toast.LENGTH_SHORT).show();
				    }
				    else
				    {
				    	progressBar.dismiss();
						Login_user_success(response);
				    }
			  }
				@Override
				public void onFailure(Throwable error)
				{
					// Failures close the dialog and are only logged, with no message to the user.
					progressBar.dismiss();
					Log.d("Login_Request",error.toString()); 
				 }
			});
		}
	}
	public void Login_user_success(String response_str)
	{
			// For a reply "A,B", A is stored as MOBILE and B as EMAIL. A reply with fewer than two
			// fields makes index 1 throw ArrayIndexOutOfBoundsException.
			details_array = response_str.split(",");
			duplicate_check = dbhelp.DuplicateEntryLike(AppContext, "Users_Details", "USER_CODE", user_code_str);
			if(!duplicate_check)
			{
				// New rows get no PASSWORD, so Login_main_Agent.Show_Users leaves them out until a
				// later login stores one.
				dbhelp.savesql(AppContext, "Insert into Users_Details (USER_CODE,MOBILE,EMAIL,USER_TYPE) values('"+sqlEscape(user_code_str)+"','"+sqlEscape(details_array[0])+"','"+sqlEscape(details_array[1])+"','"+sqlEscape(UserType)+"')"); 
			}
			else
			{
				// PASSWORD, EXP_DATE and USER_TYPE stay unchanged. With LIKE, a % or _ in the code
				// acts as a wildcard.
				dbhelp.savesql(AppContext, "Update Users_Details Set MOBILE = '"+sqlEscape(details_array[0])+"',EMAIL = '"+sqlEscape(details_array[1])+"' where  USER_CODE like '"+sqlEscape(user_code_str)+"'");
			}
			AlertDialog.Builder success = new AlertDialog.Builder(AppContext);
		    success.setMessage("Your Password has been successfully sent to your contact details.");
			success.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{
					 Intent change_password = new Intent(AppContext,Change_password_Agent.class);
					 change_password.putExtra("UserType", UserType);
					 startActivity(change_password);
					 overridePendingTransition(R.anim.bottomtoup,R.anim.uptobottom);
					 finish();
					 // Runs after finish, closing the dialog as this screen goes away.
					 dialog.cancel();
				 }
			   });
		       success.show();
		   // show does not block, so the helper closes while the dialog is still up. The OK
		   // handler only navigates and does not use the database.
		   dbhelp.close();
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String sqlEscape(String value)
	{
		// O'Brien becomes O''Brien. A null is returned as is and appears as the text null in the
		// concatenated SQL.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onBackPressed() {
		// Login_main_Agent reads UserType from its extras in onCreate, so it must be passed back
		// here.
		Intent i = new Intent(AppContext, Login_main_Agent.class);
		i.putExtra("UserType", UserType);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_in_right);
		finish();
	}
	public void btn_home_click()
	{
		Intent home = new Intent(AppContext,Mainmenu.class);
		startActivity(home);
		finish();
	}
}
