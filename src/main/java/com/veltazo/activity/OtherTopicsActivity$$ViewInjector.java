/*
 * Binds OtherTopicsActivity's back button, load-more topic list, title text and empty-state text
 * from a layout. inject finds each id in source via the finder, which fails with the quoted
 * description if the id is absent, and casts the view to the field's type. reset nulls all four
 * fields.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;
import com.veltazo.widget.LoadMoreListView;

public class OtherTopicsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.OtherTopicsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.list_other_topics, "field 'otherTopicsList'");
    // The list must be the custom LoadMoreListView, since the activity relies on its load-more
    // callbacks.
    target.otherTopicsList = (LoadMoreListView) view;
    view = finder.findRequiredView(source, R.id.txt_connect_or_public, "field 'connectOrPublicTxt'");
    target.connectOrPublicTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_null_data, "field 'nullDataTxt'");
    target.nullDataTxt = (TextView) view;
  }

  public static void reset(com.veltazo.activity.OtherTopicsActivity target) {
    target.backIbtn = null;
    target.otherTopicsList = null;
    target.connectOrPublicTxt = null;
    target.nullDataTxt = null;
  }
}
