/*
 * Holds one topic: creator details, text, cover, counters, flags and a list of Pics. Each accessor
 * returns or replaces its field unchanged, with no checks or derived values. Unset strings and the
 * list read null, the numbers read 0 and vip reads false. Pics is a nested holder that ties one
 * image id, thumbnail and URL to a topicId.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class TopicInfo {

    private String   gender;
    private int      praiseNum;
    /**
     * Pics carries its own topicId string, separate from this id, and no code here keeps the two
     * in step.
     */
    private String   id;
    /**
     * canPraise, canGiveFlower and isAnchor are int flags, not booleans, so callers compare them
     * to numbers; vip alone is a boolean.
     */
    private int      canPraise;
    /**
     * diffTimeDesc and minuteDiff are stored apart from createtime and nothing here recomputes
     * them, so the three can disagree if only one is set.
     */
    private String   diffTimeDesc;
    /**
     * cover is a separate string from the pics list, and nothing here derives one from the other.
     */
    private String   cover;
    private int      level;
    private String   theme;
    private String   nickname;
    private String   url;
    /**
     * createtime is kept as text, so no date parsing or validation happens here.
     */
    private String   createtime;
    private int      flowerNum;
    private String   avatar;
    private int      isAnchor;
    private boolean  vip;
    private int      minuteDiff;
    private int      age;
    private int      canGiveFlower;
    private int      displayNum; //浏览数
    private String   content;
    private String   creatorId;
    private List<Pics> pics;

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCanGiveFlower() {
        return canGiveFlower;
    }

    public int getCanPraise() {
        return canPraise;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getDiffTimeDesc() {
        return diffTimeDesc;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public int getFlowerNum() {
        return flowerNum;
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

    public int getLevel() {
        return level;
    }

    public int getMinuteDiff() {
        return minuteDiff;
    }

    public String getNickname() {
        return nickname;
    }

    public List<Pics> getPics() {
        return pics;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getTheme() {
        return theme;
    }

    public String getUrl() {
        return url;
    }

    /**
     * vip uses an is getter, while the int flags use get names such as getIsAnchor.
     */
    public boolean isVip() {
        return vip;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCanGiveFlower(int canGiveFlower) {
        this.canGiveFlower = canGiveFlower;
    }

    public void setCanPraise(int canPraise) {
        this.canPraise = canPraise;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setDiffTimeDesc(String diffTimeDesc) {
        this.diffTimeDesc = diffTimeDesc;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public void setFlowerNum(int flowerNum) {
        this.flowerNum = flowerNum;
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

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMinuteDiff(int minuteDiff) {
        this.minuteDiff = minuteDiff;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getPics; the field stays null until this runs.
     */
    public void setPics(List<Pics> pics) {
        this.pics = pics;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Declared static, so a Pics can be built without a TopicInfo. thumb and url are separate
     * strings, and either may be set without the other.
     */
    public static class Pics {

        private String topicId;
        private String   id;
        private String   thumb;
        private String   url;

        public String getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
