/*
 * A VideoView that masks its four corners into rounded ones and can take an explicit size. setSize
 * gives the width and height used both by onMeasure and for placing the corner masks. setCricle
 * sets the corner radius, which defaults to 10. Neither setter requests a layout or a redraw.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

    private int width;
    private int height;
    private int cricle = 10;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each corner first gets a light-gray square of side cricle. Then a DST_OUT circle of
        // radius cricle, centred cricle in from that corner, erases everything under it, leaving
        // only the wedge outside the quarter-circle. With cricle 10 and width 300, the top-right
        // square spans x 290 to 300 and its circle is centred at (290, 10).
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#F5F5F5"));

        RectF rectF1 = new RectF(0,0,cricle,cricle);
        RectF rectF2 = new RectF(width-cricle,0,width,cricle);
        RectF rectF3 = new RectF(0,height-cricle,cricle,height);
        RectF rectF4 = new RectF(width-cricle,height-cricle,width,height);

        canvas.drawRect(rectF1, paint);
        canvas.drawRect(rectF2, paint);
        canvas.drawRect(rectF3, paint);
        canvas.drawRect(rectF4, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawCircle(cricle, cricle, cricle, paint);
        canvas.drawCircle(width-cricle, cricle, cricle, paint);
        canvas.drawCircle(cricle, height-cricle, cricle, paint);
        canvas.drawCircle(width-cricle, height-cricle, cricle, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Without both sizes from setSize the view is square, so a spec width of 400 gives 400 by
        // 400. Otherwise the setSize values replace the spec entirely.
        int mHeight = mWidth;
        if (width > 0 && height > 0) {
            mWidth =  width;
            mHeight = height;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setCricle(int cricle) {
        this.cricle = cricle;
    }
}
