/*
 * Binds WheelViewActivity's schoolWv field to the wv_school view through the Butter Knife finder
 * and clears it in reset.
 */
package com.veltazo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;
import com.veltazo.util.WheelView;

// Generated code from Butter Knife. Do not modify!
public class WheelViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.WheelViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_school, "field 'schoolWv'");
    target.schoolWv = (WheelView) view;
  }

  public static void reset(com.veltazo.activity.WheelViewActivity target) {
    target.schoolWv = null;
  }
}
