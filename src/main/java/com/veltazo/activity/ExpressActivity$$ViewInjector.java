/*
 * Binds and unbinds ExpressActivity's eight annotated view fields. inject finds each view by id
 * with ButterKnife's Finder, which fails with the quoted field name when the id is missing, and
 * casts it to the field's type. reset sets the same eight fields back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class ExpressActivity$$ViewInjector {
  /**
   * The casts must match the widget types in activity_express, or binding throws.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.ExpressActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back_express, "field 'backExpressBtn'");
    target.backExpressBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_express, "field 'expressBtn'");
    target.expressBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.edit_name, "field 'nameEdit'");
    target.nameEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_address, "field 'addressEdit'");
    target.addressEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_phone_number, "field 'phoneNumberEdit'");
    target.phoneNumberEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
    target.titleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_original_price, "field 'originalPriceTxt'");
    target.originalPriceTxt = (TextView) view;
  }

  /**
   * Must clear the same fields that inject sets.
   */
  public static void reset(com.veltazo.activity.ExpressActivity target) {
    target.backExpressBtn = null;
    target.expressBtn = null;
    target.nameEdit = null;
    target.addressEdit = null;
    target.phoneNumberEdit = null;
    target.titleTxt = null;
    target.priceTxt = null;
    target.originalPriceTxt = null;
  }
}
