/*
 * A Gallery that draws its children untransformed, swallows fling gestures and notifies an
 * optional listener when a finger lifts. It records the horizontal centre of its padded content
 * whenever its size changes. It also holds a rotation angle and a zoom value that callers can read
 * and set.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery{
    private Camera camera = new Camera();

    private int maxRotationAngle =  150;

    private int maxZoom = -100;

    /** The Centre of the Coverflow. */
    private int centerX;

    private TouchUpListener touchUpListener;

    public GalleryFlow(Context context) {
        super(context);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Get the Center of the Coverflow.
     * @return The centre of this Coverflow.
     */
    private int getCenterOfCoverflow() {
        // This is the midpoint of the area inside the horizontal padding, measured from the left
        // edge. A width of 500 with padding 20 on the left and 40 on the right gives 440 / 2 + 20
        // = 240.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }
    
    @Override
    protected boolean getChildStaticTransformation(View child, android.view.animation.Transformation t) {
        // Clearing resets the matrix to identity and the alpha to 1. Returning true then draws
        // every child with that plain transformation.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    public int getMaxZoom() {
        return maxZoom;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning true without calling super consumes the fling, so the gallery does not keep
        // moving from the fling's velocity. Only drag scrolling through onScroll moves it.
        return true;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This runs after the view's frame is set, so getWidth already returns the new width w.
        this.centerX = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because the raw action is compared, the listener fires only for a plain ACTION_UP. It
        // fires before the Gallery handles the event, which reaches super either way.
        if(event.getAction() == MotionEvent.ACTION_UP && this.touchUpListener != null) {
            this.touchUpListener.onTouchUp();
        }

        return super.onTouchEvent(event);
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setTouchUpListener(TouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public interface TouchUpListener {
        void onTouchUp();
    }
}
