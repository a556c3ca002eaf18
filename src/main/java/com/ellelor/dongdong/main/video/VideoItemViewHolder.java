package com.ellelor.dongdong.main.video;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g.a.b.c_2;
import com.g.a.b.d_2;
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
        itemWidth = (ScreenUtil.screenMin - 2 * 3) / 2;
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.video_item_img);
        titleView = (TextView) view.findViewById(R.id.title);
        topicView = (TextView) view.findViewById(R.id.topic);
        bottomLayout = (View)view.findViewById(R.id.bottom_layout);
    }

    private static final c_2 cardOptions = new c_2.a()
            .b(R.drawable.default_discovery_bg)
            .c(R.drawable.default_discovery_bg)
            .a(R.drawable.default_discovery_bg)
            .a(Bitmap.Config.RGB_565)
            .a(new com.g.a.b.c.b())
            .d(true)
            .a();

    protected abstract void bindExtra(MainVideoModel model);

    @Override
    public void bind(MainVideoModel model) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = (int) (itemWidth * 1.0f * model.getPheight() / model.getPwidth());
        imageView.setLayoutParams(layoutParams);

        d_2.a().a(model.getCoverUrl(),
                imageView, cardOptions);

        bottomLayout.setVisibility(View.VISIBLE);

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
