/*
 * Walks an agent through the scheme screens under Robolectric: the menu's Schemes entry, the
 * scheme grid, one scheme's web page with its booking-history link, the five progress screens with
 * their booking lists, the pie and map screens, and the Jaisalmer target screen. Robolectric
 * records a started intent instead of launching it, so each test builds the next activity itself
 * from the intent the previous screen started. Answers arrive asynchronously, so checks wait on a
 * view, a toast count or a dialog before asserting. The agent codes decide the data: A1001 has
 * bookings, A1002 and A1003 have none in some schemes, and A1004 has no schemes.
 */
package com.pelvevo.schemes;

import static com.pelvevo.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Wait;
import com.pelvevo.scheme.jesalmer.AbuActivity;
import com.pelvevo.scheme.jesalmer.CusomerViewSchemeAbu;
import com.pelvevo.scheme.jesalmer.CusomerViewSchemeDalhousie;
import com.pelvevo.scheme.jesalmer.CusomerViewSchemeDubai;
import com.pelvevo.scheme.jesalmer.CusomerViewSchemeGoa;
import com.pelvevo.scheme.jesalmer.CusomerViewSchemeKerala;
import com.pelvevo.scheme.jesalmer.DalhousieActivity;
import com.pelvevo.scheme.jesalmer.DubaiActivity;
import com.pelvevo.scheme.jesalmer.GoaActivity;
import com.pelvevo.scheme.jesalmer.JaiTarOneActivity;
import com.pelvevo.scheme.jesalmer.JaisalmerActivity;
import com.pelvevo.scheme.jesalmer.KeralaActivity;
import com.pelvevo.scheme.jesalmer.SchemeInfoActivity;
import com.pelvevo.scheme.jesalmer.Scheme_Activity;
import com.pelvevo.scheme.jesalmer.View_Graph_Activity;
import com.pelvevo.scheme.jesalmer.View_Map_Activity;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/** Jobs 1 and 2 of the schemes: my schemes, and a scheme's progress with its booking history, pie and map. */
@RunWith(RobolectricTestRunner.class)
public class SchemeJobsTest {

