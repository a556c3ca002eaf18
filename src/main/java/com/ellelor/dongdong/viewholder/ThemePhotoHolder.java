/*
 * A minimal holder that looks up its single photo view once and exposes it for the adapter to load
 * an image into.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.dongdong.R;

public class ThemePhotoHolder extends RecyclerView.ViewHolder {
    public ImageView photoImage;

    public ThemePhotoHolder(View view) {
        super(view);
        photoImage = (ImageView) view.findViewById(R.id.theme_photo);
    }
}
