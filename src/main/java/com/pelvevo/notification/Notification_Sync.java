/*
 * On every broadcast it reads each user's last sync date and finds how many whole days have passed
 * since the oldest one. When that is 7 or more, it posts a notification that opens
 * Synchronize_Agent as an agent. A boot broadcast runs the same check and then calls SetAlarm,
 * which schedules this receiver once a day near 10:00. CancelAlarm removes that alarm by
 * rebuilding the same PendingIntent with request code notification_id.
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
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.model.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Notification_Sync extends BroadcastReceiver {
	Calendar calendar = Calendar.getInstance();
	DatabaseHelper dbhelp;
	Date sync_date;
	Date today_date_;
	Date sync_date_;
	String sync_date_str;
	/**
	 * SYNC_DATE is read with input_format (dd/MM/yyyy) and rewritten with output_format, so both
	 * sides of the subtraction are plain dates at midnight.
	 */
	SimpleDateFormat output_format = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat input_format = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Used as the alarm request code, the tap PendingIntent request code and the notification id,
	 * so a later post replaces the earlier notification instead of adding another.
	 */
	int notification_id = 20;

	private NotificationManager mNotificationManager;
	int days;

	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	@Override
	public void onReceive(Context context, Intent intent) {
		dbhelp = new DatabaseHelper(context);
		String Sql = "Select * from Users_Details";
		Cursor c = dbhelp.ShowSqlData(context, Sql);

		Calendar today_date_cal = Calendar.getInstance();
		CharSequence today_date = DateFormat.format("yyyy-MM-dd",
				today_date_cal.getTime());

		// With several users, days counts from the one synced longest ago. Each broadcast starts it
		// from 0, so with no rows nothing is posted.
		days = 0;
		if (c.getCount() >= 1 && c.moveToFirst()) {
			do {
				String todaydate = String.valueOf(today_date);
				String pdate = c.getString(c.getColumnIndex("SYNC_DATE"));

				// A null or unparsable SYNC_DATE leaves days as it was, so that user does not
				// count.
				if (pdate != null) {
					try {
						sync_date = input_format.parse(pdate);
						sync_date_str = output_format.format(sync_date);
						sync_date = output_format.parse(sync_date_str);
						// Today is also parsed back from its yyyy-MM-dd string, so its time of day
						// is midnight like the sync date.
						today_date_ = output_format.parse(todaydate);

						// Whole days come from integer division of milliseconds: a sync 10 days
						// ago gives 864,000,000 / 86,400,000 = 10, and Math.max keeps the largest
						// across users.
						days = Math.max(days, (int) ((today_date_.getTime() - sync_date
								.getTime()) / (1000 * 60 * 60 * 24)));

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} while (c.moveToNext());
		}
		// For example, days = 10 posts "Not synchronize since 10 Days", while days = 6 posts
		// nothing.
		if (days >= 7) {
			NotificationCompat.Builder myNotificationBuilder = new NotificationCompat.Builder(
					context);
			myNotificationBuilder.setSmallIcon(R.drawable.launcher);
			myNotificationBuilder.setContentTitle("Synchronize");
			myNotificationBuilder.setContentText("Not synchronize since "
					+ days + " Days");
			Intent myIntent = new Intent(context, Synchronize_Agent.class);

			Bundle bundle = new Bundle();
			bundle.putString("UserType", "Agent");
			myIntent.putExtras(bundle);
			
			// Opens Synchronize_Agent in a fresh task, clearing any task it already had.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent.
			PendingIntent myPendingIntent = PendingIntent.getActivity(context,
					notification_id, myIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			myNotificationBuilder.setContentIntent(myPendingIntent);
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifyDetails = myNotificationBuilder.build();
			notifyDetails.ledARGB = Color.GREEN;
			// This plain assignment replaces the flags the builder set; FLAG_AUTO_CANCEL is then
			// added so that a tap dismisses the notification.
			notifyDetails.flags = Notification.FLAG_SHOW_LIGHTS;
			notifyDetails.ledOnMS = 200;
			notifyDetails.ledOffMS = 200;
			notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(notification_id, notifyDetails);
			dbhelp.close();
		}
		// The check above has already run, so a boot both notifies when needed and re-arms the
		// daily alarm.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Set the alarm here.
			SetAlarm(context);
		}
		dbhelp.close();

	}

	public void SetAlarm(Context context) {

		calendar.setTimeInMillis(System.currentTimeMillis());
		// Set the alarm's trigger time to 10:00 a.m.
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 00); 	

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, Notification_Sync.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				intent, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pi);

	}

	// /------ Cancel Alarm --------\\\

	public void CancelAlarm(Context context) {
		Intent intent = new Intent(context, Notification_Sync.class);
		PendingIntent sender = PendingIntent.getBroadcast(context,
				notification_id, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
}
