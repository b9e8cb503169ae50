/*
 * Robolectric tests of the background message downloads. Starting Mainmenu schedules alarms for
 * the policy, receipt, claim and sync receivers. Firing them for a logged-in agent stores rows in
 * POLICYDATA, RECEIPTDATA and ClaimData and posts notifications, which the agent dashboard adds up
 * into a badge. One test holds a database transaction open while two downloads run, so their
 * writes are stored together. Another replaces the AsyncTask executor to count the fetches started
 * under different network states.
 */
package com.pelvevo.notification;

import static com.pelvevo.Screens.count;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.notification.Steps.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The application context used to send broadcasts and read system services.
	 */
	private final Context context = Steps.context();

	@Test
	public void theStartSchedulesTheDownloadsWhichStoreTheMessagesNotifyAndFeedTheDashboardBadge() {
		Robolectric.buildActivity(Mainmenu.class).setup();
		Map<String, ScheduledAlarm> alarms = Steps.alarms();
		assertEquals(Set.of("Notification_Policy", "Notification_Receipt", "Notification_Claim", "Notification_Sync"),
				alarms.keySet());
		// The policy alarm repeats every 60000 ms, that is, once a minute.
		assertEquals(60000, alarms.get("Notification_Policy").interval);

		// Logs in first so the downloads run for this agent's code.
		Steps.login("A5001", "pass5001");
		Steps.fire(alarms.get("Notification_Policy"));
		Steps.fire(alarms.get("Notification_Receipt"));
		Steps.fire(alarms.get("Notification_Claim"));
		// The downloads finish asynchronously; the wait ends once both notifications exist and all
		// three claims are stored.
		Wait.until(() -> notification(40) != null && notification(10) != null
				&& count("select * from ClaimData") == 3);

		// Each stored row carries this agent's code and STATUS 'NR'.
		assertEquals(2, count("select * from POLICYDATA where USER_CODE='A5001' and STATUS='NR'"));
		// The stored message keeps its embedded line breaks.
		assertEquals(1, count("select * from POLICYDATA where MESSAGE=?",
				"Policy No PK/2026/5101 issued for Asha Kulkarni\n Package\n premium Rs 7900"));
		assertEquals(2, count("select * from RECEIPTDATA where USER_CODE='A5001' and STATUS='NR'"));
		assertEquals(1, count("select * from ClaimData where agent_code='A5001' and policy_no='HL/2025/5111'"
				+ " and clainm_no='CL-51102' and client_name='Asha Kulkarni' and cliamamount='42000' and STATUS='NR'"));
		// a second claim on the same policy is a new claim too
		assertEquals(1, count("select * from ClaimData where policy_no='HL/2025/5111' and clainm_no='CL-51103'"));
		// The title is the count of new messages followed by the message type.
		assertEquals("2 POLICY", Steps.title(notification(40)));
		assertEquals("2 RECEIPT", Steps.title(notification(10)));
		// The text joins the receipt messages, each followed by a comma, including the last one.
		assertEquals("Acknowledgement: Rs 7900 received for PK/2026/5101\n receipt R-88101,"
				+ "Acknowledgement: Rs 12600 received for MV/2026/5102\n receipt R-88102,", Steps.text(notification(10)));
		// Tapping the receipt notification opens Receipt_activity.
		assertEquals(Receipt_activity.class.getName(),
				shadowOf(notification(10).contentIntent).getSavedIntent().getComponent().getClassName());
		// Only the policy and receipt notifications are posted; claims post none.
		assertEquals(2, shadowOf(Steps.notifications()).size());
		for (int id : new int[] {40, 10}) // a tap removes them, and they blink the LED
			assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS,
					notification(id).flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS));

		Menu_Agent dashboard = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		// The badge shows 7: 2 policies plus 2 receipts plus 3 claims.
		assertEquals("7", Steps.badge(dashboard.findViewById(R.id.LoginAgents_Iv_Notification)));
	}

	@Test
	public void answersArrivingTogetherStoreEachAgentsOwnRowsAndOneWithoutTheMarkerNothing() throws InterruptedException {
		Steps.login("A5002", "pass5002");
		// The first round stores one policy and one receipt for A5002.
		receive();
		Wait.until(() -> count("select * from POLICYDATA") == 1 && count("select * from RECEIPTDATA") == 1);

		// the stand-in now answers A5002 without "Policy No" / "Acknowledgement"; A5003 and A5005 get their first
		// messages. The phone's database is busy with another write meanwhile, so their answers are stored together.
		Steps.login("A5003", "pass5003");
		Steps.login("A5005", "pass5005");
		// A non-exclusive transaction takes SQLite's write lock on a second connection, so the
		// downloads' writes must wait for it to end.
		SQLiteDatabase busy = new DatabaseHelper(context).getWritableDatabase();
		busy.beginTransactionNonExclusive();
		receive();
		Wait.until(() -> true);
		// Keeps the transaction open for a second while the downloads try to write.
		Thread.sleep(1000);
		busy.endTransaction();
		busy.close();
		// At least four rows each: the earlier A5002 row plus three new ones.
		Wait.until(() -> count("select * from POLICYDATA") >= 4 && count("select * from RECEIPTDATA") >= 4);
		Thread.sleep(300); // give a late or stray row a moment more
		Wait.until(() -> true);
		// A5002 keeps only its first row, since its second answer lacks the marker, and every row
		// carries its own agent's code; rows are ordered by code, then message.
		assertEquals(List.of(List.of("A5002", "Policy No HL/2026/5201 issued for Meera Shah\n Medical\n premium Rs 11200"),
				List.of("A5003", "Policy No FR/2026/5301 issued for Sai Textiles\n Fire\n premium Rs 15400"),
				List.of("A5005", "Policy No HL/2026/5501 issued for Tara Menon\n Medical\n premium Rs 9800"),
				List.of("A5005", "Policy No MV/2026/5502 issued for Joseph Mathew\n Vehicle KA05MN2211\n premium Rs 6400")),
				rows("select USER_CODE, MESSAGE from POLICYDATA order by USER_CODE, MESSAGE"));
		assertEquals(List.of(List.of("A5002", "Acknowledgement: Rs 11200 received for HL/2026/5201\n receipt R-88201"),
				List.of("A5003", "Acknowledgement: Rs 15400 received for FR/2026/5301\n receipt R-88301"),
				List.of("A5005", "Acknowledgement: Rs 6400 received for MV/2026/5502\n receipt R-88502"),
				List.of("A5005", "Acknowledgement: Rs 9800 received for HL/2026/5501\n receipt R-88501")),
				rows("select USER_CODE, MESSAGE from RECEIPTDATA order by USER_CODE, MESSAGE"));
	}

	@Test
	public void fetchesGoOutOnlyOnWifiWithAReadableNameOrOnMobile() {
		Steps.login("A1004", "pass1004");
		List<Runnable> fetches = new ArrayList<>();
		// Fetch tasks are captured instead of run, so the list size counts the fetches started.
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// With no network, no fetch starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		receiveDirect();
		assertEquals(0, fetches.size());

		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		// On Wi-Fi with no SSID set, no fetch starts either.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setConnectionInfo(info);
		receiveDirect();
		assertEquals(0, fetches.size());

		// Once the Wi-Fi has a name, each of the three receivers starts one fetch.
		shadowOf(info).setSSID("Branch office");
		receiveDirect();
		assertEquals(3, fetches.size());

		// Mobile data starts three more, making six.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		receiveDirect();
		assertEquals(6, fetches.size());
		// On mobile with no operator name, nothing more starts.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName(null);
		receiveDirect();
		assertEquals(6, fetches.size());
		// The captured fetches never run, so no policy notification is posted.
		assertNull(notification(40));
	}

	/** The policy and receipt downloads, as their alarms start them. */
	private void receive() {
		// Sent as broadcasts, the way the alarms deliver them.
		context.sendBroadcast(new Intent(context, Notification_Policy.class));
		context.sendBroadcast(new Intent(context, Notification_Receipt.class));
	}

	private void receiveDirect() {
		// Calls onReceive directly, so each receiver runs at once and its fetch is queued before
		// the count is checked.
		new Notification_Policy().onReceive(context, new Intent(context, Notification_Policy.class));
		new Notification_Receipt().onReceive(context, new Intent(context, Notification_Receipt.class));
		new Notification_Claim().onReceive(context, new Intent(context, Notification_Claim.class));
	}

	private static NetworkInfo network(int type) {
		// A connected network of the given type, with subtype 0 and marked available.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}
}
