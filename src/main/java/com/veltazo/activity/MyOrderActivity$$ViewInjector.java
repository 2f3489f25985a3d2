/*
 * Binds the back button, tab group, three tab buttons and pager of MyOrderActivity's layout into
 * the activity's fields. Each lookup is required, so a missing id fails with the quoted field
 * name, and a view of another class fails at its cast.
 */
package com.veltazo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class MyOrderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.MyOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.group_tabs, "field 'tabsGroup'");
    target.tabsGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rbtn_pending, "field 'pendingRbtn'");
    target.pendingRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbtn_finished, "field 'finishedRbtn'");
    target.finishedRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbtn_canceled, "field 'canceledRbtn'");
    target.canceledRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  /**
   * Clears the same six fields that inject sets, dropping the activity's references to its views.
   */
  public static void reset(com.veltazo.activity.MyOrderActivity target) {
    target.backIbtn = null;
    target.tabsGroup = null;
    target.pendingRbtn = null;
    target.finishedRbtn = null;
    target.canceledRbtn = null;
    target.viewPager = null;
  }
}
