/*
 * onReceive reads every PolicyDetails row with ISPAID 'N' and compares its ExpDate text with
 * today, tomorrow and the day after, each formatted yyyy-MM-dd, so only rows stored in exactly
 * that form are counted. The notification puts today's count in the title and the next two days'
 * counts in the text, and opens Customer_View for today. SetAlarm and CancelAlarm write flag_check
 * as 1 or 0 in the default shared preferences and add or remove the daily 9:30 alarm. onReceive
 * reads that flag on a boot broadcast.
 */
package com.pelvevo.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.pelvevo.R;
import com.pelvevo.customerview.Customer_View;
import com.pelvevo.model.DatabaseHelper;

import java.util.Calendar;

/**
 * Daily receiver that counts unpaid policies expiring today, tomorrow and the day after. It posts
 * one notification when any count is non-zero. After a reboot it does so, and re-arms its alarm,
 * only where it is switched on.
 */
public class Notification_Renewals extends BroadcastReceiver {

	Calendar calendar = Calendar.getInstance();
	Calendar settime;
	DatabaseHelper dbhelp;
	/**
	 * Used as the notification id and as the request code of both PendingIntents. SetAlarm and
	 * CancelAlarm must share it for the cancel to match.
	 */
	int notification_id = 30;
	private NotificationManager mNotificationManager;

	@Override
	@SuppressLint("InlinedApi")
	public void onReceive(Context context, Intent intent) {
		// At a restart the notice is counted, posted and re-armed only where it is switched on in
		// Settings (flag_check 1).
		boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction());
		// A missing flag reads as 0, so on a device where SetAlarm has never run, a boot broadcast
		// does nothing.
		if (boot && PreferenceManager.getDefaultSharedPreferences(context).getInt("flag_check", 0) != 1) {
			return;
		}
		int today_cnt = 0, next_cnt = 0, day2_cnt = 0;
		dbhelp = new DatabaseHelper(context);
		String Sql = "Select * from PolicyDetails where ISPAID = 'N'";
		Cursor c = dbhelp.ShowSqlData(context, Sql);
		Calendar today_date_cal = Calendar.getInstance();
		Calendar next_date_cal = Calendar.getInstance();
		// add carries over month and year ends, so on the last day of a month tomorrow becomes the
		// first day of the next month.
		next_date_cal.add(Calendar.DAY_OF_MONTH, 1);
		Calendar days_2_date_cal = Calendar.getInstance();
		days_2_date_cal.add(Calendar.DAY_OF_MONTH, 2);
		CharSequence today_date = android.text.format.DateFormat.format(
				"yyyy-MM-dd", today_date_cal.getTime());
		CharSequence next_date = android.text.format.DateFormat.format(
				"yyyy-MM-dd", next_date_cal.getTime());
		CharSequence days_2_date = android.text.format.DateFormat.format(
				"yyyy-MM-dd", days_2_date_cal.getTime());

		// A null cursor or no unpaid rows leaves all three counts at 0, and no notification is
		// posted.
		if (c != null && c.moveToFirst()) {

			do {
				String pdate = c.getString(c.getColumnIndex("ExpDate"));
				// The three checks are independent, yet one ExpDate can match at most one of them
				// because the three strings differ; a null ExpDate matches none.
				if (today_date.equals(pdate)) {
					today_cnt++;
				}
				if (next_date.equals(pdate)) {
					next_cnt++;
				}
				if (days_2_date.equals(pdate)) {
					day2_cnt++;
				}
			} while (c.moveToNext());

		}

		// Reformatted day-first only for display, after every comparison has used the year-first
		// form.
		next_date = android.text.format.DateFormat.format("dd-MM-yyyy",
				next_date_cal.getTime());
		days_2_date = android.text.format.DateFormat.format("dd-MM-yyyy",
				days_2_date_cal.getTime());
		StringBuilder today_msgStr = new StringBuilder();
		today_msgStr.append(today_cnt);
		StringBuilder next_msgStr = new StringBuilder();

		// With counts 2, 0 and 1 the title reads Today's Renewals : 2 and the text reads
		// tomorrow's date : 0 / the following date : 1.
		next_msgStr
				.append(next_date + " : " + next_cnt + " / " + days_2_date + " : " + day2_cnt);

		settime = Calendar.getInstance();

		if (today_cnt != 0 || next_cnt != 0 || day2_cnt != 0) {

			NotificationCompat.Builder myNotificationBuilder = new NotificationCompat.Builder(
					context);
			myNotificationBuilder.setSmallIcon(R.drawable.launcher);
			myNotificationBuilder.setContentTitle("Today's Renewals : "
					+ today_msgStr);

			myNotificationBuilder.setContentText(next_msgStr);
			Intent myIntent = new Intent(context, Customer_View.class);
			Bundle bundle = new Bundle();
			CharSequence t_date = android.text.format.DateFormat.format(
					"yyyy-MM-dd", today_date_cal.getTime());

			// MM yields 01 to 12; subtracting 1 gives the zero-based month Calendar uses, so 03
			// becomes 2.
			int mon_date = Integer.parseInt(android.text.format.DateFormat
					.format("MM", today_date_cal.getTime()).toString()) - 1;
			CharSequence y_date = android.text.format.DateFormat.format(
					"yyyy", today_date_cal.getTime());

			bundle.putString("dtf", "" + t_date);
			bundle.putString("dtt", "" + t_date);
			bundle.putString("Value", "view_name");
			bundle.putString("monRet", "" + mon_date);
			bundle.putString("yearRet", "" + y_date);
			myIntent.putExtras(bundle);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so the bundle
			// carries today's dates rather than those of an earlier day.
			PendingIntent myPendingIntent = PendingIntent.getActivity(context,
					notification_id, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			myNotificationBuilder.setContentIntent(myPendingIntent);
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notifyDetails = myNotificationBuilder.build();
			notifyDetails.ledARGB = Color.GREEN;
			// Overwrites the flags set by build(); auto-cancel is added afterwards so a tap
			// dismisses the notification.
			notifyDetails.flags = Notification.FLAG_SHOW_LIGHTS;
			notifyDetails.ledOnMS = 200; // Set led blink
			notifyDetails.ledOffMS = 200; // Set led blink
			notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(notification_id, notifyDetails);
			dbhelp.close();

		}

		// Alarms are cleared by a reboot, so only the boot path re-arms here; an ordinary alarm
		// broadcast leaves the existing repeating alarm in place.
		if (boot) {
			SetAlarm(context);
		}

		dbhelp.close();
	}

	public void SetAlarm(Context context) {

		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor flag_check = mSharedPreference.edit();
		// commit writes synchronously before the alarm is armed, so a later boot check finds 1
		// whenever this method has run.
		flag_check.putInt("flag_check", 1);
		flag_check.commit();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Seconds and milliseconds keep their current values. If 9:30 has already passed today,
		// the start time lies in the past and AlarmManager fires at once, then every day.
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 30);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent inte = new Intent(context, Notification_Renewals.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				inte, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi);
	}

	public void CancelAlarm(Context context) {

		SharedPreferences mSharedPreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor flag_check = mSharedPreference.edit();
		// Cleared first so that a later boot does not re-arm the alarm.
		flag_check.putInt("flag_check", 0);
		flag_check.commit();

		Intent intent = new Intent(context, Notification_Renewals.class);
		// Built with the same component, request code and flags as in SetAlarm, so it matches that
		// alarm's PendingIntent and cancel removes the alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context,
				notification_id, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);

	}
}
