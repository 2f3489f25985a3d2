/*
 * Binds four views of OutOfDateTicketsFragment by resource id. inject finds each required view in
 * source through the ButterKnife finder and casts it into the matching field, and reset sets those
 * same fields back to null.
 */
package com.veltazo.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class OutOfDateTicketsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.OutOfDateTicketsFragment target, Object source) {
    View view;
    // The text names the field in the error that a missing required view produces.
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list_data, "field 'dataList'");
    target.dataList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.progress_loading, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.txt_empty, "field 'emptyTxt'");
    target.emptyTxt = (android.widget.TextView) view;
  }

  public static void reset(com.veltazo.fragment.OutOfDateTicketsFragment target) {
    target.swipeRefreshLayout = null;
    target.dataList = null;
    target.progressBar = null;
    target.emptyTxt = null;
  }
}
