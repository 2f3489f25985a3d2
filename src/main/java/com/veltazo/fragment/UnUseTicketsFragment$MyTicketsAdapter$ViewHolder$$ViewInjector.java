/*
 * Binds the seven views of one ticket list row to the fields of a MyTicketsAdapter ViewHolder, and
 * clears them again. inject looks up each row id in the given source with findRequiredView and
 * casts it to the field's type, and reset nulls the same seven fields. ViewHolder's constructor
 * calls ButterKnife.inject with the inflated row, which reaches this inject, so the lookups run
 * once per new row rather than on every bind.
 */
package com.veltazo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class UnUseTicketsFragment$MyTicketsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UnUseTicketsFragment.MyTicketsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_jump_click_area, "field 'jumpClickAreaLayout'");
    target.jumpClickAreaLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'picIv'");
    target.picIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_other_name, "field 'nameOtherTxt'");
    target.nameOtherTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_num, "field 'numTxt'");
    target.numTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_time, "field 'timeTxt'");
    target.timeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_exchange, "field 'exchangeBtn'");
    target.exchangeBtn = (Button) view;
  }

  public static void reset(UnUseTicketsFragment.MyTicketsAdapter.ViewHolder target) {
    target.jumpClickAreaLayout = null;
    target.picIv = null;
    target.nameTxt = null;
    target.nameOtherTxt = null;
    target.numTxt = null;
    target.timeTxt = null;
    target.exchangeBtn = null;
  }
}
