package com.ellelor.dongdong.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * @desc   : 垂直居中的ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     *
     * @param canvas     文本画布
     * @param text       文本
     * @param start      图片替换文本的开始位置
     * @param end        图片替换文本的结束位置
     * @param x          图片开始绘制的x坐标
     * @param top        行顶部y坐标
     * @param y          基线y坐标
     * @param bottom     行底部y坐标
     * @param paint      文本画笔
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Aligns the drawable's middle with the text middle. For example, y 100, ascent -40,
        // descent 10 put the text center at 85; a bottom of 30 gives 85 - 15 = 70. Drawable bounds
        // must be set beforehand.
        int transY = (((y + y) + fm.descent) + fm.ascent) / 2 - drawable.getBounds().bottom / 2;//计算y方向的位移
        // Save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save();
        canvas.translate(x, transY);//绘制图片位移一段距离
        drawable.draw(canvas);
        canvas.restore();
    }
}
