package com.pelvevo.calc;

import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.tap;
import static com.pelvevo.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Opens the calculators the way the app does and works their controls. */
final class Screens {
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	private Screens() {
	}

	/** The calculator menu's button with this text, clicked: the screen it opens, started. */
	static Activity open(String button) {
		Calculator menu = Robolectric.buildActivity(Calculator.class).setup().get();
		tap(menu, button);
		return next(menu);
	}

	static void click(Activity activity, int view) {
		activity.findViewById(view).performClick();
		Wait.until(() -> true);
	}

	/** Clicks a control that starts a server call and waits for the call's progress dialog to go. */
	static void submit(Activity activity, int view) {
		click(activity, view);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for a text view to show something. */
	static String shown(Activity activity, int view) {
		Wait.until(() -> text(activity, view).length() > 0);
		return text(activity, view);
	}

	/** The cells of a result grid, once it is filled. */
	static List<String> cells(GridView grid) {
		Wait.until(() -> grid.getAdapter() != null);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			cells.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.col_textview)).getText()
					.toString());
		return cells;
	}

	/** Agents A1001 and A1002 logged in (Users_Details rows as the login writes them); A1001 with a signature. */
	static void agentsLoggedIn() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		for (String[] agent : new String[][] { { "A1001", "pass1001", "31/12/2027" }, { "A1002", "pass1002",
				"30/06/2027" } }) {
			ContentValues user = new ContentValues();
			user.put("USER_CODE", agent[0]);
			user.put("PASSWORD", agent[1]);
			user.put("EXP_DATE", agent[2]);
			user.put("IMEI", "000000000000000");
			user.put("USER_TYPE", "Agent");
			db.InsertData(RuntimeEnvironment.getApplication(), "Users_Details", user);
		}
		ContentValues signature = new ContentValues();
		signature.put("USER_CODE", "A1001");
		signature.put("SIGNATURE", "Ravi Kumar, 9876500001");
		db.InsertData(RuntimeEnvironment.getApplication(), "SIGNATUREDATA", signature);
	}

	/** The intent inside the chooser that the screen started last. */
	static Intent shared(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
