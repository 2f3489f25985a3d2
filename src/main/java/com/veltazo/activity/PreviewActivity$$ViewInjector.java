/*
 * Binds the preview screen's header image, customer and product texts, coupon layout and back
 * button onto a PreviewActivity, and clears them again; inject must run before the activity reads
 * these fields, and reset drops the references.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

/**
 * PreviewActivity 类 activity_preview.xml 的 View injector 。
 */
public class PreviewActivity$$ViewInjector {
  /**
   * Looks up each view by id in source through the finder and casts it to the field's type. Every
   * lookup is required, so a missing id stops injection with an error naming the quoted field, and
   * a view of another type fails the cast.
   */
  public static void inject(ButterKnife.Finder finder, PreviewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_head, "field 'headImg'");
    target.headImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameCustomerTxt'");
    target.nameCustomerTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_school, "field 'schoolTxt'");
    target.schoolTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_introduce, "field 'introduceTxt'");
    target.introduceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_ad_coupon, "field 'adCouponLayout'");
    target.adCouponLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds the views.
   */
  public static void reset(PreviewActivity target) {
    target.headImg = null;
    target.nameCustomerTxt = null;
    target.schoolTxt = null;
    target.nameTxt = null;
    target.priceTxt = null;
    target.introduceTxt = null;
    target.adCouponLayout = null;
    target.backIbtn = null;
  }
}
