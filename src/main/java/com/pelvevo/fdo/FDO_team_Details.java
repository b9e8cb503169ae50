/*
 * Shows the code, name, mobile number and email of the FDO_AGENT row whose ID arrives in the ID
 * extra that FDO_Contact sends. onCreate runs the query, moves to the first row, fills four text
 * views and closes the helper. Back reopens FDO_Contact, and home clears the stack down to
 * Mainmenu.
 */
package com.pelvevo.fdo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

@SuppressLint("SdCardPath")
public class FDO_team_Details extends Activity {
	Cursor c = null;
	DatabaseHelper dhelper;
	Bundle extras;
	String ID;
	Intent call;
	String name, text;
	ProgressDialog progressBar;
	Handler pro_handler;
	Camera mCamera = null;
	public static final int progress_bar_type = 0;
	String mainfilename = null;
	int progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdo_team_details);
		extras = getIntent().getExtras();
		// extras must be non-null and carry ID. The value goes into the WHERE clause without
		// quotes, so it is expected to be a numeric ID.
		ID = extras.getString("ID");
		dhelper = new DatabaseHelper(this);
		String Sql = "select ID,AGENTCODE,AGENTNAME,AGENTMOBILE,AGENTEMAIL from FDO_AGENT where ID="
				+ ID;
		c = dhelper.ShowSqlData(this, Sql);
		// startManagingCursor ties the cursor to this activity's lifecycle.
		startManagingCursor(c);
		c.moveToFirst();

		TextView tv_code = (TextView) findViewById(R.id.Code_header_txt);
		tv_code.setText(c.getString(c.getColumnIndex("AGENTCODE")));

		TextView tv_memb_name = (TextView) findViewById(R.id.team_memb_name);
		tv_memb_name.setText(c.getString(c.getColumnIndex("AGENTNAME")));

		TextView tv_mobile_txt = (TextView) findViewById(R.id.mobile_header_txt);
		tv_mobile_txt.setText(c.getString(c.getColumnIndex("AGENTMOBILE")));

		TextView tv_email = (TextView) findViewById(R.id.email_header_txt);
		tv_email.setText(c.getString(c.getColumnIndex("AGENTEMAIL")));

		dhelper.close();

	}

	public void btn_back_click(View v) {
		this.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// FDO_Contact finished itself when it opened this screen, so back starts a new instance of
		// it.
		Intent i = new Intent(this, FDO_Contact.class);
		startActivity(i);
		this.finish();

	}

	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

}
