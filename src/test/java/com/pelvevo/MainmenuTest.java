/*
 * Checks that the manifest's launcher entry is Mainmenu and that its six buttons, in layout order,
 * start Loginmenu, Info_Center, Cashless, News_Activity, GalleryPhotoActivity and Contact_Us.
 */
package com.pelvevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvevo.information.Cashless;
import com.pelvevo.information.Info_Center;
import com.pelvevo.photoGallery.GalleryPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainmenuTest {
	@Test
	public void launcherIsMainmenuAndEachButtonOpensItsScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// Resolved from the manifest, so the test fails if another activity becomes the launcher.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Mainmenu.class.getName(), launch.getComponent().getClassName());

		List<String> opened = new ArrayList<>();
		// A fresh Mainmenu for each button, since three of the clicks finish the activity. The
		// i-th button found is clicked.
		for (int i = 0; i < 6; i++) {
			Mainmenu menu = Robolectric.buildActivity(Mainmenu.class, launch).setup().get();
			// Relies on the layout holding exactly these buttons in this depth-first order; an
			// added or reordered button shifts which screen is expected.
			buttons(menu.getWindow().getDecorView()).get(i).performClick();
			// getNextStartedActivity takes the intent off Robolectric's queue of started
			// activities.
			opened.add(shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(Arrays.asList(Loginmenu.class.getName(), Info_Center.class.getName(), Cashless.class.getName(),
				News_Activity.class.getName(), GalleryPhotoActivity.class.getName(), Contact_Us.class.getName()), opened);
	}

	/**
	 * Depth-first walk, children in index order. A Button's own children are not searched, and a
	 * leaf that is not a Button adds nothing.
	 */
	private static List<Button> buttons(View view) {
		List<Button> found = new ArrayList<>();
		if (view instanceof Button)
			found.add((Button) view);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
		return found;
	}
}
