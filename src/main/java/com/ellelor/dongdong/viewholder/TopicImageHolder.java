/*
 * Caches the views of one topic-image cell, a ratio-sized rounded image and a delete button, as
 * public fields looked up once in the constructor. Content and the delete click are set by the
 * owning code.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.RoundImageView.RatioRoundedImageView;

public class TopicImageHolder extends RecyclerView.ViewHolder {

    public RatioRoundedImageView topicImage;

    public ImageView deleteButton;

    public TopicImageHolder(View itemView) {
        super(itemView);
        topicImage = (RatioRoundedImageView) itemView.findViewById(R.id.topic_image_view);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_img);
    }
}
