/*
 * Binds the fragment's required txt_null_data view into its nullDataTxt field as a TextView, and
 * reset sets that field back to null.
 */
package com.veltazo.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class EvaluateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.fragment.EvaluateFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_null_data, "field 'nullDataTxt'");
    target.nullDataTxt = (TextView) view;
  }

  public static void reset(com.veltazo.fragment.EvaluateFragment target) {
    target.nullDataTxt = null;
  }
}
