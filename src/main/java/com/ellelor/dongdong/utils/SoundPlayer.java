/*
 * Plays notification sounds on the ring stream through a one-stream SoundPool and follows the
 * ringer mode. play picks a resource and a looping flag for the event and loads the sound. The
 * load-complete listener starts playback only in normal ringer mode, scaled to the ring volume. A
 * receiver registered during loading replays the current event when the ringer mode changes.
 * release stops playback, unloads the sound and unregisters the receiver.
 */
package com.ellelor.dongdong.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;

public class SoundPlayer {

    public enum SoundEvent {
        MATCH,
        CALL,
        MSG
    }

    private static SoundPlayer instance;

    private SoundPool soundPool;
    /**
     * The context comes from UserSession when the singleton is built.
     */
    private Context context = UserSession.getContext();
    /**
     * 0 means no sample is loaded; release resets it to 0.
     */
    private int loadedSoundId;
    private int playingStreamId;
    private boolean looping;

    private AudioManager audioManager;
    private RingerModeReceiver ringerReceiver;
    private SoundEvent currentEvent;
    private boolean receiverRegistered = false;
    private int lastRingerMode = -1;

    SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // A load that completes after release has cleared the id is ignored.
            if (loadedSoundId == 0) return;

            if (status != 0) return; // 0 indicates success

            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                return;
            }
            // The volume is relative to the ring maximum: level 5 of 7 gives about 0.714. A loop
            // value of -1 repeats until stopped, and 0 plays once.
            float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING)
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            playingStreamId = soundPool.play(loadedSoundId, volume, volume, 1, looping ? -1 : 0, 1f);
        }
    };

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    private void loadSound(int resId) {
        init();
        // In silent or vibrate mode nothing is loaded, so nothing plays.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            loadedSoundId = soundPool.load(context, resId, 1);
        }
    }

    public synchronized void play(SoundEvent type) {
        currentEvent = type;
        int resId = 0;
        switch (type) {
            case CALL:
                resId = R.raw.incoming_call;
                looping = true;
                break;
            case MATCH:
                resId = R.raw.match_end;
                looping = false;
                break;
            case MSG:
                resId = R.raw.msg;
                looping = false;
                break;
        }
        if (resId != 0) {
            loadSound(resId);
        }
    }

    public void release() {
        if (soundPool != null) {
            if (playingStreamId != 0) {
                soundPool.stop(playingStreamId);
                playingStreamId = 0;
            }
            if (loadedSoundId != 0) {
                soundPool.unload(loadedSoundId);
                loadedSoundId = 0;
            }
        }

        // Unregistering only when registered avoids the IllegalArgumentException that
        // unregisterReceiver throws for a receiver it does not know.
        if (receiverRegistered) setRingerListening(false);
    }

    private void init() {
        if (soundPool == null) {
            // The pool, the audio manager and the first ringer mode are set up once, on the first
            // load.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundPool.setOnLoadCompleteListener(loadListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            lastRingerMode = audioManager.getRingerMode();
        }
        setRingerListening(true);
    }

    private void setRingerListening(boolean listen) {
        if (ringerReceiver == null) ringerReceiver = new RingerModeReceiver();
        if (listen) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.RINGER_MODE_CHANGED");
            context.registerReceiver(ringerReceiver, filter);
        } else {
            context.unregisterReceiver(ringerReceiver);
            receiverRegistered = false;
        }
    }

    private class RingerModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that leave the mode equal to the last recorded one are ignored. Otherwise
            // the new mode is recorded and the current event is played again, which reloads the
            // sound and plays it only if the new mode is normal.
            if (lastRingerMode == -1 || lastRingerMode == audioManager.getRingerMode()) {
                return;
            }
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                lastRingerMode = audioManager.getRingerMode();
                SoundPlayer.this.play(currentEvent);
            }
        }
    }

}
