/*
 * Builds the same grid cell as the paid-tracking adapter for a list of policy rows, but read-only.
 * The paid-state icon is hidden, and no dialog or database write is attached. Rows come from a
 * list the caller passes in, which is read by position. Expiry dates are converted from yyyy-MM-dd
 * to dd/MM/yyyy. When parsing fails, the stored text is shown instead.
 */
package com.pelvevo.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class CustomerView_Adapter_Curbiz extends BaseAdapter {

	LayoutInflater inflater;
	TextView user_name, policy_customercode, policy_type, policy_no,
			policy_date, policy_amount;
	Policy_list_Details list_details;
	ImageView paid_unpaid_image;

	// Input format is yyyy-MM-dd and output is dd/MM/yyyy.
	SimpleDateFormat Dateformatter_new = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat Dateformatter = new SimpleDateFormat("yyyy-MM-dd");
	DatabaseHelper dhelper;

	private ArrayList<Policy_list_Details> _user_details = new ArrayList<Policy_list_Details>();
	private Context _context;

	public CustomerView_Adapter_Curbiz(Context context,
			ArrayList<Policy_list_Details> user_details) {
		this._context = context;
		// The caller's list is held by reference, so caller changes appear after
		// notifyDataSetChanged.
		this._user_details = user_details;
		list_details = new Policy_list_Details();

		dhelper = new DatabaseHelper(_context);

		inflater = LayoutInflater.from(this._context);

	}

	@Override
	public int getCount() {

		// One cell per list entry. An empty list shows no cells.
		return this._user_details.size();
	}

	@Override
	public Object getItem(int position) {

		return this._user_details.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The item id is the position, not the row's database id.
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// A new cell is inflated for every position and convertView is not reused.
		view = inflater.inflate(R.layout.customer_grid_new, null);

		user_name = (TextView) view.findViewById(R.id.user_name);
		policy_customercode = (TextView) view.findViewById(R.id.customercode);
		policy_type = (TextView) view.findViewById(R.id.policy_type);
		policy_no = (TextView) view.findViewById(R.id.policy_no);
		policy_date = (TextView) view.findViewById(R.id.policy_date);
		policy_amount = (TextView) view.findViewById(R.id.policy_amount);

		paid_unpaid_image = (ImageView) view
				.findViewById(R.id.paid_unpaid_imageview);
		// INVISIBLE, unlike GONE, keeps the icon's space in the layout, so text in these cells
		// sits where it does in the shared customer_grid_new layout.
		paid_unpaid_image.setVisibility(View.INVISIBLE);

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

		return view;
	}

}
