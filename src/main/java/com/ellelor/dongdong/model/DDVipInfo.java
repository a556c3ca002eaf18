/*
 * Holds a user's VIP status (flag, name, notice, type and expiry text) together with the list of
 * recharge offers, each a nested RechargeList. It has only the implicit no-arg constructor and
 * plain accessors, so every field starts null or 0 until its setter is called.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class DDVipInfo {

    private String vip;
    private String vipName;
    private String vipNotice;
    private int vipType;
    /**
     * The accessor names keep the underscore: getVip_losetime and setVip_losetime.
     */
    private String vip_losetime;
    /**
     * Null until setRechargeList is called; the getter returns the stored list itself.
     */
    private List<RechargeList> rechargeList;

    public List<RechargeList> getRechargeList() {
        return rechargeList;
    }

    public String getVip() {
        return vip;
    }

    public String getVipName() {
        return vipName;
    }

    public String getVipNotice() {
        return vipNotice;
    }

    public int getVipType() {
        return vipType;
    }

    public String getVip_losetime() {
        return vip_losetime;
    }

    public void setRechargeList(List<RechargeList> rechargeList) {
        this.rechargeList = rechargeList;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setVipNotice(String vipNotice) {
        this.vipNotice = vipNotice;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setVip_losetime(String vip_losetime) {
        this.vip_losetime = vip_losetime;
    }

    /**
     * One recharge offer. It carries the same description, discount, free count, id, price and
     * title as DDRechargeInfo, plus the int fields isrec and type. Unlike DDRechargeInfo it is not
     * Serializable and has no constructor that takes values.
     */
    public static class RechargeList {

        private String description;
        private String discount;
        private int freenum;
        private String id;
        private int isrec;
        private double price;
        private String title;
        private int type;

        public String getDescription() {
            return description;
        }

        public String getDiscount() {
            return discount;
        }

        public int getFreenum() {
            return freenum;
        }

        public String getId() {
            return id;
        }

        public int getIsrec() {
            return isrec;
        }

        public double getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setFreenum(int freenum) {
            this.freenum = freenum;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsrec(int isrec) {
            this.isrec = isrec;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
