package com.pelvevo.calc;

import static com.pelvevo.Screens.pick;
import static com.pelvevo.Screens.text;
import static com.pelvevo.Screens.type;
import static com.pelvevo.calc.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvevo.R;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoWheelerTest {
	/**
	 * Job 5: nil-dep offered for a new vehicle (as a percentage, then as a value the agent enters) and not for an
	 * older one; refused first while the seats are chosen without a sum insured.
	 */
	@Test
	public void premiumWithAndWithoutNilDep() {
		agentsLoggedIn();
		Activity bike = open("Two Wheeler Premium");
		pick(bike, R.id.two_agent_spinner, "A1002");
		pick(bike, R.id.two_company_spinner, "Bajaj Allianz");
		pick(bike, R.id.two_zone_spinner, "Zone B");
		pick(bike, R.id.two_year_spinner, "" + (YEAR - 1));
		Wait.until(() -> bike.findViewById(R.id.two_layout_nildep).getVisibility() == View.VISIBLE);
		vehicleWithNilDep(bike);
		assertEquals(View.GONE, bike.findViewById(R.id.two_nildep_edittext).getVisibility()); // a percentage
		pick(bike, R.id.two_noofseat_spinner, "1");
		click(bike, R.id.two_submit_btn);
		assertEquals("Select SumInsured", ShadowToast.getTextOfLatestToast());

		pick(bike, R.id.two_suminsured_spinner, "50000");
		submit(bike, R.id.two_submit_btn);
		// OD: 60000 x 1.708% x 97% (zone B); TP: 752 + PA owner 50 + 1 seat x 50000 unnamed PA (25); nil-dep 15% of OD
		assertEquals(Arrays.asList("994", "827", "1970", "355", "2325", "149"), premiums(bike));
		assertEquals(View.VISIBLE, bike.findViewById(R.id.layout_addon_premium).getVisibility());

		pick(bike, R.id.two_year_spinner, "" + (YEAR - 5));
		Wait.until(() -> bike.findViewById(R.id.two_layout_nildep).getVisibility() == View.GONE);
		submit(bike, R.id.two_submit_btn);
		assertEquals(Arrays.asList("1044", "827", "1871", "337", "2208"), premiums(bike).subList(0, 5));
		assertEquals(View.GONE, bike.findViewById(R.id.layout_addon_premium).getVisibility());

		pick(bike, R.id.two_company_spinner, "HDFC Ergo");
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // its zones, then nil-dep for the year picked
		pick(bike, R.id.two_zone_spinner, "Zone B");
		pick(bike, R.id.two_year_spinner, "" + (YEAR - 1));
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, bike.findViewById(R.id.two_layout_nildep).getVisibility());
		click(bike, R.id.two_nildep_checkbox);
		type(bike, R.id.two_nildep_edittext, "300");
		submit(bike, R.id.two_submit_btn);
		assertEquals(Arrays.asList("994", "827", "2121", "382", "2503", "300"), premiums(bike));
	}

	/**
	 * The year picked before the company: refused, then the company chosen, the quote as with the company first;
	 * shared without a signature for an agent who has none.
	 */
	@Test
	public void yearBeforeCompanyQuotesAsCompanyFirst() {
		agentsLoggedIn();
		Activity bike = open("Two Wheeler Premium");
		pick(bike, R.id.two_agent_spinner, "A1002");
		pick(bike, R.id.two_year_spinner, "" + (YEAR - 1));
		assertEquals("Select Company", ShadowToast.getTextOfLatestToast());
		pick(bike, R.id.two_company_spinner, "Bajaj Allianz");
		pick(bike, R.id.two_zone_spinner, "Zone B");
		Wait.until(() -> bike.findViewById(R.id.two_layout_nildep).getVisibility() == View.VISIBLE);
		vehicleWithNilDep(bike);
		pick(bike, R.id.two_noofseat_spinner, "1");
		pick(bike, R.id.two_suminsured_spinner, "50000");
		submit(bike, R.id.two_submit_btn);
		assertEquals(Arrays.asList("994", "827", "1970", "355", "2325", "149"), premiums(bike));

		click(bike, R.id.share_quatation_btn);
		String text = shared(bike).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("Payable Premium : 2325", text.substring(text.indexOf("Payable")));
	}

	/** Meena Iyer's 125 cc bike at IDV 60000, no NCB, with PA owner-driver and nil-dep ticked. */
	private static void vehicleWithNilDep(Activity bike) {
		pick(bike, R.id.two_ncb_spinner, "0%");
		type(bike, R.id.two_insured_name_edittext, "Meena Iyer");
		type(bike, R.id.two_cc_edittext, "125");
		type(bike, R.id.two_idv_edittext, "60000");
		click(bike, R.id.two_pa_owner_checkbox);
		click(bike, R.id.two_nildep_checkbox);
	}

	private static List<String> premiums(Activity bike) {
		return Arrays.asList(text(bike, R.id.premium_OD_val), text(bike, R.id.premium_TP_val),
				text(bike, R.id.premium_before_val), text(bike, R.id.service_tax_val),
				text(bike, R.id.premium_after_val), text(bike, R.id.addon_val));
	}
}
