/*
 * Binds the ten view fields of UnUseTicketsFragment to views looked up by id in a source, and
 * clears them again. inject asks the finder's findRequiredView for each id, passing a short
 * description that names the target field, and casts the result to that field's widget type. reset
 * sets the same ten fields back to null, so the fragment no longer references those views. Each id
 * has to resolve to a view of the cast type in the inflated layout, since a view of another type
 * makes the cast throw ClassCastException.
 */
package com.veltazo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class UnUseTicketsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UnUseTicketsFragment target, Object source) {
    View view;
    // The description string only names the field for the finder's messages; the lookup itself is
    // done by the id alone.
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list_data, "field 'dataList'");
    target.dataList = (ListView) view;
    view = finder.findRequiredView(source, R.id.progress_loading, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.txt_empty, "field 'emptyTxt'");
    target.emptyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_set_number, "field 'setNumberLayout'");
    target.setNumberLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_plus, "field 'plusImg'");
    target.plusImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_minus, "field 'minusImg'");
    target.minusImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edit_number_count, "field 'numberCountEdit'");
    target.numberCountEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_cancle, "field 'cancleBtn'");
    target.cancleBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
  }

  public static void reset(UnUseTicketsFragment target) {
    target.swipeRefreshLayout = null;
    target.dataList = null;
    target.progressBar = null;
    target.emptyTxt = null;
    target.setNumberLayout = null;
    target.plusImg = null;
    target.minusImg = null;
    target.numberCountEdit = null;
    target.cancleBtn = null;
    target.confirmBtn = null;
  }
}
