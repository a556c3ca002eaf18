/*
 * Abstract holder for one video card in a two-column grid. bind sizes the cover to the cell width
 * and the video's aspect ratio, loads the cover, and fills in the description and topic. It then
 * calls bindExtra so subclasses can add their own fields. The item width is computed once per
 * holder, in the constructor.
 */
package com.ellelor.dongdong.main.video;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.model.MainVideoModel;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public abstract class VideoItemViewHolder extends BaseViewHolder<MainVideoModel> {
    private ImageView imageView;
    private TextView titleView;
    private TextView topicView;
    private View bottomLayout;
    private final int itemWidth;

    public VideoItemViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        // Two columns share the shorter screen side minus 6 pixels of gaps; for a screenMin of
        // 1080 that is (1080 - 6) / 2 = 537.
        itemWidth = (ScreenUtil.screenMin - 2 * 3) / 2;
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.video_item_img);
        titleView = (TextView) view.findViewById(R.id.title);
        topicView = (TextView) view.findViewById(R.id.topic);
        bottomLayout = (View)view.findViewById(R.id.bottom_layout);
    }

    /**
     * Covers decode as RGB_565, which uses two bytes per pixel instead of four and has no alpha.
     * One placeholder covers loading, empty and failed loads.
     */
    private static final DisplayImageOptions cardOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_discovery_bg)
            .showImageOnFail(R.drawable.default_discovery_bg)
            .showImageOnLoading(R.drawable.default_discovery_bg)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
            .cacheOnDisk(true)
            .build();

    protected abstract void bindExtra(MainVideoModel model);

    @Override
    public void bind(MainVideoModel model) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        // The height keeps the video's aspect ratio at the fixed width: at 537 wide, a 720 by 1280
        // video gives 537 * 1280 / 720 = 954.67, truncated to 954.
        layoutParams.height = (int) (itemWidth * 1.0f * model.getPheight() / model.getPwidth());
        imageView.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(model.getCoverUrl(),
                imageView, cardOptions);

        bottomLayout.setVisibility(View.VISIBLE);

        // An empty description or theme hides its view rather than showing blank text. A theme
        // such as dance is shown as #dance#.
        if (TextUtils.isEmpty(model.getDesc())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(model.getDesc());
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(model.getTheme())) {
            topicView.setVisibility(View.GONE);
        } else {
            topicView.setText("#" + model.getTheme() + "#");
            topicView.setVisibility(View.VISIBLE);
        }

        bindExtra(model);
    }
}
