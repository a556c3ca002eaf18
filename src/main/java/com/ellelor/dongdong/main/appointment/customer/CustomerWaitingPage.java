/*
 * Shows the customer's waiting screen as state 3 while the order is open. Tip texts come from
 * server keywords when present and from string resources otherwise, with mode 1 taken as male.
 * Loader results arrive through OrderListCallback from an OrderRejectAction built with this page.
 * Once any orders arrive, the page moves to state 2 with the converted list. Notification type
 * 9003 is listened for only between enter and leave.
 */
package com.ellelor.dongdong.main.appointment.customer;

import android.content.Context;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.main.appointment.loader.OrderRejectAction;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.AppointmentUtils;
import com.ellelor.dongdong.main.appointment.state.WaitingStateView;
import com.ellelor.dongdong.model.AppointmentKeyWords;
import com.ellelor.dongdong.model.AppointmentUserOrder;
import com.ellelor.dongdong.notification.CustomNotificationManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerWaitingPage extends WaitingStateView implements OrderListLoader.OrderListCallback {
    public CustomerWaitingPage(Context context, FrameLayout mainView, AppointmentStateManager manager) {
        super(context, mainView, manager);
    }

    @Override
    public void leave() {
        super.leave();
        CustomNotificationManager.getInstance().updateListener(9003, listener, false);
    }

    @Override
    protected int getStateId() {
        return 3;
    }

    @Override
    public List<String> getItemTexts() {
        boolean male = AppointmentUtils.getMode() == 1;
        AppointmentKeyWords keyWords = AppointmentUtils.getKeyWords();
        if (keyWords != null) {
            // When keywords exist, their wait list for the mode is returned as is and the resource
            // strings are skipped.
            return male ? keyWords.getWordOfWaitMale() : keyWords.getWordOfWaitFemale();
        }

        List<String> texts = new ArrayList<>();
        texts.add(context.getString(R.string.customer_appointment_waiting_tip1));
        texts.add(context.getString(R.string.customer_appointment_waiting_tip2));
        return texts;
    }

    @Override
    protected String getEmptyTip() {
        boolean male = AppointmentUtils.getMode() == 1;
        String tip = null;
        AppointmentKeyWords keyWords = AppointmentUtils.getKeyWords();
        if (keyWords != null) {
            // Only the first keyword entry is used. A null or empty list, or no keywords at all,
            // falls back to the gendered resource string.
            List<String> words = male ? keyWords.getWordOfCustomerWaitMale() : keyWords.getWordOfCustomerWaitFemale();
            if (words != null && !words.isEmpty()) {
                tip = words.get(0);
            }
        }
        return tip == null ? context.getString(male ? R.string.customer_appointment_waiting_male : R.string.customer_appointment_waiting_female) : tip;
    }

    @Override
    public void onOrdersLoaded(List<AppointmentUserOrder> orders) {
        // Results that arrive after leave() are ignored.
        if (!isEntered())
            return;

        ArrayList<AnchorOrder> anchorOrders = new ArrayList<>();
        // Switches to state 2, the ordered page, only if at least one order was added; otherwise
        // the waiting screen stays.
        if (AppointmentUtils.addOrders(anchorOrders, orders) > 0) {
            stateManager.switchState(2, anchorOrders);
        }
    }

    @Override
    protected OrderListLoader createOrderLoader() {
        return new OrderRejectAction(this);
    }

    @Override
    public void enter(Object info) {
        super.enter(info);
        CustomNotificationManager.getInstance().updateListener(9003, listener, true);
    }
}
