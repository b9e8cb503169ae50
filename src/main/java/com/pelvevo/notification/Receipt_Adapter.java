/*
 * Adapter that shows each Receipt_noti_list_Details entry as a row with its user code and message,
 * keeping the row's TextViews in a tagged ViewHolderItem so that recycled rows are rebound rather
 * than rebuilt.
 */
package com.pelvevo.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.Receipt_noti_list_Details;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class Receipt_Adapter extends BaseAdapter
{
	private ArrayList<Receipt_noti_list_Details> _receipt_details = new ArrayList<Receipt_noti_list_Details>();
	private Context _context;
	
	Receipt_noti_list_Details list_details;
	
	
	/**
	 * Stores the caller's list reference, not a copy. The context must be an Activity, because
	 * getView casts it to reach the layout inflater.
	 */
	public Receipt_Adapter(Context context,ArrayList<Receipt_noti_list_Details> receipt_details)
	{
		_context =context;
		_receipt_details=  receipt_details;
		list_details = new Receipt_noti_list_Details();
		
	}
	@Override
	public int getCount() 
	{
		return _receipt_details.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return _receipt_details.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the item id.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolderItem viewHolder;
		// Only a fresh row is inflated and has its views looked up; a recycled convertView brings
		// its holder back through getTag.
		if(convertView == null) 
		{
			convertView = ((Activity) _context).getLayoutInflater().inflate(R.layout.receipt_noti_grid_new,parent,false);			
			viewHolder = new ViewHolderItem();
			
			viewHolder.user_code = (TextView)convertView.findViewById(R.id.user_code);
			viewHolder.message_data = (TextView)convertView.findViewById(R.id.message_data);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolderItem)convertView.getTag();
		}		
		viewHolder.user_code.setText(_receipt_details.get(position).getUSER_CODE());
		viewHolder.message_data.setText(_receipt_details.get(position).getMESSAGE());		
		
		return convertView;
	}
	static class ViewHolderItem 
	{
		/**
		 * Holds the two row TextViews so that rebinding avoids findViewById.
		 */
		TextView user_code;
		TextView message_data;
	}
}
