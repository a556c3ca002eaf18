/*
 * Wraps the ExoPlayer PlayerView so its content is drawn inside a rounded rectangle and, by
 * default, measured as a square. dispatchDraw clips the canvas to the rounded outline before
 * drawing the children. onMeasure overrides the size with fixedWidth by fixedHeight once both are
 * positive.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

public class ExoPlayerVideoView extends PlayerView {

    private int fixedWidth;
    private int fixedHeight;

    /**
     * Corner radius in pixels, used for all four corners of the clip.
     */
    private int cornerRadius = 10;

    public ExoPlayerVideoView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public ExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ExoPlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public void setFixedSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        Path path = new Path();
        // Traces the outline clockwise from the left edge: each corner is a 90° arc in a 2r by 2r
        // box, joined by straight edges; with r 10 the top-left arc sits in the box from 0 to 20.
        path.moveTo(0, cornerRadius);
        path.arcTo(new RectF(0, 0, cornerRadius*2, cornerRadius*2), -180, 90);
        path.lineTo(width-cornerRadius, 0);
        path.arcTo(new RectF(width-cornerRadius*2, 0, width, cornerRadius*2), -90, 90);
        path.lineTo(width, height-cornerRadius);
        path.arcTo(new RectF(width-cornerRadius*2, height-cornerRadius*2, width, height), 0, 90);
        path.lineTo(cornerRadius, height);
        path.arcTo(new RectF(0, height-cornerRadius*2, cornerRadius*2, height), 90, 90);
        path.close();
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        // Otherwise the height copies the width spec's size, so a width of 300 gives 300 by 300.
        // super measured the children against the parent's specs, not against this size.
        if(fixedWidth > 0 && fixedHeight > 0){
            width = fixedWidth;
            height = fixedHeight;
        }

        setMeasuredDimension(width, height);
    }

    public void setCricle(int cricle) {
        // The new radius applies at the next draw.
        this.cornerRadius = cricle;
    }
}
