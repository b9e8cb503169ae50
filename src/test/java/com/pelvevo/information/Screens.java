package com.pelvevo.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Moving through the app's screens as a user does: tap a labelled control, pick an entry, open the screen started. */
public final class Screens {
	private Screens() {
	}

	/** Taps the control that shows this text (its android:onClick or listener runs). */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null)
			fail("no control \"" + text + "\"");
		view.performClick();
	}

	/** Picks an entry of a spinner by its text, as a user's choice does (its listener runs). */
	public static void pick(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail("no entry \"" + item + "\"");
	}

	/** The entries of a spinner or a list. */
	public static List<String> items(AdapterView<?> view) {
		List<String> items = new ArrayList<>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++)
			items.add(String.valueOf(view.getItemAtPosition(i)));
		return items;
	}

	/** Opens the screen that the activity started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity activity) throws ClassNotFoundException {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The texts of those views of a dialog that it shows, in the order given. */
	public static List<String> shown(Dialog dialog, int... ids) {
		List<String> shown = new ArrayList<>();
		for (int id : ids)
			if (dialog.findViewById(id).getVisibility() == View.VISIBLE)
				shown.add(((TextView) dialog.findViewById(id)).getText().toString());
		return shown;
	}

	/** The intent that the activity started last, which must have this action. */
	public static Intent started(Activity activity, String action) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
