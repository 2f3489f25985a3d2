/*
 * Binds the home screen's views into IndexActivity fields: the topic list, the pinned header and
 * its search bar, the mask image, the static web header and the three header buttons. Each lookup
 * is required, so a layout missing any of these ids fails at bind time rather than on first use.
 * reset sets all eight fields back to null so the activity keeps no view references afterwards.
 */
package com.veltazo.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.veltazo.lemon.R;

public class IndexActivity$$ViewInjector
{
  public static void inject (ButterKnife.Finder finder, final com.veltazo.activity.IndexActivity target, Object source)
  {
    View view;
    // The description string names the field in the error raised when the id is not found.
    view = finder.findRequiredView (source, R.id.list_homepage, "field 'homepageList'");
    target.homepageList = (com.veltazo.widget.LoadMoreListView) view;
    view = finder.findRequiredView (source, R.id.layout_header, "field 'headerLayout'");
    target.headerLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView (source, R.id.llayout_header_bar, "field 'inputLayout'");
    target.inputLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView (source, R.id.img_input_mask, "field 'inputMaskImg'");
    target.inputMaskImg = (android.widget.ImageView) view;
    view = finder.findRequiredView (source, R.id.webview_head_static, "field 'headStaticWebview'");
    target.headStaticWebview = (android.webkit.WebView) view;
    view = finder.findRequiredView (source, R.id.ibtn_qr_code, "field 'qrCodeIbtn'");
    target.qrCodeIbtn = (android.widget.ImageButton) view;
    view = finder.findRequiredView (source, R.id.ibtn_msg, "field 'msgIbtn'");
    target.msgIbtn = (android.widget.ImageButton) view;
    view = finder.findRequiredView (source, R.id.btn_search, "field 'searchBtn'");
    target.searchBtn = (android.widget.Button) view;
  }
  
  public static void reset (com.veltazo.activity.IndexActivity target)
  {
    target.homepageList = null;
    target.headerLayout = null;
    target.inputLayout = null;
    target.inputMaskImg = null;
    target.headStaticWebview = null;
    target.qrCodeIbtn = null;
    target.msgIbtn = null;
    target.searchBtn = null;
  }
}
