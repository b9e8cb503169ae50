package com.pelvevo.photoGallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture to the view and lets the user zoom it: pinch to zoom, double tap
 * to zoom in or back out, drag to move a zoomed picture.
 */
public class TouchImageView extends ImageView {
    Matrix matrix;
    float minScale = 1f;
    float maxScale = 4f;
    float saveScale = 1f;
    PointF last = new PointF();
    ScaleGestureDetector mScaleDetector;
    GestureDetector mGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    /**
     * Each new picture (the placeholder, then the loaded image) starts fitted to the view.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit the view, keeping its proportions, and centres it.
     */
    void fitImage() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
                (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2,
                (getHeight() - scale * d.getIntrinsicHeight()) / 2);
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Where the picture lies on the view now.
     */
    RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    /**
     * Keeps a zoomed picture covering the view and centres a picture smaller than the view.
     */
    void fixTrans() {
        RectF r = imageRect();
        matrix.postTranslate(fixDelta(r.left, r.right, getWidth()), fixDelta(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    float fixDelta(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    void zoom(float factor, float focusX, float focusY) {
        float newScale = Math.max(minScale, Math.min(maxScale, saveScale * factor));
        factor = newScale / saveScale;
        saveScale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        fixTrans();
    }

    /**
     * A zoomed picture that has more to show on that side takes the drag, so the pager only turns
     * the page once the picture's edge is reached.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null || saveScale <= minScale) {
            return false;
        }
        RectF r = imageRect();
        if (direction < 0) {
            return r.left < -1;
        }
        return r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getDrawable() == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && saveScale > minScale) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTrans();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag goes on from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(stay), event.getY(stay));
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() != null) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * A double tap zooms to twice the fitted size at the tapped point, or back to the fit.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (getDrawable() == null) {
                return true;
            }
            if (saveScale > minScale) {
                fitImage();
            } else {
                zoom(2f, e.getX(), e.getY());
            }
            return true;
        }
    }
}
