/*
 * Contact screen whose icons hand off to other apps. One dials a fixed number, one opens a mail
 * chooser with a fixed recipient, one opens the site held in WebSite, and tapping the address text
 * opens a map search for it. Each action builds an intent and starts it, and the back icon runs
 * the normal back behaviour.
 */
package com.pelvevo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class Contact_Us extends Activity {
	ImageView click_call;
	ImageView click_email;
	ImageView click_website;
	TextView click_address;
	String WebSite;

	ImageView back_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us);

		WebSite = "http://www.contact-site.example";
		back_image=(ImageView)findViewById(R.id.imageview1);

		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		click_call = (ImageView)findViewById(R.id.call);
		click_email = (ImageView)findViewById(R.id.mail);
		click_website = (ImageView)findViewById(R.id.link);
		click_address = (TextView)findViewById(R.id.add);

		click_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// Android allows only with the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:+10-20-30405060"));
				startActivity(callIntent);
			}
		});
		click_email.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {

				Intent email = new Intent(Intent.ACTION_SEND);

				email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@contact-site.example"});		  
				// The message/rfc822 type steers the chooser toward e-mail apps; EXTRA_EMAIL must
				// be a String array even for a single address.
				email.setType("message/rfc822");

				startActivity(Intent.createChooser(email, "Send via"));
			} 
		});
		click_website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri webUri = Uri.parse(WebSite);

				Intent webintent = new Intent(Intent.ACTION_VIEW, webUri);

				startActivity(webintent);

			}
		});
		click_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String yourAddress = "1st Floor, Sample House, \nSample Street, \nSample Town - 000000. \nSample Region";
				// The address, line breaks included, is appended as the map query text.
				String map = "http://maps.google.co.in/maps?q=" + yourAddress;
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(map));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
