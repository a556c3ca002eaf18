/*
 * Caches the views of one flower row, a circular avatar, a flower count text and a "more" text, as
 * public fields looked up once in the constructor. It holds no data, and binding is left to the
 * code that creates it.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

public class FlowerHolder extends RecyclerView.ViewHolder {


    public CircleImageView avatarImage;

    public TextView flowerCountText;

    public TextView flowerMoreText;

    public FlowerHolder(View itemView) {
        super(itemView);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_img);
        flowerCountText = (TextView) itemView.findViewById(R.id.flower_count);
        flowerMoreText = (TextView) itemView.findViewById(R.id.flower_more);
    }
}
