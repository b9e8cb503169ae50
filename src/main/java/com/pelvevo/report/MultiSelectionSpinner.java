package com.pelvevo.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelvevo.R;

import java.util.List;

/**
 * Spinner whose click opens a multi-choice dialog. The spinner itself shows one line: the default
 * text while nothing is chosen, else the chosen items joined with ",".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
	
	String[] _items = new String[0];
	boolean[] mSelection = new boolean[0];
	String _defaultText = "";
	ArrayAdapter<String> simple_adapter;
	
	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		simple_adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item);
		super.setAdapter(simple_adapter);
	}
	
	/**
	 * Ticking or unticking an item updates the text shown at once.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		mSelection[which] = isChecked;
		simple_adapter.clear();
		simple_adapter.add(buildSelectedItemString());
	}
	
	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(_defaultText);
		builder.setMultiChoiceItems(_items, mSelection, this);
		builder.setPositiveButton("OK", null);
		builder.show();
		return true;
	}
	
	/**
	 * Replaces the items; nothing is chosen afterwards, so the default text is shown.
	 */
	public void setItems(List<String> items, String defaultText) {
		_items = items.toArray(new String[items.size()]);
		mSelection = new boolean[_items.length];
		_defaultText = defaultText;
		simple_adapter.clear();
		simple_adapter.add(defaultText);
	}
	
	/**
	 * The text shown: the default text when nothing is chosen, else e.g. "A01,A02".
	 */
	public String getItem() {
		return buildSelectedItemString();
	}
	
	private String buildSelectedItemString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _items.length; i++) {
			if (mSelection[i]) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(_items[i]);
			}
		}
		if (sb.length() == 0) {
			return _defaultText;
		}
		return sb.toString();
	}
}
