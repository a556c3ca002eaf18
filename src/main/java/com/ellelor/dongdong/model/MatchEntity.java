/*
 * Holds a response with a message, an int state and one DataBean payload, where DataBean carries a
 * matched user's profile fields. Both classes are plain holders: every getter returns its field as
 * stored and every setter overwrites it, with no checks, defaults or derived values. Fields left
 * unset keep Java defaults, so data and the strings read null and the ints read 0.
 */
package com.ellelor.dongdong.model;

public class MatchEntity {

    private String message;
    /**
     * The payload is null until setData is called, so readers must check it before reading profile
     * fields.
     */
    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Declared static, so a DataBean can be created without an outer MatchEntity.
     */
    public static class DataBean {

        private String avatar;
        private String mood;
        /**
         * Held as an int, not a boolean, unlike isCaller and vip.
         */
        private int isLike;
        private String birthday;
        private int charm;
        private String accid;
        private int wealth;
        private String gender;
        private String nickName;
        private boolean isCaller;
        private boolean vip;

        public String getAvatar() {
            return avatar;
        }

        public String getMood() {
            return mood;
        }

        public int getIsLike() {
            return isLike;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getCharm() {
            return charm;
        }

        public String getAccid() {
            return accid;
        }

        public int getWealth() {
            return wealth;
        }

        public String getGender() {
            return gender;
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * This boolean getter uses the is prefix, so the field isCaller pairs with isCaller() and
         * setCaller().
         */
        public boolean isCaller() {
            return isCaller;
        }

        public boolean isVip() {
            return vip;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCharm(int charm) {
            this.charm = charm;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public void setWealth(int wealth) {
            this.wealth = wealth;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setCaller(boolean caller) {
            isCaller = caller;
        }

        /**
         * Returns the same field as isVip(), so vip can be read through either getter name.
         */
        public boolean getVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
