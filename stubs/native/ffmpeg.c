/*
 * Stand-in for the ffmpeg native library (libffmpeg.so) that utils/MediaUtils loads, which can't
 * be had here. MediaUtils only loads it; its native methods live in libmediautils.so (mediautils.c).
 */

int ffmpeg_stand_in_loaded(void) {
    return 1;
}
