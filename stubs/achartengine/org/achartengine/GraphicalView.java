// A plain stand-in for the AChartEngine chart library, written for this project. It holds only the
// classes and members that the app calls (View_Graph_Activity, report/Report_graph).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Draws a plain pie: one slice per series value, clockwise from the renderer's start angle, each in
 * its series renderer's colour, with the category text beside the slice in the labels colour.
 */
public class GraphicalView extends View {

	private CategorySeries mDataset;
	private DefaultRenderer mRenderer;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	GraphicalView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	/**
	 * Draws the chart again.
	 */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = Math.min(mDataset.getItemCount(), mRenderer.getSeriesRendererCount());
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += mDataset.getValue(i);
		}
		if (count == 0 || total <= 0) {
			return;
		}

		float textSize = mRenderer.getLabelsTextSize();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		// room around the pie for the labels
		float radius = Math.min(width, height) / 2 - 2 * textSize;
		if (radius <= 0) {
			return;
		}
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float angle = mRenderer.getStartAngle();
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count; i++) {
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			mPaint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(mOval, angle, sweep, true, mPaint);
			angle += sweep;
		}

		angle = mRenderer.getStartAngle();
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < count; i++) {
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			double middle = Math.toRadians(angle + sweep / 2);
			String label = mDataset.getCategory(i);
			float textWidth = mPaint.measureText(label);
			float x = cx + (float) Math.cos(middle) * (radius + textSize / 2);
			float y = cy + (float) Math.sin(middle) * (radius + textSize / 2);
			if (x < cx) {
				x -= textWidth;
			}
			// keep the text inside the view
			x = Math.max(getPaddingLeft(), Math.min(x, getWidth() - getPaddingRight() - textWidth));
			canvas.drawText(label, x, y + textSize / 2, mPaint);
			angle += sweep;
		}
	}
}
