// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

/**
 * What happens in the media session of a call.
 */
public interface AVChatStateObserver {
    void onTakeSnapshotResult(String account, boolean success, String file);

    void onConnectionTypeChanged(int netType);

    void onAVRecordingCompletion(String account, String filePath);

    void onAudioRecordingCompletion(String filePath);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onVideoFpsReported(String account, int fps);

    void onAudioMixingEvent(int event);

    void onAudioDeviceChanged(int device);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onDeviceEvent(int code, String desc);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    void onLeaveChannel();

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int status);

    void onCallEstablished();
}
