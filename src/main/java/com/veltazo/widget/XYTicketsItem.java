/*
 * Holds the display data of one coupon item as plain get and set pairs: a title, two content
 * lines, a count, a current and an original price, a logo URL and a delivery flag, all as strings,
 * plus an int coupon model id.
 */
package com.veltazo.widget;

/**
 * 类描述：公共券item的数据
 */
public class XYTicketsItem {
    /**
     * Every string field starts empty rather than null, so each getter returns an empty string
     * until its setter is called.
     */
    private String m_title = "";  //标题
    private String m_content = "";
    private String m_contentBelow = "";
    private String m_count = "";
    private String m_price = "";
    private String m_originalPrice = "";
    private String m_logoUrl = "";
    /**
     * Kept as a string, not a boolean; this class does not interpret its value.
     */
    private String m_isDelivery = "";

    public String getM_logoUrl() {
        return m_logoUrl;
    }

    public void setM_logoUrl(String m_logoUrl) {
        this.m_logoUrl = m_logoUrl;
    }

    public int getM_couponModelId() {
        return m_couponModelId;
    }

    public void setM_couponModelId(int m_couponModelId) {
        this.m_couponModelId = m_couponModelId;
    }

    public String getM_isDelivery() {
        return m_isDelivery;
    }

    public void setM_isDelivery(String m_isDelivery) {
        this.m_isDelivery = m_isDelivery;
    }

    /**
     * A number unlike the other fields, and 0 until set.
     */
    private int m_couponModelId; //券id

    public String getM_price() {
        return m_price;
    }

    public void setM_price(String m_price) {
        this.m_price = m_price;
    }

    public String getM_originalPrice() {
        return m_originalPrice;
    }

    public void setM_originalPrice(String m_originalPrice) {
        this.m_originalPrice = m_originalPrice;
    }

    public String getM_contentBelow() {
        return m_contentBelow;
    }

    public void setM_contentBelow(String m_contentBelow) {
        this.m_contentBelow = m_contentBelow;
    }

    public String getM_count() {
        return m_count;
    }

    public void setM_count(String m_count) {
        this.m_count = m_count;
    }
    public String getM_title() {
        return m_title;
    }
    public void setM_title(String m_title) {
        this.m_title = m_title;
    }
    public String getM_content() {
        return m_content;
    }
    public void setM_content(String m_content) {
        this.m_content = m_content;
    }




}
