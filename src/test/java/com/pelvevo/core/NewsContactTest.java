/*
 * Tests two information screens under Robolectric. One is the news list filled from the server's
 * items, including an item without a link, where a tap opens that item's page. The other is the
 * contact screen, whose call, mail, website and address controls each start an outside intent,
 * read back from the activity's shadow.
 */
package com.pelvevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelvevo.Contact_Us;
import com.pelvevo.News_Activity;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsContactTest {
	@Test
	public void newsListsTheServersItemsOneWithoutALinkTooAndATapOpensItsPage() {
		News_Activity news = Robolectric.buildActivity(News_Activity.class).setup().get();
		ListView list = news.findViewById(R.id.news_listview);
		// Polls until the list has an adapter, since the headlines are read from its rows.
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("Motor tariff revised from next month", "New health top-up plan launched",
				"Agents' meet in Pune on the 20th", "Branch offices closed on Friday"), Screens.texts(list, R.id.news_details));
		// Once the items are listed, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Position 1 is the second headline; its tap must start ACTION_VIEW on that item's page.
		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://news-host.example/mpower/news/health-topup.html", page.getDataString());
	}

	@Test
	public void contactUsCallsMailsAndOpensTheWebsiteAndTheMap() {
		Contact_Us contact = Robolectric.buildActivity(Contact_Us.class).setup().get();
		contact.findViewById(R.id.call).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		// Action and data are joined into one string, so a failure shows both values together.
		assertEquals(Intent.ACTION_CALL + " tel:+10-20-30405060", call.getAction() + " " + call.getDataString());

		contact.findViewById(R.id.mail).performClick();
		// The mail goes through a chooser, so the mail intent itself is taken from the chooser's
		// EXTRA_INTENT.
		Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " message/rfc822 info@contact-site.example",
				mail.getAction() + " " + mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		contact.findViewById(R.id.link).performClick();
		assertEquals("http://www.contact-site.example", shadowOf(contact).getNextStartedActivity().getDataString());
		contact.findViewById(R.id.add).performClick();
		Intent map = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// Only the start of the map query is checked, up to the first part of the address.
		assertTrue(map.getDataString().startsWith("http://maps.google.co.in/maps?q=1st Floor, Sample House,"));
	}
}