	@Test
	public void mySchemesGridOpensTheSchemePagesAndBackReturns() throws Exception {
		// The first code saved, A1001, is the agent the scheme page is later opened for, as the
		// AGENT_CODE check below shows.
		Agents.save("A1001", "A1002");
		Menu_Agent menu = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		Screens.tap(menu, "Schemes");
		// Tapping the menu entry does not start the grid at once, so the test waits for the
		// started intent; it also carries the RESPONSE_STR extra that the grid's Back hands on.
		Intent grid = Screens.awaitStarted(menu);
		assertEquals(Scheme_Activity.class.getName(), grid.getComponent().getClassName());

		Scheme_Activity schemes = Robolectric.buildActivity(Scheme_Activity.class, grid).setup().get();
		GridView gridView = schemes.findViewById(R.id.scheme_grid);
		assertEquals(7, gridView.getAdapter().getCount());
		// Position 3 of the seven tiles is the Goa scheme, 204. Only the start of the details is
		// checked because the text after "Till " varies.
		View tile = gridView.getAdapter().getView(3, null, gridView);
		assertEquals("Goa Trip", text(tile, R.id.scheme_name));
		assertEquals("Scheme 204", text(tile, R.id.scheme_id));
		assertTrue(text(tile, R.id.scheme_details).startsWith("Target 50000\nBooked 16800\nTill "));

		// The click gives the row id 3 as well, matching the tile's position.
		gridView.performItemClick(tile, 3, 3);
		Intent open = shadowOf(schemes).getNextStartedActivity();
		assertEquals("A1001", open.getStringExtra("AGENT_CODE"));
		assertEquals("204", open.getStringExtra("SCHEME_ID"));
		SchemeInfoActivity info = Robolectric.buildActivity(SchemeInfoActivity.class, open).setup().get();
		WebView web = info.findViewById(R.id.rep_webview);
		String output = web.getUrl();
		// The HTML served at the WebView's current URL is fetched so the test can look for the
		// scheme's name and its booked figure in a table row.
		String page = Agents.page(output);
		assertTrue(page, page.contains("Goa Trip") && page.contains("<td>Booked</td><td>16800</td>"));

		// The booking-history link is taken from the page itself, so the test follows whatever URL
		// the server put there.
		Matcher history = Pattern.compile("href=\"([^\"]*bookedhistory[^\"]*)\"").matcher(page);
		assertTrue(history.find());
		// Passing the link to the WebViewClient stands in for a tap on it and loads the history
		// page into the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, history.group(1));
		page = Agents.page(web.getUrl());
		assertTrue(page, page.contains("Elite Caterers") && page.contains("Fine Gems"));
		// The first Back only steps the WebView back to the scheme page and starts no activity.
		info.onBackPressed();
		assertEquals(output, web.getUrl());
		assertNull(shadowOf(info).getNextStartedActivity());
		// The second Back, with no web history left, leaves the page and starts the grid again,
		// carrying the same RESPONSE_STR extra the grid first got.
		info.onBackPressed();
		Intent again = shadowOf(info).getNextStartedActivity();
		assertEquals(Scheme_Activity.class.getName(), again.getComponent().getClassName());
		assertEquals(grid.getStringExtra("RESPONSE_STR"), again.getStringExtra("RESPONSE_STR"));

		// Back on the grid goes to the agent menu instead of just finishing.
		schemes.onBackPressed();
		assertEquals(Menu_Agent.class.getName(), shadowOf(schemes).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anAgentWithoutSchemesGetsNoBookingFound() {
		// A1004 has no schemes, so the menu shows a toast and opens no grid.
		Agents.save("A1004");
		Menu_Agent menu = Robolectric.buildActivity(Menu_Agent.class).setup().get();
		Screens.tap(menu, "Schemes");
		Wait.until(() -> "No Booking Found".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void progressScreensShowTheSchemeAndTheirBookingListsReturnToThem() {
		// Each row holds the progress screen, its booking list, the scheme id, the target, the
		// booked figure, the first customer's name and the row count. For Abu the balance is 60000
		// - 15300 = 44700.
		Object[][] screens = { { AbuActivity.class, CusomerViewSchemeAbu.class, "201", 60000, 15300, "Jyoti Patil", 2 },
				{ DalhousieActivity.class, CusomerViewSchemeDalhousie.class, "202", 80000, 26700, "Deepa Nair", 3 },
				{ DubaiActivity.class, CusomerViewSchemeDubai.class, "203", 250000, 55500, "Nisha Kulkarni", 2 },
				{ GoaActivity.class, CusomerViewSchemeGoa.class, "204", 50000, 16800, "Elite Caterers", 2 },
				{ KeralaActivity.class, CusomerViewSchemeKerala.class, "205", 100000, 21800, "Gopal Traders", 2 } };
		for (Object[] s : screens) {
			// loaded returns only once the booked figure is filled in, so the texts below are
			// final.
			Activity screen = loaded((Class<?>) s[0], "A1001", (String) s[2]);
			assertEquals("As On " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
					text(screen.getWindow().getDecorView(), R.id.ason));
			assertEquals(s[3].toString(), text(screen.getWindow().getDecorView(), R.id.txt_target_val));
			assertEquals(s[4].toString(), text(screen.getWindow().getDecorView(), R.id.txt_booked_val));
			assertEquals(String.valueOf((int) s[3] - (int) s[4]), text(screen.getWindow().getDecorView(), R.id.txt_balance_val));

			// The booking area opens that scheme's customer list.
			screen.findViewById(R.id.rl_book_agent).performClick();
			Intent history = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) s[1]).getName(), history.getComponent().getClassName());
			Activity list = Robolectric.buildActivity((Class<? extends Activity>) s[1], history).setup().get();
			ListView rows = list.findViewById(R.id.customer_list);
			// The adapter is set once the list arrives, so the wait checks that it exists and has
			// the expected number of rows.
			Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == (int) s[6]);
			// Robolectric lays out no child views on its own; populateItems creates them so
			// getChildCount and getChildAt can be used.
			shadowOf(rows).populateItems();
			assertEquals((int) s[6], rows.getChildCount());
			assertEquals(s[5], text(rows.getChildAt(0), R.id.scheme_cust_name));

			// Back from the list restarts the progress screen with the same agent and scheme
			// extras; loaded starts its screens the same way.
			list.onBackPressed();
			Intent back = shadowOf(list).getNextStartedActivity();
			assertEquals(((Class<?>) s[0]).getName(), back.getComponent().getClassName());
			assertEquals("A1001", back.getStringExtra("AGENT_CODE"));
			assertEquals(s[2], back.getStringExtra("SCHEME_ID"));
		}
	}

