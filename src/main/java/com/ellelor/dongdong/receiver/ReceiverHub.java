package com.ellelor.dongdong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ellelor.dongdong.UserSession;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * One place for the system broadcasts the calls depend on: the phone's call state (a video call is
 * taken only while the phone is IDLE) and network changes, handed to the observers as the type of
 * the active network, or -1 when there is none.
 */
public class ReceiverHub {

    public enum State {
        IDLE, RINGING, OFFHOOK
    }

    private State state = State.IDLE;

    private List<Observer<Integer>> networkObservers = new ArrayList<>();

    public static ReceiverHub getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static final ReceiverHub instance = new ReceiverHub();
    }

    private ReceiverHub() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        UserSession.getContext().registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(extra)) {
                    state = State.RINGING;
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extra)) {
                    state = State.OFFHOOK;
                } else {
                    state = State.IDLE;
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && !isInitialStickyBroadcast()) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                int type = info != null && info.isConnected() ? info.getType() : -1;
                for (Observer<Integer> observer : new ArrayList<>(networkObservers)) {
                    observer.onEvent(type);
                }
            }
        }
    };

    public State getState() {
        return state;
    }

    public void observeNetworkChange(Observer<Integer> observer, boolean register) {
        if (register) {
            if (!networkObservers.contains(observer)) {
                networkObservers.add(observer);
            }
        } else {
            networkObservers.remove(observer);
        }
    }
}
