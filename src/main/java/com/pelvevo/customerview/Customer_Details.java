/*
 * Shows one policy record from the local database, with its first matching claim row and its
 * renewal fields. From this screen the user can call or text the client, share or email a renewal
 * reminder, and push a changed mobile number or email to the server. onCreate reads the
 * PolicyDetails row whose id came in the intent extras and fills the views. It also derives
 * FileName from the policy number, and that name keys the cached PDFs in the Policy and
 * Renewal_Notice folders on external storage. Tapping the policy number or the renewal notice
 * opens the cached PDF if it is there; otherwise it asks the server whether the file exists and,
 * on "File Exist", runs one of the two AsyncTask downloaders, which write to the same paths and
 * then open the result. The reminder actions build one message from the on-screen views plus
 * Signature_str, and onBackPressed rebuilds the calling screen from the "details" extra.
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
 * The fields below are shared by onCreate, the click handlers and the two inner download tasks.
 * FileName and CompanyName must be set in onCreate before any file check or download runs.
 */
@SuppressLint("SdCardPath")
public class Customer_Details extends Activity {

	DatabaseHelper dhelper;
	/**
	 * ID and route come from the intent extras. Expdate holds the expiry as displayed. For an
	 * expiry year Y, Expdate_file holds the label "(Y-1)-Y".
	 */
	String ID, route, Expdate, Expdate_file;
	private ProgressDialog pDialog;
	ProgressDialog progressDialog, progressBar;
	/**
	 * Ids passed to showDialog and handled in onCreateDialog. Both build the same horizontal
	 * progress dialog and store it in pDialog, which the download tasks update.
	 */
	public static final int progress_bar_type = 0;
	public static final int progress_bar_type_renewal = 1;
	/**
	 * These are static and set by a click handler just before its request. The response callback
	 * then reads file_url to start the download, so each click overwrites the value used by the
	 * next download.
	 */
	private static String file_url, file_check;
	int file_date, progress;
	Context AppContext, appContext;
	Cursor c;
	TextView tv_Name, tv_email, tv_code, tv_ExpDate, tv_PolicyNo,
			tv_company, tv_companyBranch, tv_inwardno, tv_amount, tv_suminsured,
			tv_idv, tv_make, tv_model, tv_regno, tv_manuyear;
	Intent call;
	ImageView imgpdf, send_sms, call_number, share_sms, renewals_imgpdf,
			update_mobile, update_email;

