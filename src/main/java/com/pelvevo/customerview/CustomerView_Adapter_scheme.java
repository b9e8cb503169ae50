/*
 * Sizes a list from the policy rows the caller passes in, but fills no data into its cells. Each
 * getView call inflates a fresh scheme_cust_grid layout and returns it unchanged, so every row
 * shows only what that layout defines. The list count drives how many such cells appear.
 */
package com.pelvevo.customerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.Policy_list_Details;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
public class CustomerView_Adapter_scheme extends BaseAdapter {

	LayoutInflater inflater;
	TextView[] cust_name;
	TextView comp_name, inward_no, od_prem, exp_date, policy_no;
	ImageView paid_unpaid_image;

	SimpleDateFormat Dateformatter_new = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat Dateformatter = new SimpleDateFormat("yyyy-MM-dd");
	DatabaseHelper dhelper;

	private ArrayList<Policy_list_Details> _user_details = new ArrayList<Policy_list_Details>();
	private Context _context;

	public CustomerView_Adapter_scheme(Context context,
			ArrayList<Policy_list_Details> customer_array) {
		this._context = context;
		// The list is held by reference, so its size at draw time sets the row count.
		this._user_details = customer_array;

		dhelper = new DatabaseHelper(_context);

		inflater = LayoutInflater.from(this._context);

	}

	@Override
	public int getCount() {

		// The number of blank cells equals the number of entries in the list.
		return this._user_details.size();
	}

	@Override
	public Object getItem(int position) {

		return this._user_details.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		// Logs the list size each time a cell is built.
		Log.d("Length.....", "" + _user_details.size());

		// convertView is ignored, so a new layout is inflated for every row.
		view = inflater.inflate(R.layout.scheme_cust_grid, null);

		return view;
	}

}
