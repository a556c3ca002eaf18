/*
 * Holds the outcome of one call as plain fields with getters and setters, plus a nested Praise
 * record for the rating left on it. Most accessors return stored values unchanged. getMin and
 * getSec split duration into minutes and seconds, getTime parses the stored time string into an
 * int, and Praise.remarks splits the comma-joined remarks into an array.
 */
package com.ellelor.dongdong.model;

import android.text.TextUtils;

public class BillResult {

    /**
     * Public constant set to 1; nothing in this class compares any field against it.
     */
    public static final int EVALED = 1;
    //通话是否已评价
    private int everEvaluation;
    //通话费用、赠送费用
    private int money;
    /**
     * Kept as the String it was set with; getTime converts it on each call, while toString prints
     * the raw text.
     */
    private String time;
    //通话时长
    private int duration;
    //赠送费用
    private int presentMoney;
    //赠送数额
    private int presentNums;
    //通话费用
    private int billmin;
    //好评信息
    private Praise praise;
    //亲密度
    private int intimacyAward;
    private int starLevel;

    public int getBillmin() {
        return billmin;
    }

    public void setBillmin(int billmin) {
        this.billmin = billmin;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEverEvaluation() {
        return everEvaluation;
    }

    public void setEverEvaluation(int everEvaluation) {
        this.everEvaluation = everEvaluation;
    }

    public int getIntimacyAward() {
        return intimacyAward;
    }

    public void setIntimacyAward(int intimacyAward) {
        this.intimacyAward = intimacyAward;
    }

    /**
     * Whole minutes by integer division: a duration of 125 gives 2 here and 5 from getSec. Java
     * truncates toward zero, so -65 gives -1 here and -5 from getSec.
     */
    public int getMin() {
        return duration / 60;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public Praise getPraise() {
        return praise;
    }

    public void setPraise(Praise praise) {
        this.praise = praise;
    }

    public int getPresentMoney() {
        return presentMoney;
    }

    public void setPresentMoney(int presentMoney) {
        this.presentMoney = presentMoney;
    }

    public int getPresentNums() {
        return presentNums;
    }

    public void setPresentNums(int presentNums) {
        this.presentNums = presentNums;
    }

    public int getSec() {
        return duration % 60;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    /**
     * Returns 0 whenever time is not a plain decimal int, so a failed parse looks the same as a
     * real zero. Null, empty, "12a", " 12" with a space, and values past Integer.MAX_VALUE all end
     * up at 0.
     */
    public int getTime() {
        try {
            return Integer.parseInt(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "BillResult{" +
                "everEvaluation=" + everEvaluation +
                ", money=" + money +
                ", time='" + time + '\'' +
                ", duration=" + duration +
                ", presentMoney=" + presentMoney +
                ", presentNums=" + presentNums +
                ", billmin=" + billmin +
                ", praise=" + praise +
                ", starLevel=" + starLevel +
                '}';
    }

    public static class  Praise {

        //ID
        private String accid;
        //主播ID
        private String targetId;
        //是否评价 1:喜欢
        private int isLike;
        //恶评理由
        private String remarks;

        public String getAccid() {
            return accid;
        }

        public int getIsLike() {
            return isLike;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getTargetId() {
            return targetId;
        }

        /**
         * Splits remarks on commas, so "a,b" gives two entries and "a,,b" keeps the empty middle
         * one, but String.split drops trailing empty pieces. It returns null rather than an empty
         * array when remarks is null or empty, so callers must check before iterating.
         */
        public String[] remarks() {
            if (!TextUtils.isEmpty(remarks)) {
                return remarks.split(",");
            }
            return null;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        @Override
        public String toString() {
            return "Praise{" +
                    "accid='" + accid + '\'' +
                    ", targetId='" + targetId + '\'' +
                    ", isLike=" + isLike +
                    ", remarks='" + remarks + '\'' +
                    '}';
        }
    }
}
