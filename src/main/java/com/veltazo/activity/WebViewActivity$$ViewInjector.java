/*
 * Binds WebViewActivity's view fields from a source through the Butter Knife finder, and clears
 * them again in reset.
 */
package com.veltazo.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

// Generated code from Butter Knife. Do not modify!
public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.veltazo.activity.WebViewActivity target, Object source) {
    View view;
    // One view id fills both detailsWebView and webView, so the two fields always point to the
    // same WebView; findRequiredView puts the quoted field names in its error when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.webview_details, "field 'detailsWebView' and field 'webView'");
    target.detailsWebView = (WebView) view;
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'backIbtn'");
    target.backIbtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.txt_webview_title, "field 'webviewTitleTxt'");
    target.webviewTitleTxt = (TextView) view;
  }

  /**
   * Nulls every field that inject set, so the target holds no view references afterwards.
   */
  public static void reset(com.veltazo.activity.WebViewActivity target) {
    target.detailsWebView = null;
    target.webView = null;
    target.backIbtn = null;
    target.webviewTitleTxt = null;
  }
}
