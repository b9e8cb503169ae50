package com.pelvevo.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The agent's steps that several core tests take: log in, sync, read the app's database. */
final class Agent {
	private Agent() {
	}

	/** The login screen as the dashboard's Users item opens it. */
	static Login_main_Agent loginScreen() {
		return Robolectric.buildActivity(Login_main_Agent.class,
				new Intent().putExtra("UserType", "Agent")).setup().get();
	}

	/** Fills in the login form and taps Login; waits for the screen the app opens next, or the refusal. */
	static Intent login(Login_main_Agent screen, String code, String password, boolean terms) {
		((EditText) screen.findViewById(R.id.user_code)).setText(code);
		((EditText) screen.findViewById(R.id.user_password)).setText(password);
		((CheckBox) screen.findViewById(R.id.cb_terms)).setChecked(terms);
		screen.findViewById(R.id.login_btn).performClick();
		return next(screen);
	}

	/** Taps a user's row (in code order) on the sync screen; returns the screen once its chain has opened the dashboard. */
	static Synchronize_Agent sync(Intent intent, int row) {
		Synchronize_Agent screen = Robolectric.buildActivity(Synchronize_Agent.class, intent).setup().get();
		ListView users = screen.findViewById(R.id.customer_grid);
		shadowOf(users).populateItems();
		while (shadowOf(screen).getNextStartedActivity() != null)
			; // screens started before (the list of started screens is the app's, not this screen's)
		shadowOf(users).performItemClick(row);
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return screen;
	}

	/** The next screen the activity starts, waiting while its request's progress dialog shows (null: none started). */
	static Intent next(Activity activity) {
		Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return shadowOf(activity).getNextStartedActivity();
	}

	static List<List<String>> rows(String sql) {
		List<List<String>> rows = new ArrayList<>();
		try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				List<String> row = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.add(c.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}
}
