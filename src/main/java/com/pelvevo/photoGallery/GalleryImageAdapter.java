/*
 * Fills the gallery grid with one tile per thumbnail URL and opens the full-screen pager when a
 * tile is tapped. getView inflates a row only when no recycled view is offered, caching its
 * ImageView in a ViewHolderItem tag, then loads the thumbnail through a GalleryImageLoader and
 * attaches a click that starts GalleryFullScreenView with the tile's position and the whole model.
 */
package com.pelvevo.photoGallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvevo.R;
import com.pelvevo.model.GalleryModel;

public class GalleryImageAdapter extends BaseAdapter {
    Context context;
    private String[] Images;
    GalleryImageLoader loader;
    private int loaderwait = R.drawable.loader;
    GalleryModel dataModel;
    public GalleryImageAdapter(Context context,String[] Images,GalleryModel dataModel) {
        super();
        this.context = context;
        this.Images = Images;
        this.dataModel = dataModel;
    }

    public int getCount() {
        return Images.length;
    }

    /**
     * Returns the position itself as an Integer, not the URL.
     */
    public Object getItem(int position) {

        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.photo_gallery_grid_row, null);
            imageView = (ImageView) convertView.findViewById(R.id.image_row);
            ViewHolderItem viewHolder = new ViewHolderItem();

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_row);

            convertView.setTag(viewHolder);
        }

        else {
            // A recycled row already carries its ImageView in the tag, so no view lookup is
            // repeated.
            final ViewHolderItem viewHolder = (ViewHolderItem) convertView.getTag();
            imageView = viewHolder.imageView;
        }

        loader = new GalleryImageLoader(context);
        loader.DisplayImage(Images[position], loaderwait, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent call_galleryFull = new Intent(context, GalleryFullScreenView.class);
                // The thumbnail's index picks the full-size photo, so the thumbnail and original
                // arrays must list the same photos in the same order.
                call_galleryFull.putExtra("position", position);
                call_galleryFull.putExtra("MODELVALUE", dataModel);
                context.startActivity(call_galleryFull);
            }
        });


        return convertView;
    }



    static class ViewHolderItem {
        ImageView imageView;
    }

    ImageView imageView;
    LayoutInflater inflater;
}