	@Test
	public void theProgressScreenOpensThePieAndTheMap() throws Exception {
		Activity goa = loaded(GoaActivity.class, "A1001", "204");
		goa.findViewById(R.id.clickGraph).performClick();
		Intent graph = shadowOf(goa).getNextStartedActivity();
		// The figures travel as strings in the intent extras.
		assertEquals("50000", graph.getStringExtra("TARGET_VAL"));
		assertEquals("16800", graph.getStringExtra("BOOKED_VAL"));
		View_Graph_Activity pie = Robolectric.buildActivity(View_Graph_Activity.class, graph).setup().get();
		LinearLayout chart = pie.findViewById(R.id.chart);
		// The chart view is added to the layout once, after the figures are read.
		Wait.until(() -> chart.getChildCount() == 1);
		// The pie's slices are read from GraphicalView's private mDataset field through
		// reflection.
		Field dataset = GraphicalView.class.getDeclaredField("mDataset");
		dataset.setAccessible(true);
		CategorySeries slices = (CategorySeries) dataset.get(chart.getChildAt(0));
		// 16800 booked of 50000 is 0.336, shown as 33.6%; the remaining 33200 is 0.664, or 66.4%.
		assertEquals("33.6% (BOOKED)", slices.getCategory(0));
		assertEquals("66.4% (REMAINING)", slices.getCategory(1));

		goa.findViewById(R.id.clickMap).performClick();
		Intent map = shadowOf(goa).getNextStartedActivity();
		assertEquals("204", map.getStringExtra("SCHEME_ID"));
		View_Map_Activity mapScreen = Robolectric.buildActivity(View_Map_Activity.class, map).setup().get();
		ImageView image = mapScreen.findViewById(R.id.map_image_view);
		Wait.until(() -> {
			// Picasso hands its results over in batches, 200 ms on the clock apart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			// Success is a decoded bitmap of width 320 in the ImageView, not just any drawable.
			return image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320;
		});
	}

	@Test
	public void pieBeforeTheFiguresLoadedShowsNoData() {
		// Both figures are null, as when the pie is opened before the progress screen got them.
		Intent early = new Intent(RuntimeEnvironment.getApplication(), View_Graph_Activity.class)
				.putExtra("TARGET_VAL", (String) null).putExtra("BOOKED_VAL", (String) null);
		View_Graph_Activity pie = Robolectric.buildActivity(View_Graph_Activity.class, early).setup().get();
		Wait.until(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((LinearLayout) pie.findViewById(R.id.chart)).getChildCount());
	}

	@Test
	public void goaWithNothingBookedRefusesTheBookingList() {
		// A1002 has nothing booked on Goa, so its booking area shows a toast and opens no list.
		Activity goa = loaded(GoaActivity.class, "A1002", "204");
		goa.findViewById(R.id.rl_book_agent).performClick();
		assertEquals("No Business found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(goa).getNextStartedActivity());
	}

	@Test
	public void abuAndDalhousieBookingListsOfAnAgentWithNothingBookedAreEmpty() {
		Object[][] screens = { { AbuActivity.class, CusomerViewSchemeAbu.class, "201" },
				{ DalhousieActivity.class, CusomerViewSchemeDalhousie.class, "202" } };
		for (Object[] s : screens) {
			// A1003 has nothing booked on Abu or Dalhousie, yet unlike Goa these screens still
			// open the list.
			Activity screen = loaded((Class<?>) s[0], "A1003", (String) s[2]);
			screen.findViewById(R.id.rl_book_agent).performClick();
			Activity list = Screens.next(screen, (Class<? extends Activity>) s[1]);
			// The list's loading dialog closes once the server answered, so the list is checked
			// only after that.
			Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, Screens.items((ListView) list.findViewById(R.id.customer_list)).size());
		}
	}

