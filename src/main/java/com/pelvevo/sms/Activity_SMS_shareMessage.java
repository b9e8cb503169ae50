/*
 * Lets the user share either a picked gallery image or the text of a stored SMS template through
 * the system share chooser. onCreate loads the templates from DatabaseHelper and fills the
 * template spinner with a placeholder at index 0 followed by every title, so spinner position p
 * maps to listTemplate index p-1. The type spinner's listener decides which widgets are visible
 * and, for the image choice, launches a picker whose result arrives in onActivityResult. That
 * callback and the template spinner's listener store imagePicked, selectedImage and tamplateDesc,
 * which the share button later reads to build an ACTION_SEND intent. The back and home handlers
 * start another activity and finish this one.
 */
package com.pelvevo.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.Mainmenu;
import com.pelvevo.R;
import com.pelvevo.model.DatabaseHelper;
import com.pelvevo.model.TemplateData;

import java.util.ArrayList;

public class Activity_SMS_shareMessage extends Activity {
	/**
	 * The listeners and the share button match these entries by their text, so changing a string
	 * here also requires changing the equalsIgnoreCase checks that compare against it.
	 */
	String[] select_type_list={"Select Share Message Type","Select Image Message","Select Template Message"};
	Context context = this;
	/**
	 * Set to 1 by a non-cancelled picker result and to 0 by a cancelled one; the share button
	 * sends an image only when it is 1.
	 */
	int imagePicked=0;
	Button btnShare;
	MySpinner select_share_type;
	
	ArrayList<TemplateData> listTemplate;
	DatabaseHelper helper;
	Uri selectedImage;
	Bitmap imageBitmap;
	/**
	 * Filled only by the template spinner's listener and sent as EXTRA_TEXT by the share button;
	 * it stays null until a real template is selected.
	 */
	String tamplateDesc;
	TemplateListAdapter templateListAdapter;
	EditText tempDesc;
	ImageView gallery_image;
	MySpinner templatespinner;
	String[]templateTitles;
	
