/*
 * A serializable record that pairs an account id with a display count. Equality and hashing look
 * only at accid, so two entries with the same accid are equal even when their display values
 * differ.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class UploadExposureEntity implements Serializable {
    public String accid;
    public int display;

    public UploadExposureEntity() {
    }

    /**
     * Starts display at 1, unlike the no-argument constructor, which leaves it at the int default
     * of 0.
     */
    public UploadExposureEntity(String accid) {
        this.accid = accid;
        this.display = 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null) {
            if (!(o instanceof UploadExposureEntity)) {
                return false;
            } else {
                UploadExposureEntity other = (UploadExposureEntity) o;
                if (!this.accid.equals(other.accid)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares accid alone, and hashes a null accid to 0.
        return accid == null ? 0 : accid.hashCode();
    }

    public String getAccid() {
        return accid;
    }

    public int getDisplay() {
        return display;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
