/*
 * Polls the server for system notices on a handler and passes each notice to a single listener.
 * scheduleNextPoll starts polling after a random delay. After that, every poll schedules the next
 * one two minutes later, until cancelPoll or setListener with false removes the pending poll.
 * Notices that arrive while no listener is set wait in pendingMessages until a later successful
 * poll finds a listener.
 */
package com.ellelor.dongdong.home;

import android.os.Handler;
import android.os.Message;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.model.SystemMsgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SystemMessageManager {

    private final int pollIntervalMs = 2 * 60 * 1000;
    private Callback<List<SystemMsgModel>> pollCallback = new Callback<List<SystemMsgModel>>() {
        @Override
        public void onFailure(int i) {
        }

        @Override
        public void onSuccess(List<SystemMsgModel> systemMsgModels) {
            // Each poll queues all its messages and, while a listener is set, delivers every
            // queued message.
            if(systemMsgModels.size() > 0){
                pendingMessages.addAll(systemMsgModels);
            }
            while(listener != null && !pendingMessages.isEmpty()){
                listener.onMessage(pendingMessages.remove(0));
            }
        }
    };

    private static SystemMessageManager instance = null;

    private PollHandler pollHandler = new PollHandler();
    private List<SystemMsgModel> pendingMessages;
    private SystemMessageListener listener;

    private SystemMessageManager() {
        pendingMessages = new ArrayList<>();
    }

    public static SystemMessageManager getInstance() {
        if (instance == null) {
            instance = new SystemMessageManager();
        }
        return instance;
    }

    public void setListener(SystemMessageListener listener, boolean b) {
        if(b){
            this.listener = listener;
        }else{
            this.listener = null;
            pollHandler.removeMessages(0);
        }
    }

    public void scheduleNextPoll() {
        // nextInt(22) yields 0 to 21, so the first poll comes 10 to 31 seconds later; any pending
        // poll is replaced.
        int random = 10 + new Random().nextInt(22);
        if (pollHandler.hasMessages(0)) {
            pollHandler.removeMessages(0);
        }
        pollHandler.sendEmptyMessageDelayed(0, random * 1000);
    }

    public void cancelPoll() {
        pollHandler.removeMessages(0);
    }

    public interface SystemMessageListener {
        void onMessage(SystemMsgModel msg);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the manager.
     */
    private class PollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            ServerApi.getInstance().pullNotices(pollCallback);
            // The next poll is queued whether or not this request succeeds; a failure is ignored
            // and retried two minutes later.
            pollHandler.sendEmptyMessageDelayed(0, pollIntervalMs);
        }
    }

}
