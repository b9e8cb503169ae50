package com.pelvevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentSyncTest {
	private static final Intent SYNC = new Intent().putExtra("UserType", "Agent");

	@Test
	public void syncStoresTheAgentsPoliciesOfAllTwelveTypesWithTheirRenewalsAndUpdatesThemNextTime() {
		Agent.login(Agent.loginScreen(), "A1002", "pass1002", true);
		Synchronize_Agent screen = Agent.sync(Agent.login(Agent.loginScreen(), "A1001", "pass1001", true), 0);

		Intent dashboard = shadowOf(screen).getNextStartedActivity();
		assertEquals(Menu_Agent.class.getName(), dashboard.getComponent().getClassName());
		assertTrue((dashboard.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		String counts = ((TextView) screen.findViewById(R.id.lbl_result2)).getText().toString();
		for (String found : new String[] { "PACKAGE POLICY FOUND = 1", "VEHICLE POLICY FOUND = 2",
				"MEDICAL POLICY FOUND = 2", "RENEWALS FOUND = 3" })
			assertTrue(counts, counts.contains(found));
		assertEquals(Arrays.asList(Arrays.asList("A1001", day(0, "dd/MM/yyyy")), Arrays.asList("A1002", null)),
				Agent.rows("select USER_CODE, SYNC_DATE from Users_Details order by USER_CODE"));
		List<List<String>> types = Agent.rows("select POLICYTYPE, count(*) from PolicyDetails where USERNAME = 'A1001' "
				+ "group by POLICYTYPE order by POLICYTYPE");
		assertEquals("[[BURGLORY, 1], [FIRE, 1], [HEALTH, 2], [JB, 1], [LIABILITY, 1], [MARINE, 1], [MONEY, 1], "
				+ "[PA, 1], [PACKAGE, 1], [TRAVEL, 1], [VEHICLE, 2], [WC, 1]]", types.toString());
		List<String> car = Arrays.asList("A1001", "C510", "Jyoti Patil", "9812300010", day(3, null), "Reliance General",
				"Pune", "0", "14200", "IN7010", "Maruti", "Swift", "MH12AB1234", "2021", "520000", day(-362, null), "N",
				day(368, null), "470000", "13900", "NCB 25 percent applied");
		String carSql = "select USERNAME, code, NAME, MOBILENO, ExpDate, COMPANY, COMPANYBRANCH, SUMINSURD, AMOUNT, "
				+ "INWARDNO, MAKE, MODEL, REGNO, ManuYear, IDV, NUM4, ISPAID, NUM1, NUM2, NUM3, NUM5 from PolicyDetails "
				+ "where PolicyNo = 'MV/2025/0010'";
		assertEquals(Arrays.asList(car), Agent.rows(carSql));
		assertEquals(Arrays.asList(Arrays.asList("HEALTH", day(-5, null), day(-370, null), null)), Agent.rows(
				"select POLICYTYPE, ExpDate, NUM4, NUM1 from PolicyDetails where PolicyNo = 'HL/2025/0014'"));

		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("update PolicyDetails set NAME = 'changed', IDV = '1' where PolicyNo = 'MV/2025/0010'");
		Agent.sync(SYNC, 0);
		assertEquals(Arrays.asList(car), Agent.rows(carSql));
		assertEquals("[[14]]", Agent.rows("select count(*) from PolicyDetails").toString());
	}

	@Test
	public void emptyAnswersAndAWrongStoredPasswordCountNothingAndTheChainGoesOn() {
		Agent.login(Agent.loginScreen(), "A1003", "pass1003", true);
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into Users_Details (USER_CODE, PASSWORD, USER_TYPE) values ('A1002', 'stale', 'Agent')");

		String counts = ((TextView) Agent.sync(SYNC, 1).findViewById(R.id.lbl_result2)).getText().toString();
		assertTrue(counts, counts.contains("PACKAGE POLICY FOUND =  0") && counts.contains("MARINE POLICY FOUND = 0")
				&& counts.contains("VEHICLE POLICY FOUND = 1") && counts.contains("RENEWALS FOUND = 1"));
		assertEquals("[[HL/2025/0201, HEALTH, null, 13100], [MV/2025/0202, VEHICLE, 830000, null]]",
				Agent.rows("select PolicyNo, POLICYTYPE, IDV, NUM3 from PolicyDetails order by PolicyNo").toString());

		Synchronize_Agent refused = Agent.sync(SYNC, 0);
		assertEquals(Menu_Agent.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
		counts = ((TextView) refused.findViewById(R.id.lbl_result2)).getText().toString();
		assertTrue(counts, counts.contains("VEHICLE POLICY FOUND = 0") && counts.contains("MEDICAL POLICY FOUND = 0"));
		assertEquals("[[0]]", Agent.rows("select count(*) from PolicyDetails where USERNAME = 'A1002'").toString());
	}

	/** Today plus days, as yyyy-MM-dd or the given pattern. */
	private static String day(int days, String pattern) {
		return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern(pattern == null ? "yyyy-MM-dd" : pattern));
	}
}
