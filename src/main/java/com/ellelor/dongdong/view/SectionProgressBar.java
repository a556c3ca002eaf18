/*
 * A thin horizontal progress bar, drawn along the top of the view, that can remember progress
 * values as section marks. setProgressWithMark moves the fill and can push the value onto markers.
 * undoMark pops the last mark back into the progress, and clearMarks empties everything. Each of
 * these invalidates, so onDraw repaints the track, the fill, one vertical line per mark and, after
 * highlightLast, the latest section in red. Positions scale progress against max (300) across the
 * full view width.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SectionProgressBar extends View {
    /**
     * Progress values in the order they were marked. The last entry is the one undoMark restores
     * and the one highlightLast measures from.
     */
    private List<Integer> markers;
    private Paint paint;

    RectF bounds;
    RectF clipBounds;
    /**
     * stroke width.
     */
    private final int strokeWidth = 10;
    private final int minValue = 0;
    private final int initialMax = 300;
    private final int zeroValue = 0;
    private final int progressColor = Color.parseColor("#21EBBE");
    private final int backgroundColor = Color.parseColor("#EFEFEF");
    private final int padding = 50;
    private final int markerWidth = 20;
    private final int markerHeight = 30;
    private boolean highlightLast;
    private int progress = 0;
    private int max = initialMax;

    private float left;
    private float top;
    /**
     * Height in pixels of the bar; every shape is drawn between y 0 and this value.
     */
    private float barHeight = 10;
    private int activeColor = progressColor;
    private int trackColor = backgroundColor;
    private int fillColor = activeColor;
    private int markerColor = Color.GRAY;
    private float sectionHeight = 30.0f;
    private boolean undone;

    public SectionProgressBar(Context context) {
        this(context, null);

    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs, defStyleAttr);
    }

    /**
     * initialize the Paint and attributes.
     */
    private void initPaint(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint();
        bounds = new RectF();
        clipBounds = new RectF();
        markers = new ArrayList<>();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#EFEFEF"));
        paint.setStrokeWidth(strokeWidth);
        // FILL makes drawRect paint solid rectangles. The stroke width matters only for the marker
        // lines drawn in onDraw.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Hightlight last progress.
     */
    public void highlightLast() {
        // The flag stays set only until the next setProgressWithMark, undoMark or clearMarks, each
        // of which clears it.
        highlightLast = true;
        invalidate();
    }

    /**
     * Set the progress if it does not exceed the max, optionally recording it as a mark.
     */
    public void setProgressWithMark(int progress, boolean mark) {
        highlightLast = false;
        undone = false;
        // A value above max is dropped without a redraw, after the flags have already been
        // cleared. Any value up to max, including a negative one, is accepted, and a mark may
        // repeat an existing value.
        if (progress <= max) {
            this.progress = progress;
            if (mark) {
                markers.add(progress);
            }
            invalidate();
        }

    }

    // undo the progress
    public void undoMark() {
        highlightLast = false;
        undone = true;

        if (markers.size() > 0) {
            // The progress becomes the last mark, which is then removed. With marks [100, 200] and
            // progress 250, one undo gives progress 200 and marks [100]. The next gives 100 and no
            // marks, and a further one gives 0.
            this.progress = markers.size() != 0 ? markers.get(markers.size() - 1) : 0;
            markers.remove(markers.size() - 1);
        } else {
            this.progress = 0;
        }

        invalidate();
    }

    /**
     * clear all marked progresses.
     */
    public void clearMarks() {
        this.progress = 0;
        undone = false;
        highlightLast = false;
        markers.clear();
        invalidate();
    }

    /**
     * Get the current progress value.
     *
     * @return current
     */
    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        left = 0;
        top = 0;

        canvas.drawRect(left, top, getWidth(), barHeight, paint);
        paint.setColor(activeColor);

        // Casting to float before dividing keeps the fraction: progress 150 of max 300 on a
        // 600-pixel view fills to x 300.
        float right = (float) progress / max * getWidth();
        canvas.drawRect(left, top, right, barHeight, paint);
        paint.setStrokeWidth(2.0f);
        paint.setColor(markerColor);
        if (markers.size() > 0) {

            for (int i = 0; i < markers.size(); i++) {
                float posX = (float) (markers.get(i)) / max * getWidth();
                // With top at 0, each mark is a 2-pixel line spanning the whole bar height at its
                // scaled x.
                canvas.drawLine(posX, top, posX, top + (barHeight - top), paint);
            }
        }
        if (highlightLast) {
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.RED);
            if (markers.size() > 0) {
                // Red covers the span from the last mark to the current progress. A mark at 100
                // and progress 150 on 600 pixels paints x 200 to 300; with no marks the span
                // starts at the left edge.
                canvas.drawRect((float) markers.get(markers.size() - 1).intValue() / max * getWidth(), top,
                                (float) progress / max * getWidth(), barHeight, paint);
            } else {
                canvas.drawRect(left, top, (float) progress / max * getWidth(), barHeight, paint);
            }

        }
    }

    /**
     * set the progress value.
     */
    public void setProgress(int progress) {
        // This never records a mark, but it still clears the highlight and undo flags like any
        // setProgressWithMark call.
        setProgressWithMark(progress, false);
    }

}
