// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator, not served here): runs
// the builders of one step together, then the step chained by thenAnimate; only the members the
// app calls.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = 3000;
    private long startDelay = 0;
    private Interpolator interpolator;
    private AnimationListener.Stop stopListener;
    private ViewAnimator prev;
    private ViewAnimator next;
    private AnimatorSet animatorSet;

    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    AnimationBuilder thenAnimate(View... views) {
        ViewAnimator nextAnimator = new ViewAnimator();
        nextAnimator.prev = this;
        this.next = nextAnimator;
        return nextAnimator.addAnimationBuilder(views);
    }

    void duration(long duration) {
        this.duration = duration;
    }

    void startDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    void interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    void onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
    }

    /** Starts the first step of the chain; each step starts the next when it ends. */
    public ViewAnimator start() {
        ViewAnimator first = this;
        while (first.prev != null) {
            first = first.prev;
        }
        first.run();
        return this;
    }

    public void cancel() {
        ViewAnimator step = this;
        while (step.prev != null) {
            step = step.prev;
        }
        for (; step != null; step = step.next) {
            if (step.animatorSet != null) {
                step.animatorSet.cancel();
            }
        }
    }

    private void run() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.animators);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
                if (!cancelled && next != null) {
                    next.run();
                }
            }
        });
        animatorSet.start();
    }
}
