/*
 * Binds the layout's img_love_or_not view to CommodityDetailsActivity.loveOrNotImg: inject looks
 * it up through the finder and casts it to ImageView, and reset sets the field back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class CommodityDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.CommodityDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_love_or_not, "field 'loveOrNotImg'");
    target.loveOrNotImg = (ImageView) view;
  }

  public static void reset(com.veltazo.activity.CommodityDetailsActivity target) {
    target.loveOrNotImg = null;
  }
}
