package com.pelvevo.calendar;

import static com.pelvevo.Screens.awaitNext;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calendar.Agent.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.customerview.Customer_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenewalsTest {
	/** Jobs 1, 2 and 5 after a sync: the day counts, the day's renewals, searching them, marking one paid. */
	@Test
	public void afterSyncTheCalendarCountsADaysRenewalsListsThemAndFollowsAPayment() {
		Menu_Agent menu = Agent.syncA1001();
		Screens.tap(menu, "Renewals");
		Calendar_View calendar = awaitNext(menu, Calendar_View.class);
		assertEquals("Renewals", text(calendar, R.id.header_title));
		// A1001's data: three policies expire in 7 days, two tomorrow (all unpaid after a sync).
		LocalDate week = LocalDate.now().plusDays(7);
		show(calendar, LocalDate.now().plusDays(1));
		assertEquals("2/", counts(calendar, LocalDate.now().plusDays(1).getDayOfMonth()));
		show(calendar, week);
		assertEquals("3/", counts(calendar, week.getDayOfMonth()));
		assertEquals("0 %", text(calendar, R.id.perSmiley));

		// The grid's last cell is always past the month's end, no day: a tap on it opens nothing.
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(41, null, grid), 41, 0);
		assertNull(shadowOf(calendar).peekNextStartedActivity());
		int cell = cell(calendar, week.getDayOfMonth());
		grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
		Customer_View day = awaitNext(calendar, Customer_View.class);
		ListView list = (ListView) day.findViewById(R.id.customer_list);
		assertEquals(List.of("Deepa Nair", "Irfan Qureshi", "Mohan Gupta"), names(list));
		((EditText) day.findViewById(R.id.edtcustdname)).setText("HEAL");
		assertEquals(List.of("Mohan Gupta"), names(list));

		View row = rows(list).get(0);
		row.findViewById(R.id.paid_unpaid_imageview).performClick();
		Dialog status = ShadowDialog.getLatestDialog();
		status.findViewById(R.id.received).performClick();
		ImageView icon = (ImageView) rows(list).get(0).findViewById(R.id.paid_unpaid_imageview);
		assertEquals(R.drawable.paid_green, shadowOf(icon.getDrawable()).getCreatedFromResId());

		day.findViewById(R.id.back_button).performClick();
		calendar = awaitNext(day, Calendar_View.class);
		assertEquals(DateFormat.format("MMMM yyyy", java.sql.Date.valueOf(week)), text(calendar, R.id.title));
		assertEquals("2/1", counts(calendar, week.getDayOfMonth()));
		assertEquals(100 / policiesIn(week) + " %", text(calendar, R.id.perSmiley));
	}

	/** Moves the calendar on by its next arrow until it shows the month of this date. */
	static void show(Calendar_View calendar, LocalDate date) {
		while (calendar.month.get(Calendar.MONTH) + 1 != date.getMonthValue())
			calendar.findViewById(R.id.next).performClick();
	}

	/** The cell of a day of the shown month. */
	static int cell(Calendar_View calendar, int day) {
		return java.util.Arrays.asList(calendar.adapter.days).indexOf(String.valueOf(day));
	}

	/** A day's red and green counts as "red/green", a hidden count as "". */
	static String counts(Calendar_View calendar, int day) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		View v = grid.getAdapter().getView(cell(calendar, day), null, grid);
		return shown(v, R.id.lblcntred) + "/" + shown(v, R.id.lblcntgreen);
	}

	private static String shown(View cell, int id) {
		return cell.findViewById(id).getVisibility() == View.VISIBLE ? text(cell, id) : "";
	}

	/** How many of A1001's policies (days from today in policies.txt) expire in the month of this date. */
	private static int policiesIn(LocalDate date) {
		int n = 0;
		for (int days : new int[] { 2, 10, 1, 7, 15, 30, 0, 1, 7, 3, 20, 45, 7, -5 }) {
			LocalDate expiry = LocalDate.now().plusDays(days);
			if (expiry.getMonth() == date.getMonth() && expiry.getYear() == date.getYear())
				n++;
		}
		return n;
	}
}
