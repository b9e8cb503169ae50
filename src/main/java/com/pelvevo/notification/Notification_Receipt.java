/*
 * Polls the server for receipt messages for every stored agent, stores each message in RECEIPTDATA
 * and posts one notification listing them. onReceive proceeds only on a usable Wi-Fi or mobile
 * connection. It reads agents with a non-empty code and password from Users_Details and launches
 * one GetReceiptData request per agent, all reporting to a single shared listener. The listener
 * splits each reply into records, inserts them, and then posts notification 10, which opens
 * Receipt_activity. SetAlarm schedules a one-minute repeating alarm that sends the broadcast back
 * to this receiver, so nothing is fetched until it has been called.
 */
package com.pelvevo.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Notification_Receipt extends BroadcastReceiver {

	Calendar calendar = Calendar.getInstance();
	DatabaseHelper dhelper;
	int total_receipt;

	Cursor user_cursor = null;

	/**
	 * A receiver field, so it accumulates across every reply handled by this instance rather than
	 * resetting per reply.
	 */
	int count_notification = 0;
	/**
	 * Doubles as the alarm request code and the notification id, which is why successive replies
	 * overwrite one notification.
	 */
	int notification_id = 10;
	private NotificationManager mNotificationManager;

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// For example don't becomes don''t; null stays null and ends up in the SQL as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		dhelper = new DatabaseHelper(context);

		GetReceiptData.OnAsyncResult asynResult = new GetReceiptData.OnAsyncResult() {

			@Override
			public void onResultSuccess(String result_str, String User_Code,
					String message) {
				// Answers for several agents can arrive at once on the HTTP library's threads, so
				// each call keeps its records in its own variable.
				// Records are split on "~". Commas inside each record then become line breaks,
				// so "X,Y~Z" becomes "X\nY" and "Z". An empty string still produces a single
				// empty record.
				String[] data_str = result_str.split("~");
				try {

					total_receipt = data_str.length;

					for (int i = 0; i < data_str.length; i++) {

						data_str[i] = data_str[i].replace(",", "\n");

						// Only the user code and the record text vary; USER_TYPE is always Agent
						// and STATUS always NR.
						String sql = "Insert into RECEIPTDATA (USER_CODE,MESSAGE,USER_TYPE,STATUS) Values ("
								+ "'"
								+ escapeSql(User_Code)
								+ "','"
								+ escapeSql(data_str[i])
								+ "','"
								+ "Agent" + "','" + "NR" + "')";

						dhelper.savesql(context, sql);
						// Counted only once savesql has returned, so a throwing insert is not
						// counted and stops the loop.
						count_notification++;

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Built after the catch, so all records are listed even when an insert failed.
				// Each record gets a trailing comma: X\nY and Z become X\nY,Z,.
				StringBuilder msgStr = new StringBuilder();

				for (int i = 0; i < data_str.length; i++) {

					msgStr.append(data_str[i] + ",");
				}

				NotificationCompat.Builder myNotificationBuilder = new NotificationCompat.Builder(
						context);
				myNotificationBuilder.setSmallIcon(R.drawable.launcher);

				// Shows the accumulated count, for example 4 after replies of three and one
				// records.
				myNotificationBuilder.setContentTitle(count_notification
						+ " RECEIPT");
				myNotificationBuilder.setContentText(msgStr);

				Intent myIntent = new Intent(context, Receipt_activity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// FLAG_UPDATE_CURRENT with request code 10 keeps one PendingIntent. The new-task
				// flag is needed because a receiver's context has no activity task.
				PendingIntent myPendingIntent = PendingIntent.getActivity(
						context, notification_id, myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				myNotificationBuilder.setContentIntent(myPendingIntent);
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notifyDetails = myNotificationBuilder.build();
				notifyDetails.ledARGB = Color.GREEN;
				// This assignment discards the flags build() set; auto-cancel is OR-ed in next so
				// a tap dismisses the notification.
				notifyDetails.flags = Notification.FLAG_SHOW_LIGHTS;
				notifyDetails.ledOnMS = 200; // Set led blink
				notifyDetails.ledOffMS = 200; // Set led blink
				notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
				// A fixed id, so each reply replaces the notification on screen rather than
				// stacking another.
				mNotificationManager.notify(notification_id, notifyDetails);

				dhelper.close();

			}

			@Override
			public void onResultFail(int resultCode, String errorMessage) {

			}
		};

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {

			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

				WifiManager wifiManager = (WifiManager) context
						.getSystemService(context.WIFI_SERVICE);
				String wifiName = wifiManager.getConnectionInfo().getSSID();

				// Android returns a placeholder containing unknown ssid when the network name is
				// unavailable; that is treated as no connection.
				if ((wifiName != null) && (!wifiName.contains("unknown ssid"))) {
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							// Column 1 is USER_CODE; one task per agent, all sharing asynResult.
							GetReceiptData getData = new GetReceiptData(
									context, user_cursor.getString(1));
							getData.setOnResultListener(asynResult);
							getData.execute();

						} while (user_cursor.moveToNext());
					}

				}
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(context.TELEPHONY_SERVICE);
				String networkName = tm.getNetworkOperatorName();
				// Only a null operator name blocks the fetch; an empty name does not.
				if (networkName != null) {
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							GetReceiptData getData = new GetReceiptData(
									context, user_cursor.getString(1));
							getData.setOnResultListener(asynResult);
							getData.execute();

						} while (user_cursor.moveToNext());
					}

				}

			}

		}

		dhelper.close();
	}

	public void SetAlarm(Context context) {
		calendar.setTimeInMillis(System.currentTimeMillis());

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent inte = new Intent(context, Notification_Receipt.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				inte, 0);
		// Starts now and repeats every 60,000 ms. Because the target and request code are the
		// same, a second SetAlarm call replaces the alarm rather than adding one.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				1000 * 60, pi); // every minute
	}

}
