/*
 * Lists the stored users of the type named in the launching intent and, when one is tapped,
 * downloads that user's policies from the server into the PolicyDetails table. The download is a
 * fixed chain of asynchronous HTTP GETs: package, WC, money, travel, liability, JB, fire,
 * burglory, accident, vehicle, marine, medical and then renewals, each step started by the
 * previous step's parse method or failure callback. Every step reads the tapped user's code and
 * password from shared fields and prepends progress lines to one running text shown on screen. The
 * renewals step ends the chain: it stops the spinning icon and hands over to Menu_Agent.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.fdo.MakeGroups;
import com.pelvevo.model.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The suppressed lint check is the one raised for a SimpleDateFormat built without a Locale, as
 * Dateformatter is, so that formatter follows the device's default locale. The activity is its own
 * click listener for the back and home icons.
 */
@SuppressLint({ "SimpleDateFormat" })
public class Synchronize_Agent extends Activity implements View.OnClickListener {
	ListView customer_listview;
	TextView tv_response, tv_result;
	// Built once in LoadGrid from the parallel arrays read out of Users_Details; a list position
	// is an index into those arrays.
	Sync_AGENT_Adapter sync_agent_adapter;
	// One helper serves the user query, the SYNC_DATE stamp and every policy insert, update and
	// duplicate check made by the download chain.
	DatabaseHelper dhelper;
	Context AppContext;
	// sync_image is not bound in onCreate; it is looked up inside whichever row was last tapped.
	ImageView back_image, home_image, sync_image;
	MakeGroups makeGroups;
	Bundle extras;
	// Taken from the launching intent's extras and matched against USER_TYPE to choose which users
	// are listed.
	String UserType;
	// Loaded and started only in the row click handler, which is also the only caller of
	// StartSync, so it is set by the time Renewals_details_data cancels it.
	Animation myRotation;
	TextView SyncDate_text;
	// Code and password of the tapped user; every CallUrl method reads both when it builds its
	// URL, so each request carries whatever was stored here last.
	String dbAgentCode = "";
	String dbAgentPassword = "";
	String dbAgentExpDate = "";
	// Running progress log; each step puts its new line in front of the existing text, so the most
	// recent step is always the top line of tv_result.
	String doneRes = "";
	// Policy dates from the server are stored in this yyyy-MM-dd form, unlike SYNC_DATE, which
	// StartSync writes as dd/MM/yyyy.
	SimpleDateFormat Dateformatter = new SimpleDateFormat("yyyy-MM-dd");
	Cursor c = null;

	// Requires the launching intent to carry extras holding a UserType string; getExtras returns
	// null when the intent has no extras, and the getString call would then throw.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synchronize);

		this.AppContext = this;
		// Removes any notification this app posted under id 20 as soon as the screen opens.
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(20);

		dhelper = new DatabaseHelper(this);

		extras = getIntent().getExtras();
		UserType = extras.getString("UserType");

