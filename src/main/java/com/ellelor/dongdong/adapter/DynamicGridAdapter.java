package com.ellelor.dongdong.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.g.a.b.c_2;
import com.g.a.b.d_2;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.viewholder.DynamicHolder2;

import java.util.List;

/**
 * Grid of a user's dynamic items. Type -1 shows a fixed local image, other types show item
 * content, and type 2 also shows a play icon.
 */
public class DynamicGridAdapter extends RecyclerView.Adapter {
    private List<UserDynamicInfo.UserDynamicItem> items;

    public interface OnDynamicClickListener {
        void onClick();
    }

    private OnDynamicClickListener listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindDynamicHolder((DynamicHolder2) viewHolder, i);
    }

    public void bindDynamicHolder(DynamicHolder2 holder, int i) {
        // With no list nothing is bound, and getItemCount already reports 0 in that case.
        if (items == null) {
            return;
        }

        // The callback carries no position, so every cell fires the same action.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });

        UserDynamicInfo.UserDynamicItem item = items.get(i);
        if (item.getType() == -1) {
            // Both branches set the play icon's visibility because holders are recycled.
            holder.dynamicImage.setImageResource(R.drawable.invite_dialog_bg);
            holder.playIcon.setVisibility(View.GONE);
        } else {
            c_2 options = new c_2.a()
                    .b(R.drawable.anchor_banner_default_bg)
                    .c(R.drawable.anchor_banner_default_bg)
                    .a(Bitmap.Config.RGB_565)
                    .b(true)
                    .a();
            // The item content is used as the image source here.
            d_2.a().a(item.getContent(), holder.dynamicImage, options);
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
