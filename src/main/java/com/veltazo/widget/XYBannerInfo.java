package com.veltazo.widget;

/**
 * 类描述：Banner单项的数据（标题和图片地址）
 */
public class XYBannerInfo {
    /**
     * May be "". XYBannerHelper then keeps the title text it showed before.
     */
    private String title;
    /**
     * A complete URL: callers add the image server prefix themselves.
     */
    private String imgUrl;

    public XYBannerInfo(String title, String imgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
