/*
 * Shows a month grid for the "Current Biz" screen and opens customer-, company- or product-wise
 * screens for the shown month. The shared Calendar field month holds the displayed month. The
 * arrows, swipes, the date picker and onNewIntent all change it and then call refreshCalendar, so
 * the adapter and title follow. Each launch passes the month as zero-based "monRet" plus "yearRet"
 * strings and date bounds as yyyy-MM-dd, then finishes this activity. onCreate reads the same two
 * extras to start on the month they name. ShowSmiley computes a paid percentage from PolicyDetails
 * expiry dates into views that onCreate hides.
 */
package com.pelvevo.calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.Menu_Agent;
import com.pelvevo.R;
import com.pelvevo.customerview.Customer_View;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Calendar_View_Curbiz_old extends Activity implements Calendar_SwipeFilter.SimpleGestureListener {
	public Intent intentviewname;
	private Calendar_SwipeFilter detector;
	public Calendar month;
	public Calendar_Adapter_Curbiz adapter;
	public String CurrDay;
	/**
	 * Refills items with day-number strings from 0 to 30. Each is kept only when nextInt(10)
	 * returns 7, 8 or 9, a 3-in-10 chance. The list is then handed to the adapter and the grid is
	 * redrawn.
	 */
	public Runnable calendarUpdater = new Runnable() {
		public void run() {
			items.clear();
			for (int i = 0; i < 31; i++) {
				Random r = new Random();
				if (r.nextInt(10) > 6)
					items.add(Integer.toString(i));

			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Backing list for calendarUpdater. It is created in onCreate before the adapter, so the
	 * runnable must not run earlier.
	 */
	public ArrayList<String> items;
	/**
	 * Zero-based month (0 is January) and year, first taken from the extras. onCreate then
	 * overwrites both with month's values, and the navigation methods never update them.
	 */
	public int monRet = 0;
	public int yearRet = 0;
	DatabaseHelper dhelper;
	GridView week_name, gridview;
	String[] weekname_str = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	/**
	 * Seed values for the date picker dialog, updated whenever the user picks a date.
	 */
	int dpyear, dpmonth, dpday;
	/**
	 * Cursor over the paid policies found by ShowSmiley, managed by the activity.
	 */
	Cursor c = null;
	TextView header_title;
	Button Company_btn, Customer_btn, Product_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_view);
		// Must run before any touch arrives, because dispatchTouchEvent dereferences detector.
		setDetector(new Calendar_SwipeFilter(this, this));
		intentviewname = new Intent(this, Customer_View.class);
		dhelper = new DatabaseHelper(this);
		Bundle extras = getIntent().getExtras();
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("Current Biz");
		TextView tvPercent = (TextView) findViewById(R.id.perSmiley);
		ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
		tvPercent.setVisibility(View.GONE);
		iv.setVisibility(View.GONE);
		month = Calendar.getInstance();
		// When extras are present, both keys must hold integer strings. parseInt throws on a
		// missing key or non-numeric text.
		if (extras != null) {
			monRet = Integer.parseInt(extras.getString("monRet"));
			yearRet = Integer.parseInt(extras.getString("yearRet"));
			// Calendar.MONTH is zero-based, so a monRet of "2" selects March.
			month.set(Calendar.MONTH, monRet);
			month.set(Calendar.YEAR, yearRet);
		}
		week_name = (GridView) findViewById(R.id.weekname);
		ArrayAdapter<String> weekday_adapter = new ArrayAdapter<String>(this,
				R.layout.cal_days_text, weekname_str);
		week_name.setAdapter(weekday_adapter);
		items = new ArrayList<String>();
		// The adapter gets the same Calendar object that the navigation methods later change in
		// place.
		adapter = new Calendar_Adapter_Curbiz(this, month);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		dpyear = month.get(Calendar.YEAR);
		dpmonth = month.get(Calendar.MONTH);
		dpday = month.get(Calendar.DAY_OF_MONTH);
		monRet = dpmonth;
		yearRet = dpyear;
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(DateFormat.format("MMMM yyyy", month));
		Company_btn = (Button) findViewById(R.id.Company_btn);
		Company_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_companywise_click();

			}
		});

		Product_btn = (Button) findViewById(R.id.Product_btn);
		Product_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_productwise_click();

			}
		});

		Customer_btn = (Button) findViewById(R.id.Customer_btn);
		Customer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_customerwise_click();

			}
		});
		ImageView previous = (ImageView) findViewById(R.id.previous);
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrevMonth();
			}

		});

		ImageView next = (ImageView) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NextMonth();

			}
		});
		ShowSmiley();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// A cell with an empty date label is ignored. Other cells build "dt" as
				// zero-padded yyyy-MM-dd, so day 5 of March 2024 gives "2024-03-05" with monRet
				// "2". Any exception, such as a non-numeric label, is shown as a toast instead of
				// leaving the screen.
				TextView tv = (TextView) v.findViewById(R.id.lbldate);
				try {
					if (!tv.getText().toString().equals("")) {
						Bundle bundle = new Bundle();
						String d, m;
						if (Integer.parseInt(tv.getText().toString()) <= 9) {
							d = "0" + tv.getText().toString();
						} else {
							d = tv.getText().toString();
						}
						if (month.get(Calendar.MONTH) + 1 <= 9) {
							m = "0" + (month.get(Calendar.MONTH) + 1);
						} else {
							m = String
									.valueOf(month.get(Calendar.MONTH) + 1);
						}
						bundle.putString("dt", month.get(Calendar.YEAR) + "-"
								+ m + "-" + d);
						bundle.putString("Value", "viewname");
						bundle.putString("monRet",
								"" + month.get(Calendar.MONTH));
						bundle.putString("yearRet",
								"" + month.get(Calendar.YEAR));
						intentviewname.putExtras(bundle);
						startActivity(intentviewname);
						finish();
					}
				} catch (Exception ex) {
					Toast.makeText(Calendar_View_Curbiz_old.this,
							"Error : " + ex.getMessage().toString(),
							Toast.LENGTH_LONG).show();
				}
			}

		});
		// Closes the helper after ShowSmiley's queries have been run.
		dhelper.close();
	}

	/**
	 * Builds a first-to-last-day range for the shown month and counts policies in it. For April
	 * 2024 the month index is 3, so m is "04", d is "30", and the range is "2024-04-01" to
	 * "2024-04-30". Zero padding keeps the strings' text order equal to date order.
	 */
	public void ShowSmiley() {
		String dtf, dtt, d, m;
		d = "01";
		if (month.get(Calendar.MONTH) + 1 <= 9) {
			m = "0" + (month.get(Calendar.MONTH) + 1);
		} else {
			m = String.valueOf(month.get(Calendar.MONTH) + 1);
		}
		// These patterns hold no regex metacharacters, so matches behaves as an exact string
		// comparison here.
		if (m.matches("01") || m.matches("03") || m.matches("05")
				|| m.matches("07") || m.matches("08") || m.matches("10")
				|| m.matches("12")) {
			d = "31";
		}
		if (m.matches("04") || m.matches("06") || m.matches("09")
				|| m.matches("11"))
			d = "30";
		if (m.matches("02"))
			d = "29";
		dtf = month.get(Calendar.YEAR) + "-" + m + "-01";
		dtt = month.get(Calendar.YEAR) + "-" + m + "-" + d;
		String Sql = "select id as _id   from  PolicyDetails  where   ExpDate>='"
				+ dtf + "' and ExpDate<='" + dtt + "'";

		String Sqltotal = "select id as _id from  PolicyDetails   where  ISPAID='Y' and ExpDate>='"
				+ dtf + "' and ExpDate<='" + dtt + "' ";
		c = dhelper.ShowSqlData(this, Sqltotal);
		startManagingCursor(c);
		Cursor c1 = dhelper.ShowSqlData(this, Sql);
		startManagingCursor(c1);
		// paid counts policies in range with ISPAID='Y'; total counts all policies in range.
		int paid = c.getCount();
		int total = c1.getCount();
		int percent;
		TextView tvPercent = (TextView) findViewById(R.id.perSmiley);
		// total of at least 1 keeps the division below from dividing by zero.
		if (total >= 1) {
			if (total != 0) {
				ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
				// Integer division truncates, so 3 paid of 8 gives 37, which picks smiley25. The
				// bands are: 0, then 1-24, 25-49, 50-74, 75-99, and 100.
				percent = paid * 100 / total;
				iv.setImageResource(R.drawable.smiley0);
				tvPercent.setText(String.valueOf(percent) + " %");
				if (percent == 0) {
					iv.setImageResource(R.drawable.smiley0);
				} else if (percent < 25) {
					iv.setImageResource(R.drawable.smiley1);
				} else if (percent < 50) {
					iv.setImageResource(R.drawable.smiley25);
				} else if (percent < 75) {
					iv.setImageResource(R.drawable.smiley50);
				} else if (percent < 100) {
					iv.setImageResource(R.drawable.smiley75);
				} else
					iv.setImageResource(R.drawable.smiley100);
			} else {
				tvPercent.setText("0");
				ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
				iv.setBackgroundResource(R.drawable.smiley0);
			}
		} else {
			// A month with no policies shows "0 %" and the lowest smiley.
			tvPercent.setText("0 %");
			ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
			iv.setImageResource(R.drawable.smiley0);
		}

		dhelper.close();
	}

	/**
	 * At December (getActualMaximum of MONTH is 11 on a Gregorian calendar) it moves to January 1
	 * of the next year. Otherwise it raises the month field and keeps the day.
	 */
	public void NextMonth() {
		if (month.get(Calendar.MONTH) == month
				.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1),
					month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
		}
		refreshCalendar();
	}

	/**
	 * At January it moves to December 1 of the previous year. Otherwise it lowers the month field.
	 */
	public void PrevMonth() {
		if (month.get(Calendar.MONTH) == month
				.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1),
					month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
		}
		refreshCalendar();
	}

	/**
	 * Re-reads the days from the adapter and redraws the grid. The title then shows, for example,
	 * "March 2024". Only the grid and title change here; the percentage is not recomputed.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		title.setText(DateFormat.format("MMMM yyyy", month));
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Expects a "date" extra of three dash-separated integers, year-month-day. The middle part
		// goes straight into Calendar.MONTH, so it is read as zero-based: "2024-2-15" shows March
		// 2024. A missing extra makes split fail on null.
		String[] dateArr = intent.getStringExtra("date").split("-");
		month.set((Integer.parseInt(dateArr[0])),
				Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
		// The grid needs the month's 1st (as the adapter sets it), and a later month change must
		// not overflow from a day the next month lacks.
		month.set(Calendar.DAY_OF_MONTH, 1);
		refreshCalendar();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Menu_Agent.class);
		// CLEAR_TOP removes any activities above an existing Menu_Agent in the task before it is
		// shown.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		this.finish();
	}

	/**
	 * Takes a View so the method fits the signature of a layout onClick handler.
	 */
	public void btn_back_click(View v) {
		onBackPressed();
	}

	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		this.finish();
	}

	/**
	 * Sends "dt" as MM/01/yyyy (for example "04/01/2024"), the dtf/dtt range built as in
	 * ShowSmiley, the current title as "head", and the zero-based month. The "Value" here is
	 * "view_name", not the "viewname" sent by a grid tap.
	 */
	public void btn_customerwise_click() {
		try {
			String dtf, dtt, d, m;
			d = "01";
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt",
					m + "/01" + "/" + month.get(Calendar.YEAR));
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11"))
				d = "30";
			if (m.matches("02"))
				d = "29";
			dtf = month.get(Calendar.YEAR) + "-" + m + "-01";
			dtt = month.get(Calendar.YEAR) + "-" + m + "-" + d;
			bundle.putString("dtf", dtf);
			bundle.putString("dtt", dtt);
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", "" + month.get(Calendar.MONTH));
			bundle.putString("yearRet", "" + month.get(Calendar.YEAR));
			// Logs the monRet field, which holds onCreate's value and can differ from the month
			// placed in the bundle.
			Log.d("monRet", "" + monRet);
			bundle.putString("Value", "view_name");
			Intent i = new Intent(this, Customer_View.class);
			i.putExtras(bundle);
			startActivity(i);
			this.finish();
		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the same month range and bundle as btn_customerwise_click, without "Value".
	 */
	public void btn_companywise_click() {
		try {
			String dtf, dtt, d, m;
			d = "01";
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt",
					m + "/01" + "/" + month.get(Calendar.YEAR));
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11"))
				d = "30";
			if (m.matches("02"))
				d = "29";
			dtf = month.get(Calendar.YEAR) + "-" + m + "-01";
			dtt = month.get(Calendar.YEAR) + "-" + m + "-" + d;
			bundle.putString("dtf", dtf);
			bundle.putString("dtt", dtt);
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", "" + month.get(Calendar.MONTH));
			bundle.putString("yearRet", "" + month.get(Calendar.YEAR));
			// The "type" value is the only difference from the product-wise launch.
			bundle.putString("type", "company");
			Intent i = new Intent(this, Company_and_Product_wise.class);
			i.putExtras(bundle);
			startActivity(i);
			this.finish();
		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds the same bundle as btn_companywise_click, with "type" set to "product".
	 */
	public void btn_productwise_click() {
		try {
			String dtf, dtt, d, m;
			d = "01";
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt",
					m + "/01" + "/" + month.get(Calendar.YEAR));
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12"))
				d = "31";
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11"))
				d = "30";
			// February ends on day 29, so a leap year's 29th is inside the range.
			if (m.matches("02"))
				d = "29";
			dtf = month.get(Calendar.YEAR) + "-" + m + "-01";
			dtt = month.get(Calendar.YEAR) + "-" + m + "-" + d;
			bundle.putString("dtf", dtf);
			bundle.putString("dtt", dtt);
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", "" + month.get(Calendar.MONTH));
			bundle.putString("yearRet", "" + month.get(Calendar.YEAR));
			bundle.putString("type", "product");
			Intent i = new Intent(this, Company_and_Product_wise.class);
			i.putExtras(bundle);
			startActivity(i);
			this.finish();
		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Activity keeps managed dialogs per id, so onCreateDialog runs only on the first
	 * showDialog(0). Later calls reuse that dialog.
	 */
	public void tv_title_click(View V) {
		try {
			showDialog(0);
		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		// Only id 0 is handled. Any other id returns null, and showDialog then shows nothing.
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, datePickerListener, dpyear,
					dpmonth, dpday);
			break;

		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			dpyear = selectedYear;
			dpmonth = selectedMonth;
			dpday = selectedDay;
			// Only the month and year move the grid. The picked day is kept in dpday alone, so
			// picking 10 Feb 2025 shows February 2025.
			month.set(Calendar.MONTH, dpmonth);
			month.set(Calendar.YEAR, dpyear);
			refreshCalendar();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Pass the event to the swipe detector
		this.detector.onTouchEvent(me);
		// The detector sees every touch before the child views do. Passing the event on still lets
		// taps reach the grid and buttons.
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
		// Up and left swipes advance one month; down and right swipes go back one. Any other
		// direction value does nothing.
		switch (direction) {

		case Calendar_SwipeFilter.SWIPE_UP:
			NextMonth();
			break;

		case Calendar_SwipeFilter.SWIPE_DOWN:
			PrevMonth();
			break;
		case Calendar_SwipeFilter.SWIPE_LEFT:
			NextMonth();
			break;
		case Calendar_SwipeFilter.SWIPE_RIGHT:
			PrevMonth();
			break;
		}
	}

	@Override
	public void onDoubleTap() {

	}

	public Calendar_SwipeFilter getDetector() {
		return detector;
	}

	public void setDetector(Calendar_SwipeFilter detector) {
		this.detector = detector;
	}

}
