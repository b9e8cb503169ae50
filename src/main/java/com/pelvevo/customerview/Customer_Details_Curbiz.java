/*
 * Shows one insurance policy record read from the local database and offers contact, sharing and
 * document actions for it. onCreate has to run first: it loads the row named by the "ID" extra,
 * fills the views and sets FileName, CompanyName, Signature_str, extras and route, which every
 * later handler reads. Mobile and email edits are sent to the server as HTTP GET requests, and a
 * non-empty reply is then copied into the local PolicyDetails table. The policy and renewal-notice
 * PDFs are cached under /mnt/sdcard/PELVEVO and opened from there. When no cached copy exists, the
 * server is asked first, then an AsyncTask downloads the file and reports progress to the dialog
 * that onCreateDialog creates.
 */
package com.pelvevo.customerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Allows the hard-coded /mnt/sdcard paths used for the cached policy and renewal-notice PDFs
 * without a lint warning.
 */
@SuppressLint("SdCardPath")
public class Customer_Details_Curbiz extends Activity {
/**
 * onCreate fills these views from the cursor row. tv_make, tv_model, tv_regno and tv_manuyear are
 * assigned only when their column is not null, so they can stay null fields.
 */
TextView tv_code,tv_Name, tv_email,tv_PolicyNo,tv_company,tv_companyBranch,tv_inwardno,tv_regno,tv_make,tv_model,tv_suminsured,tv_idv,tv_manuyear,tv_ExpDate, tv_amount;
/**
 * imgpdf and renewals_imgpdf switch to the pdf drawable once a matching local file is found or
 * downloaded.
 */
ImageView imgpdf,call_number,renewals_imgpdf;
ImageView send_sms,share_sms,update_mobile,update_email;
/**
 * Record key from the "ID" extra. It is concatenated directly into the PolicyDetails query.
 */
String ID= "";	
ArrayAdapter<CharSequence> upload_adapter;
/**
 * c holds the single PolicyDetails row. sign_cur holds the SIGNATURE lookup for the record's
 * USERNAME.
 */
Cursor c = null,sign_cur=null;
Context AppContext;
DatabaseHelper dhelper;
Intent call;
/**
 * FileName is the policy number with separators stripped. It is the base name for both cached PDFs
 * and for the renewal server lookup. Expdate_file ends as "(Y-1)-Y" for an expiry year Y.
 */
String FileName = "",tvPolicyType_str="",tvPolicyno_str = "" ,CompanyName,Expdate="",Expdate_file="";
Bundle extras,extra = new Bundle();
/**
 * Signature_str stays empty or becomes "\nFrom : " plus the stored signature, and it is appended
 * to every reminder text.
 */
String text,mainfilename = null,Signature_str = "",USER_NAME="";
/**
 * progressBar covers the renewal-notice check and progressDialog covers the policy check. Download
 * progress goes to pDialog instead.
 */
ProgressDialog progressBar,progressDialog;
int progress,file_date;
/**
 * Static, so the server-check callback and the download it starts read the URLs set by the most
 * recent click.
 */
private static String file_url,file_check;

@SuppressWarnings("deprecation")
@SuppressLint("SimpleDateFormat")
@Override
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	// requestWindowFeature has to come before setContentView, or the platform throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.customer_details);
	
	/** Initiate values **/
	AppContext = this;
	// The same Bundle is read again in onBackPressed for dt, monRet, yearRet, dtf and dtt.
	extras = getIntent().getExtras();
	ID = extras.getString("ID");
	// Chooses the screen that back navigation returns to.
	route = extras.getString("details");
	dhelper = new DatabaseHelper(this);
	
