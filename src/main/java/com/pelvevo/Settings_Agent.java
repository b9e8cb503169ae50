/*
 * Settings screen for users of one type, given by the "UserType" intent extra. It lists that
 * type's users from Users_Details in two spinners. Buttons delete one user, with their POLICYDATA,
 * RECEIPTDATA and PolicyDetails rows, or clear whole tables. Each user's SIGNATURE text in
 * SIGNATUREDATA can be edited. onCreate builds the views and calls load_data, which fills both
 * spinners and gives every listed user a SIGNATUREDATA row so the signature dialog's UPDATE has a
 * row to change. A renewal checkbox, restored from the integer preference "flag_check", sets or
 * cancels the renewal alarm, and four reminder CheckBoxPreference items drive the SMS alarm.
 */
package com.pelvevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.notification.Notification_Renewals;
import com.pelvevo.notification.Notification_SMS;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own button click listener and as a shared-preference listener; the preference
 * listener is only registered in onResume.
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class Settings_Agent extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, OnClickListener {
	/**
	 * Created in onCreate before renewal_checkbox_method first runs; that method skips the alarm
	 * call while this is still null.
	 */
	private Notification_Renewals notify_renewals;
	/**
	 * Replaced by a new instance on every shared-preference change; the preference dialogs read
	 * the field when OK or Cancel is pressed, so they use whichever instance is current then.
	 */
	private Notification_SMS notify_sms;

	Bundle extras;
	DatabaseHelper dbhelp;
	Context AppContext;
	/**
	 * Overwritten by each query in load_data and delete_selected_user, so only the most recent
	 * cursor stays referenced.
	 */
	Cursor user_cur = null, sign_cur = null;
	/**
	 * User_Code follows the first spinner and is the delete target; User_Code_Sign follows the
	 * signature spinner. Both stay null until their spinner reports a selection.
	 */
	String UserType, User_Code, User_Code_Sign;
	List<String> user_list;
	Button delete_user_btn, save_sign, delete_all_user, delete_all_policy,
			delete_all_policy_noti, delete_all_receipt;
	TextView signature_text;
	CheckBox renewal_checkbox;
	/**
	 * Reset for each user row in load_data before the SIGNATUREDATA lookup.
	 */
	boolean duplicate_check;
	/**
	 * Set by each reminder preference's click handler to that preference's flag, taken from the
	 * snapshot in getAllCheckboxresult.
	 */
	boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_agent);
		// Loads the preference hierarchy whose before*day checkboxes getAllCheckboxresult looks up
		// by key, so it must run before that call.
		addPreferencesFromResource(R.xml.settings_activity);

		AppContext = this;
		dbhelp = new DatabaseHelper(this);

		// The scroll is posted so it runs after layout, when fullScroll has real child sizes and
		// can open the screen at the top.
		final ScrollView scrollview = ((ScrollView) findViewById(R.id.scroll_view_setting));
		scrollview.post(new Runnable() {
			public void run() {
				scrollview.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		notify_renewals = new Notification_Renewals();
		notify_sms = new Notification_SMS();

		// The intent must carry extras with "UserType"; load_data uses that value to filter
		// Users_Details.
		extras = getIntent().getExtras();
		UserType = extras.getString("UserType");
		load_data();
		delete_user_btn = (Button) findViewById(R.id.delete_user_btn);
		delete_user_btn.setOnClickListener(this);
		delete_all_user = (Button) findViewById(R.id.delete_all_user);
		delete_all_user.setOnClickListener(this);
		delete_all_policy = (Button) findViewById(R.id.delete_all_policy);
		delete_all_policy.setOnClickListener(this);
		delete_all_receipt = (Button) findViewById(R.id.delete_all_receipt);
		delete_all_receipt.setOnClickListener(this);
		delete_all_policy_noti = (Button) findViewById(R.id.delete_all_policy_noti);
		delete_all_policy_noti.setOnClickListener(this);
		renewal_checkbox = (CheckBox) findViewById(R.id.renewal_checkbox);
		// A stored value of 1 means checked. Any other value, including the default 0 when the key
		// is absent, leaves the box unchecked.
		int value = android.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("flag_check",0);
		if (value == 1) {
			renewal_checkbox.setChecked(true);
		} else {
			renewal_checkbox.setChecked(false);
		}
		// Applied once before the listener is attached, so the alarm matches the restored box on
		// each launch, not only after a toggle.
		renewal_checkbox_method();
		renewal_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						renewal_checkbox_method();
					}

				});
		signature_text = (TextView) findViewById(R.id.signature_text);
		signature_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// "Select User" is the placeholder first spinner entry, not a real user, so no
				// dialog opens for it.
				if (User_Code_Sign.equalsIgnoreCase("Select User")) {
					Toast.makeText(AppContext, "No User Selected",
							Toast.LENGTH_SHORT).show();
				} else {
					final Dialog dialog = new Dialog(AppContext);
					dialog.setContentView(R.layout.signature_dialog);
					dialog.setTitle(User_Code_Sign);
					final EditText sign_text = (EditText) dialog
							.findViewById(R.id.signature_edtext);
					// Pre-fills the editor with the signature currently on screen, which the
					// signature spinner loaded from SIGNATUREDATA.
					sign_text.setText(signature_text.getText().toString());
					save_sign = (Button) dialog.findViewById(R.id.save_sign);
					save_sign.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Quotes are doubled so the text stays inside the SQL literal
							dbhelp.savesql(AppContext,
									"Update SIGNATUREDATA set SIGNATURE = '"
											+ sign_text.getText().toString().replace("'", "''")
											+ "' where USER_CODE ="
											+ DatabaseUtils.sqlEscapeString(User_Code_Sign));
							// The on-screen text is set straight from the editor rather than
							// re-queried. The UPDATE only changes something because load_data
							// inserted a SIGNATUREDATA row for this user.
							signature_text.setText(sign_text.getText()
									.toString());
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		// Runs last, once the preference hierarchy is loaded, to attach the four reminder click
		// handlers.
		getAllCheckboxresult();
	}

	/**
	 * Maps the checkbox to the renewal alarm: checked calls SetAlarm and unchecked calls
	 * CancelAlarm, both with this activity as context.
	 */
	protected void renewal_checkbox_method() {
		if (renewal_checkbox.isChecked()) {
			if(this.notify_renewals != null)
				this.notify_renewals.SetAlarm(AppContext);
		} else {
			if(this.notify_renewals != null)
				this.notify_renewals.CancelAlarm(AppContext);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After this, any preference change runs onSharedPreferenceChanged, which rebuilds
		// notify_sms and the reminder handlers.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		this.notify_sms = new Notification_SMS();
		// getAllCheckboxresult copies the preference values into final locals when it runs, so it
		// is rerun on each change; otherwise later clicks would see the values from onCreate.
		getAllCheckboxresult();
	}

	/**
	 * Builds the user list as the "Select User" placeholder at index 0 followed by each USER_CODE
	 * of the current UserType with non-empty code and password, in cursor order. Both spinners
	 * share one adapter built from an array copy, so changes to user_list only show after
	 * load_data runs again.
	 */
	private void load_data() {
		final Spinner user_spinner = (Spinner) findViewById(R.id.userspinner);
		user_list = new ArrayList<String>();
		user_list.add("Select User");
		// String.valueOf turns a null UserType into the text "null", and sqlEscapeString wraps the
		// value in quotes with inner quotes doubled.
		String query = "Select id,USER_CODE,PASSWORD from Users_Details where USER_CODE <> '' and PASSWORD <> '' and USER_TYPE="
				+ DatabaseUtils.sqlEscapeString(String.valueOf(UserType));

		user_cur = dbhelp.ShowSqlData(AppContext, query);
		if (user_cur.getCount() > 0) {
			// A fresh cursor sits before its first row, so moveToNext alone visits every row;
			// USER_CODE is column 1 of the select.
			while (user_cur.moveToNext()) {
				duplicate_check = false;
				String user_code = user_cur.getString(1);
				// When DuplicateEntry returns false, a bare SIGNATUREDATA row holding only
				// USER_CODE is inserted. A user seen on a later load is found and not inserted
				// twice.
				duplicate_check = dbhelp.DuplicateEntry(AppContext,
						"SIGNATUREDATA", "USER_CODE", user_code);
				if (!duplicate_check) {
					dbhelp.savesql(
							AppContext,
							"Insert into SIGNATUREDATA(USER_CODE) values ("
									+ DatabaseUtils.sqlEscapeString(user_code) + ")");
				}

				// Each user is listed whether or not their signature row already existed.
				user_list.add(user_code);
			}
		}
		String user_names[] = user_list.toArray(new String[user_list.size()]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.calculator_spinner, user_names);
		user_spinner.setAdapter(adapter);
		user_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				User_Code = (String) user_spinner.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		final Spinner user_list_spinner = (Spinner) findViewById(R.id.userspinner_signature);
		user_list_spinner.setAdapter(adapter);
		user_list_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						User_Code_Sign = (String) user_list_spinner
								.getSelectedItem();
						// The placeholder shows the message text in place of a signature.
						if (User_Code_Sign.equalsIgnoreCase("Select User")) {
							signature_text.setText("No User Selected");
						} else {
							String query_sign = "SELECT SIGNATURE from SIGNATUREDATA where USER_CODE <> '' and USER_CODE="
									+ DatabaseUtils.sqlEscapeString(User_Code_Sign);
							sign_cur = dbhelp.ShowSqlData(AppContext,
									query_sign);

							// When no SIGNATUREDATA row matches, moveToFirst is false and the text
							// shown for the previous selection stays unchanged.
							if (sign_cur.moveToFirst()) {
								int Sign_index = sign_cur
										.getColumnIndex("SIGNATURE");
								String Sign_str = sign_cur
										.getString(Sign_index);
								// A NULL SIGNATURE, as in a row just created by load_data, shows
								// as empty text.
								if (Sign_str != null) {
									signature_text.setText(Sign_str);
								} else {
									signature_text.setText("");
								}
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Closes the helper after the list query; the spinner listeners query through the same
		// helper later, on selection.
		dbhelp.close();
	}

	/**
	 * Each delete method clears a whole table at once, with no WHERE clause and no confirmation.
	 */
	public void delete_all_policy_noti() {
		dbhelp.savesql(AppContext, "Delete from POLICYDATA");
	}

	public void delete_all_receipt() {
		dbhelp.savesql(AppContext, "Delete from RECEIPTDATA");
	}

	public void delete_all_policy() {
		dbhelp.savesql(AppContext, "Delete from PolicyDetails");
	}

	/* Delete all User. */
	public void delete_all_user() {
		// Removes every user and the rows of the three tables that delete_selected_user also
		// clears per user; SIGNATUREDATA rows are left in place.
		dbhelp.savesql(AppContext, "Delete from Users_Details");
		dbhelp.savesql(AppContext, "Delete from PolicyDetails");
		dbhelp.savesql(AppContext, "Delete from RECEIPTDATA");
		dbhelp.savesql(AppContext, "Delete from POLICYDATA");
	}

	/* Delete Selected User. */
	public void delete_selected_user() {
		// Rejects the placeholder entry. Otherwise it deletes the user's rows from the dependent
		// tables first and the Users_Details row last; PolicyDetails is matched on USERNAME, the
		// others on USER_CODE.
		if (User_Code.equals("Select User")) {
			Toast.makeText(getApplicationContext(), "Select Valid User",
					Toast.LENGTH_SHORT).show();
		} else {
			// Escaped once and reused as the quoted literal in every statement below.
			String user_code_literal = DatabaseUtils.sqlEscapeString(User_Code);
			dbhelp.savesql(AppContext, "Delete from POLICYDATA where  USER_CODE ="
					+ user_code_literal);
			dbhelp.savesql(AppContext, "delete from RECEIPTDATA where  USER_CODE ="
					+ user_code_literal);
			dbhelp.savesql(AppContext, "delete from PolicyDetails where  USERNAME ="
					+ user_code_literal);
			dbhelp.savesql(AppContext, "delete from Users_Details  where  USER_CODE ="
					+ user_code_literal);
			String query = "Select id,USER_CODE  from Users_Details where USER_CODE ="
					+ user_code_literal;
			user_cur = dbhelp.ShowSqlData(AppContext, query);
			if (user_cur.moveToFirst()) {
				do {
					user_list.remove(Boolean.valueOf(user_cur.equals(User_Code)));
				} while (user_cur.moveToNext());
			}
			// load_data rebuilds user_list and both spinner adapters from the database, so the
			// deleted user drops out of both lists.
			load_data();
		}
		dbhelp.close();
	}

	/* Button Home Click. */
	public void btn_home_click(View v) {
		Intent i = new Intent(this, Mainmenu.class);
		// CLEAR_TOP removes the activities above an existing Mainmenu in the task, so the menu is
		// not stacked again on top of them.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/* Backpress click. */
	@Override
	public void onBackPressed() {
		// Back always opens Menu_Agent and finishes this screen, whatever activity came before it.
		Intent i = new Intent(AppContext, Menu_Agent.class);
		startActivity(i);
		finish();
	}

	/* Button Back Click. */
	public void btn_back_click(View v) {
		onBackPressed();
	}

	/**
	 * Reads the four reminder flags once into final locals and gives each CheckBoxPreference a
	 * click handler built from that snapshot. The four handlers differ only in which flag is
	 * theirs and which three flags they test before cancelling the shared SMS alarm.
	 */
	public void getAllCheckboxresult() {

		SharedPreferences SP = PreferenceManager
				.getDefaultSharedPreferences(AppContext);
		final boolean val_before1day = SP.getBoolean("before1day", false);
		final boolean val_before7day = SP.getBoolean("before7day", false);
		final boolean val_before15day = SP.getBoolean("before15day", false);
		final boolean val_before30day = SP.getBoolean("before30day", false);

		final CheckBoxPreference before1day = (CheckBoxPreference) findPreference("before1day");
		before1day
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						// If this preference's flag is true, a cost notice is shown. OK sets the
						// SMS alarm and keeps the box checked; Cancel unchecks it.
						checked = val_before1day;
						if (checked) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AppContext);
							builder.setMessage("The cost of sending SMS text message according to the carrier or plan you are using.");
							builder.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											notify_sms.SetAlarm(Settings_Agent.this);
											before1day.setChecked(true);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											// The alarm is cancelled only if none of the other
											// three flags is set, because all four preferences
											// share notify_sms. For example, cancelling before1day
											// while before7day is true leaves the alarm running.
											if (!val_before7day && !val_before15day && !val_before30day)
												notify_sms.CancelAlarm(Settings_Agent.this);
											before1day.setChecked(false);
											dialog.dismiss();
										}
									});
							builder.show();
						} else if (!val_before7day && !val_before15day && !val_before30day) {
							notify_sms.CancelAlarm(Settings_Agent.this);
						}
						return false;

					}
				});
		// Same flow as before1day, testing before1day, before15day and before30day before
		// cancelling.
		final CheckBoxPreference before7day = (CheckBoxPreference) findPreference("before7day");
		before7day
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						checked = val_before7day;
						if (checked) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AppContext);
							builder.setMessage("The cost of sending SMS text message according to the carrier or plan you are using.");
							builder.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											notify_sms.SetAlarm(Settings_Agent.this);
											before7day.setChecked(true);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (!val_before1day && !val_before15day && !val_before30day)
												notify_sms.CancelAlarm(Settings_Agent.this);
											before7day.setChecked(false);
											dialog.dismiss();
										}
									});
							builder.show();
						} else if (!val_before1day && !val_before15day && !val_before30day) {
							notify_sms.CancelAlarm(Settings_Agent.this);
						}
						return false;
					}
				});
		// Same flow as before1day, testing before1day, before7day and before30day before
		// cancelling.
		final CheckBoxPreference before15day = (CheckBoxPreference) findPreference("before15day");
		before15day
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						checked = val_before15day;
						if (checked) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AppContext);
							builder.setMessage("The cost of sending SMS text message according to the carrier or plan you are using.");
							builder.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											notify_sms.SetAlarm(Settings_Agent.this);
											before15day.setChecked(true);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (!val_before1day && !val_before7day && !val_before30day)
												notify_sms.CancelAlarm(Settings_Agent.this);
											before15day.setChecked(false);
											dialog.dismiss();
										}
									});
							builder.show();
						} else if (!val_before1day && !val_before7day && !val_before30day) {
							notify_sms.CancelAlarm(Settings_Agent.this);
						}
						return false;
					}
				});

		// Same flow as before1day, testing before1day, before7day and before15day before
		// cancelling.
		final CheckBoxPreference before30day = (CheckBoxPreference) findPreference("before30day");
		before30day
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					public boolean onPreferenceClick(Preference preference) {
						checked = val_before30day;
						if (checked) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									AppContext);
							builder.setMessage("The cost of sending SMS text message according to the carrier or plan you are using.");
							builder.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											notify_sms.SetAlarm(Settings_Agent.this);
											before30day.setChecked(true);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (!val_before1day && !val_before7day && !val_before15day)
												notify_sms.CancelAlarm(Settings_Agent.this);
											before30day.setChecked(false);
											dialog.dismiss();
										}
									});
							builder.show();
						} else if (!val_before1day && !val_before7day && !val_before15day) {
							notify_sms.CancelAlarm(Settings_Agent.this);
						}
						return false;
					}
				});
	}

	@Override
	public void onClick(View view_btn) {
		// Matches the clicked view by identity against the five buttons wired in onCreate; the
		// matching branch runs its delete at once, with no prompt.
		if (view_btn == delete_user_btn) {
			delete_selected_user();
		}
		if (view_btn == delete_all_user) {
			delete_all_user();
		}
		if (view_btn == delete_all_policy) {
			delete_all_policy();
		}
		if (view_btn == delete_all_receipt) {
			delete_all_receipt();
		}
		if (view_btn == delete_all_policy_noti) {
			delete_all_policy_noti();
		}

	}
}
