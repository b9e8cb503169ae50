/*
 * A dialog preference that stores no value and only displays the text of the RENEWAL_SMS log file
 * under external storage. The dialog's own buttons are cleared, so the OK button in the layout is
 * what closes it.
 */
package com.pelvevo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SMS_Preference_Dialog extends DialogPreference{
	TextView log_text;
	Button ok_button;

	public SMS_Preference_Dialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Nothing is saved to preferences when the dialog closes.
		setPersistent(false);
		setDialogLayoutResource(R.layout.setting_sms_dialog);
	}
	

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle("RENEWAL SMS LOG");
		// Null labels remove the default buttons; dismissal goes through dialog_ok_btn instead.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}
	

	@Override
	public void onBindDialogView(View view) {
		log_text=(TextView)view.findViewById(R.id.dialog_text);
		// The file is read again each time the dialog view is bound.
		log_text.setText(getsmslog());
	
		ok_button=(Button)view.findViewById(R.id.dialog_ok_btn);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		super.onBindDialogView(view);
	}
	

	/**
	 * Returns "No FILE FOUND" when the file is absent. Otherwise it returns each line followed by
	 * '\n', an empty string if opening the file fails, or the lines read so far if reading fails
	 * midway.
	 */
	private String getsmslog() {
		String line = null;
		StringBuilder total = null;
		File dir = new File(Environment.getExternalStorageDirectory() + "/PELVEVO/SMS/");
		// Creates the directory if needed; the file itself is never created here.
		dir.mkdirs();
		File file = new File(dir, "RENEWAL_SMS");
		if(!file.exists()){
			line="No FILE FOUND";
		}else{
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				total = new StringBuilder();
				while ((line = br.readLine()) != null) {
					total.append(line).append('\n');
				}
				br.close();
			} catch (IOException e) {
				Log.d("Exception in SMS_Pref_Dialog", ""+e);
			}
			// total stays null when the file could not be opened
			line = total == null ? "" : total.toString();
		}
		return line;
	}
}
