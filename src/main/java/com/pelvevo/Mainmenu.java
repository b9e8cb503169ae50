package com.pelvevo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelvevo.information.Cashless;
import com.pelvevo.information.Info_Center;
import com.pelvevo.notification.Notification_Claim;
import com.pelvevo.notification.Notification_Policy;
import com.pelvevo.notification.Notification_Receipt;
import com.pelvevo.notification.Notification_Sync;
import com.pelvevo.photoGallery.GalleryPhotoActivity;

public class Mainmenu extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmenu);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppRater.app_launched(this);
		// the message downloads (every minute) and the daily sync reminder; each call replaces its earlier alarm
		new Notification_Policy().SetAlarm(this);
		new Notification_Receipt().SetAlarm(this);
		new Notification_Claim().SetAlarm(this);
		new Notification_Sync().SetAlarm(this);
	}

	// Loginmenu, Info_Center and Cashless start Mainmenu again on Back, so this one is closed
	public void btn_login_click(View v)
	{
		Intent login = new Intent(this,Loginmenu.class);
		startActivity(login);
		finish();
	}
	public void btn_info_click(View v)
	{
		Intent info = new Intent(this,Info_Center.class);
		startActivity(info);
		finish();
	}
	public void btn_cashless_click(View v)
	{
		Intent cashless = new Intent(this,Cashless.class);
		startActivity(cashless);
		finish();
	}

	// News, the gallery and Contact_Us only close on Back, so Mainmenu stays behind them
	public void btn_news_click(View v)
	{
		Intent news = new Intent(this,News_Activity.class);
		startActivity(news);
	}
	public void btn_gallery_click(View v)
	{
		Intent gallery = new Intent(this,GalleryPhotoActivity.class);
		startActivity(gallery);
	}
	public void btn_contact_click(View v)
	{
		Intent contact = new Intent(this,Contact_Us.class);
		startActivity(contact);
	}
}
