// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Builds the chart views.
 */
public class ChartFactory {

	private ChartFactory() {
	}

	/**
	 * A pie with one slice per series item, sized by its value and coloured by the renderer at the
	 * same position.
	 */
	public static final GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
