package com.ellelor.dongdong.model;

import java.util.List;

/**
 * One VIP tier offered for purchase, with the privileges it brings.
 */
public class VipPrivilegeInfo {

    private int vipType;
    private String vipName;
    private double discount;
    private String display;
    private String id;
    private int isRec;
    private double price;
    private int type;
    private List<VipList> vipList;

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRec() {
        return isRec;
    }

    public void setIsRec(int isRec) {
        this.isRec = isRec;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<VipList> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipList> vipList) {
        this.vipList = vipList;
    }

    /**
     * One privilege of a tier: its banner, icon, title and label.
     */
    public static class VipList {

        private String banner;
        private String label;
        private String title;
        private String icon;

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
