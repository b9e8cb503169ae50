package com.pelvevo.sms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that reports a selection even when the same item is picked again. A plain Spinner
 * stays silent then; Activity_SMS_shareMessage needs the call, because picking "Select Image
 * Message" again has to reopen the image picker.
 */
public class MySpinner extends Spinner {

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelection(int position) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		if (sameSelected) {
			notifySameSelection(position);
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position, animate);
		if (sameSelected) {
			notifySameSelection(position);
		}
	}

	// A changed position is reported by Spinner itself; only the unchanged one is reported here.
	private void notifySameSelection(int position) {
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (listener != null) {
			listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}
}
