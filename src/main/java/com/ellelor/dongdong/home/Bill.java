/*
 * Holds the billing state of one call as plain fields. The constructor fixes the price, the
 * starting money count used as the baseline for updateValue, and the remaining time, and takes the
 * balance from AppSettings. updateValue keeps the difference between successive money readings in
 * delta. All other fields are set and read one by one, and toString prints most of them but not
 * delta, lastValue, rate or finished.
 */
package com.ellelor.dongdong.home;

import com.ellelor.dongdong.binding.AppSettings;

public class Bill {

    private int money;
    private int delta;
    private int lastValue;
    private int presentMoney;

    private int presentNums;
    private int time;
    private int rate;

    private int price;
    private int restTime;
    private long duration;
    private String chronometer;
    private boolean finished;

    private long balance;

    public Bill(int price, int moneyCount, int cacheRestTime) {
        this.price = price;
        // The money count is the baseline, so the first updateValue measures its delta from it.
        this.lastValue = moneyCount;
        this.restTime = cacheRestTime;
        // The balance starts from AppSettings' cached money count, not from a constructor argument.
        // setBalance replaces it.
        this.balance = (int) AppSettings.getInstance().getMoneyCount();
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setChronometer(String chronometer) {
        this.chronometer = chronometer;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Example: a Bill built with moneyCount 100 gives delta -20 after updateValue(80). Calling
     * updateValue(80) again gives delta 0, because each call moves the baseline to the value just
     * passed.
     */
    public void updateValue(int value) {
        delta = value - lastValue;
        lastValue = value;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDelta() {
        return delta;
    }

    public void setPresentMoney(int presentMoney) {
        this.presentMoney = presentMoney;
    }

    public int getLastValue() {
        return lastValue;
    }

    public void setPresentNums(int presentNums) {
        this.presentNums = presentNums;
    }

    public int getPresentMoney() {
        return presentMoney;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getPresentNums() {
        return presentNums;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getPrice() {
        return price;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRestTime() {
        return restTime;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Starts with "Bill{," and lists balance, money, present, time, price, rest time, duration and
     * chronometer fields only.
     */
    @Override
    public String toString() {
        return "Bill{" +
                ", balance=" + balance +
                ", money=" + money +
                ", presentMoney=" + presentMoney +
                ", presentNums=" + presentNums +
                ", time=" + time +
                ", price=" + price +
                ", restTime=" + restTime +
                ", duration=" + duration +
                ", chronometer='" + chronometer + '\'' +
                '}';
    }
}
