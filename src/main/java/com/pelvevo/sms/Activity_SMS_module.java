/*
 * Presents the SMS menu, where three image buttons open the send, share and template screens. Each
 * button starts its screen and then finishes this activity. Back returns to Menu_FDO and the home
 * handler opens Mainmenu, and both also finish this activity.
 */
package com.pelvevo.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_FDO;
import com.pelvevo.R;

public class Activity_SMS_module extends Activity implements OnClickListener{

	private Context context;
	private ImageView btnSendsms;
	private ImageView btnTemplate;
	private ImageView btnShareSms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.smsmodule_n);
		
		context = this;
		
		Init();
	}


	private void Init() {
		btnSendsms=(ImageView)findViewById(R.id.sms_btn_SendSms);
		btnShareSms=(ImageView)findViewById(R.id.sms_btn_Share);
		btnTemplate=(ImageView)findViewById(R.id.sms_btn_Template);
		
		btnSendsms.setOnClickListener(this);
		btnShareSms.setOnClickListener(this);
		btnTemplate.setOnClickListener(this);
		
	}
	
	

	@Override
	public void onClick(View v) {
		

		// Buttons are matched by reference against the views found in Init, so Init must run
		// before any click arrives. A view that is not one of the three does nothing.
		if(v==btnSendsms){
				
			Intent intent=new Intent(context,Activity_SMS_sendSms.class);
			startActivity(intent);
			finish();
		}
		if(v==btnShareSms){
			
			Intent intent=new Intent(context,Activity_SMS_shareMessage.class);
			startActivity(intent);
			finish();
			
		}
		if(v==btnTemplate){

			Intent i =new Intent(context,Activity_SMS_templates.class);
			startActivity(i);
			finish();
	}
	
}

	@Override
	public void onBackPressed() {

		Intent agent=new Intent(context,Menu_FDO.class);
		startActivity(agent);
		finish();
	}
		/**
		 * btn_back_click and btn_home_click have the public void (View) shape that a layout's
		 * android:onClick attribute requires.
		 */
		public void btn_back_click(View v){		
			onBackPressed();		
			}		
		
		public void btn_home_click(View v){		
			Intent home=new Intent(context,Mainmenu.class);	   
			startActivity(home); 	
			finish();	   
			}


}
