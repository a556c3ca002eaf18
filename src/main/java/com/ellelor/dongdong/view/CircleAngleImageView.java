package com.ellelor.dongdong.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ellelor.dongdong.view.RoundImageView.RoundedImageView;

/**
 * Image preview with rounded corners of 8dp.
 */
public class CircleAngleImageView extends RoundedImageView {

    public CircleAngleImageView(Context context) {
        this(context, null);
    }

    public CircleAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCornerRadius(8 * getResources().getDisplayMetrics().density);
    }
}
