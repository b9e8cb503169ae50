package com.pelvevo.calc;

import static com.pelvevo.Screens.pick;
import static com.pelvevo.Screens.text;
import static com.pelvevo.Screens.type;
import static com.pelvevo.calc.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;

import com.pelvevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HealthComboTest {
	/** Job 3: a floater for a family of three with the top-ups; refused first while the policy question is open. */
	@Test
	public void floaterWithTopUpsShowsEachPremium() {
		Activity combo = open("Health Combo / Top-up");
		fill(combo, "2 Adult -1 Child", "3 Lacs", "Floater", "42");
		click(combo, R.id.rl_submit);
		assertEquals("Select you have Policy or not", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, combo.findViewById(R.id.ll_data).getVisibility());

		((RadioGroup) combo.findViewById(R.id.radioGroup)).check(R.id.rb_no_policy);
		click(combo, R.id.ch_super_top);
		click(combo, R.id.ch_supra_top); // shows the other members' ages
		click(combo, R.id.rm_ren_policy);
		click(combo, R.id.rl_submit);
		assertEquals("Enter Adult - 2", ShadowToast.getTextOfLatestToast());

		type(combo, R.id.ed_adult2, "40");
		type(combo, R.id.ed_child1, "10");
		click(combo, R.id.rl_submit);
		shown(combo, R.id.tv_final_prem);
		// eldest 42: 1800 a lakh x 3 x 175% = 9450, +10% room-rent waiver; super top-up 650 x 175%;
		// supra top-up 500 + 500 + 200 for the three ages
		assertEquals(Arrays.asList("10395", "1138", "1200", "₹ 500", "₹ 500", "₹ 200", "NA", "12733"),
				Arrays.asList(text(combo, R.id.tv_main_prem), text(combo, R.id.tv_super_top),
						text(combo, R.id.tv_supra_top), text(combo, R.id.bif_1), text(combo, R.id.bif_2),
						text(combo, R.id.bif_3), text(combo, R.id.bif_4), text(combo, R.id.tv_final_prem)));
	}

	/** An age that the company has no rate for: the server refuses the quote, and the screen says so. */
	@Test
	public void refusedQuoteShowsNoResponse() {
		Activity combo = open("Health Combo / Top-up");
		fill(combo, "1 Adult -0 Child", "2 Lacs", "Individual", "130");
		((RadioGroup) combo.findViewById(R.id.radioGroup)).check(R.id.rb_no_policy);
		submit(combo, R.id.rl_submit);
		assertEquals("No response", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, combo.findViewById(R.id.ll_data).getVisibility());
	}

	/** Picks the family size, sum insured and policy type, and types the first adult's age. */
	private static void fill(Activity combo, String family, String sum, String type, String adult1) {
		pick(combo, R.id.fam_size_spinner, family);
		pick(combo, R.id.amount_spinner, sum);
		pick(combo, R.id.pol_type_spinner, type);
		type(combo, R.id.ed_adult1, adult1);
	}
}