	// Each icon only forwards to a handler method further down, which reads the views at click
	// time.
	call_number = (ImageView) findViewById(R.id.call_number);
	call_number.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			imgbut_call_click();
		}
	});
	
	send_sms = (ImageView) findViewById(R.id.send_sms);
	send_sms.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			imgbut_sms_click();
		}
	});
	
	share_sms = (ImageView) findViewById(R.id.share_sms);
	share_sms.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btn_share_click();
		}
	});

	update_mobile = (ImageView) findViewById(R.id.update_mobile);
	update_mobile.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btn_updatemobile_click();
		}
	});
	
	update_email = (ImageView) findViewById(R.id.update_email);
	update_email.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btn_update_email_click();
		}
	});
	
	/** Progress Bar dialog declaration **/
	progressDialog = new ProgressDialog(this);
	
	/** Retrieving data from Database **/
	String Sql = "select   id,USERNAME,code,NAME,MOBILENO,EMAIL,ExpDate,PolicyNo,POLICYTYPE,COMPANY,AMOUNT,COMPANYBRANCH,INWARDNO,REGNO,MAKE,MODEL,SUMINSURD,IDV,ManuYear,NUM1,NUM2,NUM3 from PolicyDetails where id="+ID;
    // startManagingCursor ties the cursor to the activity lifecycle. moveToFirst places it on the
    // single row that every later read uses, so a record with this id has to exist.
    c =  dhelper.ShowSqlData(AppContext, Sql);
    startManagingCursor(c);
    c.moveToFirst();
    
   /** rendering the retrieved data to textview **/
    tv_code = (TextView) findViewById(R.id.tv_code);
	// Columns are looked up by the names given in the select list above.
	tv_code.setText(c.getString(c.getColumnIndex("code")));
    
    tv_Name = (TextView) findViewById(R.id.tv_Name);
    tv_Name.setText(c.getString(c.getColumnIndex("NAME")));
    
    // An editable field. The call and SMS handlers read its current text, so an edited number is
    // used even if it was never saved.
    EditText mobile_edt = (EditText) findViewById(R.id.edt_mobileno);
    mobile_edt.setText(c.getString(c.getColumnIndex("MOBILENO")));
    
    tv_email = (TextView) findViewById(R.id.tv_email);
    tv_email.setText(c.getString(c.getColumnIndex("EMAIL")));
    // Tapping the address opens the same update/send dialog as the update_email icon.
    tv_email.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			btn_update_email_click();
		}
	});
    
    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
    Expdate = c.getString(c.getColumnIndex("ExpDate"));
    // The stored value is read as "yyyy-MM-dd…": characters 5–7 are the month, 8–10 the day and
    // 0–4 the year. They are rearranged as "MM/dd/yyyy" for Date.parse and then shown as "dd MMM
    // yyyy".
    Expdate = formatter.format(new Date (Date.parse(Expdate.substring(5, 7) + "/" + Expdate.substring(8, 10) + "/" + Expdate.substring(0, 4))));
    tv_ExpDate = (TextView) findViewById(R.id.tv_ExpDate);
    tv_ExpDate.setText(Expdate);
    
    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
    Expdate_file = c.getString(c.getColumnIndex("ExpDate"));
    // The same parsing as above, but formatted to the year alone.
    Expdate_file = formatter1.format(new Date (Date.parse(Expdate_file.substring(5, 7) + "/" + Expdate_file.substring(8, 10) + "/" + Expdate_file.substring(0, 4))));
    file_date = Integer.parseInt(Expdate_file) - 1;
    // The year is joined with the year before it, giving "(Y-1)-Y" for year Y.
    Expdate_file = file_date + "-" + Expdate_file;
    
    imgpdf = (ImageView) findViewById(R.id.imgpdf);
    
    tv_PolicyNo = (TextView) findViewById(R.id.tv_policyno);
    tv_PolicyNo.setText(c.getString(c.getColumnIndex("PolicyNo")));
    // Kept separately because it becomes the label of the renewal-notice link.
    tvPolicyno_str = c.getString(c.getColumnIndex("PolicyNo"));
    
    tv_PolicyNo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			txt_policyno_click();
		}
	});
    
    /** Replacing Special Characters from file name **/
    FileName = tv_PolicyNo.getText().toString();
	// Removes "//", backslash, '#', '=' and spaces, then any single '/' left. For example, "AB/12
	// #3" becomes "AB/12 3", then "AB/123", then "AB123".
	FileName = FileName.replace("//","");
	FileName = FileName.replace("\\","");
	FileName = FileName.replace("#","");
	FileName = FileName.replace("=","");
	FileName = FileName.replace(" ","");
	FileName = FileName.replaceAll("/","");
	FileName = FileName.replaceAll(" ","");
	
	
	/** Checking the local file availability of policy pdf **/
	new File("/mnt/sdcard/PELVEVO/Policy").mkdirs();
	// mkdirs makes sure the folder exists. An existing cached copy changes the icon straight away.
	if(new File("/mnt/sdcard/PELVEVO/Policy", FileName + ".pdf").exists()){
	       imgpdf.setImageResource(R.drawable.pdf);
		}
	
	
	/** Checking the local file availability of renewals notice pdf & rendering accordingly **/
	renewals_imgpdf = (ImageView) findViewById(R.id.renewasl_imgpdf);	
	File file_notice = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/");
	file_notice.mkdirs();
	// The renewal notice uses the same FileName, only in a different folder.
	if(new File(file_notice, FileName + ".pdf").exists()){
	       renewals_imgpdf.setImageResource(R.drawable.pdf);
		}
	
    TextView tvtype = (TextView) findViewById(R.id.tv_policytype);
    tvPolicyType_str = c.getString(c.getColumnIndex("POLICYTYPE"));
    tvtype.setText(tvPolicyType_str);
	
    tv_company = (TextView) findViewById(R.id.tv_company);
    tv_company.setText(c.getString(c.getColumnIndex("COMPANY")));
    CompanyName = c.getString(c.getColumnIndex("COMPANY"));
       
    tv_companyBranch = (TextView) findViewById(R.id.tv_companyBranch);
    tv_companyBranch.setText(c.getString(c.getColumnIndex("COMPANYBRANCH")));
    
    tv_inwardno = (TextView) findViewById(R.id.tv_inwardno);
    tv_inwardno.setText(c.getString(c.getColumnIndex("INWARDNO")));
    
    tv_amount = (TextView) findViewById(R.id.tv_amount);
    tv_amount.setText(c.getString(c.getColumnIndex("AMOUNT")));
    
    RelativeLayout vehicle_layout = (RelativeLayout) findViewById(R.id.box_4);
    LinearLayout suminsured_layout = (LinearLayout) findViewById(R.id.suminsured_layout);
    // The match ignores case. A vehicle policy shows the vehicle box and hides the sum-insured
    // row, and any other type does the opposite.
    if (tvPolicyType_str.equalsIgnoreCase("VEHICLE")) {
    	vehicle_layout.setVisibility(View.VISIBLE);
    	suminsured_layout.setVisibility(View.GONE);
    }else{
    	suminsured_layout.setVisibility(View.VISIBLE);
    	vehicle_layout.setVisibility(View.GONE);
    }
    
    tv_suminsured = (TextView) findViewById(R.id.tv_suminsured);
    tv_suminsured.setText(c.getString(c.getColumnIndex("SUMINSURD")));
    
    tv_idv = (TextView) findViewById(R.id.tv_idv);
    tv_idv.setText(c.getString(c.getColumnIndex("IDV")));
    
    String make_val = c.getString(c.getColumnIndex("MAKE"));
    // A null column leaves whatever text the layout already has in the view.
    if (make_val != null) {
    	 tv_make = (TextView) findViewById(R.id.tv_make);
         tv_make.setText(make_val);
	}
       
    String model_val = c.getString(c.getColumnIndex("MODEL"));
	if (model_val != null) {
		tv_model = (TextView) findViewById(R.id.tv_model);
	    tv_model.setText(model_val);
    }   
	
	String regno_val = c.getString(c.getColumnIndex("REGNO"));
	if (regno_val != null) {
		tv_regno = (TextView) findViewById(R.id.tv_regno);
	    tv_regno.setText(regno_val);
	}  
	
	String manuyear_val = c.getString(c.getColumnIndex("ManuYear"));
	if (manuyear_val != null) {
		tv_manuyear = (TextView) findViewById(R.id.tv_manuyear);
	    tv_manuyear.setText(manuyear_val);
	}       
	
	RelativeLayout renewals_layout_main = (RelativeLayout) findViewById(R.id.box_5);
	LinearLayout exp_date_renewals_layout = (LinearLayout) findViewById(R.id.exp_date_renewals_layout);
	LinearLayout new_idv_renewals_layout = (LinearLayout) findViewById(R.id.new_idv_renewals_layout);
	LinearLayout premium_renewals_layout = (LinearLayout) findViewById(R.id.premium_renewals_layout);
	LinearLayout notice_renewals_layout = (LinearLayout) findViewById(R.id.notice_renewals_layout);
	
	TextView exp_date_renewals_val = (TextView) findViewById(R.id.exp_date_renewals_val);
	TextView new_idv_renewals_val = (TextView) findViewById(R.id.new_idv_renewals_val);
	TextView premium_renewals_val = (TextView) findViewById(R.id.premium_renewals_val);
	TextView notice_renewals_val = (TextView) findViewById(R.id.notice_renewals_val);
	
	notice_renewals_val.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			notice_renewals_click();
		}
	});
	
	// Judging by how they are displayed, NUM1, NUM2 and NUM3 hold the renewal expiry, the new IDV
	// and the renewal premium.
	String renewal_expdate_str = c.getString(c.getColumnIndex("NUM1"));
	String new_idv_str = c.getString(c.getColumnIndex("NUM2"));
	String renewal_premium_str = c.getString(c.getColumnIndex("NUM3"));
	
	// Any one non-null value shows the renewal box and the notice link. Each sub-row then appears
	// only if its own value is non-empty, and matches("") is true only for the empty string.
	if ((renewal_expdate_str != null) || (new_idv_str != null) || (renewal_premium_str != null)) {
		renewals_layout_main.setVisibility(View.VISIBLE);
		notice_renewals_layout.setVisibility(View.VISIBLE);
		notice_renewals_val.setText(tvPolicyno_str);
		
		if (renewal_expdate_str == null || renewal_expdate_str.matches("")) {
			
		}else{
			exp_date_renewals_layout.setVisibility(View.VISIBLE);
			
			// Converted with the same substring rearrangement and "dd MMM yyyy" formatter as the
			// main expiry date.
			renewal_expdate_str = formatter.format(new Date (Date.parse(renewal_expdate_str.substring(5, 7) + "/" + renewal_expdate_str.substring(8, 10) + "/" + renewal_expdate_str.substring(0, 4))));
			
			exp_date_renewals_val.setText(renewal_expdate_str);
		}
		
		if (new_idv_str == null || new_idv_str.matches("")) {
			
		}else{
			new_idv_renewals_layout.setVisibility(View.VISIBLE);
			new_idv_renewals_val.setText(new_idv_str);
		}
		
		 if (renewal_premium_str == null || renewal_premium_str.matches("")) {
			
		}else{
			premium_renewals_layout.setVisibility(View.VISIBLE);
			premium_renewals_val.setText(renewal_premium_str);
		}
	}
	
	/** Retrieving the user name of the policy record **/
	USER_NAME = c.getString(c.getColumnIndex("USERNAME"));
	
	// Single quotes are doubled to escape the SQL literal. A null user name is concatenated as the
	// text null.
	sign_cur = dhelper.ShowSqlData(AppContext,"SELECT SIGNATURE from SIGNATUREDATA where USER_CODE='"+(USER_NAME == null ? null : USER_NAME.replace("'", "''"))+"'");
	// With no matching row, Signature_str keeps its empty initial value.
	if(sign_cur.moveToFirst()){
		
		/** Pulling out the Users Signature for reffering in SMS Content **/
		Signature_str = sign_cur.getString(sign_cur.getColumnIndex("SIGNATURE"));
		if (Signature_str != null){
			Signature_str = "\nFrom : "+ Signature_str;
		}else{
			Signature_str = "";
		}
		
	}
	
	/** Closing Database **/
	dhelper.close();
	
	
}
	
