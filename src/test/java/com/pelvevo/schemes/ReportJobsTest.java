/*
 * Covers the report screens reached from the report menu. The graph tiles open a web page for each
 * company or product, for the picked agents, financial year and month. The table tiles list FTD,
 * MTD and YTD sums per company or product. Agents are written straight to the database, and the
 * first table test syncs one agent so that policy rows exist. pick() drives the multi-select user
 * spinner through its dialog, select() picks a plain spinner entry and lets its listener run, and
 * text() reads a TextView.
 */
package com.pelvevo.schemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.ShowReportGraph;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.report.MultiSelectionSpinner;
import com.pelvevo.report.Report_Table;
import com.pelvevo.report.Report_graph;
import com.pelvevo.report.Report_main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

/** Jobs 3 and 4 of the reports: the report graph pages and the FTD / MTD / YTD table, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	@Test
	public void reportGraphOpensTheCompanyAndProductPagesForThePickedAgents() throws Exception {
		Agents.save("A1001", "A1002", "A1003");
		LocalDate today = LocalDate.now();
		// The financial year starts in April: for month 3 of year Y, fy is Y-1; from month 4 on it
		// is Y.
		int fy = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
		// The year label reads fy-(fy+1), and the month is the full English name, as the spinners
		// list them.
		String year = fy + "-" + (fy + 1), month = today.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		Object[][] tiles = { { R.id.report_Iv_CompanyWise, "Company Wise", "/companywiseresponsedemo.aspx?", "Oriental" },
				{ R.id.report_Iv_ProductWise, "Product Wise", "/productwiseresponsedemo.aspx?", "BURGLORY" } };
		for (Object[] tile : tiles) {
			Report_main menu = Robolectric.buildActivity(Report_main.class).setup().get();
			menu.findViewById((int) tile[0]).performClick();
			Report_graph graph = Robolectric.buildActivity(Report_graph.class, shadowOf(menu).getNextStartedActivity())
					.setup().get();
			View report = graph.findViewById(R.id.report_btn);
			report.performClick();
			// With no user picked, the button only toasts and starts nothing.
			assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(graph).getNextStartedActivity());

			// Ticks position 1 and then 0; the extra still reads A1001,A1002, in list order and
			// not tick order.
			pick(graph.findViewById(R.id.spinner_user), 1, 0);
			select(graph.findViewById(R.id.spinner_year), year);
			select(graph.findViewById(R.id.spinner_month), month);
			report.performClick();
			Intent show = shadowOf(graph).getNextStartedActivity();
			assertEquals("A1001,A1002", show.getStringExtra("username"));
			assertEquals(tile[1], show.getStringExtra("rep_type"));
			ShowReportGraph page = Robolectric.buildActivity(ShowReportGraph.class, show).setup().get();
			String url = ((WebView) page.findViewById(R.id.rep_webview)).getUrl();
			// The page URL ends with the users, year and month, in that order.
			assertTrue(url, url.contains((String) tile[2]) && url.endsWith("?username=A1001,A1002&financialyear=" + year
					+ "&financialmonth=" + month));
			// the policy that A1001 started today is in this month's page
			String html = Agents.page(url);
			assertTrue(html, html.contains("<td>" + tile[3] + "</td><td>3100</td>"));
		}
	}

	@Test
	public void reportTableSumsTheSyncedPoliciesPerCompanyAndProduct() throws Exception {
		Agents.save("A1001");
		// Syncs A1001 and returns once the sync screen starts the dashboard, so PolicyDetails is
		// filled.
		Synchronize_Agent sync = Screens.sync(new Intent(RuntimeEnvironment.getApplication(), Synchronize_Agent.class)
				.putExtra("UserType", "Agent"), 0, false, Screens::hasStarted);
		assertEquals(Menu_Agent.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());

		Object[][] tiles = { { R.id.report_Iv_CompanyWise_table, "COMPANY", 8, "Oriental" },
				{ R.id.report_Iv_ProductWise_table, "PRODUCT", 12, "BURGLORY" } };
		for (Object[] tile : tiles) {
			Report_main menu = Robolectric.buildActivity(Report_main.class).setup().get();
			menu.findViewById((int) tile[0]).performClick();
			Report_Table table = Robolectric.buildActivity(Report_Table.class, shadowOf(menu).getNextStartedActivity())
					.setup().get();
			assertEquals(tile[1], text(table.findViewById(R.id.txtcompanyprod)));
			pick(table.findViewById(R.id.spinner_user), 0);
			table.findViewById(R.id.report_btn).performClick();

			ListView rows = table.findViewById(R.id.report_listview);
			Adapter adapter = rows.getAdapter();
			assertEquals(tile[2], adapter.getCount());
			// Column sums built from the rows, to compare with the totals shown below them.
			long[] sums = new long[3];
			for (int i = 0; i < adapter.getCount(); i++) {
				// getView builds each row straight from the adapter, so rows off screen are
				// counted too.
				View row = adapter.getView(i, null, rows);
				sums[0] += Long.parseLong(text(row.findViewById(R.id.ftd_tv)));
				sums[1] += Long.parseLong(text(row.findViewById(R.id.mtd_tv)));
				sums[2] += Long.parseLong(text(row.findViewById(R.id.ytd_tv)));
				if (text(row.findViewById(R.id.type_tv)).equals(tile[3]))
					assertEquals("3100", text(row.findViewById(R.id.ftd_tv)));
			}
			// The FTD total equals that one row's 3100, so no other row adds anything for today.
			assertEquals("3100", text(table.findViewById(R.id.ftd_total)));
			assertEquals(String.valueOf(sums[0]), text(table.findViewById(R.id.ftd_total)));
			assertEquals(String.valueOf(sums[1]), text(table.findViewById(R.id.mtd_total)));
			assertEquals(String.valueOf(sums[2]), text(table.findViewById(R.id.ytd_total)));
			// the users', the types' and each type's last three cursors are closed once read
			for (String name : new String[] { "cur_user", "cur_type", "cur_ftd", "cur_mtd", "cur_ytd" }) {
				// The cursors are private fields, read by reflection.
				Field cursor = Report_Table.class.getDeclaredField(name);
				cursor.setAccessible(true);
				assertTrue(name, ((Cursor) cursor.get(table)).isClosed());
			}
		}
	}

	@Test
	public void ftdIsTodayMtdFromTheFirstOfTheMonthYtdFromTheFirstOfAprilOfTheFinancialYear() {
		Agents.save("A1004");
		LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1);
		// April 1 of the financial year, by the same rule as above.
		LocalDate april = LocalDate.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4, 1);
		// Dates on and just outside each boundary, plus tomorrow, which no column may count.
		LocalDate[] dates = { today, first, first.minusDays(1), april, april.minusDays(1), today.plusDays(1) };
		// Amounts go 1, 10, 100 and so on, so each sum's digits show which dates were counted;
		// e.g. FTD is 1, and MTD is 11 when today is the 1st.
		long ftd = 0, mtd = 0, ytd = 0, amount = 1;
		for (LocalDate date : dates) {
			ContentValues policy = new ContentValues();
			policy.put("USERNAME", "A1004");
			policy.put("PolicyNo", "FY/" + amount);
			policy.put("POLICYTYPE", "FIRE");
			policy.put("COMPANY", "Oriental");
			policy.put("AMOUNT", amount);
			// NUM4 holds the policy date in ISO form, yyyy-MM-dd.
			policy.put("NUM4", date.toString());
			new DatabaseHelper(RuntimeEnvironment.getApplication()).InsertData(RuntimeEnvironment.getApplication(),
					"PolicyDetails", policy);
			ftd += date.equals(today) ? amount : 0;
			mtd += !date.isBefore(first) && !date.isAfter(today) ? amount : 0;
			ytd += !date.isBefore(april) && !date.isAfter(today) ? amount : 0;
			amount *= 10;
		}

		Report_Table table = Robolectric.buildActivity(Report_Table.class,
				new Intent(RuntimeEnvironment.getApplication(), Report_Table.class).putExtra("type", "Product Wise"))
				.setup().get();
		pick(table.findViewById(R.id.spinner_user), 0);
		table.findViewById(R.id.report_btn).performClick();
		ListView rows = table.findViewById(R.id.report_listview);
		// FIRE is the only type inserted, so it is the first row.
		View fire = rows.getAdapter().getView(0, null, rows);
		assertEquals("FIRE", text(fire.findViewById(R.id.type_tv)));
		assertEquals(ftd + "," + mtd + "," + ytd, text(fire.findViewById(R.id.ftd_tv)) + ","
				+ text(fire.findViewById(R.id.mtd_tv)) + "," + text(fire.findViewById(R.id.ytd_tv)));
		assertEquals(ftd + "," + mtd + "," + ytd, text(table.findViewById(R.id.ftd_total)) + ","
				+ text(table.findViewById(R.id.mtd_total)) + "," + text(table.findViewById(R.id.ytd_total)));
	}

	@Test
	public void multiSelectJoinsTheTickedCodesInListOrderAndNoneAsksForAUser() {
		Agents.save("A1001", "A1002", "A1003");
		Report_Table table = Robolectric.buildActivity(Report_Table.class,
				new Intent(RuntimeEnvironment.getApplication(), Report_Table.class).putExtra("type", "Company Wise"))
				.setup().get();
		MultiSelectionSpinner users = table.findViewById(R.id.spinner_user);
		// With nothing ticked, the spinner shows its prompt.
		assertEquals("Select User", users.getSelectedItem());
		// Ticks position 2 and then 0; the joined text lists them in list order.
		pick(users, 2, 0);
		assertEquals("A1001,A1003", users.getItem().toString());
		assertEquals("A1001,A1003", users.getSelectedItem());
		table.findViewById(R.id.report_btn).performClick();
		assertEquals(View.VISIBLE, table.findViewById(R.id.Result_layout).getVisibility());

		// Clicking the same positions again unticks both, leaving none.
		pick(users, 0, 2);
		assertEquals("Select User", users.getItem().toString());
		table.findViewById(R.id.report_btn).performClick();
		assertEquals("Please Select User", ShadowToast.getTextOfLatestToast());
		// With no user ticked, the result layout is hidden again.
		assertEquals(View.GONE, table.findViewById(R.id.Result_layout).getVisibility());
	}

	/** Ticks (or unticks) the users at these positions in the spinner's dialog, then OK. */
	private static void pick(MultiSelectionSpinner users, int... positions) {
		// Opens the dialog; populateItems builds its rows so performItemClick can toggle them, and
		// OK applies the ticks.
		users.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		shadowOf(list).populateItems();
		for (int position : positions)
			shadowOf(list).performItemClick(position);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Picks the entry as a user would, and lets the screen react to it. */
	private static void select(Spinner spinner, String entry) {
		Screens.select(spinner, entry);
		// Runs 100 ms of main-looper time so the selection listener acts before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(entry, spinner.getSelectedItem());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
