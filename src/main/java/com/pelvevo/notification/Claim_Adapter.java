/*
 * Binds a list of claim notification records to rows of a list view, reusing each row's views
 * through a holder stored in the row's tag. Each row shows the record's fields as text, except the
 * description: tapping that field opens a dialog showing the record's description. The context
 * passed in is cast to Activity to get the layout inflater and is also used to build the dialog,
 * so it must be an Activity.
 */
package com.pelvevo.notification;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.model.Claim_noti_list_Details;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class Claim_Adapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to one to reach the layout inflater.
	 */
	private Context _context;
	Claim_noti_list_Details list_details;
	AlertDialog alertDialog;
	/**
	 * The constructor replaces this with the caller's list by reference, so later changes to that
	 * list appear the next time rows are bound.
	 */
	private ArrayList<Claim_noti_list_Details> _claim_details = new ArrayList<Claim_noti_list_Details>();
	public Claim_Adapter(Context context,ArrayList<Claim_noti_list_Details> claim_details) {
		this._context = context;
		this._claim_details = claim_details;
		list_details = new Claim_noti_list_Details();
	}
	@Override
	public int getCount() {
		// The list view asks for exactly this many rows, so an empty list gives an empty screen.
		return _claim_details.size();
	}
	@Override
	public Object getItem(int position) {
		return _claim_details.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed before
		// a row.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		// A null convertView means there is no recycled row to reuse; the row is inflated against
		// the parent for its layout params but not attached, since the list view adds it itself.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.claim_noti_grid_new, parent, false);
			viewHolder = new ViewHolderItem();
			viewHolder.agent_code = (TextView) convertView.findViewById(R.id.agent_code);
			viewHolder.policy_no = (TextView) convertView.findViewById(R.id.policy_no);
			viewHolder.claim_no = (TextView) convertView.findViewById(R.id.claim_no);
			viewHolder.client_name = (TextView) convertView.findViewById(R.id.client_name);
			viewHolder.outstndg = (TextView) convertView.findViewById(R.id.outstndg);
			viewHolder.cliamamount_val = (TextView) convertView.findViewById(R.id.cliamamount_val);
			viewHolder.dt_occur_val = (TextView) convertView.findViewById(R.id.dt_occur_val);
			viewHolder.claim_year_val = (TextView) convertView.findViewById(R.id.claim_year_val);
			viewHolder.claim_desc = (TextView) convertView.findViewById(R.id.claim_desc);
			viewHolder.company = (TextView) convertView.findViewById(R.id.company);
			// Storing the holder in the tag lets recycled rows skip every findViewById lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		// toString is called on each value shown, so every displayed field of a record must be
		// non-null or binding throws.
		viewHolder.agent_code.setText(_claim_details.get(position).getAgentCode().toString());
		viewHolder.policy_no.setText(_claim_details.get(position).getPolicyNo().toString());
		viewHolder.claim_no.setText(_claim_details.get(position).getClaimNo().toString());
		viewHolder.client_name.setText(_claim_details.get(position).getClientName().toString());
		viewHolder.outstndg.setText(_claim_details.get(position).getOutStandingAmt().toString());
		viewHolder.cliamamount_val.setText(_claim_details.get(position).getClaimAmt().toString());
		viewHolder.dt_occur_val.setText(_claim_details.get(position).getDateOccur().toString());
		viewHolder.claim_year_val.setText(_claim_details.get(position).getClaimYear().toString());
		viewHolder.company.setText(_claim_details.get(position).getCompany().toString());
		
		// A new listener is set on every bind, so a recycled row loses the listener from its
		// earlier position and always opens the record now shown.
		viewHolder.claim_desc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
							// The description is read from the list when the field is tapped, not
							// when the row was bound.
							OpenDialog(_claim_details.get(position).getClaimDesc().toString());
			}
		});
		return convertView;
	}
	static class ViewHolderItem {
		TextView agent_code,policy_no,claim_no,client_name,outstndg,cliamamount_val,dt_occur_val,claim_year_val,claim_desc,company;
	}
	 /**
		 * this method call to show  Dialog
		 */
		  
			public  void OpenDialog(String message)
	        {
	        	 
	            // A fresh dialog is built on each call; this local variable shadows the field of
	            // the same name, so the field is not set here.
	            AlertDialog alertDialog = new AlertDialog.Builder(_context).create();
	            alertDialog.setTitle("Claim Description");
	            alertDialog.setMessage(message);
	            // The only button just dismisses the dialog.
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            alertDialog.show();
	           
	            
	        }
			
}
