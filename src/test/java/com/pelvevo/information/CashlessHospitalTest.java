/*
 * Robolectric tests of the cashless hospital search. It works like the garage search but with
 * three spinners: company, state and city each load the next list, Find Hospitals opens
 * Cashless_Hospital, and a row opens a dialog whose icons and fields start call, view and mail
 * intents. puneHospitals bundles the path to one city's list for the tests that start from there.
 * Every asynchronous step is awaited with Wait.until before asserting.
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

/** Cashless hospitals (Cashless_Hospital_Select, Cashless_Hospital) on the stand-in's hospital*.aspx. */
@RunWith(RobolectricTestRunner.class)
public class CashlessHospitalTest {

	@Test
	public void companyStateAndCityListTheHospitalsWhoseDetailsCallMailAndBrowse() throws Exception {
		Cashless_Hospital_Select select = CashlessSteps.search("Cashless Hospitals");
		Spinner company = select.findViewById(R.id.cashless_company), state = select.findViewById(R.id.cashless_state),
				city = select.findViewById(R.id.cashless_city);
		// A spinner holds only its prompt until its items load, so a count above one means they
		// have arrived.
		Wait.until(() -> company.getCount() > 1);
		assertEquals(Arrays.asList("Select Company", "Star Shield General Insurance", "Medisure TPA"), Screens.items(company));
		// Each pick starts the load of the next spinner, which the following wait covers.
		Screens.pick(company, "Star Shield General Insurance");
		Wait.until(() -> state.getCount() > 1);
		assertEquals(Arrays.asList("Select State", "Maharashtra", "Tamil Nadu"), Screens.items(state));
		Screens.pick(state, "Maharashtra");
		Wait.until(() -> city.getCount() > 1);
		assertEquals(Arrays.asList("Select City", "Pune", "Navi Mumbai"), Screens.items(city));
		// With the city still at its prompt, Find shows a toast and starts no activity.
		Screens.tap(select, "Find Hospitals"); // no city chosen yet
		assertEquals("Select City", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).peekNextStartedActivity());
		Screens.pick(city, "Pune");
		Screens.tap(select, "Find Hospitals");

