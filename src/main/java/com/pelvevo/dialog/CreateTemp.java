/*
 * Dialog that creates or edits a row in SmsTamplates. The one-argument constructor opens it blank
 * for insert; the four-argument one sets isUpdate, prefills the fields and locks the title. On
 * save, the trimmed title and text are checked for emptiness, and an insert is also refused if the
 * title is already stored. Insert_UpdateInDatabase then writes the row, closes the helper,
 * relaunches Activity_SMS_templates and finishes the hosting activity. A TextWatcher keeps
 * lblCount equal to the message length.
 */
package com.pelvevo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.sms.Activity_SMS_templates;
import com.pelvevo.sms.TemplateListAdapter;

public class CreateTemp extends Dialog implements android.view.View.OnClickListener
	{
	
	public Context context;
	public EditText title;
	public EditText template;
	public Button save;
	public DatabaseHelper dhelper;
	public String TABLE_NAME = "SmsTamplates";
	public ContentValues contentValues;
	/**
	 * Column names used as ContentValues keys on every write.
	 */
	public String TITLE = "TemplateTitle";
	public String DESC = "TemplateDesc";
	public String USERTYPE="UserType";
	public String templateTitle = "";
	public String templateDesc = "";
	/**
	 * Stored in UserType on every row saved through this dialog.
	 */
	public String Usertype = "FDO";
	/**
	 * Chooses update or insert, locks the title and skips the duplicate check.
	 */
	public Boolean isUpdate = false;
	public TemplateListAdapter adapter;
	public AlertDialog.Builder builder;
	/**
	 * Used only when isUpdate is true, as the row key for the update.
	 */
	public int templateId = 0;
	public Button btnCancel;
	public TextView lblCount;
	public int charCount = 0;

	public CreateTemp(Context context)
		{
		super(context);
		// The context must be an Activity, because Insert_UpdateInDatabase casts it to finish it.
		this.context = context;
		}
	/**
	 * templateId is the key later passed to update_TemplateById. templateDesc must not be null,
	 * because its length presets the counter.
	 */
	public CreateTemp(Context context, int templateId, String templateTitle, String templateDesc)
	{
		super(context);
		this.context = context;
		this.templateTitle = templateTitle;
		this.templateDesc = templateDesc;
		this.templateId = templateId;
		isUpdate = true;
		charCount = templateDesc.length();

	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_dialog_template);
		dhelper = new DatabaseHelper(context);
		builder = new AlertDialog.Builder(context);
		title = (EditText) findViewById(R.id.dialog_ETtemp_title);
		template = (EditText) findViewById(R.id.dialog_temp_ETtemplate);
		save = (Button) findViewById(R.id.dialog_temp_save);
		save.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.dialog_btnCancle);
		btnCancel.setOnClickListener(this);
		if (isUpdate)
		{
			title.setText(templateTitle);
			// In update mode the title cannot change, and the duplicate check runs only for
			// inserts.
			title.setEnabled(false);
			template.setText(templateDesc);
		}
		lblCount = (TextView) findViewById(R.id.lblCount);

		// Preset from the constructor: 0 for a new template, the stored text length for an edit.
		lblCount.setText(Integer.toString(charCount));
		template.addTextChangedListener(new TextWatcher()
			{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					
				}

			@Override
			public void afterTextChanged(Editable s)
				{
					// Counts untrimmed characters while save stores trimmed text, so "Hi " shows 3
					// but saves "Hi".
					charCount = s.length();
					lblCount.setText(Integer.toString(charCount));
					
				}

			});

	}

	@Override
	public void onClick(View v)
		{
		// Matches the clicked view by identity against the stored buttons.
		if (v == save)
			{
			templateTitle = title.getText().toString().trim();
			templateDesc = template.getText().toString().trim();

			// Title is checked before description, so only the first empty field gets an error.
			if (templateTitle.isEmpty())
				{
				title.setError("Please Enter Title");
				Toast.makeText(getContext(), "Please Enter Title", Toast.LENGTH_SHORT).show();
				}
			else if (templateDesc.isEmpty())
				{
				template.setError("Please Enter Description");
				Toast.makeText(getContext(), "Please Enter Description", Toast.LENGTH_SHORT).show();
				}

			else
				{
				if (!isUpdate)
				{
				// quotes are doubled so a title with an apostrophe stays a valid SQL literal
				String Sql = "select TemplateTitle from SmsTamplates where TemplateTitle="+"'"+templateTitle.replace("'", "''")+"'";
				Cursor c = dhelper.ShowSqlData(context, Sql);

				// Any existing row with the exact same title blocks the insert, and the dialog
				// stays open.
				if (c.getCount() >= 1)
					{
					title.setError("Template title is in use");
					Toast.makeText(getContext(), "Template title is in use", Toast.LENGTH_SHORT).show();
					}
				else
				{
					Insert_UpdateInDatabase();
					dismiss();
				}
				}else if(isUpdate){

					Insert_UpdateInDatabase();
					dismiss();
				}
				}
			}
		if (v == btnCancel)
		{
			dismiss();
		}
		}

	/**
	 * Writes the current fields, then rebuilds the template list screen.
	 */
	private void Insert_UpdateInDatabase()
	{
		contentValues = new ContentValues();
				contentValues.put(TITLE, templateTitle);
				contentValues.put(DESC, templateDesc);
				contentValues.put(USERTYPE, Usertype);
				
				if(isUpdate){
					dhelper.update_TemplateById(context,templateId,contentValues,TABLE_NAME);
				}else{
				dhelper.InsertData(context, TABLE_NAME, contentValues);
				}
				
				// Closed before the relaunch, because this dialog does no further queries.
				dhelper.close();
				// Starts a new list screen to show the change, and finishing the host removes the
				// old one.
				Intent i = new Intent(context, Activity_SMS_templates.class);
				context.startActivity(i);
				((Activity) context).finish();
	}
	}
