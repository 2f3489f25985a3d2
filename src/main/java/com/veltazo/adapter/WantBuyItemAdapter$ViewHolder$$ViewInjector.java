/*
 * Binds the six views of a wish-list row into WantBuyItemAdapter.ViewHolder by id, casting each to
 * its field's type. Each field name is passed to findRequiredView for its message when a view is
 * missing. reset nulls the same six fields so the holder drops its view references.
 */
package com.veltazo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;
import com.veltazo.widget.CircleImageView;

public class WantBuyItemAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WantBuyItemAdapter.ViewHolder target, Object source) {
    View view;
    // The string argument only names the field in the error raised when the id is absent from
    // source.
    view = finder.findRequiredView(source, R.id.img_goods, "field 'goodsImg'");
    target.goodsImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'titleTxt'");
    target.titleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_love, "field 'loveImg'");
    target.loveImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cimg_user, "field 'userCimg'");
    target.userCimg = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.txt_user_name, "field 'userNameTxt'");
    target.userNameTxt = (TextView) view;
  }

  public static void reset(WantBuyItemAdapter.ViewHolder target) {
    target.goodsImg = null;
    target.titleTxt = null;
    target.priceTxt = null;
    target.loveImg = null;
    target.userCimg = null;
    target.userNameTxt = null;
  }
}
