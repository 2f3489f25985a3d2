/*
 * Binds the seventeen views that LoginActivity uses from its layout into its package-private
 * fields, and clears them again. inject looks up each id through the given Finder on the source,
 * casts the view to the field's type and assigns it. reset sets every one of those same fields
 * back to null. LoginActivity's initView registers click listeners on eight of these fields, so
 * inject must have run before that, or those calls hit null fields.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class LoginActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing id makes ButterKnife fail with an error naming the
   * quoted field instead of leaving a null field. Each cast throws ClassCastException if the
   * layout element is of another type, for example if btn_login were not a Button.
   */
  public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginBtn'");
    target.loginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.layout_login, "field 'loginLayout'");
    target.loginLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_to_register, "field 'toRegiterBtn'");
    target.toRegiterBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.spinner_schools, "field 'schoolsSpinner'");
    target.schoolsSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.layout_register, "field 'registerLayout'");
    target.registerLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_hide, "field 'hideBtn'");
    target.hideBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_login_hide, "field 'loginHideTxt'");
    target.loginHideTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_login_phone, "field 'loginPhoneEdt'");
    target.loginPhoneEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_login_password, "field 'loginPasswordEdt'");
    target.loginPasswordEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_register_phone, "field 'registerPhoneEdt'");
    target.registerPhoneEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_register_password, "field 'registerPasswordEdt'");
    target.registerPasswordEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_register_get_code, "field 'registerGetCodeEdt'");
    target.registerGetCodeEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_identifying_code, "field 'getIndentifyingCodeBtn'");
    target.getIndentifyingCodeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_register, "field 'registerBtn'");
    target.registerBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.img_logo, "field 'logoImg'");
    target.logoImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_agreement, "field 'agreementTxt'");
    target.agreementTxt = (TextView) view;
  }

  /**
   * Nulls exactly the fields inject set, in the same order, so no view references are kept on the
   * activity after reset.
   */
  public static void reset(LoginActivity target) {
    target.backIbtn = null;
    target.loginBtn = null;
    target.loginLayout = null;
    target.toRegiterBtn = null;
    target.schoolsSpinner = null;
    target.registerLayout = null;
    target.hideBtn = null;
    target.loginHideTxt = null;
    target.loginPhoneEdt = null;
    target.loginPasswordEdt = null;
    target.registerPhoneEdt = null;
    target.registerPasswordEdt = null;
    target.registerGetCodeEdt = null;
    target.getIndentifyingCodeBtn = null;
    target.registerBtn = null;
    target.logoImg = null;
    target.agreementTxt = null;
  }
}
