/*
 * Holds display fields read from an AppointmentModule; only the picture and the id can be read
 * back.
 */
package com.ellelor.dongdong.main.appointment.model;

import com.ellelor.dongdong.model.AppointmentModule;

public class AppointmentModuleItem {
    private String id;
    private String pic;
    private String name;
    private int type;
    private int price;

    public AppointmentModuleItem() {

    }

    /**
     * Reads five fields from the module; the no-argument constructor leaves them null or zero.
     */
    public AppointmentModuleItem(AppointmentModule anchor) {
        id = anchor.getOnsModuleId();
        pic = anchor.getPic();
        type = anchor.getOnsModuleType();
        price = anchor.getPrice();
        name = anchor.getOnsModuleName();
    }

    public String getPic() {
        return pic;
    }

    public String getId() {
        return id;
    }
}
