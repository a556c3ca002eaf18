/*
 * A pill-shaped on/off switch drawn on a canvas, with a round thumb that slides and stretches
 * between the ends and a track that is red while on. state holds 1 for off and 4 for on, with 2
 * and 3 as the passing steps used by advanceState. updateState keeps the previous state so that
 * computeThumbOffset can choose the thumb's path from the pair. An animation starts by setting
 * stateProgress or colorProgress to 1; onDraw lowers each by 0.1 per frame and keeps invalidating
 * until both reach 0, which takes about ten frames. onSizeChanged must run before drawing, because
 * it derives every geometry field from the view size.
 */
package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellelor.dongdong.utils.RapidClickUtils;

public class SwitchView extends View {
    private final Paint paint = new Paint();
    private final Path trackPath = new Path();
    private final Path thumbPath = new Path();
    private final RectF thumbRect = new RectF();

    private float paddingTop;
    private float paddingLeft;
    private float rightX;
    private float bottomY;
    private float knobTravel;
    private float trackSpan;
    private float centerX;
    private float centerY;
    private float thumbTop;
    private float topInset;
    private float leftInset;
    private float trackWidth;
    private float trackHeight;
    private float thumbSize;
    private float innerRadius;
    private float shadowOffset;
    private float borderWidth;
    private float thumbMaxX;
    private float thumbMidX;
    private float thumbMinX;
    private float thumbStartX;
    private float scaleFactor;
    private int viewHeight;
    private int viewWidth;
    private float stateProgress;
    private float colorProgress;

    private int state = 1;
    private int previousState = state;
    private RadialGradient shadowGradient;
    private ClickListener clickListener;
    private StateListener stateListener = new StateListener() {
    };

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view is rendered through a software layer instead of hardware acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The thumb is two half-circles joined by straight edges. The left arc stays fixed and the
     * right arc shifts right by shadowOffset times the factor, so a factor of 1 gives a thumb
     * stretched by shadowOffset and 0 gives a circle. It reuses thumbRect, whose top and bottom
     * come from onSizeChanged, and pulls each side in by half the border width.
     */
    private void buildThumbPath(float shadowOffsetFactor) {
        thumbPath.reset();
        thumbRect.left = leftInset + borderWidth / 2;
        thumbRect.right = trackWidth - borderWidth / 2;
        thumbPath.arcTo(thumbRect, 90, 180);

        thumbRect.left = leftInset + shadowOffset * shadowOffsetFactor + borderWidth / 2;
        thumbRect.right = trackWidth + shadowOffset * shadowOffsetFactor - borderWidth / 2;
        thumbPath.arcTo(thumbRect, 270, 180);

        thumbPath.close();
    }

    private void updateState(int state) {
        // The old state is saved first so the (previousState, state) pair describes the transition
        // being animated. postInvalidate allows calls from outside the UI thread.
        previousState = this.state;
        this.state = state;
        postInvalidate();
    }

    private float computeThumbOffset(float progress) {
        float thumbLeft;
        // The thumb's left edge is chosen from the state difference and the new state, starting at
        // one point when progress is 1 and ending at another when progress is 0. Going 1 to 2 to 4
        // leaves previousState 2 and state 4, a difference of 2, so the thumb runs from
        // thumbStartX to thumbMaxX. Going 4 to 3 to 1 gives -2 and runs from thumbMidX back to
        // thumbMinX. Any pair without a case yields 0.
        switch (state - previousState) {
            case 1:
                if (state == 2) {
                    thumbLeft = thumbStartX - (thumbStartX - thumbMinX) * progress;
                } else if (state == 4) {
                    thumbLeft = thumbMaxX - (thumbMaxX - thumbMidX) * progress;
                } else {
                    thumbLeft = 0;
                }
                break;
            case 2:
                if (state == 4) {
                    thumbLeft = thumbMaxX - (thumbMaxX - thumbStartX) * progress;
                } else if (state == 3) {
                    thumbLeft = thumbMidX - (thumbMidX - thumbMinX) * progress;
                } else {
                    thumbLeft = 0;
                }
                break;
            case 3:
                // This is the direct jump from 1 to 4 that setState(true) makes. It lands on
                // thumbMaxX once stateProgress is 0.
                thumbLeft = thumbMaxX - (thumbMaxX - thumbMinX) * progress;
                break;
            case -3:
                thumbLeft = thumbMinX + (thumbMaxX - thumbMinX) * progress;
                break;
            case -2:
                if (state == 1) {
                    thumbLeft = thumbMinX + (thumbMidX - thumbMinX) * progress;
                } else if (state == 2) {
                    thumbLeft = thumbStartX + (thumbMaxX - thumbStartX) * progress;
                } else {
                    thumbLeft = 0;
                }
                break;
            case -1:
                if (state == 3) {
                    thumbLeft = thumbMidX + (thumbMaxX - thumbMidX) * progress;
                } else if (state == 1) {
                    thumbLeft = thumbMinX + (thumbStartX - thumbMinX) * progress;
                } else {
                    thumbLeft = 0;
                }
                break;
            default:
                thumbLeft = 0;
                break;
        }

        // The result is relative to thumbMinX, which is 0, so it is used directly as the canvas
        // translation.
        return thumbLeft - thumbMinX;
    }

