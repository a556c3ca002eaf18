/*
 * Binds a RecyclerView of topic pictures in theme_photo_item cells, padded with "-1" placeholder
 * entries so the last row of three is full. Real pictures load their thumb and placeholders show a
 * fixed drawable. Each tap reports its position to a single PhotoClickListener.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.TopicInfo;
import com.ellelor.dongdong.viewholder.ThemePhotoHolder;

import java.util.List;

public class TopicPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TopicInfo.Pics> pictures;
    private PhotoClickListener listener;

    public TopicPhotoAdapter(Context context) {
        this.context = context;
    }

    // Pads the list with "-1" placeholder pictures so the last row of three is full.
    private void addPlaceholders() {
        // The given list is padded in place: sizes 1 and 2 grow to 3, 4 and 5 to 6, and 7 and 8 to
        // 9, so 4 pictures get 2 placeholders. Multiples of 3 get none, so padding an already
        // padded list adds nothing; above 9 the computed count is not positive and nothing is
        // added.
        if (null == pictures || pictures.size() == 0) {
            return;
        }

        final int size = pictures.size();
        if (size % 3 == 0) {
            return;
        }

        int count = 0;
        if (size < 3) {
            count = 3 - size;
        } else if (size > 3 && size < 6) {
            count = 6 - size;
        } else if (size > 6) {
            count = 9 - size;
        }

        for (int i = 0; i < count; i++) {
            TopicInfo.Pics pics = new TopicInfo.Pics();
            pics.setThumb("-1");
            pictures.add(pics);
        }
    }

    @Override
    public int getItemCount() {
        if (pictures == null) {
            return 0;
        }
        return pictures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((ThemePhotoHolder) holder, position);
    }

    public void setOnPhotoClickListener(PhotoClickListener listener) {
        this.listener = listener;
    }

    public interface PhotoClickListener {
        public void onPhotoClick(int position);
    }

    public void bindPhoto(ThemePhotoHolder holder, final int position) {
        TopicInfo.Pics pic = pictures.get(position);
        // A thumb that is empty or anything other than "-1" counts as a real picture and goes to
        // the image loader, which shows the default banner for an empty URI.
        if (TextUtils.isEmpty(pic.getThumb()) ||
                !pic.getThumb().equals("-1")) {

            DisplayImageOptions getImageOption = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.anchor_banner_default_bg).showImageOnFail(R.drawable.anchor_banner_default_bg)
                    .cacheInMemory(true).build();
            ImageLoader.getInstance().displayImage(pic.getThumb(), holder.photoImage, getImageOption);


        } else {
            holder.photoImage.setImageResource(R.drawable.invite_dialog_bg);
        }
        // The position is fixed at bind time; while no listener is set, taps are ignored.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPhotoClick(position);
                }
            }
        });
    }

    /**
     * Padding happens here, and the caller must notify the adapter afterwards.
     */
    public void setPictures(List<TopicInfo.Pics> pictures) {
        this.pictures = pictures;
        addPlaceholders();
    }

    public ThemePhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_photo_item,
                null,
                false);
        ThemePhotoHolder holder = new ThemePhotoHolder(view);
        return holder;
    }
}
