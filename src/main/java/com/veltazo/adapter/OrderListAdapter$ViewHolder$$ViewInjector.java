/*
 * Binds the thirteen order-row views of OrderListAdapter.ViewHolder by resource id and clears them
 * again. ButterKnife finds this class by its name when the holder's constructor calls
 * ButterKnife.inject. So inject runs once per newly inflated row, before getView reads any field,
 * and reset drops every view reference again.
 */
package com.veltazo.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;
import com.veltazo.widget.CircleImageView;

public class OrderListAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup goes through the finder on source, here the inflated row view. findRequiredView
   * throws if the id is absent, so the item_list_order layout must contain all thirteen ids.
   */
  public static void inject(ButterKnife.Finder finder, final OrderListAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted text names the target field only for the error message raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.llayout_user_info, "field 'userInfoLlayout'");
    target.userInfoLlayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'photoImg'");
    // The cast requires the layout to declare a CircleImageView at img_photo; any other widget
    // type fails here with a ClassCastException.
    target.photoImg = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.txt_user_name, "field 'userNameTxt'");
    target.userNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_user_school, "field 'userSchoolTxt'");
    target.userSchoolTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_user_phone, "field 'userPhoneTxt'");
    target.userPhoneTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.ibtn_phone, "field 'phoneIbtn'");
    target.phoneIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_goods_title, "field 'goodsTitleTxt'");
    target.goodsTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_goods_number, "field 'goodsNumberTxt'");
    target.goodsNumberTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_goods_price, "field 'goodsPriceTxt'");
    target.goodsPriceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.llayout_btns, "field 'btnsLlayout'");
    target.btnsLlayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_left, "field 'leftBtn'");
    target.leftBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_middle, "field 'middleBtn'");
    target.middleBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_right, "field 'rightBtn'");
    target.rightBtn = (Button) view;
  }

  /**
   * Sets every field bound in inject back to null and touches no view.
   */
  public static void reset(OrderListAdapter.ViewHolder target) {
    target.userInfoLlayout = null;
    target.photoImg = null;
    target.userNameTxt = null;
    target.userSchoolTxt = null;
    target.userPhoneTxt = null;
    target.phoneIbtn = null;
    target.goodsTitleTxt = null;
    target.goodsNumberTxt = null;
    target.goodsPriceTxt = null;
    target.btnsLlayout = null;
    target.leftBtn = null;
    target.middleBtn = null;
    target.rightBtn = null;
  }
}
