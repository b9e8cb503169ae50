package com.pelvevo.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.HashMap;
import java.util.Map;

/** The steps the notification tests share: log in and sync through the app's screens, then read what it stored. */
final class Steps {
	private Steps() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs an agent in on the login screen (the stand-in checks the password); the app then opens the sync screen. */
	static void login(String code, String password) {
		Intent intent = new Intent(context(), Login_main_Agent.class).putExtra("UserType", "Agent");
		Login_main_Agent login = Robolectric.buildActivity(Login_main_Agent.class, intent).setup().get();
		((EditText) login.findViewById(R.id.user_code)).setText(code);
		((EditText) login.findViewById(R.id.user_password)).setText(password);
		((CheckBox) login.findViewById(R.id.cb_terms)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		Wait.until(login::isFinishing);
	}

	/** Syncs the only logged-in agent's policies from the stand-in on the sync screen. */
	static void sync() {
		Intent intent = new Intent(context(), Synchronize_Agent.class).putExtra("UserType", "Agent");
		Synchronize_Agent sync = Robolectric.buildActivity(Synchronize_Agent.class, intent).setup().get();
		ListView agents = sync.findViewById(R.id.customer_grid);
		shadowOf(agents).populateItems();
		shadowOf(agents).performItemClick(0);
		Wait.until(sync::isFinishing);
	}

	static int count(String sql, String... args) {
		try (Cursor c = new DatabaseHelper(context()).getReadableDatabase().rawQuery(sql, args)) {
			return c.getCount();
		}
	}

	static NotificationManager notifications() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static Notification notification(int id) {
		return shadowOf(notifications()).getNotification(id);
	}

	static String title(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The scheduled alarms, by the simple name of the receiver each one fires. */
	static Map<String, ScheduledAlarm> alarms() {
		Map<String, ScheduledAlarm> found = new HashMap<>();
		AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
			found.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName()
					.replaceFirst(".*\\.", ""), alarm);
		return found;
	}

	static void fire(ScheduledAlarm alarm) {
		shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
	}

	/** The count that a BadgeView shows over this view, "" when it is hidden. */
	static String badge(View target) {
		View badge = ((ViewGroup) target.getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? ((BadgeView) badge).getText().toString() : "";
	}
}
