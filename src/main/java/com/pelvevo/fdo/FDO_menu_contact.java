/*
 * Portrait-only menu that opens either the full agent list (FDO_Contact) or the group list
 * (FDO_Group) and finishes itself on each move; back goes to Menu_FDO and home to Mainmenu.
 */
package com.pelvevo.fdo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_FDO;
import com.pelvevo.R;

public class FDO_menu_contact extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fdo_contactmodule_n);
		// Portrait is requested on every creation, so this menu keeps one orientation whatever the
		// device rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	public void all_contact_click(View v) {
		Intent team = new Intent(this, FDO_Contact.class);
		startActivity(team);
		finish();

	}

	public void group_contact_click(View v) {
		Intent team_group = new Intent(this, FDO_Group.class);
		startActivity(team_group);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent agent = new Intent(this, Menu_FDO.class);
		startActivity(agent);
		finish();
	}

	public void btn_back_click(View v) {
		this.onBackPressed();
	}

	public void btn_home_click(View v) {
		Intent home = new Intent(this, Mainmenu.class);
		startActivity(home);
		finish();
	}

}
