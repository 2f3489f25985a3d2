/*
 * Fills the nine view fields of one coupon-list row holder from that row's view. inject looks up
 * each id through the ButterKnife finder and casts the result to the field's declared type. reset
 * clears the same nine fields. The holder's constructor runs this binding once per inflated row,
 * and the row keeps the holder in its tag, so recycled rows never repeat the lookups.
 */
package com.veltazo.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class UseTicketsFragment$MyTicketsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.UseTicketsFragment.MyTicketsAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup is required, so the row layout must contain all nine ids; the quoted field name
    // appears in the error raised for a missing one.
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
    view = finder.findRequiredView(source, R.id.layout_evaluate_and_goods, "field 'evaluateAndGoodsLayout'");
    target.evaluateAndGoodsLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txt_express_state, "field 'expressStateTxt'");
    target.expressStateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_express_state, "field 'expressStateImg'");
    target.expressStateImg = (ImageView) view;
  }

  /**
   * Nulls exactly the fields that inject sets, in the same order; a field added to one method
   * needs the matching line in the other.
   */
  public static void reset(com.veltazo.fragment.UseTicketsFragment.MyTicketsAdapter.ViewHolder target) {
    target.jumpClickAreaLayout = null;
    target.picIv = null;
    target.nameTxt = null;
    target.nameOtherTxt = null;
    target.numTxt = null;
    target.timeTxt = null;
    target.evaluateAndGoodsLayout = null;
    target.expressStateTxt = null;
    target.expressStateImg = null;
  }
}
