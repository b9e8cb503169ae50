/*
 * Shows the cashless menu screen and routes its buttons: hospital and garage open their selection
 * screens, while back and home open Mainmenu, and each route finishes this screen.
 */
package com.pelvevo.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;

public class Cashless extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, since Android rejects window features once content is
		// set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cashless_n);
		
	}
	public void cashless_hospital_click(View v)
	{
		Intent cashless_hospital = new Intent(Cashless.this, Cashless_Hospital_Select.class);
		startActivity(cashless_hospital);
		finish();
	}
	
	public void cashless_garage_click(View v)
	{
		Intent cashless_garage = new Intent(Cashless.this, Cashless_Garage_Select.class);
		startActivity(cashless_garage);
		finish();
	}
	
	public void onBackPressed(){
		Intent i = new Intent(Cashless.this,Mainmenu.class);
		startActivity(i);
		finish();
	}
	
	public void btn_back_click(View v){
		onBackPressed();
	}
	
	public void btn_home_click(View v){
		try {
			Intent i = new Intent(Cashless.this, Mainmenu.class);
			// With CLEAR_TOP, an existing Mainmenu in the task is brought forward and the screens
			// above it are closed.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		catch (Exception ex) {
			Toast.makeText(Cashless.this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}		
	}
}
