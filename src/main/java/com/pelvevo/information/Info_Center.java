/*
 * Shows the insurance companies stored in the local InfoDetails table as a list, filtered by the
 * category picked in a spinner and by the text in a search box, and opens a dialog with a
 * company's contact details when its name is tapped. When a network connection is present,
 * onCreate first starts a server refresh of that table through Info_Details. The spinner and the
 * search box both call listviewdispaly, which reads both widgets, so the two must be set up before
 * it runs. From the dialog the user can send an email, open the website or place a call, and the
 * back and home actions both return to Mainmenu.
 */
package com.pelvevo.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;

import java.util.ArrayList;

public class Info_Center extends Activity {
	DatabaseHelper dhelper;
	Cursor c=null;
	String compName,Sql,Sql1;
	ListView companylistview;
	ArrayAdapter<String> listAdapter;
	ArrayAdapter<CharSequence> adapter;
	/**
	 * Set once in onCreate from the active network and used only to decide whether the server
	 * refresh is started.
	 */
	boolean connected = false;
	ConnectivityManager connectivityManager;
	ArrayList<String> compNames;
	EditText searchCompedit;
	ProgressDialog progressBar;
	Info_Details infodetails;
	Spinner infotype;
	String type;
	int typeid;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_list);
        connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts as connected only if there is an active network that is both available and
        // connected; without one, the list shows whatever InfoDetails already holds.
        connected = networkInfo != null && networkInfo.isAvailable() &&networkInfo.isConnected();

        if (connected)
        {
        	// Info_Details starts its download in its constructor, so creating it is what triggers
        	// the refresh; passing this activity lets its progress dialog appear over this screen.
        	infodetails=new Info_Details(Info_Center.this);
        }
        dhelper = new DatabaseHelper(this);
	    try
	    {
	    	searchCompedit=(EditText)findViewById(R.id.searchcompany);
	    	// Every edit to the search box re-runs the query, so the list narrows as the user
	    	// types.
	    	searchCompedit.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					// Both branches reload the list; quotes are removed from the search text where
					// listviewdispaly builds its query.
					if(searchCompedit.getText().toString().equals("'"))
					{
						searchCompedit.getText().toString().replace("'", "");
						listviewdispaly();
						
						
					}
					else
					{
						
						listviewdispaly();
					}
				}
			

				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after)
				{
					
				}
			

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count)
				{
					
				}
				
			
			});
	    	infotype=(Spinner)findViewById(R.id.info_type);
	    	 // The spinner labels come from the infotype array, and listviewdispaly maps them to
	    	 // the type codes stored in the table.
	    	 adapter = ArrayAdapter.createFromResource(
	     	        this, R.array.infotype, R.layout.simple_spinner_item);
	     	    
	     	 
	     	     adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
				
	     		 infotype.setAdapter(adapter);
	     		// Once the spinner is laid out, onItemSelected is also delivered for this initial
	     		// selection, and that call performs the first load of the list.
	     		int initialposition = infotype.getSelectedItemPosition();
	             infotype.setSelection(initialposition, false);
	             infotype.setOnItemSelectedListener(new OnItemSelectedListener()
	 		    {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3)
					{
						// Position 0 hides the search box with INVISIBLE, so it keeps its space,
						// but any text left in it still filters the query.
						if(arg2==0)
						{
						searchCompedit.setVisibility(View.INVISIBLE);	
						}
						else
						{
							searchCompedit.setVisibility(View.VISIBLE);	
						}
						listviewdispaly();
					}
					

					@Override
					public void onNothingSelected(AdapterView<?> arg0)
					{
						
					}
					
					
		
				});
	     		 
	     		
	    }
			    
	    catch (Exception ex)
		{
			// A setup failure is shown both as a short toast and as a dialog holding the exception
			// text.
			Toast.makeText(this, "Error ", Toast.LENGTH_LONG).show();
			AlertDialog.Builder b= new AlertDialog.Builder(this);
			b.setMessage(ex.toString());
			b.show();
		}
    }
/**
 * Rebuilds the list on each call: the label is mapped to a type code, matching names are queried
 * in sorted order, and a new adapter and click listener are attached. A label other than the three
 * known ones is used unchanged as the type, for example "General Insurance" with search "ab" gives
 * Type='general' and CompName like '%ab%'.
 */
