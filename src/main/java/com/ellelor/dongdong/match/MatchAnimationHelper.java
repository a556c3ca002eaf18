/*
 * Holds one shared image view and AnimationDrawable through a lazily created instance, with a
 * Handler tied to the session context's main looper. The setters return the instance so calls can
 * be chained; release clears every pending handler message and drops both references.
 */
package com.ellelor.dongdong.match;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.ellelor.dongdong.UserSession;

public class MatchAnimationHelper {

    private static MatchAnimationHelper sInstance;

    private Handler handler;

    private ImageView imageView;
    private AnimationDrawable animation;

    public static MatchAnimationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MatchAnimationHelper();
        }
        return sInstance;
    }

    public MatchAnimationHelper() {
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        handler = new Handler(UserSession.getContext().getMainLooper());
    }

    public MatchAnimationHelper setAnimation(AnimationDrawable animation) {
        this.animation = animation;
        return this;
    }

    public MatchAnimationHelper setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    /**
     * A null token removes all callbacks and messages on this handler.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        imageView = null;
        this.animation = null;
    }
}
