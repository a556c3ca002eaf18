/*
 * Drives the two video panes of the call screen, each a container with a cover image on top.
 * showLocalVideo records leftUserId and puts mainRenderer in the small container; showPeerVideo
 * records rightUserId and puts smallRenderer in the large one. So the left user's pane is the
 * small one and the right user's pane is the large one, and swapVideos exchanges them. The enable
 * and disable methods attach or detach SDK renders through AVChatManager and show blurred avatar
 * covers in place of paused video. loadCoverImages fills those covers in the background, and
 * onHide resets everything.
 */
package com.ellelor.dongdong.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

/**
 * 音视频通话背景ui
 */
public class CallVideoView extends PanelView implements View.OnClickListener {
    // data
    private String leftUserId, rightUserId; // 左右渲染画面用户id
    private Drawable firstBlurCover; // 第一个用户的头像
    private Drawable secondBlurCover; // 第二个用户的头像
    /**
     * True only while video muted by muteLocal is still off. unmuteLocal checks this flag, so a
     * mute made elsewhere is not undone.
     */
    private boolean localMuted = false;
    /**
     * Checked by showRemoteVideo and refreshRenderers before any remote video is attached.
     * setRemoteVideoEnabled changes it.
     */
    private boolean remoteVideoEnabled = true;
    /**
     * Holds the enabled value of the last remote setVideoEnabled call and starts false.
     * setRemoteVideoEnabled reads it.
     */
    private boolean videoResumed = false;

    // view
    private FrameLayout smallContainer;
    private FrameLayout largeContainer;
    private ImageView smallCover;
    private ImageView largeCover;

    // surface
    private AVChatSurfaceViewRenderer mainRenderer;
    /**
     * Despite its name, smallRenderer is placed in largeContainer by showPeerVideo, and
     * mainRenderer goes into smallContainer.
     */
    private AVChatSurfaceViewRenderer smallRenderer;

    // small parent view
    private View smallParentLayout;

    public CallVideoView(Activity activity, int layout) {
        super(activity, layout);
    }

    @Override
    protected void initViews() {
        // rootView and activity are inherited. Both renderers are created once here and reused for
        // every call until reset removes them from their parents.
        smallContainer = (FrameLayout) rootView.findViewById(R.id.id_home_video_small_view);
        largeContainer = (FrameLayout) rootView.findViewById(R.id.id_home_video_large_view);
        smallCover = (ImageView) rootView.findViewById(R.id.id_home_video_small_view_cover);
        largeCover = (ImageView) rootView.findViewById(R.id.id_home_video_large_view_cover);
        smallParentLayout = rootView.findViewById(R.id.id_small_parent_layout);
        mainRenderer = new AVChatSurfaceViewRenderer(activity);
        smallRenderer = new AVChatSurfaceViewRenderer(activity);
        // Only the small pane listens for clicks, and a click there swaps the two users.
        smallContainer.setOnClickListener(this);
    }

    private void addToSmallView(SurfaceView surface) {
        // A view can have only one parent, and addView on a view that still has one throws, so the
        // surface is detached first.
        if (surface.getParent() != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }

        smallContainer.addView(surface);
        // As a media overlay, this surface is drawn above the large pane's surface, which
        // addToLargeView sets back to a normal surface.
        surface.setZOrderMediaOverlay(true);
    }

    private void addToLargeView(SurfaceView surface) {
        if (surface.getParent() != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
        }

        largeContainer.addView(surface);
        surface.setZOrderMediaOverlay(false);
    }

    private void showRemoteVideo(String account, AVChatSurfaceViewRenderer renderer, ImageView cover) {
        // When remote video is switched off, nothing is attached; only a toast tells the user that
        // the peer's video is off.
        if (remoteVideoEnabled) {
            cover.setVisibility(View.GONE);
            AVChatManager.getInstance().muteRemoteVideo(account, false);
            AVChatManager.getInstance().setupRemoteVideoRender(account, renderer, false, 2);
        } else {
            ToastUtils.showToast(UserSession.getContext(), R.string.peer_video_off);
        }
    }

