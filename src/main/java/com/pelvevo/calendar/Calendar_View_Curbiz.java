/*
 * Shows a month calendar for current business and sends the user to detail screens for one day or
 * a whole month. Every control works on the one shared Calendar `month`: the arrows, swipes, the
 * date picker and onNewIntent each move it and then call refreshCalendar, which rebuilds the
 * adapter's days and the title. A day tap or the customer, company or product buttons turn the
 * shown year and month into Bundle strings and start the next screen. monRet and yearRet go out as
 * extras and are read back in onCreate, so a screen that passes them back reopens this calendar on
 * that month.
 */
package com.pelvevo.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import com.pelvevo.customerview.Customer_View_Curbiz;
import com.pelvevo.model.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The suppression covers the SimpleDateFormat built without a Locale, so month names follow the
 * device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class Calendar_View_Curbiz extends Activity implements Calendar_SwipeFilter.SimpleGestureListener {
	public Intent intentviewname;
	TextView header_title, tvPercent;
	ImageView imgsmiley;
	public ArrayList<String> items; // container to store some random calendar
									// items

	Cursor c = null;
	protected static View.OnClickListener leftListener = null;
	protected static View.OnClickListener rightListener = null;
	/**
	 * Zero-based month and full year, as Calendar.MONTH and Calendar.YEAR report them; the zero
	 * defaults are overwritten from month in onCreate.
	 */
	public int monRet = 0;
	public int yearRet = 0;

	public Calendar_Adapter_Curbiz adapter;
	String currentmonth;
	int currentyear;
	int dpmonth;
	int dpyear;
	int dpday;
	Button Company_btn, Customer_btn, Product_btn;
	GridView week_name;
	private Calendar_SwipeFilter detector;

	/**
	 * The month on show, passed by reference to the adapter in onCreate and changed in place by
	 * every navigation path.
	 */
	public Calendar month;
	GridView gridview;
	/**
	 * "MMMM" formats the full month name, such as "March".
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
	DatabaseHelper dhelper;
	/**
	 * Column order starts on Sunday to match the day grid below it.
	 */
	String[] weekname_str = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_view);
		setDetector(new Calendar_SwipeFilter(this, this));
		intentviewname = new Intent(this, Customer_View_Curbiz.class);
		dhelper = new DatabaseHelper(this);

		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("Current Biz");
		imgsmiley = (ImageView) findViewById(R.id.imgsmiley);
		imgsmiley.setVisibility(View.GONE);
		tvPercent = (TextView) findViewById(R.id.perSmiley);
		tvPercent.setVisibility(View.GONE);

		month = Calendar.getInstance();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Any extras bundle must hold both keys as integer strings; if one is missing,
			// parseInt gets null and throws, and onCreate fails.
			monRet = Integer.parseInt(bundle.getString("monRet"));
			yearRet = Integer.parseInt(bundle.getString("yearRet"));
			// monRet is zero-based, the same form this screen writes with
			// month.get(Calendar.MONTH).
			month.set(Calendar.MONTH, monRet);
			month.set(Calendar.YEAR, yearRet);
		}

		week_name = (GridView) findViewById(R.id.weekname);
		ArrayAdapter<String> weekday_adapter = new ArrayAdapter<String>(this,
				R.layout.cal_days_text, weekname_str);
		week_name.setAdapter(weekday_adapter);

		items = new ArrayList<String>();
		// The adapter is built after month has been set, so the first grid it shows is already the
		// requested month.
		adapter = new Calendar_Adapter_Curbiz(this, month);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		// These seed the date picker; dpday is today's day of the month, because only month and
		// year were changed.
		dpyear = month.get(Calendar.YEAR);
		dpmonth = month.get(Calendar.MONTH);
		dpday = month.get(Calendar.DAY_OF_MONTH);
		monRet = dpmonth;
		yearRet = dpyear;

		currentmonth = sdf.format(month.getTime());
		currentyear = month.get(Calendar.YEAR);
		String title_val = new StringBuilder(currentmonth).append(" ")
				.append(currentyear).toString();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(title_val);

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

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Padding cells before day 1 have an empty label and are ignored.
				TextView tv = (TextView) v.findViewById(R.id.lbldate);
				try {
					if (!tv.getText().toString().equals("")) {
						Bundle bundle = new Bundle();
						String d;
						String m;
						// Day and month are zero-padded, so day "7" in month index 2 gives dt
						// "year-03-07".
						if (Integer.parseInt(tv.getText().toString()) <= 9) {
							d = "0" + tv.getText().toString();
						} else {
							d = tv.getText().toString();
						}

						if ((month.get(Calendar.MONTH) + 1) <= 9) {
							m = "0" + (month.get(Calendar.MONTH) + 1);
						} else {
							m = String.valueOf((month.get(Calendar.MONTH) + 1));
						}

						bundle.putString("dt", month.get(Calendar.YEAR) + "-"
								+ m + "-" + d);
						bundle.putString("Value", "viewname");
						bundle.putString("monRet", month.get(Calendar.MONTH) + "");
						bundle.putString("yearRet", month.get(Calendar.YEAR) + "");
						intentviewname.putExtras(bundle);

						startActivity(intentviewname);
						// This calendar is finished, so it stays off the back stack below the
						// customer view.
						finish();
					}
				} catch (Exception ex) {
					Toast.makeText(Calendar_View_Curbiz.this,
							"Error : " + ex.getMessage().toString(),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		refreshCalendar();
		dhelper.close();
	}

	/**
	 * In December, where MONTH equals its actual maximum of 11, this jumps to 1 January of the
	 * next year. Otherwise only the month field goes up and the day of the month is kept.
	 */
	public void NextMonth() {
		if (month.get(Calendar.MONTH) == month
				.getActualMaximum(Calendar.MONTH)) {
			month.set(month.get(Calendar.YEAR) + 1,
					month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
		}
		refreshCalendar();
	}

	/**
	 * Mirror of NextMonth: from January (index 0) it goes to 1 December of the previous year,
	 * otherwise it steps the month field down by one.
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
	 * The adapter must refresh its days before notifyDataSetChanged so the grid redraws the new
	 * month. The title is recomputed from month on each call.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		currentyear = month.get(Calendar.YEAR);
		currentmonth = sdf.format(month.getTime());
		title.setText(new StringBuilder(currentmonth).append(" ")
				.append(currentyear).toString());
	}

	/**
	 * Clears items and adds each index 0..30 for which nextInt(10) returns 7, 8 or 9, about three
	 * in ten, then gives the list to the adapter.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			items.clear();

			// Randomly mark some of the days 0..30
			for (int i = 0; i < 31; i++) {
				Random r = new Random();

				if (r.nextInt(10) > 6) {
					items.add(Integer.toString(i));
				}
			}
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onNewIntent(Intent intent) {
		// Expects a "date" extra in year-month-day form; split on "-" must yield three integer
		// parts.
		String date = intent.getStringExtra("date");
		String[] dateArr = date.split("-");

		month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]),
				Integer.parseInt(dateArr[2]));
		// The grid needs the month's 1st (as the adapter sets it), and a later month change must
		// not overflow from a day the next month lacks.
		month.set(Calendar.DAY_OF_MONTH, 1);
		refreshCalendar();
	}
	
	/**
	 * Back always goes to Menu_Agent, clearing any activities above it, instead of popping to the
	 * previous screen.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Menu_Agent.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	public void btn_back_click(View v) {
		onBackPressed();
	}
	
	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Sends the whole shown month to the customer view: dt as "MM/01/year", dtf as the first day
	 * and dtt as the last day, taken from the month table below.
	 */
	public void btn_customerwise_click() {
		try {
			String d = "01";
			String m;
			if ((month.get(Calendar.MONTH) + 1) <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf((month.get(Calendar.MONTH) + 1));
			}

			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt", m + "/01/" + month.get(Calendar.YEAR));
			// matches() with these literal patterns acts as an exact string test. For example m
			// "04" gives d "30" and dtt "year-04-30". February always gets 29.
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			if (m.matches("02")) {
				d = "29";
			}
			bundle.putString("dtf", month.get(Calendar.YEAR) + "-" + m + "-01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);
			// The visible title, such as "March" followed by the year, is passed on as the next
			// screen's header.
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");
			// A day tap sends "viewname" instead, so the two ways into the customer view send
			// different Value strings.
			bundle.putString("Value", "view_name");
			Intent i = new Intent(this, Customer_View_Curbiz.class);
			i.putExtras(bundle);
			startActivity(i);
			// Finishes like the day tap, unlike the company and product buttons.
			finish();
		} catch (Exception ex) {
			Toast.makeText(Calendar_View_Curbiz.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Builds the same month-range bundle as btn_customerwise_click, adds type "company" and opens
	 * Company_and_Product_wise_Curbiz. It does not call finish, so this calendar stays on the back
	 * stack.
	 */
	public void btn_companywise_click() {
		try {
			String d = "01";
			String m;
			if ((month.get(Calendar.MONTH) + 1) <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf((month.get(Calendar.MONTH) + 1));
			}

			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt", m + "/01/" + month.get(Calendar.YEAR));
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			if (m.matches("02")) {
				d = "29";
			}
			bundle.putString("dtf", month.get(Calendar.YEAR) + "-" + m + "-01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");
			// This type string is the only extra that differs from btn_productwise_click.
			bundle.putString("type", "company");
			
			Intent i = new Intent(this, Company_and_Product_wise_Curbiz.class);
			i.putExtras(bundle);
			startActivity(i);
		} catch (Exception ex) {
			Toast.makeText(Calendar_View_Curbiz.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Same as btn_companywise_click except type is "product"; both open the same screen.
	 */
	public void btn_productwise_click() {
		try {
			String d = "01";
			String m;
			if ((month.get(Calendar.MONTH) + 1) <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf((month.get(Calendar.MONTH) + 1));
			}

			TextView title = (TextView) findViewById(R.id.title);
			Bundle bundle = new Bundle();
			bundle.putString("dt", m + "/01/" + month.get(Calendar.YEAR));
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			if (m.matches("02")) {
				d = "29";
			}
			bundle.putString("dtf", month.get(Calendar.YEAR) + "-" + m + "-01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");
			bundle.putString("type", "product");
			
			Intent i = new Intent(this, Company_and_Product_wise_Curbiz.class);
			i.putExtras(bundle);
			startActivity(i);
		} catch (Exception ex) {
			Toast.makeText(Calendar_View_Curbiz.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	
	/**
	 * Opens the managed dialog with id 0, built in onCreateDialog.
	 */
	@SuppressLint("ShowToast")
	public void tv_title_click(View V) {
		try {
			// showDialog creates the dialog once and reuses it. Its starting date therefore comes
			// from dpyear, dpmonth and dpday as they are the first time it is opened.
			showDialog(0);
		} catch (Exception ex) {
			Toast.makeText(this, "Error : " + ex.getMessage().toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// Only id 0 is handled; any other id returns null.
			dialog = new DatePickerDialog(this, datePickerListener, dpyear,
					dpmonth, dpday);
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// Stores the picked values and moves month to the picked month and year. The day of the
		// month is left as it was, and dpday is only used to seed the picker.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			dpyear = selectedYear;
			dpmonth = selectedMonth;
			dpday = selectedDay;
			month.set(Calendar.MONTH, dpmonth);
			month.set(Calendar.YEAR, dpyear);
			refreshCalendar();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Each touch goes to the swipe detector first so it can see swipes over the grid. Its
		// result is ignored, and normal dispatch still runs.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onDoubleTap() {
	}

	@Override
	public void onSwipe(int direction) {
		// direction codes as reported by Calendar_SwipeFilter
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

	public Calendar_SwipeFilter getDetector() {
		return detector;
	}

	public void setDetector(Calendar_SwipeFilter detector) {
		this.detector = detector;
	}
}
