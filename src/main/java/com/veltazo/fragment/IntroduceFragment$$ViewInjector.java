/*
 * Binds the four TextView fields of IntroduceFragment to the views with the matching IDs in the
 * given source, and clears them again in reset. The description strings name the field for
 * ButterKnife's error when a required view is absent.
 */
package com.veltazo.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class IntroduceFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.IntroduceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_ticket_count, "field 'ticketCountTxt'");
    target.ticketCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_click_count, "field 'clickCountTxt'");
    target.clickCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_customer_name, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_introduce, "field 'introduceTxt'");
    target.introduceTxt = (TextView) view;
  }

  /**
   * Drops every bound view reference so the fragment no longer holds the views.
   */
  public static void reset(com.veltazo.fragment.IntroduceFragment target) {
    target.ticketCountTxt = null;
    target.clickCountTxt = null;
    target.nameTxt = null;
    target.introduceTxt = null;
  }
}
