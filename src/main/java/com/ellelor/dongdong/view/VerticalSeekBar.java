/*
 * Draws a vertical slider with a percentage label that appears at full opacity whenever progress
 * is set and fades out about three seconds later. Both setters store the progress, reset the alpha
 * to 255 and restart the fade animator, whose updates lower the alpha and redraw. onDraw paints
 * the label, track, selected part and thumb only while that alpha is non-zero, so the whole bar
 * vanishes once the fade ends. Only setProgressN reports changes to the listener.
 */
package com.ellelor.dongdong.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.utils.DensityUtils;

public class VerticalSeekBar extends View {
    /**
     * 最大值
     */
    private int max = 100;
    /**
     * 当前进度
     */
    private int progress = 0;
    /**
     * 上次回调的进度
     */
    private int lastNotifiedProgress = 0;
    /**
     * 绘制透明度
     */
    private int textAlpha = 0;
    /**
     * 底线的宽度
     */
    private int trackWidth;
    /**
     * 选择部分的宽度
     */
    private int selectedWidth;
    /**
     * 拖动点的宽高
     */
    private int thumbSize;
    /**
     * 选择部分的X坐标偏移
     */
    private int selectedOffset;
    /**
     * 拖动点的X坐标偏移
     */
    private int thumbOffset;
    /**
     * 底线的x坐标
     */
    private int trackX;

    /**
     * Its alpha is set from textAlpha, so the fade applies to the label and all three bitmaps
     * alike; it is reset after each frame.
     */
    private Paint paint;
    private Bitmap unselectedBitmap;
    private Bitmap selectedBitmap;
    private Bitmap thumbBitmap;
    /**
     * Destination rectangle reused for each bitmap and refilled before every drawBitmap, so no
     * Rect is allocated per frame.
     */
    private Rect bounds;

    private ValueAnimator fadeAnimator;
    private OnProgressChangedListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        bounds = new Rect();
        unselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_unselected);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_selected);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb);

        // Sizes are converted from dp once. The offsets centre the wider selected bar and thumb on
        // the track: at 3 px per dp the thumb offset is (36 - 3) / 2 = 16 px, rounded down by
        // integer division.
        trackWidth = DensityUtils.dpToPx(getContext(), 1f);
        selectedWidth = DensityUtils.dpToPx(getContext(), 2f);
        thumbSize = DensityUtils.dpToPx(getContext(), 12f);
        trackX = DensityUtils.dpToPx(getContext(), 33f);
        selectedOffset = (selectedWidth - trackWidth) / 2;
        thumbOffset = (thumbSize - trackWidth) / 2;

        // The alpha holds at 255 for a 3000 ms start delay, then drops to 0 over 500 ms while
        // decelerating. Each step stores the alpha and requests a redraw.
        fadeAnimator = ValueAnimator.ofInt(255, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textAlpha = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.setDuration(500);
        fadeAnimator.setStartDelay(3000);
    }

    public int getMax() {
        return this.max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textAlpha != 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(textAlpha);
            paint.setTextSize(DensityUtils.dpToPx(getContext(), 10.5f));

            final int paddingTop = getPaddingTop();
            final int paddingBottom = getHeight() - getPaddingBottom();
            final int innerHeight = paddingBottom - paddingTop;
            // Maps progress to the thumb's top inside the padded area, with max at the top and 0
            // at the bottom. For an inner height of 200, a 36 px thumb, max 100 and progress 25,
            // this gives 200 - 36 - 25 * 164 / 100 = 123.
            int top = innerHeight - thumbSize - progress * (innerHeight - thumbSize) / max;
            // Integer percentage, so progress 1 of max 3 shows 33%.
            int value = progress * 100 / max;

            float textWidth = paint.measureText(value + "%");
            // The label sits left of the thumb with its baseline near the thumb's bottom edge.
            canvas.drawText(value + "%", trackX - textWidth - thumbSize / 2 - 3, paddingTop + top + thumbSize - 1.5f, paint);

            // The unselected track spans the full padded height. The selected bar runs from the
            // thumb's top down to the bottom padding, and the thumb is drawn last so it covers
            // both.
            bounds.set(trackX, paddingTop, trackX + trackWidth, paddingBottom);
            canvas.drawBitmap(unselectedBitmap, null, bounds, paint);

            bounds.set(trackX - selectedOffset, paddingTop + top, trackX - selectedOffset + selectedWidth, paddingBottom);
            canvas.drawBitmap(selectedBitmap, null, bounds, paint);

            bounds.set(trackX - thumbOffset, paddingTop + top, trackX - thumbOffset + thumbSize, paddingTop + top + thumbSize);
            canvas.drawBitmap(thumbBitmap, null, bounds, paint);

            paint.reset();
        }
        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The swapped specs and the swapped result cancel out, so the width still comes from the
        // width spec. The default measure, however, pairs the suggested minimum height with the
        // width spec and the minimum width with the height spec.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass receives width and height swapped. onDraw reads getWidth and getHeight
        // directly rather than these arguments.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Takes effect at the next redraw, since nothing is invalidated here.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setOnSeekBarChangeListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 不回调的进度设置
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // Each change shows the bar at full alpha and starts its fade again.
        textAlpha = 255;
        fadeAnimator.start();
        postInvalidate();
    }

    /**
     * 回调的进度设置
     */
    public void setProgressN(int progress) {
        this.progress = progress;
        // Only a value different from the last reported one reaches the listener, so repeated
        // calls with the same progress report once. setProgress does not update
        // lastNotifiedProgress.
        if (progress != lastNotifiedProgress) {
            lastNotifiedProgress = progress;
            if (listener != null) {
                listener.onProgressChanged(this, progress);
            }
        }
        textAlpha = 255;
        fadeAnimator.start();
        postInvalidate();
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }
}
