/*
 * Turns a custom notification into a reload: whatever the content or sender, onCustomMessage only
 * calls load on the loader it was built with.
 */
package com.ellelor.dongdong.main.appointment.state;

import com.ellelor.dongdong.main.appointment.loader.OrderListLoader;
import com.ellelor.dongdong.notification.CustomNotificationManager;

public class AppointmentActionListener implements CustomNotificationManager.CustomNotificationListener {

    private OrderListLoader orderLoader;

    AppointmentActionListener(OrderListLoader loader) {
        orderLoader = loader;
    }

    @Override
    public void onCustomMessage(String content, String accid) {
        orderLoader.load();
    }
}
