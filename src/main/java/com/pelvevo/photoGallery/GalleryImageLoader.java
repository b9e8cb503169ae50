package com.pelvevo.photoGallery;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a gallery image from its URL into an ImageView, showing a placeholder until it arrives.
 */
public class GalleryImageLoader {
    Context context;

    public GalleryImageLoader(Context context) {
        this.context = context;
    }

    /**
     * The placeholder is set at once; Picasso fetches and decodes the image in the background and
     * sets it on the view when done.
     */
    public void DisplayImage(String url, int loader, ImageView imageView) {
        Picasso.with(context).load(url).placeholder(loader).into(imageView);
    }
}
