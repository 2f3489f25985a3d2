/*
 * Holds one shipment's recipient, carrier, tracking number, phone, address, remark and order
 * number, all as read-only strings.
 */
package com.sysavio.model;

/**
 * 兑换物品的快递信息
 */
public class DeliveryModel {

    private String addressee;
    private String deliveryName;
    private String deliveryNo;
    private String linkphone;
    private String address;
    private String remark;
    private String orderNo;
    /**
     * Both times are Strings here, unlike the long createTime in MessageBO, so they cannot be
     * compared as numbers without parsing.
     */
    private String createtime;
    private String autoEndTime;

    public String getAddressee() {
        return addressee;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public String getLinkphone() {
        return linkphone;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getAutoEndTime() {
        return autoEndTime;
    }
}
