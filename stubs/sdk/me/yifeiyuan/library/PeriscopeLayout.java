// Stand-in for the Periscope heart layout (me.yifeiyuan.library.PeriscopeLayout, a customised
// copy not served here): init prepares the heart colours, start(View) sends one heart up from
// the given view, swaying and fading out.
package me.yifeiyuan.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class PeriscopeLayout extends RelativeLayout {
    private final Random random = new Random();
    private int[] colors;
    private int heartSize;

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init() {
        colors = new int[]{Color.RED, Color.MAGENTA, 0xFFFF6699, 0xFFFF9933, 0xFF66CCFF};
        heartSize = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void start(View anchor) {
        if (colors == null) {
            init();
        }
        final ImageView heart = new ImageView(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colors[random.nextInt(colors.length)]);
        heart.setImageDrawable(shape);
        addView(heart, new LayoutParams(heartSize, heartSize));

        int[] anchorPos = new int[2];
        int[] ownPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        getLocationInWindow(ownPos);
        final float startX = anchorPos[0] - ownPos[0] + (anchor.getWidth() - heartSize) / 2f;
        final float startY = anchorPos[1] - ownPos[1] + (anchor.getHeight() - heartSize) / 2f;
        final float sway = (random.nextFloat() - 0.5f) * heartSize * 3;
        heart.setX(startX);
        heart.setY(startY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                heart.setY(startY - t * Math.max(startY, heartSize));
                heart.setX(startX + (float) Math.sin(t * Math.PI * 2) * sway);
                heart.setAlpha(1f - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
