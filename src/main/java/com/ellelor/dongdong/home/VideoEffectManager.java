/*
 * Holds a video effect and the handler whose thread tears it down. release queues that teardown,
 * and markStopped records state 2 under the object's lock.
 */
package com.ellelor.dongdong.home;

import android.os.Handler;

import com.netease.vcloud.video.effect.VideoEffect;

public class VideoEffectManager {

    private Handler handler;
    private VideoEffect videoEffect;

    private int state;

    public synchronized void markStopped() {
        state = 2;
    }

    public void release() {
        if (videoEffect != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoEffect.unInit();
                    videoEffect = null;
                }
            });
        }
    }

}
