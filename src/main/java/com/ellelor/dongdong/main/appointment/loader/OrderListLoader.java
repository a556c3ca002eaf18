/*
 * Base for order list fetches: subclasses choose the API call in load and pass it the shared
 * orderCallback. That callback forwards results to the listener given at construction.
 */
package com.ellelor.dongdong.main.appointment.loader;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.AppointmentUserOrder;

import java.util.List;

public abstract class OrderListLoader {

    public interface OrderListCallback {
        void onOrdersLoaded(List<AppointmentUserOrder> orders);
    }

    private OrderListCallback listener;

    public OrderListLoader(OrderListCallback orderListListener) {
        listener = orderListListener;
    }

    public abstract void load();

    /**
     * Package-visible so subclasses can hand it to OnsApi. Failures make no listener call, so the
     * listener hears only of successful loads.
     */
    final Callback<List<AppointmentUserOrder>> orderCallback = new Callback<List<AppointmentUserOrder>>() {
        @Override
        public void onSuccess(List<AppointmentUserOrder> models) {
            if (listener != null) {
                listener.onOrdersLoaded(models);
            }
        }

        @Override
        public void onFailure(int code) {
        }
    };
}
