/*
 * Robolectric tests of the agent login screen, the saved-users list, the password request, the
 * password change and the forgotten-code flow. Each test types into fields with type, clicks a
 * button and reads the outcome through answer, which yields the next started activity's intent or
 * null, together with toasts, alerts and Users_Details rows. The codes A1001–A1004 and A1301 are
 * the ones the flows accept; any other code is refused.
 */
package com.pelvevo.core;

import static com.pelvevo.Screens.answer;
import static com.pelvevo.Screens.latestAlert;
import static com.pelvevo.Screens.login;
import static com.pelvevo.Screens.loginScreen;
import static com.pelvevo.Screens.rows;
import static com.pelvevo.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Change_password_Agent;
import com.pelvevo.Forgot_Code_Agent;
import com.pelvevo.Login_main_Agent;
import com.pelvevo.Login_request_Agent;
import com.pelvevo.R;
import com.pelvevo.Synchronize_Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgentLoginTest {
	@Test
	public void loginSavesTheUserOpensTheSyncAndTheSavedUsersListThem() {
		Login_main_Agent screen = loginScreen("Agent");
		// The last argument is the terms checkbox; left unticked, no screen opens and a toast asks
		// for it.
		assertNull(answer(login(screen, "A1002", "pass1002", false)));
		assertEquals("Please Agree Terms and Condition", ShadowToast.getTextOfLatestToast());
		// An empty user code is flagged on the field itself rather than by toast.
		assertNull(answer(login(screen, "", "pass1002", true)));
		assertEquals("Enter User Code", ((EditText) screen.findViewById(R.id.user_code)).getError().toString());

		// An accepted login opens the sync screen and carries the user type forward.
		Intent sync = answer(login(screen, "A1002", "pass1002", true));
		assertEquals(Synchronize_Agent.class.getName(), sync.getComponent().getClassName());
		assertEquals("Agent", sync.getStringExtra("UserType"));
		// A second user logs in through a fresh screen. The query orders by USER_CODE, so A1001
		// comes first even though it was saved second, and each row keeps its own expiry date.
		answer(login(loginScreen("Agent"), "A1001", "pass1001", true));
		assertEquals(Arrays.asList(Arrays.asList("A1001", "pass1001", "31/12/2027", "Agent"),
				Arrays.asList("A1002", "pass1002", "30/06/2027", "Agent")),
				rows("select USER_CODE, PASSWORD, EXP_DATE, USER_TYPE from Users_Details order by USER_CODE"));

		Login_main_Agent users = loginScreen("Agent");
		// The show-users button opens a dialog listing saved users. Robolectric does not lay out
		// list children on its own, so populateItems is needed before getChildAt; child 1 is
		// A1002.
		users.findViewById(R.id.show_users_btn).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.login_grid);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("A1002", ((TextView) list.getChildAt(1).findViewById(R.id.user_grid)).getText().toString());
		assertEquals("30/06/2027", ((TextView) list.getChildAt(1).findViewById(R.id.expdate_grid)).getText().toString());
	}

	@Test
	public void refusedLoginSavesNothingAndStays() {
		Login_main_Agent screen = loginScreen("Agent");
		// Both a wrong password for a known code and an unknown code are refused. The toast is
		// reset on each pass so the check sees only this attempt's toast.
		for (String[] wrong : new String[][] { { "A1001", "pass1002" }, { "A9999", "pass1001" } }) {
			ShadowToast.reset();
			assertNull(answer(login(screen, wrong[0], wrong[1], true)));
			assertEquals("Enter Valid Login Details", ShadowToast.getTextOfLatestToast());
		}
		// Refused logins must leave the users table empty.
		assertEquals(0, rows("select * from Users_Details").size());
	}

	@Test
	public void requestedPasswordStoresTheContactDetailsThenOpensChangePassword() {
		Login_main_Agent login = loginScreen("Agent");
		login.findViewById(R.id.forgot_pass).performClick();
		// The request screen is built from the intent the login screen started, so it receives
		// whatever extras that intent carries.
		Login_request_Agent screen = Robolectric.buildActivity(Login_request_Agent.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(screen, R.id.user_code, "A9999");
		screen.findViewById(R.id.get_password).performClick();
		// An unknown code opens nothing.
		assertNull(answer(screen));
		assertEquals("Enter Valid Code", ShadowToast.getTextOfLatestToast());

		// Each accepted code adds its own row with mobile and email and no password; the second
		// request does not replace the first.
		for (String code : new String[] { "A1003", "A1004" }) {
			type(screen, R.id.user_code, code);
			screen.findViewById(R.id.get_password).performClick();
			answer(screen);
		}
		assertEquals(Arrays.asList(Arrays.asList("A1003", "9876500003", "a1003@agents.example", null),
				Arrays.asList("A1004", "9876500004", "a1004@agents.example", null)),
				rows("select USER_CODE, MOBILE, EMAIL, PASSWORD from Users_Details order by USER_CODE"));
		// Tapping OK on the confirmation alert leads on to the change-password screen.
		assertEquals(Change_password_Agent.class.getName(), ok(screen).getComponent().getClassName());
	}

	@Test
	public void changedPasswordReplacesTheOldOneOnTheServer() {
		Change_password_Agent screen = Robolectric.buildActivity(Change_password_Agent.class,
				new Intent().putExtra("UserType", "Agent")).setup().get();
		// A retyped password that differs is rejected; a wrong old password and an unknown code
		// then each give their own toast and open nothing.
		change(screen, "A1301", "pass1301", "new1301", "other");
		assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
		assertNull(change(screen, "A1301", "wrong", "new1301", "new1301"));
		assertEquals("Enter Valid Details", ShadowToast.getTextOfLatestToast());
		assertNull(change(screen, "A9999", "pass1301", "new1301", "new1301"));
		assertEquals("Enter Valid Code", ShadowToast.getTextOfLatestToast());

		// After success, OK returns to login, where the old password is now refused and only the
		// new one gets through to sync.
		change(screen, "A1301", "pass1301", "new1301", "new1301");
		assertEquals("Your Password has been successfully Changed.", latestAlert());
		Intent login = ok(screen);
		assertEquals(Login_main_Agent.class.getName(), login.getComponent().getClassName());
		Login_main_Agent again = Robolectric.buildActivity(Login_main_Agent.class, login).setup().get();
		assertNull(answer(login(again, "A1301", "pass1301", true)));
		assertEquals(Synchronize_Agent.class.getName(),
				answer(login(again, "A1301", "new1301", true)).getComponent().getClassName());
	}

	@Test
	public void forgotCodeIsSentForAKnownMobileOrEmailOnly() {
		Forgot_Code_Agent screen = Robolectric.buildActivity(Forgot_Code_Agent.class,
				new Intent().putExtra("UserType", "Agent")).setup().get();
		// Each try is mobile, email and expected outcome. Only a known mobile or a known email is
		// sent; a malformed, unknown or empty entry is refused.
		String[][] tries = { { "", "not an address", "refused" }, { "9000000000", "", "refused" }, { "", "nobody@agents.example", "refused" },
				{ "9876500100", "", "refused" }, { "9876500002", "", "sent" }, { "", "a1004@agents.example", "sent" } };
		for (String[] t : tries) {
			ShadowToast.reset();
			ShadowDialog.reset();
			type(screen, R.id.user_mobile, t[0]);
			type(screen, R.id.user_email_add, t[1]);
			screen.findViewById(R.id.send_request).performClick();
			answer(screen);
			// The typed values serve as the assertion message, so a failure names the try. A sent
			// try shows no toast at all, hence null.
			assertEquals(t[0] + t[1], t[2].equals("sent") ? null : "Enter Valid Details",
					ShadowToast.getTextOfLatestToast());
		}
		// The alert checked is the one from the last try, the known email.
		assertEquals("Your Code has been successfully sent to your contact details.", latestAlert());
		assertEquals(Login_main_Agent.class.getName(), ok(screen).getComponent().getClassName());
	}

	/**
	 * Resets toasts first so the caller's toast check sees only this attempt, then fills all four
	 * fields and submits. It returns the started intent or null.
	 */
	private static Intent change(Change_password_Agent screen, String code, String old, String fresh, String retyped) {
		ShadowToast.reset();
		type(screen, R.id.user_code, code);
		type(screen, R.id.old_password, old);
		type(screen, R.id.new_password, fresh);
		type(screen, R.id.retype_password, retyped);
		screen.findViewById(R.id.reset_password).performClick();
		return answer(screen);
	}

	/** Taps OK on the screen's alert; returns the screen it opens. */
	private static Intent ok(Activity screen) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's click is handled through the main looper, so it is idled before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}
}
