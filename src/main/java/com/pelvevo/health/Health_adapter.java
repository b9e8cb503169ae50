package com.pelvevo.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;

import java.util.ArrayList;

/**
 * Binds a flat list of strings to grid cells in row order. The grid's column count decides where
 * each row breaks.
 */
public class Health_adapter extends BaseAdapter {


	Context mContext;
	ArrayList<String> title_array;
	public Health_adapter(Context c, int gridview_layout, ArrayList<String> title_array){
		mContext = c;
		this.title_array = title_array;
	}

	// Returns number of grid cells
	public int getCount() {
		return title_array.size();
	}

	// Returns the item to be placed at various grid positions.
	public Object getItem(int arg0) {
		// Returns the position, not the string at that position.
		return arg0;
	}

	// Returns id of each grid item
	public long getItemId(int arg0) {

		return arg0;
	}

	// Return view for each gridview item from given position(arg0)
	@SuppressLint("InflateParams")
	public View getView(int arg0, View arg1, ViewGroup arg2) {

		View v = arg1;
		TextView tv;

		try {

			if(v == null){
				LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				v = vi.inflate(R.layout.calculator_gridrow, null);
			}

			tv = (TextView)v.findViewById(R.id.col_textview);

			// numeric and n/a cells are values, everything else is a heading
			if(isDigitsOnly(title_array.get(arg0)) || title_array.get(arg0).equalsIgnoreCase("n/a"))
			{
				tv.setBackgroundColor(mContext.getResources().getColor(R.color.dash_gray));
				tv.setTextColor(mContext.getResources().getColor(R.color.Black));				
			}else 
			{
				tv.setBackgroundColor(mContext.getResources().getColor(R.color.cal_grid));
				tv.setTextColor(mContext.getResources().getColor(R.color.white));				
			}

			tv.setText(title_array.get(arg0));



		} catch (Exception ex) {
			// Any failure while binding a cell is shown as a toast, and the view is still
			// returned.
			Toast.makeText(mContext, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		return v;
	}

	/**
	 * An empty string returns true. Any Unicode digit counts, not only 0 to 9.
	 */
	public static boolean isDigitsOnly(CharSequence str) {
		final int len = str.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

}
