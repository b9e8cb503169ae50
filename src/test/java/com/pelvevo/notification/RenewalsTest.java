/*
 * Checks the daily renewals notice, id 30. The receiver counts unpaid policies due today and in
 * the next two days, and posts a notice that clears when tapped and opens the customer list
 * filtered to today. A second test shows that nothing is posted when no unpaid policy falls in
 * that window. A third shows that switching the setting off keeps the alarm from being set again
 * on boot.
 */
package com.pelvevo.notification;

import static com.pelvevo.notification.Steps.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;
import com.pelvevo.customerview.Customer_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class RenewalsTest {
	private final Context context = Steps.context();

	@Test
	public void theDailyNoticeCountsUnpaidPoliciesDueInThreeDaysAndOpensTodaysCustomers() {
		Steps.login("A1001", "pass1001");
		Steps.sync();
		context.sendBroadcast(new Intent(context, Notification_Renewals.class));
		Wait.until(() -> notification(30) != null);

		// A1001: due today 1; tomorrow 2 (one with a short number, still counted); the day after 1; in 3 days 1 (not counted)
		DateTimeFormatter display = DateTimeFormatter.ofPattern("dd-MM-yyyy");
		LocalDate today = LocalDate.now();
		assertEquals("Today's Renewals : 1", Steps.title(notification(30)));
		// The notice cancels itself when tapped.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification(30).flags & Notification.FLAG_AUTO_CANCEL);
		// The text names tomorrow and the day after in dd-MM-yyyy, each with its count, joined by
		// " / "; the policy due in three days is left out.
		assertEquals(today.plusDays(1).format(display) + " : 2 / " + today.plusDays(2).format(display) + " : 1",
				Steps.text(notification(30)));

		Intent open = shadowOf(notification(30).contentIntent).getSavedIntent();
		assertEquals(Customer_View.class.getName(), open.getComponent().getClassName());
		// dtf and dtt carry the same ISO date, so the customer screen shows a one-day range, which
		// holds one customer.
		assertEquals(today.toString(), open.getStringExtra("dtf"));
		assertEquals(today.toString(), open.getStringExtra("dtt"));
		Customer_View customers = Robolectric.buildActivity(Customer_View.class, open).setup().get();
		assertEquals(1, ((ListView) customers.findViewById(R.id.customer_list)).getAdapter().getCount());
		// Opening the customer screen from the notice removes it.
		assertNull(notification(30));
	}

	@Test
	public void nothingDueInTheThreeDaysPostsNothing() {
		Steps.login("A1003", "pass1003");
		Steps.sync();
		context.sendBroadcast(new Intent(context, Notification_Renewals.class));
		Wait.until(() -> true);
		// The agent has two unpaid policies, yet neither falls in the three days, so no notice is
		// posted.
		assertEquals(2, Screens.count("select * from PolicyDetails where ISPAID='N'"));
		assertNull(notification(30));
	}

	@Test
	public void switchedOffInSettingsTheNoticeStaysOffAfterARestart() {
		Steps.login("A1001", "pass1001");
		Steps.sync(); // one unpaid policy due today
		CheckBox notice = Steps.settings().findViewById(R.id.renewal_checkbox);
		// Two clicks toggle the box on and then off, leaving it unchecked as the last assertion
		// confirms, so the restart sees it off.
		notice.performClick();
		notice.performClick();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Wait.until(() -> true);
		// After the restart no renewals alarm is scheduled, so the notice cannot come back.
		assertNull(Steps.alarms().get("Notification_Renewals"));
		assertNull(notification(30));
		assertFalse(((CheckBox) Steps.settings().findViewById(R.id.renewal_checkbox)).isChecked());
	}
}
