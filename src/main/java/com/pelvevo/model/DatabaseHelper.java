/*
 * Creates the app's local SQLite database, defining twelve tables in onCreate, and offers helpers
 * for raw SQL, inserts, updates, duplicate checks and SMS template editing. Each helper opens its
 * connection through the SQLiteOpenHelper getters, so on a fresh install the first call triggers
 * onCreate. Table and column names arrive as strings and are spliced into the SQL, while values go
 * in through bound arguments or ContentValues. InsertData and getTemplateList close the database
 * after use, and the cursor from ShowSqlData is left for the caller to close.
 */
package com.pelvevo.model;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	String User_table, Group_table, Contact_Group,
			  InfoDetails_table, PolicyDetails,Calculator,SmsTamplates,Fdo_Agent,ReceiptData,
			ClaimData,PolicyData,Signature_Data;
	DatabaseHelper dhelper;
	public static final String dbName = "pelvevo.db";
	public static String DB_PATH = "";

	/**
	 * Version 33 is passed to SQLiteOpenHelper. A device holding a lower stored version gets
	 * onUpgrade instead of onCreate.
	 */
	public DatabaseHelper(Context con) {
		super(con, dbName, null, 33);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so an existing table and its rows are left
		// untouched.
		User_table = "Create Table IF NOT EXISTS Users_Details"
				+ "(ID INTEGER PRIMARY KEY autoincrement," + "USER_CODE Text,"
				+ "PASSWORD Text," + "EXP_DATE Date Null," + "IMEI Text,"
				+ "USER_TYPE Text," + "SYNC_DATE Text," + "MOBILE Text,"
				+ "EMAIL Text," + "DETAILS Text);";
		InfoDetails_table = "Create Table IF NOT EXISTS InfoDetails "
				+ "(No INTEGER PRIMARY KEY  autoincrement," + "Type Text,"
				+ "CompName Text Null," + "Address Text Null,"
				+ "WebSite Text Null," + "Email Text Null,"
				+ "PhoneNo Text Null," + "OtherNo Text Null,"
				+ "FaxNo Text Null," + "TollFreeNo Text Null);";
		Group_table = "Create Table IF NOT EXISTS Groupdetails "
				+ "(GroupId INTEGER PRIMARY KEY autoincrement,"
				+ " GroupName Text);";
		Contact_Group = "Create Table IF NOT EXISTS ContactGroup"
				+ "(ContactGroupId INTEGER PRIMARY KEY autoincrement,"
				+ "GroupId INTEGER," + "ContactId INTEGER);";
		
	
		
		Calculator = "Create Table IF NOT EXISTS Calculator"
				+ "(CompanyName Text Null,"
				+ "Product Text Null,"
				+ "FamilySize Text Null,"
				+ "SumInsured Text Null,"
				+ "AgeGroup Text Null,"
				+ "Premium Text Null,"
				+ "AddOn Text Null,"
				+ "Calc1 Text Null,"
				+ "Calc2 Text Null,"
				+ "Calc3 Text Null,"
				+ "Calc4 Text Null,"
				+ "Calc5 Text Null);";
		
		SmsTamplates = "Create Table IF NOT EXISTS SmsTamplates "
				+ "(TemplateId INTEGER PRIMARY KEY autoincrement,"
				+ " TemplateTitle Text,"
				+ "TemplateDesc Text,"
				+ "UserType Text);";
		
		Fdo_Agent = "Create Table IF NOT EXISTS FDO_AGENT "
				+ "(ID INTEGER PRIMARY KEY autoincrement,"
				+ "FDOCODE Text,"
				+ "AGENTCODE Text, "
				+ "AGENTNAME Text, "
				+ "AGENTMOBILE Text, "
				+ "AGENTEMAIL Text, "
				+ "AGENTPHOTO Text);";
		
		ReceiptData="Create Table IF NOT EXISTS RECEIPTDATA "		
				+ "(RECEIPTID INTEGER PRIMARY KEY autoincrement,"
				+ "USER_CODE Text,"
				+ "MESSAGE Text,"
				+ "USER_TYPE Text,"
				+ "STATUS Text);";
		
		PolicyData="Create Table IF NOT EXISTS POLICYDATA "		
				+ "(POLICYID INTEGER PRIMARY KEY autoincrement,"
				+ "USER_CODE Text,"
				+ "MESSAGE Text,"
				+ "USER_TYPE Text,"
				+ "STATUS Text);";
		
		Signature_Data="Create Table IF NOT EXISTS SIGNATUREDATA "		
				+ "(SIGNID INTEGER PRIMARY KEY autoincrement,"
				+ "USER_CODE Text,"
				+ "SIGNATURE Text,"
				+ "OTHER Text);";
		
		
		
		PolicyDetails = "Create Table IF NOT EXISTS PolicyDetails "
				+ "(ID INTEGER PRIMARY KEY  autoincrement,";
				PolicyDetails =PolicyDetails+"USERNAME Text Null,";
				PolicyDetails =PolicyDetails+"code Text Null,"; 
				PolicyDetails =PolicyDetails+"NAME Text Null,";
				PolicyDetails =PolicyDetails+ "MOBILENO Text Null,";
				PolicyDetails =PolicyDetails+"EMAIL Text Null,";
				PolicyDetails =PolicyDetails+"ExpDate Date Null,";
				PolicyDetails =PolicyDetails+"PolicyNo Text Null,";
				PolicyDetails =PolicyDetails+"POLICYTYPE Text Null,";
				PolicyDetails =PolicyDetails+"COMPANY Text Null,";
				PolicyDetails =PolicyDetails+"COMPANYBRANCH Text Null,";
				PolicyDetails =PolicyDetails+"INWARDNO Text Null,";
				PolicyDetails =PolicyDetails+"REGNO Text Null,";
				
				PolicyDetails =PolicyDetails+ "MAKE Text Null,";
				PolicyDetails =PolicyDetails+"MODEL Text Null,";
				PolicyDetails =PolicyDetails+ "MANUDATE Text Null,";
				
				PolicyDetails =PolicyDetails+"SUMINSURD Text Null,";
				PolicyDetails =PolicyDetails+"IDV Text Null,";
				
				PolicyDetails =PolicyDetails+"ManuYear Text Null,";
				PolicyDetails =PolicyDetails+"ISPAID Text Null,";
				PolicyDetails =PolicyDetails+"MYCODE Text Null,";
				PolicyDetails =PolicyDetails+"REMARKS Text Null,";
				PolicyDetails =PolicyDetails+"NUM1 Text Null,";
				PolicyDetails =PolicyDetails+"NUM2 Text Null,";
				PolicyDetails =PolicyDetails+"NUM3 Text Null,";
				PolicyDetails =PolicyDetails+"NUM4 Text Null,";
				PolicyDetails =PolicyDetails+"NUM5 Text Null,";
				PolicyDetails =PolicyDetails+"BDate Date Null,";
				PolicyDetails =PolicyDetails+"PaymentDate Date Null,";
				// AMOUNT is the last column, so it has no trailing comma before the closing
				// parenthesis.
				PolicyDetails =PolicyDetails+"AMOUNT Numeric Null" ;
				PolicyDetails =PolicyDetails+ ")";
				
				ClaimData ="Create Table IF NOT EXISTS ClaimData" 
						+ "(ID INTEGER PRIMARY KEY autoincrement,"
						+ "agent_code Text Null,"
						+ "policy_no Text Null,"
						+ "clainm_no Text Null,"
						+ "client_name Date Null,"
						+ "outstndg Text Null,"
						+ "paid_loss Text Null,"
						+ "cliamamount Text Null,"
						+ "dt_occur Text Null,"
						+ "claim_year Text Null,"
						+ "claim_desc Text Null,"
						+ "company Text Null,"
						+ "STATUS Text Null);";
				
				
				
				// SQLiteOpenHelper runs onCreate inside a transaction, so an exception from any of
				// these statements rolls back all of them.
				db.execSQL(User_table);
		db.execSQL(Group_table);
		db.execSQL(Contact_Group);
		db.execSQL(InfoDetails_table);
		db.execSQL(PolicyDetails);
		db.execSQL(Calculator);
		db.execSQL(SmsTamplates);
		db.execSQL(Fdo_Agent);
		db.execSQL(ReceiptData);
		db.execSQL(PolicyData);
		db.execSQL(ClaimData);
		db.execSQL(Signature_Data);

	}

	/**
	 * Left empty. When the version rises, existing tables stay as they are, and columns added to
	 * onCreate reach only fresh installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	/**
	 * Returns 1 when any exception is thrown, including while opening the database, and only logs
	 * the error. Otherwise it returns 0. An empty Sql still opens the database but runs nothing,
	 * so savesql(con, "") returns 0.
	 */
	public int savesql(Context con, String Sql) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
				if(!"".equals(Sql)){
				db.execSQL(Sql);
				}
		} catch (Exception ex) {
			Log.d("Error On Save", Sql+ "-" + ex.toString());
			return 1;
		}
		return 0;
	}

	/**
	 * Applies v to every row of tablename whose PolicyNo equals p_no, and drops the count of
	 * updated rows. String.valueOf turns a null p_no into the text "null". Only SQLException is
	 * caught.
	 */
	public void update_renewals(Context context, String p_no, ContentValues v,
			String tablename) {
		try {
			
			SQLiteDatabase database = this.getWritableDatabase();
			database.update(tablename, v, "PolicyNo=?", new String[]{String.valueOf(p_no)});

		} catch (SQLException ex) {
			Log.d("Update Error=", "" + ex.getMessage());

		}
	}
	/**
	 * Returns true when at least one row has FieldName equal to Field_Value. TableName and
	 * FieldName go into the SQL text, so they must be valid identifiers, while the value is bound.
	 * Every matching row is fetched only to count them.
	 */
	public boolean DuplicateEntry(Context con,String TableName,String FieldName,String Field_Value)
	{
		 SQLiteDatabase db = this.getWritableDatabase();
		 Cursor cur = db.rawQuery("Select  * from "+TableName+" where "+FieldName+" = ?", new String[]{String.valueOf(Field_Value)});
		 int duplicate_count = cur.getCount();
		 cur.close();
		 if (duplicate_count > 0) {
			 return true;
		 }else {
			 return false;
		} 
	}

	/**
	 * The caller supplies any % or _ wildcards. SQLite's LIKE ignores ASCII case, so "abc%"
	 * matches a stored "ABCD".
	 */
	public boolean DuplicateEntryLike(Context con,String TableName,String FieldName,String Field_Value)
	{
		 SQLiteDatabase db = this.getWritableDatabase();
		 Cursor cur = db.rawQuery("Select  * from "+TableName+" where "+FieldName+" like ?", new String[]{String.valueOf(Field_Value)});
		 int duplicate_count = cur.getCount();
		 cur.close();
		 if (duplicate_count > 0) {
			 return true;
		 }else {
			 return false;
		} 
	}
	
	/**
	 * Runs the query as given and returns the cursor still open, leaving the database open as
	 * well.
	 */
	public Cursor ShowSqlData(Context con, String SQL) {
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery(SQL, null);
	}
	
	
	
	/**
	 * insert reports a failed row by returning -1 rather than throwing, and that result is not
	 * used here. The database is closed after the insert.
	 */
	public void InsertData(Context context, String TableName, ContentValues values) {
		SQLiteDatabase database = this.getWritableDatabase();
		try {
		
		database.insert(TableName, null, values);
		database.close();
		} catch (SQLException ex) {
			Log.d("InsertData Error=", "" + ex.getMessage());
		}
	}
	
	/**
	 * Builds one TemplateData per SmsTamplates row. An empty table yields an empty list because
	 * moveToFirst returns false. Columns are looked up by name, so renaming them in onCreate
	 * affects this method.
	 */
	public ArrayList<TemplateData> getTemplateList() {
		ArrayList<TemplateData> tempList = new ArrayList<TemplateData>();
		TemplateData tempData;
        // Select All Query
        String query = " SELECT * FROM SmsTamplates";
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
 
        // loop through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	tempData = new TemplateData();
            	tempData.setTemp_Id(cursor.getInt(cursor.getColumnIndex("TemplateId")));
            	tempData.setTemp_Title(cursor.getString(cursor.getColumnIndex("TemplateTitle")));
            	tempData.setTemp_Desc(cursor.getString(cursor.getColumnIndex("TemplateDesc")));
            	tempData.setUserType(cursor.getString(cursor.getColumnIndex("UserType")));
            	tempList.add(tempData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
		return tempList;
		
	}
	/**
	 * Builds the where clause from the int id, for example "TemplateId=5". The Toast shows even
	 * when no row matched. A SQLException opens an AlertDialog, so context must be able to show
	 * dialogs.
	 */
	public void update_TemplateById(Context context, int  id, ContentValues content_value, String TableName) {
		try {
			SQLiteDatabase database = this.getWritableDatabase();

			database.update(TableName, content_value, "TemplateId=" +id, null);
			Toast.makeText(context, "Record Updated",
					Toast.LENGTH_SHORT).show();

		} catch (SQLException ex) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("Insert Error= " + ex.getMessage());
			Log.d("Insert Error=", "" + ex.getMessage());
			b.show();
		}

	}
	/**
	 * Reports a SQLException the same way update_TemplateById does.
	 */
	public void delete_TemplateById(Context context, int id, String TableName) {
		try {
			SQLiteDatabase database = this.getWritableDatabase();
			// Deletes from the table named by TableName. The toast shows even when no row had this
			// TemplateId.
			database.delete(TableName, "TemplateId=" + id, null);
			Toast.makeText(context, "Record Deleted",
					Toast.LENGTH_SHORT).show();

		} catch (SQLException ex) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setMessage("Insert Error= " + ex.getMessage());
			Log.d("Insert Error=", "" + ex.getMessage());
			b.show();
		}

	}

}
