/*
 * Shows a report page in a WebView, chosen by the report type, user name, financial year and month
 * passed as intent extras. onCreate turns on JavaScript, wide viewport and zoom, shows a
 * "Loading..." progress dialog, and installs a WebViewClient. That client keeps link navigation
 * inside the WebView, dismisses the progress dialog when a page finishes, and reports load errors
 * with a toast and an alert. A page is loaded only for the "Company Wise" and "Product Wise"
 * types; for any other type nothing loads.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class ShowReportGraph extends Activity {

	private static final String TAG = "Main";
	private ProgressDialog progressBar;
	private WebView webview;
	/**
	 * Copied from the intent extras; the three request values are appended to the report query
	 * string.
	 */
	String username,year_selection, month_selection, rep_type;
	TextView tv_header;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.graph_report);

		webview = (WebView) findViewById(R.id.rep_webview);
		tv_header = (TextView) findViewById(R.id.tv_header);

		Intent rep_int = getIntent();
		username = rep_int.getStringExtra("username");
		year_selection = rep_int.getStringExtra("financialyear");
		month_selection = rep_int.getStringExtra("financialmonth");
		rep_type = rep_int.getStringExtra("rep_type");
		tv_header.setText(rep_type);
		
		WebSettings settings = webview.getSettings();

		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Created once and reused for every load error; each error overwrites its title and
		// message before showing it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Loading...");
		progressBar.show();

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "Processing webview url click...");
				// Loading the URL in this view and returning true keeps navigation inside the
				// WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "Finished loading URL: " + url);
				// onPageFinished can fire for every page, including later navigations, so the
				// dismiss happens only while the dialog is still showing.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(TAG, "Error: " + description);
				Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							// The OK button only closes the alert.
							public void onClick(DialogInterface dialog,int which) {
								return;
							}
						});
				alertDialog.show();
			}
		});
		// The extras are concatenated into the query string as they are, with no URL encoding.
		if (rep_type.equals("Company Wise")) {
			Log.e("URL...........","http://www.reports.example/response/companywiseresponsedemo.aspx?username="
							+ username
							+ "&financialyear="
							+ year_selection
							+ "&financialmonth="
							+ month_selection);
			webview.loadUrl("http://www.reports.example/response/companywiseresponsedemo.aspx?username="+ username
									+ "&financialyear="+ year_selection
									+ "&financialmonth="+ month_selection);
		}
		// Same query parameters as the company-wise report, sent to the product-wise page.
		if (rep_type.equals("Product Wise")) {
			webview.loadUrl("http://www.reports.example/response/productwiseresponsedemo.aspx?username="
							+ username
							+ "&financialyear="
							+ year_selection
							+ "&financialmonth="
							+ month_selection);

		}
	}

}
