/*
 * Shows the role-selection screen. The agent and FDO buttons open their menus, the employee and
 * branch buttons only show a toast, and back or home return to Mainmenu. A help overlay,
 * top_layout, covers the screen on the first visit only, tracked by a flag in this activity's
 * preferences, and hides on its first touch.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Toast;

@SuppressLint("SdCardPath")
public class Loginmenu extends Activity
{
	View topLevelLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginmenu);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must be assigned before shownBefore runs, which sets its visibility and touch listener
		// on a first visit.
		topLevelLayout = findViewById(R.id.top_layout);
		
		// the help overlay stays up only on the first visit
		if (shownBefore()) {
		   topLevelLayout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Returns the flag as read before writing, so the first call returns false while storing true.
	 * getPreferences keeps the flag in this activity's own preferences.
	 */
	private boolean shownBefore()
	{
	    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	    boolean ranBefore = preferences.getBoolean("Login_menu", false);
	    if (!ranBefore) 
	    {
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("Login_menu", true);
	        // commit writes the flag synchronously before the overlay is shown.
	        editor.commit();
	        topLevelLayout.setVisibility(View.VISIBLE);
	        topLevelLayout.setOnTouchListener(new OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					topLevelLayout.setVisibility(View.INVISIBLE);
					// Hides the overlay but returns false, so the listener does not consume the
					// touch.
					return false;
				}
	        });
	    }
	    return ranBefore;
	}
	
	public void btn_emp_click(View v)
	{
		Toast.makeText(getApplicationContext(), "Comming Soon..", Toast.LENGTH_SHORT).show();
	}
	public void btn_agent_click(View v)
	{
		Intent agent = new Intent(this,Menu_Agent.class);
		startActivity(agent);
		finish();
	}
	public void btn_fdo_click(View v)
	{
		Intent fdo = new Intent(this,Menu_FDO.class);
		startActivity(fdo);
		finish();
	}
	public void btn_branch_click(View v)
	{
		Toast.makeText(getApplicationContext(), "Comming Soon..", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onBackPressed() {
		Intent home = new Intent(this,Mainmenu.class);
		startActivity(home);
		finish();
	}
	/**
	 * Same target as onBackPressed and the home button: Mainmenu.
	 */
	public void btn_back_click(View v)
	{
		onBackPressed();
	}
	public void btn_home_click(View v)
	{
		Intent home = new Intent(this,Mainmenu.class);
		startActivity(home);
		finish();
	}

}
