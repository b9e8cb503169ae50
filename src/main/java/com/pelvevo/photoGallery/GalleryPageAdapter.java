/*
 * Supplies the full-screen pager with one zoomable page per photo URL. instantiateItem inflates a
 * page, starts loading its image through a new GalleryImageLoader, adds the page to the pager and
 * returns the page view itself as the key, which isViewFromObject compares by identity and
 * destroyItem removes.
 */
package com.pelvevo.photoGallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelvevo.R;

public class GalleryPageAdapter extends PagerAdapter {
    Context context;
    String[] Gallery_Image;
    GalleryImageLoader loader;
    int loaderwait = R.drawable.loader;
    public GalleryPageAdapter(Context context, String[] gallery_Image) {
        this.context = context;
        Gallery_Image = gallery_Image;
    }

    @Override
    public int getCount() {
        return Gallery_Image.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // The cast needs the page layout's root to be a RelativeLayout; any other root throws
        // ClassCastException here and in destroyItem.
        return v == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        loader=new GalleryImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.photo_gallery_fullscreen_page_row, container, false);

        imageView = (TouchImageView) itemView.findViewById(R.id.gallery_full_image);
        loader.DisplayImage(Gallery_Image[position], loaderwait, imageView);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    TouchImageView imageView;
    LayoutInflater inflater;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
