/*
 * Binds twelve views of BuyNowActivity's layout to its fields by resource id, casting each to its
 * widget type, and reset sets the same twelve fields to null. The buy screen relies on these
 * fields being filled before it adds listeners or shows the item.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class BuyNowActivity$$ViewInjector {
  /**
   * Each lookup is required. A missing id fails with the quoted field name, and a view of the
   * wrong widget type fails at its cast. One view variable is reused for each id in turn.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.BuyNowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_add, "field 'addImg'");
    target.addImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_subtraction, "field 'subtractionImg'");
    target.subtractionImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_pic, "field 'picImg'");
    target.picImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
    target.titleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_original_price, "field 'originalPriceTxt'");
    target.originalPriceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_number, "field 'numberTxt'");
    target.numberTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_total, "field 'totalTxt'");
    target.totalTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_back_buy_now, "field 'backBuyNowBtn'");
    target.backBuyNowBtn = (Button) view;
    // These two radio buttons choose the payment path in the buy button handler.
    view = finder.findRequiredView(source, R.id.rbtn_pay_by_wallet, "field 'payByWalletRbtn'");
    target.payByWalletRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbtn_pay_by_alipay, "field 'payByAliPayRbtn'");
    target.payByAliPayRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_buy_now, "field 'buyNowBtn'");
    target.buyNowBtn = (Button) view;
  }

  /**
   * Mirrors inject field for field, so the activity keeps no view references afterwards.
   */
  public static void reset(com.veltazo.activity.BuyNowActivity target) {
    target.addImg = null;
    target.subtractionImg = null;
    target.picImg = null;
    target.titleTxt = null;
    target.priceTxt = null;
    target.originalPriceTxt = null;
    target.numberTxt = null;
    target.totalTxt = null;
    target.backBuyNowBtn = null;
    target.payByWalletRbtn = null;
    target.payByAliPayRbtn = null;
    target.buyNowBtn = null;
  }
}
