/*
 * Binds and unbinds EvaluateActivity's nine annotated view fields. inject looks up each view by id
 * through ButterKnife's Finder and casts it to the field's declared type. findRequiredView fails
 * with the quoted field name when the layout lacks that id. reset sets each of the same fields
 * back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class EvaluateActivity$$ViewInjector {
  /**
   * Each cast must match the widget type in the layout, or a ClassCastException is thrown here
   * instead of later.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.EvaluateActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_one_star, "field 'oneStarImg'");
    target.oneStarImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_two_star, "field 'twoStarImg'");
    target.twoStarImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_three_star, "field 'threeStarImg'");
    target.threeStarImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_four_star, "field 'fourStarImg'");
    target.fourStarImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.img_five_star, "field 'fiveStarImg'");
    target.fiveStarImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.txt_evaluate_result, "field 'evaluateResultTxt'");
    target.evaluateResultTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_confirm_receive, "field 'confirmReceiveBtn'");
    target.confirmReceiveBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.edit_evaluate, "field 'evaluateEdit'");
    target.evaluateEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
  }

  /**
   * Clears exactly the fields that inject set, so adding a bound view means editing both methods.
   */
  public static void reset(com.veltazo.activity.EvaluateActivity target) {
    target.oneStarImg = null;
    target.twoStarImg = null;
    target.threeStarImg = null;
    target.fourStarImg = null;
    target.fiveStarImg = null;
    target.evaluateResultTxt = null;
    target.confirmReceiveBtn = null;
    target.evaluateEdit = null;
    target.backIbtn = null;
  }
}
