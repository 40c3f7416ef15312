/*
 * Shows the photo paths passed in the intent as swipeable full-screen pages. The PagerAdapter
 * builds each page as a single ImageView whose image Glide loads from the path. It adds that view
 * to the pager itself and returns it as the page's key, so isViewFromObject is a plain identity
 * check and destroyItem just removes that view.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen photos: one page a path of the imageUrlList extra, opened at clickedPosition.
 */
public class GalleryViewDGPagerActivity extends ParentDGActivity {

    ViewPager vpGallery;
    ArrayList<String> imageUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_view_dgpager);
        imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
        vpGallery = findViewById(R.id.vpGallery);
        vpGallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrlList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without attaching, because ViewPager leaves adding the page to
                // instantiateItem.
                ImageView fullview = (ImageView) getLayoutInflater().inflate(R.layout.fragment_full_screen_image_d_g_view, container, false);
                Glide.with(GalleryViewDGPagerActivity.this).load(imageUrlList.get(position)).into(fullview);
                container.addView(fullview);
                return fullview;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Without a clickedPosition extra it opens at 0. Passing false jumps straight to the page
        // instead of scrolling through the earlier ones, so 1 of three shows the second photo.
        vpGallery.setCurrentItem(getIntent().getIntExtra("clickedPosition", 0), false);
    }
}
