/*
 * Binds WriteDescriptionActivity's edit box, save text and back button fields from the source, and
 * nulls them in reset.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

// Generated code from Butter Knife. Do not modify!
public class WriteDescriptionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.WriteDescriptionActivity target, Object source) {
    View view;
    // Each findRequiredView names its field in the error it raises when the id is missing.
    view = finder.findRequiredView(source, R.id.edit_write_description, "field 'writeDescriptionEdit'");
    target.writeDescriptionEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.txt_save, "field 'saveTxt'");
    target.saveTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
  }

  public static void reset(com.veltazo.activity.WriteDescriptionActivity target) {
    target.writeDescriptionEdit = null;
    target.saveTxt = null;
    target.backIbtn = null;
  }
}