/**
 * Dialog ids passed to showDialog and dismissDialog by the two download tasks.
 */
public final static  int progress_bar_type = 0;
public final static  int progress_bar_type_renewal = 1;
/**
 * Set in onCreateDialog and read by both tasks' onProgressUpdate.
 */
private ProgressDialog pDialog;

/**
 * Activity creates a managed dialog only on the first showDialog for each id and reuses it after
 * that. Both ids build the same cancellable horizontal bar running from 0 to 100.
 */
@Override
protected Dialog onCreateDialog(int id) {
	
	switch (id) {
	case progress_bar_type:
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		pDialog.show();
		return pDialog;
	case progress_bar_type_renewal:
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Downloading file. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setCancelable(true);
		pDialog.show();
		return pDialog;

	default:
		break;
	}
	
	// An unknown id produces no dialog.
	return null;
		
}

/**
 * Opens the cached renewal notice if there is one. Otherwise it asks GetRenewname whether the
 * server has it, and on "File Exist" it downloads the file with DownloadRenewalsFromURL, which
 * opens it afterwards. Only the replies "File Exist" and "File Not Exist" are acted on.
 */
public void notice_renewals_click() {
	
	progressBar = new ProgressDialog(AppContext);
	progressBar.setMessage("File Checking in progress ...");
    progressBar.show();
	
	AsyncHttpClient  client = new AsyncHttpClient();
	
	File filed = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/");
	File file_pdf = new File(filed,FileName + ".pdf");
		
	Intent open_file_Intent  = new Intent(Intent.ACTION_VIEW);
	open_file_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 
	if (file_pdf.exists()) {
		Uri path  =  Uri.fromFile(file_pdf);
			open_file_Intent.setDataAndType(path, "application/pdf");
		    try {
		    	// The check dialog is dismissed before the viewer starts, because nothing else
		    	// closes it on this path.
		    	progressBar.dismiss();
		    	startActivity(open_file_Intent);
		    	
		        } catch (ActivityNotFoundException e) {
		          Toast.makeText(AppContext, "No Application available to view pdf",Toast.LENGTH_SHORT).show();
		        }
	        
	 }else{
	        
		file_check = getString(R.string.domain)+"GetRenewname.aspx?type="+FileName;
		
		// Spaces are encoded as %20 in the field itself. A second call finds no spaces left, so
		// the value stays the same.
		CompanyName = CompanyName.replace(" ","%20");
		// Set before the request is sent, because the success callback reads the static field
		// rather than a local variable.
		file_url = getString(R.string.pdf_domain)+"irss/Admin/openpdffilerenew.aspx?type="+FileName+"&companyname="+CompanyName;
		client.get(file_check, new AsyncHttpResponseHandler() {
			  
			@Override
	           public void onSuccess(String response) {
				
				if(response.equals("File Exist")){
				progressBar.dismiss();
				
				// The second argument becomes the file extension for both the saved file and the
				// file that is opened.
				new DownloadRenewalsFromURL().execute(file_url,"pdf");
				
				}else if(response.equals("File Not Exist")){
					progressBar.dismiss();
					Toast.makeText(AppContext, "File is Currently Not Available", Toast.LENGTH_SHORT).show();
				}
	       }
			
		@Override
		public void onFailure(Throwable arg0) {
			progressBar.dismiss();
			Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
	    	} 
	});
	 }
	
}

