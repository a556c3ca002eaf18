/*
 * Flower ranking for a topic: a total number plus entries naming the sender, the topic and its
 * creator, the flower count and an order number. It mirrors FlowerListForVideoInfo, but uses
 * senderId and topicId in place of accid and videoId and has no toString.
 */
package com.ellelor.dongdong.model;

public class FlowerListInfo {

    private int number;
    /**
     * A bare List here is the nested entry class, so the collection is written as java.util.List.
     */
    private java.util.List<List> list;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * FlowerListInfo.List and the bare List in the field type name the same nested class.
     */
    public java.util.List<FlowerListInfo.List> getList() {
        return list;
    }

    public void setList(java.util.List<FlowerListInfo.List> list) {
        this.list = list;
    }

    public static class List {

        private String senderId;
        private String avatar;
        private String creatorId;
        private String nickname;
        private int num;
        /**
         * The order number is separate from num; nothing in this class derives one from the other.
         */
        private int orderNum;
        private String topicId;

        public String getSenderId() {
            return senderId;
        }

        public void setSenderId(String senderId) {
            this.senderId = senderId;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }
    }
}
