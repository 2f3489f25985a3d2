/*
 * Pairs an image address with a link address; both are strings with getters only.
 */
package com.sysavio.model;

/**
 * 首页轮播图
 */
public class ContourMap {

    private String imgurl;
    private String url;

    public String getImgurl() {
        return imgurl;
    }

    public String getUrl() {
        return url;
    }
}
