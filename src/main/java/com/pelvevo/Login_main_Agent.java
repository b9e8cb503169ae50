/*
 * Handles agent sign-in. It checks the typed user code, password and terms checkbox, then sends
 * them with the device IMEI to the login page. On any reply other than "Fail" it saves the
 * credentials and expiry date locally and opens Synchronize_Agent. Show_Users lists saved accounts
 * of the same user type in a dialog through LoginAdapter. UserType, read in onCreate, is forwarded
 * to the password and code screens. user_code_str and password_str are set in Login_Click and read
 * again by Login_user_success when the asynchronous reply arrives.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.model.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Login_main_Agent extends Activity implements OnClickListener {
	Context AppContext;
	Bundle extras; 
	String UserType;
	// Dialog Box
	ProgressDialog progressBar;
	Button show_users_btn,login_btn,change_password_btn;
	ListView dialog_ListView;
	DatabaseHelper dbhelp;
	// Response Field 
	String exp_date_str,imei;
	/**
	 * Holds the login reply split on commas; index 1 is kept as the expiry date.
	 */
	String[] response_details;
	
	EditText user_code,user_password;
	String user_code_str,password_str;
	/**
	 * Result of the existing-account lookup in Login_user_success; true sends the save down the
	 * UPDATE path instead of INSERT.
	 */
	Boolean duplicate_check = false;
	static final int CUSTOM_DIALOG_ID = 0;
	TelephonyManager telephonyManager;
	ImageView back_image,home_image;
	TextView forgot_pass,forgot_code;
	CheckBox cb_terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_main);
		AppContext = this;
		dbhelp = new DatabaseHelper(AppContext);
		// imei number
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	     // The device ID is read once here, so every login request from this screen sends, and
	     // stores, the same value.
	     imei = telephonyManager.getDeviceId();
		 extras = getIntent().getExtras();
		 // Requires the launching Intent to carry extras, since with none extras is null and
		 // getString throws. The value filters Show_Users and is written to USER_TYPE.
		 UserType = extras.getString("UserType");
		 // Show User 
		 show_users_btn = (Button) findViewById(R.id.show_users_btn);
		 show_users_btn.setOnClickListener(this);
		// Login
		 login_btn = (Button) findViewById(R.id.login_btn);
		 login_btn.setOnClickListener(this);
		 // Change Password
		 change_password_btn = (Button) findViewById(R.id.change_password_btn);
		 change_password_btn.setOnClickListener(this);
		 forgot_pass = (TextView) findViewById(R.id.forgot_pass);
		 forgot_pass.setOnClickListener(this);
		 forgot_code = (TextView) findViewById(R.id.forgot_code);
		 forgot_code.setOnClickListener(this);
		 user_code = (EditText) findViewById(R.id.user_code);
		 user_password = (EditText) findViewById(R.id.user_password);
		 // Footer 
		 back_image = (ImageView) findViewById(R.id.back_image);
		 back_image.setOnClickListener(this);
		 home_image = (ImageView) findViewById(R.id.home_image);
		 home_image.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but each field holds a different view, so
		// at most one branch runs per tap.
		if(v == show_users_btn)
			Show_Users();
		if(v == login_btn)
			Login_Click();
		if(v == change_password_btn)
		{
			Intent i = new Intent(AppContext,Change_password_Agent.class);
			i.putExtra("UserType", UserType);
			startActivity(i);
			overridePendingTransition(R.anim.bottomtoup,R.anim.uptobottom);
			finish();
		}
		if(v == forgot_pass)
		{
			Intent i = new Intent(AppContext,Login_request_Agent.class);
			i.putExtra("UserType", UserType);
			startActivity(i);
			overridePendingTransition(R.anim.bottomtoup_new,R.anim.uptobottom_new);
			finish();
		}
		if(v == back_image)
			 onBackPressed();
		if(v == home_image)
			 btn_home_click();
		if(v == forgot_code)
		{
			Intent i = new Intent(AppContext,Forgot_Code_Agent.class);
			i.putExtra("UserType", UserType);
			startActivity(i);
			overridePendingTransition(R.anim.slide_out_left,R.anim.slide_out_right);
			finish();
		}
			
		
	}
	public void Show_Users()
	{
		// Lists only rows with a non-empty code and password for this user type, sorted by code.
		// Rows inserted by Login_request_Agent have no PASSWORD, so they stay out until a login
		// here stores one.
		String Sql = "Select id, USER_CODE, EXP_DATE from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_CODE is not null and USER_TYPE='"+sqlEscape(UserType)+"' Order by USER_CODE";
		Dialog dialog = new Dialog(AppContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater =(LayoutInflater) AppContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.login_gridrow,(ViewGroup) findViewById(R.id.Login_grid_layout));
	    ListView users_list  = (ListView)layout.findViewById(R.id.login_grid);
	    Cursor c = dbhelp.ShowSqlData(AppContext,Sql);
	    // Both arrays are sized from the row count and filled in cursor order, so index i of each
	    // describes the same row. With zero rows no adapter is set and the dialog opens empty.
	    int user_count = c.getCount();
	    if(user_count > 0)
	    {
	    	String[] username_str = new String[user_count]; 
	    	String[] ExpDate_str = new String[user_count]; 
	    	int i = 0;
	    	while(c.moveToNext())
			{
	    		username_str[i] = c.getString(c.getColumnIndex("USER_CODE"));
	    		ExpDate_str[i] = c.getString(c.getColumnIndex("EXP_DATE"));
	    		++i;
			}
	    	LoginAdapter Adapter = new LoginAdapter(AppContext, username_str,ExpDate_str);
	    	users_list.setAdapter(Adapter);
	    }
	    dialog.setContentView(layout);
	    dialog.show();
	    // The rows were already copied into arrays, so the adapter no longer needs the database
	    // once it is closed.
	    dbhelp.close();
	}
	
	// Login Click
	public void Login_Click()
	{
		 cb_terms = (CheckBox) findViewById(R.id.cb_terms); 
		 user_code_str = user_code.getText().toString();
		 password_str = user_password.getText().toString();
		 // The checks stop at the first failure. With code "A1", an empty password and the box
		 // unticked, only the password field shows an error and no request is sent.
		 if(user_code_str.isEmpty())
			 user_code.setError("Enter User Code");
		 else if(password_str.isEmpty())
			 user_password.setError("Enter Password");
		 else if(!cb_terms.isChecked())
			 Toast.makeText(getApplicationContext(), "Please Agree Terms and Condition", Toast.LENGTH_SHORT).show();
		 else
		 {
			progressBar = new ProgressDialog(this);
			progressBar.setMessage("Verifying in progress..");
			progressBar.show();
			AsyncHttpClient client = new AsyncHttpClient();
			// Uri.encode percent-encodes the code and password, so a password "a&b" is sent as
			// "a%26b" and cannot split the query. The IMEI is appended as it is.
			String login_url = getString(R.string.local_domain)+"loginresponse.aspx?username="+Uri.encode(user_code_str)+"&password="+Uri.encode(password_str)+"&imei="+imei;
			   client.get(login_url,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String response)
				{
				   // The literal body "Fail" means rejected details; any other body is handled as
				   // a comma-separated success reply.
				   if(response.equals("Fail"))
				   {
					    progressBar.dismiss();
						Toast.makeText(AppContext, "Enter Valid Login Details", Toast.LENGTH_SHORT).show();
				   }  
				   else 
				   {  progressBar.dismiss();
					   Login_user_success(response);
				   }
			   }
			    @Override
				public void onFailure(Throwable error)
			    {
			    	// A network failure closes the dialog and is only logged, so the user sees no
			    	// message.
			    	progressBar.dismiss();
					Log.d("Login_main",error.toString());
				}
			  });
		 }
	}
	public void Login_user_success(String response_new)
	{
		    // The reply needs at least two comma-separated fields. For "A,B" the stored expiry is
		    // "B", and a reply without a comma makes index 1 throw ArrayIndexOutOfBoundsException.
		    response_details = response_new.split(",");
			exp_date_str = response_details[1];
	   		// Uses user_code_str and password_str as captured by Login_Click when the request was
	   		// sent.
	   		duplicate_check= dbhelp.DuplicateEntryLike(AppContext, "Users_Details", "USER_CODE", user_code_str);
		   	 if(!duplicate_check)
		   	 {
		   		dbhelp.savesql(AppContext, "Insert into Users_Details(USER_CODE,PASSWORD,EXP_DATE,IMEI,USER_TYPE) values('"+sqlEscape(user_code_str)+"','"+sqlEscape(password_str)+"','"+sqlEscape(exp_date_str)+"','"+sqlEscape(imei)+"','"+sqlEscape(UserType)+"')"); 
		   	 }
		   	 else
		   	 {
		   		// With LIKE, a % or _ in the user code acts as a wildcard and can match more than
		   		// one row.
		   		dbhelp.savesql(AppContext, "Update Users_Details set PASSWORD = '"+sqlEscape(password_str)+"',EXP_DATE = '"+sqlEscape(exp_date_str)+"',IMEI = '"+sqlEscape(imei)+"',USER_TYPE = '"+sqlEscape(UserType)+"'  where  USER_CODE like '"+sqlEscape(user_code_str)+"'"); 
		   	 }
		   	 dbhelp.close();
		   	Intent call_sync = new Intent(AppContext,Synchronize_Agent.class);
		   	call_sync.putExtra("UserType", UserType);
		   	startActivity(call_sync);
		   	finish();
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String sqlEscape(String value)
	{
		// O'Brien becomes O''Brien. A null is returned as is and then appears as the text null in
		// the concatenated SQL.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Supplies one row per user code, paired with the expiry date at the same index. Both arrays
	 * must have equal length, as Show_Users builds them.
	 */
	@SuppressLint("ViewHolder")
	public class LoginAdapter extends BaseAdapter
	{

		String[] user_name,_Exp_date;
		Context _context;
		public LoginAdapter(Context appContext, String[] username_str,String[] ExpDate_str) {
			user_name = username_str;
			_Exp_date = ExpDate_str;
			_context = appContext;
		}

		@Override
		public int getCount() {
			// The count comes from the code array alone, so _Exp_date must have at least as many
			// entries.
			return user_name.length;
		}

		@Override
		public Object getItem(int position) {
			return user_name;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
		    // A new row is inflated on every call and convertView is ignored, which the ViewHolder
		    // lint suppression covers.
		    View view =LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.login_user_exp_grid, viewGroup,false);
		    TextView user_text = (TextView) view.findViewById(R.id.user_grid);
		    user_text.setText(user_name[position]);
		    TextView ExpDate_text = (TextView) view.findViewById(R.id.expdate_grid);
		    ExpDate_text.setText(_Exp_date[position]);
		    return view;
		}
		
	}

	@Override
	public void onBackPressed() {
		 // Goes to Menu_Agent without passing UserType.
		 Intent i = new Intent(AppContext, Menu_Agent.class);
		 startActivity(i);
		 finish();
		 overridePendingTransition(R.anim.slide_out_left,R.anim.slide_out_right);
	}
	public void btn_home_click()
	{
		Intent home = new Intent(AppContext,Mainmenu.class);
		startActivity(home);
		finish();
	}
}