		Cashless_Hospital hospitals = Screens.next(select);
		ListView list = hospitals.findViewById(R.id.cashless_listview);
		// The adapter is set only once the hospitals have loaded.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Ruby Care Hospital", "Sahyadri Heart & Lung Centre", "Joshi Nursing Home"),
				Screens.items(list));
		// Row 1 opens the second hospital. Its dialog fills in asynchronously, hence the wait on
		// the name view.
		shadowOf(list).performItemClick(1);
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hospital_name) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Expected values follow the order of the ids passed to Screens.shown.
		assertEquals(Arrays.asList("Sahyadri Heart & Lung Centre", "30 Karve Road", "Deccan Gymkhana", "Erandwane",
				"Maharashtra", "Pune , Pune District", "02025403000", "heart@sahyadri-hl.example",
				"https://www.sahyadri-hl.example"),
				Screens.shown(dialog, R.id.hospital_name, R.id.address, R.id.location, R.id.area, R.id.state, R.id.city,
						R.id.phoneno, R.id.mobileno, R.id.email, R.id.website));
		dialog.findViewById(R.id.phonenoimage).performClick();
		assertEquals("tel:02025403000", Screens.started(hospitals, Intent.ACTION_CALL).getDataString());
		// The website text itself, not an icon, opens the address with ACTION_VIEW.
		dialog.findViewById(R.id.website).performClick();
		assertEquals("https://www.sahyadri-hl.example", Screens.started(hospitals, Intent.ACTION_VIEW).getDataString());
		dialog.findViewById(R.id.email).performClick();
		// Mail goes through a chooser, so the send intent and its recipient are read from
		// EXTRA_INTENT.
		Intent mail = Screens.started(hospitals, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "heart@sahyadri-hl.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void theMobileIconCallsTheHospitalsMobile() {
		Cashless_Hospital hospitals = puneHospitals();
		shadowOf((ListView) hospitals.findViewById(R.id.cashless_listview)).performItemClick(0); // Ruby Care Hospital
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hospital_name) != null);
		// The mobile icon dials the mobile number, which is different from the phone number the
		// first test dials.
		ShadowDialog.getLatestDialog().findViewById(R.id.mobilenoimage).performClick();
		assertEquals("tel:9822000101", Screens.started(hospitals, Intent.ACTION_CALL).getDataString());
	}

	@Test
	public void theSearchBoxFiltersTheHospitalsByName() {
		Cashless_Hospital hospitals = puneHospitals();
		ListView list = hospitals.findViewById(R.id.cashless_listview);
		// "HO" matches mixed-case text inside the names, keeping two of the three hospitals.
		Screens.type(hospitals, R.id.search_edit, "HO");
		assertEquals(Arrays.asList("Ruby Care Hospital", "Joshi Nursing Home"), Screens.items(list));
		// Row 1 of the filtered list must open the second filtered hospital, not row 1 of the full
		// list.
		shadowOf(list).performItemClick(1);
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hospital_name) != null);
		// The dialog's text is read through its window's decor view.
		assertEquals("Joshi Nursing Home", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.hospital_name));
	}

	@Test
	public void whereTheCompanyHasNoHospitalInTheCityTheListStaysEmpty() {
		// Builds the list screen with the extras the select screen passes; the company is
		// URL-encoded with %20.
		Intent intent = new Intent().putExtra("Company Name", "Medisure%20TPA").putExtra("State Name", "Maharashtra")
				.putExtra("City Name", "Pune");
		Cashless_Hospital hospitals = Robolectric.buildActivity(Cashless_Hospital.class, intent).setup().get();
		// The loading dialog closing marks the end of the request.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With no hospital for the city the adapter is never set; unlike the garage case, no toast
		// is checked.
		assertNull(((ListView) hospitals.findViewById(R.id.cashless_listview)).getAdapter());
	}

	@Test
	public void eachListAsksForItsChoiceAHashInANameIsSentAndANewCompanyDropsTheStateChosenBefore() {
		Cashless_Hospital_Select select = CashlessSteps.search("Cashless Hospitals");
		Spinner company = select.findViewById(R.id.cashless_company);
		Wait.until(() -> "Select Company".equals(ShadowToast.getTextOfLatestToast())); // no state request for the prompt
		Screens.pick(company, "Medisure TPA");
		Wait.until(() -> "Select State".equals(ShadowToast.getTextOfLatestToast()));
		Screens.pick(select, R.id.cashless_state, "Gujarat");
		Screens.pick(select, R.id.cashless_city, "Ahmedabad");
		Cashless_Hospital hospitals = CashlessSteps.find(select, "Find Hospitals");
		ListView list = hospitals.findViewById(R.id.cashless_listview);
		// The row is located by name rather than position, since this test does not check list
		// order.
		shadowOf(list).performItemClick(Screens.items(list).indexOf("Sunrise Clinic #25"));
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.hospital_name) != null);
		// A hospital name containing '#' comes through whole.
		assertEquals("Sunrise Clinic #25", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.hospital_name));

		// Switching company must clear the state chosen under the previous one.
		company.setSelection(Screens.items(company).indexOf("Star Shield General Insurance"));
		ShadowDialog.getLatestDialog().onBackPressed(); // Find before its states come
		Screens.tap(select, "Find Hospitals");
		assertNull(shadowOf(select).peekNextStartedActivity());
		// Find asks for the state again instead of reusing the earlier choice.
		assertEquals("Select State", ShadowToast.getTextOfLatestToast());
	}

	/** The hospitals list for Star Shield General Insurance in Pune, Maharashtra, as the Cashless menu opens it. */
	private static Cashless_Hospital puneHospitals() {
		Cashless_Hospital_Select select = CashlessSteps.search("Cashless Hospitals");
		Screens.pick(select, R.id.cashless_company, "Star Shield General Insurance");
		Screens.pick(select, R.id.cashless_state, "Maharashtra");
		Screens.pick(select, R.id.cashless_city, "Pune");
		// find waits for the list adapter, so the returned screen already holds its hospitals.
		return CashlessSteps.find(select, "Find Hospitals");
	}
}
