/*
 * Process-wide store for a mode, a ratio and two wallet counts (shells and money), reached through
 * a lazily created singleton. The setters and getters only store and return fields. refreshWallet
 * only asks the server for the wallet and relays the outcome to the caller's callback, passing
 * null on success rather than any data.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;

public class AppSettings {

    private int mode;
    private float ratio;
    private long shellCount;
    private long moneyCount;
    private int level;

    /**
     * Holder-class idiom: the JVM creates the single instance on the first call, without explicit
     * locking.
     */
    public static AppSettings getInstance() {
        return AppSettingsHolder.instance;
    }

    static class AppSettingsHolder {
        static final AppSettings instance = new AppSettings();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * The caller's callback may be null. A failure forwards the server's code unchanged.
     */
    public void refreshWallet(final Callback<Void> callback) {

        ServerApi2.getWallet(new Callback<Void>() {
            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onFailure(code);
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void setShellCount(long shellCount) {
        this.shellCount = shellCount;
    }

    public void setMoneyCount(long moneyCount) {
        this.moneyCount = moneyCount;
    }

    public long getShellCount() {
        return shellCount;
    }

    public long getMoneyCount() {
        return moneyCount;
    }

    public int getLevel() {
        return level;
    }
}
