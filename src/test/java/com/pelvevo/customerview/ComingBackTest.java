/*
 * Checks that the customer details, calendar and company summary screens keep working after the
 * user leaves them and comes back. leaveAndComeBack stops the activity, deactivates its managed
 * cursors, restarts it and requeries them, which is the cycle the platform runs and Robolectric
 * skips. Each test step seeds one paid policy and, for the details screen, a claim row, then opens
 * the screen. It taps a control before leaving, then checks the same data and taps afterwards.
 */
package com.pelvevo.customerview;

import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calendar.Agent.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.calendar.Agent;
import com.pelvevo.calendar.Calendar_View;
import com.pelvevo.calendar.Company_and_Product_wise;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Coming back to a screen after leaving it (the dialer, a share, the PDF viewer) leaves it working. */
@RunWith(RobolectricTestRunner.class)
public class ComingBackTest {
	@Rule
	public final Agent.SdCard sdCard = new Agent.SdCard();

	/**
	 * Leaves the screen and comes back, running its managed cursors the way the platform does (Robolectric only
	 * keeps them aside): deactivated when the screen stops, requeried when it restarts. A requery that fails is
	 * what throws "trying to requery an already closed cursor" from target 14 on, and leaves the cursor empty
	 * before.
	 */
	static void leaveAndComeBack(ActivityController<?> screen) {
		screen.pause().stop();
		List<Cursor> cursors = shadowOf(screen.get()).getManagedCursors();
		// Without managed cursors the cycle below would test nothing, so at least one is required.
		assertTrue(cursors.size() > 0);
		for (Cursor cursor : cursors)
			cursor.deactivate();
		screen.restart();
		for (Cursor cursor : cursors)
			assertTrue("requery", cursor.requery());
		screen.start().resume();
	}

	@Test
	public void theCalendarTheSummaryAndTheDetailsStillWorkAfterComingBack() {
		// insert returns the new row's id, which the details screen receives as its ID extra; the
		// policy is paid and expires in the month the calendar opens below.
		String id = insert("ExpDate", "2031-06-10", "PolicyNo", "FR/77", "ISPAID", "Y", "COMPANY", "New India");
		ContentValues claim = new ContentValues();
		claim.put("policy_no", "FR/77");
		claim.put("clainm_no", "CL-1");
		claim.put("claim_desc", "Short circuit in the store room");
		// The claim row is tied to the policy only by the same policy number; the column name
		// clainm_no is used as it stands.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("ClaimData", null, claim);

		ActivityController<Customer_Details> details = Robolectric.buildActivity(Customer_Details.class,
				new Intent().putExtra("ID", id).putExtra("details", "name_to_details")).setup();
		// Tapping call starts the dialer, which is the leaving that leaveAndComeBack then plays
		// out.
		details.get().findViewById(R.id.call_number).performClick();
		leaveAndComeBack(details);
		assertEquals("CL-1", text(details.get(), R.id.claim_no_val));
		details.get().findViewById(R.id.claim_desc_title).performClick();
		TextView message = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("Short circuit in the store room", message.getText().toString());

		ActivityController<Calendar_View> calendar = Robolectric.buildActivity(Calendar_View.class,
				new Intent().putExtra("monRet", "5").putExtra("yearRet", "2031").putExtra("CUST_VIEW", "cust_view"))
				.setup();
		// Next before leaving and previous after it should land back on the opening month, where
		// the single paid policy gives 100 %.
		calendar.get().findViewById(R.id.next).performClick();
		leaveAndComeBack(calendar);
		calendar.get().findViewById(R.id.previous).performClick();
		assertEquals("100 %", text(calendar.get(), R.id.perSmiley));

		ActivityController<Company_and_Product_wise> summary = Robolectric.buildActivity(Company_and_Product_wise.class,
				new Intent().putExtra("type", "company").putExtra("dtf", "2031-06-01").putExtra("dtt", "2031-06-30"))
				.setup();
		ListView list = (ListView) summary.get().findViewById(R.id.datalist_company);
		// The row is clicked before leaving, and after coming back the first row must still show
		// the company and open a dialog with exactly one policy.
		list.performItemClick(rows(list).get(0), 0, 0);
		leaveAndComeBack(summary);
		assertEquals("New India", text(rows(list).get(0), R.id.col_PolicyName));
		list.performItemClick(rows(list).get(0), 0, 0);
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dataGrid_customer_new)).getCount());
	}
}
