/*
 * Binds nine views of ConfirmExpressActivity from its layout: inject looks up each id through the
 * ButterKnife finder, casts the view to the field's widget type and assigns it, and reset nulls
 * the same nine fields. The two methods stay in step, so a field added to one needs the matching
 * line in the other.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class ConfirmExpressActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.ConfirmExpressActivity target, Object source) {
    View view;
    // Each lookup is required: the quoted field description is what the finder reports if the id
    // is absent from source, and the cast fails if the view's type differs from the field's.
    view = finder.findRequiredView(source, R.id.btn_confirm_express, "field 'confirmExpressBtn'");
    target.confirmExpressBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_number, "field 'numberTxt'");
    target.numberTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_change_express_info, "field 'changeExpressInfoBtn'");
    target.changeExpressInfoBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_address, "field 'addressTxt'");
    target.addressTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_addressee, "field 'addresseeTxt'");
    target.addresseeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_linkphone, "field 'linkphoneTxt'");
    target.linkphoneTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.edit_remark, "field 'remarkEdit'");
    target.remarkEdit = (EditText) view;
  }

  public static void reset(com.veltazo.activity.ConfirmExpressActivity target) {
    target.confirmExpressBtn = null;
    target.backIbtn = null;
    target.nameTxt = null;
    target.numberTxt = null;
    target.changeExpressInfoBtn = null;
    target.addressTxt = null;
    target.addresseeTxt = null;
    target.linkphoneTxt = null;
    target.remarkEdit = null;
  }
}
