/*
 * Binds the four views of the payment-password screen onto fields of SetPayPassActivity and clears
 * them again. inject looks up each id in the given source, casts the view to the field's widget
 * type and assigns it. reset nulls the same four fields so the activity keeps no view references
 * once unbound.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class SetPayPassActivity$$ViewInjector {
  /**
   * Each string argument names the target field, and ButterKnife uses it in the error it raises
   * when that id is not found in the source.
   */
  public static void inject(ButterKnife.Finder finder, final SetPayPassActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_login_password, "field 'loginPasswordEdit'");
    target.loginPasswordEdit = (EditText)view;
    view = finder.findRequiredView(source, R.id.edit_pay_pass, "field 'payPassEdit'");
    target.payPassEdit = (EditText)view;
    view = finder.findRequiredView(source, R.id.edit_confirm_pay_pass, "field 'confirmPayPassEdit'");
    target.confirmPayPassEdit = (EditText)view;
    view = finder.findRequiredView(source, R.id.btn_confirm_pay_pass, "field 'confirmPayPassBtn'");
    target.confirmPayPassBtn = (Button)view;
  }

  public static void reset(SetPayPassActivity target) {
    target.loginPasswordEdit = null;
    target.payPassEdit = null;
    target.confirmPayPassEdit = null;
    target.confirmPayPassBtn = null;
  }
}
