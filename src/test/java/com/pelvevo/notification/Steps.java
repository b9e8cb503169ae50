package com.pelvevo.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Settings_Agent;
import com.pelvevo.Synchronize_Agent;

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
		Screens.login(Screens.loginScreen("Agent"), code, password, true, Activity::isFinishing);
	}

	/** Syncs the only logged-in agent's policies from the stand-in on the sync screen. */
	static void sync() {
		Intent intent = new Intent(context(), Synchronize_Agent.class).putExtra("UserType", "Agent");
		Screens.sync(intent, 0, false, Activity::isFinishing);
	}

	/** The agent's Settings screen, opened from the dashboard's menu button. */
	static Settings_Agent settings() {
		Menu_Agent menu = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		menu.findViewById(R.id.login_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(menu).clickMenuItem(R.id.Settings);
		return Screens.next(menu, Settings_Agent.class);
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
