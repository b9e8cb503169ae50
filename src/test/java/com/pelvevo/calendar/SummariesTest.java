/*
 * Robolectric tests that open the renewals and current-business calendars, go on to their
 * company-wise and product-wise summaries and drill-down dialogs, and check each row and total.
 * The helpers read the screens: lines joins a row's group, count, optional paid count and amount
 * with spaces, totals does the same for the summary footer, and tap returns the dialog a row click
 * opens. policies seeds rows relative to FIRST, so the first two tests hold in any month.
 * awaitNext picks up the activity each click starts, so a test must await every new screen before
 * it clicks on that screen.
 */
package com.pelvevo.calendar;

import static com.pelvevo.Screens.awaitNext;
import static com.pelvevo.Screens.awaitStarted;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calendar.Agent.insert;
import static com.pelvevo.calendar.Agent.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.customerview.Customer_Details_Curbiz;
import com.pelvevo.customerview.Customer_View_Curbiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SummariesTest {
	/**
	 * The sdCard rule's POLICY folder is where the current-business test expects the downloaded
	 * policy copy to land.
	 */
	@Rule
	public final Agent.SdCard sdCard = new Agent.SdCard();

	/**
	 * First day of the current month, computed once when the class loads. The seeded starts fall
	 * on day 1 and day 2, so the day-1 and day-2 cells of the current-business grid both have
	 * counts.
	 */
	private static final LocalDate FIRST = LocalDate.now().withDayOfMonth(1);

	/** Four policies: three expire (and started) this month, one next month. */
	private static void policies() {
		// insert takes column/value pairs. ExpDate feeds the renewals screens and NUM4 the
		// current-business screens, so each policy gets the same date in both. In the expected
		// rows only ISPAID "Y" counts as paid: the row without ISPAID and the row with "M" both
		// give 0.
		insert("ExpDate", FIRST.toString(), "NUM4", FIRST.toString(), "COMPANY", "New India", "POLICYTYPE", "FIRE",
				"AMOUNT", "1000", "ISPAID", "Y", "NAME", "Gopal Traders", "PolicyNo", "FR/2025/0007");
		insert("ExpDate", FIRST.plusDays(1).toString(), "NUM4", FIRST.plusDays(1).toString(), "COMPANY", "New India",
				"POLICYTYPE", "HEALTH", "AMOUNT", "2500", "NAME", "Mohan Gupta");
		insert("ExpDate", FIRST.plusDays(1).toString(), "NUM4", FIRST.plusDays(1).toString(), "COMPANY",
				"Star Health", "POLICYTYPE", "HEALTH", "AMOUNT", "700", "ISPAID", "M", "NAME", "Nisha Kulkarni");
		insert("ExpDate", FIRST.plusMonths(1).toString(), "NUM4", FIRST.plusMonths(1).toString(), "COMPANY",
				"Star Health", "POLICYTYPE", "HEALTH", "AMOUNT", "300", "ISPAID", "Y");
	}

	/** Job 3: the month's company-wise and product-wise summaries, their totals and the drill-down dialog. */
	@Test
	public void theRenewalsSummariesGroupTheMonthByCompanyAndProductWithTotals() {
		// The fourth seeded policy falls next month, so every this-month sum below leaves out its
		// 300.
		policies();
		Menu_Agent menu = Agent.dashboard();
		Screens.tap(menu, "Renewals");
		Calendar_View calendar = awaitNext(menu, Calendar_View.class);
		calendar.findViewById(R.id.Company_btn).performClick();
		Company_and_Product_wise companies = awaitNext(calendar, Company_and_Product_wise.class);
		assertEquals("Company Wise Details", text(companies, R.id.header_title));
		ListView list = (ListView) companies.findViewById(R.id.datalist_company);
		// First company: the 1000 paid FIRE policy plus the 2500 unpaid HEALTH policy gives count
		// 2, paid 1, amount 3500. Second company: the 700 "M" policy gives count 1, paid 0.
		assertEquals(List.of("New India 2 1 3500", "Star Health 1 0 700"), lines(list, R.id.col_paid));
		// Footer totals: 2+1 = 3 policies, 1 paid, 3500+700 = 4200.
		assertEquals("3 1 4200", totals(companies.getWindow().getDecorView(), true));

		// Row 0 is the first company; its dialog splits that company's policies by policy type.
		Dialog products = tap(list, 0);
		assertEquals("Product Wise Details", text(products.getWindow().getDecorView(), R.id.header_title_new));
		assertEquals(List.of("FIRE 1 1 1000", "HEALTH 1 0 2500"),
				lines((AdapterView<?>) products.findViewById(R.id.dataGrid_customer_new), R.id.col_paid));
		// The dialog has its own footer, so its totals are read from its root_header view and not
		// from the activity window.
		assertEquals("2 1 3500", totals(products.findViewById(R.id.root_header), true));

		companies.findViewById(R.id.back_btn).performClick();
		// Back opens a fresh calendar activity, which must be awaited before its Product button
		// can be clicked.
		calendar = awaitNext(companies, Calendar_View.class);
		calendar.findViewById(R.id.Product_btn).performClick();
		Company_and_Product_wise types = awaitNext(calendar, Company_and_Product_wise.class);
		list = (ListView) types.findViewById(R.id.datalist_company);
		// Grouped by type across both companies: HEALTH is 2500+700 = 3200 over 2 policies, with
		// none paid.
		assertEquals(List.of("FIRE 1 1 1000", "HEALTH 2 0 3200"), lines(list, R.id.col_paid));
		// Row 1 is HEALTH; its dialog splits it back out by company.
		Dialog health = tap(list, 1);
		assertEquals(List.of("New India 1 0 2500", "Star Health 1 0 700"),
				lines((AdapterView<?>) health.findViewById(R.id.dataGrid_customer_new), R.id.col_paid));

		// A month without renewals: no rows and no totals.
		types.findViewById(R.id.back_btn).performClick();
		calendar = awaitNext(types, Calendar_View.class);
		// The first part of the test showed this month's data. Two presses move two months ahead,
		// past the next-month policy too, so the summary has no rows.
		calendar.findViewById(R.id.next).performClick();
		calendar.findViewById(R.id.next).performClick();
		calendar.findViewById(R.id.Company_btn).performClick();
		Company_and_Product_wise empty = awaitNext(calendar, Company_and_Product_wise.class);
		// With no rows the list gets no adapter at all, and both footer fields stay empty; joining
		// the two texts checks both at once.
		assertEquals(null, ((ListView) empty.findViewById(R.id.datalist_company)).getAdapter());
		assertEquals("", text(empty, R.id.no_policy) + text(empty, R.id.total_premium));
	}

	/** Job 4: the current business calendar by start date (NUM4), its customers and details, its summaries. */
	@Test
	public void theCurrentBusinessCalendarCountsStartsAndLeadsToCustomersDetailsAndSummaries() {
		// Same four policies; here the calendar counts them by start date (NUM4).
		policies();
		Menu_Agent menu = Agent.dashboard();
		Screens.tap(menu, "Current Business");
		Calendar_View_Curbiz calendar = awaitNext(menu, Calendar_View_Curbiz.class);
		assertEquals("Current Biz", text(calendar, R.id.header_title));
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		// The grid's first cells need not be day 1, so the position of the "1" cell is looked up
		// in the adapter's days, and day 2 is the next position.
		int first = java.util.Arrays.asList(calendar.adapter.days).indexOf("1");
		// Day 1 has one start (the FIRE policy) and day 2 has two (the two HEALTH policies).
		assertEquals("1", text(grid.getAdapter().getView(first, null, grid), R.id.lblcntred));
		View second = grid.getAdapter().getView(first + 1, null, grid);
		assertEquals("2", text(second, R.id.lblcntred));

		// Clicking the day-2 cell lists only that day's two customers.
		grid.performItemClick(second, first + 1, 0);
		Customer_View_Curbiz day = awaitNext(calendar, Customer_View_Curbiz.class);
		ListView list = (ListView) day.findViewById(R.id.customer_list);
		assertEquals(List.of("Mohan Gupta", "Nisha Kulkarni"), names(list));
		day.findViewById(R.id.back_button).performClick();
		calendar = awaitNext(day, Calendar_View_Curbiz.class);

		// Customer_btn lists the whole month: the three this-month policies, and not next month's.
		calendar.findViewById(R.id.Customer_btn).performClick();
		Customer_View_Curbiz month = awaitNext(calendar, Customer_View_Curbiz.class);
		list = (ListView) month.findViewById(R.id.customer_list);
		assertEquals(List.of("Gopal Traders", "Mohan Gupta", "Nisha Kulkarni"), names(list));
		// A quote typed in the search is dropped, so the search still runs.
		((EditText) month.findViewById(R.id.edtcustdname)).setText("Gopal'");
		assertEquals(List.of("Gopal Traders"), names(list));
		// The filter has left one row; tapping it opens that policy's details.
		list.performItemClick(rows(list).get(0), 0, 0);
		Customer_Details_Curbiz details = awaitNext(month, Customer_Details_Curbiz.class);
		assertEquals("FR/2025/0007", text(details, R.id.tv_policyno));
		assertEquals("New India", text(details, R.id.tv_company));
		// Its policy copy: checked and downloaded from the stand-in, saved where it is looked for, opened.
		details.findViewById(R.id.tv_policyno).performClick();
		Intent view = awaitStarted(details);
		// The opened file is named from the policy number with its slashes removed, plus ".pdf",
		// in PELVEVO/Policy. Uri builds the expected string the same way the intent data is
		// formatted.
		assertEquals(Uri("/mnt/sdcard/PELVEVO/Policy/FR20250007.pdf"), view.getData().toString());
		// A non-empty file shows the copy was actually written, not only opened.
		assertTrue(new File(Agent.SdCard.POLICY, "FR20250007.pdf").length() > 0);

		details.findViewById(R.id.btn_back).performClick();
		month = awaitNext(details, Customer_View_Curbiz.class);
		month.findViewById(R.id.back_button).performClick();
		Calendar_View_Curbiz again = awaitNext(month, Calendar_View_Curbiz.class);
		again.findViewById(R.id.Company_btn).performClick();
		// The current-business summary has no paid column, so lines is called with 0 and totals
		// with false below.
		Company_and_Product_wise_Curbiz companies = awaitNext(again, Company_and_Product_wise_Curbiz.class);
		assertEquals("Current Biz Company Wise Details", text(companies, R.id.header_title));
		ListView summary = (ListView) companies.findViewById(R.id.datalist_company);
		// Same grouping as the renewals summary: 2 policies worth 3500 and 1 worth 700, with no
		// paid count.
		assertEquals(List.of("New India 2 3500", "Star Health 1 700"), lines(summary, 0));
		assertEquals("3 4200", totals(companies.getWindow().getDecorView(), false));
		Dialog products = tap(summary, 0);
		assertEquals(List.of("FIRE 1 1000", "HEALTH 1 2500"),
				lines((AdapterView<?>) products.findViewById(R.id.dataGrid_customer_new), 0));
		assertEquals("2 3500", totals(products.findViewById(R.id.root_header), false));
	}

	/** Premiums with paise: both summaries and their drill-downs add them up and show them as they are. */
	@Test
	public void premiumsWithPaiseAreSummedInBothSummariesAndTheirBreakdowns() {
		// A fixed month far from the current one, so none of the policies() rows can appear; this
		// test seeds only its own two rows. Amounts carry paise: 1000.5 + 250.25 = 1250.75.
		insert("ExpDate", "2031-03-05", "NUM4", "2031-03-05", "COMPANY", "New India", "POLICYTYPE", "FIRE", "AMOUNT",
				"1000.5", "ISPAID", "Y");
		insert("ExpDate", "2031-03-09", "NUM4", "2031-03-09", "COMPANY", "New India", "POLICYTYPE", "HEALTH",
				"AMOUNT", "250.25");
		// CalendarRulesTest.open jumps the renewals calendar straight to the given month and year.
		Calendar_View renewals = CalendarRulesTest.open(3, 2031);
		renewals.findViewById(R.id.Company_btn).performClick();
		Company_and_Product_wise companies = awaitNext(renewals, Company_and_Product_wise.class);
		ListView list = (ListView) companies.findViewById(R.id.datalist_company);
		// The sum keeps its decimals as they are: 1250.75, not rounded.
		assertEquals(List.of("New India 2 1 1250.75"), lines(list, R.id.col_paid));
		assertEquals("2 1 1250.75", totals(companies.getWindow().getDecorView(), true));
		Dialog products = tap(list, 0);
		assertEquals(List.of("FIRE 1 1 1000.5", "HEALTH 1 0 250.25"),
				lines((AdapterView<?>) products.findViewById(R.id.dataGrid_customer_new), R.id.col_paid));
		assertEquals("2 1 1250.75", totals(products.findViewById(R.id.root_header), true));

		// The overload with a class opens the current-business calendar for the same month.
		Calendar_View_Curbiz business = CalendarRulesTest.open(Calendar_View_Curbiz.class, 3, 2031);
		business.findViewById(R.id.Product_btn).performClick();
		Company_and_Product_wise_Curbiz types = awaitNext(business, Company_and_Product_wise_Curbiz.class);
		list = (ListView) types.findViewById(R.id.datalist_company);
		assertEquals(List.of("FIRE 1 1000.5", "HEALTH 1 250.25"), lines(list, 0));
		assertEquals("2 1250.75", totals(types.getWindow().getDecorView(), false));
		// Row 1 is HEALTH, whose one policy gives a single company row.
		assertEquals(List.of("New India 1 250.25"),
				lines((AdapterView<?>) tap(list, 1).findViewById(R.id.dataGrid_customer_new), 0));
	}

	private static String Uri(String path) {
		// Uri.fromFile adds the file scheme, so the expected value matches intent data built from
		// a File.
		return android.net.Uri.fromFile(new File(path)).toString();
	}

	/** A summary's rows as "group count [paid] amount". */
	private static List<String> lines(AdapterView<?> list, int paid) {
		// paid is the view id of the paid column, or 0 to leave it out; Android resource ids are
		// never 0. A renewals row reads e.g. "group 2 1 3500", a current-business row "group 2
		// 3500".
		return rows(list).stream().map(r -> text(r, R.id.col_PolicyName) + " " + text(r, R.id.col_Counter)
				+ (paid == 0 ? "" : " " + text(r, paid)) + " " + text(r, R.id.col_amount)).collect(Collectors.toList());
	}

	/** A summary's totals as "policies [paid] premium". */
	private static String totals(View summary, boolean paid) {
		// With paid false the collection field is skipped, giving "3 4200" instead of "3 1 4200".
		return text(summary, R.id.no_policy) + (paid ? " " + text(summary, R.id.total_collection) : "") + " "
				+ text(summary, R.id.total_premium);
	}

	/** Taps a summary row; returns the drill-down dialog. */
	private static Dialog tap(ListView list, int row) {
		// The click needs a real row view, its position and an id. The dialog it opens then
		// becomes the most recent one, which getLatestDialog returns.
		list.performItemClick(rows(list).get(row), row, 0);
		return ShadowDialog.getLatestDialog();
	}
}
