/*
 * Tests the FDO's SMS screens: template upkeep, sending a template to a group or to one agent, and
 * sharing either a template's text or an image picked from a content provider. Each test seeds the
 * database through team or sql, opens a screen from the FDO menu via the SMS menu, and checks the
 * intent the screen starts: ACTION_VIEW with an sms: URI for sending, and an ACTION_CHOOSER
 * wrapping ACTION_SEND for sharing. Spinners are driven with real selection semantics, set before
 * each test and put back after.
 */
package com.pelvevo.sms;

import static com.pelvevo.Screens.items;
import static com.pelvevo.Screens.latestAlert;
import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.select;
import static com.pelvevo.Screens.sql;
import static com.pelvevo.Screens.start;
import static com.pelvevo.Screens.tap;
import static com.pelvevo.Screens.texts;
import static com.pelvevo.Screens.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Menu_FDO;
import com.pelvevo.R;
import com.pelvevo.dialog.CreateTemp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Each test runs on a fresh Robolectric application, so the rows inserted by team or sql hold only
 * for that test.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	/**
	 * Robolectric's spinner shadow fires onItemSelected on every setSelection by itself, which would hide whether
	 * MySpinner reports a re-pick: this class lets the spinners select as on a device.
	 */
	private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";
	/**
	 * The property's value before the test, null if it was unset, so restore can put it back.
	 */
	private String realSpinners;

	@Before
	public void realSpinnerSelection() {
		// System.setProperty returns the earlier value, which is kept for restore.
		realSpinners = System.setProperty(REAL_SPINNERS, "true");
	}

	@After
	public void restore() {
		// A property that was unset before is cleared, since a null value cannot be set.
		if (realSpinners == null)
			System.clearProperty(REAL_SPINNERS);
		else
			System.setProperty(REAL_SPINNERS, realSpinners);
	}

	@Test
	public void templatesAreListedViewedCreatedEditedAndDeleted() {
		Activity_SMS_templates templates = open(R.id.sms_btn_Template, Activity_SMS_templates.class);
		// Saving a new template finishes the templates screen and starts it again, so each create
		// hands back the new instance.
		templates = create(templates, "Renewal", "Your policy renews soon.");
		templates = create(templates, "Birthday", "Happy birthday!");
		// An empty title is refused with a toast.
		CreateTemp dialog = fill(templates, "", "text without a title");
		assertEquals("Please Enter Title", ShadowToast.getTextOfLatestToast());
		dialog.title.setText("Renewal");
		dialog.save.performClick();
		// A title already in use is refused too, and the dialog stays open for a correction.
		assertEquals("Template title is in use", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.btnCancel.performClick();
		// Cancelling closes the dialog without restarting the screen.
		assertNull(shadowOf(templates).getNextStartedActivity());

		ListView list = templates.findViewById(R.id.temp_listDisplay);
		assertEquals(Arrays.asList("Renewal", "Birthday"), texts(list, R.id.row_temp_tvTitale));
		assertEquals(Arrays.asList("Your policy renews soon.", "Happy birthday!"), texts(list, R.id.row_temp_tvDisc));
		// Tapping row 1 shows the Birthday template in an alert with the title as heading and the
		// text as message.
		shadowOf(list).performItemClick(1);
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("Birthday", "Happy birthday!"), Arrays.asList(shown.getTitle(), shown.getMessage()));

		list.getChildAt(0).findViewById(R.id.row_temp_ivEdit).performClick();
		dialog = (CreateTemp) ShadowDialog.getLatestDialog();
		assertEquals("Renewal", dialog.title.getText().toString());
		// Editing keeps the title fixed, so only the text can change and the duplicate-title rule
		// is not met again.
		assertFalse(dialog.title.isEnabled());
		assertEquals("Your policy renews soon.", dialog.template.getText().toString());
		dialog.template.setText("Your policy renews on the 1st.");
		dialog.save.performClick();
		// Saving an edit restarts the screen as creating does, so the list is looked up again on
		// the new instance.
		templates = next(templates, Activity_SMS_templates.class);
		list = templates.findViewById(R.id.temp_listDisplay);
		assertEquals(Arrays.asList("Your policy renews on the 1st.", "Happy birthday!"), texts(list, R.id.row_temp_tvDisc));

		// Deleting removes the row from the shown list at once, with no restart.
		list.getChildAt(1).findViewById(R.id.row_temp_ivDelete).performClick();
		assertEquals("Record Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Renewal"), texts(list, R.id.row_temp_tvTitale));
		// The stored row also records the user type FDO.
		assertEquals(Arrays.asList("Renewal|Your policy renews on the 1st.|FDO"),
				values("select TemplateTitle||'|'||TemplateDesc||'|'||UserType from SmsTamplates"));
	}

	@Test
	public void aTemplateIsSentToAGroupOrToOneAgent() {
		team();
		Activity_SMS_sendSms send = open(R.id.sms_btn_SendSms, Activity_SMS_sendSms.class);
		// Sending is refused with an alert until a contact type is picked.
		send.btnSend.performClick();
		assertEquals("Please Select Contact Type", latestAlert());
		// Contact type 1 fills the second spinner with group names and type 2 with agent names.
		select(send.spinnerSmsType, 1);
		assertEquals(Arrays.asList("North", "South"), items(send.spinnerUserSelection));
		select(send.spinnerUserSelection, 0);
		send.btnSend.performClick();
		assertEquals("Please Select SMS Template", latestAlert());
		// Template index 1 is the first inserted, Renewal, and 2 is Meeting.
		select(send.spinnerTemplate, 2);
		assertEquals("Meeting at 10.", send.tempDesc.getText().toString());
		send.btnSend.performClick();
		// Group North holds contacts 1 and 2, so both agents' numbers go into one sms: URI joined
		// by ';'.
		assertSms(send, "sms:9876500001;9876500002", "Meeting at 10.");

		select(send.spinnerSmsType, 2);
		assertEquals(Arrays.asList("Ravi Kumar", "Sunita Rao", "Meena Iyer"), items(send.spinnerUserSelection));
		// Entry 2 is Meena Iyer, whose number alone is sent to.
		select(send.spinnerUserSelection, 2);
		send.btnSend.performClick();
		assertSms(send, "sms:9876500004", "Meeting at 10.");
	}

	/** Ravi (ID 1, in North) and the group South (id 2) were deleted: each entry still messages its own numbers. */
	@Test
	public void entriesListedAfterDeletedRowsMessageTheirOwnNumbers() {
		team();
		sql("insert into Groupdetails (GroupName) values ('East')");
		// East holds contacts 2 and 3, Sunita and Meena.
		sql("insert into ContactGroup (GroupId, ContactId) values (3, 2), (3, 3)");
		sql("delete from Groupdetails where GroupName = 'South'");
		sql("delete from ContactGroup where GroupId = 2");
		sql("delete from FDO_AGENT where AGENTCODE = 'A1001'");
		Activity_SMS_sendSms send = open(R.id.sms_btn_SendSms, Activity_SMS_sendSms.class);
		select(send.spinnerSmsType, 1);
		assertEquals(Arrays.asList("North", "East"), items(send.spinnerUserSelection));
		select(send.spinnerTemplate, 1);
		// East, now second in the list, gives 9876500002;9876500004, and North, with Ravi gone,
		// keeps only Sunita's 9876500002.
		sendTo(send, 1, "sms:9876500002;9876500004");
		sendTo(send, 0, "sms:9876500002");

		select(send.spinnerSmsType, 2);
		assertEquals(Arrays.asList("Sunita Rao", "Meena Iyer"), items(send.spinnerUserSelection));
		// With Ravi deleted, Meena is entry 1 and Sunita entry 0.
		sendTo(send, 1, "sms:9876500004");
		sendTo(send, 0, "sms:9876500002");
	}

	/** Picks the contact entry, taps Send and checks the numbers that the messaging app gets. */
	private static void sendTo(Activity_SMS_sendSms send, int entry, String to) {
		select(send.spinnerUserSelection, entry);
		send.btnSend.performClick();
		assertSms(send, to, "Renewal is due.");
	}

	@Test
	public void aTemplatesTextOrAPickedImageIsShared() {
		team();
		Activity_SMS_shareMessage share = open(R.id.sms_btn_Share, Activity_SMS_shareMessage.class);
		// Sharing needs a message type first; type 2 is a template's text and type 1 an image.
		share.btnShare.performClick();
		assertEquals("Select Message Type", ShadowToast.getTextOfLatestToast());
		select(share.select_share_type, 2);
		share.btnShare.performClick();
		assertEquals("Please Select Template", ShadowToast.getTextOfLatestToast());
		select(share.templatespinner, 1);
		share.btnShare.performClick();
		// A template share sends its text as plain text inside a chooser.
		Intent sent = chosen(share);
		assertEquals("text/plain", sent.getType());
		assertEquals("Renewal is due.", sent.getStringExtra(Intent.EXTRA_TEXT));

		// Picking the image type starts the image picker straight away and waits for its result.
		select(share.select_share_type, 1);
		ShadowActivity.IntentForResult picker = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// Until the picker has returned, sharing an image is refused.
		share.btnShare.performClick();
		assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
		ContentValues photo = new ContentValues(); // the gallery's image that the picker returns
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "7.jpg");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri image = share.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		// The picker's result is delivered as the reply to the intent it was started with, here
		// the gallery image's URI.
		shadowOf(share).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
		share.btnShare.performClick();
		sent = chosen(share);
		assertEquals("image/*", sent.getType());
		// The shared stream is the picked URI itself.
		assertEquals(image, sent.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(share).clearNextStartedActivities();
		// Picking the image type again while it is already selected must still start the picker
		// once, and only once.
		select(share.select_share_type, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(share).getNextStartedActivityForResult().intent.getAction());
		assertNull(shadowOf(share).getNextStartedActivityForResult());

		// Registers Drive under its authority so the two URIs below are answered by it.
		Robolectric.setupContentProvider(Drive.class, "drive.example");
		// One URI has a name row but no file path, the other gives no row; both must still be
		// shared as picked.
		for (String picked : new String[] { "content://drive.example/8", "content://drive.example/gone" }) {
			select(share.select_share_type, 1);
			shadowOf(share).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			share.btnShare.performClick();
			assertEquals(Uri.parse(picked), chosen(share).getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	/** A picker's provider that gives no file path: a name column only, and no row for an image that is gone. */
	public static class Drive extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A gone image yields a cursor with the requested columns and no rows.
			if (uri.getPath().equals("/gone"))
				return new MatrixCursor(projection);
			// Any other image yields one row with only a display name.
			MatrixCursor found = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			found.addRow(new Object[] { "8.jpg" });
			return found;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Three agents of a synced team, two groups and two templates. */
	private static void team() {
		// Each entry splits into code, name and mobile for the three placeholders; the Object[]
		// cast passes the split array as the argument list instead of as a single argument.
		// Inserted in order, they become contacts 1 to 3.
		for (String agent : new String[] { "A1001|Ravi Kumar|9876500001", "A1002|Sunita Rao|9876500002", "A1004|Meena Iyer|9876500004" })
			sql("insert into FDO_AGENT (FDOCODE, AGENTCODE, AGENTNAME, AGENTMOBILE) values ('F100', ?, ?, ?)", (Object[]) agent.split("\\|"));
		sql("insert into Groupdetails (GroupName) values ('North'), ('South')");
		// North (1) holds contacts 1 and 2, South (2) holds contact 3.
		sql("insert into ContactGroup (GroupId, ContactId) values (1, 1), (1, 2), (2, 3)");
		sql("insert into SmsTamplates (TemplateTitle, TemplateDesc, UserType) values ('Renewal', 'Renewal is due.', 'FDO'), ('Meeting', 'Meeting at 10.', 'FDO')");
	}

	/** Menu_FDO's SMS button, then the SMS menu's button with this id. */
	private static <T extends Activity> T open(int button, Class<T> screen) {
		Menu_FDO menu = start(Menu_FDO.class);
		tap(menu, "SMS");
		Activity_SMS_module sms = next(menu, Activity_SMS_module.class);
		sms.findViewById(button).performClick();
		// The chosen button's screen is started by the SMS menu and built here from its intent.
		return next(sms, screen);
	}

	/**
	 * Opens the create dialog, fills it and taps save, returning the dialog so a refusal can be
	 * checked and the dialog reused.
	 */
	private static CreateTemp fill(Activity_SMS_templates templates, String title, String text) {
		templates.findViewById(R.id.temp_btn_createTemp).performClick();
		CreateTemp dialog = (CreateTemp) ShadowDialog.getLatestDialog();
		dialog.title.setText(title);
		dialog.template.setText(text);
		dialog.save.performClick();
		return dialog;
	}

	/**
	 * A valid template closes the dialog and restarts the screen, whose new instance is returned.
	 */
	private static Activity_SMS_templates create(Activity_SMS_templates templates, String title, String text) {
		Dialog dialog = fill(templates, title, text);
		assertFalse(dialog.isShowing());
		assertTrue(templates.isFinishing());
		return next(templates, Activity_SMS_templates.class);
	}

	/**
	 * Checks the next intent the send screen started: ACTION_VIEW to the sms: URI with the
	 * template's text in sms_body.
	 */
	private static void assertSms(Activity send, String to, String text) {
		Intent sms = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(to, sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	/** The intent inside the share chooser that the screen started. */
	private static Intent chosen(Activity share) {
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}
}
