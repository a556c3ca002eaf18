/*
 * Fills a grid with a user's dynamic items. A cell of type -1 shows a fixed drawable. Any other
 * cell loads the item's content as an image through the shared ImageLoader. Every cell reports a
 * tap to one listener that gets no position, so the callback cannot tell cells apart. The list is
 * held by reference, not copied.
 */
package com.ellelor.dongdong.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.viewholder.DynamicHolder2;

import java.util.List;

public class DynamicGridAdapter extends RecyclerView.Adapter {
    private List<UserDynamicInfo.UserDynamicItem> items;

    public interface OnDynamicClickListener {
        void onClick();
    }

    /**
     * Must be non-null if cells can be tapped, because the click handler calls it without a check.
     */
    private OnDynamicClickListener listener;

    public DynamicGridAdapter(List<UserDynamicInfo.UserDynamicItem> items, OnDynamicClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty grid instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so every cell uses the same layout and holder.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindDynamicHolder((DynamicHolder2) viewHolder, i);
    }

    public void bindDynamicHolder(DynamicHolder2 holder, int i) {
        if (items == null) {
            return;
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });

        UserDynamicInfo.UserDynamicItem item = items.get(i);
        // Type -1 skips image loading entirely and uses a bundled drawable instead.
        if (item.getType() == -1) {
            holder.dynamicImage.setImageResource(R.drawable.invite_dialog_bg);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            // An empty or failed URI falls back to the banner drawable. RGB_565 uses half the
            // memory per pixel of ARGB_8888, and the decoded image is kept in the memory cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.anchor_banner_default_bg)
                    .showImageOnFail(R.drawable.anchor_banner_default_bg)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .build();
            ImageLoader.getInstance().displayImage(item.getContent(), holder.dynamicImage, options);
            // type 2 items show the play icon
            holder.playIcon.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    public DynamicHolder2 createHolder(ViewGroup viewGroup, int i) {
        final View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dynamic_grid_view_item, viewGroup, false);
        return new DynamicHolder2(view);
    }
}
