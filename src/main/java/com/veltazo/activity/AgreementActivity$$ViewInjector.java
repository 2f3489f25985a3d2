/*
 * Binds AgreementActivity's web view and back button to its fields by resource id, and reset sets
 * both fields back to null. ButterKnife.inject, called from BaseActivity's setContentView, runs
 * inject, so the layout must already be set.
 */
package com.veltazo.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class AgreementActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.AgreementActivity target, Object source) {
    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.webview_details, "field 'detailsWebView'");
    target.detailsWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
  }

  public static void reset(com.veltazo.activity.AgreementActivity target) {
    target.detailsWebView = null;
    target.backIbtn = null;
  }
}
