package com.pelvevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvevo.model.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The steps that the tests of every part take through the app's screens as a user does: tap a labelled control,
 * open the screen started, log in and sync, pick a spinner's entry, read lists, and run SQL on the app's database.
 */
public final class Screens {
	private Screens() {
	}

	/** Taps the control that shows exactly this text (its android:onClick or listener runs); there must be one. */
	public static void tap(Activity screen, String text) {
		List<View> found = new ArrayList<>();
		withText(screen.getWindow().getDecorView(), text, found);
		assertEquals("controls showing \"" + text + "\"", 1, found.size());
		found.get(0).performClick();
	}

	private static void withText(View view, String text, List<View> found) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				withText(((ViewGroup) view).getChildAt(i), text, found);
	}

	/** The text of a view in a row, a dialog or a screen. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Types the text into a field of the screen. */
	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The texts of those views of a dialog that it shows, in the order given. */
	public static List<String> shown(Dialog dialog, int... ids) {
		List<String> shown = new ArrayList<>();
		for (int id : ids)
			if (dialog.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(((TextView) dialog.findViewById(id)).getText().toString());
		return shown;
	}

	/** The message of the alert dialog shown last. */
	public static String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Starts a screen with string extras given as name, value pairs. */
	public static <T extends Activity> T start(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Whether a screen has been started and not yet taken (the list of started screens is the app's). */
	public static boolean hasStarted(Activity activity) {
		return shadowOf(activity).peekNextStartedActivity() != null;
	}

	/** The screen that the activity started last, started with its intent (its class is the one the intent names). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen that the activity started last: checks its class and starts it with the same intent. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen that the activity starts (after its background work), then as {@link #next(Activity, Class)}. */
	public static <T extends Activity> T awaitNext(Activity from, Class<T> screen) {
		Wait.until(() -> hasStarted(from));
		return next(from, screen);
	}

	/** Waits for the screen that the activity starts (after its background work); its intent, without starting it. */
	public static Intent awaitStarted(Activity from) {
		Wait.until(() -> hasStarted(from));
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Waits for the screen's answer to its request: the screen that it starts, or the end of the request's progress
	 * dialog. Returns the intent of the screen started (null: none).
	 */
	public static Intent answer(Activity screen) {
		Wait.until(() -> hasStarted(screen) || ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The intent that the activity started last, which must have this action. */
	public static Intent started(Activity activity, String action) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	/** A condition to wait for: the screen has started another, or a toast has shown since this call. */
	public static Predicate<Activity> startedOrToast() {
		int toasts = ShadowToast.shownToastCount();
		return screen -> hasStarted(screen) || ShadowToast.shownToastCount() > toasts;
	}

	/** The login screen (Login_main_Agent) of a kind of user ("Agent", "FDO"), as the menus open it. */
	public static Login_main_Agent loginScreen(String userType) {
		return start(Login_main_Agent.class, "UserType", userType);
	}

	/** Fills in the login form (code, password, the terms box) and taps Login. */
	public static <T extends Activity> T login(T screen, String code, String password, boolean terms) {
		((TextView) screen.findViewById(R.id.user_code)).setText(code);
		((TextView) screen.findViewById(R.id.user_password)).setText(password);
		((CheckBox) screen.findViewById(R.id.cb_terms)).setChecked(terms);
		screen.findViewById(R.id.login_btn).performClick();
		return screen;
	}

	/** Logs in as {@link #login(Activity, String, String, boolean)} does, then waits until the condition holds. */
	public static <T extends Activity> T login(T screen, String code, String password, boolean terms,
			Predicate<? super T> until) {
		login(screen, code, password, terms);
		Wait.until(() -> until.test(screen));
		return screen;
	}

	/**
	 * Opens the sync screen (Synchronize_Agent) with this intent (which, when it names a screen, names that one),
	 * taps a user's row (in code order) and waits until the condition holds; returns the screen. clearStarted: first
	 * takes the screens started before (the list of started screens is the app's, not this screen's).
	 */
	public static Synchronize_Agent sync(Intent intent, int row, boolean clearStarted,
			Predicate<? super Synchronize_Agent> until) {
		if (intent.getComponent() != null)
			assertEquals(Synchronize_Agent.class.getName(), intent.getComponent().getClassName());
		Synchronize_Agent screen = Robolectric.buildActivity(Synchronize_Agent.class, intent).setup().get();
		ListView users = screen.findViewById(R.id.customer_grid);
		shadowOf(users).populateItems();
		if (clearStarted)
			while (shadowOf(screen).getNextStartedActivity() != null)
				;
		shadowOf(users).performItemClick(row);
		Wait.until(() -> until.test(screen));
		return screen;
	}

	/**
	 * Waits for the entry in the spinner (filled from the server), selects it and lets its listener run. The
	 * two-argument setSelection: Robolectric's setSelection(int) calls the listener at once and the layout calls it
	 * again, where the app on a device calls it once.
	 */
	public static void pick(Spinner spinner, String item) {
		Wait.until(() -> items(spinner).contains(item));
		spinner.setSelection(items(spinner).indexOf(item), false);
		idle();
	}

	public static void pick(Activity screen, int spinner, String item) {
		pick((Spinner) screen.findViewById(spinner), item);
	}

	/** Selects a spinner's entry by its text with Robolectric's setSelection(int) (its listener runs) and idles. */
	public static void select(Spinner spinner, String item) {
		int position = items(spinner).indexOf(item);
		if (position < 0)
			fail("no entry \"" + item + "\"");
		select(spinner, position);
	}

	/** Selects a spinner's entry at this position with setSelection(int) and lets the screen react. */
	public static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The entries of a spinner or a list, as text. */
	public static List<String> items(AdapterView<?> view) {
		List<String> items = new ArrayList<>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
			items.add(String.valueOf(view.getItemAtPosition(i)));
		return items;
	}

	/** The row views of a list, as its adapter makes them. */
	public static List<View> rows(AdapterView<?> list) {
		List<View> rows = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getView(i, null, list));
		return rows;
	}

	/** The texts of a list's rows (the TextView with the given id in each row), once the list has laid them out. */
	public static List<String> texts(ListView list, int id) {
		shadowOf(list).populateItems();
		List<String> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			found.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return found;
	}

	/** Writes to the app's database directly (data that the test only needs in place). */
	public static void sql(String sql, Object... args) {
		try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication())) {
			helper.getWritableDatabase().execSQL(sql, args);
		}
	}

	/** A query's rows, each as the text of its columns. */
	public static List<List<String>> rows(String sql, String... args) {
		List<List<String>> rows = new ArrayList<>();
		try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
				Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				List<String> row = new ArrayList<>();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.add(c.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first column of a query's rows, as text. */
	public static List<String> values(String sql, String... args) {
		List<String> values = new ArrayList<>();
		for (List<String> row : rows(sql, args))
			values.add(row.get(0));
		return values;
	}

	/** How many rows a query finds. */
	public static int count(String sql, String... args) {
		try (DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
				Cursor c = helper.getReadableDatabase().rawQuery(sql, args)) {
			return c.getCount();
		}
	}
}
