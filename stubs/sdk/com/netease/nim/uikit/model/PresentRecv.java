// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: a kind of gift an
// account received, with how many.
package com.netease.nim.uikit.model;

public class PresentRecv {
    private String id;
    private String name;
    private String icon;
    private String effect;
    private int price;
    private int presentNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPresentNum() {
        return presentNum;
    }

    public void setPresentNum(int presentNum) {
        this.presentNum = presentNum;
    }
}
