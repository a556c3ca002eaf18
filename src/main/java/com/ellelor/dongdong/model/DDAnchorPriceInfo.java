/*
 * Holds one price tier: a level, a lock flag and a price. The only constructor takes all three,
 * and each value can be changed later through its setter.
 */
package com.ellelor.dongdong.model;

/**
 * 主播端 等级价格对象
 */

public class DDAnchorPriceInfo {

    private int level;
    private boolean lock;
    private int price;

    public DDAnchorPriceInfo(int level, boolean lock, int price) {
        this.level = level;
        this.lock = lock;
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public int getPrice() {
        return price;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setPrice(int price) {
        this.price = price;
    }


    @Override
    public String toString() {
        // Labels its output DDAnchorLevelInfo rather than the class name and quotes every value,
        // so search logs for that label.
        return "DDAnchorLevelInfo{" +
                "level='" + level + '\'' +
                ", lock='" + lock + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
