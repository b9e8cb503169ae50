/*
 * Shows each policy row of a list as a grid cell with name, code, type, number, expiry date,
 * amount and a paid-state icon. The list comes from the caller and is kept by reference. getView
 * reads entries by position, and the dialog handlers write back into the same entries. Tapping the
 * icon opens a dialog with three choices that set the row's ISPAID to N, Y or M. Each choice
 * updates the list entry and, through the helper, the PolicyDetails table, then refreshes the list
 * so the icon is redrawn from the new value.
 */
package com.pelvevo.customerview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_list_Details;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
public class CustomerView_Adapter extends BaseAdapter {

	LayoutInflater inflater;
	// These widget fields are rebound on every getView call, so after a call they point at the
	// most recently built cell only.
	TextView user_name, policy_customercode, policy_type, policy_no,
			policy_date, policy_amount;
	Policy_list_Details list_details;
	ImageView paid_unpaid_image;

	// Expiry dates are parsed from the stored year-month-day form and shown in day/month/year
	// form.
	SimpleDateFormat Dateformatter_new = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat Dateformatter = new SimpleDateFormat("yyyy-MM-dd");
	DatabaseHelper dhelper;

	private ArrayList<Policy_list_Details> _user_details = new ArrayList<Policy_list_Details>();
	private Context _context;

	// Keeps the caller's list itself, not a copy, so ISPAID changes made from the dialog are
	// visible to whoever holds the list.
	public CustomerView_Adapter(Context context,
			ArrayList<Policy_list_Details> user_details) {
		this._context = context;
		this._user_details = user_details;
		list_details = new Policy_list_Details();

		// The helper is kept for the update statements the dialog runs.
		dhelper = new DatabaseHelper(_context);

		inflater = LayoutInflater.from(this._context);

	}

	@Override
	public int getCount() {

		return this._user_details.size();
	}

	@Override
	public Object getItem(int position) {

		return this._user_details.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The item id is the position, not the database id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// A fresh cell is inflated on every call and convertView is ignored, so no recycled cell
		// carries another row's icon or listener.
		view = inflater.inflate(R.layout.customer_grid_new, null);

		user_name = (TextView) view.findViewById(R.id.user_name);
		policy_customercode = (TextView) view.findViewById(R.id.customercode);
		policy_type = (TextView) view.findViewById(R.id.policy_type);
		policy_no = (TextView) view.findViewById(R.id.policy_no);
		policy_date = (TextView) view.findViewById(R.id.policy_date);
		policy_amount = (TextView) view.findViewById(R.id.policy_amount);

		paid_unpaid_image = (ImageView) view
				.findViewById(R.id.paid_unpaid_imageview);

		user_name.setText(this._user_details.get(position).getNAME());

		policy_customercode
				.setText(this._user_details.get(position).getCode());

		policy_type
				.setText(this._user_details.get(position).getPOLICYTYPE());

		policy_no.setText(this._user_details.get(position).getPolicyNo());
		Date date = null;
		try {
			date = Dateformatter.parse(this._user_details.get(position)
					.getExpDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A stored date that does not parse is shown as it is stored.
		policy_date.setText(date == null ? this._user_details.get(position).getExpDate()
				: Dateformatter_new.format(date));

		policy_amount.setText(this._user_details.get(position).getAMOUNT());

		// matches needs the whole string to equal the pattern. Y gives the green icon and N the
		// red one. Any other value, including the M stored by the missed choice, gives the yellow
		// one.
		if (this._user_details.get(position).getISPAID()
				.matches("Y")) {
			paid_unpaid_image.setImageResource(R.drawable.paid_green);
		} else if (this._user_details.get(position).getISPAID()
				.matches("N")) {
			paid_unpaid_image.setImageResource(R.drawable.paid_red);
		} else {
			paid_unpaid_image.setImageResource(R.drawable.paid_yellow);
		}

		// The listener captures position, so the dialog acts on the row this cell was built for.
		paid_unpaid_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(_context);

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The content view must be set before the dialog's findViewById calls below can
				// find the three choices.
				dialog.setContentView(R.layout.customer_view_dialog);
				dialog.show();

				TextView due = (TextView) dialog.findViewById(R.id.due);

				due.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The in-memory entry is changed first so notifyDataSetChanged can redraw
						// the icon without a requery. The SQL update keys on the row's id to keep
						// the table in step.
						_user_details.get(position)
								.setISPAID("N");
						dhelper.savesql(
								_context,
								"update PolicyDetails set ISPAID='N' where id="
										+ _user_details.get(
												position)
												.getId());
						// Rebuilds the visible cells, so the icon colour follows the new ISPAID
						// value.
						notifyDataSetChanged();

						dialog.dismiss();
					}
				});

				TextView received = (TextView) dialog
						.findViewById(R.id.received);

				received.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Received stores Y, which getView shows with the green icon.
						_user_details.get(position)
								.setISPAID("Y");
						dhelper.savesql(_context,
								"update PolicyDetails set ISPAID='Y' where id="
										+ _user_details.get(
												position)
												.getId());
						notifyDataSetChanged();

						dialog.dismiss();
					}
				});

				TextView missed = (TextView) dialog.findViewById(R.id.missed);

				missed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Missed stores M, which matches neither Y nor N and so shows the yellow
						// icon.
						_user_details.get(position)
								.setISPAID("M");
						dhelper.savesql(_context,
								"update PolicyDetails set ISPAID='M' where id="
										+ _user_details.get(
												position)
												.getId());
						notifyDataSetChanged();

						dialog.dismiss();
					}
				});

			}
		});

		return view;
	}

}
