// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series item is drawn: here only its colour.
 */
public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
