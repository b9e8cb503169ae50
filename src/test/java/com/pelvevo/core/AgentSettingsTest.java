/*
 * Robolectric tests of the agent settings screen. They cover deleting one user with that user's
 * data or deleting whole tables, saving a signature per user, and scheduling or cancelling
 * reminder alarms from a checkbox and from preference rows. They also cover the SMS log dialog.
 * Before each test two agents are seeded with notices and policies and the screen is built fresh.
 * Alarms are read back as the class names their pending intents target, and preference rows are
 * clicked by list position.
 */
package com.pelvevo.core;

import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.select;
import static com.pelvevo.Screens.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.Settings_Agent;
import com.pelvevo.notification.Notification_Renewals;
import com.pelvevo.notification.Notification_SMS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentSettingsTest {
	/**
	 * One row of four counts, in order: users, policies, receipt notices, policy notices; its
	 * toString looks like "[[1, 2, 0, 1]]".
	 */
	private static final String COUNTS = "select (select count(*) from Users_Details), (select count(*) from PolicyDetails), "
			+ "(select count(*) from RECEIPTDATA), (select count(*) from POLICYDATA)";
	private Settings_Agent screen;

	@Before
	public void twoUsersWithPoliciesAndNotices() {
		// After setup: 2 users, 4 policies, 2 receipt notices and 2 policy notices.
		for (String code : new String[] { "A1001", "A1002" }) {
			sql("insert into Users_Details (USER_CODE, PASSWORD, USER_TYPE) values (?, 'p', 'Agent')", code);
			for (String table : new String[] { "RECEIPTDATA", "POLICYDATA" })
				sql("insert into " + table + " (USER_CODE, MESSAGE, STATUS) values (?, 'm', 'NR')", code);
			for (int i = 0; i < 2; i++)
				sql("insert into PolicyDetails (USERNAME, PolicyNo) values (?, ?)", code, code + i);
		}
		screen = Robolectric.buildActivity(Settings_Agent.class, new Intent().putExtra("UserType", "Agent")).setup().get();
	}

	@Test
	public void deletesTheSelectedUserOrAllOfAKind() {
		// Position 0 holds no user and gives a toast; position 1 is A1001. Deleting it removes its
		// policies and notices, so only A1002 remains with 2, 1 and 1. The spinner then holds 2
		// entries, the leading non-user entry and A1002.
		select(screen.findViewById(R.id.userspinner), 0);
		screen.findViewById(R.id.delete_user_btn).performClick();
		assertEquals("Select Valid User", ShadowToast.getTextOfLatestToast());
		select(screen.findViewById(R.id.userspinner), 1);
		screen.findViewById(R.id.delete_user_btn).performClick();
		assertEquals("[[A1002, 2, 1, 1]]", rows("select USER_CODE, (select count(*) from PolicyDetails where "
				+ "USERNAME = 'A1002'), (select count(*) from RECEIPTDATA where USER_CODE = 'A1002'), (select count(*) "
				+ "from POLICYDATA where USER_CODE = 'A1002') from Users_Details").toString());
		assertEquals(2, ((Spinner) screen.findViewById(R.id.userspinner)).getCount());

		int[] buttons = { R.id.delete_all_receipt, R.id.delete_all_policy_noti, R.id.delete_all_policy, R.id.delete_all_user };
		String[] left = { "[[1, 2, 0, 1]]", "[[1, 2, 0, 0]]", "[[1, 0, 0, 0]]", "[[0, 0, 0, 0]]" };
		// A second receipt makes the starting counts [1, 2, 2, 1]. Each button then empties one
		// table in turn: receipts, policy notices, policies, users.
		sql("insert into RECEIPTDATA (USER_CODE) values ('A1002')");
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			assertEquals(left[i], rows(COUNTS).toString());
		}
	}

	@Test
	public void signatureIsSavedPerUser() {
		// Position 0 holds no user; position 1 is A1001 and position 2 is A1002.
		select(screen.findViewById(R.id.userspinner_signature), 0);
		TextView signature = screen.findViewById(R.id.signature_text);
		signature.performClick();
		assertEquals("No User Selected", ShadowToast.getTextOfLatestToast());
		select(screen.findViewById(R.id.userspinner_signature), 2);
		signature.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.signature_edtext)).setText("Sunita Rao, it's 98765");
		dialog.findViewById(R.id.save_sign).performClick();
		select(screen.findViewById(R.id.userspinner_signature), 1);
		// Switching users reloads the text, so A1001 shows nothing while A1002 gets its saved text
		// back with the apostrophe intact. A1001 still has a SIGNATUREDATA row, with a null
		// signature.
		assertEquals("", signature.getText().toString());
		select(screen.findViewById(R.id.userspinner_signature), 2);
		assertEquals("Sunita Rao, it's 98765", signature.getText().toString());
		assertEquals("[[A1001, null], [A1002, Sunita Rao, it's 98765]]",
				rows("select USER_CODE, SIGNATURE from SIGNATUREDATA order by USER_CODE").toString());
	}

	@Test
	public void renewalAndSmsReminderBoxesSetAndCancelTheirDailyAlarms() {
		CheckBox renewals = screen.findViewById(R.id.renewal_checkbox);
		// Ticking stores flag_check = 1 and schedules the renewals alarm; unticking stores 0 and
		// cancels it. Each read's default is the opposite of the expected value, so a missing key
		// would fail.
		renewals.performClick();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(screen).getInt("flag_check", 0));
		assertEquals(List.of(Notification_Renewals.class.getName()), alarms());
		renewals.performClick();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(screen).getInt("flag_check", 1));
		assertEquals(List.of(), alarms());

		// Row 2 is before7day. Ticking it first shows a cost warning; confirming ticks it and
		// schedules the SMS alarm, and tapping again unticks it and cancels the alarm. Row 4 is
		// before30day; declining its warning leaves it unticked and schedules nothing.
		tapPreference(2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The cost of"));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(Notification_SMS.class.getName()), alarms());
		assertTrue(((CheckBoxPreference) screen.findPreference("before7day")).isChecked());
		tapPreference(2);
		assertEquals(List.of(), alarms());
		tapPreference(4);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(), alarms());
		assertEquals(false, ((CheckBoxPreference) screen.findPreference("before30day")).isChecked());
	}

	@Test
	public void theSmsAlarmStaysWhileAnyReminderBoxStaysTicked() {
		// Rows 1 and 2 are both confirmed. Unticking row 1 keeps the SMS alarm because row 2 is
		// still ticked, a declined row 4 changes nothing, and unticking row 2 removes the alarm.
		tapPreference(1);
		answer(DialogInterface.BUTTON_POSITIVE);
		tapPreference(2);
		answer(DialogInterface.BUTTON_POSITIVE);
		tapPreference(1);
		assertEquals(List.of(Notification_SMS.class.getName()), alarms());
		tapPreference(4);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(Notification_SMS.class.getName()), alarms());
		tapPreference(2);
		assertEquals(List.of(), alarms());
	}

	@Test
	public void smsLogViewerShowsTheLog() throws Exception {
		// The first pass has no log file and shows "No FILE FOUND". The file written at the end of
		// that pass is shown word for word on the second pass. OK must dismiss the dialog on both
		// passes.
		String sent = "9812300010 renewal of MV/2025/0010\n9812300013 renewal of HL/2025/0013\n";
		for (String shown : new String[] { "No FILE FOUND", sent }) {
			tapPreference(5);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(shown, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
			dialog.findViewById(R.id.dialog_ok_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(false, dialog.isShowing());
			Files.write(new File(Environment.getExternalStorageDirectory(), "PELVEVO/SMS/RENEWAL_SMS").toPath(), sent.getBytes());
		}
	}

	private void tapPreference(int position) {
		ListView list = screen.findViewById(android.R.id.list);
		// List rows exist only after populateItems, and the click's handlers run only once the
		// main looper is idled.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each scheduled alarm is reduced to the class its saved intent targets, so an empty list
	 * means no alarm is set.
	 */
	private List<String> alarms() {
		List<String> targets = new ArrayList<>();
		AlarmManager manager = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms())
			targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		return targets;
	}
}
