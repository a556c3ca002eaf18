package com.ellelor.dongdong.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Generic adapter that leaves layout choice and holder creation to a ViewHolderFactory and passes
 * item events to a single OnItemEventListener.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    protected ViewHolderFactory<T> factory;
    protected Context context;
    protected OnItemEventListener itemListener;
    /**
     * One shared relay for all holders, so a listener set later also reaches holders that already
     * exist.
     */
    protected final BaseViewHolder.OnItemClickListener eventListener = new BaseViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (itemListener != null) {
                itemListener.onItemClick(view, position);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return itemListener != null && itemListener.onItemLongClick(view, position);
        }
    };

    public BaseRecyclerAdapter(Context ctx, List<T> data, ViewHolderFactory<T> factory) {
        this.context = ctx;
        // The list is held by reference, so later changes to it show up only after the matching
        // notify call.
        this.items = data;
        this.factory = factory;
    }

    @Override
    public int getItemCount() {
        // A null list displays as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getItemViewType(position);
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder<T>.
        bindViewHolder((BaseViewHolder<T>) holder, position);
    }

    public void bindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position));

        // Fires after bind on every bind, including rebinds of recycled views.
        if (itemListener != null)
            itemListener.onItemBound(position);
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        itemListener = listener;
    }

    // The view type is the layout resource id to inflate
    public BaseViewHolder<T> inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent only
        // supplies layout params.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        BaseViewHolder<T> holder = factory.createViewHolder(viewType, view);
        holder.setOnItemClickListener(eventListener);
        return holder;
    }

    public interface OnItemEventListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);

        void onItemBound(int position);
    }
}
