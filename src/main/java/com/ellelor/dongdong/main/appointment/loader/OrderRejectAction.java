/*
 * Order loader whose load fetches the list through OnsApi.pullOnsNameByUser and hands it to the
 * base class's shared callback.
 */
package com.ellelor.dongdong.main.appointment.loader;

import com.ellelor.dongdong.api.OnsApi;

public class OrderRejectAction extends OrderListLoader {
    public OrderRejectAction(OrderListCallback orderListListener) {
        super(orderListListener);
    }

    @Override
    public void load() {
        OnsApi.pullOnsNameByUser(orderCallback);
    }
}
