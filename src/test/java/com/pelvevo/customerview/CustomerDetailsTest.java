/*
 * Tests the customer details screen and the lists that lead to it. A search filters the customer
 * list, and call, SMS, share and mail actions carry a reminder built from the policy. Mobile and
 * email updates go to the server and into PolicyDetails, and a stored signature is added to the
 * reminder. The tests also cover how a renewal known only by its premium is shown, expiry dates
 * that are not year-first, and PDFs that are downloaded, saved and reopened. Rows are seeded with
 * Agent.insert, whose returned id opens the screen through details. Dialogs are answered with
 * answer, and replies are awaited through waitForToast.
 */
package com.pelvevo.customerview;

import static com.pelvevo.Screens.awaitNext;
import static com.pelvevo.Screens.awaitStarted;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.text;
import static com.pelvevo.calendar.Agent.column;
import static com.pelvevo.calendar.Agent.day;
import static com.pelvevo.calendar.Agent.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;
import com.pelvevo.calendar.Agent;
import com.pelvevo.calendar.Calendar_View_Curbiz;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailsTest {
	@Rule
	public final Agent.SdCard sdCard = new Agent.SdCard();

	/** A1001's vehicle policy MV/2025/0010 with its renewal quote, as after a sync. */
	static String jyoti() {
		// Expiry is 3 days ahead, and the renewal columns are seeded as the screen reads them:
		// NUM1 new expiry, NUM2 new IDV, NUM3 premium, NUM5 remarks.
		return insert("code", "C510", "NAME", "Jyoti Patil", "MOBILENO", "9812300010", "EMAIL", "jyoti@clients.example",
				"ExpDate", day(3), "PolicyNo", "MV/2025/0010", "POLICYTYPE", "VEHICLE", "COMPANY", "Reliance General",
				"AMOUNT", "14200", "MAKE", "Maruti", "MODEL", "Swift", "REGNO", "MH12AB1234", "ManuYear", "2021", "IDV",
				"520000", "NUM1", day(368), "NUM2", "470000", "NUM3", "13900", "NUM5", "NCB 25 percent applied");
	}

	static Customer_Details details(String id) {
		// The ID extra selects the row, and the "details" extra matches the one an item click in
		// the customer list sends.
		Intent fromList = new Intent().putExtra("ID", id).putExtra("details", "name_to_details");
		return Robolectric.buildActivity(Customer_Details.class, fromList).setup().get();
	}

	/** dd MMM yyyy, as the details show dates. */
	static String shown(String isoDate) {
		// java.sql.Date.valueOf accepts only yyyy-MM-dd, so every argument must be year-first; the
		// output is a two-digit day, a short month name and the year.
		return new SimpleDateFormat("dd MMM yyyy").format(java.sql.Date.valueOf(isoDate));
	}

	/** Job 6: from the customer list to a client's details; call, remind, share, update mobile and email, mail. */
	@Test
	public void aClientsDetailsCallRemindAndUpdateTheClientOnTheStandInAndLocally() {
		String id = jyoti();
		insert("code", "C511", "NAME", "Kiran Desai", "ExpDate", day(20), "PolicyNo", "MV/2025/0011");
		Menu_Agent menu = Agent.dashboard();
		Screens.tap(menu, "Customer List");
		Customer_View customers = awaitNext(menu, Customer_View.class);
		ListView list = (ListView) customers.findViewById(R.id.customer_list);
		// Two policies are seeded so that the filter has a row to remove.
		assertEquals(2, list.getAdapter().getCount());
		((EditText) customers.findViewById(R.id.edtcustdname)).setText("MH12AB");
		// Typing part of the registration number leaves only the vehicle policy, the sole seeded
		// row with a REGNO.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(rows(list).get(0), 0, 0);
		Customer_Details details = awaitNext(customers, Customer_Details.class);
		assertEquals("Jyoti Patil", text(details, R.id.tv_Name));
		assertEquals(shown(day(3)), text(details, R.id.tv_ExpDate));
		// The four renewal fields are joined in one check: the new expiry in the shown format,
		// then the new IDV, the premium and the remarks.
		assertEquals(shown(day(368)) + " 470000 13900 NCB 25 percent applied",
				text(details, R.id.exp_date_renewals_val) + " " + text(details, R.id.new_idv_renewals_val) + " "
						+ text(details, R.id.premium_renewals_val) + " " + text(details, R.id.val_remarks_new));

		// The reminder combines the type, registration number, policy number and shown expiry of
		// the seeded row.
		String reminder = "Gentle reminder, your VEHICLE MH12AB1234 Policy No. MV/2025/0010 is expiring on "
				+ shown(day(3)) + ". Please ignore if already paid. Note : For expiry date, please confirm with "
				+ "original policy.";
		details.findViewById(R.id.call_number).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:9812300010", call.getAction() + " " + call.getData());
		details.findViewById(R.id.send_sms).performClick();
		Intent sms = shadowOf(details).getNextStartedActivity();
		// The SMS intent is checked by MIME type, with the number in the "address" extra and the
		// text in "sms_body".
		assertEquals("vnd.android-dir/mms-sms 9812300010", sms.getType() + " " + sms.getStringExtra("address"));
		assertEquals(reminder, sms.getStringExtra("sms_body"));
		details.findViewById(R.id.share_sms).performClick();
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain Policy Renewal", share.getType() + " " + share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(reminder, share.getStringExtra(Intent.EXTRA_TEXT));

		// An empty number: no call, and the stand-in changes nothing ("No response"); then the new number.
		EditText mobile = (EditText) details.findViewById(R.id.edt_mobileno);
		// With the field cleared, a call starts nothing, and saving it is answered by "No
		// response" while MOBILENO keeps its old value.
		mobile.setText("");
		details.findViewById(R.id.call_number).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
		answer(details.findViewById(R.id.update_mobile), null, DialogInterface.BUTTON_POSITIVE);
		waitForToast("No response");
		assertEquals("9812300010", column(id, "MOBILENO"));
		mobile.setText("9822200010");
		answer(details.findViewById(R.id.update_mobile), null, DialogInterface.BUTTON_POSITIVE);
		waitForToast("Mobile number of Jyoti Patil updated to 9822200010");
		assertEquals("9822200010", column(id, "MOBILENO"));

		answer(details.findViewById(R.id.update_email), "jyoti.patil@clients.example", DialogInterface.BUTTON_POSITIVE);
		waitForToast("Email of Jyoti Patil updated to jyoti.patil@clients.example");
		assertEquals("jyoti.patil@clients.example", column(id, "EMAIL"));
		// tv_email opens the same kind of dialog; empty input gets "Empty response" and the stored
		// email stays unchanged.
		answer(details.findViewById(R.id.tv_email), "", DialogInterface.BUTTON_POSITIVE);
		waitForToast("Empty response");
		assertEquals("jyoti.patil@clients.example", column(id, "EMAIL"));

		// The neutral button both starts a mail to the typed address and saves it, so the intent,
		// the toast and the column are all checked.
		answer(details.findViewById(R.id.tv_email), "jp@clients.example", DialogInterface.BUTTON_NEUTRAL);
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822 Policy Renewal", mail.getType() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(List.of("jp@clients.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(reminder, mail.getStringExtra(Intent.EXTRA_TEXT));
		waitForToast("Email of Jyoti Patil updated to jp@clients.example");
		assertEquals("jp@clients.example", column(id, "EMAIL"));
	}

	/** Clicks a control that opens an alert dialog, types into the dialog's field (when given) and presses a button. */
	static void answer(android.view.View control, String typed, int button) {
		// The click has to open the dialog first, since the latest alert dialog is the one
		// answered.
		control.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (typed != null)
			((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(button).performClick();
		// Runs the work the button posted to the main thread before the caller checks the result.
		ShadowLooper.idleMainLooper();
	}

	static void waitForToast(String text) {
		// The toast comes after the server answers, so this polls until the latest toast has
		// exactly this text.
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theReminderEndsWithTheAgentsSignatureOnceOneIsSet() {
		String id = insert("ExpDate", "2031-02-03", "PolicyNo", "FR/9", "POLICYTYPE", "FIRE");
		// With no registration number the reminder has two spaces between the type and "Policy".
		String plain = "Gentle reminder, your FIRE  Policy No. FR/9 is expiring on 03 Feb 2031. Please ignore if "
				+ "already paid. Note : For expiry date, please confirm with original policy.";
		assertEquals(plain, shared(details(id)));
		// A new screen is built after this insert, so the reminder picks up the signature of user
		// A1001.
		Screens.sql("insert into SIGNATUREDATA(USER_CODE, SIGNATURE) values ('A1001', 'Ravi Kumar, 9876500001')");
		// The signature follows on a new line after "From : ".
		assertEquals(plain + "\nFrom : Ravi Kumar, 9876500001", shared(details(id)));
	}

	private static String shared(Customer_Details details) {
		details.findViewById(R.id.share_sms).performClick();
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** A renewal known only by its premium shows that premium, without a new expiry or IDV. */
	@Test
	public void aRenewalWithOnlyItsPremiumShowsThePremium() {
		// Only NUM3 is set, so the premium is shown while the new expiry and new IDV layouts are
		// hidden.
		Customer_Details details = details(insert("PolicyNo", "FR/A2201", "NUM3", "8800"));
		assertEquals("8800", text(details, R.id.premium_renewals_val));
		assertEquals(View.GONE, details.findViewById(R.id.exp_date_renewals_layout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.new_idv_renewals_layout).getVisibility());
	}

	/** A stored expiry date that is not year-first is listed as it is stored, in both customer lists. */
	@Test
	public void anExpiryDateThatIsNotYearFirstIsListedAsStored() {
		// ExpDate is stored day-first; NUM4 holds today, and the Current Business customer list
		// below also lists this row.
		insert("NAME", "Asha Rao", "ExpDate", "05/03/2031", "NUM4", day(0), "PolicyNo", "FR/A2202");
		Menu_Agent menu = Agent.dashboard();
		Screens.tap(menu, "Customer List");
		ListView list = (ListView) awaitNext(menu, Customer_View.class).findViewById(R.id.customer_list);
		assertEquals("05/03/2031", text(rows(list).get(0), R.id.policy_date));

		// A new dashboard is opened for the second path, through Current Business and its Customer
		// button.
		menu = Agent.dashboard();
		Screens.tap(menu, "Current Business");
		Calendar_View_Curbiz business = awaitNext(menu, Calendar_View_Curbiz.class);
		business.findViewById(R.id.Customer_btn).performClick();
		list = (ListView) awaitNext(business, Customer_View_Curbiz.class).findViewById(R.id.customer_list);
		assertEquals("05/03/2031", text(rows(list).get(0), R.id.policy_date));
	}

	/** Job 7: the policy copy and the renewal notice are fetched once, saved, opened, and opened from the file after. */
	@Test
	public void thePolicyCopyAndTheRenewalNoticeAreDownloadedSavedAndOpened() throws Exception {
		String id = jyoti();
		Customer_Details details = details(id);
		// Each file name is the policy number without its slashes, so MV/2025/0010 becomes
		// MV20250010.pdf.
		File copy = new File(Agent.SdCard.POLICY, "MV20250010.pdf"), notice = new File(Agent.SdCard.NOTICE, "MV20250010.pdf");
		// Neither file exists yet, so both taps below must download.
		assertFalse(copy.exists() || notice.exists());
		details.findViewById(R.id.tv_policyno).performClick();
		// awaitStarted waits for the viewer intent that follows the download; the parentheses are
		// escaped because PDF text strings escape them.
		assertPdf(awaitStarted(details), copy, "Policy No. MV/2025/0010", "Insured: Jyoti Patil \\(C510\\)");
		details.findViewById(R.id.notice_renewals_val).performClick();
		assertPdf(awaitStarted(details), notice, "Renewal notice", "Renewal premium: 13900");

		// Shown again, the screen finds both saved files and opens them at once, without the stand-in.
		details = details(id);
		// Both saved files already exist when the new screen is built, so both icons show the pdf
		// drawable.
		assertEquals(R.drawable.pdf, icon(details, R.id.imgpdf));
		assertEquals(R.drawable.pdf, icon(details, R.id.renewasl_imgpdf));
		details.findViewById(R.id.tv_policyno).performClick();
		// The saved copy opens straight from its file URI, with no new download.
		assertEquals(android.net.Uri.fromFile(copy), shadowOf(details).getNextStartedActivity().getData());
		details.findViewById(R.id.notice_renewals_val).performClick();
		assertEquals(android.net.Uri.fromFile(notice), shadowOf(details).getNextStartedActivity().getData());

		// No notice issued yet for HL/2025/0013; no copy for a policy that the company does not know.
		details = details(insert("ExpDate", day(7), "PolicyNo", "HL/2025/0013", "COMPANY", "Star Health", "NUM1", day(372),
				"NUM2", "0", "NUM3", "12400"));
		// Seeding for this policy gives NUM2 "0" and a premium, and tapping the notice gets the
		// not-available toast.
		details.findViewById(R.id.notice_renewals_val).performClick();
		waitForToast("File is Currently Not Available");
		details = details(insert("PolicyNo", "XX/2099/0001"));
		// The previous toast had the same text, so it is cleared first or the wait would pass at
		// once.
		ShadowToast.reset();
		details.findViewById(R.id.tv_policyno).performClick();
		waitForToast("File is Currently Not Available");
		// No viewer is started, and no file is left for the unknown policy.
		assertNull(shadowOf(details).getNextStartedActivity());
		assertFalse(new File(Agent.SdCard.POLICY, "XX20990001.pdf").exists());
	}

	private static void assertPdf(Intent view, File file, String... lines) throws Exception {
		assertEquals(Intent.ACTION_VIEW + " application/pdf " + android.net.Uri.fromFile(file),
				view.getAction() + " " + view.getType() + " " + view.getData());
		// ISO-8859-1 maps each byte to one char, so binary parts of the PDF survive the string
		// conversion.
		String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.startsWith("%PDF-") && pdf.trim().endsWith("%%EOF"));
		for (String line : lines)
			assertTrue(line, pdf.contains("(" + line + ")"));
	}

	private static int icon(Customer_Details details, int id) {
		// getCreatedFromResId tells which drawable resource the ImageView shows.
		return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
