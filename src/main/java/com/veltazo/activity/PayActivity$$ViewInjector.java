/*
 * Binds the views of the payment layout onto PayActivity's widget fields and clears them again.
 * inject looks up each view id through the Butter Knife Finder against the given source, casts it
 * to the field's widget type and stores it on the target; reset nulls the same twenty fields.
 * inject must run after the layout exists and before code touches those fields, and reset pairs
 * with it to drop the view references.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class PayActivity$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, naming the quoted field in its
   * message, so a layout missing any of these ids fails here instead of leaving a null field; each
   * cast that follows fails if the view is another widget class.
   */
  public static void inject(ButterKnife.Finder finder, final PayActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_num, "field 'numEdt'");
    target.numEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.ibtn_minus, "field 'miniusIbtn'");
    target.miniusIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.ibtn_plus, "field 'plusIbtn'");
    target.plusIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.ibtn_wallet_check, "field 'walletCheckIbtn'");
    target.walletCheckIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.ibtn_wechat_check, "field 'wechatCheckIbtn'");
    target.wechatCheckIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.ibtn_alipay_check, "field 'alipayCheckIbtn'");
    target.alipayCheckIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_money, "field 'moneyText'");
    target.moneyText = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price_count, "field 'priceCountTxt'");
    target.priceCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_sure_pay, "field 'surePayBtn'");
    target.surePayBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_empty_quan, "field 'emptyQuanLayout'");
    target.emptyQuanLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_quan, "field 'quanLayout'");
    target.quanLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_quan_num, "field 'quanNumTxt'");
    target.quanNumTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_quan_name, "field 'quanNameTxt'");
    target.quanNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_quan_check, "field 'quanCheckLayout'");
    target.quanCheckLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_is_check, "field 'isCheckIv'");
    target.isCheckIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_reloading, "field 'reloadingLayout'");
    target.reloadingLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject assigned, in the same order, so the activity stops holding its
   * views; the fields must not be used again until inject runs.
   */
  public static void reset(PayActivity target) {
    target.numEdt = null;
    target.miniusIbtn = null;
    target.plusIbtn = null;
    target.walletCheckIbtn = null;
    target.wechatCheckIbtn = null;
    target.alipayCheckIbtn = null;
    target.moneyText = null;
    target.nameTxt = null;
    target.priceTxt = null;
    target.priceCountTxt = null;
    target.surePayBtn = null;
    target.backIbtn = null;
    target.emptyQuanLayout = null;
    target.quanLayout = null;
    target.quanNumTxt = null;
    target.quanNameTxt = null;
    target.quanCheckLayout = null;
    target.isCheckIv = null;
    target.loadingLayout = null;
    target.reloadingLayout = null;
  }
}
