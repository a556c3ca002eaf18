/*
 * Shows one RecyclerView row per FlowerInfo, with the sender's avatar and a flower count.
 * setFlowers replaces the contents of the adapter's own list. Each bind loads the avatar through
 * the shared ImageLoader and wires an avatar tap to the optional click listener, passing the bound
 * position.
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
import com.ellelor.dongdong.model.FlowerInfo;
import com.ellelor.dongdong.viewholder.FlowerHolder;

import java.util.ArrayList;
import java.util.List;

public class FlowerAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and is never replaced, so getItemCount needs no null check.
     */
    private List<FlowerInfo> flowers = new ArrayList<FlowerInfo>();

    private FlowerAdapterCallback callback;

    public interface FlowerAdapterCallback {
    }

    public interface OnFlowerClickListener {
        void onItemClick(View view, int pos);
    }

    private OnFlowerClickListener clickListener;

    public FlowerAdapter(Context context, FlowerAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return flowers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindFlowerHolder((FlowerHolder) viewHolder, i);
    }

    public void setClickListener(OnFlowerClickListener listener) {
        this.clickListener = listener;
    }

    public void bindFlowerHolder(final FlowerHolder holder, final int pos) {
        final FlowerInfo info = flowers.get(pos);
        // The default avatar is shown while loading, for an empty URI and on failure, and images
        // are cached in memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatarImage, options);
        // Concatenating with an empty string turns the number into text; an int passed directly to
        // setText would be read as a string resource id.
        holder.flowerCountText.setText(info.getNum() + "");
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and taps are ignored until setClickListener is called.
                if (clickListener != null) {
                    // pos is the position at bind time, captured by the final parameter.
                    clickListener.onItemClick(v, pos);
                }
            }
        });
    }

    public void setFlowers(List<FlowerInfo> flowers) {
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // are not seen. The argument must not be null.
        this.flowers.clear();
        for (FlowerInfo info : flowers) {
            this.flowers.add(info);
        }
    }

    public FlowerHolder createHolder(ViewGroup viewGroup, int i) {
        final View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.flower_count_item, viewGroup, false);
        FlowerHolder holder = new FlowerHolder(view);
        return holder;
    }
}