    private synchronized void animateToState(int state) {
        // Only the two resting states can be targets. colorProgress restarts only when the move
        // comes from the opposite side, so the track colour fades in step with the thumb.
        if (state != 1 && state != 4) {
            return;
        }
        if (state == 4 && (previousState == 1 || previousState == 2) || state == 1 && (previousState == 4 || previousState == 3)) {
            colorProgress = 1.0f;
        }
        stateProgress = 1.0f;
        updateState(state);
    }

    public void advanceState() {
        // From 1 the switch passes through 2 and animates to 4; from 4 it passes through 3 to 1.
        // From 2 or 3 it skips that step and animates straight to 4 or 1. Resetting stateProgress
        // restarts the slide from its beginning.
        previousState = state;
        if (state == 1) {
            updateState(2);
        } else if (state == 4) {
            updateState(3);
        }
        stateProgress = 1.0f;
        invalidate();
        if (stateListener == null) {
            return;
        }

        if (state == 2) {
            animateToState(4);
        } else if (state == 3) {
            animateToState(1);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        // States 3 and 4 use the red track and thumb border, while 1 and 2 use the gray ones.
        final boolean closing = state == 4 || state == 3;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(closing ? 0xFFE85757 : 0xFFDCDCDC);
        canvas.drawPath(trackPath, paint);

        // Each frame lowers both values by 0.1, clamped at 0. This is what eventually stops the
        // invalidate loop at the end of onDraw.
        colorProgress = (colorProgress - 0.1f) > 0 ? (colorProgress - 0.1f) : 0;
        stateProgress = (stateProgress - 0.1f) > 0 ? (stateProgress - 0.1f) : 0;

        // The lighter inner track covers the red one while off and shrinks away while on. In state
        // 4 its scale falls from scaleFactor to 0 as colorProgress drops, and its pivot moves from
        // the centre to the thumb's right-end centre at thumbMaxX + innerRadius. In state 1 both
        // run the other way, leaving a thin border of the outer colour.
        final float scale = scaleFactor * (closing ? colorProgress : (1 - colorProgress));
        final float scaleShift = (thumbMaxX + innerRadius - centerX) * (closing ? (1 - colorProgress) : colorProgress);

        canvas.save();
        canvas.scale(scale, scale, centerX + scaleShift, centerY);
        paint.setColor(0xFFECECEC);
        canvas.drawPath(trackPath, paint);
        canvas.restore();

        canvas.save();
        // The thumb is moved to its animated x and lowered by thumbTop while the shadow is drawn.
        // Translating back up then draws the white thumb thumbTop above its shadow.
        canvas.translate(computeThumbOffset(stateProgress), thumbTop);

        buildThumbPath((state == 3 || state == 2) ? (1f - stateProgress) : stateProgress);

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shadowGradient);
        canvas.drawPath(thumbPath, paint);
        paint.setShader(null);
        canvas.translate(0, -thumbTop);

        // Shrinking the white thumb to 95% around its own centre lets the shadow show around its
        // rim.
        canvas.scale(0.95f, 0.95f, thumbSize / 2, thumbSize / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawPath(thumbPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth * 0.5f);
        paint.setColor(closing ? 0xFFE85757 : 0xFFDCDCDC);
        canvas.drawPath(thumbPath, paint);

        canvas.restore();
        // reset also clears the anti-alias flag and the style, which is why onDraw sets them again
        // at its start.
        paint.reset();

        if (colorProgress > 0 || stateProgress > 0) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 55% of the spec width, whatever the height spec says: a width of 200
        // gives a height of 110.
        float aspectRatio = 55 / 100f;
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = (int) (desiredWidth * aspectRatio);
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        paddingTop = 0.0f;
        paddingLeft = 0.0f;
        rightX = viewWidth;
        // The track takes the top 91% of the height; the rest leaves room for the shadow drawn
        // thumbTop lower.
        bottomY = viewHeight * 0.91f;

        knobTravel = rightX - paddingLeft;
        trackSpan = bottomY - paddingTop;
        centerX = (rightX + paddingLeft) / 2;
        centerY = (bottomY + paddingTop) / 2;
        thumbTop = viewHeight - bottomY;

        topInset = 0;
        leftInset = 0;
        trackWidth = trackHeight = bottomY;
        thumbSize = trackWidth - leftInset;
        // For a 200 by 110 view, bottomY is 100.1, so the thumb is 100.1 across, innerRadius
        // 47.55, shadowOffset 9.51 and borderWidth 5.005. thumbMaxX is then 99.9 and thumbMidX
        // 90.39. borderWidth is always 5% of bottomY, so scaleFactor comes out at 0.95.
        innerRadius = 0.95f * ((bottomY - paddingTop) / 2);
        shadowOffset = innerRadius * 0.20f;
        borderWidth = (((bottomY - paddingTop) / 2) - innerRadius) * 2;
        thumbMaxX = knobTravel - thumbSize;
        thumbMidX = thumbMaxX - shadowOffset;
        thumbMinX = 0.0f;
        thumbStartX = 0.0f;
        scaleFactor = 1.0f - (borderWidth / trackSpan);

        // rebuild the track outline for the new size
        trackPath.reset();
        // The outline is a left half-circle in the square from 0 to bottomY and a right
        // half-circle in the square ending at rightX, closed into a pill.
        RectF rect = new RectF(paddingLeft, paddingTop, bottomY, bottomY);
        trackPath.arcTo(rect, 90, 180);

        rect.left = rightX - bottomY;
        rect.right = rightX;
        trackPath.arcTo(rect, 270, 180);
        trackPath.close();

        thumbRect.left = leftInset;
        thumbRect.right = trackWidth;
        thumbRect.top = topInset + borderWidth / 2;
        thumbRect.bottom = trackHeight - borderWidth / 2;

        // This shadow fades from opaque black at the thumb's centre to transparent at its edge.
        shadowGradient = new RadialGradient(thumbSize / 2, thumbSize / 2, thumbSize / 2, 0xFF000000, 0x0, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the switch is in a passing state, or while both progress values are still above 0,
        // touches go to the default handling.
        if ((state != 4 && state != 1) || (colorProgress * stateProgress != 0f)) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN is what lets this view receive the ACTION_UP that follows.
                return true;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                // The click does not change the state; the listener has to do that.
                if (!RapidClickUtils.isRapidClick() && clickListener != null && (state == 1 || state == 4)) {
                    clickListener.onClick();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnClickListener(ClickListener onClickListener) {
        // Unlike View.setOnClickListener, this overload takes a ClickListener and rejects null, so
        // a listener once set can only be replaced.
        if (onClickListener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.clickListener = onClickListener;
    }

    public void setOnStateChangedListener(StateListener onStateChangedListener) {
        if (onStateChangedListener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.stateListener = onStateChangedListener;
    }

    public void setState(boolean on) {
        // The state changes without resetting stateProgress or colorProgress, so the thumb jumps
        // unless an animation is already running. A call that matches the current state does
        // nothing.
        int nextState = on ? 4 : 1;
        if (state == nextState) {
            return;
        }

        updateState(nextState);
    }

    public interface ClickListener {
        void onClick();
    }

    public interface StateListener {
    }
}
