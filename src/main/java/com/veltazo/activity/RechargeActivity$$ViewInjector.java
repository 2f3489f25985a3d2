/*
 * Binds the amount input and the recharge button onto a RechargeActivity, and clears them again.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

/**
 * RechargeActivity 类 activity_recharge.xml 的 View injector 。
 */
public class RechargeActivity$$ViewInjector {
  /**
   * Both views are required; a missing id fails with an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, RechargeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_money, "field 'moneyEdit'");
    target.moneyEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_rechange, "field 'rechangeBtn'");
    target.rechangeBtn = (Button) view;
  }

  /**
   * Nulls both fields that inject set.
   */
  public static void reset(RechargeActivity target) {
    target.moneyEdit = null;
    target.rechangeBtn = null;
  }
}
