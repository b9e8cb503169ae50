/*
 * Builds a 42-cell month grid in which each day shows how many PolicyDetails rows have that day as
 * ExpDate. A red label counts rows with ISPAID N or M, and a green label counts rows with ISPAID
 * Y. The constructor moves the given Calendar to the first of its month, loads both count lists
 * once and calls refreshDays to fill days. getView then matches each cell's day against the stored
 * dates. The counts are a snapshot taken at construction, so a new adapter is needed to show later
 * database changes.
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

@SuppressLint({ "SimpleDateFormat" })
public class Calendar_Adapter extends BaseAdapter {

	public String[] days;
	private Calendar month;
	private Context mContext;
	private ArrayList<String> items;
	// With FIRST_DAY_OF_WEEK at 0, the loops that use it add no offset, so Sunday (DAY_OF_WEEK 1)
	// falls in column 0.
	static final int FIRST_DAY_OF_WEEK = 0;
	DatabaseHelper dhelper;
	List<String> datelistred;
	List<String> countlistred;
	List<String> datelistgreen;
	List<String> countlistgreen;
	Cursor cur = null;

	public Calendar_Adapter(Context c, Calendar monthCalendar, String intent_flag) {
		
		// The caller's Calendar is kept and changed in place. Setting DAY_OF_MONTH to 1 is what
		// lets refreshDays read the weekday of the month's first day.
		this.month = monthCalendar;
		this.mContext = c;
		month.set(Calendar.DAY_OF_MONTH, 1);      
		
		if(intent_flag.equals("cust_view")){

		}else{
			month.set(Calendar.DAY_OF_MONTH, 1);
		}
	
		this.items = new ArrayList<String>();
		dhelper = new DatabaseHelper(mContext);

		// unpaid policy counts per expiry date
		datelistred = new ArrayList<String>();
		countlistred = new ArrayList<String>();
		// GROUP BY returns each ExpDate once. Each count is kept as a string at the same index as
		// its date and parsed in getView.
		cur = dhelper.ShowSqlData(mContext,"SELECT ExpDate,COUNT(*) FROM PolicyDetails WHERE ISPAID='N' OR ISPAID='M' group by ExpDate");
		if (cur.moveToFirst()) {
			do {
				datelistred.add(cur.getString(0));
				countlistred.add(cur.getString(1));
			} while (cur.moveToNext());
		}

		// paid policy counts per expiry date
		datelistgreen = new ArrayList<String>();
		countlistgreen = new ArrayList<String>();
		cur = dhelper.ShowSqlData(mContext, "SELECT ExpDate,COUNT(*) FROM PolicyDetails WHERE ISPAID='Y' group by ExpDate");
		if (cur.moveToFirst()) {
			do {
				datelistgreen.add(cur.getString(0));
				countlistgreen.add(cur.getString(1));
			} while (cur.moveToNext());
		}
		refreshDays();
		dhelper.close();
	}

	// Pads one-character entries in the caller's own list (for example "7" becomes "07") and then
	// keeps that list.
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
	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		dhelper = new DatabaseHelper(mContext);
		if (convertView == null) { // if it's not recycled, initialize some attributes
			LayoutInflater vi =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=vi.inflate(R.layout.calendar_item, null);
		}

		TextView dayView;
		dayView=(TextView)v.findViewById(R.id.lbldate);
		dayView.setText(days[position]);
		
		

		TextView tv;
		// Both count labels are hidden first because a recycled convertView may still show the
		// previous cell's counts.
		tv = (TextView) v.findViewById(R.id.lblcntred);
		tv.setVisibility(View.INVISIBLE);

		TextView tvG;
		tvG = (TextView) v.findViewById(R.id.lblcntgreen);
		tvG.setVisibility(View.INVISIBLE);

		// show the unpaid and paid policy counts for the day
		if (days[position].equals("")) {
			dayView.setClickable(false);
			dayView.setFocusable(false);
			v.setVisibility(View.VISIBLE);
		} else {
			int cntRED = 0,cntGREEN = 0;
			int year=month.get(Calendar.YEAR);
			int mon=month.get(Calendar.MONTH);
			mon=mon + 1;
			// Dates are compared as text in the form year-MM-dd. For day 5 of month 3, the stored
			// ExpDate must equal the year followed by -03-05 exactly.
			String curmon=String.valueOf(mon);
			
			if(mon < 10){
				curmon="0"+curmon;
			}

			if (days[position].length() == 1) {
				for (int i = 0; i < datelistred.size(); i++) {

					if ((datelistred.get(i)).equals(String.valueOf(year)+"-"+curmon+"-0"+ days[position])) {
						// Each date occurs once in the grouped list, so at most one entry matches
						// per list.
						cntRED = Integer.parseInt(countlistred.get(i));
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
				}

				for (int i = 0; i < datelistgreen.size(); i++) {
					if ((datelistgreen.get(i)).equals(String.valueOf(year)+"-"+curmon+"-0"+ days[position])) {
						cntGREEN = Integer.parseInt(countlistgreen.get(i));
					} else {
						tvG.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				for (int i = 0; i < datelistred.size(); i++) {
					if ((datelistred.get(i)).equals(String.valueOf(year)+"-"+curmon+"-"+ days[position])) {
						cntRED = Integer.parseInt(countlistred.get(i));
					} else {
						tv.setVisibility(View.INVISIBLE);
					}
				}
				for (int i = 0; i < datelistgreen.size(); i++) {
					if ((datelistgreen.get(i)).equals(String.valueOf(year)+"-"+curmon+"-"+ days[position])) {
						cntGREEN = Integer.parseInt(countlistgreen.get(i));
					} else {
						tvG.setVisibility(View.INVISIBLE);
					}
				}
			}

			// A label appears only for a positive count, so days with no matching date show
			// neither number.
			if (cntRED >= 1) {
				tv.setText("" + cntRED);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.INVISIBLE);
			}

			if (cntGREEN >= 1) {
				tvG.setText("" + cntGREEN);
				tvG.setVisibility(View.VISIBLE);
			} else {
				tvG.setVisibility(View.INVISIBLE);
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

	public void refreshDays() {
		items.clear();

		// For a 31-day month whose first day is a Wednesday (firstDay 4), TotalDays is 31+4-1 =
		// 34, the index of the last filled cell plus one.
		int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = month.get(Calendar.DAY_OF_WEEK);
		int TotalDays=0;
		if (firstDay == 1) {
			TotalDays = lastDay;
		} else {
			TotalDays = lastDay + firstDay - 1;
		}

		int TotalBox=0;
		// Every branch sets 6*7, so days always has 42 cells. That is enough for the longest case:
		// six leading blanks plus 31 days is 37.
		if (TotalDays > 35) {
			TotalBox = 6 * 7;
			
		}else{
			TotalBox = 6 * 7;
		}if (TotalDays > 28) {
			TotalBox = 6 * 7;
		}		

		days = new String[TotalBox];
		
		for (int i = 0; i < days.length; i++) {
			days[i] = "";
		}
		
		int j=1;
		// The blank loop ends with j equal to firstDay. When the month starts on Sunday, j is
		// reset to 1, so the fill loop below always starts at index firstDay-1.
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
		// Continuing the Wednesday example: indexes 0 to 2 stay blank, index 3 gets "1", and index
		// 33 gets "31".
		for (int i = j-1; i < TotalDays; i++) {
			days[i] = "" + dayNumber;
			dayNumber++;
		}
	}
}
