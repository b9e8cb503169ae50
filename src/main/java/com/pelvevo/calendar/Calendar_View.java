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

/**
 * Renewals calendar for one month. It has arrow and swipe navigation, a paid-share smiley, and
 * links to list screens for a tapped day or the whole month.
 */
public class Calendar_View extends Activity implements
		Calendar_SwipeFilter.SimpleGestureListener {

	Cursor c = null;
	public int monRet = 0;
	public int yearRet = 0;

	TextView header_title;
	public Calendar month;
	public Calendar_Adapter adapter;
	Button Customer_btn;
	Button Product_btn;
	Button Company_btn;
	GridView week_name;
	public Intent intentviewname;
	GridView gridview;
	/* variable declaration for database access for SQL queries */
	DatabaseHelper dhelper;
	public ArrayList<String> items;
	public String CurrDay;

	/* variable declare for week name */
	String[] weekname_str = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	String intent_flag = "";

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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_view);

		// The detector must exist before the first touch, since dispatchTouchEvent calls it with
		// no null check.
		setDetector(new Calendar_SwipeFilter(this, this));

		/* Variable Assigning */
		intentviewname = new Intent(Calendar_View.this, Customer_View.class);

		/* Instance for database access for SQL queries */
		dhelper = new DatabaseHelper(Calendar_View.this);
		/* To Get values from bundles */
		Bundle extras = getIntent().getExtras();
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("Renewals");

		month = Calendar.getInstance();

		// Any extras bundle must carry monRet and yearRet as numeric strings, or parseInt throws.
		// monRet is zero-based, the same as this screen sends it, so it goes into Calendar.MONTH
		// unchanged.
		if (extras != null) {
			monRet = Integer.parseInt(extras.getString("monRet"));
			yearRet = Integer.parseInt(extras.getString("yearRet"));
			
			month.set(Calendar.MONTH, monRet);
			month.set(Calendar.YEAR, yearRet);
			
			// intent_flag stays "" without extras. With extras but no CUST_VIEW key, getString
			// gives null.
			intent_flag = extras.getString("CUST_VIEW");
		}

		/* adding week name using grid view */
		week_name = (GridView) findViewById(R.id.weekname);
		ArrayAdapter<String> weekday_adapter = new ArrayAdapter<String>(this,
				R.layout.cal_days_text, weekname_str);
		week_name.setAdapter(weekday_adapter);

		items = new ArrayList<String>();
		// The adapter is built after the extras are applied, so the first grid shows the requested
		// month.
		adapter = new Calendar_Adapter(Calendar_View.this, month, intent_flag);

		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);

		// These seed the date picker from the shown month, and onDateSet replaces them.
		dpyear = month.get(Calendar.YEAR);
		dpmonth = month.get(Calendar.MONTH);
		dpday = month.get(Calendar.DAY_OF_MONTH);

		monRet = dpmonth;
		yearRet = dpyear;

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(DateFormat.format("MMMM yyyy", month));

		/* Company Button Click Event */
		Company_btn = (Button) findViewById(R.id.Company_btn);

		Company_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_companywise_click();
			}
		});

		/* Product Button Click Event */
		Product_btn = (Button) findViewById(R.id.Product_btn);

		Product_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_productwise_click();
			}
		});

		/* Customers View Button Click Event */
		Customer_btn = (Button) findViewById(R.id.Customer_btn);

		Customer_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_customerwise_click();
			}
		});

		/* Previous Button Click Event */
		ImageView previous = (ImageView) findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PrevMonth();
			}
		});

		/* Next Button Click Event */
		ImageView next = (ImageView) findViewById(R.id.next);

		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NextMonth();
			}
		});

		ShowSmiley();

		/* Clicking Event for Date */
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Padding cells show "" and are ignored. Day and month are zero-padded, so March 5
				// goes out as YYYY-03-05.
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
							m = String.valueOf(month.get(Calendar.MONTH) + 1);
						}

						bundle.putString("dt", month.get(Calendar.YEAR) + "-"
								+ m + "-" + d);
						/* Bundle value Assign */
						bundle.putString("Value", "viewname");
						// monRet is sent zero-based, matching how onCreate reads it back, so
						// returning reopens the same month.
						bundle.putString("monRet",
								month.get(Calendar.MONTH) + "");
						bundle.putString("yearRet",
								month.get(Calendar.YEAR) + "");

						/* Pass the selected date to Customer_View */
						intentviewname.putExtras(bundle);
						startActivity(intentviewname);/* Intent Start */
						// This screen is finished here and is rebuilt from monRet/yearRet when
						// Customer_View sends the user back.
						finish();
					}
				} catch (Exception ex) {
					Toast.makeText(Calendar_View.this,
							"Error : " + ex.getMessage().toString(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/* Adding Smileys function */
	public void ShowSmiley() {
		String m, d;
		d = "01";
		/* Two-digit month number (Calendar months are zero-based) */

		if (month.get(Calendar.MONTH) + 1 <= 9) {
			m = "0" + (month.get(Calendar.MONTH) + 1);
		} else {
			m = String.valueOf(month.get(Calendar.MONTH) + 1);
		}
		/*
		 * Adding 31 days for perticular months that mentioned in if statement
		 */
		if (m.matches("01") || m.matches("03") || m.matches("05")
				|| m.matches("07") || m.matches("08") || m.matches("10")
				|| m.matches("12")) {
			d = "31";
		}
		/* Adding 30 days for perticular months */
		if (m.matches("04") || m.matches("06") || m.matches("09")
				|| m.matches("11")) {
			d = "30";
		}
		/* Adding 29 days for February */
		if (m.matches("02")) {
			d = "29";
		}

		// The bounds are plain strings compared inside SQL. Zero-padding m keeps months 01..09
		// ordered before 10..12.
		String dtf = month.get(Calendar.YEAR) + "-" + m + "-01";
		String dtt = month.get(Calendar.YEAR) + "-" + m + "-" + d;

		/* Policies expiring in the shown month */
		String Sql = "select id as _id   from  PolicyDetails  "
				+ " where   ExpDate>='" + dtf + "' and ExpDate<='" + dtt + "'";

		/* Paid policies expiring in the shown month */
		String Sqltotal = "select id as _id from  PolicyDetails   "
				+ " where  ISPAID='Y' and ExpDate>='" + dtf
				+ "' and ExpDate<='" + dtt + "' ";

		c = dhelper.ShowSqlData(Calendar_View.this, Sqltotal);
		// Both cursors are handed to the activity, which closes them with its lifecycle.
		startManagingCursor(c);

		Cursor c1 = dhelper.ShowSqlData(Calendar_View.this, Sql);
		startManagingCursor(c1);

		int paid = c.getCount();
		int total = c1.getCount();
		int percent = 0;
		TextView tvPercent = (TextView) findViewById(R.id.perSmiley);
		// total is at least 1 inside this branch, so the percentage never divides by zero.
		if (total >= 1) {
			if (total != 0) {
				ImageView iv = (ImageView) findViewById(R.id.imgsmiley);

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
				} else {
					iv.setImageResource(R.drawable.smiley100);
				}

			} else {
				tvPercent.setText("0");
				ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
				iv.setBackgroundResource(R.drawable.smiley0);
			}
		} else {
			tvPercent.setText("0 %");
			ImageView iv = (ImageView) findViewById(R.id.imgsmiley);
			iv.setImageResource(R.drawable.smiley0);
		}
	}

	/* Next Button Click Event */
	public void NextMonth() {
		// At the last month this rolls to the first month of the next year with day 1. Otherwise
		// only MONTH advances.
		if (month.get(Calendar.MONTH) == month
				.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1), month
					.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
		}
		refreshCalendar();
	}

	/* Previous Button Click Event */
	public void PrevMonth() {
		// At the first month this rolls back to the last month of the previous year with day 1.
		if (month.get(Calendar.MONTH) == month
				.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1), month
					.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
		}
		refreshCalendar();
	}

	int dpyear, dpmonth, dpday;

	/**
	 * The smiley and title read month directly. refreshDays rebuilds the cells, and
	 * notifyDataSetChanged makes the grid ask for them again.
	 */
	public void refreshCalendar() {
		ShowSmiley();

		TextView title = (TextView) findViewById(R.id.title);
		adapter.refreshDays();
		adapter.notifyDataSetChanged();

		title.setText(DateFormat.format("MMMM yyyy", month));
	}

	@Override
	public void onNewIntent(Intent intent) {

		String[] dateArr = intent.getStringExtra("date").split("-"); // date
																		// format
																		// is
																		// YYYY-MM-DD

		month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]),
				Integer.parseInt(dateArr[2]));
		// The grid needs the month's 1st (as the adapter sets it), and a later month change must
		// not overflow from a day the next month lacks.
		month.set(Calendar.DAY_OF_MONTH, 1);
		refreshCalendar();
	}

	public void onBackPressed() {
		Intent i = new Intent(Calendar_View.this, Menu_Agent.class);
		// With CLEAR_TOP, an existing Menu_Agent in the task is brought forward and the screens
		// above it are removed instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	public void btn_back_click(View v) {
		onBackPressed();
	}

	public void btn_home_click(View v) {
		/* Go to main menu */
		Intent i = new Intent(Calendar_View.this, Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/**
	 * Opens Customer_View for the whole shown month. dt is MM/01/yyyy, dtf and dtt are the first
	 * and last day as yyyy-MM-dd, and monRet is zero-based so that screen can return here.
	 */
	public void btn_customerwise_click() {
		try {
			String m, d;
			d = "01";
			/* Two-digit month number (Calendar months are zero-based) */
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			/* Getting Text from title text View for 'monthname-year' */
			TextView title = (TextView) findViewById(R.id.title);

			/* For getting monthwisewise value for calender monthview */
			Bundle bundle = new Bundle();
			/* for send date to Customer_View */
			bundle.putString("dt", m + "/" + "01" + "/"
					+ month.get(Calendar.YEAR));
			/*
			 * Adding 31 days for perticular months that mentioned in if
			 * statement
			 */
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			/* Adding 30 days for perticular months */
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			/* Adding 29 days for February */
			if (m.matches("02")) {
				d = "29";
			}

			bundle.putString("dtf",
					month.get(Calendar.YEAR) + "-" + m + "-" + "01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);

			/* for send title_String to Customer_View */
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");
			Log.d("monRet", monRet + "");
			/* For Bundle Value Assign */
			bundle.putString("Value", "view_name");
			Intent i = new Intent(Calendar_View.this, Customer_View.class);
			i.putExtras(bundle);
			startActivity(i);
			finish();
		} catch (Exception ex) {
			Toast.makeText(Calendar_View.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Same bundle layout as btn_customerwise_click, sent to Company_and_Product_wise with type
	 * "company".
	 */
	public void btn_companywise_click() {
		try {
			String m, d;
			d = "01";
			/* Two-digit month number (Calendar months are zero-based) */
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			/* Getting Text from title text View for 'monthname-year' */
			TextView title = (TextView) findViewById(R.id.title);

			/* For getting monthwisewise value for calender monthview */
			Bundle bundle = new Bundle();
			/* for send date to Company_and_Product_wise */
			bundle.putString("dt", m + "/" + "01" + "/"
					+ month.get(Calendar.YEAR));
			/*
			 * Adding 31 days for perticular months that mentioned in if
			 * statement
			 */
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			/* Adding 30 days for perticular months */
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			/* Adding 29 days for February */
			if (m.matches("02")) {
				d = "29";
			}

			bundle.putString("dtf",
					month.get(Calendar.YEAR) + "-" + m + "-" + "01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);

			/* for send title_String to Company_and_Product_wise */
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");

			bundle.putString("type", "company");

			Intent i = new Intent(Calendar_View.this,
					Company_and_Product_wise.class);
			i.putExtras(bundle);
			startActivity(i);
			finish();
		} catch (Exception ex) {
			Toast.makeText(Calendar_View.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Same bundle layout as btn_companywise_click, with type "product".
	 */
	public void btn_productwise_click() {
		try {
			String m, d;
			d = "01";
			/* Two-digit month number (Calendar months are zero-based) */
			if (month.get(Calendar.MONTH) + 1 <= 9) {
				m = "0" + (month.get(Calendar.MONTH) + 1);
			} else {
				m = String.valueOf(month.get(Calendar.MONTH) + 1);
			}
			/* Getting Text from title text View for 'monthname-year' */
			TextView title = (TextView) findViewById(R.id.title);

			/* For getting monthwisewise value for calender monthview */
			Bundle bundle = new Bundle();
			/* for send date to Company_and_Product_wise */
			bundle.putString("dt", m + "/" + "01" + "/"
					+ month.get(Calendar.YEAR));
			/*
			 * Adding 31 days for perticular months that mentioned in if
			 * statement
			 */
			if (m.matches("01") || m.matches("03") || m.matches("05")
					|| m.matches("07") || m.matches("08") || m.matches("10")
					|| m.matches("12")) {
				d = "31";
			}
			/* Adding 30 days for perticular months */
			if (m.matches("04") || m.matches("06") || m.matches("09")
					|| m.matches("11")) {
				d = "30";
			}
			/* Adding 29 days for February */
			if (m.matches("02")) {
				d = "29";
			}

			bundle.putString("dtf",
					month.get(Calendar.YEAR) + "-" + m + "-" + "01");
			bundle.putString("dtt", month.get(Calendar.YEAR) + "-" + m + "-"
					+ d);

			/* for send title_String to Company_and_Product_wise */
			bundle.putString("head", title.getText().toString());
			bundle.putString("monRet", month.get(Calendar.MONTH) + "");
			bundle.putString("yearRet", month.get(Calendar.YEAR) + "");

			bundle.putString("type", "product");

			Intent i = new Intent(Calendar_View.this,
					Company_and_Product_wise.class);
			i.putExtras(bundle);
			startActivity(i);
			finish();
		} catch (Exception ex) {
			Toast.makeText(Calendar_View.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void tv_title_click(View V) {
		try {
			showDialog(0);
		} catch (Exception ex) {
			Toast.makeText(Calendar_View.this,
					"Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	/* DatePicker Dialog Function Start */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// DatePickerDialog takes a zero-based month like Calendar.MONTH, so dpmonth passes
			// through as is.
			dialog = new DatePickerDialog(this, datePickerListener, dpyear,
					dpmonth, dpday);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			/* for get values from datepickerclass */
			dpyear = selectedYear;
			dpmonth = selectedMonth;
			dpday = selectedDay;
			// Only month and year move the grid. The chosen day is kept in dpday alone.
			month.set(Calendar.MONTH, dpmonth);
			month.set(Calendar.YEAR, dpyear);
			refreshCalendar();
		}
	};

	/* DatePicker Dialog Function End */

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Call onTouchEvent of Calendar_SwipeFilter class
		this.detector.onTouchEvent(me);
		// Every touch goes to the swipe detector first, then on unchanged, so grid and button
		// clicks still arrive.
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
		// Codes 1 and 3 go forward a month, 2 and 4 go back, and any other code is ignored.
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
		default:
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

	private Calendar_SwipeFilter detector;

}
