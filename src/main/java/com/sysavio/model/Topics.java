/*
 * Holds one topic's uuid, name, picture, like and view counts and introduction. It is
 * Serializable. After creation only likeCount can change; every other field has a getter only.
 */
package com.sysavio.model;

import java.io.Serializable;

/**
 * 专题
 */
public class Topics implements Serializable {

    private String uuid;
    private String name;
    private String picUrl;
    private int likeCount;
    private int viewCount;
    private String introduction;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Replaces the like count outright; it does not add to the old value.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getIntroduction() {
        return introduction;
    }
}
