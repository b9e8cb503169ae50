/*
 * Robolectric tests of the insurance company directory. Opening Info_Center online downloads the
 * directory into the InfoDetails table, replacing the stored rows; offline, the stored rows are
 * listed instead. A type spinner and a name box filter the list, and a row opens a dialog of that
 * company's fields, whose icons and fields start call, view and mail intents. The db field seeds
 * and counts table rows directly, and texts reads a dialog's fields in a fixed order.
 */
package com.pelvevo.information;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The insurance company directory (Info_Center, Info_Details) on the stand-in's infocenter.aspx. */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
	/**
	 * Built on the test application, the context the screens also use; it seeds rows before a
	 * screen opens and counts them after a download.
	 */
	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@Test
	public void downloadReplacesTheDirectoryThenTypeAndNameFindACompanyToCallBrowseAndMail() throws Exception {
		// A row seeded before the download, which must be gone afterwards.
		db.savesql(null, "Insert into InfoDetails(Type,CompName) values('general','Old Star General')");
		Mainmenu menu = Robolectric.buildActivity(Mainmenu.class).setup().get();
		Screens.tap(menu, "Info Center");
		Info_Center info = Screens.next(menu);
		// The download shows a progress dialog, and its closing marks the data as stored.
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		try (Cursor c = db.ShowSqlData(null, "Select CompName from InfoDetails")) {
			assertEquals(8, c.getCount()); // the download's eight companies, the old entry gone
		}

		ListView list = info.findViewById(R.id.infolist_listview);
		// The type must be chosen before the list shows any company.
		Screens.select(info.findViewById(R.id.info_type), "General Insurance");
		assertEquals(Arrays.asList("Deccan General Insurance", "Star Shield General Insurance", "Starline Motor General"),
				Screens.items(list));
		((EditText) info.findViewById(R.id.searchcompany)).setText("star'"); // a stray apostrophe is dropped from the search
		assertEquals(Arrays.asList("Star Shield General Insurance", "Starline Motor General"), Screens.items(list));

		// Row 0 of the name-filtered list opens the first matching company.
		shadowOf(list).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("Star Shield General Insurance", "4 Anna Salai, Chennai 600002",
				"http://www.starshield.example", "claims@starshield.example", "04428510000", "04428510001", "F : 04428510099",
				"18004254000"), texts(dialog));
		// The phone and toll-free icons each dial their own number.
		dialog.findViewById(R.id.phonenoimage).performClick();
		assertEquals("tel:04428510000", Screens.started(info, Intent.ACTION_CALL).getDataString());
		dialog.findViewById(R.id.tollfreeimage).performClick();
		assertEquals("tel:18004254000", Screens.started(info, Intent.ACTION_CALL).getDataString());
		dialog.findViewById(R.id.website).performClick();
		assertEquals("http://www.starshield.example", Screens.started(info, Intent.ACTION_VIEW).getDataString());
		dialog.findViewById(R.id.email).performClick();
		// Mail goes through a chooser wrapping an ACTION_SEND intent.
		Intent mail = Screens.started(info, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "claims@starshield.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void offlineTheStoredDirectoryIsShownBlankContactsStayHiddenAndThePromptHidesTheSearch() throws Exception {
		// With no active network the screen does not download and lists the stored rows.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Empty fields are stored as the text 'NULL', which the dialog must treat as blank.
		db.savesql(null, "Insert into InfoDetails(Type,CompName,Address,WebSite,Email,PhoneNo,OtherNo,FaxNo,TollFreeNo) "
				+ "values('tpa','Stored Care TPA','NULL','NULL','NULL','02200000000','NULL','NULL','NULL')");
		db.savesql(null, "Insert into InfoDetails(Type,CompName) values('life','Stored Life')");
		Info_Center info = Robolectric.buildActivity(Info_Center.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog()); // nothing downloaded
		Spinner type = info.findViewById(R.id.info_type);
		Screens.select(type, "TPA");
		ListView list = info.findViewById(R.id.infolist_listview);
		assertEquals(Arrays.asList("Stored Care TPA"), Screens.items(list));

		shadowOf(list).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the name and phone are returned; the fields holding 'NULL' are left out.
		assertEquals(Arrays.asList("Stored Care TPA", "02200000000"), texts(dialog));
		// With no toll-free number, its call icon is hidden too.
		assertFalse(dialog.findViewById(R.id.tollfreeimage).isShown());
		dialog.dismiss();

		// Going back to the prompt hides the search box and empties the list.
		Screens.select(type, "Select Type");
		assertEquals(View.INVISIBLE, info.findViewById(R.id.searchcompany).getVisibility());
		assertEquals(Collections.emptyList(), Screens.items(list));
	}

	@Test
	public void aWebsiteStoredWithoutItsSchemeOpensAsAnHttpAddress() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The stored website has no scheme.
		db.savesql(null, "Insert into InfoDetails(Type,CompName,Address,WebSite,Email,PhoneNo,OtherNo,FaxNo,TollFreeNo) "
				+ "values('life','Stored Web25 Life','NULL','www.web25-life.example','NULL','NULL','NULL','NULL','NULL')");
		Info_Center info = Robolectric.buildActivity(Info_Center.class).setup().get();
		Screens.select(info.findViewById(R.id.info_type), "Life Insurance");
		shadowOf((ListView) info.findViewById(R.id.infolist_listview)).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.website).performClick();
		assertEquals("http://www.web25-life.example", Screens.started(info, Intent.ACTION_VIEW).getDataString());
	}

	/**
	 * Reads the dialog's fields in the order name, address, website, email, phone, other, fax,
	 * toll-free, which the expected lists follow.
	 */
	private static List<String> texts(Dialog dialog) {
		return Screens.shown(dialog, R.id.compname, R.id.address, R.id.website, R.id.email, R.id.phoneno, R.id.otherno,
				R.id.faxno, R.id.tollfreeno);
	}
}
