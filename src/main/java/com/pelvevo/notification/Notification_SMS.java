/*
 * Each broadcast that is not the boot action loads the unpaid policies and compares today's date
 * with four day offsets before each policy's expiry. For each enabled offset that matches, it
 * texts the stored mobile number through SmsManager. A boot broadcast instead calls SetAlarm,
 * which schedules this same receiver daily at about 10:00 with an intent that carries no action,
 * so those later broadcasts take the sending path. SetAlarm and CancelAlarm build the same
 * PendingIntent with request code notification_id, which is what lets the cancel find the alarm.
 * onReceive must set main_context before notification_send_sms runs, because the message template
 * reads it.
 */
package com.pelvevo.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.format.DateFormat;

import com.pelvevo.InsuranceUtil;
import com.pelvevo.model.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs on the daily alarm: for every unpaid policy it sends a renewal SMS when today is exactly 1,
 * 7, 15 or 30 days before ExpDate and that reminder is turned on in preferences. Boot only
 * re-arms the alarm.
 */
@SuppressLint("SimpleDateFormat")
public class Notification_SMS extends BroadcastReceiver {
	DatabaseHelper dbhelp;
	Calendar calendar = Calendar.getInstance();
	String SQL_SMS;
	Cursor CUR_SMS;
	Context main_context;
	/**
	 * These are reassigned for every cursor row, and only their formatted strings are compared.
	 */
	Calendar before1day_cal, before7day_cal, before15day_cal,
			before30day_cal;
	Calendar today_date_cal;
	CharSequence before1day_date, today_date, before7day_date,
			before15day_date, before30day_date;
	/**
	 * Request code of the alarm PendingIntent; SetAlarm and CancelAlarm both use it so that the
	 * cancel matches the scheduled alarm.
	 */
	int notification_id = 70;

	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept so that notification_send_sms can pass it to the message template.
		main_context = context;
		dbhelp = new DatabaseHelper(context);

		// ISPAID = 'N' limits reminders to unpaid policies; each row must have ExpDate, USERNAME,
		// MOBILENO, POLICYTYPE and PolicyNo columns.
		SQL_SMS = "Select * from PolicyDetails where ISPAID = 'N'";
		CUR_SMS = dbhelp.ShowSqlData(context, SQL_SMS);

		today_date_cal = Calendar.getInstance();
		today_date = DateFormat.format("yyyy-MM-dd",
				today_date_cal.getTime());

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Each reminder is off when its preference was never stored, because false is the default.
		boolean val_before1day = sharedPreferences.getBoolean("before1day",
				false);
		boolean val_before7day = sharedPreferences.getBoolean("before7day",
				false);
		boolean val_before15day = sharedPreferences.getBoolean("before15day",
				false);
		boolean val_before30day = sharedPreferences.getBoolean("before30day",
				false);
		
