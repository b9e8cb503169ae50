package com.pelvevo.fdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.Menu_FDO;
import com.pelvevo.R;
import com.pelvevo.Synchronize_FDO;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the team leader (FDO) and SMS tests: screens, the team leader's login and sync, the database. */
public final class Fdo {
	private Fdo() {
	}

	/** Starts a screen with string extras given as name, value pairs. */
	public static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the activity started last: checks its class and starts it with the same intent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in on the login screen (N1); waits for the next screen or a toast. */
	public static Activity login(Activity loginScreen, String code, String password) {
		((TextView) loginScreen.findViewById(R.id.user_code)).setText(code);
		((TextView) loginScreen.findViewById(R.id.user_password)).setText(password);
		((CheckBox) loginScreen.findViewById(R.id.cb_terms)).setChecked(true);
		int toasts = ShadowToast.shownToastCount();
		loginScreen.findViewById(R.id.login_btn).performClick();
		Wait.until(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return loginScreen;
	}

	/** A team leader logged in on the login screen (UserType FDO), leaving the screen that it opens unstarted. */
	public static void login(String code, String password) {
		shadowOf(login(start(Login_main_Agent.class, "UserType", "FDO"), code, password)).getNextStartedActivity();
	}

	/** Syncs a logged-in team leader's agents (N7) from Menu_FDO's Synchronize button; returns the screen after. */
	public static Activity syncTeam(String code) {
		Menu_FDO menu = start(Menu_FDO.class);
		click(menu, "Synchronize");
		Synchronize_FDO sync = next(menu, Synchronize_FDO.class);
		ListView users = sync.findViewById(R.id.customer_grid);
		int row = texts(users, R.id.user_name_sync).indexOf(code);
		int toasts = ShadowToast.shownToastCount();
		shadowOf(users).performItemClick(row);
		Wait.until(() -> shadowOf(sync).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		return sync;
	}

	/** Clicks the view that shows this text (the screens' android:onClick buttons have no ids). */
	public static void click(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	/** Writes to the app's database directly (data that the test only needs in place). */
	public static void sql(String sql, Object... args) {
		try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
			helper.getWritableDatabase().execSQL(sql, args);
		}
	}

	/** The first column of a query's rows, as text. */
	public static List<String> rows(String sql, String... args) {
		List<String> found = new ArrayList<>();
		try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
				Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext())
				found.add(c.getString(0));
		}
		return found;
	}

	/** The texts of a list's rows (the TextView with the given id in each row). */
	public static List<String> texts(ListView list, int id) {
		shadowOf(list).populateItems();
		List<String> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			found.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return found;
	}
}
