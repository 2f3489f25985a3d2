/*
 * Binds the back button, coupon list, empty-data text and title text of the industry coupon screen
 * onto SortCouponModelActivity's fields. reset nulls all four fields again.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class SortCouponModelActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SortCouponModelActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton)view;
    view = finder.findRequiredView(source, R.id.list_coupon, "field 'couponList'");
    target.couponList = (ListView)view;
    view = finder.findRequiredView(source, R.id.txt_null_data, "field 'nullDataTxt'");
    target.nullDataTxt = (TextView)view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
    target.titleTxt = (TextView)view;
  }

  public static void reset(SortCouponModelActivity target) {
    target.backIbtn = null;
    target.couponList = null;
    target.nullDataTxt = null;
    target.titleTxt = null;
  }
}
