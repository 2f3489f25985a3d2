/*
 * Binds the QR-code image and the version text of the settings screen onto SettingsActivity's
 * fields. reset sets both fields back to null.
 */
package com.veltazo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_qr_code, "field 'qrCodeImg'");
    target.qrCodeImg = (ImageView)view;
    view = finder.findRequiredView(source, R.id.txt_version, "field 'versionTxt'");
    target.versionTxt = (TextView)view;
  }

  public static void reset(SettingsActivity target) {
    target.qrCodeImg = null;
    target.versionTxt = null;
  }
}
