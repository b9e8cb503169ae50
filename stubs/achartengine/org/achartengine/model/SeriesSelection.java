// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine.model;

/**
 * The selected point of a chart. The app only declares a field of this type.
 */
public class SeriesSelection {
}
