/*
 * Supplies the rows of Report_Table's list: each row shows the name at a position and the FTD, MTD
 * and YTD amounts at the same position of three parallel lists. A row view is inflated once and
 * its four TextViews are cached in a ViewHolderItem stored as the view's tag, so recycled views
 * only get new text.
 */
package com.pelvevo.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class Report_Table_Adapter extends BaseAdapter{
	
	ArrayList<String> company_product_array=new ArrayList<String>();
	ArrayList<String> ftd_array=new ArrayList<String>();
	ArrayList<String> mtd_array=new ArrayList<String>();
	ArrayList<String> ytd_array=new ArrayList<String>();
	int xyz=0;
	
	private Context _context;
	
	/**
	 * Keeps the caller's lists, not copies, so the three amount lists must have at least as many
	 * entries as company_product.
	 */
	public Report_Table_Adapter(Context context,ArrayList<String> company_product,ArrayList<String> ftd,ArrayList<String> mtd,ArrayList<String> ytd){
		this._context=context;
		this.company_product_array=company_product;
		this.ftd_array=ftd;
		this.mtd_array=mtd;
		this.ytd_array=ytd;
		

	}

	public int getCount() {		
		// The row count comes from the name list alone.
		return company_product_array.size();
	}

	public Object getItem(int position) {
		return company_product_array.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolderItem viewHolder;
		
		  if (convertView == null) {
			  // The context must be an Activity, since it is cast to one to get the inflater.
			  LayoutInflater mInflater = ((Activity) _context).getLayoutInflater();			            
	          convertView = mInflater.inflate(R.layout.report_table_gridrow,parent, false);
	          
	          viewHolder = new ViewHolderItem();
	          
	          viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
	          viewHolder.ftd_tv = (TextView) convertView.findViewById(R.id.ftd_tv);
	          viewHolder.mtd_tv = (TextView) convertView.findViewById(R.id.mtd_tv);
	          viewHolder.ytd_tv = (TextView) convertView.findViewById(R.id.ytd_tv);
	          
	          convertView.setTag(viewHolder);
	          
		  } else {
	            // A recycled row carries the holder set in its tag when it was first inflated.
	            viewHolder = (ViewHolderItem) convertView.getTag();
	       }
		 

		 viewHolder.type_tv.setText(company_product_array.get(position));
		 viewHolder.ftd_tv.setText(ftd_array.get(position));
		 viewHolder.mtd_tv.setText(mtd_array.get(position));
		 viewHolder.ytd_tv.setText(ytd_array.get(position));
		 
		      
		return convertView;
	}
	
	 static class ViewHolderItem {
		 
   	  TextView type_tv,ftd_tv,mtd_tv,ytd_tv;
	 
	}

}