public void listviewdispaly()
{

	   type=(String) infotype.getSelectedItem();
	   if(type.equalsIgnoreCase("Life Insurance"))
		{
		   type="life";
		}
	   
	   else if(type.equalsIgnoreCase("General Insurance"))
		{
		   type="general";
		}
	   else if(type.equalsIgnoreCase("TPA"))
		{
		   type="tpa";
		}
	   // Quotes are removed from the search text before it goes into the LIKE pattern; empty text
	   // gives '%%', which matches every name of that type.
	   Sql = "Select CompName from InfoDetails where Type='" + type + "' and CompName like '%" + searchCompedit.getText().toString().replaceAll("'", "") + "%' order by CompName";
		c = dhelper.ShowSqlData(this, Sql);
		companylistview= (ListView) findViewById(R.id.infolist_listview);
		
		
		compNames=new ArrayList<String>();
		// Ties the cursor's lifecycle to the activity; the field c is replaced on each reload and
		// on each tap.
		startManagingCursor(c);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the list is empty.
		c.moveToFirst();
		while(c.isAfterLast() == false)
		{
			
			compName=c.getString(c.getColumnIndex("CompName"));
			compNames.add(compName);
			c.moveToNext();
		}
		listAdapter = new ArrayAdapter<String>(this, R.layout.info_row, compNames);
		companylistview.setAdapter(listAdapter);
		companylistview.setOnItemClickListener(new OnItemClickListener() {
			   
			 
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			   // The name shown in the row is the key for the details query, which matches on the
			   // exact name; if several rows share a name, only the first is read.
			   String itemValue = (String) companylistview.getItemAtPosition(arg2);
			   Sql1="Select * from InfoDetails where CompName='"+itemValue+"'";
			   c = dhelper.ShowSqlData(Info_Center.this, Sql1);
			   startManagingCursor(c);
			   // Reads the first row without checking for one, so the tapped name must still be
			   // present in the table.
			   c.moveToFirst();
			   String  Address,WebSite,Email,PhoneNo,OtherNo,FaxNo,TollFreeNo;	
			   Address=c.getString(c.getColumnIndex("Address"));
			   WebSite=c.getString(c.getColumnIndex("WebSite"));
			   Email=c.getString(c.getColumnIndex("Email"));
			   PhoneNo=c.getString(c.getColumnIndex("PhoneNo"));
			   OtherNo=c.getString(c.getColumnIndex("OtherNo"));
			   FaxNo=c.getString(c.getColumnIndex("FaxNo"));
			   TollFreeNo=c.getString(c.getColumnIndex("TollFreeNo"));
			   Dialog builder = new Dialog(Info_Center.this);
	           builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
	           builder.setContentView(R.layout.info_alertrow);
	           TextView tvcompname = (TextView)builder.findViewById(R.id.compname);
	           tvcompname.setText(itemValue);
	           TextView tvaddress = (TextView)builder.findViewById(R.id.address);
	           // Each field is shown and filled only when its value is neither empty nor the text
	           // "NULL" in any case; otherwise its view keeps the visibility set by the layout.
	           if(Address.equalsIgnoreCase("NULL") || Address.isEmpty())
		       {
					
				}
		       else
		       {
		    	   tvaddress.setVisibility(View.VISIBLE);
		    	   
		    	   tvaddress.setText(Address);
		       }
	           final TextView tvwebsite = (TextView)builder.findViewById(R.id.website);
	           if(WebSite.equalsIgnoreCase("NULL") || WebSite.isEmpty())
		       {
					
				}
		       else
		       {
		    	   tvwebsite.setVisibility(View.VISIBLE);
		    	   tvwebsite.setText(WebSite);
		    	   tvwebsite.setClickable(true);
		       }
	           final TextView tvemail = (TextView)builder.findViewById(R.id.email);
	           if(Email.equalsIgnoreCase("NULL") || Email.isEmpty())
		       {
					
				}
		       else
		       {
		    	   tvemail.setVisibility(View.VISIBLE);
		    	   tvemail.setClickable(true);
		    	   tvemail.setText(Email);
		       }
		       final TextView tvphoneno = (TextView)builder.findViewById(R.id.phoneno);
		       // The phone icon, not the number text, is the tap target for calling.
		       final ImageView phoneimage=(ImageView)builder.findViewById(R.id.phonenoimage);
		       
		       if(PhoneNo.equalsIgnoreCase("NULL") || PhoneNo.isEmpty())
		       {
					
				}
		       else
		       {
		    	   phoneimage.setVisibility(View.VISIBLE);
		    	   phoneimage.setClickable(true);
		    	   tvphoneno.setVisibility(View.VISIBLE);
		    	   tvphoneno.setText(PhoneNo);
		       }
		       final TextView tvotherno = (TextView)builder.findViewById(R.id.otherno);
		       if(OtherNo.equalsIgnoreCase("NULL") || OtherNo.isEmpty())
		       {
					
				}
		       else
		       {
		       tvotherno.setVisibility(View.VISIBLE);
               tvotherno.setText(OtherNo);
		      }
		       final TextView tvfaxno = (TextView)builder.findViewById(R.id.faxno);
		       if(FaxNo.equalsIgnoreCase("NULL") || FaxNo.isEmpty())
		       {
					
				}
		       else
		       {
		       tvfaxno.setVisibility(View.VISIBLE);
                // The fax number is shown with a prefix, so "12345" appears as "F : 12345".
                tvfaxno.setText("F : " + FaxNo);
		      }
		       final TextView tvtollfreeno = (TextView)builder.findViewById(R.id.tollfreeno);
		       ImageView tollfreeimage=(ImageView)builder.findViewById(R.id.tollfreeimage);
		       if(TollFreeNo.equalsIgnoreCase("NULL") || TollFreeNo.isEmpty())
		       {
					
				}
		       else
		       {
		    	   tollfreeimage.setVisibility(View.VISIBLE);
		    	   tollfreeimage.setClickable(true);
		    	   tvtollfreeno.setVisibility(View.VISIBLE);
		           tvtollfreeno.setText(TollFreeNo);
		       }
	           // Listeners are attached after show on every view, including those left as the
	           // layout set them for empty fields.
	           builder.show();
	           
	           tvemail.setOnClickListener(new OnClickListener() {

	    			@Override
	    			public void onClick(View v) {
	    				// ACTION_SEND with the message/rfc822 type, wrapped in a chooser, lets the
	    				// user pick an email app; EXTRA_EMAIL takes an array, so the address is
	    				// wrapped in one.
	    				Intent email = new Intent(Intent.ACTION_SEND);
	    				email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
	    				email.setType("message/rfc822");
	    				startActivity(Intent.createChooser(email, "Choose an Email client :"));
	    				
	    			}
	    		});
	           
	           tvwebsite.setOnClickListener(new OnClickListener() {

	   			@Override
	   			public void onClick(View v) {
	   				 // An address stored without its scheme, such as "www.x.example", opens as http.
	   				 Uri uri=Uri.parse(WebSite.contains("://") ? WebSite : "http://" + WebSite);
                     Intent webintent=new Intent(Intent.ACTION_VIEW,uri);
                     startActivity(webintent); 
	   			    }
	   		});
	           phoneimage.setOnClickListener(new OnClickListener() {
	    			@Override
	    			public void onClick(View v)
	    			{
	    				// ACTION_CALL places the call directly instead of opening the dialer,
	    				// which needs the CALL_PHONE permission.
	    				Intent callIntent = new Intent(Intent.ACTION_CALL);
	    				callIntent.setData(Uri.parse("tel:" + PhoneNo));
	    				startActivity(callIntent);
	    				Log.d("Value", ""+PhoneNo);
	    				
	    			}
	    		});
	           tollfreeimage.setOnClickListener(new OnClickListener() {
	   			@Override
	   			public void onClick(View v)
	   			{
	   				Intent callIntent = new Intent(Intent.ACTION_CALL);
	   				callIntent.setData(Uri.parse("tel:" + TollFreeNo));
	   				startActivity(callIntent);
	   				Log.d("Value", ""+TollFreeNo);
	   				
	   			}
	   		});

			  }
			 
			});
		// The names have already been copied into compNames, so the list no longer depends on the
		// cursor.
		dhelper.close();
	}
	@Override
	public void onBackPressed()
	{
		// CLEAR_TOP removes any activities above an existing Mainmenu in the task, and finish ends
		// this screen either way.
		Intent i = new Intent(Info_Center.this,Mainmenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(i);
		finish();
		return;
	}
	/**
	 * Takes a View so it can serve as a click handler, and performs the same navigation as the
	 * back key.
	 */
	public void btn_back_click(View v)
	{
		try
		{
			onBackPressed();
		}
		catch (Exception ex)
		{
			Toast.makeText(this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Performs the same navigation to Mainmenu as onBackPressed, with the errors shown as a toast.
	 */
	public void btn_home_click(View v)
	{

		try
		{
			Intent i = new Intent(Info_Center.this,Mainmenu.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(i);
			finish();
		}
		catch (Exception ex)
		{
			Toast.makeText(this, "Error : " + ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
		
	}
}
