/*
 * Binds MyTicketsActivity's tab group, three tab buttons, pager and back button from a layout by
 * id, casting each found view to its field's type. The finder fails with the quoted field
 * description when an id is absent. reset nulls the same six fields so the activity no longer
 * refers to those views.
 */
package com.veltazo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class MyTicketsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.MyTicketsActivity target, Object source) {
    View view;
    // Lookups run in this order, so a missing group_tabs is reported before any button or the
    // pager.
    view = finder.findRequiredView(source, R.id.group_tabs, "field 'tabsGroup'");
    target.tabsGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.btn_unuse, "field 'unUseBtn'");
    target.unUseBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_use, "field 'useBtn'");
    target.useBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.btn_out_of_date, "field 'outOfDateBtn'");
    target.outOfDateBtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pagerView'");
    target.pagerView = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
  }

  public static void reset(com.veltazo.activity.MyTicketsActivity target) {
    target.tabsGroup = null;
    target.unUseBtn = null;
    target.useBtn = null;
    target.outOfDateBtn = null;
    target.pagerView = null;
    target.backIbtn = null;
  }
}
