// Stand-in for Chris Banes' Android-PullToRefresh as customised by the app
// (com.handmark.pulltorefresh.library, not served here): the header or footer shown while pulling
// and refreshing, a spinner image and a label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ImageView image;
    private final TextView label;
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence refreshingLabel = "正在加载...";
    private CharSequence releaseLabel = "松开刷新";

    LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        GradientDrawable spinner = new GradientDrawable();
        spinner.setShape(GradientDrawable.OVAL);
        spinner.setStroke(pad / 4, Color.GRAY);
        spinner.setSize(pad * 2, pad * 2);
        image.setImageDrawable(spinner);
        addView(image);
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setPadding(pad / 2, 0, 0, 0);
        addView(label);
        label.setText(pullLabel);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        label.setText(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    void showImage(boolean show) {
        image.setVisibility(show ? VISIBLE : GONE);
    }

    void pullToRefresh() {
        label.setText(pullLabel);
    }

    void releaseToRefresh() {
        label.setText(releaseLabel);
    }

    void refreshing() {
        label.setText(refreshingLabel);
    }
}
