/*
 * Draws a six-week month grid in which each day cell shows how many PolicyDetails rows share that
 * date in NUM4. The constructor loads the per-date counts once into two parallel lists, then calls
 * refreshDays to lay out the day labels for the given month. getView turns each cell's day back
 * into a zero-padded year-month-day key and looks it up in those lists.
 */
package com.pelvevo.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Calendar_Adapter_Curbiz_old extends BaseAdapter {
	Cursor cur = null;

	static final int FIRST_DAY_OF_WEEK = 0;
	private Context mContext;

	/**
	 * Shared with the caller by reference, and always kept on the 1st of the month so that
	 * DAY_OF_WEEK gives the weekday of day one.
	 */
	private java.util.Calendar month;
	public String[] days;
	private ArrayList<String> items;
	/* Variable declaration */

	DatabaseHelper dhelper;

	/**
	 * Holds NUM4 date strings; entry i pairs with countlistred entry i, since both are filled in
	 * the same cursor pass.
	 */
	List<String> datelistred;
	List<String> datelistgreen;
	List<String> countlistred;
	List<String> countlistgreen;

	/* Starting Constructor */

	public Calendar_Adapter_Curbiz_old(Context c, Calendar monthCalendar) {
		month = monthCalendar;
		mContext = c;
		// Changes the caller's Calendar too; refreshDays relies on the month being on its 1st.
		month.set(Calendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<String>();
		dhelper = new DatabaseHelper(mContext);

		datelistred = new ArrayList<String>();
		countlistred = new ArrayList<String>();

		cur = dhelper
				.ShowSqlData(mContext,
						"SELECT NUM4,COUNT(*) FROM PolicyDetails group by NUM4");

		if (cur.moveToFirst()) {
			do {
				datelistred.add(cur.getString(0));
				countlistred.add(cur.getString(1));

			} while (cur.moveToNext());
		}

		// Must run after items is created, since refreshDays clears that list first.
		refreshDays();

		dhelper.close();
	}

	/* Method for set number in proper Format */
	public void setItems(ArrayList<String> items) {
		// Pads one-character entries in place in the passed list, so "7" becomes "07".
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	/* Number of cells in the grid */
	public int getCount() {
		return days.length;
	}

	/* No item object is kept per position */
	public Object getItem(int position) {
		return null;
	}

	/* For get Id of Respective position */
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Inflates a new cell only when no recycled view is given; a recycled cell keeps its old
		// background and counter text until they are set again below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
		}

		TextView dayView = (TextView) v.findViewById(R.id.lbldate);
		dayView.setText(days[position]);

		/* Variable for getting Counting Value for Red */
		int cntRED = 0;
		TextView tv;

		tv = (TextView) v.findViewById(R.id.lblcntred);
		tv.setVisibility(View.INVISIBLE);
		((TextView) v.findViewById(R.id.lblcntgreen)).setVisibility(View.INVISIBLE);
		if (days[position].equals("")) {
			dayView.setClickable(false);
			dayView.setFocusable(false);

			v.setVisibility(View.VISIBLE);
		} else {
			v.setBackgroundResource(R.drawable.calendar1);

			dhelper = new DatabaseHelper(mContext);
			// Calendar months are zero-based, so March gives 3 here.
			int mon = month.get(Calendar.MONTH) + 1;

			// The four branches zero-pad the month and day to build the lookup key, e.g. year
			// 2024, mon 3, day "5" gives "2024-03-05". The scan does not stop at a match, so the
			// last matching entry wins.
			if (days[position].length() == 1) {
				if (mon < 10) {
					for (int i = 0; i < datelistred.size(); i++) {
						if (datelistred.get(i).equals(
								month.get(Calendar.YEAR)
										+ "-0"
										+ mon
										+ "-0"
										+ days[position].toString())) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					for (int i = 0; i < datelistred.size(); i++) {
						if (datelistred.get(i).equals(
								month.get(Calendar.YEAR) + "-" + mon
										+ "-0" + days[position].toString())) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}

			} else {
				if (mon < 10) {
					for (int i = 0; i < datelistred.size(); i++) {
						if (datelistred.get(i).equals(
								month.get(Calendar.YEAR) + "-0" + mon
										+ "-" + days[position].toString())) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					for (int i = 0; i < datelistred.size(); i++) {
						if (datelistred.get(i).equals(
								month.get(Calendar.YEAR) + "-" + mon
										+ "-" + days[position].toString())) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			// Dates with no match keep cntRED at 0, and their counter stays hidden.
			if (cntRED >= 1) {
				tv.setText(String.valueOf(cntRED));
				tv.setVisibility(View.VISIBLE);

			} else {
				tv.setVisibility(View.INVISIBLE);
			}
		}

		String date = days[position];

		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}

		if (dayView.getText().toString().equals("")) {
			dayView.setClickable(false);
			dayView.setFocusable(false);
			v.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/* Refreshing Days Functions */
	public void refreshDays() {

		items.clear();

		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = month.get(Calendar.DAY_OF_WEEK);

		// Index just past the last day, e.g. a 31-day month starting on Wednesday (firstDay 4)
		// gives 34.
		int TotalDays = lastDay + firstDay - 1;
		int TotalBox;

		if (TotalDays > 35) {
			// Every branch picks 42 cells (six weeks of seven days), which is enough because
			// TotalDays is at most 31 + 7 - 1 = 37.
			TotalBox = 42;
		} else if (TotalDays > 28) {
			TotalBox = 42;
		} else {
			TotalBox = 42;
		}
		days = new String[TotalBox];

		for (int i = 0; i < days.length; i++) {
			days[i] = "";
		}

		int i = 0;
		if (firstDay > 1) {
			for (i = 0; i < (firstDay + FIRST_DAY_OF_WEEK); i++) {
				days[i] = "";
			}
		} else {
			for (i = 0; i < FIRST_DAY_OF_WEEK; i++) {
				days[i] = "";
			}

			i = 1;
		}

		int dayNumber = 1;
		// Starts at firstDay - 1 in both branches, so for firstDay 4, days[3] is "1" and days[33]
		// is "31".
		for (i = (i - 1); i < TotalDays; i++) {
			days[i] = "" + dayNumber;
			dayNumber++;
		}
	}
}
