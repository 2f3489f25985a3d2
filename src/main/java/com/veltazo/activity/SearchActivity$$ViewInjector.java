/*
 * Copies the search screen's fourteen views into the matching SearchActivity fields and clears
 * them again. inject finds each view by resource id with the ButterKnife finder and casts it to
 * the declared widget type, including the support-library SwipeRefreshLayout. reset sets the same
 * fields to null. Field names and types here must match the declarations in SearchActivity, and
 * those fields must stay non-private for these direct assignments.
 */
package com.veltazo.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.SearchActivity target, Object source) {
    View view;
    // Each lookup is required: an id missing from the source makes ButterKnife report an error
    // naming the quoted field instead of leaving it null.
    view = finder.findRequiredView(source, R.id.edt_search, "field 'searchEdt'");
    target.searchEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_search, "field 'searchTxt'");
    target.searchTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_data_history, "field 'dataHistoryList'");
    target.dataHistoryList = (ListView) view;
    view = finder.findRequiredView(source, R.id.list_data_search, "field 'dataSearchList'");
    target.dataSearchList = (ListView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_search_history, "field 'searchHistoryLayout'");
    target.searchHistoryLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_search, "field 'searchLayout'");
    target.searchLayout = (LinearLayout) view;
    // The three preset search buttons bound here are the ones whose text SearchActivity copies
    // into the search box when clicked.
    view = finder.findRequiredView(source, R.id.btn_first_search, "field 'firstSearchBtn'");
    target.firstSearchBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_second_search, "field 'secondSearchBtn'");
    target.secondSearchBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_third_search, "field 'thirdSearchBtn'");
    target.thirdSearchBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.swp_fresh, "field 'freshSwp'");
    target.freshSwp = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.layout_reloading, "field 'reloadingLayout'");
    target.reloadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_empty_quan, "field 'emptyQuanLayout'");
    target.emptyQuanLayout = (LinearLayout) view;
  }

  /**
   * Leaves every injected field null, so no code may touch these views after this runs.
   */
  public static void reset(com.veltazo.activity.SearchActivity target) {
    target.searchEdt = null;
    target.searchTxt = null;
    target.dataHistoryList = null;
    target.dataSearchList = null;
    target.backIbtn = null;
    target.searchHistoryLayout = null;
    target.searchLayout = null;
    target.firstSearchBtn = null;
    target.secondSearchBtn = null;
    target.thirdSearchBtn = null;
    target.freshSwp = null;
    target.reloadingLayout = null;
    target.loadingLayout = null;
    target.emptyQuanLayout = null;
  }
}
