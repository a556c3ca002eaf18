/*
 * Lets the banner widget load each slide with Glide, passing whatever path object it receives
 * straight into the target ImageView.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * desc   : Banner 图片加载
 */
public class BannerGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
