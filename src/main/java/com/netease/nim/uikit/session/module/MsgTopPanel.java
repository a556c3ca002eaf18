/*
 * Drives a top panel in a chat session that shows the peer's avatar, a VIP badge and a concern
 * button, and slides in and out with translate animations. The session container supplies the peer
 * account and the host activity, which are read on every resume and click. onResume refreshes the
 * peer's user info from the server and reloads the avatar when that call succeeds. A quick upward
 * swipe on the panel, or any outcome of a concern click, slides the panel out. onPause hides it at
 * once without animation and drops any pending hideViewRun post.
 */
package com.netease.nim.uikit.session.module;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class MsgTopPanel {

    private Container mContainer;

    private View rootView;
    private HeadImageView mAvatar;
    private ImageView mVip;
    private ImageView mConcern;

    /**
     * Set on ACTION_DOWN and compared on ACTION_UP to detect a short upward swipe; the time uses
     * uptimeMillis, which deep sleep does not advance.
     */
    private long downTime;
    private int downY;
    private boolean isMatch;

    /**
     * Slides the panel out when run; onPause removes any copy of it posted to rootView.
     */
    private Runnable hideViewRun = new Runnable() {

        @Override
        public void run() {
            sliderOut();
        }
    };

    private RequestCallback<Boolean> mMatchedCb = new RequestCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean isMathc) {

        }

        @Override
        public void onFailed(int i) {
        }

        @Override
        public void onException(Throwable throwable) {

        }
    };

    /**
     * The avatar loads only after the remote user info arrives, so the view reads the refreshed
     * data; a failure or exception leaves the current avatar unchanged.
     */
    private RequestCallback<NimUserInfo> mLoadAvatarCb = new RequestCallback<NimUserInfo>() {
        @Override
        public void onSuccess(NimUserInfo s) {
            mAvatar.loadBuddyAvatar(mContainer.account);
        }

        @Override
        public void onFailed(int i) {

        }

        @Override
        public void onException(Throwable throwable) {

        }
    };

    /**
     * init must run here, because every other method reads rootView and the bound child views.
     */
    public MsgTopPanel(Container container, View rootView) {
        mContainer = container;

        init(rootView);
    }

    /**
     * Hides with GONE and no animation, then removes any posted hideViewRun, so nothing slides out
     * while the session is paused.
     */
    public void onPause() {
        setVisiable(false);
        rootView.removeCallbacks(hideViewRun);
    }

    /**
     * The avatar updates asynchronously through mLoadAvatarCb, while the VIP badge is set at once
     * from the local friend cache.
     */
    public void onResume() {
        NimUserInfoCache.getInstance().getUserInfoFromRemote(mContainer.account, mLoadAvatarCb);

        int vip = FriendDataCache.getInstance().getVip(mContainer.account);
        // VIP levels 1, 2 and 3 each pick their own badge image; any other value, such as 0, hides
        // the badge with GONE.
        if (vip == 1) {
            mVip.setImageResource(R.drawable.vip_low);
            mVip.setVisibility(View.VISIBLE);
        } else if (vip == 2) {
            mVip.setImageResource(R.drawable.vip_mid);
            mVip.setVisibility(View.VISIBLE);
        } else if (vip == 3) {
            mVip.setImageResource(R.drawable.vip_high);
            mVip.setVisibility(View.VISIBLE);
        } else {
            mVip.setVisibility(View.GONE);
        }
    }

    public void reload(Container container) {
    }

    private void init(View rootView) {
        this.rootView = rootView;

        mAvatar = (HeadImageView) rootView.findViewById(R.id.id_nim_top_avatar);
        mVip = (ImageView) rootView.findViewById(R.id.id_nim_top_vip);
        mConcern = (ImageView) rootView.findViewById(R.id.id_nim_top_concern);

        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAvatarClicked();
            }
        });

        mConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleConcernClicked();
            }
        });

        // Returning true for every event consumes the gesture; because ACTION_DOWN is consumed,
        // the matching ACTION_UP is delivered here too.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = (int) event.getY();
                        downTime = SystemClock.uptimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        int upY = (int) event.getY();
                        long upTime = SystemClock.uptimeMillis();
                        // This is a swipe up of more than 20 px in under one second; for example,
                        // a touch down at y=100 and up at y=70 after 400 ms gives 30 > 20 and 400
                        // < 1000, so the panel slides out.
                        if (downY - upY > 20 && upTime - downTime < 1000) {
                            sliderOut();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void handleAvatarClicked() {
        NimUIKit.getSessionListener().onAvatarClicked(mContainer.activity, mContainer.account);
    }

    private void handleConcernClicked() {
        // The panel slides out on success, failure and exception alike, so a concern tap always
        // dismisses it.
        NimUIKit.getSessionListener().onConcernClick(mContainer.activity, mContainer.account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                sliderOut();
            }

            @Override
            public void onFailed(int i) {
                sliderOut();
            }

            @Override
            public void onException(Throwable throwable) {
                sliderOut();
            }
        });
    }

    public boolean isMatch() {
        return this.isMatch;
    }

    /**
     * sliderOut uses this check, so calling it on a hidden panel does nothing.
     */
    public boolean isVisiable() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * GONE also gives up the panel's layout space, unlike INVISIBLE.
     */
    public void setVisiable(boolean v) {
        rootView.setVisibility(v ? View.VISIBLE : View.GONE);
        rootView.postInvalidate();
    }


    public void sliderIn() {
        // The panel is made visible before the animation starts, because a GONE view would not
        // show the animation.
        setVisiable(true);

        // A negative offset of one panel height starts the panel just above its laid-out place; if
        // the view has not been measured, the height is 0 and it appears without moving.
        int height = -rootView.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        rootView.startAnimation(translateAnimation);
    }

    public void sliderOut() {
        if (isVisiable()) {
            int height = -rootView.getHeight();
            // Moves up from its place by its own height; TranslateAnimation does not change the
            // layout position, so the listener must set GONE at the end, or the view would snap
            // back into place.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, height);
            translateAnimation.setDuration(500);
            translateAnimation.setInterpolator(new DecelerateInterpolator());
            translateAnimation.setAnimationListener(new AnimListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisiable(false);
                }
            });
            rootView.startAnimation(translateAnimation);
        }
    }

    /**
     * Empty implementation of the animation listener, so anonymous subclasses override only the
     * callbacks they need.
     */
    private class AnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}
