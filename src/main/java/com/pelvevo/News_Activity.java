package com.pelvevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.model.News_list_Model;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class News_Activity extends Activity{
	Context AppContext;
	String news_details;
	ProgressDialog progressBar;
	/**
	 * Built by newstolist and read by the click listener by position; it stays null until a
	 * non-empty reply is parsed.
	 */
	ArrayList<News_list_Model> news_array_list;
	News_list_Model news_model;
	NewsAdapter news_adapter;
	ListView news_listview;
	ImageView back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_activity);
		
		AppContext=this;
		news_listview=(ListView) findViewById(R.id.news_listview);
		progressBar=new ProgressDialog(AppContext);
		// Dismissed by either request callback.
		progressBar.show();
		
		Newsdetails();
		
		news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes this list directly, since the adapter wraps the same list
				// object.
				String url = news_array_list.get(position).getNews_Url();
				if (!url.startsWith("http://") && !url.startsWith("https://"))
					url = "http://" + url;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});
		
		back_btn=(ImageView)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	public void Newsdetails(){
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://news-host.example/mpower/news.aspx",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {

							// A null or empty reply leaves the list without an adapter and only
							// dismisses the progress dialog.
							if (response != null && !response.equals("")) {
								newstolist(response);
								progressBar.dismiss();
							} else {
								progressBar.dismiss();
							}
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							Toast.makeText(AppContext, "No News Available", Toast.LENGTH_LONG).show();
							progressBar.dismiss();
						}
					});

		} catch (Exception e) {
			// Only exceptions thrown while starting the request land here; request errors arrive
			// through onFailure.
			Toast.makeText(AppContext, "No News Found", Toast.LENGTH_LONG).show();
		}
	}
	
	public void newstolist(String news_str) {
		news_array_list = new ArrayList<News_list_Model>();
		// For example "A#u1~B" gives two items: A with URL u1, and B with an empty URL.
		String[] total_news = news_str.split("~");
		for (int i = 0; i < total_news.length; i++) {
			news_model = new News_list_Model();
			// Text after a second '#' in an item is ignored.
			String[] news_parts = total_news[i].split("#");
			news_model.setNews(news_parts[0]);
			news_model.setNews_Url(news_parts.length > 1 ? news_parts[1] : "");
			news_array_list.add(news_model);
		}
		news_adapter = new NewsAdapter(AppContext, news_array_list);
		news_listview.setAdapter(news_adapter);
	}
	
	/**
	 * Holds the list it is given, so rows reflect that list; views are inflated through the outer
	 * activity's AppContext.
	 */
	public class NewsAdapter extends BaseAdapter {
		ArrayList<News_list_Model> array_list;

		public NewsAdapter(Context appContext,
				ArrayList<News_list_Model> news_array_list) {
			this.array_list = news_array_list;
		}

		@Override
		public int getCount() {
			return array_list.size();
		}

		@Override
		public Object getItem(int position) {
			return array_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderItem viewHolder;
            // Rows are recycled: a new view is inflated only when none is passed in, and the
            // holder saved in its tag avoids repeated findViewById calls.
            if (convertView == null) {
                // inflate the layout
            	LayoutInflater inflater = ((Activity) AppContext).getLayoutInflater();
            	convertView = inflater.inflate(R.layout.news_grid_new,parent, false);
                // well set up the ViewHolder
                viewHolder = new ViewHolderItem();
                viewHolder.news_details = (TextView) convertView.findViewById(R.id.news_details);
                // store the holder with the view.
                convertView.setTag(viewHolder);
            } else {
                // we've just avoided calling findViewById() on resource everytime
                // just use the viewHolder
                viewHolder = (ViewHolderItem) convertView.getTag();
            }
            viewHolder.news_details.setText(array_list.get(position).getNews());
            return convertView;
		}
	}
	
	/**
	 * Caches the row's text view per recycled row view.
	 */
	static class ViewHolderItem {
        TextView news_details;
    }
	
	@Override
	public void onBackPressed() {
		// Keeps the default behaviour, so back simply closes this screen.
		super.onBackPressed();
	}
}
