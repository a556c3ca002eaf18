package com.ellelor.dongdong.utils;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.orhanobut.logger.Logger;

import java.io.IOException;

/**
 * Logs what a video player does: its state, errors, tracks (with the renderers the track selector
 * mapped them to), video size, metadata and the loads of its media source.
 */
public class ExoPlayerListener implements Player.EventListener, AudioListener, VideoListener,
        MetadataOutput, MediaSourceEventListener {

    private final MappingTrackSelector trackSelector;

    public ExoPlayerListener(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Logger.d("player state:" + state, new Object[0]);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Logger.d("player error:" + error.getMessage(), new Object[0]);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        Logger.d("tracks:" + trackGroups.length + " renderers:" + (info == null ? 0 : info.getRendererCount()), new Object[0]);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Logger.d("video size:" + width + "x" + height, new Object[0]);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Logger.d("metadata entries:" + metadata.length(), new Object[0]);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Logger.d("load error:" + loadEventInfo.uri + " " + error.getMessage(), new Object[0]);
    }
}
