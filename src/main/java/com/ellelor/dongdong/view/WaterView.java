/*
 * Animates three translucent wave layers that hang from the top edge of the view. run advances a
 * shared phase every 50 ms and invalidates. onDraw then rebuilds each layer's path from that
 * phase, a frequency derived from the width and an amplitude derived from the height. The wave
 * parameters are computed only in onWindowFocusChanged. The loop is started only by show on a GONE
 * view and stopped by hide or by detaching from the window.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.dongdong.utils.DensityUtils;

public class WaterView extends View implements Runnable {
    private Path firstWavePath;
    private Path secondWavePath;
    private Path thirdWavePath;
    private Paint firstLayerPaint;
    private Paint secondLayerPaint;
    private Paint thirdLayerPaint;

    /**
     * 波形的宽度
     */
    private int waveWidth;
    /**
     * 波动频率
     */
    private float waveFrequency;
    /**
     * 波动的振幅
     */
    private double amplitude;
    /**
     * 上下平移大小
     */
    private float verticalOffset = 0f;
    /**
     * 相位速度
     */
    private float phaseSpeed;

    /**
     * 水波当前相位
     */
    private float phase = 0f;
    private Handler handler;

    public WaterView(Context context) {
        super(context);
        init();
    }

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();
        verticalOffset = DensityUtils.dpToPx(getContext(), 50f);
        phase = 0f;
    }

    /**
     * Fits three quarters of a sine period across the width and sets the amplitude to a tenth of
     * the height using integer division. A 1080 by 300 view gives a frequency of 3π/2 / 1080 ≈
     * 0.00436 radians per px and an amplitude of 30.
     */
    private void computeWaveParams() {
        waveWidth = getWidth();
        amplitude = getHeight() / 10;
        double angle = Math.PI * 3 / 2;
        waveFrequency = (float) (angle / waveWidth);
        phaseSpeed = 0.1f;
    }

    /**
     * Each call reapplies colour, fill style and anti-aliasing to the cached paint. The colours
     * carry a low alpha byte, so overlapping layers show through one another.
     */
    private Paint getFirstLayerPaint() {
        if (firstLayerPaint == null) {
            firstLayerPaint = new Paint();
        }
        firstLayerPaint.setColor(0x19B6383E);
        firstLayerPaint.setStyle(Paint.Style.FILL);
        firstLayerPaint.setAntiAlias(true);
        return firstLayerPaint;
    }

    /**
     * Samples the curve every 15 px starting from the top-left corner, then returns along the top
     * edge, so the filled shape is the band between the view's top and the wave. With amplitude
     * 30, y stays between verticalOffset and verticalOffset + 60. If the width is not a multiple
     * of 15, the path jumps straight from the last sample to the top-right corner.
     */
    private Path getFirstWavePath() {
        if (firstWavePath == null) {
            firstWavePath = new Path();
        }
        firstWavePath.reset();
        firstWavePath.moveTo(0, 0);
        float y;
        float step = 15f;
        for (float x = 0f; x <= waveWidth; x += step) {
            y = (float) (amplitude * Math.sin(waveFrequency * x + phase) + amplitude) + verticalOffset;
            firstWavePath.lineTo(x, y);
        }
        firstWavePath.lineTo(waveWidth, 0);
        firstWavePath.lineTo(0, 0);
        return firstWavePath;
    }

    private Paint getSecondLayerPaint() {
        if (secondLayerPaint == null) {
            secondLayerPaint = new Paint();
        }
        secondLayerPaint.setColor(0x19BCE10D);
        secondLayerPaint.setStyle(Paint.Style.FILL);
        secondLayerPaint.setAntiAlias(true);
        return secondLayerPaint;
    }

    private Path getSecondWavePath() {
        if (secondWavePath == null) {
            secondWavePath = new Path();
        }
        secondWavePath.reset();
        secondWavePath.moveTo(0, 0);
        float y;
        float step = 15f;
        for (float x = 0f; x <= waveWidth; x += step) {
            // Cosine instead of sine shifts this layer a quarter period against the first, with
            // the same amplitude and offset.
            y = (float) (amplitude * Math.cos(waveFrequency * x + phase) + amplitude) + verticalOffset;
            secondWavePath.lineTo(x, y);
        }
        secondWavePath.lineTo(waveWidth, 0);
        secondWavePath.lineTo(0, 0);
        return secondWavePath;
    }

    private Paint getThirdLayerPaint() {
        if (thirdLayerPaint == null) {
            thirdLayerPaint = new Paint();
        }
        thirdLayerPaint.setColor(0x193923DD);
        thirdLayerPaint.setStyle(Paint.Style.FILL);
        thirdLayerPaint.setAntiAlias(true);
        return thirdLayerPaint;
    }

    private Path getThirdWavePath() {
        if (thirdWavePath == null) {
            thirdWavePath = new Path();
        }
        thirdWavePath.reset();
        thirdWavePath.moveTo(0, 0);
        float y;
        float step = 15f;
        // The third layer uses 30% of the amplitude, a phase running 1.3 times faster and 40% of
        // the vertical offset, giving a smaller, quicker wave nearer the top.
        double wA = amplitude * 0.3f;
        float wFre = waveFrequency;
        float wPh = phase * 1.3f;
        for (float x = 0f; x <= waveWidth; x += step) {
            y = (float) (wA * Math.cos(wFre * x + wPh) + wA) + verticalOffset * 0.4f;
            thirdWavePath.lineTo(x, y);
        }
        thirdWavePath.lineTo(waveWidth, 0);
        thirdWavePath.lineTo(0, 0);
        return thirdWavePath;
    }

    public void show() {
        // Acts only on a GONE view. Removing pending callbacks before posting keeps a single loop
        // running.
        if (getVisibility() == GONE) {
            setVisibility(View.VISIBLE);
            handler.removeCallbacks(this);
            handler.postDelayed(this, 50);
            requestLayout();
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            // Removing the callback ends the loop, because run keeps going only by reposting
            // itself.
            handler.removeCallbacks(this);
            requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop once the view leaves the window.
        handler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(getFirstWavePath(), getFirstLayerPaint());
        canvas.drawPath(getSecondWavePath(), getSecondLayerPaint());
        canvas.drawPath(getThirdWavePath(), getThirdLayerPaint());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Recomputed on every focus change, when the size is known. Before the first call the
        // width and amplitude are zero, so each path collapses to a point and nothing fills.
        computeWaveParams();
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void run() {
        // Adds 0.1 radians per tick, about 2 radians per second at 50 ms intervals, then
        // reschedules itself on the handler bound to the thread that built the view.
        phase += phaseSpeed;
        invalidate();
        handler.postDelayed(this, 50);
    }
}
