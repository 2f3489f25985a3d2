/*
 * Renders each CouponModel in the inherited item list as a coupon row with a logo image, a price
 * and a name. getView inflates item_coupon only when no recycled row is offered, caches the three
 * child views in a ViewHolder stored as the row's tag, and on reuse reads them back from that tag
 * before binding the item at the position.
 */
package com.veltazo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.model.CouponModel;
import com.veltazo.lemon.R;
import com.veltazo.util.PropertiesUtil;
import com.veltazo.util.UseUtil;

/**
 * 优惠券Adapter
 */
public class CouponAdapter extends BaseDataAdapter<CouponModel> {
    private ViewHolder viewHolder;

    public CouponAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            // The logo's minimum height is three fifths of the screen width, divided first in
            // integers: a width of 1080 gives 1080 / 5 = 216, then 216 * 3 = 648 pixels.
            int width = UseUtil.getScreenWidth((Activity) context);
            UseUtil.getScreenHeight((Activity) context);
            viewHolder.picImg = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.picImg.setMinimumHeight(width / 5 * 3);
            viewHolder.priceTxt = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.txt_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponModel couponModel = itemList.get(position);
        if (couponModel != null) {
            // The logo path is kept as the image view's tag and appended to the image server
            // prefix to form the address loaded into the view.
            viewHolder.picImg.setTag(couponModel.getLogoUrl());
            viewHolder.priceTxt.setText("￥" + UseUtil.handlePrice(couponModel.getEstimateAmount()));
            imageLoader.displayImage(PropertiesUtil.getImageServer() + couponModel.getLogoUrl(), viewHolder.picImg);
            // String.valueOf turns a null name into the text "null" instead of throwing.
            viewHolder.nameTxt.setText(String.valueOf(couponModel.getName()));
        }
        return convertView;
    }


    private static class ViewHolder {
        ImageView picImg;
        TextView nameTxt;
        TextView priceTxt;
    }
}