    private void refreshRenderers(String leftId, String rightId) {
        // Every current render is detached first, so the renderers are free before they are handed
        // to the other user.
        if (TextUtils.equals(UserSession.getAccid(), leftId)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(leftId, null, false, 0);
        }

        if (TextUtils.equals(UserSession.getAccid(), rightId)) {
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(rightId, null, false, 0);
        }

        AVChatSurfaceViewRenderer leftSurfaceView;
        AVChatSurfaceViewRenderer rightSurfaceView;

        ImageView leftCoverView;
        ImageView rightCoverView;

        // Called only from swapVideos with leftUserId, so this branch is always taken. Example:
        // local A on the left in mainRenderer and peer B on the right in smallRenderer become A in
        // smallRenderer (large pane) and B in mainRenderer (small pane), with largeCover now
        // belonging to A.
        if (TextUtils.equals(leftId, leftUserId)) {
            leftSurfaceView = smallRenderer;
            rightSurfaceView = mainRenderer;

            leftCoverView = largeCover;
            rightCoverView = smallCover;
        } else {
            leftSurfaceView = mainRenderer;
            rightSurfaceView = smallRenderer;

            leftCoverView = smallCover;
            rightCoverView = largeCover;
        }

        // Both covers stay visible. With live video they get the av_invisible_bg image; otherwise
        // they get the matching blurred avatar.
        leftCoverView.setVisibility(View.VISIBLE);
        rightCoverView.setVisibility(View.VISIBLE);

        // surface view setup

        // left
        if (TextUtils.equals(UserSession.getAccid(), leftId)) {
            if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                leftCoverView.setImageResource(R.drawable.av_invisible_bg);
                AVChatManager.getInstance().setupLocalVideoRender(leftSurfaceView, false, 2);
            } else {
                leftCoverView.setImageDrawable(secondBlurCover);
            }
        } else {
            if (!AVChatManager.getInstance().isRemoteVideoMuted(leftId) && remoteVideoEnabled) {
                leftCoverView.setImageResource(R.drawable.av_invisible_bg);
                AVChatManager.getInstance().setupRemoteVideoRender(leftId, leftSurfaceView, false, 2);
            } else {
                leftCoverView.setImageDrawable(firstBlurCover);
            }
        }

