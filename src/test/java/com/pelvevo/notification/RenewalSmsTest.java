/*
 * Checks the renewal text reminders. Each reminder key switched on in the default preferences
 * picks the policies due that many days ahead, and the receiver texts their mobiles with the
 * agent's stored signature. switchOn() logs in and syncs the agent, adds a signature row and
 * commits the preferences before the receiver runs. texted() then reads the mobiles back from the
 * log file the app writes on external storage. The last test shows that a boot broadcast only
 * schedules the daily alarm, and firing that alarm sends the texts.
 */
package com.pelvevo.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenewalSmsTest {
	private final Context context = Steps.context();

	@Test
	public void eachReminderSwitchedOnTextsThePoliciesDueInThatManyDaysWithTheSignature() throws IOException {
		List<String> mobiles = remind("before1day", "before7day");
		// due tomorrow: MN/2025/0003, and BG/2025/0008 whose 9-digit number is skipped; in 7 days: three policies
		assertEquals(Arrays.asList("9812300003", "9812300004", "9812300009", "9812300013"), mobiles);
		// The last message is the seven-day one, checked against the whole template: the due date
		// seven days on in dd/MM/yyyy, then the signature after "From : ".
		ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9812300013", last.getDestinationAddress());
		assertEquals("Gental Remindar Your HEALTH policy HL/2025/0013 expires on "
				+ LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
				+ ". Ignore if already renewed. \nFrom : Ravi Kumar, 9876500001", last.getText());
	}

	@Test
	public void onlyTheWindowsSwitchedOnAreTexted() throws IOException {
		assertEquals(Arrays.asList("9812300005", "9812300006"), remind("before15day", "before30day"));
	}

	@Test
	public void aRestartOnlySetsTheDailyAlarmWhichTextsTheDaysRemindersOnce() throws IOException {
		switchOn("before7day");
		// The expected list holds each mobile once, so boot plus the fired alarm add up to a
		// single run of the reminders.
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Wait.until(() -> true);
		Steps.fire(Steps.alarms().get("Notification_SMS"));
		Wait.until(() -> true);
		assertEquals(Arrays.asList("9812300004", "9812300009", "9812300013"), texted());
	}

	/** Syncs A1001, switches these reminders on, lets the daily alarm run; the mobiles in the SMS log. */
	private List<String> remind(String... reminders) throws IOException {
		switchOn(reminders);
		// The receiver is sent directly, without waiting for a scheduled alarm.
		context.sendBroadcast(new Intent(context, Notification_SMS.class));
		Wait.until(() -> true);
		return texted();
	}

	/** Syncs A1001, gives it a signature and switches these reminders on. */
	private void switchOn(String... reminders) {
		Steps.login("A1001", "pass1001");
		Steps.sync();
		ContentValues signature = new ContentValues();
		signature.put("USER_CODE", "A1001");
		signature.put("SIGNATURE", "Ravi Kumar, 9876500001");
		new DatabaseHelper(context).getWritableDatabase().insert("SIGNATUREDATA", null, signature);
		// commit() writes each key at once, so the receiver sent afterwards reads every reminder
		// as on.
		for (String reminder : reminders)
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(reminder, true).commit();
	}

	/** The mobiles in the SMS log. */
	private static List<String> texted() throws IOException {
		List<String> mobiles = new ArrayList<>();
		// Each texted mobile is a line starting with the 9-character prefix "Mobile : ", which
		// substring(9) drops.
		File log = new File(Environment.getExternalStorageDirectory(), "PELVEVO/SMS/RENEWAL_SMS");
		for (String line : Files.readAllLines(log.toPath()))
			if (line.startsWith("Mobile : "))
				mobiles.add(line.substring(9));
		return mobiles;
	}
}
