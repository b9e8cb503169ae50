/*
 * Shows a gallery's full-size photos in a swipeable pager, starting at the photo tapped in the
 * grid, and lets the user step, save or share the photo on screen. Save and share both go through
 * DownloadFile, which picks a file on external storage and, when that file is absent, hands a
 * DownloadJob to a DownloadTask. The task fetches and decodes the image off the UI thread, then
 * writes it as JPEG and, for a share, opens the share chooser on that file.
 */
package com.pelvevo.photoGallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevo.R;
import com.pelvevo.model.GalleryModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class GalleryFullScreenView extends Activity implements android.view.View.OnClickListener {

    GalleryPageAdapter adapter;
    GalleryModel dataModel;
    TextView current_position, total_images,down_text;
    ImageView next, share, download;
    ImageView prev;
    ViewPager pager;
    String image_url;
    private String[] gallery_Image;
    private int selectImagePosition;
    RelativeLayout download_layout;
    File file;
    FileOutputStream fos;
    URL imageURL;
    Context context;
    String filename = null;
    String downloadFilePath;
    ProgressBar downbar;
    DownloadJob holder = null;
    Animation fadeIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_gallery_fullscreen);
        context = this;
        // Both extras are put by GalleryImageAdapter when a thumbnail is tapped; a missing model
        // or extras bundle throws a NullPointerException here or two lines below.
        dataModel = (GalleryModel) getIntent().getSerializableExtra("MODELVALUE");
        selectImagePosition = getIntent().getExtras().getInt("position");
        gallery_Image = dataModel.getPhoto_Gallery();
        holder = new DownloadJob();
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        next = (ImageView) findViewById(R.id.g_next);
        share = (ImageView) findViewById(R.id.g_share);
        download = (ImageView) findViewById(R.id.g_down);
        prev = (ImageView) findViewById(R.id.g_prev);
        current_position = (TextView) findViewById(R.id.cur_position);
        total_images = (TextView) findViewById(R.id.photo_count);
        download_layout = (RelativeLayout) findViewById(R.id.temp_bac);
        downbar = (ProgressBar) findViewById(R.id.progressBar1);
        down_text=(TextView) findViewById(R.id.down_text);
        adapter = new GalleryPageAdapter(context, gallery_Image);
        pager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index to the first or last page, so the pager always
        // opens on an existing photo.
        pager.setCurrentItem(selectImagePosition);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);

        image_url = gallery_Image[pager.getCurrentItem()];
        total_images.setText(gallery_Image.length + "");
        current_position.setText((pager.getCurrentItem() + 1) + "");
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(3000);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so while dragging toward the
                // next photo the counter keeps its number, and while dragging back it already
                // shows the previous one.
                current_position.setText((position + 1) + "");
            }
            public void onPageSelected(int position) {
            }
        });


    }

    public void onClick(View v) {
        if (v == next) {
            // Because of the clamping, next on the last photo and prev on the first leave the page
            // unchanged.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        if (v == share) {
            // A photo saved before is shared at once; otherwise the task shares it once it has
            // written the file.
            DownloadFile(true);
            if (file.exists())
                Share(downloadFilePath);
        }
        if (v == download) {
            DownloadFile(false);
        }
        if (v == prev) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Names the file after the URL's last path segment in the external storage root. For example,
     * ".../photos/a%20b.jpg" becomes "a%20b.jpg". If a file with that name already exists, it is
     * not fetched again. shareAfter: the task shares the file once it has written it.
     */
    public void DownloadFile(boolean shareAfter) {
        // The URL is read again from the pager, so the photo saved is the one on screen now and
        // not the one from onCreate.
        image_url = gallery_Image[pager.getCurrentItem()];
        int endIndex = image_url.lastIndexOf("/");
        filename = image_url.substring(endIndex + 1);
        // Every file lands in the storage root, so two URLs ending in the same name map to one
        // file, and the second is reported as already existing.
        file = new File(Environment.getExternalStorageDirectory() + File.separator + filename);
        downloadFilePath = file.getAbsolutePath();
        if (file.exists()) {
            Toast.makeText(getApplicationContext(), " File Already Exists", Toast.LENGTH_SHORT).show();
        } else {
            // Each call gets a new job that shadows the field, so a second download started before
            // the first ends keeps its own URL, file and share flag.
            DownloadJob holder = new DownloadJob();
            holder.image_url_holder = image_url;
            holder.shareAfter = shareAfter;
            holder.file = file;
            new DownloadTask().execute(holder);
        }

    }

    /**
     * Shows the download overlay while it runs; onPostExecute hides it again on each exit path,
     * after a failure as well as after success.
     */
    private class DownloadTask extends AsyncTask<DownloadJob, Void, DownloadJob> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            download_layout.setVisibility(View.VISIBLE);


        }

        @Override
        protected DownloadJob doInBackground(DownloadJob... arg0) {
            DownloadJob mImageHolder = arg0[0];
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 keeps every eighth pixel in each direction, so a 2400x1600 photo
                // decodes to 300x200 and the saved file is that smaller image.
                options.inSampleSize = 8;
                URL imageURL = new URL(mImageHolder.image_url_holder);
                // decodeStream also returns null for data it cannot decode, so a null bitmap
                // stands for that case as well as for the caught network failure.
                mImageHolder.bitmap = BitmapFactory.decodeStream(imageURL.openStream(), null, options);
            } catch (IOException e) {
                Log.e("error", "Downloading Image Failed");
                mImageHolder.bitmap = null;
            }
            return mImageHolder;
        }

        @Override
        protected void onPostExecute(DownloadJob result) {

            super.onPostExecute(result);
            // Without a bitmap there is nothing to save or share; the overlay is dropped and no
            // message is shown.
            if (result.bitmap == null) {
                download_layout.setVisibility(View.GONE);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // This runs on the UI thread, and the bitmap is always re-encoded as quality-100 JPEG,
            // so a .png URL is saved as JPEG data under its .png name.
            result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            try {
                // createNewFile only returns false for an existing file; FileOutputStream creates
                // the file either way. The file is this task's own, not the one picked last.
                result.file.createNewFile();

            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                fos = new FileOutputStream(result.file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing can be written: no stream of an earlier download is used instead.
                download_layout.setVisibility(View.GONE);
                return;
            }
            // An IOException from the write or the close skips the toast and the share; the
            // overlay is still hidden after the catch.
            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Toast.makeText(context, "Image saved", Toast.LENGTH_SHORT).show();
                if (result.shareAfter)
                    Share(result.file.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
            }
            download_layout.setVisibility(View.GONE);
        }


    }

    /**
     * Carries the URL and the file to write into the task and the decoded bitmap back out.
     */
    private class DownloadJob {
        private Bitmap bitmap;
        String image_url_holder;
        boolean shareAfter;
        File file;
    }

    private void Share(String filePath) {
        File imageFileToShare = new File(filePath);
        Intent intent_Share = new Intent(Intent.ACTION_SEND);
        intent_Share.setType("image/*");
        Uri uri = Uri.fromFile(imageFileToShare);
        intent_Share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent_Share, "Share Image!"));
    }
}
