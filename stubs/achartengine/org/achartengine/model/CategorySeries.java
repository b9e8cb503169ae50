// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of categories, each with one value: one pie slice per category.
 */
public class CategorySeries {

	private String mTitle;
	private List<String> mCategories = new ArrayList<String>();
	private List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public String getCategory(int index) {
		return mCategories.get(index);
	}

	public double getValue(int index) {
		return mValues.get(index);
	}
}
