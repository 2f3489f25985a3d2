/*
 * Binds the back and publish buttons, tab group, two tab buttons and pager of
 * MyPublishedActivity's layout into the activity's fields. Each lookup is required, so a missing
 * id fails naming the quoted field, and a view of the wrong class fails at its cast.
 */
package com.veltazo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class MyPublishedActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.MyPublishedActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'publishBtn'");
    target.publishBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.group_tabs, "field 'tabsGroup'");
    target.tabsGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.rbtn_saling, "field 'salingRbtn'");
    target.salingRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rbtn_sold_out, "field 'soldOutRbtn'");
    target.soldOutRbtn = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  /**
   * Drops the activity's references to the six views that inject set.
   */
  public static void reset(com.veltazo.activity.MyPublishedActivity target) {
    target.backIbtn = null;
    target.publishBtn = null;
    target.tabsGroup = null;
    target.salingRbtn = null;
    target.soldOutRbtn = null;
    target.viewPager = null;
  }
}
