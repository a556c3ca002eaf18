/*
 * Measures the video view with getDefaultSize, which takes the spec size under an exact or at-most
 * spec and falls back to fixedWidth and fixedHeight only under an unspecified spec.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class DDVideoView  extends VideoView {

    private int fixedWidth;
    private int fixedHeight;

    public DDVideoView(Context context) {
        super(context);
    }

    public DDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(getDefaultSize(fixedWidth, widthMeasureSpec), getDefaultSize(fixedHeight, heightMeasureSpec));
    }
}
