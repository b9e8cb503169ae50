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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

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

	/** A second quote after a family size of two was chosen: the new screen starts from no family size. */
	@Test
	public void secondQuoteStartsFromNoFamilySize() {
		choose(open("Health Premium"), "Apex Health", "Family Shield", "FLOATER", "Self + Spouse");
		Activity health = open("Health Premium");
		choose(health, "Apex Health", "Family Shield", "FLOATER", "Self");
		pick(health, R.id.age_spinner, "36-45 years");
		pick(health, R.id.sum_spinner, "3 Lakh");
		click(health, R.id.calculate_premium);
		assertEquals(Arrays.asList("SumInsured", "Premium", "Tax", "Total", "300000", "5500", "990", "6490"),
				cells(next(health).findViewById(R.id.display_grid)));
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
		choose(health, "Apex Health", "Family Shield", "INDIVIDUAL", "3 Members");
		pick(health, R.id.age_spinner, "36-45 years");
		pick(health, R.id.sum_spinner, "3 Lakh");
		ListView members = (ListView) ((ViewGroup) health.findViewById(R.id.spinner_layout)).getChildAt(0);
		Wait.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2
				&& sums(members, 0).getCount() > 1);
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

	private static void choose(Activity health, String company, String product, String type, String family) {
		pick(health, R.id.comp_spinner, company);
		pick(health, R.id.product_spinner, product);
		pick(health, R.id.policytype_spinner, type);
		pick(health, R.id.family_spinner, family);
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
