// Stands in for the NetEase AV chat SDK (com.netease.nimlib.sdk.avchat), which is not served: written from the app's calls.
package com.netease.nimlib.sdk.avchat;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.nimlib.sdk.CloudFuture;
import com.netease.nimlib.sdk.CloudObservers;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The call engine. Media is a device here: the manager keeps the calls, their state and the
 * settings, and tells the observers what a real call would, on the main thread. What the other
 * party does comes through AVChatCloud.
 */
public class AVChatManager {
    /**
     * Failure code of a call while not logged in.
     */
    private static final int CODE_NOT_LOGGED_IN = 1000;
    /**
     * No such call, or not in a state for that.
     */
    private static final int CODE_NO_SUCH_CALL = 404;

    private static final AVChatManager instance = new AVChatManager();

    static class Chat {
        final long id;
        final String peer;
        final AVChatType type;
        final String extra;
        final boolean outgoing;
        boolean established;
        long establishedAt;
        boolean firstFrameRendered;

        Chat(long id, String peer, AVChatType type, String extra, boolean outgoing) {
            this.id = id;
            this.peer = peer;
            this.type = type;
            this.extra = extra;
            this.outgoing = outgoing;
        }
    }

    interface StateEvent {
        void tell(AVChatStateObserver observer);
    }

    final Map<Long, Chat> chats = new HashMap<>();
    final Map<Long, List<Byte>> sentCommands = new HashMap<>();
    private long lastChatId;
    private long currentChatId;
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private int videoQualityStrategy;
    private AVChatCameraCapturer capturer;
    private AVChatParameters parameters;
    private boolean localVideoMuted;
    private final Set<String> remoteVideoMuted = new HashSet<>();
    private AVChatSurfaceViewRenderer localRender;
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenders = new HashMap<>();

    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    final CloudObservers<AVChatCalleeAckEvent> calleeAckObservers = new CloudObservers<>();
    final CloudObservers<AVChatCommonEvent> hangUpObservers = new CloudObservers<>();
    final CloudObservers<AVChatControlEvent> controlObservers = new CloudObservers<>();
    final CloudObservers<AVChatOnlineAckEvent> onlineAckObservers = new CloudObservers<>();
    final CloudObservers<AVChatData> incomingCallObservers = new CloudObservers<>();

    public static AVChatManager getInstance() {
        return instance;
    }

