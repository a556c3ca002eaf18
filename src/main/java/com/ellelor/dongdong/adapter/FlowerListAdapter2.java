/*
 * Turns a list of flower-count entries into list rows, using one of two row layouts chosen by the
 * videoMode flag fixed at construction. setItems stores the caller's list itself, and getView
 * sorts each entry into one of three row shapes by its num value: -1 gives a dot row, -2 gives a
 * "more" row, and any other value gives an avatar with a count.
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
import com.ellelor.dongdong.model.FlowerListForVideoInfo;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.List;

public class FlowerListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FlowerListForVideoInfo.List> items;
    /**
     * Picks the row layout and whether the count gets a leading plus sign; it cannot change after
     * construction.
     */
    private boolean videoMode;

    public FlowerListAdapter2(Context context,boolean videoMode) {
        inflater = LayoutInflater.from(context);
        this.videoMode = videoMode;
    }

    /**
     * Only the reference is stored and no observer is notified, so the list redraws only after
     * notifyDataSetChanged.
     */
    public void setItems(List<FlowerListForVideoInfo.List> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the layout it was first inflated with; all rows share one layout
        // because videoMode is fixed.
        if (convertView == null) {
            convertView = videoMode ? inflater.inflate(R.layout.flower_video_count_item, parent, false) :  inflater.inflate(R.layout.flower_count_item, parent, false);
        }
        FlowerListForVideoInfo.List info = items.get(position);
        ImageView dot = (ImageView) convertView.findViewById(R.id.flower_dot);
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.avatar_img);
        TextView number = (TextView) convertView.findViewById(R.id.flower_count);
        TextView more = (TextView) convertView.findViewById(R.id.flower_more);
        String  str="";
        // For a num of -1 the count text is set to the empty string further down.
        if(info.getNum() == -1){
            dot.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            str="";
        }else if(info.getNum() == -2){
            dot.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            // Returns before the count text is set, since the count view is hidden for this row.
            return convertView;
        }else{
            dot.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);
            number.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.def_avatar)
                    .showImageForEmptyUri(R.drawable.def_avatar)
                    .showImageOnFail(R.drawable.def_avatar)
                    .cacheInMemory(true)
                    .build();
            // The avatar loads asynchronously and is cached in memory, with def_avatar shown while
            // loading, for an empty URI and on failure.
            ImageLoader.getInstance().displayImage(
                    info.getAvatar(),
                    avatar, options);
            // A num of 12 becomes "+12" in video mode and "12" otherwise.
            str=videoMode?("+"+info.getNum()):(info.getNum()+"");
        }
        number.setText(str);

        return convertView;
    }
}
