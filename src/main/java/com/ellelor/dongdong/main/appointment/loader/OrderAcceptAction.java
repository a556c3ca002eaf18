/*
 * Order loader whose load fetches the list through OnsApi.pullOnsNameByAnchor and hands it to the
 * base class's shared callback.
 */
package com.ellelor.dongdong.main.appointment.loader;

import com.ellelor.dongdong.api.OnsApi;

public class OrderAcceptAction extends OrderListLoader {
    public OrderAcceptAction(OrderListCallback orderListListener) { super(orderListListener); }

    @Override
    public void load() {
        OnsApi.pullOnsNameByAnchor(orderCallback);
    }
}
