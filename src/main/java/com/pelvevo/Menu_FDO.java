/*
 * Builds the stateless FDO home screen. Its button handlers start team, SMS or sync screens and
 * then finish this one; the report button only shows a toast. The options menu reuses the
 * agent_menu layout but sends Users and Settings to FDO screens with UserType "FDO".
 */
package com.pelvevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.pelvevo.fdo.FDO_menu_contact;
import com.pelvevo.sms.Activity_SMS_module;

public class Menu_FDO extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_fdo_);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public void btn_team_fdo_click(View v){
		Intent team=new Intent(this,FDO_menu_contact.class);
		startActivity(team);
		finish();
	}
	
	public void btn_sms_fdo_click(View v){
		Intent sms_fdo = new Intent(this,Activity_SMS_module.class);
		startActivity(sms_fdo);
		finish();
	}
	
	public void btn_report_fdo_click(View v){
		// Shows a toast only; no screen is opened and the menu stays.
		Toast.makeText(getApplicationContext(), "Comming Soon...", Toast.LENGTH_SHORT).show();
	}
	
	public void btn_sync_fdo_click(View v){
		Intent sync=new Intent(this,Synchronize_FDO.class);
		// The sync screen receives UserType "FDO" to tell which role started it.
		sync.putExtra("UserType", "FDO");
		startActivity(sync);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens Loginmenu rather than popping the stack.
		Intent agent=new Intent(this,Loginmenu.class);
		startActivity(agent);
		finish();
	}
	
	public void btn_back_click(View v){
		onBackPressed();
	}
	
	public void btn_home_click(View v){
		Intent home = new Intent(this,Mainmenu.class);
		startActivity(home);
		finish();
	}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Same menu resource as the agent screen, so the item ids Users and Settings match the
		// switch below.
		inflater.inflate(R.menu.agent_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value;
		switch (item.getItemId())
		{
		case R.id.Users:
			// Users opens Login_request_Agent here, unlike the agent menu, which opens
			// Login_main_Agent.
			Intent login_agent = new Intent(this, Login_request_Agent.class);
			login_agent.putExtra("UserType", "FDO");
			startActivity(login_agent);
			finish();
			value=true;
			break;
			
		case R.id.Settings:
			Intent setting_agent = new Intent(this,Settings_FDO.class);
			setting_agent.putExtra("UserType", "FDO");
			startActivity(setting_agent);
			finish();
			value=true;
			break;
			
		default:
			value=super.onOptionsItemSelected(item);
		}
		return value;
	}

}
