package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * With a drawable, it sizes itself to the drawable's aspect ratio within the spec sizes, whatever
 * the spec modes, except that an unspecified height is treated as unbounded.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d != null){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, a 200x100 drawable in a 1080x1920 spec gives diw = ceil(1920*200/100) =
            // 3840 and dih = ceil(1080*100/200) = 540.
            int diw = (int) Math.ceil((float)height * (float)d.getIntrinsicWidth()/(float)d.getIntrinsicHeight());
            int dih = (int) Math.ceil((float)width * (float)d.getIntrinsicHeight() / (float)d.getIntrinsicWidth());
            // In that example diw >= 1080, so the view measures 1080x540. Otherwise the height
            // fills the spec and the width shrinks to match.
            if(diw >= width || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED){
                setMeasuredDimension(width, dih);
            }else{
                setMeasuredDimension(diw, height);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
