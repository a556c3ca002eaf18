/*
 * Backs the image strip of a topic being composed. Each entry is either a picked local image with
 * a delete button, or the entry flagged as added, which shows an add icon instead. Taps go to one
 * listener: by position for the image, by item for delete. Callers change the contents through
 * setItems, or by editing the list that getItems returns.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.TopicSelectedImgInfo;
import com.ellelor.dongdong.viewholder.TopicImageHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectedImgAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts empty and is never replaced, so setItems and getItems both work on this one instance.
     */
    private List<TopicSelectedImgInfo> items = new ArrayList<TopicSelectedImgInfo>();
    private OnImageActionListener listener;

    public interface OnImageActionListener {
        void onImageClick(int pos);
        void onRemoveClick(TopicSelectedImgInfo topicSelectedImgInfo);
    }

    public TopicSelectedImgAdapter(Context context, OnImageActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindSelectedImage((TopicImageHolder) viewHolder, i);
    }

    public void bindSelectedImage(final TopicImageHolder holder, final int pos) {
        final TopicSelectedImgInfo info = items.get(pos);
        if (info.isAdded()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.add_topic)
                    .cacheInMemory(true)
                    .build();
            // A null URI makes ImageLoader show the showImageForEmptyUri drawable, which is how
            // the add icon appears.
            ImageLoader.getInstance().displayImage(null, holder.topicImage, options);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage("file://" + info.getImgUrl(), holder.topicImage);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.topicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // An image tap sends the position captured at bind time, while delete below
                    // sends the item object itself.
                    listener.onImageClick(pos);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onRemoveClick(info);
                }
            }
        });
    }

    public void setItems(List<TopicSelectedImgInfo> items) {
        // Copies the references into the held list, and the argument must not be null.
        this.items.clear();
        for (TopicSelectedImgInfo info : items) {
            this.items.add(info);
        }
    }

    public TopicImageHolder createHolder(ViewGroup viewGroup, int i) {
        final View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publish_topic_picture, viewGroup, false);
        TopicImageHolder holder = new TopicImageHolder(view);
        return holder;
    }

    public List<TopicSelectedImgInfo> getItems() {
        // Returns the held list itself, so a caller's edits change what the adapter shows on its
        // next refresh.
        return items;
    }
}
