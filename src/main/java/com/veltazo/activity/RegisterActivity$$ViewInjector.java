/*
 * Copies the register screen's views into the matching RegisterActivity fields and clears them
 * again. inject looks up each view by resource id through the ButterKnife finder and casts it to
 * the field's widget type, and reset sets the same six fields back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class RegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.RegisterActivity target, Object source) {
    View view;
    // The last argument names the field in the error ButterKnife raises when the id is missing
    // from the source, so each of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.edit_register_phone_number, "field 'RegisterPhoneNumberEdit'");
    target.RegisterPhoneNumberEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_register_identifying_code, "field 'registerIdentifyingCodeEdit'");
    target.registerIdentifyingCodeEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.edit_register_password, "field 'registerPasswardEdit'");
    target.registerPasswardEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_register_ok, "field 'registerOkBtn'");
    target.registerOkBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_get_identifying_code, "field 'registerGetIdentifyingCodeBtn'");
    target.registerGetIdentifyingCodeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.spinner_schools, "field 'schoolsSpinner'");
    target.schoolsSpinner = (Spinner) view;
  }

  public static void reset(com.veltazo.activity.RegisterActivity target) {
    target.RegisterPhoneNumberEdit = null;
    target.registerIdentifyingCodeEdit = null;
    target.registerPasswardEdit = null;
    target.registerOkBtn = null;
    target.registerGetIdentifyingCodeBtn = null;
    target.schoolsSpinner = null;
  }
}
