/*
 * Exposes native video and audio routines from the ffmpeg and mediautils libraries, which load
 * when the class is first used, plus a table of raw dub sounds.
 */
package com.ellelor.dongdong.utils;

import com.ellelor.dongdong.R;

public class MediaUtils {

    /**
     * Entry N is R.raw.dubN for N from 1 to 10; index 0 holds -1, which is not a resource.
     */
    public static int dubRawIds[] = {
            -1,
            R.raw.dub1,
            R.raw.dub2,
            R.raw.dub3,
            R.raw.dub4,
            R.raw.dub5,
            R.raw.dub6,
            R.raw.dub7,
            R.raw.dub8,
            R.raw.dub9,
            R.raw.dub10
    };

    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("mediautils");
    }

    public static native int concatVideos(String dest, String[] files);

    public static native int mixAudioVideo(String videoFile, String audioFile, String dest, float videoVolRate, float audioVolRate);

    public static native String[] retrieveFrames(String videoFile, String destDir);

}
