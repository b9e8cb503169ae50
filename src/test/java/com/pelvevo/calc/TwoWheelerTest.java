package com.pelvevo.calc;

import static com.pelvevo.Screens.pick;
import static com.pelvevo.Screens.text;
import static com.pelvevo.Screens.type;
import static com.pelvevo.calc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelvevo.R;
import com.pelvevo.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoWheelerTest {
	/** Files and folders that a test made on this machine's disk (the app writes to /mnt/sdcard as it is). */
	private final List<File> made = new ArrayList<>();

	@After
	public void removeWhatWasMade() {
		Collections.reverse(made);
		made.forEach(File::delete);
	}

	/**
	 * Job 5: nil-dep offered for a new vehicle (as a percentage, then as a value the agent enters) and not for an
	 * older one; refused first while the seats are chosen without a sum insured.
	 */
	@Test
	public void premiumWithAndWithoutNilDep() {
		Activity bike = bike("Bajaj Allianz", 1);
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

	/**
	 * An insurer whose nil-dep question the server cannot answer: no nil-dep is offered, nor the last insurer's, and
	 * the premium is quoted without it. A lone decimal point as discount and loading counts as none.
	 */
	@Test
	public void nilDepUnansweredQuotesWithoutIt() {
		Activity bike = bike("Iffco Tokio", 1);
		assertEquals(View.GONE, bike.findViewById(R.id.two_layout_nildep).getVisibility());
		vehicle(bike);
		type(bike, R.id.two_discount_edittext, ".");
		type(bike, R.id.two_loading_edittext, ".");
		submit(bike, R.id.two_submit_btn);
		assertEquals(Arrays.asList("994", "752", "1746", "314", "2060"), premiums(bike).subList(0, 5));
		assertEquals(View.GONE, bike.findViewById(R.id.layout_addon_premium).getVisibility());

		pick(bike, R.id.two_company_spinner, "Bajaj Allianz"); // its zones, then nil-dep for the year picked
		Wait.until(() -> bike.findViewById(R.id.two_layout_nildep).getVisibility() == View.VISIBLE);
		pick(bike, R.id.two_company_spinner, "Iffco Tokio");
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, bike.findViewById(R.id.two_layout_nildep).getVisibility());
	}

	/** The quote mailed with its PDF on a new phone: the app makes the folders. */
	@Test
	public void quoteMailedWithItsPdf() throws Exception {
		Activity bike = bike("HDFC Ergo", 6);
		vehicle(bike);
		submit(bike, R.id.two_submit_btn);
		File calc = new File("/mnt/sdcard/PELVEVO/CALC");
		for (File dir = calc; !dir.exists(); dir = dir.getParentFile())
			made.add(0, dir);
		click(bike, R.id.send_quatation_btn);
		Wait.until(() -> shadowOf(bike).peekNextStartedActivity() != null);
		File pdf = new File(Uri.parse(String.valueOf(shared(bike).getParcelableExtra(Intent.EXTRA_STREAM))).getPath());
		made.add(pdf);
		assertEquals(calc, pdf.getParentFile());
		String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
		assertTrue(content, content.contains("(Payable premium: " + text(bike, R.id.premium_after_val) + ")"));
	}

	/** The screen with agent A1002's bike of this age, zone B and this company, once the company's answers are in. */
	private static Activity bike(String company, int age) {
		agentsLoggedIn();
		Activity bike = open("Two Wheeler Premium");
		pick(bike, R.id.two_agent_spinner, "A1002");
		pick(bike, R.id.two_company_spinner, company);
		pick(bike, R.id.two_zone_spinner, "Zone B");
		pick(bike, R.id.two_year_spinner, "" + (YEAR - age));
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return bike;
	}

	/** Meena Iyer's 125 cc bike at IDV 60000, no NCB. */
	private static void vehicle(Activity bike) {
		pick(bike, R.id.two_ncb_spinner, "0%");
		type(bike, R.id.two_insured_name_edittext, "Meena Iyer");
		type(bike, R.id.two_cc_edittext, "125");
		type(bike, R.id.two_idv_edittext, "60000");
	}

	/** That bike, with PA owner-driver and nil-dep ticked. */
	private static void vehicleWithNilDep(Activity bike) {
		vehicle(bike);
		click(bike, R.id.two_pa_owner_checkbox);
		click(bike, R.id.two_nildep_checkbox);
	}

	private static List<String> premiums(Activity bike) {
		return Arrays.asList(text(bike, R.id.premium_OD_val), text(bike, R.id.premium_TP_val),
				text(bike, R.id.premium_before_val), text(bike, R.id.service_tax_val),
				text(bike, R.id.premium_after_val), text(bike, R.id.addon_val));
	}
}
