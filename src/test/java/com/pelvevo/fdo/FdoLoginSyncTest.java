/*
 * Tests the team leader (FDO) role. The FDO menu's Users item leads through a password request and
 * a change to the login screen, where the old password fails and the new one opens
 * Synchronize_Agent. Syncing a leader's team fills FDO_AGENT, and a leader without agents gets
 * "Login Expired". The Settings screen can delete one user, all policies or all users. Logins run
 * through Fdo.login or Screens.login, and results are read back with Screens.values from
 * Users_Details, FDO_AGENT and PolicyDetails.
 */
package com.pelvevo.fdo;

import static com.pelvevo.Screens.items;
import static com.pelvevo.Screens.login;
import static com.pelvevo.Screens.loginScreen;
import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.select;
import static com.pelvevo.Screens.start;
import static com.pelvevo.Screens.startedOrToast;
import static com.pelvevo.Screens.tap;
import static com.pelvevo.Screens.values;
import static com.pelvevo.fdo.Fdo.login;
import static com.pelvevo.fdo.Fdo.syncTeam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelvevo.Change_password_Agent;
import com.pelvevo.Login_main_Agent;
import com.pelvevo.Login_request_Agent;
import com.pelvevo.Loginmenu;
import com.pelvevo.Menu_FDO;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.Settings_FDO;
import com.pelvevo.Synchronize_FDO;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FdoLoginSyncTest {
	@Test
	public void teamLeaderLogsInThroughMenuFdosUsersItem() {
		Loginmenu roles = start(Loginmenu.class);
		tap(roles, "FDO");
		Menu_FDO menu = next(roles, Menu_FDO.class);
		menu.openOptionsMenu();
		// The options menu is only ready after the main looper runs, so the item can be clicked
		// only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(menu).clickMenuItem(R.id.Users);
		Login_request_Agent request = next(menu, Login_request_Agent.class);
		request.findViewById(R.id.get_password).performClick();
		// An empty user code puts an error on the field instead of sending a request.
		assertEquals("Enter User Code", ((EditText) request.findViewById(R.id.user_code)).getError().toString());

		((EditText) request.findViewById(R.id.user_code)).setText("F400");
		request.findViewById(R.id.get_password).performClick();
		// The request is answered by an alert whose OK leads on to the change-password screen.
		okOnTheAnswer();
		Change_password_Agent change = next(request, Change_password_Agent.class);
		// The values line up with ids by index: code, old password, new password and the retyped
		// one.
		String[] fields = { "F400", "fdo400", "fdo401", "fdo401" };
		int[] ids = { R.id.user_code, R.id.old_password, R.id.new_password, R.id.retype_password };
		for (int i = 0; i < ids.length; i++)
			((EditText) change.findViewById(ids[i])).setText(fields[i]);
		change.findViewById(R.id.reset_password).performClick();
		okOnTheAnswer();
		Login_main_Agent loginScreen = next(change, Login_main_Agent.class);
		// The old password is refused after the change, yet Users_Details already holds F400.
		login(loginScreen, "F400", "fdo400", true, startedOrToast());
		assertEquals("Enter Valid Login Details", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("F400"), values("select USER_CODE from Users_Details"));

		login(loginScreen, "F400", "fdo401", true, startedOrToast());
		// The new password opens Synchronize_Agent, and the FDO login after it carries UserType
		// "FDO" to that screen.
		assertEquals(Synchronize_Agent.class.getName(), shadowOf(loginScreen).getNextStartedActivity().getComponent().getClassName());
		login(loginScreen, "F100", "fdo100", true, startedOrToast());
		Synchronize_Agent after = next(loginScreen, Synchronize_Agent.class);
		assertEquals("FDO", after.getIntent().getStringExtra("UserType"));
		login("F200", "fdo200");
		// Each of the three leaders is stored with type FDO and the same expiry string.
		assertEquals(Arrays.asList("F100|FDO|31/12/2027", "F200|FDO|31/12/2027", "F400|FDO|31/12/2027"),
				values("select USER_CODE||'|'||USER_TYPE||'|'||EXP_DATE from Users_Details order by USER_CODE"));
	}

	@Test
	public void syncStoresTheTeamOfTheTappedLeaderOnceAndOpensMenuFdo() {
		login("F200", "fdo200");
		login("F100", "fdo100");
		// A1001 also logs in as an agent, yet the sync list shows only F100 and F200.
		shadowOf(login(loginScreen("Agent"), "A1001", "pass1001", true, startedOrToast())).getNextStartedActivity();

		Activity sync = syncTeam("F100");
		assertEquals(Arrays.asList("F100", "F200"),
				Screens.texts((ListView) sync.findViewById(R.id.customer_grid), R.id.user_name_sync));
		next(sync, Menu_FDO.class);
		// F100's three agents are stored in this ID order, each with name, mobile, email and photo
		// link.
		assertEquals(Arrays.asList("F100|A1001|Ravi Kumar|9876500001|a1001@agents.example|http://gallery-service.example/images/agent-A1001.png",
				"F100|A1002|Sunita Rao|9876500002|a1002@agents.example|http://gallery-service.example/images/agent-A1002.png",
				"F100|A1004|Meena Iyer|9876500004|a1004@agents.example|http://gallery-service.example/images/agent-A1004.png"),
				values("select FDOCODE||'|'||AGENTCODE||'|'||AGENTNAME||'|'||AGENTMOBILE||'|'||AGENTEMAIL||'|'||AGENTPHOTO from FDO_AGENT order by ID"));

		next(syncTeam("F200"), Menu_FDO.class);
		next(syncTeam("F100"), Menu_FDO.class);
		// Syncing F200 adds A1003, and syncing F100 again adds nothing, so there are four rows
		// with F100's first.
		assertEquals(Arrays.asList("A1001", "A1002", "A1004", "A1003"), values("select AGENTCODE from FDO_AGENT order by ID"));
	}

	@Test
	public void aLeaderWithoutAgentsGetsLoginExpiredAndStays() {
		login("F300", "fdo300");
		// F300 has no agents, so the sync shows a toast, starts nothing, stores nothing and stays
		// on Synchronize_FDO.
		Activity sync = syncTeam("F300");
		assertEquals("Login Expired", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sync).getNextStartedActivity());
		assertEquals(Collections.emptyList(), values("select AGENTCODE from FDO_AGENT"));
		assertEquals(Synchronize_FDO.class, sync.getClass());
	}

	@Test
	public void settingsDeleteOneUserThenAllPoliciesThenAllUsers() {
		login("F100", "fdo100");
		login("F200", "fdo200");
		for (String policy : new String[] { "F100|P1", "F200|P2", "A1001|P3" })
			Screens.sql("insert into PolicyDetails (USERNAME, PolicyNo) values (?, ?)", (Object[]) policy.split("\\|"));
		Menu_FDO menu = start(Menu_FDO.class);
		menu.openOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(menu).clickMenuItem(R.id.Settings);
		Settings_FDO settings = next(menu, Settings_FDO.class);
		Spinner users = settings.findViewById(R.id.userspinner);
		// The first spinner entry is a prompt, so position 2 below is F200.
		assertEquals(Arrays.asList("Select User", "F100", "F200"), items(users));

		tap(settings, "Delete Selected User");
		// With the prompt still selected, deleting is refused with a toast.
		assertEquals("Select Valid User", ShadowToast.getTextOfLatestToast());
		select(users, 2);
		tap(settings, "Delete Selected User");
		assertEquals(Arrays.asList("F100"), values("select USER_CODE from Users_Details"));
		// Deleting F200 also removes its policy P2, while P1 of F100 and P3 of A1001 stay.
		assertEquals(Arrays.asList("P1", "P3"), values("select PolicyNo from PolicyDetails order by PolicyNo"));
		assertEquals(Arrays.asList("Select User", "F100"), items(users));

		// Delete All Policies empties PolicyDetails but keeps the users.
		tap(settings, "Delete All Policies");
		assertEquals(Collections.emptyList(), values("select PolicyNo from PolicyDetails"));
		assertEquals(Arrays.asList("F100"), values("select USER_CODE from Users_Details"));
		login("F200", "fdo200");
		Screens.sql("insert into PolicyDetails (USERNAME, PolicyNo) values ('F200', 'P4')");
		// Delete All Users empties both tables, so P4 of F200 goes along with the users.
		tap(settings, "Delete All Users");
		assertEquals(Collections.emptyList(), values("select USER_CODE from Users_Details"));
		assertEquals(Collections.emptyList(), values("select PolicyNo from PolicyDetails"));
	}

	/** Waits for the alert that follows the server's answer (the progress dialog shows first) and taps OK. */
	private static void okOnTheAnswer() {
		// A ProgressDialog is also an AlertDialog and shows first, so the wait skips it until the
		// answer's alert is the latest.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the OK button posted, which starts the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
