/*
 * Robolectric test of the role menu and the agent dashboard. The role menu sends FDO, Back and
 * Agent to their screens. The dashboard badge stays hidden with no notices and otherwise counts
 * unread rows across three tables. The dashboard's overflow menu opens the users and settings
 * screens with the Agent user type.
 */
package com.pelvevo.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.Loginmenu;
import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.Menu_FDO;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Settings_Agent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentMenuTest {
	@Test
	public void agentRoleOpensTheDashboardWhoseBadgeCountsUnreadNoticesAndWhoseMenuOpensUsersAndSettings() {
		Loginmenu roles = Robolectric.buildActivity(Loginmenu.class).setup().get();
		Screens.tap(roles, "FDO");
		assertEquals(Menu_FDO.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(roles, "Back");
		assertEquals(Mainmenu.class.getName(), shadowOf(roles).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(roles, "Agent");
		Intent agent = shadowOf(roles).getNextStartedActivity();
		assertEquals(Menu_Agent.class.getName(), agent.getComponent().getClassName());

		// With no unread notices the badge is hidden.
		assertEquals(View.GONE, badge(Robolectric.buildActivity(Menu_Agent.class, agent).setup().get()).getVisibility());
		// Two unread RECEIPTDATA rows, two unread POLICYDATA rows and one unread claim make 5; the
		// POLICYDATA row with status R is not counted.
		for (String table : new String[] { "RECEIPTDATA", "RECEIPTDATA", "POLICYDATA", "POLICYDATA" })
			Screens.sql("insert into " + table + " (USER_CODE, MESSAGE, STATUS) values ('A1001', 'notice', 'NR')");
		Screens.sql("insert into POLICYDATA (USER_CODE, MESSAGE, STATUS) values ('A1001', 'read', 'R')");
		Screens.sql("insert into ClaimData (agent_code, STATUS) values ('A1001', 'NR')");
		// This dashboard is built after the inserts, so its badge reflects them.
		Menu_Agent dashboard = Robolectric.buildActivity(Menu_Agent.class, agent).setup().get();
		assertEquals(View.VISIBLE, badge(dashboard).getVisibility());
		assertEquals("5", badge(dashboard).getText().toString());

		// Each menu item is clicked on its own fresh dashboard. login_menu opens the menu, and the
		// looper is idled before the item click.
		for (int item : new int[] { R.id.Users, R.id.Settings }) {
			Menu_Agent menu = Robolectric.buildActivity(Menu_Agent.class, agent).setup().get();
			menu.findViewById(R.id.login_menu).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(menu).clickMenuItem(item);
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals((item == R.id.Users ? Login_main_Agent.class : Settings_Agent.class).getName(),
					opened.getComponent().getClassName());
			assertEquals("Agent", opened.getStringExtra("UserType"));
		}
	}

	private static TextView badge(Menu_Agent dashboard) {
		// The badge is the second child of the notification icon's parent layout.
		return (TextView) ((ViewGroup) dashboard.findViewById(R.id.LoginAgents_Iv_Notification).getParent()).getChildAt(1);
	}
}
