/*
 * Carries one coupon's text, images, counts, amounts, use times and several enum-typed states. It
 * is Serializable, so it can be written with Java serialization. Only id, name, count,
 * estimateAmount, faceValue and isDelivery have setters; every other field has only a getter.
 */
package com.sysavio.model;

import com.sysavio.model.constant.BizStateType;
import com.sysavio.model.constant.BooleanType;
import com.sysavio.model.constant.LimitType;
import com.sysavio.model.constant.ModelType;
import com.sysavio.model.constant.StateType;
import com.sysavio.model.constant.VerificationType;
import java.io.Serializable;

/**
 * B端优惠券模型（优惠券详情、券包、热门券）
 */
public class CouponModel implements Serializable {

    private int id;
    private String name;
    private String introduce;
    private String introduceHTML;
    private String explanation;
    private String picUrl;
    private String logoUrl;
    private int count;
    private double estimateAmount;
    private double faceValue;
    /**
     * isDelivery is a plain String, while the other yes/no fields use BooleanType or LimitType.
     */
    private String isDelivery;
    private ModelType modelType;
    /**
     * Both use times are longs; the unit is not fixed here.
     */
    private long useStartTime;
    private long useEndTime;
    private BooleanType isComment;
    private VerificationType verificationDeliveryState;
    private int verificationId;
    private BooleanType isFavorite;
    private LimitType isLimit;
    private int limitNumber;
    /**
     * issueCount is a String, unlike the int lockedCount and saleCount, so any sum or difference
     * with them needs parsing first.
     */
    private String issueCount;
    private int lockedCount;
    private int saleCount;
    private StateType state;
    private BizStateType bizState;
    /**
     * Money fields are doubles, so their sums can carry binary rounding error.
     */
    private double discount;
    private double debitAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIntroduceHTML() {
        return introduceHTML;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getEstimateAmount() {
        return estimateAmount;
    }

    public void setEstimateAmount(double estimateAmount) {
        this.estimateAmount = estimateAmount;
    }

    public double getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(double faceValue) {
        this.faceValue = faceValue;
    }

    public String getIsDelivery() {
        return isDelivery;
    }

    public void setIsDelivery(String isDelivery) {
        this.isDelivery = isDelivery;
    }

    public ModelType getModelType() {
        return modelType;
    }

    public long getUseStartTime() {
        return useStartTime;
    }

    public long getUseEndTime() {
        return useEndTime;
    }

    public BooleanType getIsComment() {
        return isComment;
    }

    public VerificationType getVerificationDeliveryState() {
        return verificationDeliveryState;
    }

    public int getVerificationId() {
        return verificationId;
    }

    public BooleanType getIsFavorite() {
        return isFavorite;
    }

    public LimitType getIsLimit() {
        return isLimit;
    }

    public int getLimitNumber() {
        return limitNumber;
    }

    public String getIssueCount() {
        return issueCount;
    }

    public int getLockedCount() {
        return lockedCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public StateType getState() {
        return state;
    }

    public BizStateType getBizState() {
        return bizState;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDebitAmount() {
        return debitAmount;
    }
}
