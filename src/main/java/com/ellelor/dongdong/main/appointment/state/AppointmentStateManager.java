/*
 * State machine for the appointment page. Each of five int states maps to a page view that is
 * created on first use, cached in a SparseArray and reused. switchState posts the change to a
 * Handler; applyState then leaves the old page, enters the new one with the given data and tells
 * the listener. Pages can also reach the listener through notifyState. The fragment drives cancel
 * and reload through onCancelClick, which branches on the current state.
 */
package com.ellelor.dongdong.main.appointment.state;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.main.appointment.anchor.AnchorOrderPage;
import com.ellelor.dongdong.main.appointment.anchor.AnchorWaitingPage;
import com.ellelor.dongdong.main.appointment.customer.CustomerInitPage;
import com.ellelor.dongdong.main.appointment.customer.CustomerOrderedPage;
import com.ellelor.dongdong.main.appointment.customer.CustomerWaitingPage;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.List;

public class AppointmentStateManager {

    /**
     * Cache keyed by state; a page is built once and keeps its inflated layout between visits.
     */
    private SparseArray<AppointmentStateView> stateViews;
    /**
     * Starts at -1, which matches no page, so the first transition has nothing to leave.
     */
    private int currentState;
    private Context context;
    private FrameLayout container;
    private StateChangeListener listener;
    private Handler handler;

    public AppointmentStateManager(Context context, FrameLayout container, StateChangeListener listener) {
        stateViews = new SparseArray<>();
        currentState = -1;
        this.context = context;
        this.container = container;
        this.listener = listener;
        // Bound to the looper of the constructing thread, so every posted applyState runs there.
        handler = new Handler();
    }

    /**
     * Leaves the old page before entering the new one, so only one page is attached at a time. An
     * unknown state still becomes current with no view: switching to 7 leaves the old page, shows
     * nothing and reports 7 to the listener.
     */
    private void applyState(int newState, Object data) {
        final int oldState = currentState;
        AppointmentStateView oldStateView = stateViews.get(currentState);
        if (oldStateView != null) {
            oldStateView.leave();
        }

        AppointmentStateView stateView = stateViews.get(newState);
        if (stateView == null) {
            stateView = createState(newState);
            if (stateView != null) {
                stateViews.put(newState, stateView);
            }
        }
        if (stateView != null) {
            stateView.enter(data);
        }
        // Set before the callback so the listener's isState(newState) check sees the new state.
        currentState = newState;
        if (listener != null) {
            listener.onStateChanged(oldState, newState);
        }
    }

    public final static int STATE_INIT = 0;
    public final static int STATE_CUSTOMER_WAITING = 1;
    public final static int STATE_CUSTOMER_ORDERED = 2;
    public final static int STATE_ANCHOR_WAITING = 3;
    public final static int STATE_ANCHOR_ORDERED = 4;

    /**
     * Confirmation for cancelling a customer appointment. The cancel button keeps waiting, while
     * OK asks the server to cancel. Only on success does the state return to STATE_INIT; on
     * failure a network tip is shown and the state stays.
     */
    private void showCancelDialog() {
        HintDialog dialog = new HintDialog(context, context.getString(R.string.prompt),
                context.getString(R.string.cancel_order_tip), context.getString(R.string.continue_waiting),
                context.getString(R.string.ok));
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onOk() {
                OnsApi.cancelOns(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        switchState(STATE_INIT, null);
                    }

                    @Override
                    public void onFailure(int code) {
                        ToastUtils.showToast(context, R.string.network_disconnect_tip);
                    }
                });
                // Dismissed at once, without waiting for the server reply.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Customer states need confirmation, and the anchor ordered state drops back to waiting
     * without asking. Every other state, such as STATE_INIT or STATE_ANCHOR_WAITING, lets its page
     * handle the click; -1 has no page, so nothing happens.
     */
    public void onCancelClick() {
        switch (currentState) {
            case STATE_CUSTOMER_ORDERED:
            case STATE_CUSTOMER_WAITING:
                showCancelDialog();
                break;
            case STATE_ANCHOR_ORDERED:
                switchState(STATE_ANCHOR_WAITING, null);
                break;
            default:
                AppointmentStateView stateView = stateViews.get(currentState);
                if (stateView != null) {
                    stateView.onActionClick();
                }
                break;
        }
    }

    /**
     * Returns null for any value other than the five constants.
     */
    private AppointmentStateView createState(int state) {
        switch (state) {
            case STATE_ANCHOR_ORDERED:
                return new AnchorOrderPage(context, container, this);
            case STATE_ANCHOR_WAITING:
                return new AnchorWaitingPage(context, container, this);
            case STATE_CUSTOMER_WAITING:
                return new CustomerWaitingPage(context, container, this);
            case STATE_CUSTOMER_ORDERED:
                return new CustomerOrderedPage(context, container, this);
            case STATE_INIT:
                return new CustomerInitPage(context, container, this);
        }
        return null;
    }

    /**
     * Posting defers the change to a later turn of the handler's loop, so a page can request a
     * switch from inside enter or from a network callback without re-entering applyState. Posted
     * switches run in the order they were made.
     */
    public void switchState(final int newState, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyState(newState, data);
            }
        });
    }

    public boolean isState(int state) {
        return currentState == state;
    }

    /**
     * Null when the page for that state was never created.
     */
    public List<String> getItemTexts(int state) {
        AppointmentStateView stateView = stateViews.get(state);
        if (stateView == null) {
            return null;
        }
        return stateView.getItemTexts();
    }

    /**
     * Only calls leave on the current page, detaching its view; currentState is not changed.
     */
    public void refreshCurrent() {
        AppointmentStateView stateView = stateViews.get(currentState);
        if (stateView != null) {
            stateView.leave();
        }
    }

    /**
     * Lets a page announce new data; the notice is forwarded only while that page's state is
     * current, so pages that are not shown stay silent.
     */
    public void notifyState(int state) {
        if (isState(state) && listener != null) {
            listener.onStateSelected(state);
        }
    }

    public interface StateChangeListener {
        void onStateSelected(int state);
        void onStateChanged(int oldState, int newState);
    }
}
