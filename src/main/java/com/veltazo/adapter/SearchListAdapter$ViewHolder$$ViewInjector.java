/*
 * Binds the four search-row views of SearchListAdapter.ViewHolder by id and clears them again;
 * ButterKnife selects this class by its name when that holder is injected.
 */
package com.veltazo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class SearchListAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView throws if item_search_list lacks one of these ids, and each cast requires the
   * matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final SearchListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_pic, "field 'picImg'");
    target.picImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_price, "field 'priceTxt'");
    target.priceTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_school, "field 'schoolTxt'");
    target.schoolTxt = (TextView) view;
  }

  public static void reset(SearchListAdapter.ViewHolder target) {
    target.nameTxt = null;
    target.picImg = null;
    target.priceTxt = null;
    target.schoolTxt = null;
  }
}
