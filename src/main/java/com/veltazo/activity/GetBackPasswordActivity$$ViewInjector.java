/*
 * Binds GetBackPasswordActivity's three text inputs and its code-request button to the views with
 * matching ids in a given source, and clears them again. inject looks up each view through
 * ButterKnife's Finder, which fails when an id is absent, and casts it to the field's widget type.
 * reset nulls the same four fields so the activity stops holding the views.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

// Generated code from Butter Knife. Do not modify!
public class GetBackPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.GetBackPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_login_phone, "field 'loginPhoneEdt'");
    target.loginPhoneEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_login_password, "field 'loginPasswordEdt'");
    target.loginPasswordEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_code, "field 'codeEdt'");
    target.codeEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_get_identifying_code, "field 'getIndentifyingCodeBtn'");
    target.getIndentifyingCodeBtn = (Button) view;
  }

  public static void reset(com.veltazo.activity.GetBackPasswordActivity target) {
    target.loginPhoneEdt = null;
    target.loginPasswordEdt = null;
    target.codeEdt = null;
    target.getIndentifyingCodeBtn = null;
  }
}
