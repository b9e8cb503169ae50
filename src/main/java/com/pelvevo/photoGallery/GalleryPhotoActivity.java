/*
 * Loads the gallery listing from a web service and shows its thumbnails in a three-column grid.
 * onCreate starts GetPhotoImage at once; the task shows a progress dialog, fetches and parses the
 * JSON off the UI thread into a new GalleryModel holding full-size and thumbnail URL arrays, and
 * then, back on the UI thread, binds a GalleryImageAdapter to the grid and sizes its columns.
 */
package com.pelvevo.photoGallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.model.GalleryModel;
import com.pelvevo.privatecar.JsonServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryPhotoActivity extends Activity {
    private Context context = this;
    ImageView backButton;
    public ProgressDialog pDialog;
    GalleryModel model;
    private GridView gridView;
    GalleryImageAdapter adapter;
    private int columnWidth;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_activity_gallery);
        backButton = (ImageView) findViewById(R.id.imageView2);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        new GetPhotoImage().execute();

    }

    public class GetPhotoImage extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Each run starts from a new model, so thumbnails left null by a failed parse tell
                // onPostExecute to skip the grid.
                model = new GalleryModel();
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Please wait...");
                pDialog.show();
            } catch (Exception e) {
                Toast.makeText(context, "No Connection", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url_str = "http://gallery-service.example/PelveVo/PhotoGallery.asmx/GetPhotoGallery";
                JsonServiceHandler jsonParser = new JsonServiceHandler();
                String jsonStr = jsonParser.makeServiceCall(url_str, 2);
                // makeServiceCall answers null when the request fails.
                if (jsonStr == null)
                    throw new JSONException("No Connection");
                JSONObject all_data = new JSONObject(jsonStr);
                Log.d("all_data", "" + all_data);

                // set photo gallery data
                JSONArray photo_array_json = all_data.getJSONArray("Original");
                String[] photo_array = new String[photo_array_json.length()];
                for (int i = 0; i < photo_array_json.length(); i++) {
                    // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg" and other
                    // characters stay as they are.
                    photo_array[i] = photo_array_json.getString(i).replace(" ", "%20");
                }
                // The full-size URLs are stored first, so if "Thumb" fails the model holds only
                // the originals and no grid appears.
                model.setPhoto_Gallery(photo_array);

                // set thumb photo gallery data
                JSONArray thumb_array_json = all_data.getJSONArray("Thumb");
                String[] thumb_array = new String[thumb_array_json.length()];
                for (int i = 0; i < thumb_array_json.length(); i++) {
                    thumb_array[i] = thumb_array_json.getString(i).replace(" ", "%20");
                }
                model.setPhoto_thumb_Gallery(thumb_array);

            } catch (JSONException e) {
                // A parse failure leaves the thumbnails unset, so onPostExecute builds no grid.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.d("Error Message", " " + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The grid is built once the thumbnails are parsed, also when the user has cancelled
            // the dialog meanwhile.
            if (model.getPhoto_thumb_Gallery() != null) {
                pDialog.dismiss();
                gridView = (GridView) findViewById(R.id.gallery_view);
                // The grid shows the thumbnails, while the model handed to the adapter carries the
                // originals for the full-screen pager.
                adapter = new GalleryImageAdapter(context, model.getPhoto_thumb_Gallery(), model);
                gridView.setAdapter(adapter);
                utils = new Utils(GalleryPhotoActivity.this);
                // The adapter already holds the parsed model, so replacing the field with the
                // intent extra here does not change what a tapped tile opens.
                model = (GalleryModel) getIntent().getSerializableExtra("MODELVALUE");
                InitilizeGridLayout();
            }
        }
    }

    /**
     * Sizes the grid so that three columns and four padding gaps together fill the screen width.
     */
    private void InitilizeGridLayout() {
        Resources r = getResources();
        float padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, AppConstant.GRID_PADDING,
                r.getDisplayMetrics());

        // Four gaps of padding: left edge, two between columns, right edge. With 16 px padding (8
        // dp at density 2) on a 1080 px screen: (1080 - 64) / 3 = 338.67, truncated to 338.
        columnWidth = (int) ((utils.getScreenWidth() - ((AppConstant.NUM_OF_COLUMNS + 1) * padding)) / AppConstant.NUM_OF_COLUMNS);

        gridView.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        gridView.setColumnWidth(columnWidth);
        // Side padding and both spacings use the same gap as the width formula; top and bottom
        // padding stay zero.
        gridView.setPadding((int) padding, 0, (int) padding, 0);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
