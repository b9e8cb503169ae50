package com.pelvevo.notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over the top-right corner of a target view. The target is taken out
 * of its parent and put, at the same index and with the same layout params, into a FrameLayout
 * that holds the target and this badge. The badge starts hidden; setText, then show() or hide().
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * density);
		int padV = (int) (1 * density);
		setPadding(padH, padV, padH, padV);
		setVisibility(View.GONE);
		
		// The target's parent must be a ViewGroup. The FrameLayout takes the target's place and
		// layout params, so the screen keeps its shape; the target fills the FrameLayout.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		
		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		parent.addView(container, index, params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
