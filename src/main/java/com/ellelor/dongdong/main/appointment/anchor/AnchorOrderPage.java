/*
 * Shows the anchor-side list of incoming appointment orders as state 4, building on
 * OrderedStateView for the list, adapter, orders and loader. Tapping an item's rob image calls
 * OnsApi.robOns. On success the order is marked state 2, a tip is shown and, if the cached user
 * has a non-zero undisturb flag, a server update is sent and the user is saved locally once the
 * reply state is 200. A 6001 failure drops the order and then either switches to state 3 when none
 * remain or reloads; a 6003 failure marks the order state 1. The inherited listener is registered
 * for notification type 9001 in enter and unregistered in leave.
 */
package com.ellelor.dongdong.main.appointment.anchor;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.main.appointment.model.AnchorOrder;
import com.ellelor.dongdong.main.appointment.loader.OrderAcceptAction;
import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.main.appointment.state.AppointmentStateManager;
import com.ellelor.dongdong.main.appointment.state.OrderedStateView;
import com.ellelor.dongdong.main.appointment.viewholder.AppointmentRobViewHolder;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnchorOrderPage extends OrderedStateView {
    public AnchorOrderPage(Context context, FrameLayout mainView, AppointmentStateManager manager) {
        super(context, mainView, manager);
    }

    @Override
    protected BaseViewHolder<AnchorOrder> createHolder(View itemView) {
        return new AppointmentRobViewHolder(itemView);
    }

    @Override
    public void leave() {
        super.leave();
        // Pairs with the registration in enter(), which uses the same id and listener with true.
        CustomNotificationManager.getInstance().updateListener(9001, listener, false);
    }

    @Override
    protected int getStateId() {
        // This is the id AnchorWaitingPage passes to switchState once orders arrive.
        return 4;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item ends the click with no action.
        final AnchorOrder item = adapter.getItem(position);
        if (item == null)
            return;
        int viewId = view.getId();
        // Only the rob image is handled here; every other view id falls through to the base class
        // handling.
        if (viewId == R.id.rob_order_image) {
            robOrder(item);
        } else {
            super.onItemClick(view, position);
        }
    }

    private void robOrder(AnchorOrder order) {
        OnsApi.robOns(order.getAccid(), order.getType(), order.getOrderId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The check skips the full adapter refresh when the order already has state 2.
                if (order.getState() != 2) {
                    order.setState(2);
                    adapter.notifyDataSetChanged();
                }
                ToastUtils.showToast(context, R.string.robbing_order_tip);
                // Called only on success, so a failed rob leaves the undisturb setting alone.
                clearUndisturb();
            }

            @Override
            public void onFailure(int code) {
                int message = R.string.network_disconnect_tip;
                // For 6001, an order already in state 3 returns before the toast. Otherwise the
                // order is removed from the shared orders list.
                if (code == 6001) {
                    if (order.getState() == 3)
                        return;
                    orders.remove(order);
                    // An empty list leaves this page for state 3, the waiting page. Otherwise both
                    // loadOrders() and orderLoader.load() run.
                    if (orders.isEmpty()) {
                        stateManager.switchState(3, null);
                    } else {
                        loadOrders();
                        orderLoader.load();
                    }
                    message = R.string.order_is_cancelled;
                } else if (code == 6003) {
                    if (order.getState() == 1)
                        return;
                    order.setState(1);
                    adapter.notifyDataSetChanged();
                    message = R.string.order_rubbed;
                }
                ToastUtils.showToast(context, message);
            }
        });
    }

    private void clearUndisturb() {
        final DDUserInfo user = UserInfoHelper2.getCurrentUser();
        // Does nothing when no current user is cached or undisturb is already 0.
        if (user == null || user.getUndisturb() == 0)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("undisturb", user.getUndisturb() == 0 ? "1" : "0");
        AnchorApi.modifyAnchorInfo(params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The local user is only changed and saved after a reply with state 200. A failure
                // or any other state leaves the cached flag as it was.
                if (data != null && data.optInt("state") == 200) {
                    user.setUndisturb(0);
                    UserInfoHelper2.saveCurrentUser(user);
                }
            }

            @Override
            public void onFailure(int error) {
            }
        });
    }

    @Override
    public List<String> getItemTexts() {
        List<String> texts = new ArrayList<>();
        // The number in the tip is the order count; for example, 3 orders give the text with 3.
        texts.add(context.getString(R.string.anchor_appointment_order_tip_male, adapter.getAnchorCount()));
        return texts;
    }

    @Override
    protected OrderListLoader createOrderLoader() {
        // The loader is built around this page. The anchor waiting page uses the same loader type,
        // while the customer pages use OrderRejectAction.
        return new OrderAcceptAction(this);
    }

    @Override
    public void enter(Object info) {
        super.enter(info);
        CustomNotificationManager.getInstance().updateListener(9001, listener, true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.anchor_appointment_order_item_layout;
    }
}
