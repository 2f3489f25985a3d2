/*
 * Binds the six views of MessageListActivity's layout into the activity's package-private fields,
 * and reset clears them again. Each view is looked up by resource id and cast to its field's type,
 * and onCreate uses these fields right after setContentView.
 */
package com.veltazo.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class MessageListActivity$$ViewInjector {
  /**
   * Each lookup is required, so ButterKnife fails when an id is missing from source and names the
   * quoted field in that error. A view of another class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.MessageListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_data, "field 'dataLv'");
    target.dataLv = (ListView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIv'");
    target.backIv = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.swp_refresh, "field 'refreshSwp'");
    target.refreshSwp = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.tv_reloading, "field 'reloadingTv'");
    target.reloadingTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.pro_loading, "field 'loadingProgress'");
    target.loadingProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'emptyTv'");
    target.emptyTv = (TextView) view;
  }

  /**
   * Nulls the same six fields that inject sets, dropping the activity's references to its views.
   */
  public static void reset(com.veltazo.activity.MessageListActivity target) {
    target.dataLv = null;
    target.backIv = null;
    target.refreshSwp = null;
    target.reloadingTv = null;
    target.loadingProgress = null;
    target.emptyTv = null;
  }
}
