/*
 * Helpers for SMS reminders. One composes a renewal reminder from a policy's details and the
 * sender's stored signature. The other appends a timestamped record of a sent SMS to a text file
 * on external storage. The composer reads the signature from the local database and reformats the
 * end date for display.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.pelvevo.model.DatabaseHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")

public class InsuranceUtil {
	static Context app_context;
	static DatabaseHelper dhelper;
	/**
	 * Dates arrive from storage as yyyy-MM-dd and are shown in messages as dd/MM/yyyy.
	 */
	static SimpleDateFormat Dateformatter=new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat Dateformatter_new=new SimpleDateFormat("dd/MM/yyyy");

	static String final_exp_date= "";


	//Append an SMS entry to the log file on external storage
	public static void generateLogforSMS(String sFileName, String sBody,String Mobile) {
		try {

			String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());

			Log.d("PATH", ""+ Environment.getExternalStorageDirectory());
			File dir = new File(Environment.getExternalStorageDirectory() + "/PELVEVO/SMS/");

			dir.mkdirs();

			File file = new File(dir, sFileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opening with append set to true keeps earlier entries, so each call adds its block
			// of lines to the end of the file.
			FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.append("\n"+"SMS LOG TIME: "+currentDateTimeString);
			bw.append("\n"+"Mobile : "+Mobile);
			bw.append("\n"+"SMS : "+sBody);
			bw.append("\n");
			bw.close();

			Log.d("Suceess", "Sucess");
		} catch (IOException e) {
			// I/O errors are printed and swallowed, so callers are never told that a log entry was
			// lost.
			e.printStackTrace();
		}
	}

	public static String send_sms_temp(String product, String policy_no,String final_end_date,String user_code, Context context){
		app_context = context;
		String Signature_str="";
		dhelper = new DatabaseHelper(app_context);
		// Single quotes in the user code are doubled so the value stays inside the SQL string
		// literal; with no matching row, or a null signature, the signature part stays empty.
		Cursor sign_cur = dhelper.ShowSqlData(app_context, "SELECT SIGNATURE from SIGNATUREDATA where USER_CODE='"+ String.valueOf(user_code).replace("'", "''")+"'");
		if (sign_cur.moveToFirst()) {
			Signature_str = sign_cur.getString(sign_cur
					.getColumnIndex("SIGNATURE"));
			if(Signature_str!=null){
				Signature_str="\n"+"From : "+Signature_str;
			}
			else{Signature_str="";}
		}
		dhelper.close();
		Date final_date = null;
		try {
			// final_end_date must follow yyyy-MM-dd for the reformat below.
			final_date =Dateformatter.parse(final_end_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		final_exp_date = Dateformatter_new.format(final_date);


		return "Gental Remindar Your "+product+" policy "+policy_no+" expires on "+final_exp_date+". Ignore if already renewed. "+Signature_str;

	}
}