/**
 * The same cache-or-download flow for the policy PDF. The server lookup uses the displayed policy
 * number with spaces encoded, while the cached file uses FileName. For example, "AB 12" is
 * requested as "AB%2012" but stored as "AB12.pdf".
 */
public void txt_policyno_click() {
	
	progressDialog = new ProgressDialog(AppContext);
	progressDialog.setMessage("File Checking in progress ...");
	progressDialog.show();
	
	AsyncHttpClient  client = new AsyncHttpClient();
	File file = new File("/mnt/sdcard/PELVEVO/Policy",FileName + ".pdf");
	if (file.exists()) {
		 Uri path  =  Uri.fromFile(file);
	        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
	        pdfIntent.setDataAndType(path, "application/pdf");
	        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	        try {
	        	progressDialog.dismiss();
	       	 	// The icon is refreshed here too, in case the file appeared after onCreate checked
	       	 	// for it.
	       	 	imgpdf.setImageResource(R.drawable.pdf);
	            startActivity(pdfIntent);

	        }catch(ActivityNotFoundException e) {
	        	Toast.makeText(AppContext, "No Application available to view pdf", Toast.LENGTH_SHORT).show(); 
	        }
	        
	 }else{
	        
		    String newname=tv_PolicyNo.getText().toString().trim().replace(" ", "%20");
	        file_check = getString(R.string.domain)+"GetFIlename.aspx?type="+newname;
	        file_url = getString(R.string.pdf_domain)+"irss/Admin/openpdffilenew.aspx?type="+newname;
	        
		    client.get(file_check, new AsyncHttpResponseHandler() {
		  
	     @Override
	    public void onSuccess(String response) {
		   
		progressDialog.dismiss();
		
		// Any other reply, "File Not Exist" included, only shows the toast.
		if(response.equals("File Exist")){
		   new DownloadFileFromURL().execute(file_url);
		   }else{
			   Toast.makeText(AppContext, "File is Currently Not Available", Toast.LENGTH_SHORT).show();
		   }
		 }
		
		@Override
		 public void onFailure(Throwable arg0) {
			 progressDialog.dismiss();
			 Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
	    	} 
		 
		  @Override
	     public void onFinish() {
		   progressDialog.dismiss();
	      super.onFinish();
	      }
			
       });
	 }
		
}
	

