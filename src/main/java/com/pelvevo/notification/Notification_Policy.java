/*
 * Polls the server for policy messages for every stored agent, saves each message to POLICYDATA
 * and posts one notification summarising them. onReceive first checks for a usable Wi-Fi or mobile
 * connection. It then reads agents with a non-empty code and password from Users_Details and
 * starts one GetPolicyData request per agent, each reporting to one shared listener. The listener
 * splits the plain-text reply into records, inserts each one, and then posts notification 40,
 * which opens Policy_activity. SetAlarm arms a one-minute repeating alarm that re-sends the
 * broadcast to this receiver, so polling starts only after it has been called.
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
public class Notification_Policy extends BroadcastReceiver {

	Calendar calendar = Calendar.getInstance();
	DatabaseHelper dhelper;
	int total_policy;

	Cursor user_cursor = null;

	/**
	 * Kept on the receiver, so it adds up the records of every reply this instance handles, not
	 * just the latest one.
	 */
	int count_notification = 0;
	/**
	 * Serves both as the alarm request code and as the notification id.
	 */
	int notification_id = 40;
	private NotificationManager mNotificationManager;

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// For example it's becomes it''s; a null value stays null and is written into the SQL as
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		dhelper = new DatabaseHelper(context);

		GetPolicyData.OnAsyncResult asynResult = new GetPolicyData.OnAsyncResult() {

			@Override
			public void onResultSuccess(String result_str, String User_Code,
					String message) {
				// Answers for several agents can arrive at once on the HTTP library's threads, so
				// each call keeps its records in its own variable.
				// Records in the response are separated by "~". Commas inside a record become
				// line breaks, so "A,B~C" gives the rows "A\nB" and "C". An empty response
				// still yields one empty record.
				String[] data_str = result_str.split("~");
				try {

					total_policy = data_str.length;

					for (int i = 0; i < data_str.length; i++) {

						data_str[i] = data_str[i].replace(",", "\n");

						// USER_TYPE is always Agent and STATUS always NR; only the user code and
						// the record text vary.
						String sql = "Insert into POLICYDATA (USER_CODE,MESSAGE,USER_TYPE,STATUS) Values ("
								+ "'"
								+ escapeSql(User_Code)
								+ "','"
								+ escapeSql(data_str[i])
								+ "','"
								+ "Agent" + "','" + "NR" + "')";

						dhelper.savesql(context, sql);
						// The count rises only after savesql returns, so an insert that throws is
						// not counted and ends the loop.
						count_notification++;

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// This runs even after the catch, so every record still appears in the text. Each
				// record is followed by a comma, so the records A\nB and C give A\nB,C,.
				StringBuilder msgStr = new StringBuilder();

				for (int i = 0; i < data_str.length; i++) {

					msgStr.append(data_str[i] + ",");
				}

				NotificationCompat.Builder myNotificationBuilder = new NotificationCompat.Builder(
						context);
				myNotificationBuilder.setSmallIcon(R.drawable.launcher);

				// Shows the running total, for example 3 after a two-record reply followed by a
				// one-record reply.
				myNotificationBuilder.setContentTitle(count_notification
						+ " POLICY");
				myNotificationBuilder.setContentText(msgStr);

				Intent myIntent = new Intent(context, Policy_activity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Request code 40 with FLAG_UPDATE_CURRENT reuses one PendingIntent. The new-task
				// flag is required to start an activity from a receiver's context.
				PendingIntent myPendingIntent = PendingIntent.getActivity(
						context, notification_id, myIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				myNotificationBuilder.setContentIntent(myPendingIntent);
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notifyDetails = myNotificationBuilder.build();
				notifyDetails.ledARGB = Color.GREEN;
				// Assigning flags replaces whatever build() set; auto-cancel is then added so that
				// a tap dismisses the notification.
				notifyDetails.flags = Notification.FLAG_SHOW_LIGHTS;
				notifyDetails.ledOnMS = 200; // Set led blink
				notifyDetails.ledOffMS = 200; // Set led blink
				notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
				// Uses the same id every time, so a later reply replaces the notification already
				// shown instead of adding another.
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

				// A placeholder SSID containing unknown ssid means Android could not report the
				// network name, so nothing is fetched.
				if ((wifiName != null) && (!wifiName.contains("unknown ssid"))) {
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							// Column 1 is USER_CODE; each agent gets its own task, all sharing
							// asynResult.
							GetPolicyData getData = new GetPolicyData(context,
									user_cursor.getString(1));
							getData.setOnResultListener(asynResult);
							getData.execute();

						} while (user_cursor.moveToNext());
					}

				}
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(context.TELEPHONY_SERVICE);
				String networkName = tm.getNetworkOperatorName();
				// Only a null operator name stops the fetch; an empty string passes.
				if (networkName != null) {
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							GetPolicyData getData = new GetPolicyData(context,
									user_cursor.getString(1));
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
		Intent inte = new Intent(context, Notification_Policy.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				inte, 0);
		// Fires now and then every 60,000 ms. The same target and request code mean that a
		// repeated SetAlarm call replaces the existing alarm.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				1000 * 60, pi); // every minute
	}

}
