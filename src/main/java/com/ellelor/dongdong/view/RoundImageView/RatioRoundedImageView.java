package com.ellelor.dongdong.view.RoundImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded image whose height follows its width: height = width / ratio, so 1 gives a square and
 * 2.226 a wide banner. Until setRatio is called the layout's own height is kept.
 */
public class RatioRoundedImageView extends RoundedImageView {
    private float ratio;

    public RatioRoundedImageView(Context context) {
        super(context);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / ratio));
        }
    }
}
