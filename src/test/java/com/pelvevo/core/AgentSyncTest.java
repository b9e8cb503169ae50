/*
 * Drives the agent synchronisation screen under Robolectric and checks what the sync leaves in
 * Users_Details and PolicyDetails, the counts it shows in lbl_result2 and the dashboard it opens.
 * Each test logs one or more agents in, syncs, then reads back rows with Screens.rows. Some tests
 * change stored rows and sync again from the SYNC intent, which proves a repeat sync rewrites the
 * server's values rather than adding rows. The day helper builds dates relative to the run date,
 * so the expectations stay valid on any day.
 */
package com.pelvevo.core;

import static com.pelvevo.Screens.answer;
import static com.pelvevo.Screens.login;
import static com.pelvevo.Screens.loginScreen;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Synchronize_Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentSyncTest {
	/**
	 * Repeat syncs start from this intent, which names only the user type; each test uses it only
	 * after a login has run.
	 */
	private static final Intent SYNC = new Intent().putExtra("UserType", "Agent");

	@Test
	public void syncStoresTheAgentsPoliciesOfAllTwelveTypesWithTheirRenewalsAndUpdatesThemNextTime() {
		// A1002 logs in first so a second user row exists; the later assertion expects that row
		// with a null SYNC_DATE, so only the agent synced here gets a date.
		answer(login(loginScreen("Agent"), "A1002", "pass1002", true));
		Synchronize_Agent screen = sync(answer(login(loginScreen("Agent"), "A1001", "pass1001", true)), 0, true,
				Screens::hasStarted);

		Intent dashboard = shadowOf(screen).getNextStartedActivity();
		assertEquals(Menu_Agent.class.getName(), dashboard.getComponent().getClassName());
		// The dashboard must be started with CLEAR_TOP set in its flags, not just be the next
		// screen.
		assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		String counts = ((TextView) screen.findViewById(R.id.lbl_result2)).getText().toString();
		for (String found : new String[] { "PACKAGE POLICY FOUND = 1", "VEHICLE POLICY FOUND = 2",
				"MEDICAL POLICY FOUND = 2", "RENEWALS FOUND = 3" })
			assertTrue(counts, counts.contains(found));
		// SYNC_DATE is checked in dd/MM/yyyy form, while the policy dates below use the year-first
		// form.
		assertEquals(Arrays.asList(Arrays.asList("A1001", day(0, "dd/MM/yyyy")), Arrays.asList("A1002", null)),
				rows("select USER_CODE, SYNC_DATE from Users_Details order by USER_CODE"));
		// Grouping by type checks that all twelve types arrive: ten with one policy and HEALTH and
		// VEHICLE with two each, 10 + 4 = 14 rows, the same total asserted after the second sync.
		List<List<String>> types = rows("select POLICYTYPE, count(*) from PolicyDetails where USERNAME = 'A1001' "
				+ "group by POLICYTYPE order by POLICYTYPE");
		assertEquals("[[BURGLORY, 1], [FIRE, 1], [HEALTH, 2], [JB, 1], [LIABILITY, 1], [MARINE, 1], [MONEY, 1], "
				+ "[PA, 1], [PACKAGE, 1], [TRAVEL, 1], [VEHICLE, 2], [WC, 1]]", types.toString());
		// The expected row has ExpDate 3 days ahead, NUM4 362 days back, NUM1 368 days ahead and
		// ISPAID "N"; every day is built with the year-first pattern.
		List<String> car = Arrays.asList("A1001", "C510", "Jyoti Patil", "9812300010", day(3, null), "Reliance General",
				"Pune", "0", "14200", "IN7010", "Maruti", "Swift", "MH12AB1234", "2021", "520000", day(-362, null), "N",
				day(368, null), "470000", "13900", "NCB 25 percent applied");
		String carSql = "select USERNAME, code, NAME, MOBILENO, ExpDate, COMPANY, COMPANYBRANCH, SUMINSURD, AMOUNT, "
				+ "INWARDNO, MAKE, MODEL, REGNO, ManuYear, IDV, NUM4, ISPAID, NUM1, NUM2, NUM3, NUM5 from PolicyDetails "
				+ "where PolicyNo = 'MV/2025/0010'";
		assertEquals(Arrays.asList(car), rows(carSql));
		// A health policy whose expiry is five days past is still stored, and its NUM1 is null.
		assertEquals(Arrays.asList(Arrays.asList("HEALTH", day(-5, null), day(-370, null), null)), rows(
				"select POLICYTYPE, ExpDate, NUM4, NUM1 from PolicyDetails where PolicyNo = 'HL/2025/0014'"));

		// Both columns are changed locally so the next sync has to write them back; the unchanged
		// count of 14 shows it updated rows rather than inserting them again.
		Screens.sql("update PolicyDetails set NAME = 'changed', IDV = '1' where PolicyNo = 'MV/2025/0010'");
		sync(SYNC, 0, true, Screens::hasStarted);
		assertEquals(Arrays.asList(car), rows(carSql));
		assertEquals("[[14]]", rows("select count(*) from PolicyDetails").toString());
	}

	@Test
	public void emptyAnswersAndAWrongStoredPasswordCountNothingAndTheChainGoesOn() {
		answer(login(loginScreen("Agent"), "A1003", "pass1003", true));
		// A1002 is written straight into the table with a password of 'stale', without any login
		// step for it.
		Screens.sql("insert into Users_Details (USER_CODE, PASSWORD, USER_TYPE) values ('A1002', 'stale', 'Agent')");

		String counts = ((TextView) sync(SYNC, 1, true, Screens::hasStarted).findViewById(R.id.lbl_result2)).getText()
				.toString();
		// The PACKAGE count is matched with two spaces before the 0, unlike the other labels, so
		// the expected text must keep both.
		assertTrue(counts, counts.contains("PACKAGE POLICY FOUND =  0") && counts.contains("MARINE POLICY FOUND = 0")
				&& counts.contains("VEHICLE POLICY FOUND = 1") && counts.contains("RENEWALS FOUND = 1"));
		assertEquals("[[HL/2025/0201, HEALTH, null, 13100], [MV/2025/0202, VEHICLE, 830000, null]]",
				rows("select PolicyNo, POLICYTYPE, IDV, NUM3 from PolicyDetails order by PolicyNo").toString());

		// The second sync still opens the dashboard, but it shows zero counts and stores no policy
		// for A1002.
		Synchronize_Agent refused = sync(SYNC, 0, true, Screens::hasStarted);
		assertEquals(Menu_Agent.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
		counts = ((TextView) refused.findViewById(R.id.lbl_result2)).getText().toString();
		assertTrue(counts, counts.contains("VEHICLE POLICY FOUND = 0") && counts.contains("MEDICAL POLICY FOUND = 0"));
		assertEquals("[[0]]", rows("select count(*) from PolicyDetails where USERNAME = 'A1002'").toString());
	}

	@Test
	public void apostrophesInTheServersFieldsAndAPasswordWithAmpersandAndHashSyncAndUpdate() {
		// The password carries & and #, and the server's names carry apostrophes; both policies
		// must still be stored with the names intact.
		sync(answer(login(loginScreen("Agent"), "A2101", "p&ss#2101", true)), 0, true, Screens::hasStarted);
		String names = "select PolicyNo, POLICYTYPE, NAME, MAKE from PolicyDetails order by PolicyNo";
		String synced = "[[MV/2025/2102, VEHICLE, Rosa D'Mello, Maruti], [PK/2025/2101, PACKAGE, Neil D'Souza, null]]";
		assertEquals(synced, rows(names).toString());

		// Every name is overwritten, and the next sync must restore both names, so updates cope
		// with apostrophes too.
		Screens.sql("update PolicyDetails set NAME = 'changed'");
		sync(SYNC, 0, true, Screens::hasStarted);
		assertEquals(synced, rows(names).toString());
	}

	@Test
	public void aRecordWithAnUnreadableDateOrAFailedRequestSkipsOnlyThatPart() {
		Synchronize_Agent screen = sync(answer(login(loginScreen("Agent"), "A2102", "pass2102", true)), 0, true,
				Screens::hasStarted);
		assertEquals(Menu_Agent.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Only the health record is stored, yet the screen still opens the dashboard, so the
		// records that were skipped did not stop the sync.
		assertEquals("[[HL/2025/2112, HEALTH, A2102]]",
				rows("select PolicyNo, POLICYTYPE, USERNAME from PolicyDetails").toString());
	}

	/** Today plus days, as yyyy-MM-dd or the given pattern. */
	private static String day(int days, String pattern) {
		// A null pattern gives the year-first form used in PolicyDetails; the tests pass
		// dd/MM/yyyy only for SYNC_DATE.
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern == null ? "yyyy-MM-dd" : pattern));
	}
}
