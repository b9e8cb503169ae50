/*
 * Binds each ListModel in the shared list to a row of seven TextViews, one per getter. A row is
 * inflated only when no recycled view is given. The first inflation caches the seven lookups in a
 * ViewHolder on the view's tag, and later binds reuse that holder and only reset the texts.
 */
package com.pelvevo.scheme.jesalmer;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.ArrayList;

/**
 * One row per booked policy of the CusomerViewScheme screens, filled from the ListModel getters.
 * The list is kept by reference, so rows added to it later are counted too.
 */
public class CustomAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<ListModel> data;
	public Resources res;
	private LayoutInflater inflater;

	public CustomAdapter(Activity a, ArrayList<ListModel> d, Resources resLocal) {
		activity = a;
		data = d;
		res = resLocal;
		// The inflater is taken once from the activity, so a must be non-null at construction.
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not tied to any ListModel.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the row itself; parent is passed
			// so the row's layout params are resolved against it.
			convertView = inflater.inflate(R.layout.scheme_customer_row, parent, false);

			holder = new ViewHolder();
			holder.cust_name = (TextView) convertView.findViewById(R.id.scheme_cust_name);
			holder.policy_no = (TextView) convertView.findViewById(R.id.scheme_policy_no);
			holder.inverd_no = (TextView) convertView.findViewById(R.id.scheme_inverd_no);
			holder.od_prem = (TextView) convertView.findViewById(R.id.scheme_od_prem);
			holder.comp_name = (TextView) convertView.findViewById(R.id.scheme_comp_name);
			holder.ins_type = (TextView) convertView.findViewById(R.id.scheme_ins_type);
			holder.pay_date = (TextView) convertView.findViewById(R.id.scheme_pay_date);
			// The else branch reads this tag back, so every recycled row must come from this
			// layout.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ListModel model = data.get(position);

		// Every text is set on every bind, so a recycled row keeps no field from its previous
		// model.
		holder.cust_name.setText(model.getCustName());
		holder.policy_no.setText(model.getPolicyNo());
		holder.inverd_no.setText(model.getInverdNo());
		holder.od_prem.setText(model.getOdPrem());
		holder.comp_name.setText(model.getCompName());
		holder.ins_type.setText(model.getInsType());
		holder.pay_date.setText(model.getPayDate());

		return convertView;
	}

	static class ViewHolder {

		TextView cust_name, policy_no, inverd_no, od_prem, comp_name, ins_type, pay_date;

	}

}
