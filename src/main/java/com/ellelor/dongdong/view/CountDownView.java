package com.ellelor.dongdong.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a count of seconds going down, one step a second. start(3) shows 3, 2, 1, then hides the
 * view and reports onCountDownFinished; cancel() hides it with no report.
 */
public class CountDownView extends TextView {
    private CountDownListener listener;
    private int leftSecond;

    public interface CountDownListener {
        void onCountDownFinished();

        void onCountDownProgress(int leftSecond);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftSecond--;
            if (leftSecond > 0) {
                showSecond();
                postDelayed(this, 1000);
            } else {
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(72);
    }

    public void setCountDownStatusListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void start(int seconds) {
        removeCallbacks(tick);
        leftSecond = seconds;
        setVisibility(View.VISIBLE);
        showSecond();
        postDelayed(tick, 1000);
    }

    public void cancel() {
        removeCallbacks(tick);
        setVisibility(View.GONE);
    }

    private void showSecond() {
        setText(String.valueOf(leftSecond));
        if (listener != null) {
            listener.onCountDownProgress(leftSecond);
        }
    }
}
