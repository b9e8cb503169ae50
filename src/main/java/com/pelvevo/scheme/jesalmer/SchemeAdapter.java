/*
 * Binds each scheme record to a grid tile with a title, a "Scheme <id>" line and an optional
 * details block. Tiles are inflated only when no recycled view is given, and the three TextView
 * lookups are cached on the tile's tag. Field [1] is never shown.
 */
package com.pelvevo.scheme.jesalmer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.List;

/**
 * One grid tile per scheme record of Scheme_Activity. A record holds the comma-separated fields of
 * the scheme response: [1] the agent code, [2] the scheme id; [0] is shown as the tile's title, and
 * the scheme id and any fields after it below.
 */
public class SchemeAdapter extends BaseAdapter {

	private Context _context;
	private List<List<String>> _schemes;
	LayoutInflater inflater;

	public SchemeAdapter(Context context, List<List<String>> schemes) {
		this._context = context;
		this._schemes = schemes;
		inflater = LayoutInflater.from(this._context);
	}

	@Override
	public int getCount() {
		return _schemes.size();
	}

	@Override
	public Object getItem(int position) {
		return _schemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scheme_grid_tile, parent, false);

			viewHolder = new ViewHolderItem();
			viewHolder.scheme_name = (TextView) convertView.findViewById(R.id.scheme_name);
			viewHolder.scheme_id = (TextView) convertView.findViewById(R.id.scheme_id);
			viewHolder.scheme_details = (TextView) convertView.findViewById(R.id.scheme_details);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		List<String> scheme = _schemes.get(position);

		viewHolder.scheme_name.setText(scheme.get(0));
		// Each record needs at least three fields, since get(2) is read unconditionally. For
		// example, ["Gold","A01","7"] shows "Gold" and "Scheme 7".
		viewHolder.scheme_id.setText("Scheme " + scheme.get(2));

		StringBuilder details = new StringBuilder();
		// Fields from index 3 on, one per line: ["Gold","A01","7","x","y"] gives the details "x"
		// and "y" on two lines.
		for (int i = 3; i < scheme.size(); i++) {
			if (details.length() > 0) {
				details.append("\n");
			}
			details.append(scheme.get(i));
		}
		viewHolder.scheme_details.setText(details.toString());
		// Hidden when there are no extra fields, so a three-field tile has no empty gap. It is set
		// on every bind because a recycled tile may have been hidden or shown before.
		viewHolder.scheme_details.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);

		return convertView;
	}

	static class ViewHolderItem {

		TextView scheme_name, scheme_id, scheme_details;

	}

}
