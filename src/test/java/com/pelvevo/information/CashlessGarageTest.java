/*
 * Robolectric tests of the cashless garage search. CashlessSteps.search reaches
 * Cashless_Garage_Select from the home menu, where company, state, city and make spinners fill one
 * after another because each choice loads the next list. Find Garages then opens Cashless_Garage
 * with the matching garages. Each asynchronous load is awaited with Wait.until before anything is
 * asserted. The tests check the toasts for a missing choice, the detail dialog a row opens, and
 * the call, view and chooser intents its icons start.
 */
package com.pelvevo.information;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Cashless garages (Cashless_Garage_Select, Cashless_Garage) on the stand-in's garage*.aspx. */
@RunWith(RobolectricTestRunner.class)
public class CashlessGarageTest {

	@Test
	public void companyStateCityAndMakeListTheGaragesWhoseDetailsCallAndMail() throws Exception {
		Cashless_Garage_Select select = CashlessSteps.search("Cashless Garages");
		Spinner company = select.findViewById(R.id.cashless_company), state = select.findViewById(R.id.cashless_state),
				city = select.findViewById(R.id.cashless_city), make = select.findViewById(R.id.cashless_make);
		// A spinner holds only its prompt until its data arrives, so a count above one means the
		// load has finished.
		Wait.until(() -> company.getCount() > 1);
		assertEquals(Arrays.asList("Select Company", "Star Shield General Insurance", "Deccan General Insurance"),
				Screens.items(company));
		// Picking a company starts the state load; each later pick feeds the next spinner in the
		// same way.
		Screens.pick(company, "Star Shield General Insurance");
		Wait.until(() -> state.getCount() > 1);
		assertEquals(Arrays.asList("Select State", "Maharashtra", "Tamil Nadu"), Screens.items(state));
		Screens.pick(state, "Maharashtra");
		Wait.until(() -> city.getCount() > 1);
		assertEquals(Arrays.asList("Select City", "Pune", "Mumbai"), Screens.items(city));
		Screens.pick(city, "Pune");
		Wait.until(() -> make.getCount() > 1);
		assertEquals(Arrays.asList("Select Make", "Maruti Suzuki", "Hyundai"), Screens.items(make));
		// While the make is still at its prompt, Find is refused: the toast names the missing
		// choice and no activity starts.
		Screens.tap(select, "Find Garages"); // no make chosen yet
		assertEquals("Select Make", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).peekNextStartedActivity());
		Screens.pick(make, "Maruti Suzuki");
		Screens.tap(select, "Find Garages");

