/*
 * Shows a menu of four premium calculators (health, health combo, two-wheeler, private car). Each
 * button opens one of them and finishes this screen, so leaving a calculator does not return here.
 * Back always goes to Menu_Agent, and home goes to Mainmenu.
 */
package com.pelvevo.calc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.health.HealthComboActivity;
import com.pelvevo.health.Health_main_activity;
import com.pelvevo.privatecar.Private_car_main_activity;
import com.pelvevo.twowheeler.Two_wheeler_main_activity;

public class Calculator extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculator_n);
	}
	public void health_calc_click(View v){
		Intent calc_health = new Intent (Calculator.this,Health_main_activity.class);
		startActivity(calc_health);
		finish();
	}

	public void health_combo_calc_click(View v){
		Intent calc_health = new Intent (Calculator.this,HealthComboActivity.class);
		startActivity(calc_health);
		finish();
	}
	public void two_wheeler_calc_click(View v){
		Intent calc_two_wheel = new Intent (Calculator.this,Two_wheeler_main_activity.class);
		startActivity(calc_two_wheel);
		finish();
	
	}
	public void priv_vehical_calc_click(View v){
		Intent calc_private_car = new Intent (Calculator.this,Private_car_main_activity.class);
		startActivity(calc_private_car);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Back ignores the user type and always opens Menu_Agent, then finishes this screen.
		Intent i = new Intent(Calculator.this,Menu_Agent.class);
  		startActivity(i);
  		finish();
	}
	public void btn_back_click (View v){
		onBackPressed();
	}
	public void btn_home_click (View v){
		Intent i = new Intent(Calculator.this,Mainmenu.class);
		// With CLEAR_TOP, if Mainmenu is already in the task, every activity above it is finished
		// instead of a new copy being stacked on top.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  		startActivity(i);
  		finish();
	}

}
