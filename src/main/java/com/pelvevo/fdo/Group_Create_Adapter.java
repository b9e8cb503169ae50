/*
 * Binds Group_Create_model rows to checkbox rows and keeps a running count, cnt, of ticked
 * contacts, which FDO_Group_Create reads on save. The constructor copies the given models into
 * groupcontact and seeds cnt from the preset count. Each checkbox click updates the model's
 * selected flag and cnt, and new ticks are refused once 20 are selected. Rows are recycled through
 * a ViewHolder, and each bind sets the checkbox from its model, so a recycled view shows the right
 * state.
 */
package com.pelvevo.fdo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.Group_Create_model;

import java.util.ArrayList;

public class Group_Create_Adapter extends ArrayAdapter<Group_Create_model> {
	Context mContext;
	Group_Create_model _group_contact;
	/**
	 * Must equal the number of selected models in groupcontact so the 20 limit and the save check
	 * agree.
	 */
	public int cnt = 0;
	public ArrayList<Group_Create_model> groupcontact = new ArrayList<Group_Create_model>();

	public Group_Create_Adapter(Context context, int textViewResourceId,
			ArrayList<Group_Create_model> groupcontact, int checked_count) {
		super(context, textViewResourceId, groupcontact);
		// groupcontact holds the same model objects as the list given to super, so setSelected
		// calls made here are visible to FDO_Group_Create.
		this.groupcontact.addAll(groupcontact);
		mContext = context;
		cnt = checked_count;
	}

	private class ViewHolder {
		CheckBox check_box;
		TextView contact_name;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(
					R.layout.fdo_group_contact_gridrow, null);
			holder = new ViewHolder();
			holder.contact_name = (TextView) convertView
					.findViewById(R.id.contact_person_name);

			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.checkBox_contact);
			convertView.setTag(holder);
			// The listener is attached once per inflated view and finds its model through the
			// checkbox tag. Each bind resets that tag, so the listener still acts on the right
			// model after the view is recycled.
			holder.check_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					_group_contact = (Group_Create_model) cb.getTag();
					// The checkbox has already toggled when this runs, so isChecked gives the new
					// state. Example with cnt 19: a tick makes it 20. The next tick takes the else
					// branch, is undone and shows the alert, and an untick drops cnt back to 19.
					if (cnt < 20) {
						if (!(cb.isChecked())) {
							cnt--;
							cb.setChecked(false);
							_group_contact.setSelected(false);

						} else {
							cnt++;
							cb.setChecked(true);
							_group_contact.setSelected(true);

						}
					} else {
						if (!(cb.isChecked())) {

							cnt--;
							cb.setChecked(false);
							_group_contact.setSelected(false);
						} else {
							// The new tick is reverted and the model stays unselected, so cnt
							// stays at the limit.
							cb.setChecked(false);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage("Group Limit is Over");
							builder.setNegativeButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.cancel();
										}

									});
							builder.show();
						}
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Group_Create_model contact = groupcontact.get(position);
		holder.contact_name.setText(contact.getName());
		holder.check_box.setChecked(contact.getSelected());
		// setChecked does not fire the click listener, so binding a row never changes cnt.
		holder.check_box.setTag(contact);

		return convertView;
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made by the caller affect the
	 * rows.
	 */
	public ArrayList<Group_Create_model> passvalue() {
		return groupcontact;
	}

}
