package com.pelvevo.fdo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.pelvevo.Menu_FDO;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Synchronize_FDO;
import com.pelvevo.Wait;

import java.util.function.Predicate;

/** Steps of the team leader (FDO) tests: the team leader's login and the sync of a leader's team. */
public final class Fdo {
	private Fdo() {
	}

	/** A team leader logged in on the login screen (UserType FDO), leaving the screen that it opens unstarted. */
	public static void login(String code, String password) {
		shadowOf(Screens.login(Screens.loginScreen("FDO"), code, password, true, Screens.startedOrToast()))
				.getNextStartedActivity();
	}

	/** Syncs a logged-in team leader's agents (N7) from Menu_FDO's Synchronize button; returns the screen after. */
	public static Activity syncTeam(String code) {
		Menu_FDO menu = Screens.start(Menu_FDO.class);
		Screens.tap(menu, "Synchronize");
		Synchronize_FDO sync = Screens.next(menu, Synchronize_FDO.class);
		ListView users = sync.findViewById(R.id.customer_grid);
		int row = Screens.texts(users, R.id.user_name_sync).indexOf(code);
		Predicate<Activity> answered = Screens.startedOrToast();
		shadowOf(users).performItemClick(row);
		Wait.until(() -> answered.test(sync));
		return sync;
	}
}
