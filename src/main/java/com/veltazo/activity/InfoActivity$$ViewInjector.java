/*
 * Binds the views of the info screen's layout to the fields of InfoActivity and clears them again.
 * inject looks up fifteen view ids in source through the ButterKnife finder, casts each view to
 * its field's type and stores it on target. reset sets the same fifteen fields back to null, so
 * both methods must change together when a field is added or removed.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;
import com.veltazo.widget.CircleImageView;

public class InfoActivity$$ViewInjector {
  /**
   * The quoted field name passed with each id describes the view in the error the finder raises
   * when a required id is missing from source. A view of the wrong class fails at the cast that
   * follows instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.InfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_recharge, "field 'rechangeBtn'");
    target.rechangeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'picIv'");
    target.picIv = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.layout_my_ticket_bag, "field 'myTicketBagLayout'");
    target.myTicketBagLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_my_baby, "field 'myBabyLayout'");
    target.myBabyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_my_sell_order, "field 'mySellOrderLayout'");
    target.mySellOrderLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_my_buy_order, "field 'myBuyOrderLayout'");
    target.myBuyOrderLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_school, "field 'schoolTxt'");
    target.schoolTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_no_login, "field 'noLoginLayout'");
    target.noLoginLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_login, "field 'loginLayout'");
    target.loginLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginBtn'");
    target.loginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_draw_money, "field 'drawMoneyTxt'");
    target.drawMoneyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.pro_loading, "field 'loadingPro'");
    target.loadingPro = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.txt_income_today, "field 'incomeTodayTxt'");
    target.incomeTodayTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_income, "field 'incomeTxt'");
    target.incomeTxt = (TextView) view;
  }

  /**
   * After this call every bound field is null, so code that touches the views needs another inject
   * first. Dropping the references lets the views of an old layout be collected.
   */
  public static void reset(com.veltazo.activity.InfoActivity target) {
    target.rechangeBtn = null;
    target.picIv = null;
    target.myTicketBagLayout = null;
    target.myBabyLayout = null;
    target.mySellOrderLayout = null;
    target.myBuyOrderLayout = null;
    target.nameTxt = null;
    target.schoolTxt = null;
    target.noLoginLayout = null;
    target.loginLayout = null;
    target.loginBtn = null;
    target.drawMoneyTxt = null;
    target.loadingPro = null;
    target.incomeTodayTxt = null;
    target.incomeTxt = null;
  }
}
