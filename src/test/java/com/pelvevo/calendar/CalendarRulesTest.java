/*
 * Checks the two calendars against PolicyDetails rows written by Agent.insert: the red and green
 * day counts, the paid-share smiley, how the shown month changes, and the date ranges handed to
 * the customer and company screens. Each calendar is built through open, with the month, year and
 * return flag that the customer views put into their intent, so a test starts on a chosen month
 * rather than the current one. Day counts are read through RenewalsTest.counts as "red/green",
 * with a hidden count read as empty.
 */
package com.pelvevo.calendar;

import static com.pelvevo.Screens.awaitNext;
import static com.pelvevo.Screens.items;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calendar.Agent.insert;
import static com.pelvevo.calendar.Agent.names;
import static com.pelvevo.calendar.RenewalsTest.counts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvevo.R;
import com.pelvevo.customerview.Customer_View;
import com.pelvevo.customerview.Customer_View_Curbiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {
	/** The calendar of a month, opened the way Customer_View and the summaries return to it. */
	static Calendar_View open(int month, int year) {
		// The month is one-based here, as people write it; the other open turns it into the
		// zero-based monRet.
		return open(Calendar_View.class, month, year);
	}

	static <T extends Activity> T open(Class<T> calendar, int month, int year) {
		// For example, open(3, 2031) sends monRet "2" and yearRet "2031"; CUST_VIEW is the extra
		// the customer views add when they send the user back.
		Intent back = new Intent().putExtra("monRet", String.valueOf(month - 1)).putExtra("yearRet", String.valueOf(year))
				.putExtra("CUST_VIEW", "cust_view");
		return Robolectric.buildActivity(calendar, back).setup().get();
	}

	@Test
	public void dueAndMissedCountRedPaidCountsGreenAndTheSmileyShowsThePaidShare() {
		// March gets four policies, two of them unpaid and due on the 5th ("N" and "M"), April
		// gets one paid policy and May one unpaid policy, so each month's smiley checks a
		// different share.
		insert("ExpDate", "2031-03-05", "ISPAID", "N");
		insert("ExpDate", "2031-03-05", "ISPAID", "M");
		insert("ExpDate", "2031-03-05", "ISPAID", "Y");
		insert("ExpDate", "2031-03-20", "ISPAID", "Y");
		insert("ExpDate", "2031-04-01", "ISPAID", "Y");
		insert("ExpDate", "2031-05-31", "ISPAID", "N");
		Calendar_View march = open(3, 2031);
		// On the 5th, N and M count as red and Y as green, giving "2/1". The 6th has no policies,
		// so both counts are hidden: "/".
		assertEquals("2/1", counts(march, 5));
		assertEquals("/1", counts(march, 20));
		assertEquals("/", counts(march, 6));
		// March has two paid policies out of four (the Y on the 5th and the Y on the 20th), so 50
		// %. April is 1 of 1, so 100 %, and May is 0 of 1.
		assertSmiley(march, "50 %", R.drawable.smiley50);
		march.findViewById(R.id.next).performClick();
		assertEquals("/1", counts(march, 1));
		assertSmiley(march, "100 %", R.drawable.smiley100);
		march.findViewById(R.id.next).performClick();
		assertEquals("1/", counts(march, 31));
		assertSmiley(march, "0 %", R.drawable.smiley0);
		march.findViewById(R.id.next).performClick();
		// June has no policies at all and still shows 0 %, not an error or a blank.
		assertSmiley(march, "0 %", R.drawable.smiley0);
	}

	/**
	 * Compares the smiley's drawable by the resource it was created from, because the ImageView
	 * keeps no resource id of its own.
	 */
	private static void assertSmiley(Calendar_View calendar, String share, int smiley) {
		assertEquals(share, text(calendar, R.id.perSmiley));
		ImageView image = (ImageView) calendar.findViewById(R.id.imgsmiley);
		assertEquals(smiley, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void arrowsSwipesAndTheDatePickerChangeTheMonthAcrossTheYear() {
		insert("ExpDate", "2031-01-09");
		Calendar_View calendar = open(12, 2030);
		assertEquals("December 2030", text(calendar, R.id.title));
		calendar.findViewById(R.id.next).performClick();
		// The next arrow goes from December to January and moves the year too, and the counts are
		// then read from January's grid.
		assertEquals("January 2031", text(calendar, R.id.title));
		assertEquals("1/", counts(calendar, 9));
		calendar.findViewById(R.id.previous).performClick();
		calendar.findViewById(R.id.previous).performClick();
		assertEquals("November 2030", text(calendar, R.id.title));
		// Codes 1 (up) and 3 (left) go forward a month, 2 (down) and 4 (right) back.
		swipe(calendar, -300, 0);
		assertEquals("December 2030", text(calendar, R.id.title));
		swipe(calendar, 0, -300);
		assertEquals("January 2031", text(calendar, R.id.title));
		swipe(calendar, 0, 300);
		swipe(calendar, 300, 0);
		assertEquals("November 2030", text(calendar, R.id.title));
		// A short drag is no swipe.
		swipe(calendar, -40, 0);
		assertEquals("November 2030", text(calendar, R.id.title));

		calendar.findViewById(R.id.title).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The DatePicker month is zero-based, so 0 is January. The looper is idled so that work
		// posted by the OK button has run before the title is read.
		picker.updateDate(2031, 0, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("January 2031", text(calendar, R.id.title));
		assertEquals("1/", counts(calendar, 9));
	}

	/** A quick finger move over the screen by dx, dy pixels. */
	private static void swipe(Calendar_View calendar, int dx, int dy) {
		// The drag starts at (400, 500), moves in five equal steps 10 ms apart and lifts at 50 ms.
		// The short time makes it a fling rather than a slow drag.
		long t = SystemClock.uptimeMillis();
		float x = 400, y = 500;
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			calendar.dispatchTouchEvent(
					MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y + dy * i / 5f, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/**
	 * Checks the month range used for the customer and company lists: dtf is the 1st and dtt is
	 * the month's last day, so a row on 31 March or 1 May falls outside April.
	 */
	@Test
	public void theMonthsCustomersRunFromTheFirstToTheMonthsLastDay() {
		insert("ExpDate", "2031-03-31", "NAME", "March Last");
		insert("ExpDate", "2031-04-01", "NAME", "April First");
		insert("ExpDate", "2031-04-30", "NAME", "April Last");
		insert("ExpDate", "2031-05-01", "NAME", "May First");
		Calendar_View april = open(4, 2031);
		april.findViewById(R.id.Customer_btn).performClick();
		Intent month = shadowOf(april).peekNextStartedActivity();
		assertEquals("2031-04-01", month.getStringExtra("dtf"));
		assertEquals("2031-04-30", month.getStringExtra("dtt"));
		assertEquals("April 2031", month.getStringExtra("head"));
		Customer_View customers = awaitNext(april, Customer_View.class);
		ListView list = (ListView) customers.findViewById(R.id.customer_list);
		assertEquals(List.of("April First", "April Last"), names(list));
		// ExpDate is stored as yyyy-MM-dd but the list shows it as dd/MM/yyyy.
		assertEquals("30/04/2031", text(rows(list).get(1), R.id.policy_date));

		// July is used for the company button because it has 31 days, so dtt must be the 31st.
		Calendar_View calendar = open(7, 2031);
		calendar.findViewById(R.id.Company_btn).performClick();
		Intent july = shadowOf(calendar).getNextStartedActivity();
		assertEquals(Company_and_Product_wise.class.getName(), july.getComponent().getClassName());
		assertEquals("2031-07-01", july.getStringExtra("dtf"));
		assertEquals("2031-07-31", july.getStringExtra("dtt"));
		assertEquals("company", july.getStringExtra("type"));

		// Back from the customer list returns to April, the month that the list was opened from.
		customers.findViewById(R.id.back_button).performClick();
		Calendar_View back = awaitNext(customers, Calendar_View.class);
		assertEquals("April 2031", text(back, R.id.title));
	}

	/**
	 * A date handed to a calendar that is already shown (its month part zero-based, as monRet) moves the grid
	 * there, and the arrows then step one month from it even when it came with a day the next month lacks.
	 */
	@Test
	public void aDateHandedToTheCalendarShowsItsMonthAndTheArrowsStepOneMonthFromIt() {
		ActivityController<Calendar_View> renewals = Robolectric.buildActivity(Calendar_View.class).setup();
		// The month in "date" is zero-based, so "00" means January.
		renewals.newIntent(new Intent().putExtra("date", "2031-00-31"));
		assertEquals("January 2031", text(renewals.get(), R.id.title));
		renewals.get().findViewById(R.id.next).performClick();
		assertEquals("February 2031", text(renewals.get(), R.id.title));
		// "02" is March, so this date is 31 March. Previous must land on February even though
		// February has no 31st.
		renewals.newIntent(new Intent().putExtra("date", "2031-02-31"));
		renewals.get().findViewById(R.id.previous).performClick();
		assertEquals("February 2031", text(renewals.get(), R.id.title));

		ActivityController<Calendar_View_Curbiz> business = Robolectric.buildActivity(Calendar_View_Curbiz.class)
				.setup();
		business.newIntent(new Intent().putExtra("date", "2031-07-31"));
		// "07" is August. The grid's cell 0 is Sunday, so a month starting on Friday puts "1" at
		// index 5.
		assertEquals("August 2031", text(business.get(), R.id.title));
		// August 2031 starts on a Friday.
		assertEquals(5, Arrays.asList(business.get().adapter.days).indexOf("1"));
		business.get().findViewById(R.id.next).performClick();
		assertEquals("September 2031", text(business.get(), R.id.title));
	}

	@Test
	public void aLeapFebruaryRunsToThe29thInBothCalendars() {
		// The same row carries the leap day in both ExpDate (2028) and NUM4 (2024): the renewals
		// calendar finds it in February 2028 and the business calendar finds it in February 2024,
		// so each must run February to the 29th.
		insert("ExpDate", "2028-02-29", "NUM4", "2024-02-29", "ISPAID", "Y", "NAME", "Leap Day");
		Calendar_View renewals = open(2, 2028);
		assertEquals("100 %", text(renewals, R.id.perSmiley));
		renewals.findViewById(R.id.Customer_btn).performClick();
		assertEquals(List.of("Leap Day"), names(awaitNext(renewals, Customer_View.class).findViewById(R.id.customer_list)));
		// A fresh calendar is opened for the company button; the first one has already started the
		// customer list.
		renewals = open(2, 2028);
		renewals.findViewById(R.id.Company_btn).performClick();
		assertEquals(1, items(awaitNext(renewals, Company_and_Product_wise.class).findViewById(R.id.datalist_company)).size());

		Calendar_View_Curbiz business = open(Calendar_View_Curbiz.class, 2, 2024);
		business.findViewById(R.id.Company_btn).performClick();
		assertEquals(1, items(awaitNext(business, Company_and_Product_wise_Curbiz.class).findViewById(R.id.datalist_company)).size());
		business.findViewById(R.id.Customer_btn).performClick();
		assertEquals(List.of("Leap Day"), names(awaitNext(business, Customer_View_Curbiz.class).findViewById(R.id.customer_list)));
	}
}
