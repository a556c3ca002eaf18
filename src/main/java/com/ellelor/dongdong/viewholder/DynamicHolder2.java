/*
 * Looks up the views of one dynamic grid cell once: the root container, a rounded preview image
 * and a play-icon overlay. It exposes them as public fields for the owning code to fill and binds
 * no data itself.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.RoundImageView.RoundedImageView;

public class DynamicHolder2 extends RecyclerView.ViewHolder {

    public View rootView;
    public RoundedImageView dynamicImage;
    public ImageView playIcon;

    public DynamicHolder2(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        dynamicImage = (RoundedImageView) itemView.findViewById(R.id.dynamic_img);
        playIcon = (ImageView) itemView.findViewById(R.id.dynamic_play_img);
    }
}
