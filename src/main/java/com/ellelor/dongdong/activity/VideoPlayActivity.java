package com.ellelor.dongdong.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.ellelor.dongdong.R;

/**
 * Plays one video full screen, over and over until the screen is closed with a tap or Back:
 * the anchor's auth video from the server (online) or a local recording before it is released.
 */
public class VideoPlayActivity extends NimBaseActivity {

    public static void start(Context context, String path, boolean online) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("online", online);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = findView(R.id.play_video_view);
        // A video from the server shows the progress until it can play.
        if (getIntent().getBooleanExtra("online", false)) {
            showProgress("");
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dismissDialogs();
                mp.setLooping(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissDialogs();
                return false;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
