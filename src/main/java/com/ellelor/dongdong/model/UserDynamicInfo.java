package com.ellelor.dongdong.model;

/**
 * The review state of a user's dynamics. Each item is a picture or, with type 2, a video, whose
 * content is the picture url; type -1 marks an empty cell.
 */
public class UserDynamicInfo {

    public static class UserDynamicItem {

        private int type;

        private String content;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
