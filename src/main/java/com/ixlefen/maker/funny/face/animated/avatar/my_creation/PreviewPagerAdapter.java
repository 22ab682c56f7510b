/*
 * Turns a list of image paths into ViewPager pages, each a fresh ImageView that Glide fills
 * asynchronously. The view itself is the key ViewPager tracks, so instantiateItem returns it,
 * isViewFromObject compares by identity and destroyItem removes it.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The preview pager's pages: one image per saved file.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    /**
     * Held by reference: the page count follows this list, and ViewPager must be told through
     * notifyDataSetChanged when the list changes.
     */
    private final ArrayList<String> images;

    public PreviewPagerAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        Glide.with(activity).load(images.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
