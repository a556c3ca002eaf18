/*
 * Shows a topic's photo thumbnails in an AdapterView. Every cell is sized from the total photo
 * count, and each thumbnail is loaded through the shared ImageLoader.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.TopicInfo;

import java.util.List;

public class TopicPhotoAdapter2 extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<TopicInfo.Pics> pics;

    public TopicPhotoAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setPics(List<TopicInfo.Pics> pics) {
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // A null list, as before setPics is called, counts as empty, so getView is not reached for
        // it.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics == null ? null : pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 9 dp gives
        // 24.75 + 0.5 = 25.25, so the result is 25 px instead of 24.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.theme_photo_item, parent, false);
        } else {
            view = convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.theme_photo);
        LinearLayout.LayoutParams layoutParams;
        // One or two photos get larger 100 by 120 dp cells, and three or more get 80 dp squares.
        // The size is set on every bind because a recycled view may carry either size.
        if (pics.size() < 3) {
            layoutParams = new LinearLayout.LayoutParams(dpToPx(100), dpToPx(120));
        } else {
            layoutParams = new LinearLayout.LayoutParams(dpToPx(80), dpToPx(80));
        }
        imageView.setLayoutParams(layoutParams);
        // Thumbnails are cached on disk but not in memory, and are decoded as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
        ImageLoader.getInstance().displayImage(pics.get(position).getThumb(), imageView, options);
        return view;
    }
}
