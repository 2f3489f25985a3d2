/*
 * Connects IdentifyActivity's picture view, back button, upload button and two text views to the
 * views with the same ids in a given source, and drops them again. inject resolves each id through
 * ButterKnife's Finder, which fails when a view is absent, and casts it to the field's type. reset
 * sets all five fields back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

// Generated code from Butter Knife. Do not modify!
public class IdentifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.IdentifyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_add_picture, "field 'addPictureImg'");
    target.addPictureImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'uploadBtn'");
    target.uploadBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.txt_message, "field 'messageTxt'");
    target.messageTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.txt_info, "field 'infoTxt'");
    target.infoTxt = (TextView) view;
  }

  public static void reset(com.veltazo.activity.IdentifyActivity target) {
    target.addPictureImg = null;
    target.backIbtn = null;
    target.uploadBtn = null;
    target.messageTxt = null;
    target.infoTxt = null;
  }
}