		tv_response = (TextView) findViewById(R.id.lbl_result);
		tv_result = (TextView) findViewById(R.id.lbl_result2);
		back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		home_image = (ImageView) findViewById(R.id.home_image);
		home_image.setOnClickListener(this);
		// The list is filled once here; the sync dates it shows are not re-read while a sync runs,
		// apart from the "Syncing..." text set on the tapped row.
		LoadGrid();
	}

	// Reads the qualifying users, builds the list adapter from three parallel arrays and installs
	// the click handler that starts a sync for the tapped row.
	public void LoadGrid() {

		// Only users of the current type whose code and password are both non-null and non-blank
		// are listed, sorted by code, so every row has credentials to send to the server.
		String Sql = "select id,USER_CODE,SYNC_DATE,PASSWORD from Users_Details where USER_TYPE='"
				+ UserType
				+ "' and USER_CODE <> '' and USER_CODE is not null and PASSWORD <> ''and PASSWORD is not null Order by USER_CODE";
		Cursor c = dhelper.ShowSqlData(AppContext, Sql);
		// When no user qualifies, none of the block runs: the list gets no adapter and stays
		// empty, and the helper is still closed below.
		int user_count = c.getCount();
		if (user_count > 0) {
			// Index i in all three arrays refers to the same cursor row; the adapter and the click
			// handler both rely on that alignment to map a list position back to a user.
			String[] username_str = new String[user_count];
			String[] sync_date_str = new String[user_count];
			String[] pwd_agent_str = new String[user_count];
			int i = 0;
			while (c.moveToNext()) {
				username_str[i] = c
						.getString(c.getColumnIndex("USER_CODE"));
				sync_date_str[i] = c
						.getString(c.getColumnIndex("SYNC_DATE"));
				pwd_agent_str[i] = c
						.getString(c.getColumnIndex("PASSWORD"));
				// A user never synced has a null SYNC_DATE, which is replaced so the row reads
				// "Last Synced : Not Sync".
				if (sync_date_str[i] == null) {
					sync_date_str[i] = "Not Sync";
				}
				i++;
			}

			customer_listview = (ListView) findViewById(R.id.customer_grid);
			sync_agent_adapter = new Sync_AGENT_Adapter(AppContext,
					username_str, sync_date_str);
			customer_listview.setAdapter(sync_agent_adapter);
			// A tap on any row starts a full download for that row's user; position is the index
			// into username_str and pwd_agent_str.
			customer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View list_view,
						int position, long id) {

					// The icon and the date text are found inside the tapped row view, whose
					// layout Sync_AGENT_Adapter.getView inflates, so only that row spins and shows
					// "Syncing...".
					sync_image = (ImageView) list_view
							.findViewById(R.id.sync_image);
					// myRotation is assigned here and nowhere else, before StartSync runs, because
					// the final step of the chain cancels it.
					myRotation = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.rotate_sync);

					sync_image.startAnimation(myRotation);

					SyncDate_text = (TextView) list_view
							.findViewById(R.id.date_sync);
					SyncDate_text.setText("Syncing...");
					// These two fields must be set before StartSync, since its SYNC_DATE update
					// and every later URL read them.
					dbAgentCode = username_str[position];
					dbAgentPassword = pwd_agent_str[position];
					StartSync();

				}
			});

		}
		// The same helper goes on to be used by StartSync and by every parse method of the chain.
		dhelper.close();
	}

	// Views are compared by identity against the two icons bound in onCreate; a click on any other
	// view does nothing.
	@Override
	public void onClick(View v) {

		if (v == back_image) {
			onBackPressed();
		}

		if (v == home_image) {
			btn_home_click();
		}

	}

	// Stamps the user's SYNC_DATE with today's date in dd/MM/yyyy form before any request is sent,
	// so the stamp is written however the downloads turn out, and LoadGrid shows it on the next
	// visit.
	public void StartSync() {
		// DateFormat here is android.text.format.DateFormat, which formats the current epoch
		// milliseconds using the given pattern.
		CharSequence Today_date = DateFormat.format("dd/MM/yyyy", new java.util.Date().getTime());
		dhelper.savesql(
				AppContext,
				"update Users_Details  set SYNC_DATE ='" + Today_date
						+ "' where  USER_CODE ='" + dbAgentCode + "'");
		// Starts the chain of policy downloads; each step triggers the next one.
		PACKEGCallUrl();
	}

	// First link of the chain: requests the PACKEG policy list for the stored user and passes the
	// body to GetCodePACKEG, which in turn starts WCCallUrl.
	public void PACKEGCallUrl() {

		try {
			// The base address comes from the domain string resource; Uri.encode percent-escapes
			// code and password so they cannot break the query, for example a&b becomes a%26b.
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=PACKEG&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			// The callbacks run on the thread that created the handler, here the UI thread, which
			// is why they update TextViews directly.
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						// Parsing happens in GetCodePACKEG, and that method, not this callback,
						// moves the chain on to WC.
						GetCodePACKEG(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {
					// A network failure still advances the chain, so one unreachable policy type
					// does not keep the later types from loading.
					tv_response.setText("Connection Not Available");
					WCCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					// onStart fires when the request begins, so tv_response names the step
					// currently in progress.
					tv_response.setText("PACKAGE POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// System line.separator joins the entries; with this new line in front, a
					// finished package step that found 3 rows reads "PACKAGE POLICY PROCESS
					// FINISH" above "PACKAGE POLICY FOUND = 3".
					doneRes = "PACKAGE POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
			// If building or sending the request throws, the chain jumps straight to the WC step.
			WCCallUrl();
		}
	}

	// Stores package policies: the body holds rows split on "!" with fields split on ","; field 5
	// is the policy number used to decide between insert and update.
	public void GetCodePACKEG(String c) {

		// A body without content or the server's wrong-credentials text counts as zero policies;
		// the log records 0 and the chain moves on to WC without touching the table.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "PACKAGE POLICY FOUND =  0"
					+ System.getProperty("line.separator") + doneRes;
			WCCallUrl();
			return;
		}
		// String.split drops trailing empty strings, so "r1!r2!r3" and "r1!r2!r3!" both give three
		// rows and log "FOUND = 3".
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "PACKAGE POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			// Each row has its own try, so an exception in one row is reported and the loop goes
			// on with the next row.
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				// Rows with fewer than five comma-separated fields are skipped; "A,B,C" gives
				// three fields and writes nothing.
				if (maxlencol >= 5) {
					// DuplicateEntry checks PolicyDetails for an existing PolicyNo equal to field
					// 5; a new number is inserted, a known one is updated in place.
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						// Insert layout: 0 code, 1 name, 2 mobile, 3 email, 4 expiry date, 5
						// policy number, 6 company, 7 branch, 8 sum insured, 9 amount, 10 inward
						// number, 11 the date stored in NUM4.
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						// ISPAID starts as "N" only when the policy is first inserted; the update
						// branch leaves it out, so a later sync does not reset it.
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						// Date.parse turns the server's date text into epoch milliseconds, read as
						// local time when the text names no zone, and the formatter rewrites it as
						// yyyy-MM-dd; text it cannot parse throws and ends this row.
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// POLICYTYPE records which step inserted the row; each step writes its own
						// label here.
						c_values.put("POLICYTYPE", "PACKAGE");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						// Field 11 is stored in NUM4 after the same parse and yyyy-MM-dd reformat
						// as the expiry date.
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);

						// The insert runs only after every field has been read and converted, so a
						// row that throws on the way leaves the table unchanged.
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						// Update set for a policy already present: the same fields minus PolicyNo,
						// ISPAID and POLICYTYPE.
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);
						// update_renewals receives the policy number from field 5 as its key and
						// the changed columns for PolicyDetails.
						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}

			} catch (Exception ex) {
				// String.valueOf keeps a null exception message from throwing again; the toast
				// then shows "null".
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}
		// Called after all rows are processed, even if some threw, so the chain always continues
		// to WC from here.
		WCCallUrl();
	}

	// Second link: same request shape with policy=WC; success goes through GetCodeWC and failure
	// jumps to MoneyCallUrl.
	public void WCCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=WC&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						// GetCodeWC, not this callback, starts the money step once parsing ends.
						GetCodeWC(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {
					tv_response.setText("Connection Not Available");
					// A failed WC request skips to the money step so the remaining types are still
					// fetched.
					MoneyCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("WC POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The finish line lands above any "WC POLICY FOUND" line that GetCodeWC added
					// first, keeping newest-first order.
					doneRes = "WC POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
			// If the WC request cannot even be issued, control passes straight to the money step.
			MoneyCallUrl();
		}

	}

	// Same row format and insert-or-update rule as GetCodePACKEG, with new rows labelled "WC".
	public void GetCodeWC(String c) {

		// Zero-policy path: record 0 and move on to the money step without any table access.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "WC POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			MoneyCallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "WC POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;
		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			// Unlike the package step, a row that throws here is dropped without any message.
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {

					// Existing policy numbers are updated; a number seen in an earlier step's
					// response is therefore updated here rather than inserted twice.
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// New WC rows get POLICYTYPE "WC" and ISPAID "N"; updates keep whatever
						// type and paid flag the row already has.
						c_values.put("POLICYTYPE", "WC");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());

						// Expiry and NUM4 dates are normalised to yyyy-MM-dd exactly as in the
						// insert branch.
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}

				}
			} catch (Exception ex) {
			}
		}

		// Runs once the loop completes so the chain proceeds to money regardless of row errors.
		MoneyCallUrl();
	}

	// Third link, policy=Money; failure moves on to TRAVELCallUrl.
	public void MoneyCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=Money&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// No check is made here; GetCodeMoney's own emptiness test decides whether any
					// rows are parsed.
					GetCodeMoney(response);
				}

				@Override
				public void onFailure(Throwable arg0) {
					tv_response.setText("Connection Not Available");
					// On a failed request the chain continues at the travel step.
					TRAVELCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("MONEY POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "MONEY POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Parses the money response like the other steps and labels new rows "MONEY".
	public void GetCodeMoney(String c) {

		// A body without content or the wrong-credentials text logs 0 and hands over to the travel
		// step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "MONEY POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			TRAVELCallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;

		// The count is the number of "!"-separated rows, including rows later skipped for having
		// too few fields.
		doneRes = "MONEY POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			// Rows that throw are skipped silently in this step.
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// Label stored for newly inserted money policies.
						c_values.put("POLICYTYPE", "MONEY");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						// Dates in existing rows are rewritten in the same yyyy-MM-dd form so
						// stored dates stay comparable as text.
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}

			} catch (Exception ex) {
			}
		}

		// Continues the chain at the travel step after the last row.
		TRAVELCallUrl();

	}

	// Fourth link, policy=TRAVEL; success goes to GetCodeTRAVEL, failure to LIABILITYCallUrl.
	public void TRAVELCallUrl() {
		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=TRAVEL&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeTRAVEL(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {
					tv_response.setText("Connection Not Available");
					// Failure still advances to the liability step.
					LIABILITYCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("TRAVEL POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The finish text is prepended like every other step's, so it appears above
					// the travel count.
					doneRes = "TRAVEL POLICY PROCESS FINISH"
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Stores travel policies with the shared field layout and labels new rows "TRAVEL".
	public void GetCodeTRAVEL(String c) {

		// Zero-policy path: log 0, then go straight to the liability step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "TRAVEL POLICY FOUND = 0 "
					+ System.getProperty("line.separator") + doneRes;
			LIABILITYCallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "TRAVEL POLICY FOUND =" + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				// Each row's fields are split independently, so rows in one response may differ in
				// length; the five-field test below filters short ones.
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// New travel rows are tagged "TRAVEL" with ISPAID "N".
						c_values.put("POLICYTYPE", "TRAVEL");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						// Existing travel policies receive refreshed contact, company, amount and
						// date columns only.
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());

						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);


						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");

					}
				}
			} catch (Exception ex) {
			}
		}
		// Hands control to the liability step once every row has been tried.
		LIABILITYCallUrl();

	}

	// Fifth link, policy=LIABILITY; failure moves on to JBCallUrl.
	public void LIABILITYCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=LIABILITY&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeLIABILITY(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// A failed liability request skips ahead to the JB step.
					JBCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					// The status text for this step begins with a space; it is only shown to the
					// user.
					tv_response.setText(" LIABILITY POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "LIABILITY PROCESS FINISH"
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}
	}

	// Stores liability policies; new rows are labelled "LIABILITY", and a row that throws is
	// reported in a toast.
	public void GetCodeLIABILITY(String c) {
		// Wrong credentials or a body without content record zero and continue with the JB step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {

			doneRes = "LIABILITY POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			JBCallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		// Count logged before any row is processed, so it reflects rows received, not rows stored.
		doneRes = "LIABILITY POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;
		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					// Policy number field 5 decides insert versus update, as in every other step.
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						c_values.put("POLICYTYPE", "LIABILITY");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						// Insert happens only after all twelve fields have been read and both
						// dates converted.
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						// Update keyed by the same policy number, leaving PolicyNo, ISPAID and
						// POLICYTYPE untouched.
						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}
			} catch (Exception ex) {

				// The toast shows the exception message for the failing row and the loop
				// continues.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();

			}
		}
		// After the loop the chain continues with the JB request.
		JBCallUrl();

	}

	// Sixth link, policy=JB; failure continues with FIRECallUrl.
	public void JBCallUrl() {
		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=JB&username=" + Uri.encode(dbAgentCode)
					+ "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeJB(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// Connection failure still moves the chain on to the fire step.
					FIRECallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("JB POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "JB POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}
	}

	// Stores JB policies with the shared layout; new rows get POLICYTYPE "JB".
	public void GetCodeJB(String c) {

		// Zero-result path logs 0 and starts the fire step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "JB POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			FIRECallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "JB POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				// A row like "A,B,C,D,E" passes the five-field test; whether it is stored depends
				// on the later field reads succeeding.
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// Label used for JB policies in PolicyDetails.
						c_values.put("POLICYTYPE", "JB");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");

					}
				}
			} catch (Exception ex) {

				// Row errors are reported to the user as a toast, one per failing row.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}
		// Continues with the fire step after the rows are done.
		FIRECallUrl();

	}

	// Seventh link, policy=FIRE; failure goes on to BURGLORYCallUrl.
	public void FIRECallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=FIRE&username=" + Uri.encode(dbAgentCode)
					+ "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeFIRE(response);

					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// Failure advances to the burglory step so later types are still fetched.
					BURGLORYCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("FIRE POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "FIRE POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Stores fire policies; new rows are labelled "FIRE" and unpaid.
	public void GetCodeFIRE(String c) {

		// Credentials rejected or nothing returned: log 0 and move on to the burglory step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "FIRE POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			BURGLORYCallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "FIRE POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					// Existing numbers are updated, new numbers inserted with the full column set.
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// POLICYTYPE for rows inserted by the fire step.
						c_values.put("POLICYTYPE", "FIRE");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);

					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");

					}
				}
			} catch (Exception ex) {

				// Each failing row produces its own toast; processing continues with the next row.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}

		// The chain moves on to the burglory step only after this loop.
		BURGLORYCallUrl();
	}

	// Eighth link, policy=BURGLORY; failure moves on to AccidentCallUrl.
	public void BURGLORYCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=BURGLORY&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeBURGLORY(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// A failed burglory request continues the chain at the accident step.
					AccidentCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("BURGLORY POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "BURGLORY POLICY PROCESS FINISH"
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Stores burglory policies with the shared layout; rows that throw are dropped silently.
	public void GetCodeBURGLORY(String c) {
		// Zero-result path records 0 and starts the accident step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "BURGLORY POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			AccidentCallUrl();
			return;
		}

		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "BURGLORY POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;
		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {

					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// New rows carry the label "BURGLORY", spelled as in the request
						// parameter.
						c_values.put("POLICYTYPE", "BURGLORY");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);
					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						// Updates reuse field 5 as the key, so the policy number itself is never
						// rewritten.
						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}

				}
			} catch (Exception ex) {
			}
		}

		// After the last row the chain continues with the accident request.
		AccidentCallUrl();

	}

	// Ninth link, policy=ACCIDENT; failure continues with VEHICLECallUrl.
	public void AccidentCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=ACCIDENT&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeACCIDENT(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// Failure still advances to the vehicle step.
					VEHICLECallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("ACCIDENT POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "ACCIDENT POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}

			});
		} catch (Exception ex1) {
			// A failure to issue the request is shown in a toast built from the exception message.
			Toast.makeText(
					this,
					ex1.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	// Stores accident policies; the request uses ACCIDENT but new rows are stored with POLICYTYPE
	// "PA".
	public void GetCodeACCIDENT(String c) {

		// Zero-result path logs 0 and continues with the vehicle step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "ACCIDENT POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			VEHICLECallUrl();
			return;
		}

		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "ACCIDENT POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// Accident policies are saved under the type label "PA", not "ACCIDENT".
						c_values.put("POLICYTYPE", "PA");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);
					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}
			} catch (Exception ex) {

				// A failing row is reported in a toast and skipped.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}

		// Continues with the vehicle step once every row is handled.
		VEHICLECallUrl();
	}

	// Tenth link, policy=VEHICLE; failure moves on to MARINECallUrl.
	public void VEHICLECallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=VEHICLE&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeVEHICLE(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// A failed vehicle request skips to the marine step.
					MARINECallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("VEHICLE POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "VEHICLE POLICY PROCESS FINISH"
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Stores vehicle policies, whose rows carry five extra fields; the NUM4 date therefore sits at
	// field 16 instead of 11.
	public void GetCodeVEHICLE(String c) {

		// Rejected credentials or a body without content log 0 and start the marine step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {
			doneRes = "VEHICLE POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			MARINECallUrl();
			return;
		}
		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "VEHICLE POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					// Same insert-or-update decision on policy number field 5.
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						c_values.put("POLICYTYPE", "VEHICLE");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						// Vehicle layout: 11 make, 12 model, 13 registration number, 14
						// manufacturing year, 15 IDV, then 16 the NUM4 date; fields 0 to 10 match
						// the other steps.
						c_values.put("MAKE", cl[11].toString());
						c_values.put("MODEL", cl[12].toString());
						c_values.put("REGNO", cl[13].toString());
						c_values.put("MANUYEAR", cl[14].toString());
						c_values.put("IDV", cl[15].toString());
						// With the longer layout, the date for NUM4 is read from field 16, the
						// last field used.
						long strdate_long = Date.parse(cl[16].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);

						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);
					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						// The update branch also refreshes the vehicle columns, so a changed
						// registration or IDV replaces the stored one.
						c_values.put("MAKE", cl[11].toString());
						c_values.put("MODEL", cl[12].toString());
						c_values.put("REGNO", cl[13].toString());
						c_values.put("MANUYEAR", cl[14].toString());
						c_values.put("IDV", cl[15].toString());
						long strdate_long = Date.parse(cl[16].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);


						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}

				}
			} catch (Exception ex) {

				// Failing vehicle rows are reported one toast at a time.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}

		// Continues with the marine step after the rows.
		MARINECallUrl();
	}

	// Eleventh link, policy=MARINE; failure continues with MedicalCallUrl.
	public void MARINECallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=MARINE&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeMARINE(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// Failure advances to the medical step.
					MedicalCallUrl();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("MARIN POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "MARINE POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}
			});
		} catch (Exception e) {
		}

	}

	// Stores marine policies using the shared twelve-field layout, labelling new rows "MARINE".
	public void GetCodeMARINE(String c) {

		// Zero-result path records 0 and starts the medical step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {

			doneRes = "MARINE POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			MedicalCallUrl();
			return;
		}

		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "MARINE POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// Label stored for newly inserted marine policies.
						c_values.put("POLICYTYPE", "MARINE");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);
					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());

						// NUM4 is rewritten from field 11 in yyyy-MM-dd form, as in the insert
						// branch.
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}
			} catch (Exception ex) {

				// Each failing marine row is reported in a toast.
				Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
						Toast.LENGTH_LONG).show();
			}
		}

		// After the loop the chain moves on to the medical request, the last policy type.
		MedicalCallUrl();
	}

	// Twelfth link, policy=MEDICAL; success and failure both lead on to Renewals_details.
	public void MedicalCallUrl() {

		try {
			String url1 = getString(R.string.domain)
					+ "AllGetDatampower.aspx?policy=MEDICAL&username="
					+ Uri.encode(dbAgentCode) + "&pwd=" + Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						GetCodeMedical(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// Failure goes straight to the renewals request, the final network step.
					Renewals_details();

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("MADICAL POLICY PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "MEDICAL POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
				}

			});
		} catch (Exception e) {
		}

	}

	// Stores medical policies; the request uses MEDICAL but new rows are stored with POLICYTYPE
	// "HEALTH".
	public void GetCodeMedical(String c) {

		// Zero-result path logs 0 and starts the renewals step.
		if (c.isEmpty() || c.equalsIgnoreCase("Wrong Username and password")) {

			doneRes = "MEDICAL POLICY FOUND = 0"
					+ System.getProperty("line.separator") + doneRes;
			Renewals_details();
			return;
		}

		String[] ln = c.toString().split("\\!");
		int maxlen = ln.length;
		doneRes = "MEDICAL POLICY FOUND = " + String.valueOf(maxlen)
				+ System.getProperty("line.separator") + doneRes;

		for (int lnrow = 0; lnrow < maxlen; lnrow++) {
			try {
				String[] cl = ln[lnrow].toString().split("\\,");
				int maxlencol = cl.length;
				if (maxlencol >= 5) {
					if (!dhelper.DuplicateEntry(AppContext, "PolicyDetails",
							"PolicyNo", cl[5].toString())) {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("ISPAID", "N");
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String expdate_str = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", expdate_str);
						c_values.put("PolicyNo", cl[5].toString());
						// Medical policies are saved under the label "HEALTH".
						c_values.put("POLICYTYPE", "HEALTH");
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());

						long strdate_long = Date.parse(cl[11].toString());
						String strdate_str = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", strdate_str);
						dhelper.getWritableDatabase().insert("PolicyDetails", null, c_values);
					} else {
						ContentValues c_values = new ContentValues();
						c_values.put("USERNAME", dbAgentCode);
						c_values.put("code", cl[0].toString());
						c_values.put("NAME", cl[1].toString());
						c_values.put("MOBILENO", cl[2].toString());
						c_values.put("EMAIL", cl[3].toString());
						long expdate_long = Date.parse(cl[4].toString());
						String exp_date = Dateformatter
								.format(expdate_long);
						c_values.put("ExpDate", exp_date);
						c_values.put("COMPANY", cl[6].toString());
						c_values.put("COMPANYBRANCH", cl[7].toString());
						c_values.put("SUMINSURD", cl[8].toString());
						c_values.put("AMOUNT", cl[9].toString());
						c_values.put("INWARDNO", cl[10].toString());
						long strdate_long = Date.parse(cl[11].toString());
						String str_date = Dateformatter
								.format(strdate_long);
						c_values.put("NUM4", str_date);

						dhelper.update_renewals(AppContext, cl[5].toString(), c_values,
								"PolicyDetails");
					}
				}
			} catch (Exception ex) {

			}
		}

		// The medical step hands over to the renewals request after its rows.
		Renewals_details();
	}

	// Last network step: a separate endpoint without a policy parameter returns renewal details
	// for the same user.
	public void Renewals_details() {

		try {
			String url1 = getString(R.string.domain)
					+ "allgetdatarenewal.aspx?username=" + Uri.encode(dbAgentCode) + "&pwd="
					+ Uri.encode(dbAgentPassword);

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (response != "") {
						Renewals_details_data(response);
					} else {
						tv_response.setText("Empty response");
					}

				}

				@Override
				public void onFailure(Throwable arg0) {

					tv_response.setText("Connection Not Available");
					// On failure the data method still runs, with a body that has no characters,
					// so it skips parsing but still stops the icon and leaves the screen.
					Renewals_details_data("");

				}

				@Override
				public void onStart() {
					super.onStart();
					tv_response.setText("RENEWALS PROCESS START");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					doneRes = "RENEWALS POLICY PROCESS FINISH "
							+ System.getProperty("line.separator") + doneRes;
					tv_result.setText(doneRes);
					// The status line is cleared once the renewals request finishes, leaving only
					// the progress log.
					tv_response.setText("");
				}

			});
		} catch (Exception e) {
		}

	}

	// Applies renewal rows to policies already stored, then ends the sync by stopping the icon and
	// opening Menu_Agent, whether or not the body had rows.
	public void Renewals_details_data(String c) {

		if (!c.isEmpty()) {

			String[] ln = c.toString().split("\\!");
			int maxlen = ln.length;
			// Logged count is the number of "!"-separated renewal rows received.
			doneRes = "RENEWALS FOUND = " + String.valueOf(maxlen)
					+ System.getProperty("line.separator") + doneRes;

			for (int lnrow = 0; lnrow < maxlen; lnrow++) {
				try {
					// Renewal layout: 0 date stored as NUM1, 1 and 2 stored as NUM2 and NUM3, 3
					// the policy number used as key, 4 stored as NUM5.
					String[] cl = ln[lnrow].toString().split("\\,");
					int maxlencol = cl.length;

					if (maxlencol >= 3) {

						boolean duplicate_check = false;
						SQLiteDatabase db = dhelper.getWritableDatabase();
						// The policy number is bound as a query argument; the query only tests
						// whether any PolicyDetails row has that number, and the cursor is closed
						// right after.
						Cursor cur = db.rawQuery(
								"Select * from PolicyDetails where PolicyNo=?",
								new String[] { cl[3].toString() });
						if (cur.getCount() > 0) {
							duplicate_check = true;
						}
						cur.close();

						// Renewals apply only to policies already present, whether inserted by the
						// earlier steps of this sync or by a previous one; rows for unknown
						// numbers are ignored.
						if (duplicate_check) {
							// The renewal date goes through the same Date.parse and yyyy-MM-dd
							// reformat as the policy dates.
							long d = Date.parse(cl[0].toString());
							String renewals_date = Dateformatter
									.format(d);
							ContentValues c_values = new ContentValues();
							c_values.put("NUM1", renewals_date);
							c_values.put("NUM2", cl[1].toString());
							c_values.put("NUM3", cl[2].toString());
							c_values.put("NUM5", cl[4].toString());
							dhelper.update_renewals(AppContext,
									cl[3].toString(), c_values,
									"PolicyDetails");
							// Writes every split field of the applied row to the log at error
							// level.
							Log.e("alex test ",
									"...cl in split.all val..lenth is...."
											+ cl.length + "........01......."
											+ cl[0] + "....02........."
											+ cl[1] + "....03........" + cl[2]
											+ "...04........" + cl[3]
											+ "...05.remarks......." + cl[4]);
						}

					}
				} catch (Exception ex) {

					// A failing renewal row is reported in a toast and the loop continues.
					Toast.makeText(AppContext, String.valueOf(ex.getMessage()),
							Toast.LENGTH_LONG).show();
				}
			}

		}
		// Stops the rotation started by the row click; myRotation was set there before the chain
		// began.
		myRotation.cancel();

		// FLAG_ACTIVITY_CLEAR_TOP brings an existing Menu_Agent to the front and removes
		// activities above it from the task.
		Intent i = new Intent(this, Menu_Agent.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// finish removes this screen so Back from Menu_Agent does not return to a completed sync.
		finish();

	}

	// The home icon opens Mainmenu and closes this screen.
	public void btn_home_click() {
		Intent home = new Intent(AppContext, Mainmenu.class);
		startActivity(home);
		finish();

	}

	// Row adapter for the user list; position i shows user_name[i] with _sync_date[i], matching
	// the arrays the click handler reads.
	public class Sync_AGENT_Adapter extends BaseAdapter {

		String[] user_name;
		String[] _sync_date;
		Context _context;

		/**
		 * Keeps the arrays LoadGrid built; both must have the same length, since getCount uses the
		 * names array alone.
		 */
		public Sync_AGENT_Adapter(Context appContext, String[] username_str,
				String[] sync_date_str) {
			user_name = username_str;
			_sync_date = sync_date_str;
			_context = appContext;

		}

		@Override
		public int getCount() {
			// One row per listed user.
			return user_name.length;
		}

		@Override
		public Object getItem(int position) {
			return user_name;
		}

		@Override
		public long getItemId(int position) {

			// The row id is the position, which the click handler uses as the array index.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on each call from synchronize_usergrid, the layout whose
			// sync_image and date_sync views the click handler looks up.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.synchronize_usergrid, parent, false);

			TextView user_text = (TextView) view
					.findViewById(R.id.user_name_sync);
			user_text.setText(user_name[position]);
			TextView SyncDate_text = (TextView) view.findViewById(R.id.date_sync);
			// Shows the stored SYNC_DATE, or "Not Sync" as substituted in LoadGrid.
			SyncDate_text.setText("Last Synced : "
					+ _sync_date[position]);

			return view;
		}

	}

	// Back, from the system or the back icon, opens Menu_Agent and finishes this screen.
	@Override
	public void onBackPressed() {

		Intent i = new Intent(AppContext, Menu_Agent.class);
		startActivity(i);
		finish();
	}

}
