/*
 * Binds the eight views TicketsListActivity uses (the pager, the two page-count labels, the info
 * area, the back button, the loading and reloading panels and the header title) to its fields by
 * resource id. reset nulls the same eight fields.
 */
package com.veltazo.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class TicketsListActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes the Finder fail before
   * any field after it is set. Each found view is cast to the widget type of the field it fills,
   * which must match the view in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.TicketsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'pagerView'");
    target.pagerView = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.txt_current_page, "field 'currentPageTxt'");
    target.currentPageTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_page_size, "field 'pageSizeTxt'");
    target.pageSizeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info, "field 'infoLayout'");
    target.infoLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_reloading, "field 'reloadingLayout'");
    target.reloadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txt_header_title, "field 'headerTitleTxt'");
    target.headerTitleTxt = (TextView) view;
  }

  /**
   * Clears the same fields in the same order inject set them, so the activity no longer keeps
   * references to its views.
   */
  public static void reset(com.veltazo.activity.TicketsListActivity target) {
    target.pagerView = null;
    target.currentPageTxt = null;
    target.pageSizeTxt = null;
    target.infoLayout = null;
    target.backIbtn = null;
    target.loadingLayout = null;
    target.reloadingLayout = null;
    target.headerTitleTxt = null;
  }
}
