/*
 * Holds one page of comments on an anchor as a count and a list of entries. Each entry is a flat
 * record of the commenter's profile fields next to the comment itself, with a getter and setter
 * per field and no checks. count is stored as given and is never computed from list, so nothing
 * here keeps it equal to list.size(), and list may be null until set.
 */
package com.ellelor.dongdong.model;

/**
 * 主播评论列表Bean
 */
public class CommentListInfo {
    private int count;
    /**
     * Inside this class the simple name List means the nested entry class, so the collection type
     * must be spelled java.util.List here and in its accessors.
     */
    private java.util.List<CommentListInfo.List> list;

    public int getCount() {
        return count;
    }

    public java.util.List<CommentListInfo.List> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(java.util.List<CommentListInfo.List> list) {
        this.list = list;
    }

    /**
     * One comment entry; its name hides java.util.List for all code inside CommentListInfo. The
     * boolean vip is read through isVip, while isAnchor and ispriv are int flags that callers
     * compare as numbers.
     */
    public static class List {

        private int age;
        private String avatar;
        private String commentId;
        private String content;

        /**
         * Placed above the creatorId field it reads; field order in a Java class has no effect on
         * this, so it behaves like the other accessors.
         */
        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        private String creatorId;
        /**
         * diffTimeDesc and minuteDiff are stored separately and neither is derived from the other,
         * so changing one through its setter leaves the other as it was.
         */
        private String diffTimeDesc;
        private String gender;
        private String id;
        private int isAnchor;
        private int ispriv;
        private int level;
        private int minuteDiff;
        private String nickname;
        private String place;
        private String targetId;
        private String topicId;
        private int type;
        private boolean vip;

        public int getAge() {
            return age;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getDiffTimeDesc() {
            return diffTimeDesc;
        }

        public String getGender() {
            return gender;
        }

        public String getId() {
            return id;
        }

        public int getIsAnchor() {
            return isAnchor;
        }

        public int getIspriv() {
            return ispriv;
        }

        public int getLevel() {
            return level;
        }

        public int getMinuteDiff() {
            return minuteDiff;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPlace() {
            return place;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTopicId() {
            return topicId;
        }

        public int getType() {
            return type;
        }

        public boolean isVip() {
            return vip;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDiffTimeDesc(String diffTimeDesc) {
            this.diffTimeDesc = diffTimeDesc;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsAnchor(int isAnchor) {
            this.isAnchor = isAnchor;
        }

        public void setIspriv(int ispriv) {
            this.ispriv = ispriv;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMinuteDiff(int minuteDiff) {
            this.minuteDiff = minuteDiff;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
