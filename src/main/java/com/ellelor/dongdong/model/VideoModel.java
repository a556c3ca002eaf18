/*
 * A serializable record of a channel id, an account id, a time and a row id. Equality is decided
 * by channelId alone; _id, accid and time are ignored, so two records for the same channel compare
 * equal.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public Long _id;
    public String channelId;
    public String accid;
    public Long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null) {
            if (!(o instanceof VideoModel)) {
                return false;
            } else {
                VideoModel other = (VideoModel) o;
                if (!this.channelId.equals(other.channelId)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }
}
