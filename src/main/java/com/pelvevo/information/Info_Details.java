/*
 * Downloads the company directory from the server and rewrites the local InfoDetails table with
 * it. The constructor shows a progress dialog and starts an asynchronous GET, and when a response
 * with text arrives, Getdetails deletes every old row, inserts one row per record and then
 * dismisses the dialog.
 */
package com.pelvevo.information;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Info_Details {
	Context context;
	ConnectivityManager connectivityManager;
	boolean connected = false;
	DatabaseHelper dhelper;
	ProgressDialog progressBar;
	public Info_Details(Context c)
	{
		dhelper = new DatabaseHelper(c);
		progressBar = new ProgressDialog(c);
		progressBar.setMessage(" Loading in progress ...");
		progressBar.show();
		try
		{
			// The address is the domain string resource followed directly by the page name, so
			// that resource must end with a separator.
			String _infourl=c.getString(R.string.domain)+"infocenter.aspx";
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(_infourl, new AsyncHttpResponseHandler() {
	    	    @Override
	    	    public void onSuccess(String response) {
	    	    	if(response!="")
	    	    	{	
	    	    	if(!response.isEmpty())
	    	    	{
	    	    			Getdetails(response);
	    	    	}
	    	    	}
		    	    else
		    	    	{
		        		Log.d("Response", "Empty response");
		        	    }
	    	    }
	    	}
	    	);
		}
		catch(Exception ex1)
		{
			Toast.makeText(c, ex1.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}

	public void Getdetails(String res)
	{
		
		// Deletes every existing row first, so after a refresh the table holds only what this
		// response contains.
		dhelper.savesql(context,  "Delete from InfoDetails");
		String insert_sql;
		// Single quotes are removed because every value is placed inside a quoted SQL literal.
		res=res.replaceAll("\\'", "");
		// Records are separated by '!' and fields by '~'; split drops trailing empty strings, so a
		// trailing '!' adds no row.
		String[] rows = res.toString().split("\\!");
		int maxlen = rows.length;
		int id = 1;
		for (int lenrow = 0; lenrow < maxlen; lenrow++) 
		{
			String[] data = rows[lenrow].toString().split("\\~");
			// Field order is name, address, website, email, phone, other, fax, toll-free, type, so
			// "A~B~C~D~1~2~3~4~life" becomes row No 1 with Type life; a record with fewer than
			// nine fields fails here.
			insert_sql = "Insert into InfoDetails(No,Type,CompName,Address,WebSite,Email,PhoneNo,OtherNo,FaxNo,TollFreeNo) values('"
                    + id + "','" + data[8] + "','"+data[0] +"','"+data[1]+"','"+data[2] +"','"+data[3] +"','"+data[4] +"','"+data[5] +"','"+data[6] +"','" +data[7]  +"')";
			dhelper.savesql(context,insert_sql);
			 id += 1;
		}
		progressBar.dismiss();
		 dhelper.close();
	}
}