		Cashless_Garage garages = Screens.next(select);
		ListView list = garages.findViewById(R.id.cashless_listview);
		// The list's adapter is set only after the garages arrive.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Pride Motors", "Sai Service & Body Shop"), Screens.items(list));
		// Row 1 is the second garage. Its dialog fills in asynchronously, so the test waits for
		// the name view.
		shadowOf(list).performItemClick(1);
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.garage_name) != null);
		// Expected values follow the order of ids in details.
		assertEquals(Arrays.asList("Sai Service & Body Shop", "Mumbai Pune Highway", "West Zone", "Wakad", "Maharashtra",
				"Pune , Pune District", "02027290000", "bodyshop@saiservice.example", "Neha Kulkarni"),
				details(ShadowDialog.getLatestDialog()));

		// The new dialog replaces the latest one. The wait checks for this garage's name so that
		// the previous dialog's fields are not read.
		shadowOf(list).performItemClick(0);
		Wait.until(() -> details(ShadowDialog.getLatestDialog()).contains("Pride Motors"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Index 7 is the mobile number in details' id order.
		assertEquals("9822100001", details(dialog).get(7));
		dialog.findViewById(R.id.phonenoimage).performClick();
		// The phone icon dials the phone number and the mobile icon dials the mobile number, each
		// as an ACTION_CALL with a tel: URI.
		assertEquals("tel:02026690000", Screens.started(garages, Intent.ACTION_CALL).getDataString());
		dialog.findViewById(R.id.mobilenoimage).performClick();
		assertEquals("tel:9822100001", Screens.started(garages, Intent.ACTION_CALL).getDataString());
		dialog.findViewById(R.id.email).performClick();
		// The mail icon starts a chooser that wraps the send intent, so the recipient is read from
		// its EXTRA_INTENT.
		Intent mail = Screens.started(garages, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "service@pridemotors.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void theSearchBoxFiltersTheGaragesByName() {
		Cashless_Garage_Select select = CashlessSteps.search("Cashless Garages");
		Screens.pick(select, R.id.cashless_company, "Star Shield General Insurance");
		Screens.pick(select, R.id.cashless_state, "Maharashtra");
		Screens.pick(select, R.id.cashless_city, "Pune");
		Screens.pick(select, R.id.cashless_make, "Maruti Suzuki");
		Cashless_Garage garages = CashlessSteps.find(select, "Find Garages");
		ListView list = garages.findViewById(R.id.cashless_listview);
		// Lowercase "shop" matches a capitalised word, so the name filter ignores case.
		Screens.type(garages, R.id.search_edit, "shop");
		assertEquals(Arrays.asList("Sai Service & Body Shop"), Screens.items(list));
	}

	@Test
	public void whereNoGarageOfTheMakeIsInTheCityTheListStaysEmptyAndSaysSo() {
		// Builds the list screen directly with the extras the select screen would pass; the
		// company arrives already URL-encoded, with %20 for each space.
		Intent intent = new Intent().putExtra("Company Name", "Star%20Shield%20General%20Insurance")
				.putExtra("State Name", "Maharashtra").putExtra("City Name", "Pune").putExtra("Make Name", "Honda");
		Cashless_Garage garages = Robolectric.buildActivity(Cashless_Garage.class, intent).setup().get();
		// The loading dialog closing marks the end of the request.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
		// With no matching garage the adapter is never set, rather than being set to an empty one.
		assertNull(((ListView) garages.findViewById(R.id.cashless_listview)).getAdapter());
	}

	@Test
	public void eachListAsksForItsChoiceAHashInANameIsSentAndANewCompanyDropsTheStateChosenBefore() {
		Cashless_Garage_Select select = CashlessSteps.search("Cashless Garages");
		Spinner company = select.findViewById(R.id.cashless_company);
		// Checks that the prompt row raises its own toast and starts no state load.
		toast("Select Company"); // no state request for the prompt
		Screens.pick(company, "Deccan General Insurance");
		toast("Select State");
		Screens.pick(select, R.id.cashless_state, "Karnataka");
		toast("Select City");
		Screens.pick(select, R.id.cashless_city, "Mysuru");
		Screens.pick(select, R.id.cashless_make, "Tata Motors");
		Cashless_Garage garages = CashlessSteps.find(select, "Find Garages");
		ListView list = garages.findViewById(R.id.cashless_listview);
		shadowOf(list).performItemClick(0);
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.garage_name) != null);
		// A garage whose name contains '#' opens with its full name.
		assertEquals("Car Point #25", details(ShadowDialog.getLatestDialog()).get(0));

		// Choosing another company must drop the state chosen before. Backing out of the loading
		// dialog lets Find be tapped before the new states arrive.
		company.setSelection(Screens.items(company).indexOf("Star Shield General Insurance"));
		ShadowDialog.getLatestDialog().onBackPressed(); // Find before its states come
		Screens.tap(select, "Find Garages");
		assertNull(shadowOf(select).peekNextStartedActivity());
		// Find asks for a state again instead of reusing the one chosen under the earlier company.
		assertEquals("Select State", ShadowToast.getTextOfLatestToast());
	}

	private static void toast(String text) {
		// Waits until the latest toast shows exactly this text.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static List<String> details(Dialog dialog) {
		// Returns an empty list while the dialog lacks the name view, so waiting callers can check
		// its contents without a null test.
		return dialog.findViewById(R.id.garage_name) == null ? Collections.emptyList()
				: Screens.shown(dialog, R.id.garage_name, R.id.address, R.id.zone, R.id.area, R.id.state, R.id.city,
						R.id.phoneno, R.id.mobileno, R.id.email, R.id.contactname);
	}
}
