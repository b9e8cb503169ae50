/*
 * Draws a pie chart of booked against remaining for the target and booked values passed in. When
 * the network is reported available, it requests a comma-separated list of numbers built from
 * those two values. After the request completes, onFinish parses the list into PER_VALUES, and
 * showdata draws one slice per value, with label and color picked by index. With no network only
 * an error dialog appears, and a request failure shows a toast and closes the screen.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvevo.NetworkStatus;
import com.pelvevo.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class View_Graph_Activity extends Activity {
	private GraphicalView mChartView;
	String[] response_str;
	Context context;
	String response_new_statistics;
	Bundle extras;
	String target_val, booked_val;

	LinearLayout layout;
	
	String url,USER_CATAGORY;

	/**
	 * COLORS and TEXT_MSG are indexed by slice position, so the first value is labelled BOOKED in
	 * green and the second REMAINING in red; a response with more than two values runs past these
	 * arrays.
	 */
	private static int[] COLORS = new int[] { Color.GREEN, Color.RED };
	private static String[] TEXT_MSG = new String[] { "BOOKED", "REMAINING" };
	/**
	 * PER_VALUES is filled in onFinish and read by showdata. Being static, it is shared by all
	 * instances of this activity.
	 */
	private static double[] PER_VALUES = null;
	ImageView back;
	ProgressDialog progressBar;

	boolean connected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scheme_view_graph_activity);
		context = this;
		layout = (LinearLayout) findViewById(R.id.chart);

		extras = getIntent().getExtras();

		target_val = extras.getString("TARGET_VAL");
		booked_val = extras.getString("BOOKED_VAL");

		url = "http://www.office-backend.example/irenewand/graphresponse.aspx?target="
					+ target_val + "&booked=" + booked_val;

		fetchData(url);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void call_dialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle("Connection Error");
		build.setMessage("Please check your Internet Connection. \nInternet Connection is Required.");

		build.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = build.create();
		alert.show();
	}

	protected void fetchData(String url_str) {
		// When no connection is reported, only the dialog is shown and no request is sent.
		connected = NetworkStatus.isNetworkAvailable(context);

		if (!connected) {
			call_dialog();

		} else {
			progressBar = new ProgressDialog(context);
			progressBar.setMessage("Fetching in progress..");
			progressBar.show();
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url_str, new AsyncHttpResponseHandler() {
				public void onSuccess(String response) {

					// An empty or "FAIL" body (any case) leaves response_new_statistics null,
					// which onFinish uses to skip drawing.
					if (response.equalsIgnoreCase("FAIL") || response.isEmpty()) {

						progressBar.dismiss();
						Toast.makeText(context, "No Data", Toast.LENGTH_SHORT)
								.show();

					} else {

						response_new_statistics = response;
						progressBar.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					progressBar.dismiss();

					Toast.makeText(getApplicationContext(), "No Connection",
							Toast.LENGTH_SHORT).show();
					finish();
				}

				// The library calls onFinish after either onSuccess or onFailure, so the null
				// check covers both a failed request and a rejected body.
				public void onFinish() {
					// nothing to draw after a failed or empty response
					if (response_new_statistics == null) {
						return;
					}

					// For example, "40,60" becomes PER_VALUES {40.0, 60.0}. The logging reads
					// index 1, so the body needs at least two fields, and each field must parse as
					// a double.
					response_str = response_new_statistics.split(",");
					Log.d("response_str0", "" + response_str[0]);
					Log.d("response_str1", "" + response_str[1]);

					PER_VALUES = new double[response_str.length];
					for (int xx = 0; xx < response_str.length; xx++) {
						PER_VALUES[xx] = Double.parseDouble(response_str[xx]);
					}
					// The previous chart is removed first so that a repeated fetch does not stack
					// a second chart in the layout.
					layout.removeView(mChartView);
					showdata();
				}

			});
		}
	}

	public void showdata() {
		CategorySeries mSeries = new CategorySeries("");
		DefaultRenderer mRenderer = new DefaultRenderer();
		mRenderer.setChartTitleTextSize(50);
		mRenderer.setLabelsTextSize(25);
		mRenderer.setLabelsColor(Color.BLUE);
		mRenderer.setShowLegend(false);
		mRenderer.setLegendTextSize(20);
		mRenderer.setStartAngle(45);
		mRenderer.setDisplayValues(false);
		mRenderer.setPanEnabled(false);

		for (int i = 0; i < response_str.length; i++) {
		
			// Each slice label joins the value, a percent sign and the name; 40.0 becomes "40.0%
			// (BOOKED)".
			mSeries.add(PER_VALUES[i] + "%" + " (" + TEXT_MSG[i] + ")",
					PER_VALUES[i]);
			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(COLORS[i]);
			mRenderer.addSeriesRenderer(renderer);
		}

		// The chart starts at 45 degrees, with legend, slice values and panning turned off.
		mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);

		if (mChartView != null) {
			layout.removeView(mChartView);
		}
		mChartView.repaint();

		layout.addView(mChartView);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	
	}
}
