/*
 * Drives the notices flow end to end under Robolectric. An agent logs in, and three broadcasts
 * make the app's receivers post notices and store rows. The dashboard's bell then opens the
 * notices screen, whose badges count the unread entries of each kind. Opening each list marks its
 * rows read, and the test checks this in three places: the database counts, the posted
 * notifications and the badges on return. back() presses back and takes the notices screen started
 * again, and rows() makes a ListView build its rows so their count and children can be read.
 */
package com.pelvevo.notification;

import static com.pelvevo.Screens.count;
import static com.pelvevo.Screens.next;
import static com.pelvevo.notification.Steps.badge;
import static com.pelvevo.notification.Steps.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	private final Context context = Steps.context();

	@Test
	public void theNoticesScreenCountsUnreadAndReadingEachKindClearsIt() {
		Steps.login("A5004", "pass5004");
		context.sendBroadcast(new Intent(context, Notification_Policy.class));
		context.sendBroadcast(new Intent(context, Notification_Receipt.class));
		context.sendBroadcast(new Intent(context, Notification_Claim.class));
		// Waits until both notices are posted and both claim rows are stored, so the badges
		// checked below count everything the receivers wrote.
		Wait.until(() -> notification(40) != null && notification(10) != null && count("select * from ClaimData") == 2);

		Menu_Agent dashboard = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		dashboard.findViewById(R.id.LoginAgents_Iv_Notification).performClick();
		Activity notices = next(dashboard, Notification_Activity.class);
		// The proposal tile leads to the receipts list, as the click below shows, so its badge
		// counts unread receipts: one here, against two policies and two claims.
		assertEquals("1", badge(notices.findViewById(R.id.v_proposal)));
		assertEquals("2", badge(notices.findViewById(R.id.noti_pol)));
		assertEquals("2", badge(notices.findViewById(R.id.v_claim)));

		notices.findViewById(R.id.v_proposal).performClick();
		Activity receipts = next(notices, Receipt_activity.class);
		assertEquals(1, rows(receipts, R.id.receipt_listview).getCount());
		// Showing the receipt list alone marks every unread receipt read and removes notice 10,
		// with no further step.
		assertEquals(0, count("select * from RECEIPTDATA where STATUS='NR'"));
		assertNull(notification(10));

		notices = back(receipts);
		// The badge is hidden after the read, so badge() returns an empty string.
		assertEquals("", badge(notices.findViewById(R.id.v_proposal)));
		notices.findViewById(R.id.v_claim).performClick();
		Activity claims = next(notices, Claim_activity.class);
		ListView claimList = rows(claims, R.id.claim_listview);
		assertEquals(0, count("select * from ClaimData where STATUS='NR'"));
		assertEquals("CL-54102", ((TextView) claimList.getChildAt(0).findViewById(R.id.claim_no)).getText().toString());
		// Reading claims clears only the claim rows and leaves the policy notice, id 40, posted.
		assertNotNull("the policy notice stays until the policies are read", notification(40));
		// Tapping the description of the second row opens a dialog with the full description as
		// its message.
		claimList.getChildAt(1).findViewById(R.id.claim_desc).performClick();
		AlertDialog description = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Claim Description", shadowOf(description).getTitle().toString());
		assertEquals("Short circuit fire in the godown, stock burnt", shadowOf(description).getMessage().toString());

		notices = back(claims);
		assertEquals("", badge(notices.findViewById(R.id.v_claim)));
		notices.findViewById(R.id.noti_pol).performClick();
		Activity policies = next(notices, Policy_activity.class);
		ListView policyList = rows(policies, R.id.policy_listview);
		assertEquals("Policy No PA/2026/5402 issued for Divya Rao\n Accident\n premium Rs 1600",
				((TextView) policyList.getChildAt(0).findViewById(R.id.message_data)).getText().toString());
		assertEquals(2, policyList.getCount());
		// Notice 40 goes only once the policy list has been shown.
		assertNull(notification(40));

		notices = back(policies);
		assertEquals("", badge(notices.findViewById(R.id.noti_pol)));
		// A fresh dashboard counts again, and with all three kinds read its bell badge is hidden
		// too.
		Menu_Agent again = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		assertEquals("", badge(again.findViewById(R.id.LoginAgents_Iv_Notification)));
	}

	/**
	 * Back finishes the list; next() is then expected to find the notices screen started from it.
	 */
	private static Activity back(Activity from) {
		from.onBackPressed();
		return next(from, Notification_Activity.class);
	}

	private static ListView rows(Activity screen, int id) {
		ListView list = screen.findViewById(id);
		// Robolectric builds no ListView rows until layout, so populateItems() creates them for
		// getCount() and getChildAt().
		shadowOf(list).populateItems();
		return list;
	}
}
