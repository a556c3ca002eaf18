/*
 * Wraps a DDVideoView in a PanelView and forwards its prepared, completion and error events to a
 * VideoCallListener. Callers set the source with setVideoUrl and start playback with play, and
 * hiding the panel stops playback.
 */
package com.ellelor.dongdong.home;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.view.DDVideoView;

/**
 * 播放视频的面板，将播放器事件转发给监听器.
 */
public class VideoCallView extends PanelView
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    public interface VideoCallListener {
        void onVideoPrepared(MediaPlayer mediaPlayer);
        boolean onVideoError();
        void onVideoCompleted(MediaPlayer mediaPlayer);
    }

    private VideoCallListener listener;

    private DDVideoView videoView;

    public VideoCallView(Activity activity, int rootViewId) {
        super(activity, rootViewId);
    }

    @Override
    protected void initViews() {
        videoView = (DDVideoView) rootView.findViewById(R.id.id_avchat_videoview);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // False keeps the video surface out of the media overlay layer.
        videoView.setZOrderMediaOverlay(false);
    }

    public void setListener(VideoCallListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the source; play must be called to start, and onPrepared reports when the player
     * is ready.
     */
    public void setVideoUrl(String url){
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onShow() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHide() {
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
    }

    public void play() {
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Events that arrive while no listener is set are dropped.
        if(listener != null){
            listener.onVideoCompleted(mp);
        }
    }

    /**
     * Returns the listener's answer on whether the error was handled; with no listener it returns
     * false, meaning not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(listener != null){
            return listener.onVideoError();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(listener != null){
            listener.onVideoPrepared(mp);
        }
    }

}