		// Boot sends nothing (the alarm re-armed below sends the day's reminders), nor does a null or
		// empty cursor.
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && CUR_SMS != null
				&& CUR_SMS.moveToFirst()) {
			do {
				String ExpDate = CUR_SMS.getString(CUR_SMS.getColumnIndex("ExpDate"));
				String User_code = CUR_SMS.getString(CUR_SMS.getColumnIndex("USERNAME"));
				String MOBILENO = CUR_SMS.getString(CUR_SMS.getColumnIndex("MOBILENO"));
				String POLICYTYPE = CUR_SMS.getString(CUR_SMS.getColumnIndex("POLICYTYPE"));
				String PolicyNo = CUR_SMS.getString(CUR_SMS.getColumnIndex("PolicyNo"));
				Date new_end_date = null;

				// ExpDate must be stored as yyyy-MM-dd, the same pattern the comparison strings
				// use.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					new_end_date = formatter.parse(ExpDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Each offset starts from the expiry date and steps back whole calendar days, so
				// Calendar handles month and year boundaries.
				before1day_cal = Calendar.getInstance();
				before1day_cal.setTime(new_end_date);
				before1day_cal.add(Calendar.DAY_OF_MONTH, -1);
				before7day_cal = Calendar.getInstance();
				before7day_cal.setTime(new_end_date);
				before7day_cal.add(Calendar.DAY_OF_MONTH, -7);
				before15day_cal = Calendar.getInstance();
				before15day_cal.setTime(new_end_date);
				before15day_cal.add(Calendar.DAY_OF_MONTH, -15);
				before30day_cal = Calendar.getInstance();
				before30day_cal.setTime(new_end_date);
				before30day_cal.add(Calendar.DAY_OF_MONTH, -30);

				today_date = DateFormat.format("yyyy-MM-dd",
						today_date_cal.getTime());
				// Comparing yyyy-MM-dd strings ignores the time of day. For example, an expiry 7
				// days after today makes before7day_date equal today_date while the 1, 15 and 30
				// day dates fall on other days.
				before1day_date = DateFormat.format("yyyy-MM-dd",
						before1day_cal.getTime());
				before7day_date = DateFormat.format("yyyy-MM-dd",
						before7day_cal.getTime());
				before15day_date = DateFormat.format("yyyy-MM-dd",
						before15day_cal.getTime());
				before30day_date = DateFormat.format("yyyy-MM-dd",
						before30day_cal.getTime());

				// The four offsets differ, so at most one branch matches a row on a given day;
				// each independent if is gated by its own preference.
				if (before1day_date.equals(today_date) && val_before1day) {
					// Numbers shorter than 10 characters are skipped without sending.
					if (MOBILENO.length() >= 10) {
						notification_send_sms(POLICYTYPE, PolicyNo, ExpDate, MOBILENO, User_code);
					}					
				}
				if (before7day_date.equals(today_date) && val_before7day) {
					if (MOBILENO.length() >= 10) {
						notification_send_sms(POLICYTYPE, PolicyNo, ExpDate, MOBILENO, User_code);
					}
				}
				if (before15day_date.equals(today_date) && val_before15day) {
					if (MOBILENO.length() >= 10) {
						notification_send_sms(POLICYTYPE, PolicyNo, ExpDate, MOBILENO, User_code);
					}
				}
				if (before30day_date.equals(today_date) && val_before30day) {
					if (MOBILENO.length() >= 10) {
						notification_send_sms(POLICYTYPE, PolicyNo, ExpDate, MOBILENO, User_code);
					}
				}				
				
			} while (CUR_SMS.moveToNext());
		}
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Set the alarm here.
			SetAlarm(context);
		}
		dbhelp.close();
	}

	public void notification_send_sms(String product, String policy_no, String final_end_date,
			String mobile_no, String user_code) {
		// The text comes from the shared template, filled with product, policy number, expiry date
		// and user code.
		String msg = InsuranceUtil.send_sms_temp(product, policy_no,
				final_end_date, user_code, main_context);		

		SmsManager smsManager = SmsManager.getDefault();
		// The null service centre and null sent and delivery intents mean the app gets no callback
		// about whether the message went out; the log entry below is written either way.
		smsManager.sendTextMessage(mobile_no, null, msg, null, null);
		
		InsuranceUtil.generateLogforSMS("RENEWAL_SMS",msg,mobile_no);		
	}

	// /---Alarm service Intent---\\\

	public void SetAlarm(Context context) {

		// This starts from now and moves only the hour and minute, so seconds carry over. If 10:00
		// has already passed today, the trigger time lies in the past and AlarmManager fires at
		// once, then repeats every INTERVAL_DAY.
		calendar.setTimeInMillis(System.currentTimeMillis());

		// Set the alarm's trigger time to 10:00 a.m.
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 00);

		// No action is set, so the alarm's broadcast fails the boot check in onReceive and sends
		// reminders.
		Intent intent = new Intent(context, Notification_SMS.class);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi);
	}

	// /------ Cancel Alarm --------\\\

	public void CancelAlarm(Context context) {
		// This must match SetAlarm's intent and request code, or cancel finds no alarm.
		Intent intent = new Intent(context, Notification_SMS.class);
		PendingIntent sender = PendingIntent.getBroadcast(context,
				notification_id, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
