/*
 * Animates a banner horizontally across the screen and reports when the animation stops.
 */
package com.ellelor.dongdong.home;

import android.view.View;

import com.github.florent37.viewanimator.ViewAnimator;

public class ViewSlider {
    public interface OnSlideFinishListener {
        void onFinish();
    }

    // slides the view in from the right edge, holds it, then slides it out to the left
    public static void slideAcross(final View messageView, final OnSlideFinishListener listener2) {
        int screenWidth = messageView.getContext().getResources().getDisplayMetrics().widthPixels;

        int fromX = (int) screenWidth;
        // With a 1080 px screen, the view enters from x = 1080 and settles at x = 72 over 1500 ms.
        // It waits 3000 ms, then moves to minus its measured width in 1000 ms.
        int toX = (int) (messageView.getContext().getResources()
                .getDisplayMetrics().widthPixels / 15);

        // Needs a measured width before this call; an unmeasured view has width 0 and ends at x =
        // 0, still on screen.
        int endX = -1 * messageView.getMeasuredWidth();
        ViewAnimator.animate(messageView)
                .custom(new com.github.florent37.viewanimator.AnimationListener.Update() {
                    @Override
                    public void update(View view, float value) {
                        view.setX(value);
                    }
                }, fromX, toX)
                .decelerate().duration(1500)
                .thenAnimate(messageView)
                .startDelay(3000)
                .custom(new com.github.florent37.viewanimator.AnimationListener.Update() {
                    @Override
                    public void update(View view, float value) {
                        view.setX(value);
                    }
                }, toX, endX)
                .duration(1000)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        listener2.onFinish();
                    }
                })
                .start();
    }

}
