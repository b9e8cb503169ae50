package com.pelvevo.health;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelvevo.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class Health_DataAdapter extends ArrayAdapter<Health_DataHolder> {
	private Activity myContext;
	ArrayList<String> sum;
	ArrayList<String> age;
	ArrayList<ArrayList<String>> sum_main;
	ArrayList<ArrayList<String>> age_main;
	public Integer[] spinner_sum_val, spinner_age_val;
	public Integer[] spinner_sum, spinner_age;
	public Health_DataAdapter(Activity context, int textViewResourceId,
							  Health_DataHolder[] objects,ArrayList<String> sum_new,
							  ArrayList<String> age_new, ArrayList<ArrayList<String>> sum_main_new,
							  ArrayList<ArrayList<String>> age_main_new) {

		super(context, textViewResourceId, objects);
		this.myContext = context;
		sum = sum_new;
		age = age_new;
		sum_main = sum_main_new;
		age_main = age_main_new;
		// These arrays are indexed by row position, so sum_main_new and age_main_new need at least
		// as many entries as there are rows.
		spinner_sum_val = new Integer[sum_main_new.size()];
		spinner_age_val = new Integer[age_main_new.size()];
		spinner_sum = new Integer[sum_main_new.size()];
		spinner_age = new Integer[age_main_new.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// reuse views
		if (view ==null) {
			LayoutInflater inflater = myContext.getLayoutInflater();
			view = inflater.inflate(R.layout.health_age_sum_list_row, null);

			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();
			// Listeners are attached only when a view is first inflated. They keep writing to the
			// position that view was created for.
			viewHolder.data = new Health_DataHolder(myContext, sum, age);
			viewHolder.spin_Sum = (Spinner) view.findViewById(R.id.spin_sum);
			viewHolder.spin_Age = (Spinner) view.findViewById(R.id.spin_age);

			viewHolder.spin_Sum.setAdapter(viewHolder.data.getSumAdapter());
			viewHolder.spin_Age.setAdapter(viewHolder.data.getAgeAdapter());

			viewHolder.spin_Sum.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
					// Both spinners write to the same single selected index in the holder.
					viewHolder.data.setSelected(arg2);

					// ArrayAdapter item ids equal positions. Picking the third entry stores 2 here
					// and 1 in spinner_sum_val.
					spinner_sum_val[position] = (int) viewHolder.spin_Sum.getSelectedItemId()-1;
					spinner_sum[position] = (int) viewHolder.spin_Sum.getSelectedItemId();

				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}        
			});

			viewHolder.spin_Age.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
					viewHolder.data.setSelected(arg2);

					spinner_age_val[position] = (int) viewHolder.spin_Age.getSelectedItemId()-1;
					spinner_age[position] = (int) viewHolder.spin_Age.getSelectedItemId();

				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}        
			});

			view.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) view.getTag();
		// Both spinners are restored from the one selected index of this row's item, so it must be
		// valid for both lists.
		holder.spin_Sum.setSelection(getItem(position).getSelected());
		holder.spin_Age.setSelection(getItem(position).getSelected());
		return view;
	}

	static class ViewHolder {
		protected Spinner spin_Sum;
		protected Spinner spin_Age;
		protected Health_DataHolder data;
	}
}
