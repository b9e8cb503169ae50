/*
 * Builds the same 42-cell month grid as the expiry calendar, but each day shows only one number:
 * the count of PolicyDetails rows whose NUM4 equals that day's date. The count appears in the red
 * label, and the green label stays hidden. The constructor moves the given Calendar to the first
 * of its month, loads the counts once and calls refreshDays. getView matches each cell's day
 * against those counts.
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

public class Calendar_Adapter_Curbiz extends BaseAdapter {

	public String[] days;
	private Calendar month;
	private Context mContext;
	private ArrayList<String> items;
	static final int FIRST_DAY_OF_WEEK = 0;
	DatabaseHelper dhelper;
	List<String> datelistred;
	List<String> countlistred;
	List<String> datelistgreen;
	List<String> countlistgreen;
	Cursor cur = null;

	public Calendar_Adapter_Curbiz(Context c, Calendar monthCalendar) {
		
		this.month = monthCalendar;
		this.mContext = c;
		// The caller's Calendar is changed in place to the first of its month, and refreshDays
		// reads its weekday from that day.
		month.set(Calendar.DAY_OF_MONTH, 1);
		
		this.items = new ArrayList<String>();
		dhelper = new DatabaseHelper(mContext);

		// policy counts per NUM4 date
		datelistred = new ArrayList<String>();
		countlistred = new ArrayList<String>();
		// NUM4 values are compared as text against year-MM-dd keys built in getView, so only
		// values stored in exactly that form are counted.
		cur = dhelper.ShowSqlData(mContext,"SELECT NUM4,COUNT(*) FROM PolicyDetails group by NUM4");
		if (cur.moveToFirst()) {
			do {
				datelistred.add(cur.getString(0));
				countlistred.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		refreshDays();
		dhelper.close();
	}

	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public int getCount() {
		return days.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) { // if it's not recycled, initialize some attributes
			LayoutInflater vi =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.calendar_item, null);
		}

		TextView dayView;
		dayView=(TextView)v.findViewById(R.id.lbldate);
		dayView.setText(days[position]);
		
		TextView tv;
		tv=(TextView)v.findViewById(R.id.lblcntred);
		tv.setVisibility(View.INVISIBLE);
		
		TextView tvG=(TextView)v.findViewById(R.id.lblcntgreen);
		// This adapter never makes the green label visible again; hiding it here clears anything a
		// recycled view still shows.
		tvG.setVisibility(View.INVISIBLE);
		
		if (days[position].equals("")) {
			dayView.setClickable(false);
			dayView.setFocusable(false);
			v.setVisibility(View.VISIBLE);  // blank cell outside the month's days
		} else {
			// Only day cells are given the calendar1 background. Blank cells keep whatever
			// background their inflated or recycled view already has.
			v.setBackgroundResource(R.drawable.calendar1);
			dhelper = new DatabaseHelper(mContext);
			int cntRED = 0;
			int mon=month.get(Calendar.MONTH);
			mon=mon + 1;

			// The four branches pad the month and day separately. Day 5 of month 11 needs the year
			// followed by -11-05, and day 12 of month 3 needs the year followed by -03-12.
			if (days[position].length() == 1) {
				if (mon < 10) {
					for (int i = 0; i < datelistred.size(); i++) {
						if ((datelistred.get(i)).equals(String.valueOf(month.get(Calendar.YEAR)) +"-0"+mon +"-0"+ days[position])) {
							// GROUP BY returns each NUM4 value once, so at most one entry can set
							// cntRED.
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}

				else {
					for (int i = 0; i < datelistred.size(); i++) {
						if ((datelistred.get(i)).equals(String.valueOf(month.get(Calendar.YEAR))+ "-"+mon +"-0" + days[position])) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			else {
				if (mon < 10) {
					for (int i = 0; i < datelistred.size(); i++) {
						if ((datelistred.get(i))
								.equals(String.valueOf(month.get(Calendar.YEAR))
										+ "-0" + mon + "-" + days[position])) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}

				else {
					for (int i = 0; i < datelistred.size(); i++) {
						if ((datelistred.get(i)).equals(String.valueOf(month
								.get(Calendar.YEAR)) + "-" + mon + "-"
								+ days[position])) {
							cntRED = Integer.parseInt(countlistred.get(i));
						} else {
							tv.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			// The label shows only a positive count; days with no matching NUM4 stay unlabeled.
			if (cntRED >= 1) {
				tv.setText("" + cntRED);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
			}
		}

		final String date = days[position];

		String day = date;
		if (date.length() == 1) {
			day = "0" + day;
		}
		String month = "" + (this.month.get(Calendar.MONTH) + 1);
		if (month.length() == 1) { 
			month = "0" + month;
		}
		
		if ((dayView.getText().toString().equals(""))) {
			dayView.setClickable(false);
			dayView.setFocusable(false);
			v.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Fills days exactly as the expiry calendar does: blank strings before the month's first
	 * weekday, then "1" up to the last day.
	 */
	public void refreshDays() {
		// clear items
		items.clear();

		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = month.get(Calendar.DAY_OF_WEEK);
		int TotalDays=0;
		if (firstDay == 1) {
			TotalDays = lastDay;
		} else {
			TotalDays = lastDay + firstDay - 1;
		}

		int TotalBox=0;
		// All three branches set 6*7, so days always holds 42 cells whatever TotalDays is.
		if (TotalDays > 35) {
			TotalBox = 6 * 7;
		}if (TotalDays > 28) {
			TotalBox = 6 * 7;
		}else{
			TotalBox = 6 * 7;
		}
		
		days = new String[TotalBox];
		
		for (int i = 0; i < days.length; i++) {
			days[i] = "";
		}
		
		int j=1;
		if (firstDay > 1) {
			for (j = 0; j < firstDay + FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";
			}
		} else {
			for (j = 0; j < FIRST_DAY_OF_WEEK; j++) {
				days[j] = "";
			}
			j = 1;
		}

		int dayNumber = 1;
		// For a 30-day month starting on Saturday (firstDay 7), TotalDays is 36. Indexes 0 to 5
		// stay blank, index 6 gets "1", and index 35 gets "30".
		for (int i = j-1; i < TotalDays; i++) {
			days[i] = "" + dayNumber;
			dayNumber++;
		}
	}
}
