/*
 * Draws a rectangular border inside the view's padding as a progress indicator: a gray full
 * outline, then a colored stroke over the part of the border that progress has not yet consumed.
 * onMeasure fixes the rectangle and its perimeter, setProgress stores the value and asks for a
 * redraw, and onDraw turns progress into a consumed border length and builds the colored path from
 * it.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.DensityUtils;

public class RectProgressBar extends View {

    private Rect bounds;
    private Paint paint;
    private Path path;

    /**
     * Color of the remaining-border stroke; it starts at 0, which is fully transparent, until
     * setColor is called.
     */
    private int color;
    private int maxProgress;
    private int progress;
    /**
     * Twice the sum of the bounds' width and height; it stays 0 until the first measure.
     */
    private int perimeter ;

    public RectProgressBar(Context context) {
        super(context);
        init();
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bounds = new Rect();
        paint = new Paint();
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.color_gray_bfc2c5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2.0F));
        canvas.drawRect(bounds, paint);
        // Length of the border already consumed, measured from the bottom-left corner going up;
        // the path below covers the remaining part of the border.
        int tmp = maxProgress == 0 ? 0 : perimeter * progress / maxProgress;
        path.moveTo(bounds.left, bounds.bottom);
        // Each branch handles the edge on which the consumed length ends. For example, a 100x50
        // rectangle has perimeter 300, and progress 1 of 2 gives tmp 150. That is above 50 but not
        // above 150, so the second branch runs and ends at left+100 on the top edge, leaving the
        // left and top edges uncolored.
        if (tmp <= bounds.height()) {
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.left, bounds.bottom - tmp);
        } else if (tmp <= bounds.width() + bounds.height()) {
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.left + tmp - bounds.height(), bounds.top);
        } else if (tmp <= perimeter - bounds.width()) {
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right, bounds.top + tmp - bounds.width() - bounds.height());
        } else if (tmp <= perimeter) {
            path.lineTo(bounds.left + perimeter - tmp, bounds.bottom);

        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        // The path object is reused across frames, so resetting it keeps the next draw from adding
        // to these segments.
        path.reset();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
        // Computed here so that onDraw maps progress against the current measured size.
        perimeter=(bounds.width()+bounds.height())*2;
    }


    /**
     * Does not invalidate; the new color shows on the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        Logger.d("setProgress "+progress,new Object[0]);
        this.progress = progress;
        // postInvalidate schedules the redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }
}
