/*
 * Checks the sync reminder, notice id 20, which the daily sync alarm posts when a logged-in
 * agent's last sync is a week or more old. lastSynced() starts the home screen, logs agents in,
 * rewrites each one's SYNC_DATE and fires the alarm, so each test only reads the notice
 * afterwards. The boot test checks that the three daily alarms are scheduled again, with their
 * times and a one-day interval.
 */
package com.pelvevo.notification;

import static com.pelvevo.notification.Steps.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelvevo.Mainmenu;
import com.pelvevo.Screens;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SyncReminderTest {
	private final Context context = Steps.context();

	@Test
	public void aWeekWithoutSyncPostsTheReminderThatOpensTheSyncScreen() {
		lastSynced(7);
		assertEquals("Synchronize", Steps.title(notification(20)));
		// The notice cancels itself when tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification(20).flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals("Not synchronize since 7 Days", Steps.text(notification(20)));
		Intent open = shadowOf(notification(20).contentIntent).getSavedIntent();
		assertEquals(Synchronize_Agent.class.getName(), open.getComponent().getClassName());
		assertEquals("Agent", open.getStringExtra("UserType"));
		// Building the sync screen from the notice's own intent removes the notice.
		Robolectric.buildActivity(Synchronize_Agent.class, open).setup();
		assertNull(notification(20));
	}

	@Test
	public void sixDaysIsNotYetAWeek() {
		// Six days is below the week, so nothing is posted.
		lastSynced(6);
		assertNull(notification(20));
	}

	@Test
	public void withSeveralAgentsItCountsFromTheOneSyncedLongestAgo() {
		// A1002 last synced eight days ago and A1001 today; the text uses the larger gap, 8.
		lastSynced(8, 0);
		assertEquals("Not synchronize since 8 Days", Steps.text(notification(20)));
	}

	@Test
	public void afterASyncFromTheReminderTheNextReminderPostsNothing() {
		lastSynced(8);
		Intent open = shadowOf(notification(20).contentIntent).getSavedIntent();
		// A full sync through the notice's intent, after which the alarm is fired again and posts
		// nothing.
		Screens.sync(open, 0, false, Activity::isFinishing);
		Steps.fire(Steps.alarms().get("Notification_Sync"));
		Wait.until(() -> true);
		assertNull(notification(20));
	}

	@Test
	public void bootSetsTheDailyAlarmsAgain() {
		// The renewals notice was switched on in Settings before the restart (alarms go, preferences stay).
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("flag_check", 1).commit();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Wait.until(() -> true);
		Map<String, ScheduledAlarm> alarms = Steps.alarms();
		assertEquals(Set.of("Notification_Renewals", "Notification_SMS", "Notification_Sync"), alarms.keySet());
		// time() prints minutes unpadded, so ten o'clock reads "10:0".
		assertEquals("9:30", time(alarms.get("Notification_Renewals")));
		assertEquals("10:0", time(alarms.get("Notification_SMS")));
		assertEquals("10:0", time(alarms.get("Notification_Sync")));
		// Every alarm repeats once a day.
		for (ScheduledAlarm alarm : alarms.values())
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
	}

	/**
	 * A1002 (then A1001) logged in, each last synced that many days ago; the app starts and the daily reminder alarm
	 * goes off.
	 */
	private void lastSynced(int... days) {
		Robolectric.buildActivity(Mainmenu.class).setup();
		for (int i = 0; i < days.length; i++) {
			// The first count goes to A1002 and any later one to A1001; the password follows the
			// code's digits, e.g. A1002 gives pass1002.
			String agent = i == 0 ? "A1002" : "A1001";
			Steps.login(agent, "pass" + agent.substring(1));
			ContentValues sync = new ContentValues();
			// SYNC_DATE is stored as dd/MM/yyyy, counted back the given number of days from today.
			sync.put("SYNC_DATE", LocalDate.now().minusDays(days[i]).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
			new DatabaseHelper(context).getWritableDatabase().update("Users_Details", sync, "USER_CODE=?",
					new String[] { agent });
		}
		// The alarm is fired through Robolectric's shadow rather than waiting for its time.
		Steps.fire(Steps.alarms().get("Notification_Sync"));
		Wait.until(() -> true);
	}

	private static String time(ScheduledAlarm alarm) {
		// The trigger time is read in the default time zone.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
	}
}
