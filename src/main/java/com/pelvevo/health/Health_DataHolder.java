/*
 * Keeps, for one list row, a sum adapter and an age adapter built over the given label lists, plus
 * the chosen index for each, and maps those indexes back to label text.
 */
package com.pelvevo.health;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvevo.R;

import java.util.ArrayList;

/**
 * Each adapter has its own selected index (selected for the sum, age_selected for the age), which
 * starts at 0.
 */
public class Health_DataHolder {
	private int selected;
	private int age_selected;
	private ArrayAdapter<String> sum_adapter;
	private ArrayAdapter<String> age_adapter;

	public Health_DataHolder(Context parent,ArrayList<String > sum,ArrayList<String > age) { 
		
		sum_adapter = new ArrayAdapter<String>(parent, R.layout.calculator_spinner, sum);
		age_adapter = new ArrayAdapter<String>(parent, R.layout.calculator_spinner, age);
	}

	public ArrayAdapter<String> getSumAdapter() {
		return sum_adapter;
	}
	/**
	 * Reads the label at the stored index. With sum labels 1L and 2L and selected at 1, it returns
	 * 2L.
	 */
	public String getSumText() {
		return sum_adapter.getItem(selected);
	}
	
	public ArrayAdapter<String> getAgeAdapter() {
		return age_adapter;
	}
	public String getAgeText() {
		return age_adapter.getItem(age_selected);
	}

	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
	public int getAgeSelected() {
		return age_selected;
	}
	public void setAgeSelected(int age_selected) {
		this.age_selected = age_selected;
	}

}
