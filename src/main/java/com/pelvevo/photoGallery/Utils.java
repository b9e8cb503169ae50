package com.pelvevo.photoGallery;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measurements for laying out the gallery grid.
 */
public class Utils {
    private Activity _activity;

    public Utils(Activity activity) {
        this._activity = activity;
    }

    /**
     * Width of the screen in pixels.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
