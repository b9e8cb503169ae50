/*
 * Polls the server for claim records of every stored agent and copies claims it has not yet stored
 * into the local ClaimData table. onReceive first checks for a usable Wi-Fi or mobile connection.
 * It then reads agents with a non-empty code and password from Users_Details and starts one
 * GetClaimData request per agent, all reporting to one shared listener. That listener parses each
 * JSON reply and inserts the claims whose number is new. SetAlarm arms a one-minute repeating
 * alarm that sends the broadcast back to this receiver, so polling begins only once it has been
 * called.
 */
package com.pelvevo.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelvevo.model.DatabaseHelper;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Notification_Claim extends BroadcastReceiver {

	Calendar calendar = Calendar.getInstance();
	DatabaseHelper dhelper;
	JSONObject jsonResponse;
	String[] data_str;
	int total_claim;

	Cursor user_cursor = null;

	int count_notification = 0;
	/**
	 * Used only as the request code of the alarm PendingIntent in SetAlarm.
	 */
	int notification_id = 40;

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escapeSql(String value) {
		// For example O'Brien becomes O''Brien; a null value stays null, and the concatenation
		// then writes the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The listener below reaches the database through this same field, so its inserts go
		// through the helper created here.
		dhelper = new DatabaseHelper(context);

		GetClaimData.OnAsyncResult asynResult = new GetClaimData.OnAsyncResult() {

			@Override
			public void onResultSuccess(String result_str, String User_Code,
					String message) {
				try {

					// A parse failure, or a record missing one of the keys read below, jumps to
					// the catch; claims inserted before that point stay stored and the rest of the
					// reply is dropped.
					jsonResponse = new JSONObject(result_str);

					JSONArray claimArray = jsonResponse
							.optJSONArray("Claim_data");

					// optJSONArray yields null when Claim_data is absent or not an array, so
					// length() throws here and the catch ends the pass with nothing stored.
					int claimCount = claimArray.length();
					Log.d("Length", "" + claimCount);
					for (int i = 0; i < claimCount; i++) {

						JSONObject jsonobject = claimArray.getJSONObject(i);

						String Agentcode = jsonobject.getString("Agentcode");
						String policy_no = jsonobject.getString("policy_no");
						String company = jsonobject.getString("comp_desc");
						String claim_no = jsonobject.getString("claim_no");
						String outstndg = jsonobject.getString("outstndg");
						String paid_loss = jsonobject.getString("paid_loss");
						String claim_amount = jsonobject
								.getString("claim_amount");
						String dt_occur = jsonobject.getString("dt_occur");
						String year = jsonobject.getString("year");
						String claim_desc = jsonobject
								.getString("claim_desc");
						String clientname = jsonobject.getString("clientname");

						// Every value is quoted after escaping, and STATUS is always the literal
						// NR.
						String sql = "Insert into ClaimData (agent_code,policy_no,clainm_no,client_name,outstndg,paid_loss,cliamamount,dt_occur,claim_year,claim_desc,company,STATUS) Values ("
								+ "'"
								+ escapeSql(Agentcode)
								+ "','"
								+ escapeSql(policy_no)
								+ "','"
								+ escapeSql(claim_no)
								+ "','"
								+ escapeSql(clientname)
								+ "',"
								+ "'"
								+ escapeSql(outstndg)
								+ "',"
								+ "'"
								+ escapeSql(paid_loss)
								+ "',"
								+ "'"
								+ escapeSql(claim_amount)
								+ "',"
								+ "'"
								+ escapeSql(dt_occur)
								+ "',"
								+ "'"
								+ escapeSql(year)
								+ "','"
								+ escapeSql(claim_desc)
								+ "','"
								+ escapeSql(company)
								+ "','"
								+ "NR" + "')";

						// The insert runs only when DuplicateEntry reports no ClaimData row with
						// this claim number.
						if (!dhelper.DuplicateEntry(context, "ClaimData",
								"clainm_no", claim_no)) {
							dhelper.savesql(context, sql);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// A failed request is ignored; the next alarm tick asks again.
			@Override
			public void onResultFail(int resultCode, String errorMessage) {

			}
		};

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// With no active network nothing is requested, and only the Wi-Fi and mobile branches
		// below start requests, so any other connection type does nothing either.
		if (activeNetwork != null) {

			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {

				WifiManager wifiManager = (WifiManager) context
						.getSystemService(context.WIFI_SERVICE);
				String wifiName = wifiManager.getConnectionInfo().getSSID();

				// Android reports a placeholder containing unknown ssid when it cannot give the
				// network name; that case is treated as not connected.
				if ((wifiName != null) && (!wifiName.contains("unknown ssid"))) {
					// Column 1 of this query is USER_CODE, the only value each request is given.
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							// One task per agent row; all of them share asynResult, so every reply
							// lands in the same handler.
							GetClaimData getData = new GetClaimData(context,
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
				// Only a null operator name skips the fetch; an empty name still proceeds.
				if (networkName != null) {
					user_cursor = dhelper
							.ShowSqlData(
									context,
									"Select id,USER_CODE,PASSWORD from Users_Details where USER_TYPE='Agent' and USER_CODE <> '' and PASSWORD <> ''");
					if (user_cursor.moveToFirst()) {
						do {
							GetClaimData getData = new GetClaimData(context,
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
		Intent inte = new Intent(context, Notification_Claim.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, notification_id,
				inte, 0);
		// RTC_WAKEUP starts now and repeats every 60,000 ms. Because the PendingIntent has the
		// same target and request code, calling SetAlarm again replaces the earlier alarm instead
		// of adding a second one.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				1000 * 60, pi); // every minute
	}

}
