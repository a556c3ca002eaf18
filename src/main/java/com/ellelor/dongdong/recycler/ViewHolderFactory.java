package com.ellelor.dongdong.recycler;

import android.view.View;

/**
 * Gives the view type for each position and builds the matching holder. BaseRecyclerAdapter
 * inflates the view type as a layout id.
 */
public interface ViewHolderFactory<T> {
    int getItemViewType(int position);
    BaseViewHolder<T> createViewHolder(int viewType, View itemView);
}
