/*
 * Shows category coupons using the parent's coupon rows, adding nothing of its own.
 */
package com.veltazo.adapter;

import android.content.Context;

/**
 * 分类页优惠券Adapter：与CouponAdapterForCouponBO相同的券格子
 */
public class CategoryAdapter extends CouponAdapterForCouponBO {

    public CategoryAdapter(Context context) {
        super(context);
    }
}
