/*
 * Draws a ripple of expanding, fading circles centred below the view's bottom edge. start() seeds
 * one wave and begins a redraw loop. On each frame onDraw grows and fades every wave, adds the
 * next wave when the newest one reaches maxRadius, and drops the oldest once more than four exist.
 * stop() ends the loop and clears the waves, and onSizeChanged sets the centre.
 */
package com.ellelor.dongdong.main.appointment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.dongdong.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private final int maxWaves = 20;
    private Paint wavePaint;
    private Paint fillPaint;

    private boolean running;

    /**
     * Computed once when the class loads; every wave is drawn outward from this radius.
     */
    private static final float baseRadius = ScreenUtil.dip2px(31 * 2) / 2;
    /**
     * centerY puts the circle centre this far below the view's bottom edge.
     */
    private static final float baseOffset = ScreenUtil.dip2px(55) - baseRadius;

    private float centerX, centerY;
    private float maxRadius;
    private float step;
    private float endRadius;
    private float fadeStep;
    private float startRadius = baseRadius;

    private List<WaveCircle> waves = new ArrayList<>();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With step = maxRadius / 30, a wave reaches maxRadius after 30 frames and endRadius (four
        // times maxRadius) after 120. fadeStep is 255 / 120 = 2.125, but onDraw truncates alpha to
        // int each frame. Alpha therefore goes 255, 252, 249 and reaches 0 after 85 frames while
        // the radius keeps growing.
        maxRadius = startRadius * 5;
        step = maxRadius / 30;
        endRadius = maxRadius * 4;
        fadeStep = 255 * step / endRadius;

        int circleColor = ContextCompat.getColor(context, R.color.wave_view_color);

        // The fill and wave colours both default to wave_view_color.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        fillPaint = new Paint();
        fillPaint.setColor(array.getColor(R.styleable.WaveView_wvFillColor, circleColor));
        fillPaint.setAntiAlias(true);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setAlpha(255);
        wavePaint.setColor(array.getColor(R.styleable.WaveView_wvWaveColor, circleColor));

        array.recycle();
    }

    /**
     * Seeds one wave and requests the first draw; onDraw schedules later frames while running
     * stays true.
     */
    public void start() {
        running = true;
        waves.add(new WaveCircle(255, 0));
        invalidate();
    }

    public void stop() {
        running = false;
        // With no waves, the next onDraw returns early and schedules nothing more.
        waves.clear();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waves.isEmpty()) {
            return;
        }

        for (int i = 0; i < waves.size(); i++) {
            WaveCircle circle = waves.get(i);
            wavePaint.setAlpha(circle.alpha);
            canvas.drawCircle(centerX, centerY, baseRadius + circle.radius, wavePaint);

            // Waves stop growing and fading once they reach endRadius, but are still drawn until
            // removed.
            if (circle.radius < endRadius) {
                int newAlpha = (int)(circle.alpha - fadeStep);
                circle.update(newAlpha <= 0 ? 0 : newAlpha, circle.radius + step);
            }
        }

        WaveCircle last = waves.get(waves.size() - 1);
        // spawned lets each wave start exactly one successor, so a new wave begins about every 30
        // frames.
        if (!last.spawned && last.radius >= maxRadius) {
            waves.add(new WaveCircle(255, 0));
            last.spawned = true;
        }

        WaveCircle first = waves.get(0);
        // At most four waves remain after each frame. At one wave per 30 frames, a fifth appears
        // roughly when the oldest reaches endRadius.
        if (waves.size() > 4) {
            waves.remove(0);
        }

        if (running) {
            // While running, frames repeat with a 20 ms delay plus drawing time.
            postInvalidateDelayed(20);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        centerX = width / 2;
        centerY = height + baseOffset;
    }

    private class WaveCircle {
        public int alpha;
        public float radius;
        public boolean spawned;

        public WaveCircle(int alpha, float radius) {
            this.alpha = alpha;
            this.radius = radius;
            this.spawned = false;
        }

        public void update(int alpha, float radius) {
            this.alpha = alpha;
            this.radius = radius;
        }
    }
}