        // right
        if (TextUtils.equals(UserSession.getAccid(), rightId)) {
            if (!AVChatManager.getInstance().isLocalVideoMuted()) {
                rightCoverView.setImageResource(R.drawable.av_invisible_bg);
                AVChatManager.getInstance().setupLocalVideoRender(rightSurfaceView, false, 2);
            } else {
                rightCoverView.setImageDrawable(secondBlurCover);
            }
        } else {
            if (!AVChatManager.getInstance().isRemoteVideoMuted(rightId) && remoteVideoEnabled) {
                rightCoverView.setImageResource(R.drawable.av_invisible_bg);
                AVChatManager.getInstance().setupRemoteVideoRender(rightId, rightSurfaceView, false, 2);
            } else {
                // When video is unavailable, the cover shows firstBlurCover, the cover used for a
                // user other than the current one.
                rightCoverView.setVisibility(View.VISIBLE);
                rightCoverView.setImageDrawable(firstBlurCover);
            }
        }
    }

    private void unmuteLocal() {
        // Unmutes only a mute that muteLocal itself made.
        if (localMuted) {
            AVChatManager.getInstance().muteLocalVideo(false);
            localMuted = false;
        }
    }

    private void muteLocal() {
        // Checks the SDK's real state, so localMuted becomes true only when this call did the
        // muting.
        if (!AVChatManager.getInstance().isLocalVideoMuted()) {
            AVChatManager.getInstance().muteLocalVideo(true);
            localMuted = true;
        }
    }

    public void loadCoverImages(final String accountFirst, String accountSecond) { // 获取用户背景
        // An inSampleSize of 4 decodes the avatar at a quarter of its width and height before
        // blurring.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.def_avatar)
                .showImageForEmptyUri(R.drawable.def_avatar)
                .showImageOnFail(R.drawable.def_avatar)
                .decodingOptions(options)
                .cacheInMemory(false)
                .build();
        // accountFirst is passed as the image URI. Only onLoadingComplete is overridden, so if
        // loading fails, firstBlurCover keeps its earlier value.
        ImageLoader.getInstance().loadImage(accountFirst, displayImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The blur with radius 90 runs in doInBackground off the UI thread. onPostExecute
                // then sets the result on the UI thread, and a null bitmap is replaced by
                // av_invisible_bg.
                new AsyncTask<Bitmap, Object, Drawable>() {
                    @Override
                    protected Drawable doInBackground(Bitmap... params) {
                        Bitmap bitmap = params[0];
                        if (bitmap != null) {
                            Bitmap blurBitmap = net.qiujuer.genius.blur.StackBlur.blurNatively(bitmap, 90, false);
                            return new BitmapDrawable(blurBitmap);
                        } else {
                            return activity.getResources().getDrawable(R.drawable.av_invisible_bg);
                        }
                    }

                    @Override
                    protected void onPostExecute(Drawable drawable) {
                        // firstBlurCover is for panes whose user is not UserSession.getAccid().
                        // The ids are checked when the blur finishes, not when loading started.
                        firstBlurCover = drawable;
                        if (!TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                            smallCover.setImageDrawable(firstBlurCover);
                        }

                        if (!TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                            largeCover.setImageDrawable(firstBlurCover);
                        }
                    }
                }.execute(loadedImage);
            }
        });

        if (accountSecond != null) {
            ImageLoader.getInstance().loadImage(accountSecond, displayImageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    new AsyncTask<Bitmap, Object, Drawable>() {
                        @Override
                        protected Drawable doInBackground(Bitmap... params) {
                            Bitmap bitmap = params[0];
                            if (bitmap != null) {
                                Bitmap blurBitmap = net.qiujuer.genius.blur.StackBlur.blurNatively(bitmap, 90, false);
                                return new BitmapDrawable(blurBitmap);
                            } else {
                                return activity.getResources().getDrawable(R.drawable.av_invisible_bg);
                            }
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            // secondBlurCover is for the pane holding the current user.
                            secondBlurCover = drawable;
                            if (TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                                smallCover.setImageDrawable(secondBlurCover);
                            }

                            if (TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                                largeCover.setImageDrawable(secondBlurCover);
                            }
                        }
                    }.execute(loadedImage);
                }
            });
        } else {
            // With no second account, the local user's cover is av_invisible_bg straight away,
            // without loading anything.
            secondBlurCover = activity.getResources().getDrawable(R.drawable.av_invisible_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_home_video_small_view:
                swapVideos(); // 交换两个人的view
                break;
            default:
                break;
        }
    }

    /**
     * ************************************ 外部接口 *************************************
     */

    public void showPeerVideo(String account, boolean isLocalPreview, boolean fromLocalOpenOrClose) { // 对方视图
        // The peer view always uses smallRenderer in the large container, whether it shows local
        // preview or remote video.
        rightUserId = account;
        addToLargeView(smallRenderer);
        if (isLocalPreview) {
            // The local camera is attached only if this call came from the user opening or closing
            // video, or if the camera-default preference is on.
            if (fromLocalOpenOrClose || AppPrefs.isKeyVideoCameraDefault()) {
                AVChatManager.getInstance().setupLocalVideoRender(smallRenderer, false, 2);
            }

            smallParentLayout.setVisibility(View.VISIBLE);
            // Returns early while the avatar has not loaded yet; loadCoverImages sets the cover
            // later.
            if (secondBlurCover == null) { // 本地背景图片
                return;
            }

            largeCover.setImageDrawable(secondBlurCover);
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, smallRenderer, false, 2);
            if (firstBlurCover == null) { // 对方背景图片
                return;
            }

            largeCover.setImageDrawable(firstBlurCover);
        }
    }

    public void showLocalVideo(String account, boolean isLocalPreview, boolean fromLocalOpenOrClose) {
        leftUserId = account;
        if (isLocalPreview) {
            if (fromLocalOpenOrClose || AppPrefs.isKeyVideoCameraDefault()) {
                AVChatManager.getInstance().setupLocalVideoRender(mainRenderer, false, 2);
            }

            if (secondBlurCover != null) {
                smallCover.setImageDrawable(secondBlurCover);
            }
        } else {
            if (firstBlurCover != null) {
                smallCover.setImageDrawable(firstBlurCover);
            }

            AVChatManager.getInstance().setupRemoteVideoRender(account, mainRenderer, false, 2);
        }
        // Attached after the render is set up, and as an overlay above the large pane.
        addToSmallView(mainRenderer);
    }

    public void resumeLocalVideo() {
        // Pausing and resuming act only when the camera-default preference is on.
        if (AppPrefs.isKeyVideoCameraDefault()) {
            unmuteLocal();
        }
    }

    public void pauseLocalVideo() {
        if (AppPrefs.isKeyVideoCameraDefault()) {
            muteLocal();
        }
    }

    public void setVideoEnabled(boolean fromRemote, boolean enabled) {
        // fromRemote means the peer switched video. Only panes whose user is not the current one
        // are touched.
        if (fromRemote) {
            if (enabled) {
                // resume video
                if (!TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                    showRemoteVideo(leftUserId, mainRenderer, smallCover);
                }

                if (!TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                    showRemoteVideo(rightUserId, smallRenderer, largeCover);
                }
            } else {
                // pause video
                if (!TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                    smallCover.setVisibility(View.VISIBLE);
                    if (firstBlurCover != null) {
                        smallCover.setImageDrawable(firstBlurCover);
                    }
                    AVChatManager.getInstance().muteRemoteVideo(leftUserId, true);
                }

                if (!TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                    largeCover.setVisibility(View.VISIBLE);
                    if (firstBlurCover != null) {
                        largeCover.setImageDrawable(firstBlurCover);
                    }
                    AVChatManager.getInstance().muteRemoteVideo(rightUserId, true);
                }
            }

            // Recorded so that setRemoteVideoEnabled can skip attaching renders while the peer's
            // video is paused.
            videoResumed = enabled;
        } else {// local
            if (enabled) {
                // resume video
                com.orhanobut.logger.Logger.d("enableVideo resumeVideo", new Object[0]);
                unmuteLocal();
                // The local render goes back to whichever renderer holds the current user's pane,
                // which depends on earlier swaps.
                if (TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                    AVChatManager.getInstance().setupLocalVideoRender(mainRenderer, false, 2);
                }

                if (TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                    AVChatManager.getInstance().setupLocalVideoRender(smallRenderer, false, 2);
                }
            } else {
                // pause video
                com.orhanobut.logger.Logger.d("enableVideo pauseVideo", new Object[0]);
                muteLocal();
                // Detaches the local render from both renderers, then covers the current user's
                // pane.
                AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);

                if (TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                    if (secondBlurCover != null) {
                        smallCover.setImageDrawable(secondBlurCover);
                    }

                    smallCover.setVisibility(View.VISIBLE);
                }

                if (TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                    if (secondBlurCover != null) {
                        largeCover.setImageDrawable(secondBlurCover);
                    }

                    largeCover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setRemoteVideoEnabled(boolean fromMe, boolean enabled) {
        // The flag is stored before the early return, so a later showRemoteVideo or swap still
        // respects it.
        remoteVideoEnabled = enabled;

        // Example: the peer has paused video (videoResumed false) and the user switches remote
        // video on. Only the flag changes, and the renders are attached when the peer resumes.
        if (fromMe && !videoResumed) {
            return;
        }

        if (enabled) {
            if (!TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                AVChatManager.getInstance().setupRemoteVideoRender(leftUserId, mainRenderer, false, 2);
            }

            if (!TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                AVChatManager.getInstance().setupRemoteVideoRender(rightUserId, smallRenderer, false, 2);
            }
        } else {
            if (!TextUtils.equals(UserSession.getAccid(), leftUserId)) {
                AVChatManager.getInstance().setupRemoteVideoRender(leftUserId, null, false, 0);
                if (firstBlurCover != null) {
                    smallCover.setImageDrawable(firstBlurCover);
                }
                smallCover.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.equals(UserSession.getAccid(), rightUserId)) {
                AVChatManager.getInstance().setupRemoteVideoRender(rightUserId, null, false, 0);
                if (firstBlurCover != null) {
                    largeCover.setImageDrawable(firstBlurCover);
                }
                largeCover.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onRemoteUserLeft(String avchat_peer_left) { // 对方已结束会话
        // Covers are hidden only for the pane whose id matches the user who left.
        if (TextUtils.equals(avchat_peer_left, leftUserId)) {
            smallParentLayout.setVisibility(View.VISIBLE);
            smallCover.setVisibility(View.GONE);
        }

        if (TextUtils.equals(avchat_peer_left, rightUserId)) {
            largeCover.setVisibility(View.GONE);
        }
    }

    public void swapVideos() {
        // The renders must be moved before the ids are swapped, because refreshRenderers decides
        // placement from the current leftUserId.
        refreshRenderers(leftUserId, rightUserId);
        String tem = rightUserId;
        rightUserId = leftUserId;
        leftUserId = tem;
    }

    /**
     * Both renderers are taken out of their containers, so the next showLocalVideo or
     * showPeerVideo adds them again. Clearing the ids makes later id checks treat both panes as
     * empty.
     */
    public void reset() { // 释放用户数据
        largeCover.setVisibility(View.VISIBLE);
        smallCover.setVisibility(View.VISIBLE);

        // local render
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 0);

        if (smallRenderer.getParent() != null) {
            ((ViewGroup) smallRenderer.getParent()).removeView(smallRenderer);
        }

        if (mainRenderer.getParent() != null) {
            ((ViewGroup) mainRenderer.getParent()).removeView(mainRenderer);
        }

        rightUserId = null;
        leftUserId = null;


    }

    public interface OnEndListener {
        void onEnd();
    }

    public void hideWithAnimation(final OnEndListener listener) {
        largeCover.setVisibility(View.VISIBLE);
        smallParentLayout.setVisibility(View.INVISIBLE);
        rootView.requestLayout();
        // listener must not be null. onEnd runs 10 ms after the layout request has been queued.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onEnd();
            }
        }, 10);
    }

    @Override
    public void onShow() {
        largeCover.setVisibility(View.VISIBLE);
        smallCover.setVisibility(View.VISIBLE);
        // The poll scheduled here is cancelled in onHide, and the page-tracking start is paired
        // with onPageEnd there.
        SystemMessageManager.getInstance().scheduleNextPoll();
        MobclickAgent.onPageStart("VideoView");
    }

    @Override
    public void onHide() {
        largeCover.setVisibility(View.VISIBLE);
        smallCover.setVisibility(View.VISIBLE);
        // Hiding always ends with reset, so renderers and user ids do not carry over to the next
        // time the view is shown.
        reset();
        SystemMessageManager.getInstance().cancelPoll();
        MobclickAgent.onPageEnd("VideoView");
    }
}
