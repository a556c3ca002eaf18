package com.ellelor.dongdong.main.appointment.model;

import com.ellelor.dongdong.model.AppointmentUserOrder;

/**
 * One row of the appointment order lists, copied from the server's AppointmentUserOrder. The
 * state starts from the order's robbed flag (0 open, 1 taken by another); the pages change it
 * after a rob or a call (2 robbing, 4 busy) and the holders draw it.
 */
public class AnchorOrder {
    private String accid;
    private int age;
    private String gender;
    private int isGod;
    private int level;
    private String nickName;
    private String orderId;
    private String place;
    private int price;
    private String avatar;
    private int vipType;
    private int state;

    public AnchorOrder(AppointmentUserOrder order) {
        accid = order.getAccid();
        age = order.getAge();
        gender = order.getGender();
        isGod = order.getIsGod();
        level = order.getLevel();
        nickName = order.getName();
        orderId = order.getOnsid();
        place = order.getPlace();
        price = order.getPrice();
        avatar = order.getThumbUrl();
        vipType = order.getVipType();
        state = order.getIsRobbed();
    }

    public String getAccid() {
        return accid;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public boolean isMale() {
        return "M".equalsIgnoreCase(gender);
    }

    /** The order's role flag (大神), as the int the user info takes. */
    public int isAnchor() {
        return isGod;
    }

    public int getLevelType() {
        return isGod;
    }

    public int getLevel() {
        return level;
    }

    public int getStarLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPlace() {
        return place;
    }

    public int getPrice() {
        return price;
    }

    /** The order's type as the rob request sends it: its price. */
    public int getType() {
        return price;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVipType() {
        return vipType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
