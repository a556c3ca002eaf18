package com.ellelor.dongdong.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Binds one item of type T. Clicks and long clicks on the whole item view go to the listener, with
 * getAdapterPosition() passed as the position.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private OnItemClickListener listener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public abstract void bind(T item);

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener the long click is not consumed.
        return listener != null && listener.onItemLongClick(v, getAdapterPosition());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