/**
 * Asks for confirmation in a dialog that cannot be cancelled. On Yes it sends the number shown in
 * the edit field to the server and, if the reply is non-empty, copies it into the local table.
 */
public void btn_updatemobile_click() {
	
	android.app.AlertDialog.Builder alertDialogBuilder =  new android.app.AlertDialog.Builder(AppContext);
	
		 alertDialogBuilder.setTitle("!! Save !!");
		 alertDialogBuilder.setMessage("Mobile Number Update on Server ?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						
					    public void onClick(DialogInterface dialog,int id) {
					    	
					    	/** get updated mobile no in view to variable **/
							final EditText mobile_edt = (EditText) findViewById(R.id.edt_mobileno);
							
							/** get Name from view to variable **/
							final TextView tv_name = (TextView)  findViewById(R.id.tv_Name);
							
							/** get Code from view to variable **/
							final TextView tvcode	= (TextView)  findViewById(R.id.tv_code);
			    	    	
				    		// Only spaces are encoded. The code and the mobile number are appended
				    		// as they are.
				    		String name = tv_name.getText().toString().replaceAll(" ", "%20");
							
							// For example, code C1, name "A B" and mobile 9 give
							// "usercode=C1&clientname=A%20B&details=mobile:9".
							String url1 = getString(R.string.domain)+"updatedetailsgeneral.aspx?usercode="+tvcode.getText().toString()+"&clientname="+name+"&details=mobile:"+mobile_edt.getText().toString()+"";

						      AsyncHttpClient  client = new AsyncHttpClient();
							  client.get(url1, new AsyncHttpResponseHandler() {
								  
							 @Override
				             public void onSuccess(String response) {
							 // A non-empty reply counts as success: it is shown as-is and then
							 // saved locally. An empty reply changes nothing.
							 if(!"".equals(response)){
							       Toast.makeText(AppContext, response, Toast.LENGTH_SHORT).show();	
							       // The fields are read when the reply arrives. Every row whose
							       // code or name matches is updated, so other policies of the
							       // same client get the new number too. Quotes are doubled to
							       // escape the SQL literals.
							       dhelper.savesql(AppContext, "update policyDetails set MOBILENO='"+mobile_edt.getText().toString().replace("'", "''")+"'" +
							       		"where code='"+tvcode.getText().toString().replace("'", "''")+"' or NAME='"+tv_name.getText().toString().replace("'", "''")+"'");
							   } else {
								   Toast.makeText(AppContext, "No response", Toast.LENGTH_SHORT).show();
								  }
							}
								
							@Override
							 public void onFailure(Throwable arg0) {
								 Toast.makeText(AppContext, "No Connection", Toast.LENGTH_SHORT).show();
					    		} 
							 
							});
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});
		
					android.app.AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();
		
	}

/**
 * Opens a dialog whose edit box is prefilled with the current address. Update saves the edited
 * address, and Send Mail saves it and then opens an email chooser with the reminder text; Cancel
 * closes the dialog.
 */
