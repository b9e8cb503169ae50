package com.pelvevo.calc;

import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.pick;
import static com.pelvevo.Screens.text;
import static com.pelvevo.Screens.type;
import static com.pelvevo.calc.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.Wait;
import com.pelvevo.privatecar.Bajaj_activity_new;
import com.pelvevo.privatecar.Future_activity_new;
import com.pelvevo.privatecar.Reliance_activity_new;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateCarTest {
	/** Files and folders that a test made on this machine's disk (the app writes to /mnt/sdcard as it is). */
	private final List<File> made = new ArrayList<>();

	@After
	public void removeWhatWasMade() {
		Collections.reverse(made);
		made.forEach(File::delete);
	}

	/** Job 4 with company 1: refused while the discount is over 99.99; the premium; Future's add-ons recalculate. */
	@Test
	public void premiumThenFutureAddOnsRecalculate() {
		Activity car = form("Future Generali", "Maruti", "Swift");
		tick(car.findViewById(R.id.rsa_standalone_checkbox));
		type(car, R.id.discount_edittext, "100");
		click(car, R.id.submit_btn);
		assertEquals("Enter Valid Discount", ((EditText) car.findViewById(R.id.discount_edittext)).getError());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing sent

		type(car, R.id.discount_edittext, "10");
		submit(car, R.id.submit_btn);
		// OD: 500000 x 3.283% (zone A, 1000-1500 cc, 2 years), less 10% and 20% NCB; TP: 3221 + PA owner 100 +
		// 5 seats x 10000 unnamed PA (25); road-side assistance 199; 18% tax
		assertEquals(Arrays.asList("11819", "3346", "15364", "2766", "18130", "199"), premiums(car,
				R.id.premium_OD_val, R.id.premium_TP_val, R.id.premium_before_val, R.id.service_tax_val,
				R.id.premium_after_val, R.id.premium_rsa_val));

		click(car, R.id.addon_call_btn);
		Activity addOns = next(car);
		assertEquals(Future_activity_new.class, addOns.getClass());
		ListView list = addOns.findViewById(R.id.list_view);
		Wait.until(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// road-side assistance bought on its own is included: no checkbox
		assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.addon_checkbox).getVisibility());
		assertEquals("Consumables", ((TextView) list.getChildAt(2).findViewById(R.id.addon_text)).getText());
		list.getChildAt(2).findViewById(R.id.addon_checkbox).performClick();
		Wait.until(() -> text(addOns, R.id.premium_addon_val).equals("549"));
		// consumables 350 + assistance 199 on top of OD and TP
		assertEquals(Arrays.asList("15714", "2829", "18543"), premiums(addOns, R.id.total_premium_val,
				R.id.FinalServiceTax_val, R.id.total_payable_val));
	}

	/** Job 4 with companies 4 and 3: both add-on screens list their insurer's add-ons and recalculate. */
	@Test
	public void relianceAndBajajAddOnsRecalculate() {
		for (Object[] insurer : new Object[][] { { "Reliance General", "Honda", "City", Reliance_activity_new.class,
				"Nil Depreciation", "1750", "16915" }, { "Bajaj Allianz", "Tata", "Nexon", Bajaj_activity_new.class,
						"Depreciation Shield", "2250", "17415" } }) {
			Activity car = form((String) insurer[0], (String) insurer[1], (String) insurer[2]);
			submit(car, R.id.submit_btn);
			click(car, R.id.addon_call_btn);
			Activity addOns = next(car);
			assertEquals(insurer[3], addOns.getClass());
			ListView list = addOns.findViewById(R.id.list_view);
			Wait.until(() -> list.getAdapter() != null);
			shadowOf(list).populateItems();
			assertEquals(4, list.getCount());
			assertEquals(insurer[4], ((TextView) list.getChildAt(1).findViewById(R.id.addon_text)).getText());
			list.getChildAt(1).findViewById(R.id.addon_checkbox).performClick();
			Wait.until(() -> text(addOns, R.id.premium_addon_val).equals(insurer[5]));
			assertEquals(insurer[6], text(addOns, R.id.total_premium_val)); // 3346 + 11819 + the add-on
		}
	}

	/** Job 6: a company without add-ons; its quote shared as text with the agent's signature, then mailed as PDF. */
	@Test
	public void quoteSharedAsTextAndMailedWithItsPdf() throws Exception {
		Activity car = form("National Insurance", "Tata", "Nexon");
		submit(car, R.id.submit_btn);
		assertEquals(View.GONE, car.findViewById(R.id.addon_call_btn).getVisibility());

		click(car, R.id.share_quatation_btn);
		assertEquals("Company : National Insurance\nMake & Model : Tata & Nexon\nManu. Year : " + (YEAR - 2)
				+ "\nIDV : 500000\nCC : 1000 TO 1500\nNCB : 20%\nCNG/LPG : No\nCNG/LPG VALUE : 0\nPayable Premium : 17895"
				+ "\nFrom : \nRavi Kumar, 9876500001", shared(car).getStringExtra(Intent.EXTRA_TEXT));

		File calc = new File("/mnt/sdcard/PELVEVO/CALC"); // a new phone: the app makes the folders
		for (File dir = calc; !dir.exists(); dir = dir.getParentFile())
			made.add(0, dir);
		click(car, R.id.send_quatation_btn);
		Wait.until(() -> shadowOf(car).peekNextStartedActivity() != null);
		Intent mail = shared(car);
		File pdf = new File(Uri.parse(String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM))).getPath());
		made.add(pdf);
		assertEquals("message/rfc822", mail.getType());
		assertEquals(calc, pdf.getParentFile());
		String content = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
		assertTrue(content.startsWith("%PDF-1.4") && content.endsWith("%%EOF\n"));
		for (String line : Arrays.asList("Agent: Ravi Kumar \\(A1001\\)", "Insured: Anil Sharma",
				"Company: National Insurance", "Payable premium: 17895"))
			assertTrue(line, content.contains("(" + line + ")"));
	}

	/** A second quote on a new screen: the road-side assistance ticked on the last one is not quoted. */
	@Test
	public void newScreenQuotesWhatItsBoxesShow() {
		Activity first = form("Future Generali", "Maruti", "Swift");
		tick(first.findViewById(R.id.rsa_standalone_checkbox));
		submit(first, R.id.submit_btn);
		Activity car = form("Future Generali", "Maruti", "Swift");
		submit(car, R.id.submit_btn);
		assertEquals(Arrays.asList("11819", "3346", "15165", "2730", "17895"), premiums(car, R.id.premium_OD_val,
				R.id.premium_TP_val, R.id.premium_before_val, R.id.service_tax_val, R.id.premium_after_val));
	}

	/** A quote for an agent without a signature, after one for an agent with one: the text ends at the premium. */
	@Test
	public void agentWithoutSignatureSharesNone() {
		Activity car = form("National Insurance", "Tata", "Nexon");
		submit(car, R.id.submit_btn);
		pick(car, R.id.agent_spinner, "A1002");
		submit(car, R.id.submit_btn);
		click(car, R.id.share_quatation_btn);
		String text = shared(car).getStringExtra(Intent.EXTRA_TEXT);
		assertEquals("Payable Premium : 17895", text.substring(text.indexOf("Payable")));
	}

	/** The add-on screens' share before any add-on is ticked: the payable that the screen shows. */
	@Test
	public void addOnScreensShareThePayableShown() {
		for (String[] insurer : new String[][] { { "Future Generali", "Maruti", "Swift" }, { "Reliance General",
				"Honda", "City" } }) {
			Activity car = form(insurer[0], insurer[1], insurer[2]);
			submit(car, R.id.submit_btn);
			click(car, R.id.addon_call_btn);
			Activity addOns = next(car);
			Wait.until(() -> ((ListView) addOns.findViewById(R.id.list_view)).getAdapter() != null);
			click(addOns, R.id.share_quatation_btn);
			String text = shared(addOns).getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.contains("\nPayable Premium : " + text(addOns, R.id.total_payable_val) + "\n"));
		}
	}

	/**
	 * Reliance's two nil-dep covers are alternatives: a tick on one shows at once and unticks the other, and the
	 * premium counts the one ticked. A lone decimal point as the loading counts as none.
	 */
	@Test
	public void relianceNilDepCoversAreAlternatives() {
		Activity car = form("Reliance General", "Honda", "City");
		type(car, R.id.loading_edittext, ".");
		submit(car, R.id.submit_btn);
		assertEquals("15165", text(car, R.id.premium_before_val));
		click(car, R.id.addon_call_btn);
		Activity addOns = next(car);
		ListView list = addOns.findViewById(R.id.list_view);
		Wait.until(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		list.getChildAt(2).findViewById(R.id.addon_checkbox).performClick(); // Nil Depreciation + Consumables
		Wait.until(() -> text(addOns, R.id.premium_addon_val).equals("2250"));
		shadowOf(list).populateItems();
		CheckBox nilDep = list.getChildAt(1).findViewById(R.id.addon_checkbox);
		CheckBox plus = list.getChildAt(2).findViewById(R.id.addon_checkbox);
		assertTrue(plus.isChecked());
		nilDep.performClick();
		assertEquals(Arrays.asList(true, false), Arrays.asList(nilDep.isChecked(), plus.isChecked()));
		Wait.until(() -> text(addOns, R.id.premium_addon_val).equals("1750"));
		assertEquals("16915", text(addOns, R.id.total_premium_val));
	}

	/** The car form filled by agent A1001, up to the add-ons and the discount. */
	private static Activity form(String company, String make, String model) {
		agentsLoggedIn();
		Activity car = open("Private Car Premium");
		pick(car, R.id.agent_spinner, "A1001");
		pick(car, R.id.company_spinner, company);
		pick(car, R.id.make_spinner, make);
		pick(car, R.id.model_spinner, model);
		pick(car, R.id.zone_spinner, "Zone A");
		pick(car, R.id.cc_spinner, "1000 TO 1500");
		pick(car, R.id.year_spinner, "" + (YEAR - 2));
		pick(car, R.id.ncb_spinner, "20%");
		pick(car, R.id.noofseat_spinner, "5");
		type(car, R.id.insured_name_edittext, "Anil Sharma");
		type(car, R.id.idv_edittext, "500000");
		type(car, R.id.discount_edittext, "10");
		type(car, R.id.sum_insured_edittext, "10000");
		tick(car.findViewById(R.id.pa_owner_checkbox));
		return car;
	}

	private static void tick(CheckBox box) {
		if (!box.isChecked())
			box.performClick();
	}

	private static List<String> premiums(Activity activity, int... views) {
		List<String> texts = new ArrayList<>();
		for (int view : views)
			texts.add(text(activity, view));
		return texts;
	}
}
