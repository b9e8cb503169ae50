/*
 * Robolectric tests of the field officer's team screens. Each test starts logged in as F100 with
 * the team synced, then goes through the My Team menu to either the contact search or the group
 * screens and checks what their lists show. The contact tests read names from the list rows with
 * Screens.texts. The group tests drive FDO_Group_Create through create, edit and tick, then read
 * the groups back with shown, which turns the expandable list adapter into a sorted map. One test
 * inserts group rows with sql instead of the create screen, so group display is checked for both
 * sources.
 */
package com.pelvevo.fdo;

import static com.pelvevo.Screens.latestAlert;
import static com.pelvevo.Screens.next;
import static com.pelvevo.Screens.sql;
import static com.pelvevo.Screens.tap;
import static com.pelvevo.Screens.text;
import static com.pelvevo.Screens.texts;
import static com.pelvevo.Screens.type;
import static com.pelvevo.fdo.Fdo.login;
import static com.pelvevo.fdo.Fdo.syncTeam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevo.Menu_FDO;
import com.pelvevo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class FdoTeamTest {
	/**
	 * The field officer menu reached after the sync; every test starts its navigation here.
	 */
	private Menu_FDO menu;

	/**
	 * Runs before each test: login first, then syncTeam for the same code, and the screen that
	 * follows becomes the starting menu.
	 */
	@Before
	public void syncedTeam() {
		login("F100", "fdo100");
		menu = next(syncTeam("F100"), Menu_FDO.class);
	}

	@Test
	public void contactsSearchAgentsByNameAndOpenOnesDetails() {
		tap(menu, "My Team");
		FDO_menu_contact contacts = next(menu, FDO_menu_contact.class);
		tap(contacts, "All Contacts");
		FDO_Contact search = next(contacts, FDO_Contact.class);
		ListView list = search.findViewById(R.id.dataGrid_fDO_Contact);
		// With no filter, the list holds the three synced agents in name order.
		assertEquals(Arrays.asList("Meena Iyer", "Ravi Kumar", "Sunita Rao"), texts(list, R.id.contact_person_name));
		EditText name = search.findViewById(R.id.find_custdname);
		// The filter ignores case and matches anywhere in the name: "RA" keeps the two names that
		// contain "ra" and drops the third.
		name.setText("RA");
		assertEquals(Arrays.asList("Ravi Kumar", "Sunita Rao"), texts(list, R.id.contact_person_name));
		// The apostrophe in the typed text is ignored, so the filter still finds the one matching
		// name instead of failing on the quote.
		name.setText("Sun'ita");
		assertEquals(Arrays.asList("Sunita Rao"), texts(list, R.id.contact_person_name));

		// Row 0 of the filtered list must open that agent, not the first agent of the full list;
		// the expected code A1002 shows the position is taken from the filtered rows.
		shadowOf(list).performItemClick(0);
		FDO_team_Details details = next(search, FDO_team_Details.class);
		assertEquals(Arrays.asList("A1002", "Sunita Rao", "9876500002", "a1002@agents.example"),
				Arrays.asList(text(details, R.id.Code_header_txt), text(details, R.id.team_memb_name),
						text(details, R.id.mobile_header_txt), text(details, R.id.email_header_txt)));
	}

	@Test
	public void aSearchThatMatchesNobodyShowsAnEmptyList() {
		tap(menu, "My Team");
		FDO_menu_contact contacts = next(menu, FDO_menu_contact.class);
		tap(contacts, "All Contacts");
		FDO_Contact search = next(contacts, FDO_Contact.class);
		type(search, R.id.find_custdname, "Sun");
		// Typing again replaces the text, and a filter that matches nobody must empty the list.
		type(search, R.id.find_custdname, "xq");
		assertEquals(Arrays.asList(), texts(search.findViewById(R.id.dataGrid_fDO_Contact), R.id.contact_person_name));
	}

	@Test
	public void groupsAreCreatedFromTickedAgentsShownWithMembersAndEdited() {
		tap(menu, "My Team");
		FDO_menu_contact contacts = next(menu, FDO_menu_contact.class);
		tap(contacts, "Groups");
		FDO_Group groups = next(contacts, FDO_Group.class);
		// A fresh sync has no groups, so the map is empty.
		assertEquals(new TreeMap<>(), shown(groups));

		// Saving with both an empty name and no ticks raises the name alert, so the name is
		// checked before the contacts.
		FDO_Group_Create create = create(groups, "", new int[0]);
		assertEquals("Please Enter Group Name", latestAlert());
		((EditText) create.findViewById(R.id.group_name)).setText("North");
		create.findViewById(R.id.save_group_contact).performClick();
		assertEquals("Please Select Atleast One Contact", latestAlert());
		// Ticks the second and third agents of the contact list, which is in the same name order
		// as the search.
		tick(create, 1, 2);
		create.findViewById(R.id.save_group_contact).performClick();
		// A successful save returns to the groups screen.
		groups = next(create, FDO_Group.class);
		// A name already in use is refused even with a contact ticked; that screen is not followed
		// further.
		create(groups, "North", new int[] { 0 });
		assertEquals("Group Name is in Use", latestAlert());
		groups = next(create(groups, "South", new int[] { 0 }), FDO_Group.class);
		Map<String, List<String>> expected = new TreeMap<>();
		expected.put("North", Arrays.asList("Ravi Kumar", "Sunita Rao"));
		expected.put("South", Arrays.asList("Meena Iyer"));
		// Members are compared in sorted order because shown sorts them.
		assertEquals(expected, shown(groups));

		// The first row's Edit opens the group created first, as the name check below confirms.
		FDO_Group_Create edit = edit(groups);
		TextView name = edit.findViewById(R.id.group_name);
		assertEquals("North", name.getText().toString());
		// The name field is disabled in edit mode, so a group cannot be renamed there.
		assertFalse(name.isEnabled());
		// Current members come back already ticked: rows 1 and 2, not row 0.
		assertEquals(Arrays.asList(false, true, true), ticks(edit));
		// Each click toggles its box: row 0 becomes ticked and row 2 unticked, so one member is
		// swapped for another.
		tick(edit, 0, 2);
		edit.findViewById(R.id.save_group_contact).performClick();
		expected.put("North", Arrays.asList("Meena Iyer", "Ravi Kumar"));
		groups = next(edit, FDO_Group.class);
		assertEquals(expected, shown(groups));

		edit = edit(groups);
		// Unticks both remaining members, leaving none, so the save is refused with the same alert
		// the create screen gives.
		tick(edit, 0, 1);
		edit.findViewById(R.id.save_group_contact).performClick();
		assertEquals("Please Select Atleast One Contact", latestAlert());
	}

	@Test
	public void aGroupWithoutMembersFollowingOneWithMembersShowsNone() {
		// Only the first inserted group gets a member row; the second has none.
		sql("insert into Groupdetails (GroupName) values ('North'), ('East')");
		sql("insert into ContactGroup (GroupId, ContactId) values (1, 1)");
		tap(menu, "My Team");
		FDO_menu_contact contacts = next(menu, FDO_menu_contact.class);
		tap(contacts, "Groups");
		Map<String, List<String>> expected = new TreeMap<>();
		expected.put("North", Arrays.asList("Ravi Kumar"));
		// The memberless group must show an empty list, not the members of the group before it.
		expected.put("East", Arrays.asList());
		assertEquals(expected, shown(next(contacts, FDO_Group.class)));
	}

	/** Opens FDO_Group_Create from the groups screen, types the name, ticks rows, saves. */
	private static FDO_Group_Create create(FDO_Group groups, String name, int[] rows) {
		// Opens a new create screen. The screen is returned whether or not the save moved on, so
		// the caller decides what to check next.
		groups.findViewById(R.id.fdo_group_create).performClick();
		FDO_Group_Create create = next(groups, FDO_Group_Create.class);
		((EditText) create.findViewById(R.id.group_name)).setText(name);
		// Runs even for an empty row array, which only lays out the contact list without clicking
		// anything.
		tick(create, rows);
		create.findViewById(R.id.save_group_contact).performClick();
		return create;
	}

	/** The Edit button of the first group's row. */
	private static FDO_Group_Create edit(FDO_Group groups) {
		ExpandableListView list = groups.findViewById(R.id.listView);
		// populateItems lays out the rows under Robolectric so getChildAt can return them; without
		// it the list has no child views.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.fdo_group_edit).performClick();
		return next(groups, FDO_Group_Create.class);
	}

	/**
	 * Clicks the check box of each given row, in order. A CheckBox click toggles, so a row that
	 * was already ticked ends up unticked.
	 */
	private static void tick(FDO_Group_Create create, int... rows) {
		ListView list = create.findViewById(R.id.group_contact);
		shadowOf(list).populateItems();
		for (int row : rows)
			list.getChildAt(row).findViewById(R.id.checkBox_contact).performClick();
	}

	/**
	 * Returns the check box state of every laid-out row, one Boolean per contact, in row order.
	 */
	private static List<Boolean> ticks(FDO_Group_Create create) {
		ListView list = create.findViewById(R.id.group_contact);
		shadowOf(list).populateItems();
		List<Boolean> found = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			found.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox_contact)).isChecked());
		return found;
	}

	/** The groups and their members (sorted) as the expandable list shows them. */
	private static Map<String, List<String>> shown(FDO_Group groups) {
		// Reads the adapter rather than the views, so members of collapsed groups are included.
		ExpandableListAdapter adapter = ((ExpandableListView) groups.findViewById(R.id.listView)).getExpandableListAdapter();
		Map<String, List<String>> found = new TreeMap<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			List<String> members = new ArrayList<>();
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				members.add((String) adapter.getChild(g, c));
			// A null comparator sorts by natural String order, so the result does not depend on
			// the order the adapter returns members.
			members.sort(null);
			// Group names are the keys, so two groups with the same name would merge into one
			// entry.
			found.put((String) adapter.getGroup(g), members);
		}
		return found;
	}
}
