/*
 * A write-only object: every field has a setter and none has a getter. Fields that are never set
 * keep Java defaults, 0 for numbers and null for strings.
 */
package com.sysavio.model;

/**
 * 发布/编辑用户优惠券时提交的数据，Gson 转成 JSON 后作为 obj 参数上传
 */
public class PublishCouponModel {

    private int id;
    private int customerId;
    private String name;
    private String number;
    private String logoUrl;
    private String picUrl;
    /**
     * Both times are longs; the unit is not fixed here.
     */
    private long createTime;
    private long updateTime;
    private String qrCodeUrl;
    private String uuid;
    private String introduce;
    private int issueCount;
    private int saleCount;
    private int lockedCount;
    private double price;
    /**
     * state and type are plain Strings, while CustomerCouponBO reads the same names as enums.
     */
    private String state;
    private String type;
    private String extend1;
    private String extend2;
    private String extend3;

    public void setId(int id) {
        this.id = id;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setLockedCount(int lockedCount) {
        this.lockedCount = lockedCount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }
}