	/**
	 * FileName is the policy number with separators stripped. It is the base name of both the
	 * cached policy PDF and the renewal notice file.
	 */
	String FileName = "", tvPolicyType_str = "", tvPolicyno_str = "";
	/**
	 * Signature_str stays empty unless SIGNATUREDATA has a non-null signature for the policy's
	 * user. In that case it holds a "From" line that is appended to every reminder message.
	 */
	String text, CompanyName, Signature_str = "";
	Bundle extra = new Bundle(), extras;
	String mainfilename = null;
	ArrayAdapter<CharSequence> upload_adapter;
	Cursor sign_cur = null, c_claim = null;
	String USER_NAME = "";

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView; requesting it after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_details);
		AppContext = this;
		appContext = this;

		// getExtras is dereferenced directly, so this screen expects an intent that carries extras
		// with at least "ID" and "details".
		extras = getIntent().getExtras();
		ID = extras.getString("ID");
		route = extras.getString("details");
		dhelper = new DatabaseHelper(this);
		call_number = (ImageView) findViewById(R.id.call_number);
		call_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgbut_call_click();
			}
		});
		send_sms = (ImageView) findViewById(R.id.send_sms);
		send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgbut_sms_click();
			}
		});
		share_sms = (ImageView) findViewById(R.id.share_sms);
		share_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_share_click();
			}
		});
		update_mobile = (ImageView) findViewById(R.id.update_mobile);
		update_mobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_updatemobile_click();
			}
		});
		update_email = (ImageView) findViewById(R.id.update_email);
		update_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_update_email_click();
			}
		});

		progressDialog = new ProgressDialog(this);
		String Sql = "select id,USERNAME,code,NAME,MOBILENO,EMAIL,ExpDate,PolicyNo,POLICYTYPE,COMPANY,AMOUNT,COMPANYBRANCH,INWARDNO,REGNO,MAKE,MODEL,SUMINSURD,IDV,ManuYear,NUM1,NUM2,NUM3,NUM5 from PolicyDetails where id="
				+ ID;
		c = dhelper.ShowSqlData(AppContext, Sql);
		// A managed cursor is deactivated when the activity stops, requeried when it restarts and
		// closed when it is destroyed, so it is never closed by hand here.
		startManagingCursor(c);
		// The column reads below run straight away and assume this first row exists.
		c.moveToFirst();

		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code.setText(c.getString(c.getColumnIndex("code")));
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		tv_Name.setText(c.getString(c.getColumnIndex("NAME")));
		// The mobile number goes into an EditText so it can be edited before calling, texting or
		// saving it to the server, and each of those reads the current text.
		EditText mobile_edt = (EditText) findViewById(R.id.edt_mobileno);
		mobile_edt.setText(c.getString(c.getColumnIndex("MOBILENO")));
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email.setText(c.getString(c.getColumnIndex("EMAIL")));
		tv_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_update_email_click();
			}
		});

		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
		// Expects at least ten characters with the year in 0–3, the month in 5–6 and the day in
		// 8–9. The substrings reorder them to MM/dd/yyyy, the form Date.parse reads.
		Expdate = c.getString(c.getColumnIndex("ExpDate"));
		Expdate = Expdate.substring(5, 7) + "/" + Expdate.substring(8, 10)
				+ "/" + Expdate.substring(0, 4);
		// Date.parse returns milliseconds as a long, which SimpleDateFormat.format accepts as a
		// Number, giving a day, short month name and year.
		Expdate = formatter.format(Date.parse(Expdate));
		tv_ExpDate = (TextView) findViewById(R.id.tv_ExpDate);
		tv_ExpDate.setText(Expdate);
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy");
		Expdate_file = c.getString(c.getColumnIndex("ExpDate"));
		Expdate_file = Expdate_file.substring(5, 7) + "/"
				+ Expdate_file.substring(8, 10) + "/"
				+ Expdate_file.substring(0, 4);
		// The "yyyy" formatter yields a four-digit year string. It is parsed as an int so one can
		// be subtracted for the start of the range.
		Expdate_file = formatter1.format(Date.parse(Expdate_file));
		file_date = Integer.parseInt(Expdate_file) - 1;
		Expdate_file = file_date + "-" + Expdate_file;
		imgpdf = (ImageView) findViewById(R.id.imgpdf);
		tv_PolicyNo = (TextView) findViewById(R.id.tv_policyno);
		tv_PolicyNo.setText(c.getString(c.getColumnIndex("PolicyNo")));
		tvPolicyno_str = c.getString(c.getColumnIndex("PolicyNo"));

		// The claim query matches on the exact policy number; only its first row is shown further
		// down.
		String sql_claim = "select ID, policy_no, clainm_no, client_name, outstndg, paid_loss, cliamamount, dt_occur, claim_year, claim_desc, company, STATUS from ClaimData where policy_no='"
				+ c.getString(c.getColumnIndex("PolicyNo")).toString().replace("'", "''") + "'";
		c_claim = dhelper.ShowSqlData(AppContext, sql_claim);
		startManagingCursor(c_claim);
		c_claim.moveToFirst();

		tv_PolicyNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_policyno_click();
			}
		});

		// Strips "//", backslashes, "#", "=" and spaces, then every remaining "/", so the policy
		// number can serve as a file name. For example, "AB/12 3#4" loses "#" to give "AB/12 34",
		// loses the space to give "AB/1234", and ends as "AB1234".
		FileName = tv_PolicyNo.getText().toString();
		FileName = FileName.replace("//", "");
		FileName = FileName.replace("\\", "");
		FileName = FileName.replace("#", "");
		FileName = FileName.replace("=", "");
		FileName = FileName.replace(" ", "");
		FileName = FileName.replaceAll("/", "");
		FileName = FileName.replaceAll(" ", "");

		// mkdirs creates the folder if it is missing. A PDF already saved under FileName switches
		// the icon to show that a cached copy exists.
		new File("/mnt/sdcard/PELVEVO/Policy").mkdirs();
		if (new File("/mnt/sdcard/PELVEVO/Policy", FileName + ".pdf").exists()) {
			imgpdf.setImageResource(R.drawable.pdf);
		}

		// The same check for the renewal notice, which shares FileName but lives in its own
		// folder.
		renewals_imgpdf = (ImageView) findViewById(R.id.renewasl_imgpdf);
		File file_notice = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/");
		file_notice.mkdirs();
		if (new File(file_notice, FileName + ".pdf").exists()) {
			renewals_imgpdf.setImageResource(R.drawable.pdf);
		}

		TextView tvtype = (TextView) findViewById(R.id.tv_policytype);
		tvPolicyType_str = c.getString(c.getColumnIndex("POLICYTYPE"));
		tvtype.setText(tvPolicyType_str);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_company.setText(c.getString(c.getColumnIndex("COMPANY")));
		CompanyName = c.getString(c.getColumnIndex("COMPANY"));
		tv_companyBranch = (TextView) findViewById(R.id.tv_companyBranch);
		tv_companyBranch.setText(c.getString(c
				.getColumnIndex("COMPANYBRANCH")));
		tv_inwardno = (TextView) findViewById(R.id.tv_inwardno);
		tv_inwardno.setText(c.getString(c.getColumnIndex("INWARDNO")));
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_amount.setText(c.getString(c.getColumnIndex("AMOUNT")));

		RelativeLayout vehicle_layout = (RelativeLayout) findViewById(R.id.box_4);
		LinearLayout suminsured_layout = (LinearLayout) findViewById(R.id.suminsured_layout);
		// The comparison ignores case. A VEHICLE policy shows the vehicle box and hides sum
		// insured; every other type does the reverse.
		if (tvPolicyType_str.equalsIgnoreCase("VEHICLE")) {
			vehicle_layout.setVisibility(View.VISIBLE);
			suminsured_layout.setVisibility(View.GONE);
		} else {
			suminsured_layout.setVisibility(View.VISIBLE);
			vehicle_layout.setVisibility(View.GONE);
		}

		tv_suminsured = (TextView) findViewById(R.id.tv_suminsured);
		tv_suminsured.setText(c.getString(c.getColumnIndex("SUMINSURD")));
		tv_idv = (TextView) findViewById(R.id.tv_idv);
		tv_idv.setText(c.getString(c.getColumnIndex("IDV")));

		// Make, model, registration and year are set only when non-null; otherwise the view keeps
		// whatever text the layout gives it.
		String make_val = c.getString(c.getColumnIndex("MAKE"));
		if ((make_val != null)) {
			tv_make = (TextView) findViewById(R.id.tv_make);
			tv_make.setText(make_val);
		}
		String model_val = c.getString(c.getColumnIndex("MODEL"));
		if ((model_val != null)) {
			tv_model = (TextView) findViewById(R.id.tv_model);
			tv_model.setText(model_val);
		}
		String regno_val = c.getString(c.getColumnIndex("REGNO"));
		if ((regno_val != null)) {
			tv_regno = (TextView) findViewById(R.id.tv_regno);
			tv_regno.setText(regno_val);
		}
		String manuyear_val = c.getString(c.getColumnIndex("ManuYear"));
		if ((manuyear_val != null)) {
			tv_manuyear = (TextView) findViewById(R.id.tv_manuyear);
			tv_manuyear.setText(manuyear_val);
		}

		// The renewal box and the claim box are made visible below only when their data is
		// present.
		RelativeLayout renewals_layout_main = (RelativeLayout) findViewById(R.id.box_5);
		RelativeLayout claim_layout_main = (RelativeLayout) findViewById(R.id.box_6);

		LinearLayout exp_date_renewals_layout = (LinearLayout) findViewById(R.id.exp_date_renewals_layout);
		LinearLayout new_idv_renewals_layout = (LinearLayout) findViewById(R.id.new_idv_renewals_layout);
		LinearLayout premium_renewals_layout = (LinearLayout) findViewById(R.id.premium_renewals_layout);
		LinearLayout notice_renewals_layout = (LinearLayout) findViewById(R.id.notice_renewals_layout);
		LinearLayout remarks_lay_new = (LinearLayout) findViewById(R.id.remarks_lay_new);

		TextView exp_date_renewals_val = (TextView) findViewById(R.id.exp_date_renewals_val);
		TextView new_idv_renewals_val = (TextView) findViewById(R.id.new_idv_renewals_val);
		TextView premium_renewals_val = (TextView) findViewById(R.id.premium_renewals_val);
		TextView val_remarks_new = (TextView) findViewById(R.id.val_remarks_new);
		TextView notice_renewals_val = (TextView) findViewById(R.id.notice_renewals_val);

		TextView claim_no_val = (TextView) findViewById(R.id.claim_no_val);
		TextView claim_outstndg_amt_val = (TextView) findViewById(R.id.claim_outstndg_amt_val);
		TextView claim_laim_paid_val = (TextView) findViewById(R.id.claim_laim_paid_val);
		TextView claim_amount_val = (TextView) findViewById(R.id.claim_amount_val);
		TextView claim_date_val = (TextView) findViewById(R.id.claim_date_val);
		TextView claim_year_val = (TextView) findViewById(R.id.claim_year_val);
		TextView claim_desc_title = (TextView) findViewById(R.id.claim_desc_title);

		TextView claim_cmpny_val = (TextView) findViewById(R.id.claim_cmpny_val);

		notice_renewals_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice_renewals_click();
			}
		});

		// NUM1, NUM2, NUM3 and NUM5 fill the renewal expiry date, new IDV, premium and remarks
		// views respectively.
		String renewal_expdate_str = c.getString(c.getColumnIndex("NUM1"));
		String new_idv_str = c.getString(c.getColumnIndex("NUM2"));
		String renewal_premium_str = c.getString(c.getColumnIndex("NUM3"));
		String Remarks = c.getString(c.getColumnIndex("NUM5"));

		// The renewal box appears when any of NUM1, NUM2 or NUM3 is non-null. Inside it, each part
		// is shown only when its value is neither null nor the empty string, because matches("")
		// is true only for empty input.
		if (renewal_expdate_str != null || new_idv_str != null || renewal_premium_str != null) {
			renewals_layout_main.setVisibility(View.VISIBLE);
			notice_renewals_layout.setVisibility(View.VISIBLE);
			notice_renewals_val.setText(tvPolicyno_str);

			// The renewal date goes through the same reorder and format as the main expiry date.
			if (renewal_expdate_str != null && !renewal_expdate_str.matches("")) {
				exp_date_renewals_layout.setVisibility(View.VISIBLE);
				renewal_expdate_str = renewal_expdate_str.substring(5, 7) + "/"
						+ renewal_expdate_str.substring(8, 10) + "/"
						+ renewal_expdate_str.substring(0, 4);
				renewal_expdate_str = formatter.format(Date.parse(renewal_expdate_str));
				exp_date_renewals_val.setText(renewal_expdate_str);
			}
			if (new_idv_str != null && !new_idv_str.matches("")) {
				new_idv_renewals_layout.setVisibility(View.VISIBLE);
				new_idv_renewals_val.setText(new_idv_str);
			}
			if (renewal_premium_str != null && !renewal_premium_str.matches("")) {
				premium_renewals_layout.setVisibility(View.VISIBLE);
				premium_renewals_val.setText(renewal_premium_str);
			}
		}

		// Remarks must be longer than one character, so a single-character value is hidden just
		// like null or empty.
		if (Remarks != null && Remarks.length() > 1) {
			remarks_lay_new.setVisibility(View.VISIBLE);
			val_remarks_new.setText(Remarks);
		} else {
			remarks_lay_new.setVisibility(View.GONE);
		}

		// USERNAME from the policy row is matched against USER_CODE. String.valueOf turns a null
		// name into the text "null" rather than throwing.
		USER_NAME = c.getString(c.getColumnIndex("USERNAME"));
		// quotes are doubled so values stay inside the SQL literals
		sign_cur = dhelper.ShowSqlData(AppContext,
				"SELECT SIGNATURE from SIGNATUREDATA where USER_CODE='"
						+ String.valueOf(USER_NAME).replace("'", "''") + "'");
		// With no matching row, Signature_str keeps its initial empty value and messages get no
		// "From" line.
		if (sign_cur.moveToFirst()) {
			Signature_str = sign_cur.getString(sign_cur
					.getColumnIndex("SIGNATURE"));
			if (Signature_str != null) {
				Signature_str = "\nFrom : " + Signature_str;
			} else {
				Signature_str = "";
			}
		}

		// The claim box appears only when a row came back and its policy_no equals tvPolicyno_str
		// exactly.
		if (c_claim.getCount() > 0) {
			if (c_claim.getString(c_claim.getColumnIndex("policy_no"))
					.toString().equals(tvPolicyno_str.toString())) {

				claim_layout_main.setVisibility(View.VISIBLE);

				claim_no_val.setText(c_claim.getString(c_claim
						.getColumnIndex("clainm_no")));
				claim_outstndg_amt_val.setText(c_claim.getString(c_claim
						.getColumnIndex("outstndg")));
				claim_laim_paid_val.setText(c_claim.getString(c_claim
						.getColumnIndex("paid_loss")));
				claim_amount_val.setText(c_claim.getString(c_claim
						.getColumnIndex("cliamamount")));
				claim_date_val.setText(c_claim.getString(c_claim
						.getColumnIndex("dt_occur")));
				claim_year_val.setText(c_claim.getString(c_claim
						.getColumnIndex("claim_year")));
				claim_cmpny_val.setText(c_claim.getString(c_claim
						.getColumnIndex("company")));

				// The description is read from c_claim when the title is clicked, not when the
				// screen is built. Coming back to the screen requeries the cursor, which leaves it
				// before its first row, so the click moves it back there.
				claim_desc_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						c_claim.moveToFirst();
						OpenDialog(c_claim
								.getString(
										c_claim.getColumnIndex("claim_desc"))
								.toString());
					}
				});

			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returning the dialog lets the activity keep it under the same id, so the tasks can later
		// close it with dismissDialog.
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
			return null;
		}
	}

	/**
	 * Opens the cached renewal notice if it exists. Otherwise it asks the server whether a notice
	 * exists for FileName: "File Exist" starts DownloadRenewalsFromURL with the extension "pdf",
	 * and "File Not Exist" shows a toast.
	 */
	public void notice_renewals_click() {

		progressBar = new ProgressDialog(AppContext);
		progressBar.setMessage("File Checking in progress ...");
		progressBar.show();
		AsyncHttpClient client = new AsyncHttpClient();

		File filed = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/");
		File file_pdf = new File(filed, FileName + ".pdf");

		Intent open_file_Intent = new Intent(Intent.ACTION_VIEW);
		open_file_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (file_pdf.exists()) {
			Uri path = Uri.fromFile(file_pdf);
			open_file_Intent.setDataAndType(path, "application/pdf");

			try {
				// The progress dialog is dismissed before the viewer starts. If no app handles the
				// PDF type, startActivity throws and a toast is shown instead.
				progressBar.dismiss();
				startActivity(open_file_Intent);
			} catch (ActivityNotFoundException e1) {
				Toast.makeText(AppContext,
						"No Application available to view pdf",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			file_check = getString(R.string.domain) + "GetRenewname.aspx?type="
					+ FileName;
			// Spaces become %20 so the company name fits in the query string, for example "A B"
			// becomes "A%20B". This rewrites the field itself, so later clicks reuse the encoded
			// value.
			CompanyName = CompanyName.replace(" ", "%20");
			file_url = getString(R.string.pdf_domain)
					+ "irss/Admin/openpdffilerenew.aspx?type=" + FileName
					+ "&companyname=" + CompanyName;

			// The handler's callbacks are delivered on the thread that created the client, here
			// the UI thread, so they can dismiss dialogs and show toasts directly.
			client.get(file_check, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response.equals("File Exist")) {
						progressBar.dismiss();

						// The extension passed as the second parameter becomes both the saved
						// file's suffix and the value onPostExecute uses to decide how to open it.
						new DownloadRenewalsFromURL().execute(file_url, "pdf");

					} else if (response.equals("File Not Exist")) {
						progressBar.dismiss();
						Toast.makeText(AppContext,
								"File is Currently Not Available",
								Toast.LENGTH_SHORT).show();

					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					progressBar.dismiss();
					Toast.makeText(getApplicationContext(), "No Connection",
							Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	/**
	 * Shows the given text in an alert with a single OK button; it is used for the claim
	 * description.
	 */
	public void OpenDialog(String description) {
		AlertDialog alertDialog = new AlertDialog.Builder(appContext).create();
		alertDialog.setTitle("Claim Description");
		alertDialog.setMessage(description);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Does the same as the renewal flow, but for the policy PDF. The server query uses the
	 * displayed policy number with only its spaces encoded, while the download is saved under
	 * FileName.
	 */
	public void txt_policyno_click() {
		progressDialog = new ProgressDialog(AppContext);
		progressDialog.setMessage("File Checking in progress ...");
		progressDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		File file = new File("/mnt/sdcard/PELVEVO/Policy", FileName + ".pdf");
		if (file.exists()) {
			Uri path = Uri.fromFile(file);
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try {
				progressDialog.dismiss();
				imgpdf.setImageResource(R.drawable.pdf);
				startActivity(pdfIntent);
			} catch (ActivityNotFoundException e1) {
				Toast.makeText(AppContext,
						"No Application available to view pdf",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// The raw number, not FileName, is sent, so "AB 12" goes out as "AB%2012".
			String newname = tv_PolicyNo.getText().toString();
			newname = newname.replace(" ", "%20");
			file_check = getString(R.string.domain) + "GetFIlename.aspx?type="
					+ newname;
			file_url = getString(R.string.pdf_domain)
					+ "irss/Admin/openpdffilenew.aspx?type=" + newname;
			client.get(file_check, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					progressDialog.dismiss();
					if (response.equals("File Exist")) {
						new DownloadFileFromURL().execute(file_url);

					} else {
						Toast.makeText(AppContext,
								"File is Currently Not Available",
								Toast.LENGTH_SHORT).show();

					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "No Connection",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					// onFinish runs after either outcome and dismisses the dialog as well; a
					// repeated dismiss of a dialog that is already gone does nothing.
					progressDialog.dismiss();
					super.onFinish();
				}

			});
		}
	}

	/* Update Mobile Number */
	public void btn_updatemobile_click() {

		// Asks for confirmation first. On Yes, it sends the code, the name and the edited mobile
		// number to the server, and on a non-empty reply it updates every local policy row with
		// the same code or the same name.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				AppContext);
		alertDialogBuilder.setTitle("!! Save !!");
		alertDialogBuilder.setMessage("Mobile Number Update on Server ?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						final EditText mobile_edt = (EditText) findViewById(R.id.edt_mobileno);
						final TextView tv_name = (TextView) findViewById(R.id.tv_Name);
						final TextView tvcode = (TextView) findViewById(R.id.tv_code);
						// Only spaces are encoded in the name; the other values go into the URL as
						// they are.
						String name = tv_name.getText().toString()
								.replaceAll(" ", "%20");
						String url1 = getString(R.string.domain)
								+ "updatedetailsgeneral.aspx?usercode="
								+ tvcode.getText().toString()
								+ "&clientname="
								+ name
								+ "&details=mobile:"
								+ mobile_edt.getText().toString();

						AsyncHttpClient client = new AsyncHttpClient();
						client.get(url1, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								// Any non-empty reply counts as success and its text is shown as
								// is; the local row is changed only after that.
								if (!"".equals(response)) {
									Toast.makeText(AppContext, response,
											Toast.LENGTH_SHORT).show();
									// quotes are doubled so values stay inside the SQL literals
									dhelper.savesql(
											AppContext,
											"update policyDetails set MOBILENO='"
													+ mobile_edt.getText()
															.toString().replace("'", "''")
													+ "'"
													+ "where code='"
													+ tvcode.getText()
															.toString().replace("'", "''")
													+ "' or NAME='"
													+ tv_name.getText()
															.toString().replace("'", "''") + "'");
								} else {
									Toast.makeText(AppContext, "No response",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(Throwable arg0) {
								Toast.makeText(AppContext, "No Connection",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Offers an editable copy of the shown email. Send Mail saves the address and opens a mail
	 * chooser with the reminder, Update only saves it, and Cancel closes the dialog.
	 */
	public void btn_update_email_click() {
		final TextView tv_edit_email = (TextView) findViewById(R.id.tv_email);
		text = tv_edit_email.getText().toString();
		final EditText textEdit = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(AppContext);
		builder.setMessage("Update or Send Mail?");
		textEdit.setText(text);
		builder.setView(textEdit);

		builder.setNeutralButton("Send Mail",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						TextView tvpolicy = (TextView) findViewById(R.id.tv_policyno);
						TextView tvpolicytyp = (TextView) findViewById(R.id.tv_policytype);
						TextView tvexpdt = (TextView) findViewById(R.id.tv_ExpDate);
						TextView tvReg = (TextView) findViewById(R.id.tv_regno);
						text = textEdit.getText().toString();

						String sms = "Gentle reminder, your ";
						sms = sms + tvpolicytyp.getText().toString();
						sms = sms + " ";
						sms = sms + tvReg.getText().toString();
						sms = sms + " Policy No. "
								+ tvpolicy.getText().toString();
						sms = sms + " is expiring on "
								+ tvexpdt.getText().toString()
								+ ". Please ";
						sms = sms + "ignore if already paid. Note : For expiry date, please confirm with ";
						sms = sms + "original policy.";
						sms = sms + Signature_str;

						// The view is updated before UpdateEmail because that method reads the
						// address from the tv_email view, not from a parameter.
						tv_edit_email.setText(text);
						UpdateEmail();

						Intent email = new Intent(Intent.ACTION_SEND);
						// EXTRA_EMAIL takes an array of recipient addresses, here a single one.
						email.putExtra(Intent.EXTRA_EMAIL, new String[] { text });
						// The message/rfc822 type limits the chooser to apps that handle email
						// messages.
						email.setType("message/rfc822");
						email.putExtra(Intent.EXTRA_SUBJECT, "Policy Renewal");
						email.putExtra(Intent.EXTRA_TEXT, sms);
						startActivity(Intent.createChooser(email,
								"Send Email Using"));
					}
				});
		builder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						text = textEdit.getText().toString();
						tv_edit_email.setText(text);
						UpdateEmail();
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.cancel();
					}
				});
		builder.show();
	}

	/**
	 * Builds the update URL from the current text of the code, name and email views, so callers
	 * must set tv_email first. The local rows are updated the same way as for the mobile number,
	 * matching on code or name.
	 */
	public void UpdateEmail() {
		final TextView tv_email_edt = (TextView) findViewById(R.id.tv_email);
		final TextView tvcode = (TextView) findViewById(R.id.tv_code);
		final TextView tv_name = (TextView) findViewById(R.id.tv_Name);

		try {
			String name = tv_name.getText().toString().replaceAll(" ", "%20");
			String url1 = getString(R.string.domain)
					+ "updatedetailsgeneral.aspx?usercode="
					+ tvcode.getText().toString() + "&clientname=" + name
					+ "&details=email:" + tv_email_edt.getText().toString();

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (!"".equals(response)) {
						Toast.makeText(AppContext, response,
								Toast.LENGTH_SHORT).show();
						// quotes are doubled so values stay inside the SQL literals
						dhelper.savesql(AppContext,
								"update policyDetails set EMAIL='"
										+ tv_email_edt.getText().toString().replace("'", "''")
										+ "'" + "where code='"
										+ tvcode.getText().toString().replace("'", "''")
										+ "' or NAME='"
										+ tv_name.getText().toString().replace("'", "''") + "'");
					} else {
						Toast.makeText(AppContext, "Empty response",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					Toast.makeText(AppContext, "No Connection",
							Toast.LENGTH_SHORT).show();
				}

			});
		} catch (Exception ex1) {
			Toast.makeText(this, ex1.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/* Share message to any App */
	public void btn_share_click() {
		TextView tvpolicy = (TextView) findViewById(R.id.tv_policyno);
		TextView tvpolicytyp = (TextView) findViewById(R.id.tv_policytype);
		TextView tvexpdt = (TextView) findViewById(R.id.tv_ExpDate);
		TextView tvReg = (TextView) findViewById(R.id.tv_regno);

		String sms = "Gentle reminder, your ";
		sms = sms + tvpolicytyp.getText().toString();
		sms = sms + " ";
		sms = sms + tvReg.getText().toString();
		sms = sms + " Policy No. "
				+ tvpolicy.getText().toString();
		sms = sms + " is expiring on "
				+ tvexpdt.getText().toString()
				+ ". Please ";
		sms = sms + "ignore if already paid. Note : For expiry date, please confirm with ";
		sms = sms + "original policy.";
		sms = sms + Signature_str;

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Policy Renewal");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sms);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/* Call to client */
	public void imgbut_call_click() {
		// ACTION_CALL dials at once rather than opening the dialer, and needs the CALL_PHONE
		// permission. An empty number does nothing.
		String mob = ((EditText) findViewById(R.id.edt_mobileno)).getText()
				.toString();
		if (!mob.isEmpty()) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + mob));
			startActivity(callIntent);
		}
	}

	/* Send SMS to client */
	public void imgbut_sms_click() {
		EditText edt = (EditText) findViewById(R.id.edt_mobileno);
		TextView tvpolicy = (TextView) findViewById(R.id.tv_policyno);
		TextView tvpolicytyp = (TextView) findViewById(R.id.tv_policytype);
		TextView tvexpdt = (TextView) findViewById(R.id.tv_ExpDate);
		TextView tvReg = (TextView) findViewById(R.id.tv_regno);

		String phoneNo = edt.getText().toString();

		String sms = "Gentle reminder, your ";
		sms = sms + tvpolicytyp.getText().toString();
		sms = sms + " ";
		sms = sms + tvReg.getText().toString();
		sms = sms + " Policy No. "
				+ tvpolicy.getText().toString();
		sms = sms + " is expiring on "
				+ tvexpdt.getText().toString()
				+ ". Please ";
		sms = sms + "ignore if already paid. Note : For expiry date, please confirm with ";
		sms = sms + "original policy.";
		sms = sms + Signature_str;

		try {
			// A VIEW intent with the mms-sms directory type, plus the "sms_body" and "address"
			// extras, opens a messaging app with the number and text filled in. Any failure to
			// start it only shows a toast.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", sms);
			sendIntent.putExtra("address", phoneNo);
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"SMS faild, please try again later!", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	public void btn_back_click(View v) {
		onBackPressed();
	}

	/**
	 * Each known route rebuilds the calling list screen with the extras it needs and finishes this
	 * one. super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {

		// route comes from the "details" extra and must be non-null for these equals calls.
		if (route.equals("cal_to_details")) {
			String dt = extras.getString("dt");
			String monRet = extras.getString("monRet");
			String yearRet = extras.getString("yearRet");
			Intent i = new Intent(AppContext, Customer_View.class);
			i.putExtra("dt", dt);
			i.putExtra("Value", "viewname");
			i.putExtra("monRet", monRet);
			i.putExtra("yearRet", yearRet);
			startActivity(i);
			finish();
		}
		// Besides the values above, this route passes the range start and end extras "dtf" and
		// "dtt", and sends a different "Value".
		if (route.equals("cal_to_custwise")) {
			String dt = extras.getString("dt");
			String monRet = extras.getString("monRet");
			String yearRet = extras.getString("yearRet");

			String startdate = extras.getString("dtf");
			String enddate = extras.getString("dtt");

			Intent i = new Intent(AppContext, Customer_View.class);
			i.putExtra("dt", dt);
			i.putExtra("dtf", startdate);
			i.putExtra("dtt", enddate);
			i.putExtra("Value", "view_name");
			i.putExtra("monRet", monRet);
			i.putExtra("yearRet", yearRet);
			startActivity(i);
			finish();
		}
		if (route.equals("name_to_details")) {
			Intent i = new Intent(AppContext, Customer_View.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Opens Mainmenu and finishes this screen.
	 */
	public void btn_home_click(View v) {
		Intent i = new Intent(getApplicationContext(), Mainmenu.class);
		startActivity(i);
		finish();
	}

	/**
	 * Closes the streams of a download cut short and removes its partial file, so that it is
	 * neither opened nor taken later for the saved copy.
	 */
	static void discard(InputStream input, OutputStream output, File file) {
		// Errors while closing are ignored so that the delete still runs. The file is removed only
		// when the output stream was opened; if the failure came earlier, an existing earlier copy
		// is left in place.
		try {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		} catch (Exception e) {
		}
		if (output != null)
			file.delete();
	}

	/**
	 * Downloads the URL in the first parameter to Policy/FileName.pdf on a background thread and
	 * reports progress as whole percentages in strings.
	 */
	class DownloadFileFromURL extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showDialog(progress_bar_type);
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				// connect() here is used only to read the content length. The bytes themselves
				// come through url.openStream(), which opens its own connection.
				URLConnection conection = url.openConnection();
				conection.connect();

				int lenghtOfFile = conection.getContentLength();

				input = new BufferedInputStream(url.openStream(),
						8192);

				output = new FileOutputStream(
						"/mnt/sdcard/PELVEVO/Policy/" + FileName + ".pdf");
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;

					// The percentage uses long arithmetic on the running total: 512 of 2048 bytes
					// gives 25, and the last chunk gives 100.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				discard(input, output, new File("/mnt/sdcard/PELVEVO/Policy/" + FileName + ".pdf"));
				Log.e("Error: ", e.getMessage());
			}

			return null;
		}

		/**
		 * This runs on the UI thread. It relies on pDialog having been built by onCreateDialog
		 * through showDialog in onPreExecute.
		 */
		protected void onProgressUpdate(String... progress) {
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			// The progress dialog is dismissed before the downloaded file is opened. A failed
			// download leaves no file, and the file is opened only if it exists.
			dismissDialog(progress_bar_type);

			try {
				// mkdirs ensures the folder exists before the existence check below.
				File filed = new File("/mnt/sdcard/PELVEVO/Policy");
				filed.mkdirs();
				File file = new File("/mnt/sdcard/PELVEVO/Policy", FileName
						+ ".pdf");

				if (file.exists()) {
					imgpdf.setImageResource(R.drawable.pdf);
					Uri path = Uri.fromFile(file);
					Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
					pdfIntent.setDataAndType(path, "application/pdf");
					pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					try {
						startActivity(pdfIntent);
					} catch (ActivityNotFoundException e1) {
						Toast.makeText(AppContext,
								"No Application available to view pdf", Toast.LENGTH_LONG)
								.show();
					}
				}

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}

		}

	}

	/**
	 * Like DownloadFileFromURL, but it saves to the Renewal_Notice folder under FileName plus the
	 * extension given as the second parameter.
	 */
	class DownloadRenewalsFromURL extends
			AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type_renewal);
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();

				int lenghtOfFile = conection.getContentLength();

				input = new BufferedInputStream(url.openStream(),
						8192);

				output = new FileOutputStream(
						"/mnt/sdcard/PELVEVO/Renewal_Notice/" + FileName
								+ "." + f_url[1]);
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;

					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				discard(input, output, new File("/mnt/sdcard/PELVEVO/Renewal_Notice/" + FileName + "." + f_url[1]));
				Log.e("Error: ", e.getMessage());
			}

			// The extension is returned even after a failed download. onPostExecute relies on the
			// file's existence, not on this value, to tell success apart.
			return f_url[1];

		}

		protected void onProgressUpdate(String... progress) {
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {

			dismissDialog(progress_bar_type_renewal);

			try {

				File filed = new File(
						"/mnt/sdcard/PELVEVO/Renewal_Notice/");
				filed.mkdirs();
				File file = new File("/mnt/sdcard/PELVEVO/Renewal_Notice/",
						FileName + "." + file_url);
				if (file.exists()) {
					Uri path = Uri.fromFile(file);
					Intent openfile_Intent = new Intent(Intent.ACTION_VIEW);
					openfile_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// Only the "pdf" extension updates the icon and opens a viewer; a file with
					// any other extension is saved but not opened.
					if (file_url.equalsIgnoreCase("pdf")) {
						renewals_imgpdf.setImageResource(R.drawable.pdf);
						openfile_Intent.setDataAndType(path,
								"application/pdf");
						try {
							startActivity(openfile_Intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(AppContext,
									"No Application available to view pdf", Toast.LENGTH_LONG)
									.show();
						}

					}

				}

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}

		}

	}

}
