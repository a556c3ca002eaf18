/*
 * A photo grid cell that forwards clicks on its whole item view to an optional listener, along
 * with the item's adapter position.
 */
package com.ellelor.dongdong.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ellelor.dongdong.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public OnItemClickListener listener;
    public ImageView photoImage;
    public View coverLayout;

    public PhotoViewHolder(View view, OnItemClickListener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        photoImage = (ImageView) view.findViewById(R.id.photo_item_img);
        coverLayout = view.findViewById(R.id.cover_layout);
    }

    @Override
    public void onClick(View view) {
        // With no listener, clicks are ignored. The position can be RecyclerView.NO_POSITION (-1)
        // if the item was removed before layout ran, so listeners should check for it.
        if (listener != null) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
