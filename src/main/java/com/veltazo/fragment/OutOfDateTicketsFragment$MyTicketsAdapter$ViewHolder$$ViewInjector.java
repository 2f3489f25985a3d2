/*
 * Does the same binding for one row holder of MyTicketsAdapter. inject fills the holder's six view
 * fields from a row view by id, casting each to its widget type, and reset clears them to null.
 * The ButterKnife.inject call in the ViewHolder constructor resolves to this inject method.
 */
package com.veltazo.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class OutOfDateTicketsFragment$MyTicketsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.OutOfDateTicketsFragment.MyTicketsAdapter.ViewHolder target, Object source) {
    View view;
    // Each cast must match the widget type in the row layout, or building a row throws a
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.layout_jump_click_area, "field 'jumpClickAreaLayout'");
    target.jumpClickAreaLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'picIv'");
    target.picIv = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_other_name, "field 'nameOtherTxt'");
    target.nameOtherTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_num, "field 'numTxt'");
    target.numTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.txt_time, "field 'timeTxt'");
    target.timeTxt = (android.widget.TextView) view;
  }

  public static void reset(com.veltazo.fragment.OutOfDateTicketsFragment.MyTicketsAdapter.ViewHolder target) {
    target.jumpClickAreaLayout = null;
    target.picIv = null;
    target.nameTxt = null;
    target.nameOtherTxt = null;
    target.numTxt = null;
    target.timeTxt = null;
  }
}
