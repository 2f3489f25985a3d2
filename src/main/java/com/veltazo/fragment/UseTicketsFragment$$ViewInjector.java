/*
 * Binds the four views that UseTicketsFragment uses from a source root by resource id. inject
 * looks up each required view through the ButterKnife finder and casts it to the field's type, and
 * reset nulls the same four fields.
 */
package com.veltazo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class UseTicketsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.UseTicketsFragment target, Object source) {
    View view;
    // The quoted text names the field in the finder's error when the layout lacks this id, so a
    // missing view fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list_data, "field 'dataList'");
    target.dataList = (ListView) view;
    view = finder.findRequiredView(source, R.id.progress_loading, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.txt_empty, "field 'emptyTxt'");
    target.emptyTxt = (TextView) view;
  }

  public static void reset(com.veltazo.fragment.UseTicketsFragment target) {
    target.swipeRefreshLayout = null;
    target.dataList = null;
    target.progressBar = null;
    target.emptyTxt = null;
  }
}
