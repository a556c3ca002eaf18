/*
 * Shows the anchor's empty waiting screen as state 3 and moves to the order list as soon as orders
 * arrive. WaitingStateView provides the display. Loader results come back through
 * OrderListCallback from an OrderAcceptAction built with this page. Notification type 9001 is
 * listened for only between enter and leave.
 */
package com.ellelor.dongdong.main.appointment.anchor;

import android.content.Context;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.main.appointment.loader.OrderAcceptAction;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;
import com.ellelor.dongdong.main.appointment.state.WaitingStateView;
import com.ellelor.dongdong.model.AppointmentUserOrder;
import com.ellelor.dongdong.notification.CustomNotificationManager;

import java.util.ArrayList;
import java.util.List;

public class AnchorWaitingPage extends WaitingStateView implements OrderListLoader.OrderListCallback {
    public AnchorWaitingPage(Context context, FrameLayout mainView, AppointmentStateManager manager) {
        super(context, mainView, manager);
    }

    @Override
    public void leave() {
        super.leave();
        CustomNotificationManager.getInstance().updateListener(9001, listener, false);
    }

    @Override
    protected int getStateId() {
        return 3;
    }

    @Override
    protected String getEmptyTip() {
        return context.getString(R.string.anchor_appointment_waiting);
    }

    @Override
    public List<String> getItemTexts() {
        List<String> texts = new ArrayList<>();
        texts.add(context.getString(R.string.anchor_appointment_waiting_tip1));
        texts.add(context.getString(R.string.anchor_appointment_waiting_tip2));
        return texts;
    }

    @Override
    public void onActionClick() {
        // The action button only starts a fresh load; results arrive through onOrdersLoaded.
        loadOrders();
    }

    @Override
    protected OrderListLoader createOrderLoader() {
        return new OrderAcceptAction(this);
    }

    @Override
    public void onOrdersLoaded(List<AppointmentUserOrder> orders) {
        // Results that arrive after leave() are dropped, so a late load cannot switch states.
        if (!isEntered())
            return;

        ArrayList<AnchorOrder> anchorOrders = new ArrayList<>();
        // Orders are converted into AnchorOrder entries. Only when at least one is added does the
        // page switch to state 4, AnchorOrderPage, passing the list as enter info. A count of zero
        // keeps this page.
        if (AppointmentUtils.addOrders(anchorOrders, orders) > 0) {
            stateManager.switchState(4, anchorOrders);
        }
    }

    @Override
    public void enter(Object info) {
        super.enter(info);
        CustomNotificationManager.getInstance().updateListener(9001, listener, true);
    }
}
