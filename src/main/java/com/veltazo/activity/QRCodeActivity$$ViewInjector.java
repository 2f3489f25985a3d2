/*
 * Binds the exchange screen's express button, back button, random-code text, QR image, name and
 * count texts, and express layout onto a QRCodeActivity, and clears them again in reset.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

/**
 * QRCodeActivity 类 activity_qrcode.xml 的 View injector 。
 */
public class QRCodeActivity$$ViewInjector {
  /**
   * Each view is looked up by id in source and cast to its field type. All lookups are required,
   * so a missing id fails with an error naming the quoted field.
   */
  public static void inject(ButterKnife.Finder finder, QRCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_express, "field 'expressBtn'");
    target.expressBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_rand_code, "field 'randCodeTxt'");
    target.randCodeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_qr_code, "field 'qrCodeImg'");
    target.qrCodeImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_number, "field 'numberTxt'");
    target.numberTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_express, "field 'expressLayout'");
    target.expressLayout = (LinearLayout) view;
  }

  /**
   * Nulls every field that inject set, which releases the view references.
   */
  public static void reset(QRCodeActivity target) {
    target.expressBtn = null;
    target.backIbtn = null;
    target.randCodeTxt = null;
    target.qrCodeImg = null;
    target.nameTxt = null;
    target.numberTxt = null;
    target.expressLayout = null;
  }
}
