package com.pelvevo.health;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvevo.R;

import java.util.ArrayList;

/**
 * Both adapters share one selected index, which starts at 0.
 */
public class Health_DataHolder {
	private int selected;
	private ArrayAdapter<String> sum_adapter;
	private ArrayAdapter<String> age_adapter;

	public Health_DataHolder(Context parent,ArrayList<String > sum,ArrayList<String > age) { 
		
		sum_adapter = new ArrayAdapter<String>(parent, R.layout.calculator_spinner, sum);
		age_adapter = new ArrayAdapter<String>(parent, R.layout.calculator_spinner, age);
	}

	public ArrayAdapter<String> getSumAdapter() {
		return sum_adapter;
	}
	public String getSumText() {
		// The shared index must also be within the sum list's range.
		return sum_adapter.getItem(selected);
	}
	
	public ArrayAdapter<String> getAgeAdapter() {
		return age_adapter;
	}
	public String getAgeText() {
		// The shared index must also be within the age list's range.
		return age_adapter.getItem(selected);
	}

	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}

}
