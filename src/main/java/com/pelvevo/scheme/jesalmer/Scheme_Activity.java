/*
 * Builds a grid of schemes from the RESPONSE_STR extra: records are separated by "~" and fields by
 * ",". Each record becomes a list of strings handed to SchemeAdapter. Tapping a cell opens
 * SchemeInfoActivity with that record's fields 1 and 2 as the agent code and scheme id, plus the
 * full response string so that screen can send it back. Back always returns to Menu_Agent.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;

import java.util.ArrayList;
import java.util.List;

public class Scheme_Activity extends Activity {

	private List<List<String>> schemes = new ArrayList<List<String>>();
	ImageView back;
	GridView scheme_gridview;
	SchemeAdapter scheme_adapter;
	Context AppContext;
	String[] response_str, scheme_str;
	String url_details, response_scheme_str;
	ProgressDialog progressBar;

	Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.scheme_activity);
		}

		AppContext = this;

		extras = getIntent().getExtras();

		response_scheme_str = extras.getString("RESPONSE_STR");
		Log.d("scheme_resp", response_scheme_str);

		// For example, "a,1,9~b,1,7" yields two records, [a,1,9] and [b,1,7]; String.split drops
		// trailing empty pieces.
		response_str = response_scheme_str.split("~");

		for (int k = 0; k < response_str.length; k++) {
			ArrayList<String> scheme_fields = new ArrayList<String>();

			scheme_str = response_str[k].split(",");

			for (int x = 0; x < scheme_str.length; x++) {
				scheme_fields.add(scheme_str[x]);
			}
			schemes.add(scheme_fields);
		}

		back = (ImageView) findViewById(R.id.back);
		scheme_gridview = (GridView) findViewById(R.id.scheme_grid);
		scheme_adapter = new SchemeAdapter(AppContext, schemes);
		scheme_gridview.setAdapter(scheme_adapter);

		scheme_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped record must have at least three fields, because index 2 is read here
				// and again below.
				Log.e("addressss", schemes.get(position).get(2));

				Intent int_sch_info = new Intent(getApplicationContext(),
						SchemeInfoActivity.class);
				int_sch_info.putExtra("AGENT_CODE", ""
						+ schemes.get(position).get(1));
				int_sch_info.putExtra("SCHEME_ID", ""
						+ schemes.get(position).get(2));
				// The whole response is forwarded so SchemeInfoActivity can rebuild this screen
				// when the user goes back.
				int_sch_info.putExtra("RESPONSE_STR", ""
						+ response_scheme_str);
				startActivity(int_sch_info);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, Menu_Agent.class);
		// With CLEAR_TOP, an existing Menu_Agent in the task is brought forward and the activities
		// above it are closed. super is not called, so Back never simply finishes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
