/*
 * Sizes an ImageView so its measured box keeps the aspect ratio of its drawable and is the largest
 * such box that fits the width and height the parent offers (rounding up partial pixels). With no
 * drawable it measures like a plain ImageView.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 根据图片的宽高，及ImageView宽高比，动态调整ImageView的宽高
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (null != drawable){
            // Sizes are taken whatever the spec mode is, so an AT_MOST or UNSPECIFIED size is
            // treated as the full box on offer.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // resultW is the width that keeps the drawable's ratio at the full offered height, and
            // resultH is the height that keeps it at the full offered width; float math with ceil
            // rounds part pixels up.
            int resultW = (int) Math.ceil((float) height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
            int resultH = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            // If the full-height width does not fit, width is the limit. E.g. offer 400x1000 with
            // a 200x100 drawable: resultW 2000 >= 400, so 400x200. Offer 400x300 with 100x200:
            // resultW 150 < 400, so 150x300.
            if (resultW >= width){
                // 那么就是以宽度为基准
                setMeasuredDimension(width, resultH);
            }else {
                // 那么就是以高度为基准
                setMeasuredDimension(resultW, height);
            }
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
