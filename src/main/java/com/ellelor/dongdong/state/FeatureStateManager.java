package com.ellelor.dongdong.state;

import com.ellelor.dongdong.utils.MessageDbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide set of enabled codes, plus listeners that receive (code, count) updates.
 */
public class FeatureStateManager {
    private static FeatureStateManager instance;

    public static synchronized FeatureStateManager getInstance() {
        if ( instance == null ){
            instance = new FeatureStateManager();
        }

        return instance;
    }

    private List<Integer> activeCodes = new ArrayList<>();
    private List<StateChangeListener> listeners = new ArrayList<>();

    private int indexOfCode(int code) {
        for (int i = 0; i < activeCodes.size(); ++i) {
            // The Integer element is unboxed here, so values are compared, not object identity.
            if (activeCodes.get(i) == code) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Listeners run in the order they were added, on the caller's thread. Adding or removing a
     * listener from inside a callback throws ConcurrentModificationException.
     */
    public final void notifyStateChanged(int code, int state) {
        for (StateChangeListener listener : listeners) {
            listener.onStateChanged(code, state);
        }
    }

    /**
     * Enabling a code that is already enabled does nothing, so the clearing below runs only on the
     * change from disabled to enabled. Disabling an absent code also does nothing.
     */
    public void setCodeEnabled(int code, boolean enable) {
        int index = indexOfCode(code);
        if (enable) {
            if (index < 0) {
                activeCodes.add(code);
                switch (code) {
                    case 8:
                        MessageDbUtils.clearType8002Messages();
                        break;
                    case 15:
                        MessageDbUtils.clearType9001Messages();
                        break;
                    case 16:
                        MessageDbUtils.clearType10001Messages();
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (index >= 0) {
                // remove(int) removes by position, which is why the index is looked up first.
                activeCodes.remove(index);
            }
        }
    }

    public boolean isCodeEnabled(int code) {
        return indexOfCode(code) >= 0;
    }

    /**
     * Duplicates are ignored so each listener gets one callback per change.
     */
    public void addListener(StateChangeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(StateChangeListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }

        listeners.remove(listener);
    }

    public void refreshCode16() {
        notifyStateChanged(16, MessageDbUtils.getUnread10001Count());
    }

    public void refreshCode15() {
        notifyStateChanged(15, MessageDbUtils.getUnread9001Count());

    }

    /**
     * Both codes come from match counts, with arguments 1 and 3.
     */
    public void refreshCode9And11() {
        notifyStateChanged(9, MessageDbUtils.getUnreadMatchCount(1));
        notifyStateChanged(11, MessageDbUtils.getUnreadMatchCount(3));
    }

    public void refreshCode8() {
        notifyStateChanged(8, MessageDbUtils.getUnreadCount8002());
    }

    public interface StateChangeListener {
        void onStateChanged(int code, int state);
    }
}
