// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart settings and one SimpleSeriesRenderer per slice, in the order they were added. The
 * stand-in chart uses the start angle, the slice colours and the label colour and size; the other
 * settings are only kept.
 */
public class DefaultRenderer {

	private float mChartTitleTextSize = 15;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private float mStartAngle = 0;
	private int mLabelsColor = Color.LTGRAY;
	private boolean mShowLegend = true;
	private boolean mDisplayValues;
	private boolean mPanEnabled = true;
	private boolean mZoomButtonsVisible;
	private boolean mZoomEnabled = true;
	private List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

	public void setChartTitleTextSize(float textSize) {
		mChartTitleTextSize = textSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLegendTextSize(float textSize) {
		mLegendTextSize = textSize;
	}

	public void setStartAngle(float startAngle) {
		mStartAngle = startAngle;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public void setPanEnabled(boolean enabled) {
		mPanEnabled = enabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}
}