    private static <T> void succeed(AVChatCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        final AVChatCallback<T> cb = callback;
        CloudFuture.runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    private static <T> void fail(AVChatCallback<T> callback, final int code) {
        if (callback == null) {
            return;
        }
        final AVChatCallback<T> cb = callback;
        CloudFuture.runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onFailed(code);
            }
        });
    }

    void tellState(final StateEvent event) {
        List<AVChatStateObserver> observers;
        synchronized (this) {
            observers = new ArrayList<>(stateObservers);
        }
        for (final AVChatStateObserver observer : observers) {
            CloudFuture.runOnMain(new Runnable() {
                @Override
                public void run() {
                    boolean registered;
                    synchronized (AVChatManager.this) {
                        registered = stateObservers.contains(observer);
                    }
                    if (registered) {
                        event.tell(observer);
                    }
                }
            });
        }
    }

    /**
     * Joined the media channel of the current call and, when the call is up, met the peer.
     */
    void tellJoined(final Chat chat) {
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onJoinedChannel(200, null, null, 0);
            }
        });
        if (chat.established) {
            tellEstablished(chat);
        }
    }

    void tellEstablished(final Chat chat) {
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onUserJoined(chat.peer);
            }
        });
        tellState(new StateEvent() {
            @Override
            public void tell(AVChatStateObserver observer) {
                observer.onCallEstablished();
            }
        });
    }

    synchronized Chat newChat(String peer, AVChatType type, String extra, boolean outgoing) {
        Chat chat = new Chat(++lastChatId, peer, type, extra, outgoing);
        chats.put(chat.id, chat);
        return chat;
    }

    /**
     * Ends a call: it leaves the channel if it was the current one, and the cloud writes its
     * record into the session (answered with its length in seconds, or missed).
     */
    void end(Chat chat) {
        boolean wasCurrent;
        synchronized (this) {
            chats.remove(chat.id);
            wasCurrent = currentChatId == chat.id;
            if (wasCurrent) {
                currentChatId = 0;
                remoteVideoMuted.clear();
                remoteRenders.clear();
            }
        }
        if (wasCurrent) {
            tellState(new StateEvent() {
                @Override
                public void tell(AVChatStateObserver observer) {
                    observer.onLeaveChannel();
                }
            });
        }
        String self = NimCloud.getAccount();
        if (self != null) {
            int duration = chat.established ? (int) ((System.currentTimeMillis() - chat.establishedAt) / 1000) : 0;
            AVChatAttachment record = new AVChatAttachment(chat.type,
                    chat.established ? AVChatRecordState.Success : AVChatRecordState.Missed, duration);
            NimCloud.saveCallRecord(chat.outgoing ? self : chat.peer, chat.outgoing ? chat.peer : self, record);
        }
    }

    synchronized Chat chat(long chatId) {
        return chats.get(chatId);
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            fail(callback, CODE_NOT_LOGGED_IN);
            return;
        }
        String extra = option == null ? null : option.extendMessage;
        Chat chat = newChat(account, type, extra, true);
        synchronized (this) {
            currentChatId = chat.id;
        }
        succeed(callback, new AVChatData(chat.id, account, type, extra));
        tellJoined(chat);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        Chat chat;
        synchronized (this) {
            chat = chats.get(chatId);
            if (chat == null || chat.outgoing || chat.established) {
                chat = null;
            } else {
                chat.established = true;
                chat.establishedAt = System.currentTimeMillis();
                currentChatId = chatId;
            }
        }
        if (chat == null) {
            fail(callback, CODE_NO_SUCH_CALL);
            return;
        }
        succeed(callback, null);
        tellJoined(chat);
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        Chat chat = chat(chatId);
        if (chat == null) {
            fail(callback, CODE_NO_SUCH_CALL);
            return;
        }
        end(chat);
        succeed(callback, null);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        synchronized (this) {
            if (!chats.containsKey(chatId)) {
                fail(callback, CODE_NO_SUCH_CALL);
                return;
            }
            if (!sentCommands.containsKey(chatId)) {
                sentCommands.put(chatId, new ArrayList<Byte>());
            }
            sentCommands.get(chatId).add(command);
        }
        succeed(callback, null);
    }

    public synchronized long getCurrentChatId() {
        return currentChatId;
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /**
     * Releases the engine: video, preview and renderers go with it.
     */
    public synchronized boolean disableRtc() {
        rtcEnabled = false;
        videoEnabled = false;
        previewing = false;
        localRender = null;
        remoteRenders.clear();
        return true;
    }

    public synchronized boolean enableVideo() {
        videoEnabled = rtcEnabled;
        return videoEnabled;
    }

    public synchronized boolean disableVideo() {
        videoEnabled = false;
        previewing = false;
        return true;
    }

    public synchronized void setVideoQualityStrategy(int strategy) {
        videoQualityStrategy = strategy;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public synchronized void setParameters(AVChatParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * The preview runs only with video enabled and a camera set up.
     */
    public synchronized void startVideoPreview() {
        previewing = videoEnabled && capturer != null;
    }

    public synchronized void stopVideoPreview() {
        previewing = false;
    }

    public synchronized boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        localRender = render;
        return true;
    }

    /**
     * Binding the peer's stream in a call that is up draws its first frame (once a call).
     */
    public boolean setupRemoteVideoRender(final String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        boolean firstFrame = false;
        synchronized (this) {
            if (render == null) {
                remoteRenders.remove(account);
            } else {
                remoteRenders.put(account, render);
                Chat chat = chats.get(currentChatId);
                if (chat != null && chat.established && chat.peer.equals(account) && !chat.firstFrameRendered
                        && !remoteVideoMuted.contains(account)) {
                    chat.firstFrameRendered = true;
                    firstFrame = true;
                }
            }
        }
        if (firstFrame) {
            tellState(new StateEvent() {
                @Override
                public void tell(AVChatStateObserver observer) {
                    observer.onFirstVideoFrameRendered(account);
                }
            });
        }
        return true;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public synchronized boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public synchronized void muteRemoteVideo(String account, boolean mute) {
        if (mute) {
            remoteVideoMuted.add(account);
        } else {
            remoteVideoMuted.remove(account);
        }
    }

    public synchronized boolean isRemoteVideoMuted(String account) {
        return remoteVideoMuted.contains(account);
    }

    /**
     * Takes a frame of the account's video in the current call; the file comes through
     * onTakeSnapshotResult. The camera is a device, so the frame is blank, of the size of the view
     * that shows it.
     */
    public boolean takeSnapshot(final String account) {
        final AVChatSurfaceViewRenderer render;
        synchronized (this) {
            Chat chat = chats.get(currentChatId);
            if (chat == null || account == null) {
                return false;
            }
            render = account.equals(chat.peer) ? remoteRenders.get(account) : localRender;
        }
        CloudFuture.runOnMain(new Runnable() {
            @Override
            public void run() {
                final String file = writeSnapshot(account, render);
                tellState(new StateEvent() {
                    @Override
                    public void tell(AVChatStateObserver observer) {
                        observer.onTakeSnapshotResult(account, file != null, file);
                    }
                });
            }
        });
        return true;
    }

    private static String writeSnapshot(String account, AVChatSurfaceViewRenderer render) {
        int width = render != null && render.getWidth() > 0 ? render.getWidth() : 360;
        int height = render != null && render.getHeight() > 0 ? render.getHeight() : 640;
        Context context = NimCloud.getContext();
        File dir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "avchat");
        File file = new File(dir, account + "_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public synchronized void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!stateObservers.contains(observer)) {
                stateObservers.add(observer);
            }
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        calleeAckObservers.register(observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        controlObservers.register(observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        hangUpObservers.register(observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        onlineAckObservers.register(observer, register);
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        incomingCallObservers.register(observer, register);
    }

    synchronized void reset() {
        chats.clear();
        sentCommands.clear();
        currentChatId = 0;
        disableRtc();
        localVideoMuted = false;
        remoteVideoMuted.clear();
    }
}
