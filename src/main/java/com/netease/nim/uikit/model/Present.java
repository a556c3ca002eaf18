/*
 * Serializable gift record: id, name, price, seconds, type, VIP flag, icon and effect.
 * PresentAttachment converts it to and from JSON with fastjson, which goes through these bean
 * getters and setters, so renaming one changes or drops that JSON field.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class Present implements Serializable {
    private String id;
    private String name;
    private int price;
    private int seconds;
    private int type;
    /**
     * Stored as an int; PresentAttachment.isvip counts only the value 1 as VIP.
     */
    private int isvip;
    private String icon;
    private String effect;

    public String getEffect() {
        return effect;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsvip() {
        return isvip;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getType() {
        return type;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsvip(int isvip) {
        this.isvip = isvip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints all eight fields, with string values single-quoted and null fields shown as null.
     */
    @Override
    public String toString() {
        return "Present{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", seconds=" + seconds +
                ", type=" + type +
                ", isvip=" + isvip +
                ", icon='" + icon + '\'' +
                ", effect='" + effect + '\'' +
                '}';
    }
}
