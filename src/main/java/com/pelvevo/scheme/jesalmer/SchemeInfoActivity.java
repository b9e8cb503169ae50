/*
 * Shows the scheme output page for the agent code and scheme id passed in, inside a WebView, and
 * keeps link navigation within that view. A loading dialog is dismissed when a page finishes. Back
 * from a booked-history, graph or map page reloads the scheme output page; back from anywhere else
 * reopens Scheme_Activity with the same RESPONSE_STR so it can rebuild its grid.
 */
package com.pelvevo.scheme.jesalmer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevo.R;

public class SchemeInfoActivity extends Activity {

	WebView webview;
	private ProgressDialog progressBar;
	Intent int_scheme;
	String agent_code, scheme_id;
	Bundle extras;
	String RESPONSE_STR;
	String[] cur_url_arr;

	@SuppressWarnings({ "deprecation", "unused" })
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scheme_info);

		extras = getIntent().getExtras();
		agent_code = extras.getString("AGENT_CODE");
		scheme_id = extras.getString("SCHEME_ID");
		// RESPONSE_STR is not displayed here. It is only handed back to Scheme_Activity in
		// onBackPressed.
		RESPONSE_STR = extras.getString("RESPONSE_STR");
		Log.e("agent_code >> ", "" + agent_code + " : " + scheme_id);
		webview = (WebView) findViewById(R.id.rep_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);

		webview.getSettings().setUseWideViewPort(true);

		webSettings.setBuiltInZoomControls(false);
		webview.getSettings().setDisplayZoomControls(false);

		webSettings.setBuiltInZoomControls(false);

		webSettings.setJavaScriptEnabled(true);

		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		progressBar = new ProgressDialog(this);
		progressBar.setMessage("Loading...");
		progressBar.show();
		webview.setWebViewClient(new WebViewClient() {

			// Loading the URL into this same view and returning true keeps every link inside the
			// WebView instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("loading", "Processing webview url click...");
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				Log.i("loading", "Finished loading URL: " + url);
				// onPageFinished fires for every page, including later link loads, so the
				// isShowing check stops a repeat dismiss after the first page.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("loading", "Error: " + description);

			}

		});

		webview.loadUrl("http://scheme-portal.example/newmpower/schemeoutput.aspx?agentid="
				+ agent_code + "&schemeid=" + scheme_id);
	}

	@Override
	public void onBackPressed() {
		// Splitting on "?" leaves the address without its query in index 0; for example,
		// "page.aspx?a=1" gives "page.aspx", which is then compared against the three sub-page
		// addresses.
		cur_url_arr = webview.getUrl()
				.split("\\?");

		String booked_url = "http://scheme-portal.example/newmpower/bookedhistory.aspx";
		String graph_url = "http://scheme-portal.example/newmpower/graph.aspx";
		String map_url = "http://scheme-portal.example/newmpower/map.aspx";

		if (cur_url_arr[0].equals(booked_url) || cur_url_arr[0].equals(graph_url)
				|| cur_url_arr[0].equals(map_url)) {

			webview.loadUrl("http://scheme-portal.example/newmpower/schemeoutput.aspx?agentid="
					+ agent_code + "&schemeid=" + scheme_id);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					Scheme_Activity.class);
			intent.putExtra("RESPONSE_STR", RESPONSE_STR);
			startActivity(intent);
			// Finishing drops this WebView screen, so the reopened list becomes the top activity.
			finish();
		}

	}

}
