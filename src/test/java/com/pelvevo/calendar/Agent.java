package com.pelvevo.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.Wait;
import com.pelvevo.model.DatabaseHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helpers of the calendar and customer screens: the agent's sync, policy rows, moving between screens. */
public final class Agent {
	private Agent() {
	}

	/** Logs in as A1001, syncs through Synchronize_Agent and returns the dashboard that the sync ends on. */
	public static Menu_Agent syncA1001() {
		Login_main_Agent login = Robolectric
				.buildActivity(Login_main_Agent.class, new Intent().putExtra("UserType", "Agent")).setup().get();
		((EditText) login.findViewById(R.id.user_code)).setText("A1001");
		((EditText) login.findViewById(R.id.user_password)).setText("pass1001");
		((CheckBox) login.findViewById(R.id.cb_terms)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		Synchronize_Agent sync = next(login, Synchronize_Agent.class);
		ListView users = (ListView) sync.findViewById(R.id.customer_grid);
		shadowOf(users).populateItems();
		users.performItemClick(users.getChildAt(0), 0, 0);
		return next(sync, Menu_Agent.class);
	}

	/** The agent's dashboard, as after a sync. */
	public static Menu_Agent dashboard() {
		return Robolectric.buildActivity(Menu_Agent.class).setup().get();
	}

	/** Clicks the button with this label. */
	public static void press(Activity screen, String label) {
		List<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, label,
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Waits for the screen that this one starts, checks its class and starts it with that intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A PolicyDetails row as the sync writes it (dates yyyy-MM-dd); the pairs name columns and override the
	 * defaults. Returns the row's id.
	 */
	public static String insert(String... columnsAndValues) {
		ContentValues row = new ContentValues();
		String[] defaults = { "USERNAME", "A1001", "code", "C900", "NAME", "Test Client", "MOBILENO", "9800000000",
				"EMAIL", "client@clients.example", "ExpDate", day(0), "PolicyNo", "T/1", "POLICYTYPE", "FIRE",
				"COMPANY", "New India", "COMPANYBRANCH", "Pune", "INWARDNO", "IN1", "SUMINSURD", "100000", "AMOUNT",
				"1000", "ISPAID", "N", "NUM4", day(-300) };
		for (int i = 0; i < defaults.length; i += 2)
			row.put(defaults[i], defaults[i + 1]);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		return String.valueOf(db.getWritableDatabase().insert("PolicyDetails", null, row));
	}

	/** Today plus some days, as yyyy-MM-dd. */
	public static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** A column of a PolicyDetails row. */
	public static String column(String id, String column) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		try (android.database.Cursor c = db.getReadableDatabase()
				.rawQuery("select " + column + " from PolicyDetails where id=?", new String[] { id })) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/** The row views of a list, as its adapter makes them. */
	public static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The text of a view in a row or screen. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * The policy files that the customer details screens save (on the machine's own file system under
	 * Robolectric): removes the files and folders that a test made.
	 */
	public static final class SdCard extends ExternalResource {
		public static final File POLICY = new File("/mnt/sdcard/PELVEVO/Policy"),
				NOTICE = new File("/mnt/sdcard/PELVEVO/Renewal_Notice");
		private final List<File> folders = Arrays.asList(POLICY, NOTICE, POLICY.getParentFile(),
				POLICY.getParentFile().getParentFile());
		private final List<File> existing = new ArrayList<>();

		@Override
		protected void before() {
			for (File folder : folders) {
				if (folder.exists())
					existing.add(folder);
				File[] files = folder.listFiles();
				if (files != null)
					existing.addAll(Arrays.asList(files));
			}
		}

		@Override
		protected void after() {
			for (File folder : folders) {
				File[] files = folder.listFiles();
				for (File file : files == null ? new File[0] : files)
					if (file.isFile() && !existing.contains(file))
						file.delete();
				if (!existing.contains(folder))
					folder.delete();
			}
		}
	}
}