public void btn_update_email_click() {
 
 final TextView tv_edit_email = (TextView)  findViewById(R.id.tv_email);
 
 // text is a shared field, overwritten again from the edit box when a button is pressed.
 text = tv_edit_email.getText().toString();
	
 final EditText textEdit = new EditText(this);
 AlertDialog.Builder builder = new AlertDialog.Builder(AppContext);
	 builder.setMessage("Update or Send Mail?");
	 textEdit.setText(text);
     builder.setView(textEdit);
     
     builder.setNeutralButton("Send Mail", new DialogInterface.OnClickListener() {
 	
    	public void onClick(DialogInterface arg0, int arg1) {
    		

    		TextView tvpolicy=(TextView)  findViewById(R.id.tv_policyno);
			TextView tvpolicytyp=(TextView)  findViewById(R.id.tv_policytype);
			TextView tvexpdt=(TextView)  findViewById(R.id.tv_ExpDate);
			TextView tvReg=(TextView)  findViewById(R.id.tv_regno);
			
			text = textEdit.getText().toString();
    		
    		// The same reminder text that btn_share_click and imgbut_sms_click build: type,
    		// registration number, policy number, expiry date in "dd MMM yyyy" form, then the
    		// signature.
    		String sms = "Gentle reminder, your ";
			
			sms += tvpolicytyp.getText().toString();
						
			sms += " "; 
			
			sms += tvReg.getText().toString();
						
			sms += " Policy No. "+tvpolicy.getText().toString()+" is expiring on "+tvexpdt.getText().toString()+". Please ";
			
			sms += "ignore if already paid. Note : For expiry date, please confirm with ";
			
			sms += "original policy.";
			
			sms += Signature_str;
		
    		// Has to come before UpdateEmail, because UpdateEmail reads the address from this view
    		// and not from text.
    		tv_edit_email.setText(text);
    		UpdateEmail();
    					
    		Intent email = new Intent(Intent.ACTION_SEND);
    	 	email.putExtra(Intent.EXTRA_EMAIL, new String[]{text});
    	 	// The email message MIME type, so the chooser lists apps that handle mail.
    	 	email.setType("message/rfc822");
    	 	email.putExtra(Intent.EXTRA_SUBJECT, "Policy Renewal");
    	 	email.putExtra(Intent.EXTRA_TEXT, sms);
    	 	startActivity(Intent.createChooser(email, "Send Email Using"));   		
    		
    		}
 	});
     
     
	 builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {				
 		public void onClick(DialogInterface arg0, int arg1) {
 			
 			text = textEdit.getText().toString();
 	    	tv_edit_email.setText(text);
	   		UpdateEmail();
	   		}
		});
    
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	
 		public void onClick(DialogInterface arg0, int arg1) {
 			arg0.cancel();
 			
 			}
    
	 });
    
       builder.show();
    
	}

/**
 * Reads the email, code and name from the views and sends them as details=email:<address>. As with
 * the mobile update, a non-empty reply is shown and then copied into EMAIL for every row matching
 * the code or the name.
 */
public void UpdateEmail(){
		
	/** Get updated email id from view to variable **/
 	final TextView tv_email_edt = (TextView)  findViewById(R.id.tv_email);
 	
 	/** Get Code from view to variable **/
 	final TextView tvcode	= (TextView)  findViewById(R.id.tv_code);
 	
 	/** Get Name from view to variable **/
 	final TextView tv_name = (TextView)  findViewById(R.id.tv_Name);
    	    	
	// The catch covers only building and sending the request. Errors in the callbacks happen later
	// and are not caught here.
	try{
		String name = tv_name.getText().toString().replaceAll(" ", "%20");
		
		String url1 = getString(R.string.domain)+"updatedetailsgeneral.aspx?usercode="+tvcode.getText().toString()+"&clientname="+name+"&details=email:"+tv_email_edt.getText().toString()+"";
		AsyncHttpClient  client = new AsyncHttpClient();
		client.get(url1, new AsyncHttpResponseHandler() {
		 @Override
		public void onSuccess(String response) {
			// called when response HTTP status is "200 OK" 
			if(!"".equals(response)){

				Toast.makeText(AppContext, response, Toast.LENGTH_SHORT).show();
				dhelper.savesql(AppContext, "update policyDetails set EMAIL='"+tv_email_edt.getText().toString().replace("'", "''")+"'" +
			       		"where code='"+tvcode.getText().toString().replace("'", "''")+"' or NAME='"+tv_name.getText().toString().replace("'", "''")+"'");
				
  			   } else {
  				  Toast.makeText(AppContext, "Empty response", Toast.LENGTH_SHORT).show();
  			     }
			
		}
			 @Override  
			   public void onFailure(Throwable arg0) {
			   Toast.makeText(AppContext, "No Connection", Toast.LENGTH_SHORT).show();
		    	 }
			
			@Override
			public void onStart() {
			super.onStart();
					     			
			}

		  @Override
		  public void onFinish() {
		super.onFinish();
		  }
		});
			   
	     }catch(Exception ex1){
	           Toast.makeText(this, ex1.getMessage().toString(), Toast.LENGTH_LONG).show();
	           }
	}

/**
 * Shares the reminder as plain text through any app the user picks, with no recipient set.
 */
public void btn_share_click(){
	
	TextView tvpolicy=(TextView)  findViewById(R.id.tv_policyno);
	TextView tvpolicytyp=(TextView)  findViewById(R.id.tv_policytype);
	TextView tvexpdt=(TextView)  findViewById(R.id.tv_ExpDate);
	TextView tvReg=(TextView)  findViewById(R.id.tv_regno);
	
	String sms = "Gentle reminder, your ";
	
	sms += tvpolicytyp.getText().toString();
				
	sms += " "; 
	
	sms += tvReg.getText().toString();
				
	sms += " Policy No. "+tvpolicy.getText().toString()+" is expiring on "+tvexpdt.getText().toString()+". Please ";
	
	sms += "ignore if already paid. Note : For expiry date, please confirm with ";
	
	sms += "original policy.";
	
	sms += Signature_str;
	
	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	sharingIntent.setType("text/plain");
	sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Policy Renewal");
	sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sms);
	startActivity(Intent.createChooser(sharingIntent, "Share via"));
	 	 
}

