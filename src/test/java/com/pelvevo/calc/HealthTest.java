package com.pelvevo.calc;

import static com.pelvevo.Screens.items;
import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.pick;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvevo.R;
import com.pelvevo.Wait;
import com.pelvevo.health.Health_Result;
import com.pelvevo.health.Health_Result_ind;
import com.pelvevo.health.Health_main_activity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {
	/** Job 1 and the mend: a floater for two gets its age list and a result grid from GetCalculation. */
	@Test
	public void floaterForTwoShowsItsPremiumGrid() {
		Activity health = open("Health Premium");
		choose(health, "Apex Health", "Family Shield", "FLOATER", "Self + Spouse");
		pick(health, R.id.age_spinner, "36-45 years");
		pick(health, R.id.sum_spinner, "3 Lakh");
		click(health, R.id.calculate_premium);
		Activity result = next(health);

		assertEquals(Health_Result.class, result.getClass());
		// 5500 (36-45, 3 lakh) x 170% for two: premium, 18% tax, total
		assertEquals(Arrays.asList("SumInsured", "Premium", "Tax", "Total", "300000", "9350", "1683", "11033"),
				cells(result.findViewById(R.id.display_grid)));
		assertEquals(Arrays.asList("Apex Health", "Family Shield", "Self + Spouse", "36-45 years"), Arrays.asList(
				text(result, R.id.company_tv), text(result, R.id.product_tv), text(result, R.id.familysize_tv),
				text(result, R.id.agegroup_tv)));
	}

	/** The screen as the calculator menu opens it, and its other copy (started directly: nothing starts it). */
	private static final List<Supplier<Activity>> SCREENS = Arrays.asList(() -> open("Health Premium"),
			() -> Robolectric.buildActivity(Health_main_activity1.class).setup().get());

	/** A second quote after a family size of two was chosen: the new screen starts from no family size (both copies). */
	@Test
	public void secondQuoteStartsFromNoFamilySize() {
		for (Supplier<Activity> screen : SCREENS) {
			choose(screen.get(), "Apex Health", "Family Shield", "FLOATER", "Self + Spouse");
			Activity health = screen.get();
			choose(health, "Apex Health", "Family Shield", "FLOATER", "Self");
			pick(health, R.id.age_spinner, "36-45 years");
			pick(health, R.id.sum_spinner, "3 Lakh");
			click(health, R.id.calculate_premium);
			assertEquals(Arrays.asList("SumInsured", "Premium", "Tax", "Total", "300000", "5500", "990", "6490"),
					cells(next(health).findViewById(R.id.display_grid)));
		}
	}

	/** One person, age first left unchosen (refused), then no sum insured chosen: a row for every sum insured. */
	@Test
	public void singleCoverWithoutSumInsuredListsEverySum() {
		Activity health = open("Health Premium");
		choose(health, "Lotus General", "Health Guard", "FLOATER", "Self");
		Wait.until(() -> ((Spinner) health.findViewById(R.id.age_spinner)).getCount() > 1);
		click(health, R.id.calculate_premium);
		assertEquals("Please Select Age", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(health).getNextStartedActivity());

		pick(health, R.id.age_spinner, "61-65 years");
		Wait.until(() -> ((Spinner) health.findViewById(R.id.sum_spinner)).getCount() > 1);
		click(health, R.id.calculate_premium);
		Activity result = next(health);
		// the 61-65 rates x 110% (Health Guard)
		assertEquals(Arrays.asList("SumInsured", "Premium", "Tax", "Total", "200000", "11880", "2138", "14018",
				"300000", "15070", "2713", "17783", "500000", "20350", "3663", "24013"),
				cells(result.findViewById(R.id.display_grid)));
	}

	/** Job 2: INDIVIDUAL for three: a row per member, the total and the family discount. */
	@Test
	public void individualPolicyShowsEachMemberTotalAndDiscount() {
		Activity health = open("Health Premium");
		ListView members = members(health, "3 Members", 2);
		// a member's sum insured goes no higher than the first member's
		assertEquals(Arrays.asList("Select SumInsured", "2 Lakh", "3 Lakh"), items(sums(members, 0)));

		pick(ages(members, 0), "18-35 years");
		pick(sums(members, 0), "2 Lakh");
		click(health, R.id.calculate_premium); // the third member has no age yet
		assertEquals("Please Select Age", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(health).getNextStartedActivity());

		pick(ages(members, 1), "46-60 years");
		pick(sums(members, 1), "3 Lakh");
		click(health, R.id.calculate_premium);
		Activity result = next(health);
		assertEquals(Health_Result_ind.class, result.getClass());
		assertEquals(Arrays.asList("Member", "SumInsured", "Premium", "Tax", "Total",
				"1", "300000", "5500", "990", "6490",
				"2", "200000", "3200", "576", "3776",
				"3", "300000", "8800", "1584", "10384",
				"Total", "800000", "17500", "3150", "20650",
				"Less 10%", "800000", "15750", "2835", "18585"), cells(result.findViewById(R.id.display_grid)));
	}

	/** The mend in the other copy of the screen (its own policy-type and family-size calls; nothing starts it). */
	@Test
	public void otherHealthScreenAlsoCalculatesAFloaterForTwo() {
		Activity health = Robolectric.buildActivity(Health_main_activity1.class).setup().get();
		choose(health, "Lotus General", "Health Guard", "FLOATER", "Self + Spouse");
		pick(health, R.id.age_spinner, "46-60 years");
		pick(health, R.id.sum_spinner, "5 Lakh");
		click(health, R.id.calculate_premium);
		Activity result = next(health);
		// 11900 x 110% x 170%
		assertEquals(Arrays.asList("SumInsured", "Premium", "Tax", "Total", "500000", "22253", "4006", "26259"),
				cells(result.findViewById(R.id.display_grid)));
	}

	/** INDIVIDUAL for four, the member list shown one row at a time: each row keeps its own picks as it scrolls. */
	@Test
	public void memberRowsKeepTheirOwnChoicesWhenTheListScrolls() {
		Activity health = open("Health Premium");
		ListView members = members(health, "4 Members", 3);
		members.layout(0, 0, members.getWidth(), members.getChildAt(0).getHeight()); // one row high

		String[][] picks = { { "46-60 years", "2 Lakh" }, { "18-35 years", "3 Lakh" }, { "36-45 years", "2 Lakh" } };
		for (int row = 0; row < 3; row++) { // the third row is drawn in the first row's view
			pick(scrollTo(members, row).findViewById(R.id.spin_age), picks[row][0]);
			pick(scrollTo(members, row).findViewById(R.id.spin_sum), picks[row][1]);
		}
		View first = scrollTo(members, 0);
		assertEquals(Arrays.asList(picks[0]), Arrays.asList(((Spinner) first.findViewById(R.id.spin_age))
				.getSelectedItem(), ((Spinner) first.findViewById(R.id.spin_sum)).getSelectedItem()));
		click(health, R.id.calculate_premium);
		assertEquals(Arrays.asList("Member", "SumInsured", "Premium", "Tax", "Total",
				"1", "300000", "5500", "990", "6490",
				"2", "200000", "6900", "1242", "8142",
				"3", "300000", "4100", "738", "4838",
				"4", "200000", "4300", "774", "5074",
				"Total", "1000000", "20800", "3744", "24544",
				"Less 15%", "1000000", "17680", "3182", "20862"), cells(next(health).findViewById(R.id.display_grid)));
	}

	/** Started without a connection, both copies of the screen answer Calculate by asking for a company. */
	@Test
	public void offlineCalculateAsksForACompany() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Supplier<Activity> screen : SCREENS) {
			Activity health = screen.get();
			click(health, R.id.calculate_premium);
			assertEquals("Please Select Company", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(health).getNextStartedActivity());
		}
	}

	/** Drags the member list, as a finger does, until this row is shown at its top; returns the row's view. */
	private static View scrollTo(ListView members, int row) {
		int step = members.getChildAt(0).getHeight() + members.getDividerHeight();
		for (int i = 0; i < 20; i++) {
			int offset = members.getFirstVisiblePosition() * step - members.getChildAt(0).getTop();
			if (offset == row * step)
				break;
			members.scrollListBy(Math.max(-100, Math.min(100, row * step - offset)));
		}
		Wait.until(() -> true);
		return members.getChildAt(0);
	}

	private static void choose(Activity health, String company, String product, String type, String family) {
		pick(health, R.id.comp_spinner, company);
		pick(health, R.id.product_spinner, product);
		pick(health, R.id.policytype_spinner, type);
		pick(health, R.id.family_spinner, family);
	}

	/** INDIVIDUAL of Family Shield for the family, its first member 36-45 with 3 Lakh: the other members' rows. */
	private static ListView members(Activity health, String family, int rows) {
		choose(health, "Apex Health", "Family Shield", "INDIVIDUAL", family);
		pick(health, R.id.age_spinner, "36-45 years");
		pick(health, R.id.sum_spinner, "3 Lakh");
		ListView members = (ListView) ((ViewGroup) health.findViewById(R.id.spinner_layout)).getChildAt(0);
		Wait.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == rows
				&& sums(members, 0).getCount() > 1);
		return members;
	}

	private static Spinner ages(ListView members, int row) {
		shadowOf(members).populateItems();
		return members.getChildAt(row).findViewById(R.id.spin_age);
	}

	private static Spinner sums(ListView members, int row) {
		shadowOf(members).populateItems();
		return members.getChildAt(row).findViewById(R.id.spin_sum);
	}
}