	private String selectedImagePath;
   /**
    * Request code that onActivityResult compares against to recognise the picker's result.
    */
   private static final int SELECT_PICTURE = 2;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sms_sharemessage);
        
        helper = new DatabaseHelper(context);

        // The helper is closed at the end of onCreate, so the template list has to be read here,
        // before that close.
        listTemplate = helper.getTemplateList();
       
       
        gallery_image=(ImageView)findViewById(R.id.gallery_image);
        
      
	      btnShare = (Button) findViewById(R.id.sms_share_btnShare);
	      int cnt=listTemplate.size();
	        // One extra slot holds the placeholder: with three templates the array has four
	        // entries, and spinner position 2 shows listTemplate index 1.
	        templateTitles=new String[cnt + 1];
	        templateTitles[0]="Select Template";
	        for (int i = 1; i <= cnt; i++) { 
	            templateTitles[i] = listTemplate.get(i-1).getTemp_Title().toString();
	        }
	      
	      
        select_share_type=(MySpinner)findViewById(R.id.select_share_type);
        templatespinner=(MySpinner)findViewById(R.id.sms_share_spinner);
        tempDesc = (EditText) findViewById(R.id.sms_share_ETDesc);
        
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, R.layout.simple_spinner_item, templateTitles);	
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
       
        templatespinner.setAdapter(adapter);
       
        templatespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the placeholder, so position-1 is used only for real templates.
				if (position > 0) {
				tamplateDesc = listTemplate.get(position-1).getTemp_Desc().toString();
				tempDesc.setVisibility(View.VISIBLE);
				tempDesc.setText(tamplateDesc);
				} else {
					// Choosing the placeholder leaves tamplateDesc at its previous value; the
					// share button avoids sending it by checking the placeholder title first.
					tempDesc.setText("Please Select Template");
					
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	    
        	});
        
	
	
          btnShare.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The branch is chosen by the visible text of the type spinner, not its position.
			String selected_type=select_share_type.getSelectedItem().toString();
			
			if(selected_type.equalsIgnoreCase("Select Image Message"))
			{
			
				 if(imagePicked == 1) {
	        			
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
						
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Message");
							// The content URI returned by the picker is shared as the stream; the
							// decoded bitmap is only used for the preview.
							sharingIntent.putExtra(Intent.EXTRA_STREAM, selectedImage);
				        
							// An Intent holds a single type, so this replaces the earlier
							// text/plain.
							sharingIntent.setType("image/*");
							startActivity(Intent.createChooser(sharingIntent, "Share via"));
					
						
				 }	else {
		    		 	
						Toast.makeText(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
				 	}	 
	    		 
			}
			
			//Select Message Type Condition
			
			else if(selected_type.equalsIgnoreCase("Select Share Message Type"))
			{
				Toast.makeText(getApplicationContext(), "Select Message Type", Toast.LENGTH_SHORT).show();
				
			}
			else if(templatespinner.getSelectedItem().toString().equalsIgnoreCase("Select Template")){
				Toast.makeText(getApplicationContext(), "Please Select Template", Toast.LENGTH_SHORT).show();
			}
	    	 //Select Template Message Condition
				
			else if(selected_type.equalsIgnoreCase("Select Template Message"))
			{
							
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Message");
							sharingIntent.putExtra(Intent.EXTRA_TEXT,tamplateDesc );
							
							startActivity(Intent.createChooser(sharingIntent, "Share via"));
					
			}
				 
			}  
	});
        
        // Sets the type spinner's adapter and then its selection listener.
        spinnerdata();
        // Safe to close here only because listTemplate was already copied into memory above.
        helper.close();
    }
	
    public void spinnerdata()
    {	
		ArrayAdapter<String> select_type_adapter=new ArrayAdapter<String>(context,R.layout.simple_spinner_item, select_type_list);			
		select_type_adapter.setDropDownViewResource(R.layout.simple_spinner_item_popup);
		select_share_type.setAdapter(select_type_adapter);
		
		
		// The listener is attached after setAdapter, inside the same call.
		LoadSelectiontodisplay();
		
    }
	
    
	public void LoadSelectiontodisplay(){

		
	
	select_share_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			String selected_type=select_share_type.getSelectedItem().toString();
			if(selected_type.equalsIgnoreCase("Select Image Message"))
			{
				// The old preview is cleared and the picker is launched every time the image entry
				// is selected.
				gallery_image.setImageBitmap(null);
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        	intent.setType("image/*");
	        	// setAction replaces ACTION_PICK from the constructor, so the intent is sent as
	        	// ACTION_GET_CONTENT.
	        	intent.setAction(Intent.ACTION_GET_CONTENT);
	        	startActivityForResult(intent, SELECT_PICTURE);
	        	gallery_image.setVisibility(View.VISIBLE);
	            tempDesc.setVisibility(View.GONE);
	            templatespinner.setVisibility(View.GONE);
				
			}
			if(selected_type.equalsIgnoreCase("Select Template Message"))
			{
				gallery_image.setVisibility(View.GONE);
				templatespinner.setVisibility(View.VISIBLE);	
				tempDesc.setVisibility(View.VISIBLE);
				
			}
			
			if(selected_type.equalsIgnoreCase("Select Share Message Type"))
			{
				gallery_image.setVisibility(View.GONE);
				templatespinner.setVisibility(View.GONE);	
				tempDesc.setVisibility(View.GONE);
				
			}
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	});
	}

	 
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == SELECT_PICTURE) {

	        	// Any result other than RESULT_CANCELED is treated as a successful pick.
	        	if(resultCode !=RESULT_CANCELED)
	        	{
	        		selectedImage = data.getData();
	        		selectedImagePath = getPath(selectedImage);
	      
	        		// The flag is set before decoding, so a URI whose file cannot be decoded still
	        		// counts as picked and is still shared.
	        		imagePicked=1;
	        		 try {
	     				
	     	        		// If getPath gives null or an unreadable file, decodeFile returns null
	     	        		// and createBitmap throws, which the catch below absorbs, leaving no
	     	        		// preview.
	     	        		Bitmap originalImage = BitmapFactory.decodeFile(selectedImagePath);
	     	        		
	     	        		imageBitmap = Bitmap.createBitmap(originalImage);
	     				    gallery_image.setImageBitmap(imageBitmap);

	     	        	} catch (Exception e) {
	     	        		
	     	        		e.printStackTrace();
	     	        		
	     	        	}
	        		
	        	    	 
	        	}
	        	else
	        	{
	        		// A cancelled pick clears both the preview and the picked flag, so the share
	        		// button will ask for an image again.
	        		gallery_image.setImageBitmap(null);
	        	
	        		imagePicked=0;
	        	}

	        }


	    }

	 /**
	  * Returns the MediaStore DATA column from the first row for uri, falls back to uri.getPath()
	  * when the query gives no cursor, and returns null for a null uri or when the cursor has no
	  * such column or no row.
	  */
	 public String getPath(Uri uri) {
		    String[] projection = { MediaStore.Images.Media.DATA };
		    Cursor cursor;
		    String result = null;
		    if(uri != null)
		    { 
		    	cursor = getContentResolver().query(uri, projection, null, null, null);

		    	if(cursor != null){
		    		int column_index = cursor
				    .getColumnIndex(MediaStore.Images.Media.DATA);
		    		// getColumnIndex returns -1 when the provider does not expose the DATA column.
		    		if(column_index >= 0 && cursor.moveToFirst())
		    			result= cursor.getString(column_index);
		    	}else
		    	{
		    		result = uri.getPath();
		    	}
		     return result;
		    }
		   
		    return result;
		 }
	 
	 @Override
	 public void onBackPressed() 
	    {
	    	
	    	// Back always starts a fresh Activity_SMS_module and finishes this screen instead of
	    	// returning to the previous back-stack entry.
	    	Intent agent=new Intent(context, Activity_SMS_module.class);
			startActivity(agent);
			finish();
			
	    	
	    }
	    
	    //BACK BUTTON CLICK
		public void btn_back_click(View v){
			onBackPressed();
		}
		
		public void btn_home_click(View v){
			Intent home=new Intent(context, Mainmenu.class);
			startActivity(home);
			finish();
		}
	 
}