/**
 * ACTION_CALL dials directly instead of showing the dialer, which requires the CALL_PHONE
 * permission. An empty field does nothing.
 */
public void imgbut_call_click() {
   
	String mob = ((EditText) findViewById(R.id.edt_mobileno)).getText().toString();
	if(!mob.isEmpty()){
	Intent callIntent = new Intent(Intent.ACTION_CALL);
    callIntent.setData(Uri.parse("tel:"+mob));
    startActivity(callIntent);
	}
}
	 
/**
 * Opens the messaging app with the number and reminder text filled in. The user still has to press
 * send.
 */
public void imgbut_sms_click()
{
   EditText edt = (EditText) findViewById(R.id.edt_mobileno);
   
   TextView tvpolicy=(TextView)  findViewById(R.id.tv_policyno);
   TextView tvpolicytyp=(TextView)  findViewById(R.id.tv_policytype);
   TextView tvexpdt=(TextView)  findViewById(R.id.tv_ExpDate);
   TextView tvReg=(TextView)  findViewById(R.id.tv_regno);
   
   String phoneNo = edt.getText().toString();
   
   String sms = "Gentle reminder, your ";
	
	sms += tvpolicytyp.getText().toString();
				
	sms += " "; 
	
	sms += tvReg.getText().toString();
				
	sms += " Policy No. "+tvpolicy.getText().toString()+" is expiring on "+tvexpdt.getText().toString()+". Please ";
	
	sms += "ignore if already paid. Note : For expiry date, please confirm with ";
	
	sms += "original policy.";
	
	sms += Signature_str;
 
   try 
   {
    
       // The "sms_body" and "address" extras with this MIME type prefill the messaging app. An
       // exception while starting it only shows a toast.
       Intent sendIntent = new Intent(Intent.ACTION_VIEW);
       sendIntent.putExtra("sms_body",sms);
       sendIntent.putExtra("address", phoneNo);
       sendIntent.setType("vnd.android-dir/mms-sms");
      
       startActivity(sendIntent);
      
    }
    catch (Exception e) 
    {
     Toast.makeText(getApplicationContext(),"SMS faild, please try again later!", Toast.LENGTH_LONG).show();
     e.printStackTrace();
        
    }

}

String route;

/**** Back event for application ****/
public void btn_back_click(View v) {
	
   // The on-screen back button shares the same route handling as the hardware back key.
   onBackPressed();
}

@Override
public void onBackPressed() {
	
	  // route comes from the "details" extra and picks the return screen. Any other value leaves
	  // this screen open, because super.onBackPressed is never called.
	  if(route.equals("cal_to_details")){
	  
	  // Returns to the calendar list with the date values it came from, and "viewname" as the
	  // Value extra.
	  String dt = extras.getString("dt");
		String monRet = extras.getString("monRet");
		String yearRet = extras.getString("yearRet");
	  Intent i = new Intent(AppContext, Customer_View_Curbiz.class);
	  i.putExtra("dt", dt);
		i.putExtra("Value", "viewname");
		i.putExtra("monRet", monRet);
		i.putExtra("yearRet", yearRet);
	  startActivity(i);
	  finish();
	 }
	
	   if(route.equals("cal_to_custwise")){
	  
	  String dt = extras.getString("dt");
		String monRet = extras.getString("monRet");
		String yearRet = extras.getString("yearRet");
		// Also passes the from and to dates back, with "view_name" as the Value extra.
		String startdate = extras.getString("dtf");
		String enddate = extras.getString("dtt");
	  Intent i = new Intent(AppContext, Customer_View_Curbiz.class);
	  i.putExtra("dt", dt);
		i.putExtra("dtf", startdate);
	    i.putExtra("dtt", enddate);
		i.putExtra("Value", "view_name");
		i.putExtra("monRet", monRet);
		i.putExtra("yearRet", yearRet);
	  startActivity(i);
	  finish();
	 }
	
	 if(route.equals("name_to_details")){
	  
	 
	  // The name-search route returns with no extras.
	  Intent i = new Intent(AppContext, Customer_View_Curbiz.class);
	  startActivity(i);
	  finish();
	 }
	 
}
	

/**** Home event for application ****/
public void btn_home_click(View v) {
	
	Intent i = new Intent(getApplicationContext(),Mainmenu.class);
	// CLEAR_TOP with NEW_TASK brings the main menu to the front, and finish removes this screen
	// from the stack.
	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	startActivity(i);
	finish();
}  

/**
 * Background Async Task to download file
 * */
class DownloadFileFromURL extends AsyncTask<String, String, String> {

     /**
	  * Before starting background thread
	  * Show Progress Bar Dialog
	  * */
	 @Override
	 protected void onPreExecute() {
	 super.onPreExecute();
	 // Shows the managed dialog, which sets pDialog before onProgressUpdate uses it.
	 showDialog(progress_bar_type);
	 }

