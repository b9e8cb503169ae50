/*
 * Fills a list whose rows each carry two spinners, one offering the sum labels and one the age
 * labels. Each row's Health_DataHolder item keeps the index chosen in each spinner, so a recycled
 * view is set back to its new row's choices. The same choices are also copied into four public
 * Integer arrays indexed by row position, so other code can read them after the user picks values.
 */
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
	/**
	 * Sized in the constructor from sum_main and age_main. Slots stay null until that row's
	 * spinner reports a selection, and a row position must be below these sizes.
	 */
	public Integer[] spinner_sum_val, spinner_age_val;
	public Integer[] spinner_sum, spinner_age;
	public Health_DataAdapter(Activity context, int textViewResourceId,
							  Health_DataHolder[] objects,ArrayList<String> sum_new,
							  ArrayList<String> age_new, ArrayList<ArrayList<String>> sum_main_new,
							  ArrayList<ArrayList<String>> age_main_new) {

		// The objects array backs getItem, so each row position maps to one Health_DataHolder.
		super(context, textViewResourceId, objects);
		this.myContext = context;
		sum = sum_new;
		age = age_new;
		sum_main = sum_main_new;
		age_main = age_main_new;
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
			// Listeners are attached only when a view is first inflated. They write to the row the
			// view shows now, which the fill below sets on every call, as a view may be reused for
			// another row.
			viewHolder.data = new Health_DataHolder(myContext, sum, age);
			viewHolder.spin_Sum = (Spinner) view.findViewById(R.id.spin_sum);
			viewHolder.spin_Age = (Spinner) view.findViewById(R.id.spin_age);

			viewHolder.spin_Sum.setAdapter(viewHolder.data.getSumAdapter());
			viewHolder.spin_Age.setAdapter(viewHolder.data.getAgeAdapter());

			viewHolder.spin_Sum.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
					// Each spinner keeps its own selected index in the row's item.
					getItem(viewHolder.position).setSelected(arg2);

					// A spinner's selected item id comes from its adapter, and an ArrayAdapter's
					// id is the position. So spinner_sum gets the chosen index and spinner_sum_val
					// gets one less: picking the third label stores 2 and 1.
					spinner_sum_val[viewHolder.position] = (int) viewHolder.spin_Sum.getSelectedItemId()-1;
					spinner_sum[viewHolder.position] = (int) viewHolder.spin_Sum.getSelectedItemId();

				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}        
			});

			viewHolder.spin_Age.setOnItemSelectedListener(new OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
										   long arg3) {
					getItem(viewHolder.position).setAgeSelected(arg2);

					spinner_age_val[viewHolder.position] = (int) viewHolder.spin_Age.getSelectedItemId()-1;
					spinner_age[viewHolder.position] = (int) viewHolder.spin_Age.getSelectedItemId();

				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}        
			});

			view.setTag(viewHolder);
		}

		// fill data
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.position = position;
		// Each spinner is restored from its own selected index in this row's item.
		holder.spin_Sum.setSelection(getItem(position).getSelected());
		holder.spin_Age.setSelection(getItem(position).getAgeSelected());
		return view;
	}

	/**
	 * Kept as the view's tag so a recycled row reuses its spinners and listeners. Position is
	 * rewritten on every getView.
	 */
	static class ViewHolder {
		protected Spinner spin_Sum;
		protected Spinner spin_Age;
		protected Health_DataHolder data;
		protected int position;
	}
}
