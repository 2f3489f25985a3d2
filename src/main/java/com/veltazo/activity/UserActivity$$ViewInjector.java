/*
 * Binds the fourteen annotated view fields of UserActivity and then clears them again. inject
 * looks up each id through the given Finder against the source, casts the view to the field's type
 * and assigns it. reset sets the same fields back to null. Every lookup is required, so a layout
 * that lacks one of these ids fails during inject, and the message carries the quoted field name.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

// Generated code from Butter Knife. Do not modify!
public class UserActivity$$ViewInjector {
  /**
   * Views are looked up in the order the fields are listed. A view whose class differs from the
   * field type throws ClassCastException at its cast, and the fields bound before it stay
   * assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.UserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_save, "field 'saveTxt'");
    target.saveTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.edt_nickName, "field 'nickNameEdt'");
    target.nickNameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_realName, "field 'realNameEdt'");
    target.realNameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_specialty, "field 'specialtyEdt'");
    target.specialtyEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_num, "field 'numEdt'");
    target.numEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_date, "field 'dateEdt'");
    target.dateEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.edt_address, "field 'addressEdt'");
    target.addressEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_school, "field 'schoolTxt'");
    target.schoolTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.spinner_sex, "field 'sexSpinner'");
    target.sexSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.txt_school_id, "field 'schoolIdTxt'");
    target.schoolIdTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.layout_loading, "field 'loadingLayout'");
    target.loadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layout_reloading, "field 'reloadingLayout'");
    target.reloadingLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.img_head, "field 'headImg'");
    target.headImg = (ImageView) view;
  }

  /**
   * Clears exactly the fields that inject sets, so the activity no longer holds the views. Any
   * field added to inject needs a matching line here.
   */
  public static void reset(com.veltazo.activity.UserActivity target) {
    target.saveTxt = null;
    target.nickNameEdt = null;
    target.realNameEdt = null;
    target.specialtyEdt = null;
    target.numEdt = null;
    target.dateEdt = null;
    target.addressEdt = null;
    target.schoolTxt = null;
    target.sexSpinner = null;
    target.schoolIdTxt = null;
    target.backIbtn = null;
    target.loadingLayout = null;
    target.reloadingLayout = null;
    target.headImg = null;
  }
}