	@Test
	public void jaisalmerTargetOneOpensItsFigures() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), JaisalmerActivity.class)
				.putExtra("AGENT_CODE", "A1002").putExtra("SCHEME_ID", "206");
		JaisalmerActivity jaisalmer = Robolectric.buildActivity(JaisalmerActivity.class, start).setup().get();
		jaisalmer.findViewById(R.id.target_one).performClick();
		Intent target = Screens.awaitStarted(jaisalmer);
		JaiTarOneActivity one = Robolectric.buildActivity(JaiTarOneActivity.class, target).setup().get();
		assertEquals("30000", text(one.getWindow().getDecorView(), R.id.txt_target_val));
		assertEquals("13700", text(one.getWindow().getDecorView(), R.id.txt_booked_val));
		// The required rate depends on today's date, so only its "/Day" ending is checked.
		assertTrue(text(one.getWindow().getDecorView(), R.id.txt_required_val).endsWith("/Day"));
	}

	@Test
	public void schemeFiguresThatFailOrComeEmptySayNoDataFound() {
		// A1002 is in no Mount Abu trip (the server answers 404); A2701's trip has not begun (an empty answer)
		String[][] asks = { { "A1002", "201" }, { "A2701", "2701" } };
		// Goa is put last so that screen still holds it after the loop for the booking-list check
		// below.
		Class<?>[] screens = { AbuActivity.class, DalhousieActivity.class, DubaiActivity.class, KeralaActivity.class,
				GoaActivity.class };
		for (String[] ask : asks) {
			Activity screen = null;
			for (Class<?> type : screens) {
				Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("AGENT_CODE", ask[0])
						.putExtra("SCHEME_ID", ask[1]);
				// These screens are started directly and not through loaded, which would keep
				// waiting for a booked figure that never arrives.
				screen = toast("No Data Found",
						() -> Robolectric.buildActivity((Class<? extends Activity>) type, start).setup().get());
				// With no figures the booked field stays empty.
				assertEquals("", text(screen.getWindow().getDecorView(), R.id.txt_booked_val));
			}
			// Goa's (the last) booking list, with no booked figure to check, opens as the other trips' lists do
			screen.findViewById(R.id.rl_book_agent).performClick();
			assertEquals(CusomerViewSchemeGoa.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

			JaisalmerActivity jaisalmer = Robolectric.buildActivity(JaisalmerActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), JaisalmerActivity.class)
							.putExtra("AGENT_CODE", ask[0]).putExtra("SCHEME_ID", ask[1])).setup().get();
			// toast also takes a void-free step: performClick's boolean is the result thrown away
			// here.
			toast("No Data Found", () -> jaisalmer.findViewById(R.id.target_one).performClick());
			assertNull(shadowOf(jaisalmer).getNextStartedActivity());
		}
	}

	@Test
	public void abuAndDalhousieBookingListsTheServerFailsSayNotFound() {
		Class<?>[] lists = { CusomerViewSchemeAbu.class, CusomerViewSchemeDalhousie.class };
		for (Class<?> type : lists) {
			// A1002 with scheme 201 is the 404 case, sent straight to each booking list.
			Intent start = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("AGENT_CODE", "A1002")
					.putExtra("SCHEME_ID", "201");
			Activity list = toast("Not Found",
					() -> Robolectric.buildActivity((Class<? extends Activity>) type, start).setup().get());
			// A failed answer leaves the list with no items.
			assertEquals(0, Screens.items((ListView) list.findViewById(R.id.customer_list)).size());
		}
	}

	/** Runs the step, waits for the toast that its answer brings and checks its text. */
	private static <T> T toast(String expected, Supplier<T> step) {
		// The count is taken before the step so that an older toast with the same text cannot
		// satisfy the wait.
		int before = ShadowToast.shownToastCount();
		T result = step.get();
		Wait.until(() -> ShadowToast.shownToastCount() > before);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		return result;
	}

	/** A progress screen started as its booking list's Back starts it, once its figures arrived. */
	@SuppressWarnings("unchecked")
	private static Activity loaded(Class<?> screen, String agent, String scheme) {
		// Started with only the agent and scheme extras, as a booking list's Back starts a
		// progress screen.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("AGENT_CODE", agent)
				.putExtra("SCHEME_ID", scheme);
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen, start).setup().get();
		TextView booked = activity.findViewById(R.id.txt_booked_val);
		// An empty booked field means the figures have not arrived yet; a screen whose answer
		// fails never fills it, so loaded suits only agents and schemes with figures.
		Wait.until(() -> booked.length() > 0);
		return activity;
	}
}
