/*
 * Binds the five views of a MyPublishedAdapter.ViewHolder from a row and clears them again. inject
 * looks up each id through the Finder and casts the result to the field's type; findRequiredView
 * fails with the quoted field description when the id is absent from the row. reset nulls every
 * bound field so the views are no longer referenced.
 */
package com.veltazo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class MyPublishedAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyPublishedAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_coupon, "field 'couponImg'");
    target.couponImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
    target.titleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_middle, "field 'middleBtn'");
    target.middleBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'rightBtn'");
    target.rightBtn = (Button) view;
  }

  public static void reset(MyPublishedAdapter.ViewHolder target) {
    target.couponImg = null;
    target.titleTxt = null;
    target.priceTxt = null;
    target.middleBtn = null;
    target.rightBtn = null;
  }
}