	/**
	 * Downloading file in background thread
	 * */
	 @Override
	 protected String doInBackground(String... f_url) {
			
		  int count;
		  InputStream input = null;
		  OutputStream output = null;
		  try {
			 	// The length comes from the first connection, while the bytes are read through a
			 	// second stream opened by url.openStream.
			 	URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();
				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(),8192);
				// Output stream to write file
				output = new FileOutputStream("/mnt/sdcard/PELVEVO/Policy/"+FileName+".pdf");
				// Reads 1 KB at a time. For a length of 2048, the progress goes 50 and then 100.
				// total is a long, so total*100 cannot overflow int.
				byte data[] = new byte[1024];
				long total = 0;
			
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					// writing data to file
					output.write(data, 0, count);
			    	}
				
				// flushing output
				output.flush();
				// closing streams
				output.close();
				// On success the streams are closed here, after a flush.
				input.close();
				
			} catch (Exception e) {
				// A failure closes the streams and removes a partial file. onPostExecute still runs
				// and opens the file only if it exists.
				Customer_Details.discard(input, output, new File("/mnt/sdcard/PELVEVO/Policy/"+FileName+".pdf"));
				Log.e("Error: ", e.getMessage());
				}
			return null;
			}

		/**
		 * Updating progress bar
		 * */
			@Override
			protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
		// dismiss the dialog after the file was downloaded
		dismissDialog(progress_bar_type);
		  // Opens the file only if it now exists. After a failed download nothing opens and no
		  // message is shown.
		  try {
			   File filed = new File("/mnt/sdcard/PELVEVO/Policy");
			   filed.mkdirs();
			   File file = new File(filed,FileName + ".pdf");
			   if (file.exists()) {
			   // The icon is updated before the viewer launches.
			   imgpdf.setImageResource(R.drawable.pdf);
			    Uri path  =  Uri.fromFile(file);
			        	Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			        	pdfIntent.setDataAndType(path, "application/pdf");
			        	pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	try{
			            	startActivity(pdfIntent);

			            } catch (ActivityNotFoundException e) {
			              Toast.makeText(AppContext, "No Application available to view pdf", Toast.LENGTH_LONG).show();
			            }


			   }
		  	} catch (Exception e) {
		  		Log.e("Error: ", e.getMessage());
		  	}

		}

	}

class DownloadRenewalsFromURL extends AsyncTask<String, String, String> {

	/**
	 * Before starting background thread
	 * Show Progress Bar Dialog
	 * */
	@Override
	protected void onPreExecute() {
	super.onPreExecute();
	// Uses the second dialog id. It still shares pDialog with the policy download.
	showDialog(progress_bar_type_renewal);
	}
	
	/**
	* Downloading file in background thread
	* */
	
	@Override
	protected String doInBackground(String... f_url) {
	
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			// f_url[0] is the download URL and f_url[1] the file extension.
			URL url = new URL(f_url[0]);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			int lenghtOfFile = conection.getContentLength();
			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(),8192);
			// Output stream to write file
			output = new FileOutputStream("/mnt/sdcard/PELVEVO/Renewal_Notice/"+FileName+"."+f_url[1]);
			byte data[] = new byte[1024];
			long total = 0;
		
			while ((count = input.read(data)) != -1) {
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				publishProgress(""+(int)((total*100)/lenghtOfFile));
				// writing data to file
				output.write(data, 0, count);
				
		}
		
		// flushing output
		output.flush();
		// closing streams
		output.close();
		input.close();
		} catch (Exception e) {
			// The same cleanup as the policy task, on the path built from the same extension.
			Customer_Details.discard(input, output, new File("/mnt/sdcard/PELVEVO/Renewal_Notice/"+FileName+"."+f_url[1]));
			Log.e("Error: ", e.getMessage());
		}
		
		// The extension is returned even after a failed download. onPostExecute then opens the
		// file only if it exists, and a failed download leaves none.
		return f_url[1];

	}

	/**
	 * Updating progress bar
	 * */
	@Override
	protected void onProgressUpdate(String... progress) {
		// setting progress percentage
		pDialog.setProgress(Integer.parseInt(progress[0]));
	}
	
	/**
	 * After completing background task
	 * Dismiss the progress dialog
	 * **/
	 @Override
	protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			dismissDialog(progress_bar_type_renewal);
			try {
				File filed = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/");
				filed.mkdirs();
				// The name is rebuilt from FileName and the extension that doInBackground
				// returned.
				File file = new File(filed,FileName+ "." +file_url);
				
				  if (file.exists()) {
					  Uri path  =  Uri.fromFile(file);
					  Intent openfile_Intent = new Intent(Intent.ACTION_VIEW);
					  openfile_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  // Only the "pdf" extension sets the icon and opens a viewer. A file with any
					  // other extension is kept but not opened.
					  if (file_url.equalsIgnoreCase("pdf")) {
						  renewals_imgpdf.setImageResource(R.drawable.pdf);
						  openfile_Intent.setDataAndType(path, "application/pdf");
					        try{
					            	startActivity(openfile_Intent);

						        } catch (ActivityNotFoundException e) {
						        	Toast.makeText(AppContext, "No Application available to view pdf", Toast.LENGTH_LONG).show();
						        }
					}
				  }
			
			}catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			}

		}

	}

}
