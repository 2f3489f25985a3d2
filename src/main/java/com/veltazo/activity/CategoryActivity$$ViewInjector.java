/*
 * Binds CategoryActivity's ten category buttons and its list view to fields by resource id, and
 * reset sets those eleven fields to null. The activity attaches its click listener and adapter
 * only after this has run.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class CategoryActivity$$ViewInjector {
  /**
   * Each lookup is required and fails with the quoted field name if the id is missing, so the
   * quoted text must match the field it describes. The same view variable is reused for every id.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.CategoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_book, "field 'bookBtn'");
    target.bookBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_curing, "field 'curingBtn'");
    target.curingBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_food, "field 'foodBtn'");
    target.foodBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_handwork, "field 'handwordBtn'");
    target.handwordBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_machine, "field 'machineBtn'");
    target.machineBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_outside, "field 'outsideBtn'");
    target.outsideBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_second_hand, "field 'secondHandBtn'");
    target.secondHandBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_my_service, "field 'myServieBtn'");
    target.myServieBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_use_live, "field 'useLiveBtn'");
    target.useLiveBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_stationery, "field 'stationeryBtn'");
    target.stationeryBtn = (Button) view;
    // The list is the only bound view that is not a button, and the activity sets its adapter on
    // it.
    view = finder.findRequiredView(source, R.id.list_data, "field 'dataList'");
    target.dataList = (ListView) view;
  }

  /**
   * Mirrors inject field for field, so the activity keeps no view references afterwards.
   */
  public static void reset(com.veltazo.activity.CategoryActivity target) {
    target.bookBtn = null;
    target.curingBtn = null;
    target.foodBtn = null;
    target.handwordBtn = null;
    target.machineBtn = null;
    target.outsideBtn = null;
    target.secondHandBtn = null;
    target.myServieBtn = null;
    target.useLiveBtn = null;
    target.stationeryBtn = null;
    target.dataList = null;
  }
}
