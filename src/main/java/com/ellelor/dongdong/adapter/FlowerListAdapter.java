/*
 * Feeds a ListView of flower senders in which each entry's num picks one of three row forms in
 * flower_count_item: a dot, a "more" row, or an avatar with its count. Rows are reused, so each
 * form sets the visibility of the views it relies on.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.FlowerListInfo;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.List;

public class FlowerListAdapter extends BaseAdapter {

    private List<FlowerListInfo.List> items;
    private LayoutInflater inflater;

    public FlowerListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference only; the caller must notify the list afterwards.
     */
    public void setItems(List<FlowerListInfo.List> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.flower_count_item, parent, false);
        }

        FlowerListInfo.List item = items.get(position);

        ImageView dotView = (ImageView) convertView.findViewById(R.id.flower_dot);
        CircleImageView avatarView = (CircleImageView) convertView.findViewById(R.id.avatar_img);
        TextView countView = (TextView) convertView.findViewById(R.id.flower_count);
        TextView moreView = (TextView) convertView.findViewById(R.id.flower_more);

        // The count text stays empty unless the entry is a normal one.
        String countContent = "";
        // num -1 shows only the dot and clears the count text. num -2 shows only the "more" view
        // and returns early, leaving the count view hidden. Any other value shows the avatar and
        // the number, e.g. num 5 gives "5".
        if (item.getNum() == -1) {
            dotView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        } else if (item.getNum() == -2) {
            dotView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
            return convertView;
        } else {
            dotView.setVisibility(View.GONE);
            avatarView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
            // The default avatar is shown while loading, for an empty URI and on failure.
            DisplayImageOptions getImageOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable
                    .def_avatar).showImageForEmptyUri(R.drawable.def_avatar).showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true).build();
            ImageLoader.getInstance().displayImage(item.getAvatar(), avatarView, getImageOption);
            countContent += item.getNum();
        }

       countView.setText(countContent);

        return convertView;
    }
}
