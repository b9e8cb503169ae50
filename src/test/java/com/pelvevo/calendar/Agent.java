package com.pelvevo.calendar;

import android.content.ContentValues;
import android.widget.AdapterView;

import com.pelvevo.Login_main_Agent;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.Screens;
import com.pelvevo.Synchronize_Agent;
import com.pelvevo.model.DatabaseHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Test helpers of the calendar and customer screens: the agent's sync, policy rows, the customer lists' names. */
public final class Agent {
	private Agent() {
	}

	/** Logs in as A1001, syncs through Synchronize_Agent and returns the dashboard that the sync ends on. */
	public static Menu_Agent syncA1001() {
		Login_main_Agent login = Screens.login(Screens.loginScreen("Agent"), "A1001", "pass1001", true);
		Synchronize_Agent sync = Screens.sync(Screens.awaitStarted(login), 0, false, Screens::hasStarted);
		return Screens.next(sync, Menu_Agent.class);
	}

	/** The agent's dashboard, as after a sync. */
	public static Menu_Agent dashboard() {
		return Robolectric.buildActivity(Menu_Agent.class).setup().get();
	}

	/**
	 * A PolicyDetails row as the sync writes it (dates yyyy-MM-dd); the pairs name columns and override the
	 * defaults. Returns the row's id.
	 */
	public static String insert(String... columnsAndValues) {
		ContentValues row = new ContentValues();
		String[] defaults = { "USERNAME", "A1001", "code", "C900", "NAME", "Test Client", "MOBILENO", "9800000000",
				"EMAIL", "client@clients.example", "ExpDate", day(0), "PolicyNo", "T/1", "POLICYTYPE", "FIRE",
				"COMPANY", "New India", "COMPANYBRANCH", "Pune", "INWARDNO", "IN1", "SUMINSURD", "100000", "AMOUNT",
				"1000", "ISPAID", "N", "NUM4", day(-300) };
		for (int i = 0; i < defaults.length; i += 2)
			row.put(defaults[i], defaults[i + 1]);
		for (int i = 0; i < columnsAndValues.length; i += 2)
			row.put(columnsAndValues[i], columnsAndValues[i + 1]);
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		return String.valueOf(db.getWritableDatabase().insert("PolicyDetails", null, row));
	}

	/** Today plus some days, as yyyy-MM-dd. */
	public static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** A column of a PolicyDetails row. */
	public static String column(String id, String column) {
		return Screens.rows("select " + column + " from PolicyDetails where id=?", id).get(0).get(0);
	}

	/** The customer names that a customer list shows. */
	public static List<String> names(AdapterView<?> list) {
		return Screens.rows(list).stream().map(r -> Screens.text(r, R.id.user_name)).collect(Collectors.toList());
	}

	/**
	 * The policy files that the customer details screens save (on the machine's own file system under
	 * Robolectric): removes the files and folders that a test made.
	 */
	public static final class SdCard extends ExternalResource {
		public static final File POLICY = new File("/mnt/sdcard/PELVEVO/Policy"),
				NOTICE = new File("/mnt/sdcard/PELVEVO/Renewal_Notice");
		private final List<File> folders = Arrays.asList(POLICY, NOTICE, POLICY.getParentFile(),
				POLICY.getParentFile().getParentFile());
		private final List<File> existing = new ArrayList<>();

		@Override
		protected void before() {
			for (File folder : folders) {
				if (folder.exists())
					existing.add(folder);
				File[] files = folder.listFiles();
				if (files != null)
					existing.addAll(Arrays.asList(files));
			}
		}

		@Override
		protected void after() {
			for (File folder : folders) {
				File[] files = folder.listFiles();
				for (File file : files == null ? new File[0] : files)
					if (file.isFile() && !existing.contains(file))
						file.delete();
				if (!existing.contains(folder))
					folder.delete();
			}
		}
	}
}
