/*
 * Adapts a list of TemplateData into rows showing a title and description with edit and delete
 * icons. The constructor keeps the list reference it is given, so rows removed here also disappear
 * from the caller's list. Delete removes the record through the adapter's own DatabaseHelper and
 * then from the list before refreshing; edit opens a CreateTemp dialog with the row's id, title
 * and description.
 */
package com.pelvevo.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.dialog.CreateTemp;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.TemplateData;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list.
	 */
	ArrayList<TemplateData> tamplist = new ArrayList<TemplateData>();
	LayoutInflater inflater;
	Context context;
	/**
	 * Table name passed to delete_TemplateById when a row is deleted.
	 */
	String TABLE_NAME = "SmsTamplates";
	/**
	 * Overwritten on every getView call; the click listeners work from position and tamplist
	 * rather than these fields.
	 */
	TextView Temptitle, TempDesc;
	ImageView edit, delete;
	DatabaseHelper helper;

	public TemplateListAdapter(Context context,ArrayList<TemplateData> tamplist) {
		super();
		this.context = context;
		this.tamplist = tamplist;

		inflater = LayoutInflater.from(context);
		helper = new DatabaseHelper(context);

	}

	@Override
	public int getCount() {
		return tamplist.size();
	}

	@Override
	public Object getItem(int position) {
		return tamplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must use the position or getItem, as
		// Activity_SMS_templates does.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		final View view = inflater.inflate(R.layout.sms_row_temaplatelist, null);
		Temptitle = (TextView) view.findViewById(R.id.row_temp_tvTitale);
		TempDesc = (TextView) view.findViewById(R.id.row_temp_tvDisc);
		edit = (ImageView) view.findViewById(R.id.row_temp_ivEdit);
		delete = (ImageView) view.findViewById(R.id.row_temp_ivDelete);

		Temptitle.setText(tamplist.get(position).getTemp_Title());
		TempDesc.setText(tamplist.get(position).getTemp_Desc());

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is fixed when the row is bound; notifyDataSetChanged below rebinds the
				// rows, so the positions match the shortened list again.
				int i = tamplist.get(position).getTemp_Id();
				helper.delete_TemplateById(context, i, TABLE_NAME);

				TemplateData data = tamplist.get(position);

				// Removing by object also shrinks the caller's list, which is the same instance.
				tamplist.remove(data);
				notifyDataSetChanged();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = tamplist.get(position).getTemp_Id();
				String title =  tamplist.get(position).getTemp_Title();
				String tempDesc = tamplist.get(position).getTemp_Desc();

				// Only the dialog receives the edit; this list is not updated by this click.
				CreateTemp temp = new CreateTemp(context, id, title, tempDesc);
				temp.show();

			}
		});

		return view;
	}

}
